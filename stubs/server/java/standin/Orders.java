package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URI;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Area orders of the centerself module: the goods the shops sell (shop_goods: a spec of
 * goods_details at a shop, with price, stock and whether it is on sale), the cart, confirming and
 * submitting an order, paying unpaid orders (the pay apps' orders stay unpaid; the wallet takes
 * the balance with the pay password), my orders and their actions, refunds, reviews and the
 * delivery addresses. The module sends only the token and never reads a new one back, so these
 * calls check it without rotating it: an unknown or stale token is code 1010 (pay paths: status
 * 1006 with errcode 2008). Unpaid orders close PAY_SECONDS after they were made.
 * Order status: 0 unpaid, 1 closed, 2 paid, 3 shipped, 5 received (to review), 4 done,
 * -1 refund asked, -9 refunded.
 */
class Orders {

    static final long PAY_SECONDS = 300;
    static final BigDecimal EXPRESS = new BigDecimal("5.00");
    /** statusmsg of status -9 .. 5. */
    private static final String[] STATUS = {"已退款", "", "", "", "", "", "", "", "退款中", "等待买家付款", "交易关闭",
            "买家已付款", "卖家已发货", "交易完成", "待评价"};

    static void register(Server server) {
        server.route("Shop/getcart", Orders::cart);
        server.route("Shop/conf", Orders::conf);
        server.route("Shop/toPay", Orders::toPay);
        server.route("Time/getTime", Orders::time);
        server.route("Shop/Countdown", Orders::countdown);
        server.route("index/index/Cn/OrderAll/An/getAllorder", Orders::unpaid);
        server.route("index/index/Cn/order/An/createOrder", Orders::createOrder);
        server.route("index/index/Cn/order/An/createOrderWallet", Orders::createOrderWallet);
        server.route("Grzx/Getmyorder", Orders::myOrders);
        server.route("Grzx/quxiaodingdan", (q, s) -> act(q, s, 0, 1));
        server.route("Grzx/tixingfahuo", (q, s) -> act(q, s, 2, 2));
        server.route("Grzx/sureshouhuo", (q, s) -> act(q, s, 3, 5));
        server.route("Grzx/delmyorder", Orders::delete);
        server.route("Grzx/ordergoback", Orders::refund);
        server.route("Grzx/addGoodsComments", Orders::comment);
        server.route("Grzx/Getmemberaddress", Orders::addresses);
        server.route("Grzx/Addmemberaddress", Orders::addAddress);
        server.route("Grzx/Upmemberaddress", Orders::upAddress);
        server.route("Grzx/deladdress", Orders::deleteAddress);
        server.route("Grzx/set_address", (q, s) -> setDefault(q, s, 1));
        server.route("Grzx/quxiaoset_address", (q, s) -> setDefault(q, s, 0));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String money(BigDecimal d) {
        return d.setScale(2).toPlainString();
    }

    private static JsonObject reply(int code, String msg) {
        JsonObject o = Store.reply(code);
        o.addProperty("msg", msg);
        return o;
    }

    /** The shop's offer of the spec code, or null. */
    private static JsonObject offer(Store s, String code, String shopid) {
        for (JsonObject g : s.list("shop_offers")) {
            if (Store.str(g, "code").equals(code) && Store.str(g, "shopid").equals(shopid)) {
                return g;
            }
        }
        // the oldest screens' goods (their buy-now leads here): a spec's stock in a shop becomes an offer
        JsonObject spec = oldSpec(s, code);
        for (JsonElement e : spec == null ? new JsonArray() : spec.getAsJsonArray("stock")) {
            JsonObject stock = e.getAsJsonObject();
            if (Store.str(stock, "shopid").equals(shopid)) {
                JsonObject o = Store.pick(stock, "shopid", "price");
                o.addProperty("code", code);
                o.addProperty("stock", stock.get("inventorynum").getAsInt());
                o.addProperty("onsale", true);
                s.data.getAsJsonArray("shop_offers").add(o);
                return o;
            }
        }
        return null;
    }

    /** The spec of the oldest screens' shop goods with that code (its goods under "goods"), or null. */
    private static JsonObject oldSpec(Store s, String code) {
        for (JsonObject g : s.list("shop_goods")) {
            for (JsonElement e : g.getAsJsonArray("specs")) {
                if (Store.str(e.getAsJsonObject(), "code").equals(code)) {
                    JsonObject spec = e.getAsJsonObject().deepCopy();
                    spec.add("goods", g);
                    return spec;
                }
            }
        }
        return null;
    }

    /** The goods of the spec code: the oldest screens' shop goods (gid), or the goods (goods_id) of goods_details. */
    private static String goodsOf(Store s, String code) {
        JsonObject spec = oldSpec(s, code);
        if (spec != null) {
            return Store.str(spec.getAsJsonObject("goods"), "gid");
        }
        for (JsonObject d : s.list("goods_details")) {
            for (JsonElement e : d.getAsJsonArray("specs")) {
                if (Store.str(e.getAsJsonObject(), "id").equals(code)) {
                    return Store.str(d, "goods_id");
                }
            }
        }
        return "";
    }

    /** The goods row the app shows for an offer: the spec's title, measurement and unit, the goods picture (whole URL or its path). */
    private static JsonObject row(Store s, JsonObject offer, boolean url) {
        JsonObject o = Store.pick(offer, "shopid", "code", "price");
        o.addProperty("id", Store.str(offer, "shopid") + "-" + Store.str(offer, "code"));
        for (JsonObject d : s.list("goods_details")) {
            for (JsonElement e : d.getAsJsonArray("specs")) {
                JsonObject spec = e.getAsJsonObject();
                if (Store.str(spec, "id").equals(Store.str(offer, "code"))) {
                    o.addProperty("title", Store.str(spec, "description"));
                    o.addProperty("measurement", Store.str(spec, "net_content"));
                    o.addProperty("unit", Store.str(spec, "unit"));
                    String pic = URI.create(Store.str(s.find("goods", "id", Store.str(d, "goods_id")), "pic")).getPath();
                    o.addProperty("litpic", url ? "https://img.shop.example" + pic : pic);
                }
            }
        }
        JsonObject spec = oldSpec(s, Store.str(offer, "code"));
        if (spec != null) {
            o.addProperty("title", Store.str(spec.getAsJsonObject("goods"), "title"));
            o.addProperty("measurement", Store.str(spec, "measurement"));
            o.addProperty("unit", Store.str(spec, "unit"));
            String pic = "/img/shop" + Store.str(spec.getAsJsonObject("goods"), "gid") + ".png";
            o.addProperty("litpic", url ? "https://img.shop.example" + pic : pic);
        }
        return o;
    }

    /** "code,shopid,count|..." as [code, shopid, count] triples, or null when malformed. */
    private static List<String[]> items(String goods) {
        List<String[]> items = new ArrayList<>();
        for (String item : goods.split("\\|")) {
            String[] p = item.split(",");
            if (p.length != 3 || !p[2].matches("[1-9]\\d{0,3}")) {
                return null;
            }
            items.add(p);
        }
        return items;
    }

    private static JsonObject defaultAddress(Store s, String uid) {
        for (JsonObject a : s.list("delivery_addresses")) {
            if (Store.str(a, "uid").equals(uid) && a.get("status").getAsInt() == 1) {
                return Store.pick(a, "name", "phone", "address", "detailed");
            }
        }
        return null;
    }

    /** The user's cart: the offers with count; 1010 stale token. */
    static JsonObject cart(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        JsonArray data = new JsonArray();
        for (JsonObject c : s.list("shop_cart")) {
            JsonObject offer = offer(s, Store.str(c, "code"), Store.str(c, "shopid"));
            if (Store.str(c, "uid").equals(uid) && offer != null) {
                JsonObject o = row(s, offer, true);
                o.addProperty("count", Store.str(c, "count"));
                data.add(o);
            }
        }
        JsonObject o = Store.reply(1000);
        o.add("data", data);
        return o;
    }

    /**
     * What the goods ("code,shopid,count|...") come to, grouped by shop: data[]{title, address,
     * shopgoods[]}, total (the goods), cost (the express fee), address (the default one, or null).
     * 1002 no such goods; 1001 off the shelf; 1010 stale token.
     */
    static JsonObject conf(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        List<String[]> items = items(q.get("goods"));
        if (items == null) {
            return Store.reply(1002);
        }
        Map<String, JsonArray> shops = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (String[] item : items) {
            JsonObject offer = offer(s, item[0], item[1]);
            if (offer == null) {
                return Store.reply(1002);
            }
            if (!offer.get("onsale").getAsBoolean()) {
                return Store.reply(1001);
            }
            JsonObject o = row(s, offer, true);
            o.addProperty("count", item[2]);
            shops.computeIfAbsent(item[1], k -> new JsonArray()).add(o);
            total = total.add(new BigDecimal(Store.str(offer, "price")).multiply(new BigDecimal(item[2])));
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> e : shops.entrySet()) {
            JsonObject shop = s.find("shops", "id", e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("title", Store.str(shop, "shop_name"));
            o.addProperty("address", Store.str(shop, "shop_detail"));
            o.add("shopgoods", e.getValue());
            data.add(o);
        }
        JsonObject o = Store.reply(1000);
        o.add("data", data);
        o.addProperty("total", money(total));
        o.addProperty("cost", money(EXPRESS));
        JsonObject address = defaultAddress(s, uid);
        o.add("address", address == null ? JsonNull.INSTANCE : address);
        return o;
    }

    /**
     * Makes an unpaid order of the goods for total (their sum) with distributiontype 2 (express,
     * to the default address, plus the fee) or 1 (picked up at the shop) and ordermsg; takes the
     * goods from stock and out of the cart. 1000; 1001 not that many in stock; 1002 no such goods;
     * 1003 off the shelf; 0 wrong total, way or no address; 1010 stale token.
     */
    static JsonObject toPay(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        List<String[]> items = items(q.get("goods"));
        if (items == null) {
            return Store.reply(1002);
        }
        BigDecimal sum = BigDecimal.ZERO;
        JsonArray goods = new JsonArray();
        for (String[] item : items) {
            JsonObject offer = offer(s, item[0], item[1]);
            if (offer == null) {
                return Store.reply(1002);
            }
            if (!offer.get("onsale").getAsBoolean()) {
                return Store.reply(1003);
            }
            if (offer.get("stock").getAsInt() < Integer.parseInt(item[2])) {
                return Store.reply(1001);
            }
            JsonObject g = Store.pick(offer, "code", "shopid", "price");
            g.addProperty("num", item[2]);
            goods.add(g);
            sum = sum.add(new BigDecimal(Store.str(offer, "price")).multiply(new BigDecimal(item[2])));
        }
        String way = q.get("distributiontype");
        JsonObject address = defaultAddress(s, uid);
        boolean express = way.equals("2");
        if (!q.get("total").equals(money(sum)) || !express && !way.equals("1") || address == null) {
            return Store.reply(0);
        }
        for (String[] item : items) {
            JsonObject offer = offer(s, item[0], item[1]);
            offer.addProperty("stock", offer.get("stock").getAsInt() - Integer.parseInt(item[2]));
            JsonElement c = findCart(s, uid, item[0], item[1]);
            if (c != null) {
                s.data.getAsJsonArray("shop_cart").remove(c);
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("ordercode", "DD" + System.currentTimeMillis());
        order.addProperty("uid", uid);
        order.addProperty("status", 0);
        order.addProperty("addtime", String.valueOf(now()));
        order.addProperty("distributiontype", Integer.parseInt(way));
        order.addProperty("delivery", express ? EXPRESS : BigDecimal.ZERO);
        order.addProperty("total", express ? sum.add(EXPRESS) : sum);
        order.addProperty("ordermsg", q.get("ordermsg"));
        order.add("contact", address);
        order.add("goods", goods);
        s.data.getAsJsonArray("orders").add(order);
        return Store.reply(1000);
    }

    private static JsonElement findCart(Store s, String uid, String code, String shopid) {
        for (JsonElement e : s.data.getAsJsonArray("shop_cart")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.str(c, "uid").equals(uid) && Store.str(c, "code").equals(code) && Store.str(c, "shopid").equals(shopid)) {
                return e;
            }
        }
        return null;
    }

    /** The server clock, in seconds. */
    static JsonObject time(Request q, Store s) {
        JsonObject o = new JsonObject();
        o.addProperty("time", String.valueOf(now()));
        return o;
    }

    /** Closes unpaid orders whose pay time is over and puts their goods back in stock. */
    private static void expire(Store s) {
        for (JsonObject o : s.list("orders")) {
            if (o.get("status").getAsInt() == 0 && Long.parseLong(Store.str(o, "addtime")) + PAY_SECONDS <= now()) {
                close(s, o, "超时未付款");
            }
        }
    }

    private static void close(Store s, JsonObject order, String why) {
        order.addProperty("status", 1);
        order.addProperty("why", why);
        for (JsonElement e : order.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject offer = offer(s, Store.str(g, "code"), Store.str(g, "shopid"));
            offer.addProperty("stock", offer.get("stock").getAsInt() + g.get("num").getAsInt());
        }
    }

    /** The app saw an unpaid order of memberId run out of time: closes the overdue ones. */
    static JsonObject countdown(Request q, Store s) {
        expire(s);
        return Store.reply(1000);
    }

    private static List<JsonObject> ofUser(Store s, String uid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : s.list("orders")) {
            if (Store.str(o, "uid").equals(uid)) {
                rows.add(o);
            }
        }
        rows.sort((a, b) -> (Store.str(b, "addtime") + Store.str(b, "ordercode")).compareTo(Store.str(a, "addtime") + Store.str(a, "ordercode")));
        return rows;
    }

    private static JsonObject payStatus(int status, String key, int value) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (key != null) {
            JsonObject d = new JsonObject();
            d.addProperty(key, value);
            o.add("data", d);
        }
        return o;
    }

    /** The unpaid orders of memberId (whose token it must be), newest first: status 1000 with data[]; 1010 otherwise. */
    static JsonObject unpaid(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null || !uid.equals(q.get("memberId"))) {
            return payStatus(1010, null, 0);
        }
        expire(s);
        JsonArray data = new JsonArray();
        for (JsonObject o : ofUser(s, uid)) {
            if (o.get("status").getAsInt() != 0) {
                continue;
            }
            JsonObject d = new JsonObject();
            d.addProperty("orderId", Store.str(o, "ordercode"));
            d.addProperty("moduleTag", "hui_app");
            d.addProperty("orderMoney", money(o.get("total").getAsBigDecimal()));
            d.addProperty("delivery", money(o.get("delivery").getAsBigDecimal()));
            d.addProperty("dispatchtype", o.get("distributiontype").getAsInt() == 2 ? 0 : 1);
            d.addProperty("orderTime", Store.str(o, "addtime"));
            JsonArray list = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("goods")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject r = row(s, offer(s, Store.str(g, "code"), Store.str(g, "shopid")), true);
                JsonObject l = Store.pick(r, "title", "measurement", "unit");
                l.addProperty("thumb", Store.str(r, "litpic"));
                l.addProperty("price", Store.str(g, "price"));
                l.addProperty("num", Store.str(g, "num"));
                list.add(l);
            }
            d.add("goodsList", list);
            data.add(d);
        }
        JsonObject o = payStatus(1000, null, 0);
        o.add("data", data);
        return o;
    }

    /**
     * The user's unpaid orders named by otherCode (comma list) if orderMoney is what they cost
     * together (their goods, and the express fee once): the orders, or the status reply why not.
     */
    private static Object payable(Request q, Store s, String uid) {
        if (uid == null) {
            return payStatus(1006, "errcode", 2008);
        }
        expire(s);
        List<JsonObject> orders = new ArrayList<>();
        BigDecimal amount = BigDecimal.ZERO;
        boolean express = false;
        for (String code : q.get("otherCode").split(",")) {
            JsonObject o = s.find("orders", "ordercode", code);
            if (o == null || !Store.str(o, "uid").equals(uid) || o.get("status").getAsInt() != 0 || orders.contains(o)) {
                return payStatus(1008, null, 0);
            }
            orders.add(o);
            amount = amount.add(o.get("total").getAsBigDecimal()).subtract(o.get("delivery").getAsBigDecimal());
            express |= o.get("distributiontype").getAsInt() == 2;
        }
        if (!money(express ? amount.add(EXPRESS) : amount).equals(q.get("orderMoney"))) {
            return payStatus(1014, "status", 3002);
        }
        return orders;
    }

    /**
     * An order of the pay app (payWay alipay: data.data = the Alipay order string; wxpay: the
     * WeChat PayReq fields) for the unpaid orders. No pay app confirms it to the stand-in: the
     * orders stay unpaid. Status as payable's.
     */
    static JsonObject createOrder(Request q, Store s) {
        Object p = payable(q, s, s.user(q.get("token")));
        if (p instanceof JsonObject) {
            return (JsonObject) p;
        }
        String trade = "HP" + System.currentTimeMillis();
        JsonObject data = new JsonObject();
        if (q.get("payWay").equals("wxpay")) {
            JsonObject d = new JsonObject();
            d.addProperty("appid", "wx0000standin");
            d.addProperty("partnerid", "1900000109");
            d.addProperty("prepayid", "wx" + trade);
            d.addProperty("package", "Sign=WXPay");
            d.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            d.addProperty("timestamp", String.valueOf(now()));
            d.addProperty("sign", Integer.toHexString((trade + q.get("orderMoney")).hashCode()).toUpperCase());
            data.add("data", d);
        } else {
            data.addProperty("data", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + "{\"out_trade_no\":\"" + trade + "\",\"total_amount\":\"" + q.get("orderMoney") + "\",\"subject\":\""
                    + q.get("otherCode") + "\"}&sign=" + Integer.toHexString((trade + q.get("orderMoney")).hashCode()));
        }
        JsonObject o = payStatus(1000, null, 0);
        o.add("data", data);
        return o;
    }

    /**
     * Pays the unpaid orders from the balance with the pay password: status 1000 (the orders are
     * paid, one express fee is kept, the wallet records it); 1006 + errcode 2007 no pay password,
     * 2008 stale token, 2010 wrong password; 1014 + status 3001 balance too low, 3002 wrong amount;
     * 1008 an order isn't the user's unpaid one.
     */
    static JsonObject createOrderWallet(Request q, Store s) {
        String uid = s.user(q.get("token"));
        Object p = payable(q, s, uid);
        if (p instanceof JsonObject) {
            return (JsonObject) p;
        }
        JsonObject user = s.find("users", "uid", uid);
        String paypwd = Store.str(user, "paypwd");
        if (paypwd.isEmpty()) {
            return payStatus(1006, "errcode", 2007);
        }
        if (!paypwd.equals(q.get("password"))) {
            return payStatus(1006, "errcode", 2010);
        }
        BigDecimal amount = new BigDecimal(q.get("orderMoney"));
        BigDecimal balance = new BigDecimal(Store.str(user, "credit2"));
        if (balance.compareTo(amount) < 0) {
            return payStatus(1014, "status", 3001);
        }
        user.addProperty("credit2", money(balance.subtract(amount)));
        boolean fee = false;
        @SuppressWarnings("unchecked")
        List<JsonObject> orders = (List<JsonObject>) p;
        for (JsonObject o : orders) {
            o.addProperty("status", 2);
            o.addProperty("paytime", String.valueOf(now()));
            if (o.get("distributiontype").getAsInt() == 2 && fee) {
                o.addProperty("total", o.get("total").getAsBigDecimal().subtract(EXPRESS));
                o.addProperty("delivery", BigDecimal.ZERO);
            }
            fee |= o.get("distributiontype").getAsInt() == 2;
        }
        if (!s.data.has("wallet_log")) {
            s.data.add("wallet_log", new JsonArray());
        }
        JsonArray log = s.data.getAsJsonArray("wallet_log");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(log.size() + 1));
        entry.addProperty("uid", uid);
        entry.addProperty("createtime", String.valueOf(now()));
        entry.addProperty("remark", "订单支付：" + q.get("otherCode"));
        entry.addProperty("num", amount.negate());
        log.add(entry);
        return payStatus(1000, null, 0);
    }

    /** An order as the app reads it: its goods grouped by shop in content[], statusmsg, contact. */
    private static JsonObject view(Store s, JsonObject o) {
        JsonObject v = Store.pick(o, "ordercode", "addtime", "status", "total", "delivery", "distributiontype", "contact", "backmoney");
        int status = o.get("status").getAsInt();
        v.addProperty("statusmsg", STATUS[status + 9]);
        Map<String, JsonArray> shops = new LinkedHashMap<>();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            JsonObject r = row(s, offer(s, Store.str(g, "code"), Store.str(g, "shopid")), false);
            r.addProperty("price", Store.str(g, "price"));
            r.addProperty("num", Store.str(g, "num"));
            shops.computeIfAbsent(Store.str(g, "shopid"), k -> new JsonArray()).add(r);
        }
        JsonArray content = new JsonArray();
        for (Map.Entry<String, JsonArray> e : shops.entrySet()) {
            JsonObject shop = s.find("shops", "id", e.getKey());
            JsonObject c = new JsonObject();
            c.addProperty("title", Store.str(shop, "shop_name"));
            c.addProperty("address", Store.str(shop, "shop_detail"));
            c.add("shopgoods", e.getValue());
            content.add(c);
        }
        v.add("content", content);
        return v;
    }

    /** The user's orders of the status (10 = all), newest first: 1000 with data[]; 0 none; 1010 stale token. */
    static JsonObject myOrders(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        expire(s);
        JsonArray data = new JsonArray();
        for (JsonObject o : ofUser(s, uid)) {
            if (q.get("status").equals("10") || q.get("status").equals(Store.str(o, "status"))) {
                data.add(view(s, o));
            }
        }
        JsonObject o = Store.reply(data.size() > 0 ? 1000 : 0);
        o.add("data", data);
        return o;
    }

    private static JsonObject order(Store s, String uid, String code) {
        JsonObject o = s.find("orders", "ordercode", code);
        return o != null && Store.str(o, "uid").equals(uid) ? o : null;
    }

    /**
     * Moves the user's order ordercode from status from to status to: cancel (0 to 1, with why;
     * its goods back in stock), remind to ship (2, counted), confirm receipt (3 to 5).
     * 1000; 0 not the user's order in that status; 1010 stale token.
     */
    static JsonObject act(Request q, Store s, int from, int to) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        expire(s);
        JsonObject o = order(s, uid, q.get("ordercode"));
        if (o == null || o.get("status").getAsInt() != from || to == 1 && q.get("why").isEmpty()) {
            return reply(0, "订单状态已改变");
        }
        if (to == 1) {
            close(s, o, q.get("why"));
        } else if (from == to) {
            o.addProperty("reminded", o.has("reminded") ? o.get("reminded").getAsInt() + 1 : 1);
        } else {
            o.addProperty("status", to);
        }
        return reply(1000, "");
    }

    /** Deletes the user's closed, done or refunded order: 1000; 0 other status; 1010. */
    static JsonObject delete(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        JsonObject o = order(s, uid, q.get("ordercode"));
        int status = o == null ? 0 : o.get("status").getAsInt();
        if (status != 1 && status != 4 && status != -9) {
            return reply(0, "该订单不能删除");
        }
        s.data.getAsJsonArray("orders").remove(o);
        return reply(1000, "");
    }

    /**
     * Asks for the refund of a paid, shipped or received order (status as the app saw it) with
     * why, content and gobackway (2 express, 1 at the shop): it goes to status -1 with backmoney =
     * what was paid. 1000; 0 otherwise; 1010.
     */
    static JsonObject refund(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        JsonObject o = order(s, uid, q.get("ordercode"));
        String status = o == null ? "" : Store.str(o, "status");
        if (!status.matches("[235]") || !status.equals(q.get("status")) || q.get("why").isEmpty()
                || !q.get("gobackway").matches("[12]")) {
            return reply(0, "该订单不能退款");
        }
        o.addProperty("status", -1);
        for (String k : new String[]{"why", "content", "gobackway"}) {
            o.addProperty("refund_" + k, q.get(k));
        }
        o.addProperty("backmoney", money(o.get("total").getAsBigDecimal()));
        return reply(1000, "");
    }

    /**
     * Reviews the goods of the user's received order: code, shopid and content are JSON arrays,
     * one entry per goods of the order, none empty. Each review is a comment on its goods
     * (shop_comments, which the goods page lists) and the order is done: 1000 with msg; 0 with msg; 1 stale token.
     */
    static JsonObject comment(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1);
        }
        JsonObject o = order(s, uid, q.get("ordercode"));
        if (o == null || o.get("status").getAsInt() != 5) {
            return reply(0, "该订单不能评价");
        }
        String[] codes, shops, texts;
        try {
            Gson gson = new Gson();
            codes = gson.fromJson(q.get("code"), String[].class);
            shops = gson.fromJson(q.get("shopid"), String[].class);
            texts = gson.fromJson(q.get("content"), String[].class);
        } catch (RuntimeException e) {
            return reply(0, "评价内容有误");
        }
        JsonArray goods = o.getAsJsonArray("goods");
        if (codes == null || shops == null || texts == null || codes.length != goods.size()
                || shops.length != goods.size() || texts.length != goods.size()) {
            return reply(0, "评价内容有误");
        }
        for (int i = 0; i < goods.size(); i++) {
            JsonObject g = goods.get(i).getAsJsonObject();
            if (!Store.str(g, "code").equals(codes[i]) || !Store.str(g, "shopid").equals(shops[i]) || texts[i].trim().isEmpty()) {
                return reply(0, "评价内容有误");
            }
        }
        String time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        for (int i = 0; i < goods.size(); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("gid", goodsOf(s, codes[i]));
            c.addProperty("mid", uid);
            c.addProperty("content", texts[i]);
            c.addProperty("addtime", time);
            s.data.getAsJsonArray("shop_comments").add(c);
        }
        o.addProperty("status", 4);
        return reply(1000, "评价成功，感谢您的反馈");
    }

    /** The user's delivery addresses: data[]{id, status (1 default), content{name, phone, address, detailed}}; 1010. */
    static JsonObject addresses(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        JsonArray data = new JsonArray();
        for (JsonObject a : s.list("delivery_addresses")) {
            if (Store.str(a, "uid").equals(uid)) {
                JsonObject o = Store.pick(a, "id", "status");
                o.add("content", Store.pick(a, "name", "phone", "address", "detailed"));
                data.add(o);
            }
        }
        JsonObject o = Store.reply(1000);
        o.add("data", data);
        return o;
    }

    /**
     * Adds a delivery address (name, phone of 11 digits, address "province city area", detailed
     * of 5 or more characters); the user's first one is the default. 1000; 0 with msg; 1010.
     */
    static JsonObject addAddress(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        if (q.get("name").trim().isEmpty() || !q.get("phone").matches("1\\d{10}")
                || q.get("address").trim().isEmpty() || q.get("detailed").trim().length() < 5) {
            return reply(0, "地址信息不完整");
        }
        int id = 0;
        boolean first = true;
        for (JsonObject a : s.list("delivery_addresses")) {
            id = Math.max(id, Integer.parseInt(Store.str(a, "id")));
            first &= !Store.str(a, "uid").equals(uid);
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(id + 1));
        a.addProperty("uid", uid);
        a.addProperty("status", first ? 1 : 0);
        for (String k : new String[]{"name", "phone", "address", "detailed"}) {
            a.addProperty(k, q.get(k).trim());
        }
        s.data.getAsJsonArray("delivery_addresses").add(a);
        return reply(1000, "");
    }

    private static JsonObject address(Store s, String uid, String id) {
        JsonObject a = s.find("delivery_addresses", "id", id);
        return a != null && Store.str(a, "uid").equals(uid) ? a : null;
    }

    /** Changes the user's address id to name, phone, address, detailed (checked as in addAddress): 1000; 0 with msg; 1010. */
    static JsonObject upAddress(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        JsonObject a = address(s, uid, q.get("id"));
        if (a == null || q.get("name").trim().isEmpty() || !q.get("phone").matches("1\\d{10}")
                || q.get("address").trim().isEmpty() || q.get("detailed").trim().length() < 5) {
            return reply(0, "地址信息不完整");
        }
        for (String k : new String[]{"name", "phone", "address", "detailed"}) {
            a.addProperty(k, q.get(k).trim());
        }
        return reply(1000, "");
    }

    /** Deletes the user's address id: 1000; 0 not the user's; 1010. */
    static JsonObject deleteAddress(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        JsonObject a = address(s, uid, q.get("id"));
        if (a == null) {
            return reply(0, "");
        }
        s.data.getAsJsonArray("delivery_addresses").remove(a);
        return reply(1000, "");
    }

    /** Makes the user's address id the default one (status 1, the others 0), or no longer the default (0): 1000; 0; 1010. */
    static JsonObject setDefault(Request q, Store s, int status) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        JsonObject a = address(s, uid, q.get("id"));
        if (a == null) {
            return reply(0, "");
        }
        for (JsonObject other : s.list("delivery_addresses")) {
            if (status == 1 && Store.str(other, "uid").equals(uid)) {
                other.addProperty("status", 0);
            }
        }
        a.addProperty("status", status);
        return reply(1000, "");
    }
}
