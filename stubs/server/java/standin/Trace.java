package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Area trace-back: farming bases and their production batches. */
class Trace {

    static void register(Server server) {
        server.route("Trace/Getbaselist", Trace::getbaselist);
    }

    /** The bases, each with its newest batch (goods_name, batch_code, nickname, abstract, pic_list, add_time), most recently updated first, paged by page/count. */
    static JsonObject getbaselist(Request q, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject base : s.list("bases")) {
            JsonObject row = Store.pick(base, "id", "name", "avatar", "pic", "content", "username", "abstract",
                    "address", "add_time", "goods_type_name");
            row.addProperty("base_name", Store.str(base, "name"));
            row.add("pic_list", new JsonArray());
            JsonObject newest = null;
            for (JsonObject b : s.list("batches")) {
                if (Store.str(b, "base_id").equals(Store.str(base, "id"))
                        && (newest == null || b.get("add_time").getAsLong() > newest.get("add_time").getAsLong())) {
                    newest = b;
                }
            }
            if (newest != null) {
                JsonObject goods = s.find("goods", "id", Store.str(newest, "goods_id"));
                row.addProperty("goods_name", goods == null ? "" : Store.str(goods, "goods_name"));
                for (String k : new String[]{"batch_code", "nickname", "abstract", "add_time", "pic_list"}) {
                    row.add(k, newest.get(k).deepCopy());
                }
            }
            rows.add(row);
        }
        rows.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        return Store.paged(rows, q, 10);
    }
}
