package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Area goods/orders: the mall home. */
class Goods {

    static void register(Server server) {
        server.route("Index/newindex", Goods::newindex);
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
}
