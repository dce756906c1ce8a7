package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Area wallet/pay: coupon cards (may they be bought, buying them through Alipay / WeChat Pay or
 * with the balance and the pay password, the user's cards and their write-off at a store), the
 * wallet records, the member card and the pay password. Authenticated calls rotate the token,
 * except the centerself module's (Grzx/...), which send only the token and answer 1010 when it is stale.
 */
class Wallet {

    static void register(Server server) {
        server.route("Pay/readypay", Wallet::readypay);
        server.route("Alipayn/launch_order", (q, s) -> launch(q, s, false));
        server.route("Wxpayn/launch_order", (q, s) -> launch(q, s, true));
        server.route("Pay/balancepay1", Wallet::balancepay);
        server.route("Alipay/launch_order", (q, s) -> launchGoods(q, s, false));
        server.route("Wxpay/launch_order", (q, s) -> launchGoods(q, s, true));
        server.route("Pay/balancepay", Wallet::balancepayGoods);
        server.route("Personal/Getcardlist", Wallet::cardlist);
        server.route("Personal/xiaoheajax", Wallet::xiaoheajax);
        server.route("Personal/Getcardlog", Wallet::cardlog);
        server.route("Personal/Getcardloglist", Wallet::cardloglist);
        server.route("Personal/xiaoherule", (q, s) -> {
            JsonObject o = Store.reply(1000);
            o.add("data", s.data.get("xiaohe_rule"));
            return o;
        });
        server.route("Shop/xiaohe", Wallet::xiaohe);
        server.route("Personal/newGetwolletlog", Wallet::walletlog);
        server.route("Personal/Getwolletlog", Wallet::getwolletlog);
        server.route("Home/Membercard/bind_card", Wallet::bindCard);
        server.route("Home/Membercard/undo_card", Wallet::undoCard);
        server.route("Personal/Addpwd", Wallet::addpwd);
        server.route("Personal/Editpwd", Wallet::editpwd);
        server.route("Public/resetpaypwd", Wallet::resetpaypwd);
        server.route("Grzx/Getwalletmsg", Wallet::walletmsg);
        server.route("Grzx/Setwalletpwd", Wallet::setwalletpwd);
        server.route("Grzx/getCorn", Wallet::coupons);
    }

    /** Whether the card is on sale today: between its start_time and end_time (yyyy-MM-dd). */
    static boolean onSale(JsonObject card) {
        String today = LocalDate.now().toString();
        return Store.str(card, "start_time").compareTo(today) <= 0 && Store.str(card, "end_time").compareTo(today) >= 0;
    }

    /** The card card_id if user uid may buy card_number of it (on sale, that many in stock), else null. */
    private static JsonObject buyable(Request q, Store s) {
        JsonObject card = s.find("cards", "id", q.get("card_id"));
        int number = q.num("card_number", 0);
        if (s.find("users", "uid", q.get("uid")) == null || card == null || !onSale(card)
                || number < 1 || number > card.get("stock").getAsInt()) {
            return null;
        }
        return card;
    }

    /** Whether the request's card_sale_price and card_face_price are still the card's. */
    private static boolean samePrices(Request q, JsonObject card) {
        try {
            return money(card, "sale_price").compareTo(new BigDecimal(q.get("card_sale_price"))) == 0
                    && money(card, "face_value").compareTo(new BigDecimal(q.get("card_face_price"))) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static BigDecimal money(JsonObject o, String key) {
        return new BigDecimal(Store.str(o, key));
    }

    private static JsonObject reply(int code, String token) {
        JsonObject o = Store.reply(code);
        o.addProperty("token", token);
        return o;
    }

    /**
     * What the user's card c is for: its card of "cards", or, for a deduction card the old cart's
     * balance payment gave (no card_id), c itself (goods_id, face_value; no end_time).
     */
    private static JsonObject kind(Store s, JsonObject c) {
        JsonObject card = s.find("cards", "id", Store.str(c, "card_id"));
        return card != null ? card : c;
    }

    /** Whether the card's end_time, if it has one, is past. */
    private static boolean expired(JsonObject card) {
        String end = Store.str(card, "end_time");
        return !end.isEmpty() && end.compareTo(LocalDate.now().toString()) < 0;
    }

    static JsonArray list(Store s, String name) {
        if (!s.data.has(name)) {
            s.data.add(name, new JsonArray());
        }
        return s.data.getAsJsonArray(name);
    }

    /** 1000 when uid may buy card_number of card_id, 0 otherwise. */
    static JsonObject readypay(Request q, Store s) {
        return Store.reply(buyable(q, s) == null ? 0 : 1000);
    }

    /**
     * An order for the pay app: errcode "0" with data = the Alipay order string, or the WeChat
     * PayReq fields; errcode "1" when the card can't be bought or its prices changed. No pay app
     * ever confirms such an order to the stand-in, so it stays unpaid and issues no cards.
     */
    static JsonObject launch(Request q, Store s, boolean wx) {
        JsonObject card = buyable(q, s);
        JsonObject o = new JsonObject();
        if (card == null || !samePrices(q, card)) {
            o.addProperty("errcode", "1");
            return o;
        }
        return payOrder(wx, money(card, "sale_price").multiply(new BigDecimal(q.num("card_number", 1))).toPlainString(), Store.str(card, "title"));
    }

    /** errcode "0" with data = the Alipay order string, or the WeChat PayReq fields, of a new order. */
    private static JsonObject payOrder(boolean wx, String amount, String subject) {
        JsonObject o = new JsonObject();
        String order = "HL" + System.currentTimeMillis();
        o.addProperty("errcode", "0");
        if (wx) {
            JsonObject d = new JsonObject();
            d.addProperty("appid", "wx0000standin");
            d.addProperty("partnerid", "1900000109");
            d.addProperty("prepayid", "wx" + order);
            d.addProperty("package", "Sign=WXPay");
            d.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            d.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            d.addProperty("sign", Integer.toHexString((order + amount).hashCode()).toUpperCase());
            o.add("data", d);
        } else {
            o.addProperty("data", "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + "{\"out_trade_no\":\"" + order + "\",\"total_amount\":\"" + amount + "\",\"subject\":\"" + subject + "\"}"
                    + "&sign=" + Integer.toHexString((order + amount).hashCode()));
        }
        return o;
    }

    /**
     * Pays card_number of card_id from the balance: 1000 takes the money, issues the cards and
     * records it; 1001 stale token (the pay screen asks to log in again); 1100 the card can't be
     * bought or its prices changed; 1002 wrong pay password; 1008 balance too low.
     */
    static JsonObject balancepay(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1001);
        }
        JsonObject user = s.find("users", "uid", uid);
        JsonObject card = buyable(q, s);
        if (card == null || !samePrices(q, card)) {
            return reply(1100, token);
        }
        String paypwd = Store.str(user, "paypwd");
        if (paypwd.isEmpty() || !paypwd.equals(q.get("pay_password"))) {
            return reply(1002, token);
        }
        int number = q.num("card_number", 1);
        BigDecimal total = money(card, "sale_price").multiply(new BigDecimal(number));
        BigDecimal balance = money(user, "credit2");
        if (balance.compareTo(total) < 0) {
            return reply(1008, token);
        }
        user.addProperty("credit2", balance.subtract(total).setScale(2).toPlainString());
        card.addProperty("stock", card.get("stock").getAsInt() - number);
        card.addProperty("month_sale_number", String.valueOf(Integer.parseInt(Store.str(card, "month_sale_number")) + number));
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JsonArray cards = list(s, "user_cards");
        long last = 600000000000L;
        for (JsonObject c : s.list("user_cards")) {
            if (c.has("card_id")) { // the old cart's deduction cards are numbered DK...
                last = Math.max(last, Long.parseLong(Store.str(c, "card_number")));
            }
        }
        for (int i = 1; i <= number; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(cards.size() + 1));
            c.addProperty("uid", uid);
            c.addProperty("card_id", Store.str(card, "id"));
            c.addProperty("card_number", String.valueOf(last + i));
            c.addProperty("add_time", now);
            c.addProperty("is_xiaohe", "0");
            cards.add(c);
        }
        JsonArray log = list(s, "wallet_log");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(log.size() + 1));
        entry.addProperty("uid", uid);
        entry.addProperty("createtime", now);
        entry.addProperty("remark", "购买卡券：" + Store.str(card, "title") + (number > 1 ? " ×" + number : ""));
        entry.addProperty("num", total.negate());
        log.add(entry);
        return reply(1000, token);
    }

    /**
     * The user's cards of "cards", newest first: data.use = usable ones (all), data.overdue = written
     * off or expired ones, paged by page/count; total = number of overdue cards; 0 when the user has none.
     */
    static JsonObject cardlist(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        List<JsonObject> use = new ArrayList<>();
        List<JsonObject> overdue = new ArrayList<>();
        String today = LocalDate.now().toString();
        for (JsonObject c : s.list("user_cards")) {
            if (!Store.str(c, "uid").equals(uid) || !c.has("card_id")) {
                continue;
            }
            JsonObject card = s.find("cards", "id", Store.str(c, "card_id"));
            JsonObject row = Store.pick(card, "title", "goods_id", "start_time", "user_know", "end_time", "background_img", "face_value", "sale_price");
            for (String k : new String[]{"id", "card_number", "add_time", "is_xiaohe"}) {
                row.add(k, c.get(k));
            }
            row.addProperty("goods_pic", Store.str(s.find("goods", "id", Store.str(card, "goods_id")), "pic"));
            boolean over = Store.str(c, "is_xiaohe").equals("1") || Store.str(card, "end_time").compareTo(today) < 0;
            (over ? overdue : use).add(row);
        }
        use.sort((a, b) -> Store.str(b, "add_time").compareTo(Store.str(a, "add_time")));
        overdue.sort((a, b) -> Store.str(b, "add_time").compareTo(Store.str(a, "add_time")));
        JsonObject data = new JsonObject();
        JsonArray u = new JsonArray();
        use.forEach(u::add);
        data.add("use", u);
        data.add("overdue", Store.page(overdue, q.num("page", 1), q.num("count", 20)));
        JsonObject o = reply(use.isEmpty() && overdue.isEmpty() ? 0 : 1000, token);
        o.addProperty("total", overdue.size());
        o.add("data", data);
        return o;
    }

    /** Has the user's card order_number been written off? 1000 yes, 1003 not yet, 1001 no such card of the user, 1002 stale token. */
    static JsonObject xiaoheajax(Request q, Store s) {
        if (q.form.containsKey("order_goodsid")) {
            return oldXiaoheajax(q, s);
        }
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return reply(1002, "");
        }
        for (JsonObject c : s.list("user_cards")) {
            if (Store.str(c, "uid").equals(uid) && Store.str(c, "card_number").equals(q.get("order_number"))) {
                return reply(Store.str(c, "is_xiaohe").equals("1") ? 1000 : 1003, token);
            }
        }
        return reply(1001, token);
    }

    /** The old app's form: order_goodsid = "card_number|goods_id". 1000 written off, 1003 not yet, 1001 no such card. */
    static JsonObject oldXiaoheajax(Request q, Store s) {
        String[] id = q.get("order_goodsid").split("\\|");
        JsonObject c = s.find("user_cards", "card_number", id[0]);
        if (c == null || id.length < 2 || !Store.str(kind(s, c), "goods_id").equals(id[1])) {
            return Store.reply(1001);
        }
        return Store.reply(Store.str(c, "is_xiaohe").equals("1") ? 1000 : 1003);
    }

    /**
     * The old card package: the user's cards (bought cards and the old cart's deduction cards) not
     * written off nor expired, newest first, paged by page/count, as {order_code, goods_id, total
     * (face value), goods_name, pic, add_time}; 0 none; 1050 stale token.
     */
    static JsonObject cardlog(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.list("user_cards")) {
            JsonObject card = kind(s, c);
            if (Store.str(c, "uid").equals(uid) && Store.str(c, "is_xiaohe").equals("0") && !expired(card)) {
                JsonObject goods = s.find("goods", "id", Store.str(card, "goods_id"));
                JsonObject row = Store.pick(goods, "goods_name", "pic");
                row.add("order_code", c.get("card_number"));
                row.add("goods_id", card.get("goods_id"));
                row.add("total", card.get("face_value"));
                row.add("add_time", c.get("add_time"));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Store.str(b, "add_time").compareTo(Store.str(a, "add_time")));
        JsonObject o = Store.paged(rows, q, 20);
        o.addProperty("token", token);
        return o;
    }

    /** The old card records: uid's written-off cards, newest first, paged: {goods_name, shop_name, update_time}; 0 none. */
    static JsonObject cardloglist(Request q, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.list("user_cards")) {
            if (Store.str(c, "uid").equals(q.get("uid")) && Store.str(c, "is_xiaohe").equals("1")) {
                JsonObject row = Store.pick(s.find("goods", "id", Store.str(kind(s, c), "goods_id")), "goods_name");
                row.addProperty("shop_name", Store.str(s.find("shops", "id", Store.str(c, "xiaohe_shop")), "shop_name"));
                row.add("update_time", c.get("xiaohe_time"));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Store.str(b, "update_time").compareTo(Store.str(a, "update_time")));
        return Store.paged(rows, q, 20);
    }

    /**
     * The store's side (the shop's terminal, not this app): shop shop_id writes off the card
     * card_number that the customer shows. 1000 done; 1001 no such shop or card, used, or expired.
     */
    static JsonObject xiaohe(Request q, Store s) {
        JsonObject c = s.find("user_cards", "card_number", q.get("card_number"));
        if (s.find("shops", "id", q.get("shop_id")) == null || c == null || Store.str(c, "is_xiaohe").equals("1") || expired(kind(s, c))) {
            return Store.reply(1001);
        }
        c.addProperty("is_xiaohe", "1");
        c.addProperty("xiaohe_shop", q.get("shop_id"));
        c.addProperty("xiaohe_time", String.valueOf(System.currentTimeMillis() / 1000));
        return Store.reply(1000);
    }

    /** The user's wallet records, newest first, paged by page/count; 1050 stale token. */
    static JsonObject walletlog(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : s.list("wallet_log")) {
            if (Store.str(e, "uid").equals(uid)) {
                rows.add(Store.pick(e, "id", "createtime", "remark", "num"));
            }
        }
        rows.sort((a, b) -> Store.str(b, "createtime").compareTo(Store.str(a, "createtime")));
        JsonObject o = Store.paged(rows, q, 20);
        o.addProperty("token", token);
        return o;
    }

    /** Binds the member card card_number to the user: 1000; 1001 (msg) unknown or someone else's card; 1050 stale token. */
    static JsonObject bindCard(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        JsonObject card = s.find("member_cards", "card_number", q.get("card_number"));
        String owner = card == null ? "" : Store.str(card, "uid");
        if (card == null || !owner.isEmpty() && !owner.equals(uid)) {
            JsonObject o = reply(1001, token);
            o.addProperty("msg", card == null ? "会员卡号不存在" : "该会员卡已被其他用户绑定");
            return o;
        }
        card.addProperty("uid", uid);
        s.find("users", "uid", uid).addProperty("card_number", q.get("card_number"));
        return reply(1000, token);
    }

    /** Unbinds the user's member card card_number: 1000; 0 it isn't the user's card; 1050 stale token. */
    static JsonObject undoCard(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        JsonObject user = s.find("users", "uid", uid);
        String number = q.get("card_number");
        if (number.isEmpty() || !number.equals(Store.str(user, "card_number"))) {
            return reply(0, token);
        }
        user.addProperty("card_number", "");
        s.find("member_cards", "card_number", number).addProperty("uid", "");
        return reply(1000, token);
    }

    /** Sets the first pay password newpwd (6 digits): 1000; 0 one is set already or newpwd isn't 6 digits; 1050 stale token. */
    static JsonObject addpwd(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        JsonObject user = s.find("users", "uid", uid);
        if (!Store.str(user, "paypwd").isEmpty() || !q.get("newpwd").matches("\\d{6}")) {
            return reply(0, token);
        }
        user.addProperty("paypwd", q.get("newpwd"));
        return reply(1000, token);
    }

    /** Changes the pay password oldpwd to newpwd: 1000; 1033 wrong oldpwd; 1011 the same; 0 newpwd isn't 6 digits; 1050 stale token. */
    static JsonObject editpwd(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        JsonObject user = s.find("users", "uid", uid);
        String old = Store.str(user, "paypwd");
        if (old.isEmpty() || !old.equals(q.get("oldpwd"))) {
            return reply(1033, token);
        }
        return setPwd(user, q.get("newpwd"), token);
    }

    /**
     * Resets the pay password to newpwd with the SMS code sent to the user's mobile (type
     * "forget"): 1000; 1007 wrong code or not the user's mobile; 1011 the same; 1050 stale token.
     */
    static JsonObject resetpaypwd(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        JsonObject user = s.find("users", "uid", uid);
        String mobile = q.get("mobile");
        if (!mobile.equals(Store.str(user, "mobile")) || !Users.isCode(s, "forget", mobile, q.get("code"))) {
            return reply(1007, token);
        }
        JsonObject o = setPwd(user, q.get("newpwd"), token);
        if (o.get("code").getAsInt() == 1000) {
            s.codes.remove("forget:" + mobile);
        }
        return o;
    }

    private static JsonObject setPwd(JsonObject user, String pwd, String token) {
        if (pwd.equals(Store.str(user, "paypwd"))) {
            return reply(1011, token);
        }
        if (!pwd.matches("\\d{6}")) {
            return reply(0, token);
        }
        user.addProperty("paypwd", pwd);
        return reply(1000, token);
    }

    /**
     * The goods of arr_id_price ([{id, price, order_id?}]) if their prices are still the goods'
     * deductible prices, each order_id is a row of uid's cart holding that goods, and total_price
     * is their sum; else null.
     */
    private static List<JsonObject> order(Request q, Store s) {
        List<JsonObject> goods = new ArrayList<>();
        BigDecimal sum = BigDecimal.ZERO;
        try {
            for (JsonElement e : new JsonParser().parse(q.get("arr_id_price")).getAsJsonArray()) {
                JsonObject item = e.getAsJsonObject();
                JsonObject g = s.find("goods", "id", Store.str(item, "id"));
                JsonObject row = item.has("order_id") ? Goods.cartRow(s, q.get("uid"), Store.str(item, "order_id")) : null;
                if (g == null || money(g, "deductible_price").compareTo(money(item, "price")) != 0
                        || item.has("order_id") && (row == null || !Store.str(row, "goods_id").equals(Store.str(g, "id")))) {
                    return null;
                }
                goods.add(g);
                sum = sum.add(money(g, "deductible_price"));
            }
            return goods.isEmpty() || sum.compareTo(new BigDecimal(q.get("total_price")).setScale(2, RoundingMode.HALF_UP)) != 0 ? null : goods;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An Alipay / WeChat order for the goods (errcode "0", see payOrder), errcode "1" when they can't be ordered so; it stays unpaid. */
    static JsonObject launchGoods(Request q, Store s, boolean wx) {
        List<JsonObject> goods = s.find("users", "uid", q.get("uid")) == null ? null : order(q, s);
        if (goods == null) {
            JsonObject o = new JsonObject();
            o.addProperty("errcode", "1");
            return o;
        }
        return payOrder(wx, new BigDecimal(q.get("total_price")).setScale(2, RoundingMode.HALF_UP).toPlainString(), Store.str(goods.get(0), "goods_name"));
    }

    /**
     * Pays the goods of arr_id_price from the balance: 1000 takes total_price, takes the cart rows
     * out, gives the user a deduction card per goods (user_cards, DK...) and records it; 1001 stale token;
     * 1100 prices or cart changed; 1002 wrong pay password; 1006 balance too low.
     */
    static JsonObject balancepayGoods(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1001);
        }
        JsonObject user = s.find("users", "uid", uid);
        List<JsonObject> goods = order(q, s);
        if (goods == null) {
            return reply(1100, token);
        }
        String paypwd = Store.str(user, "paypwd");
        if (paypwd.isEmpty() || !paypwd.equals(q.get("pay_password"))) {
            return reply(1002, token);
        }
        BigDecimal total = new BigDecimal(q.get("total_price")).setScale(2, RoundingMode.HALF_UP);
        BigDecimal balance = money(user, "credit2");
        if (balance.compareTo(total) < 0) {
            return reply(1006, token);
        }
        user.addProperty("credit2", balance.subtract(total).toPlainString());
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        JsonArray cards = list(s, "user_cards");
        List<String> names = new ArrayList<>();
        for (JsonElement e : new JsonParser().parse(q.get("arr_id_price")).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            list(s, "cart").remove(Goods.cartRow(s, uid, Store.str(item, "order_id")));
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(cards.size() + 1));
            c.addProperty("uid", uid);
            c.addProperty("card_number", "DK" + now + (cards.size() + 1));
            c.addProperty("goods_id", Store.str(item, "id"));
            c.addProperty("face_value", Store.str(item, "price"));
            c.addProperty("add_time", now);
            c.addProperty("is_xiaohe", "0");
            cards.add(c);
        }
        goods.forEach(g -> names.add(Store.str(g, "goods_name")));
        JsonArray log = list(s, "wallet_log");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", String.valueOf(log.size() + 1));
        entry.addProperty("uid", uid);
        entry.addProperty("createtime", now);
        entry.addProperty("remark", "购买：" + String.join("、", names));
        entry.addProperty("num", total.negate());
        log.add(entry);
        return reply(1000, token);
    }

    /** The old wallet page: the records as walletlog's with the user's avatar and nickname, money = the balance; 1050 stale token. */
    static JsonObject getwolletlog(Request q, Store s) {
        JsonObject o = walletlog(q, s);
        JsonObject user = s.find("users", "uid", q.get("uid"));
        if (o.get("code").getAsInt() != 1050) {
            o.addProperty("money", Store.str(user, "credit2"));
            for (JsonElement e : o.getAsJsonArray("data")) {
                e.getAsJsonObject().addProperty("avatar", Store.str(user, "avatar"));
                e.getAsJsonObject().addProperty("nickname", Store.str(user, "nickname"));
            }
        }
        return o;
    }

    /** The balance (data1) and the wallet records, newest first: data[]{msg, num, time}; 1010 stale token. */
    static JsonObject walletmsg(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : s.list("wallet_log")) {
            if (Store.str(e, "uid").equals(uid)) {
                rows.add(e);
            }
        }
        rows.sort((a, b) -> Store.str(b, "createtime").compareTo(Store.str(a, "createtime")));
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.of("Asia/Shanghai"));
        JsonArray data = new JsonArray();
        for (JsonObject e : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("msg", Store.str(e, "remark"));
            o.addProperty("num", e.get("num").getAsBigDecimal().setScale(2).toPlainString());
            o.addProperty("time", format.format(Instant.ofEpochSecond(Long.parseLong(Store.str(e, "createtime")))));
            data.add(o);
        }
        JsonObject o = Store.reply(1000);
        o.addProperty("data1", Store.str(s.find("users", "uid", uid), "credit2"));
        o.add("data", data);
        return o;
    }

    /** Sets the pay password (6 digits; the app checked the SMS code): 1000; 1001 not 6 digits; 1010 stale token. */
    static JsonObject setwalletpwd(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        if (!q.get("password").matches("\\d{6}")) {
            return Store.reply(1001);
        }
        s.find("users", "uid", uid).addProperty("paypwd", q.get("password"));
        return Store.reply(1000);
    }

    /** The user's coupons: data[]{minfree, info{name, free, outtime}}; 0 none; 1010 stale token. */
    static JsonObject coupons(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        JsonArray data = new JsonArray();
        for (JsonObject c : s.list("coupons")) {
            if (Store.str(c, "uid").equals(uid)) {
                JsonObject o = Store.pick(c, "minfree");
                o.add("info", Store.pick(c, "name", "free", "outtime"));
                data.add(o);
            }
        }
        JsonObject o = Store.reply(data.size() > 0 ? 1000 : 0);
        o.add("data", data);
        return o;
    }
}
