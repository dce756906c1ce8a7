package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Area of the oldest version's shop (main.activity: home tab, SafetyShopActivity, ShopSort*,
 * ShopDetail*, UserCollectionActivity) and its push lookup: the goods of shop_goods in the
 * categories of shop_categories, each spec's stock per store (shops), comments, collected goods
 * (goods_collects) and the cart (carts). Those screens keep the token they were given: it is
 * checked (Store.user), not rotated; 1010 when it is not a live one. Pictures are
 * img/shop<gid>... on photo.example. The flag field (c / f) is not used.
 */
class Shop {

    static final String IMG = "https://photo.example/img/shop";

    static void register(Server server) {
        server.route("Index/advert", Shop::adverts);
        server.route("Index/home", Shop::home);
        server.route("Push/info", Shop::push);
        server.route("Shop/safety", Shop::safety);
        server.route("Shop/category", Shop::category);
        server.route("Shop/sort", Shop::sort);
        server.route("Shop/detail", Shop::detail);
        server.route("Shop/specs", Shop::specs);
        server.route("Shop/stores", Shop::stores);
        server.route("Shop/stock", Shop::stock);
        server.route("Shop/addcart", Shop::addCart);
        server.route("Shop/comments", Shop::comments);
        server.route("Shop/collect", Shop::collect);
        server.route("Shop/uncollect", Shop::uncollect);
        server.route("Grzx/Getcancelgoods", Shop::collected);
    }

    /** 1000 with the rows in data, 0 (data empty) when there are none. */
    static JsonObject list(JsonArray data) {
        JsonObject o = Store.reply(data.size() > 0 ? 1000 : 0);
        o.add("data", data);
        return o;
    }

    /** The goods' fields, with its picture as litpic. */
    private static JsonObject row(JsonObject goods, String... keys) {
        JsonObject o = Store.pick(goods, keys);
        o.addProperty("litpic", IMG + Store.str(goods, "gid") + ".png");
        return o;
    }

