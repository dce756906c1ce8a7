package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Area goods/orders: the mall home, goods lists and detail, the stores nearby; the old mall's lists, detail and cart. */
class Goods {

    static void register(Server server) {
        server.route("Index/newindex", Goods::newindex);
        server.route("Goods/search", Goods::search);
        server.route("Goods/getgoodstype", Goods::byType);
        server.route("Goods/getgoodsbyid1", Goods::detail);
        server.route("Shop/getShops", Goods::shops);
        server.route("Index/index", Goods::index);
        server.route("Assortment/getassortmenttwo", Goods::assortmentTwo);
        server.route("Assortment/getassortmentbygoods", (q, s) -> goodsOf(q, s, "type_id", q.get("goods_assortment_id")));
        server.route("Assortment/getassortmenttwobygoods", (q, s) -> goodsOf(q, s, "two_id", q.get("id")));
        server.route("Goods/searchgoods", (q, s) -> goodsOf(q, s, "goods_name", q.get("goods_name")));
        server.route("Goods/getgoodsbyid", Goods::getgoodsbyid);
        server.route("ShoppingCart/addshoppingcart", Goods::addCart);
        server.route("ShoppingCart/selectshoppingcart", Goods::selectCart);
        server.route("ShoppingCart/deleteshoppingcart", Goods::deleteCart);
    }

    private static final String[] ROW = {"id", "pic", "goods_name", "price", "net_content"};