    private static List<JsonObject> goods(Store s, String flag) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : s.list("shop_goods")) {
            if (g.has(flag)) {
                l.add(g);
            }
        }
        return l;
    }

    /** Every advert; those of page "guide" are the splash's. */
    static JsonObject adverts(Request q, Store s) {
        return list(s.data.getAsJsonArray("adverts").deepCopy());
    }

    /** data2 = the goods at a special price; data0 (carousel) and data1 (news) are empty. */
    static JsonObject home(Request q, Store s) {
        JsonArray special = new JsonArray();
        for (JsonObject g : s.list("shop_goods")) {
            if (!Store.str(g, "specialprice").isEmpty()) {
                special.add(row(g, "gid", "title", "price", "specialprice", "sale"));
            }
        }
        JsonObject o = Store.reply(1000);
        o.add("data0", new JsonArray());
        o.add("data1", new JsonArray());
        o.add("data2", special);
        return o;
    }

    /** What the push of the flag opens: data = [{option openUrl|goodsDetail, url, goodsId, flag}]. */
    static JsonObject push(Request q, Store s) {
        JsonArray data = new JsonArray();
        JsonObject p = s.find("pushes", "flag", q.get("flag"));
        if (p != null) {
            JsonObject o = Store.pick(p, "option", "url", "goodsId");
            o.addProperty("flag", Store.str(p, "goods_flag"));
            data.add(o);
        }
        return list(data);
    }

    /** data0 the stores, data1 the goods marked cheap (安全超品), data2 those marked recommend. */
    static JsonObject safety(Request q, Store s) {
        JsonArray shops = new JsonArray();
        for (JsonObject shop : s.list("shops")) {
            JsonObject o = Store.pick(shop, "id");
            o.addProperty("content", Store.str(shop, "shop_name") + "  " + Store.str(shop, "shop_detail"));
            shops.add(o);
        }
        JsonObject o = Store.reply(1000);
        o.add("data0", shops);
        for (String[] part : new String[][]{{"data1", "cheap"}, {"data2", "recommend"}}) {
            JsonArray a = new JsonArray();
            for (JsonObject g : goods(s, part[1])) {
                a.add(row(g, "gid", "title"));
            }
            o.add(part[0], a);
        }
        return o;
    }

    /** The sub-categories of id: data = [{id, name}]. */
    static JsonObject category(Request q, Store s) {
        JsonArray data = new JsonArray();
        for (JsonObject c : s.list("shop_categories")) {
            if (Store.str(c, "parent").equals(q.get("id"))) {
                data.add(Store.pick(c, "id", "name"));
            }
        }
        return list(data);
    }

    /**
     * The goods of category id (or of its sub-categories), paged by page/count: 1000 (an empty
     * data past the last page), 0 when the category has none.
     */
    static JsonObject sort(Request q, Store s) {
        String id = q.get("id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : s.list("shop_goods")) {
            JsonObject c = s.find("shop_categories", "id", Store.str(g, "sort"));
            if (Store.str(g, "sort").equals(id) || c != null && Store.str(c, "parent").equals(id)) {
                rows.add(row(g, "gid", "title", "price", "sale"));
            }
        }
        JsonObject o = Store.paged(rows, q, 6);
        o.addProperty("code", rows.isEmpty() ? 0 : 1000);
        return o;
    }

    /** The comments on the goods, newest first, with the writer's nickname and face. */
    private static List<JsonObject> commentsOf(Store s, String gid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : s.list("shop_comments")) {
            if (Store.str(c, "gid").equals(gid)) {
                JsonObject o = Store.pick(c, "content", "addtime", "mid");
                JsonObject u = s.find("users", "uid", Store.str(c, "mid"));
                o.addProperty("nickname", u == null ? "" : Store.str(u, "nickname"));
                o.addProperty("face", u == null ? "" : Store.str(u, "avatar"));
                l.add(o);
            }
        }
        Collections.reverse(l);
        return l;
    }

    private static JsonObject collect(Store s, String uid, String gid) {
        for (JsonObject c : s.list("goods_collects")) {
            if (Store.str(c, "uid").equals(uid) && Store.str(c, "gid").equals(gid)) {
                return c;
            }
        }
        return null;
    }

    /**
     * The goods goods_id: its pictures, description, prices, comment count and newest two
     * comments, collect_status "1" when the token's user collected it; 0 when there is none.
     */
    static JsonObject detail(Request q, Store s) {
        JsonObject g = s.find("shop_goods", "gid", q.get("goods_id"));
        if (g == null) {
            return Store.reply(0);
        }
        String gid = Store.str(g, "gid");
        JsonObject d = row(g, "price", "specialprice", "sale");
        d.addProperty("id", gid);
        d.addProperty("name", Store.str(g, "title"));
        JsonArray pics = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("imgurl", IMG + gid + "-" + i + ".png");
            pics.add(p);
        }
        d.add("pic", pics);
        JsonObject text = new JsonObject();
        text.addProperty("imgurl", IMG + gid + "-d.png");
        text.addProperty("imgtext", Store.str(g, "title"));
        JsonArray description = new JsonArray();
        description.add(text);
        d.add("description", description);
        List<JsonObject> comments = commentsOf(s, gid);
        d.addProperty("count", String.valueOf(comments.size()));
        d.add("comment", Store.page(comments, 1, 2));
        String uid = s.user(q.get("token"));
        d.addProperty("collect_status", uid != null && collect(s, uid, gid) != null ? "1" : "0");
        JsonObject o = Store.reply(1000);
        o.add("data", d);
        return o;
    }

    /** The specs of goods_id: data = [{measurement, code, unit}]. */
    static JsonObject specs(Request q, Store s) {
        JsonArray data = new JsonArray();
        JsonObject g = s.find("shop_goods", "gid", q.get("goods_id"));
        if (g != null) {
            for (JsonElement e : g.getAsJsonArray("specs")) {
                data.add(Store.pick(e.getAsJsonObject(), "measurement", "code", "unit"));
            }
        }
        return list(data);
    }

    /** The spec of the code, or null. */
    private static JsonObject spec(Store s, String code) {
        for (JsonObject g : s.list("shop_goods")) {
            for (JsonElement e : g.getAsJsonArray("specs")) {
                if (Store.str(e.getAsJsonObject(), "code").equals(code)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The spec's stock in the store {shopid, price, inventorynum}, or null. */
    private static JsonObject stockOf(Store s, String code, String shopId) {
        JsonObject spec = spec(s, code);
        if (spec != null) {
            for (JsonElement e : spec.getAsJsonArray("stock")) {
                if (Store.str(e.getAsJsonObject(), "shopid").equals(shopId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The stores that sell the spec spec = "code,measurement": data = [{id, title}]. */
    static JsonObject stores(Request q, Store s) {
        String[] spec = q.get("spec").split(",", 2);
        JsonObject sp = spec(s, spec[0]);
        JsonArray data = new JsonArray();
        if (sp != null && spec.length == 2 && Store.str(sp, "measurement").equals(spec[1])) {
            for (JsonElement e : sp.getAsJsonArray("stock")) {
                JsonObject shop = s.find("shops", "id", Store.str(e.getAsJsonObject(), "shopid"));
                JsonObject o = Store.pick(shop, "id");
                o.addProperty("title", Store.str(shop, "shop_name"));
                data.add(o);
            }
        }
        return list(data);
    }

    /** Price and stock of spec = "shopId,code" in that store: data = [{price, inventorynum}]. */
    static JsonObject stock(Request q, Store s) {
        String[] spec = q.get("spec").split(",", 2);
        JsonObject st = spec.length == 2 ? stockOf(s, spec[1], spec[0]) : null;
        JsonArray data = new JsonArray();
        if (st != null) {
            data.add(Store.pick(st, "price", "inventorynum"));
        }
        return list(data);
    }

    /**
     * Puts count of the spec code of store shopid in the token's cart (carts): 1000; 0 no such
     * stock; 1002 not that many in stock (with what the cart holds already); 1010.
     */
    static JsonObject addCart(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        JsonObject st = stockOf(s, q.get("code"), q.get("shopid"));
        if (st == null) {
            return Store.reply(0);
        }
        JsonObject line = null;
        for (JsonObject c : s.list("shop_cart")) {
            if (Store.str(c, "uid").equals(uid) && Store.str(c, "code").equals(q.get("code"))
                    && Store.str(c, "shopid").equals(q.get("shopid"))) {
                line = c;
            }
        }
        int count = q.num("count", 0) + (line == null ? 0 : line.get("count").getAsInt());
        if (q.num("count", 0) < 1 || count > st.get("inventorynum").getAsInt()) {
            return Store.reply(1002);
        }
        if (line == null) {
            line = new JsonObject();
            line.addProperty("uid", uid);
            line.addProperty("code", q.get("code"));
            line.addProperty("shopid", q.get("shopid"));
            s.data.getAsJsonArray("shop_cart").add(line);
        }
        line.addProperty("count", count);
        return Store.reply(1000);
    }

    /** All comments on goods_id, newest first: data = [{content, addtime, nickname, face, mid}]. */
    static JsonObject comments(Request q, Store s) {
        JsonArray data = new JsonArray();
        for (JsonObject c : commentsOf(s, q.get("goods_id"))) {
            data.add(c);
        }
        return list(data);
    }

    /** The token's user collects goods_id: 1000 (also when collected already); 0 no such goods; 1010. */
    static JsonObject collect(Request q, Store s) {
        String uid = s.user(q.get("token"));
        String gid = q.get("goods_id");
        if (uid == null) {
            return Store.reply(1010);
        }
        if (s.find("shop_goods", "gid", gid) == null) {
            return Store.reply(0);
        }
        if (collect(s, uid, gid) == null) {
            JsonObject c = new JsonObject();
            c.addProperty("uid", uid);
            c.addProperty("gid", gid);
            s.data.getAsJsonArray("goods_collects").add(c);
        }
        return Store.reply(1000);
    }

    /** Drops goods_id from the token's user's collection: 1000; 0 when it was not collected; 1010. */
    static JsonObject uncollect(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        JsonObject c = collect(s, uid, q.get("goods_id"));
        return Store.reply(c != null && s.data.getAsJsonArray("goods_collects").remove(c) ? 1000 : 0);
    }

    /** The token's user's collected goods, newest first: 1000 with data [{gid, title, litpic, price}]; 1010. */
    static JsonObject collected(Request q, Store s) {
        String uid = s.user(q.get("token"));
        if (uid == null) {
            return Store.reply(1010);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.list("goods_collects")) {
            JsonObject g = s.find("shop_goods", "gid", Store.str(c, "gid"));
            if (Store.str(c, "uid").equals(uid) && g != null) {
                rows.add(0, row(g, "gid", "title", "price"));
            }
        }
        JsonObject o = Store.reply(1000);
        o.add("data", Store.page(rows, 1, rows.size()));
        return o;
    }
}