    /** Goods whose name or description holds key_word, paged by page/count. */
    static JsonObject search(Request q, Store s) {
        String word = q.get("key_word").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : s.list("goods")) {
            if (!word.isEmpty() && (Store.str(g, "goods_name").contains(word) || Store.str(g, "goods_describe").contains(word))) {
                rows.add(Store.pick(g, ROW));
            }
        }
        return Store.paged(rows, q, 10);
    }

    /** Goods of the type goods_type_id, paged by page/count. */
    static JsonObject byType(Request q, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : s.list("goods")) {
            if (Store.str(g, "type_id").equals(q.get("goods_type_id"))) {
                rows.add(Store.pick(g, ROW));
            }
        }
        return Store.paged(rows, q, 10);
    }

    /**
     * data = [goods {goods_describe, base_id, batch_id (its newest batch), goods_assortment_id, content[]},
     * its specs, its cards on sale today, the recipes made with it]; 0 when there is no such goods.
     */
    static JsonObject detail(Request q, Store s) {
        String id = q.get("goods_id");
        JsonObject g = s.find("goods", "id", id);
        JsonObject d = s.find("goods_details", "goods_id", id);
        if (g == null || d == null) {
            return Store.reply(0);
        }
        JsonObject head = Store.pick(g, "goods_describe");
        head.addProperty("goods_assortment_id", Store.str(g, "type_id"));
        JsonObject batch = newestBatch(s, id);
        head.addProperty("base_id", batch == null ? "" : Store.str(batch, "base_id"));
        head.addProperty("batch_id", batch == null ? "" : Store.str(batch, "batch_id"));
        head.add("content", d.get("content").deepCopy());
        JsonArray cards = new JsonArray();
        for (JsonObject c : s.list("cards")) {
            if (Store.str(c, "goods_id").equals(id) && Wallet.onSale(c)) {
                cards.add(Store.pick(c, "id", "goods_id", "title", "start_time", "end_time", "user_know", "background_img", "month_sale_number", "face_value", "sale_price"));
            }
        }
        JsonArray recipes = new JsonArray();
        for (JsonObject r : s.list("recipes")) {
            if (Store.str(r, "goods_id").equals(id)) {
                JsonObject o = Store.pick(r, "id", "name", "describe");
                o.addProperty("pic", Store.str(r, "bigpic"));
                recipes.add(o);
            }
        }
        JsonArray data = new JsonArray();
        data.add(head);
        data.add(d.get("specs").deepCopy());
        data.add(cards);
        data.add(recipes);
        JsonObject o = Store.reply(1000);
        o.add("data", data);
        return o;
    }

    /** The shops within 50 km of locations ("lng,lat"), nearest first, with distance in metres; 0 when none. */
    static JsonObject shops(Request q, Store s) {
        double[] here = lngLat(q.get("locations"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject shop : s.list("shops")) {
            double[] at = lngLat(Store.str(shop, "shop_xy"));
            long m = here == null || at == null ? Long.MAX_VALUE : metres(here, at);
            if (m <= 50000) {
                JsonObject o = Store.pick(shop, "id", "shop_name", "shop_detail", "shop_xy");
                o.addProperty("distance", String.valueOf(m));
                rows.add(o);
            }
        }
        rows.sort((a, b) -> Long.compare(Long.parseLong(Store.str(a, "distance")), Long.parseLong(Store.str(b, "distance"))));
        JsonArray data = new JsonArray();
        rows.forEach(data::add);
        JsonObject o = Store.reply(rows.isEmpty() ? 0 : 1000);
        o.add("data", data);
        return o;
    }

    private static double[] lngLat(String xy) {
        String[] p = xy.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance. */
    private static long metres(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    /**
     * res_show_top = goods marked top; res_today = goods marked today, paged by page/count;
     * res_bottom = per goods type [type {id, pic, type}, its first bottom_limit goods].
     */
    static JsonObject newindex(Request q, Store s) {
        JsonArray top = new JsonArray();
        List<JsonObject> today = new ArrayList<>();
        for (JsonObject g : s.list("goods")) {
            if (g.get("top").getAsBoolean()) {
                top.add(Store.pick(g, "id", "goods_name", "pic"));
            }
            if (g.get("today").getAsBoolean()) {
                today.add(Store.pick(g, "id", "goods_name", "goods_describe", "pic"));
            }
        }
        int limit = q.num("bottom_limit", 4);
        JsonArray bottom = new JsonArray();
        for (JsonObject t : s.list("goods_types")) {
            JsonArray column = new JsonArray();
            JsonObject head = Store.pick(t, "id", "pic");
            head.addProperty("type", Store.str(t, "name"));
            column.add(head);
            for (JsonObject g : s.list("goods")) {
                if (column.size() <= limit && Store.str(g, "type_id").equals(Store.str(t, "id"))) {
                    column.add(Store.pick(g, "id", "pic", "type_id", "price", "net_content", "goods_describe", "goods_name"));
                }
            }
            bottom.add(column);
        }
        JsonObject o = Store.reply(top.size() + today.size() + bottom.size() > 0 ? 1000 : 0);
        o.add("res_show_top", top);
        o.add("res_today", Store.page(today, q.num("page", 1), q.num("count", 100)));
        o.add("res_bottom", bottom);
        return o;
    }

    /** The goods' newest batch, or null. */
    static JsonObject newestBatch(Store s, String goodsId) {
        JsonObject batch = null;
        for (JsonObject b : s.list("batches")) {
            if (Store.str(b, "goods_id").equals(goodsId) && (batch == null || Store.str(b, "add_time").compareTo(Store.str(batch, "add_time")) > 0)) {
                batch = b;
            }
        }
        return batch;
    }

    /**
     * The old mall home: goods_assortment = the goods types; res_show_top = goods marked top;
     * res_show_middle = the four best-rated recipes; res_show_bottom = all goods.
     */
    static JsonObject index(Request q, Store s) {
        JsonArray types = new JsonArray();
        s.list("goods_types").forEach(t -> types.add(Store.pick(t, "id", "name")));
        JsonArray top = new JsonArray();
        JsonArray bottom = new JsonArray();
        for (JsonObject g : s.list("goods")) {
            if (g.get("top").getAsBoolean()) {
                top.add(Store.pick(g, "id", "goods_name", "pic"));
            }
            bottom.add(Store.pick(g, "id", "goods_name", "goods_describe", "pic"));
        }
        JsonArray middle = new JsonArray();
        for (JsonObject r : Life.byScore(s, "")) {
            if (middle.size() < 4) {
                middle.add(Store.pick(r, "id", "name", "pic"));
            }
        }
        JsonObject o = Store.reply(1000);
        o.add("goods_assortment", types);
        o.add("res_show_top", top);
        o.add("res_show_middle", middle);
        o.add("res_show_bottom", bottom);
        return o;
    }

    /** The second-level goods categories {id, name, pic, small_title}. */
    static JsonObject assortmentTwo(Request q, Store s) {
        JsonArray data = new JsonArray();
        s.list("assortments").forEach(a -> data.add(Store.pick(a, "id", "name", "pic", "small_title")));
        JsonObject o = Store.reply(data.size() > 0 ? 1000 : 0);
        o.add("data", data);
        return o;
    }

    /** Goods {id, goods_name, goods_describe, pic} whose key is value (goods_name: holds it), paged by page/count. */
    static JsonObject goodsOf(Request q, Store s, String key, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : s.list("goods")) {
            String v = Store.str(g, key);
            if (!value.isEmpty() && (key.equals("goods_name") ? v.contains(value.trim()) : v.equals(value))) {
                rows.add(Store.pick(g, "id", "goods_name", "goods_describe", "pic"));
            }
        }
        return Store.paged(rows, q, 10);
    }

    /**
     * One goods for the old detail page: data {pic, describe, share_describe, price, goods_name,
     * base_id, batch_id (its newest batch), goods_assortment_id, content[]}, is_trace (it has
     * batches), deductible_price, bottom_goods = the recipes made with it; 0 when unknown.
     */
    static JsonObject getgoodsbyid(Request q, Store s) {
        String id = q.get("id");
        JsonObject g = s.find("goods", "id", id);
        JsonObject d = s.find("goods_details", "goods_id", id);
        if (g == null || d == null) {
            return Store.reply(0);
        }
        JsonObject data = Store.pick(g, "pic", "price", "goods_name");
        data.addProperty("describe", Store.str(g, "goods_describe"));
        data.addProperty("share_describe", Store.str(g, "goods_describe"));
        data.addProperty("goods_assortment_id", Store.str(g, "type_id"));
        JsonObject batch = newestBatch(s, id);
        data.addProperty("base_id", batch == null ? "" : Store.str(batch, "base_id"));
        data.addProperty("batch_id", batch == null ? "" : Store.str(batch, "batch_id"));
        data.add("content", d.get("content").deepCopy());
        JsonArray recipes = new JsonArray();
        for (JsonObject r : s.list("recipes")) {
            if (Store.str(r, "goods_id").equals(id)) {
                JsonObject o = Store.pick(r, "id", "name");
                o.addProperty("pic", Store.str(r, "bigpic"));
                recipes.add(o);
            }
        }
        JsonObject o = Store.reply(1000);
        o.addProperty("is_trace", batch != null);
        o.addProperty("deductible_price", Store.str(g, "deductible_price"));
        o.add("data", data);
        o.add("bottom_goods", recipes);
        return o;
    }

    /** Puts goods_id in uid's cart: 1000; 1030 it is there already; 0 unknown user or goods. */
    static JsonObject addCart(Request q, Store s) {
        String uid = q.get("uid");
        if (s.find("users", "uid", uid) == null || s.find("goods", "id", q.get("goods_id")) == null) {
            return Store.reply(0);
        }
        long last = 0;
        for (JsonObject c : s.list("cart")) {
            if (Store.str(c, "uid").equals(uid) && Store.str(c, "goods_id").equals(q.get("goods_id"))) {
                return Store.reply(1030);
            }
            last = Math.max(last, Long.parseLong(Store.str(c, "order_id")));
        }
        JsonObject c = new JsonObject();
        c.addProperty("order_id", String.valueOf(last + 1));
        c.addProperty("uid", uid);
        c.addProperty("goods_id", q.get("goods_id"));
        Wallet.list(s, "cart").add(c);
        return Store.reply(1000);
    }

    /** uid's cart {order_id, id, goods_name, goods_describe, pic, deductible_price, price}; 0 when empty. */
    static JsonObject selectCart(Request q, Store s) {
        JsonArray data = new JsonArray();
        for (JsonObject c : s.list("cart")) {
            if (Store.str(c, "uid").equals(q.get("uid"))) {
                JsonObject row = Store.pick(s.find("goods", "id", Store.str(c, "goods_id")), "id", "goods_name", "goods_describe", "pic", "deductible_price", "price");
                row.add("order_id", c.get("order_id"));
                data.add(row);
            }
        }
        JsonObject o = Store.reply(data.size() > 0 ? 1000 : 0);
        o.add("data", data);
        return o;
    }

    /** Takes order_id out of uid's cart: 1000; 0 no such row. */
    static JsonObject deleteCart(Request q, Store s) {
        return Store.reply(Wallet.list(s, "cart").remove(cartRow(s, q.get("uid"), q.get("order_id"))) ? 1000 : 0);
    }

    /** The row order_id of uid's cart, or null. */
    static JsonObject cartRow(Store s, String uid, String orderId) {
        for (JsonObject c : s.list("cart")) {
            if (Store.str(c, "uid").equals(uid) && Store.str(c, "order_id").equals(orderId)) {
                return c;
            }
        }
        return null;
    }
}
