package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Area trace-back: farming bases and their production batches. */
class Trace {

    static void register(Server server) {
        server.route("Trace/Getbaselist", Trace::getbaselist);
        server.route("Trace/Getallbase", Trace::getallbase);
        server.route("Trace/Getnewfeed1", Trace::getnewfeed1);
        server.route("Trace/Getfeedbygoodsid", Trace::getfeedbygoodsid);
        server.route("Trace/Newgetbatch", Trace::newgetbatch);
        server.route("Trace/Newgetallfeed", Trace::newgetallfeed);
        server.route("Trace/Newgetgoodstrace", Trace::newgetgoodstrace);
        server.route("Trace/Getnewfeed", Trace::getnewfeed);
        server.route("Trace/Getbatch", Trace::getbatch);
        server.route("Trace/Getallfeed", Trace::getallfeed);
        server.route("Trace/Getgoodstrace", Trace::newgetgoodstrace);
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

    /** Every base {id, name, pic, content}, paged by page/count. */
    static JsonObject getallbase(Request q, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject base : s.list("bases")) {
            rows.add(Store.pick(base, "id", "name", "pic", "content"));
        }
        return Store.paged(rows, q, 10);
    }

    /** The batches of base_id (and of goods_id when given), newest first. */
    static List<JsonObject> batches(Store s, String baseId, String goodsId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : s.list("batches")) {
            if ((baseId.isEmpty() || Store.str(b, "base_id").equals(baseId))
                    && (goodsId.isEmpty() || Store.str(b, "goods_id").equals(goodsId))) {
                rows.add(b);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        return rows;
    }

    /** The feeding records {abstract, video, add_time, pic_list} of the batches, newest first. */
    static List<JsonObject> feeds(Store s, List<JsonObject> batches) {
        List<String> ids = new ArrayList<>();
        for (JsonObject b : batches) {
            ids.add(Store.str(b, "batch_id"));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : s.list("feeds")) {
            if (ids.contains(Store.str(f, "batch_id"))) {
                rows.add(Store.pick(f, "abstract", "video", "add_time", "pic_list"));
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        return rows;
    }

    /**
     * A base's page: data{content, piclist, goods_name = its goods [{id, goods_name}], goods_id = the goods
     * of its newest batch, feeding_log = that goods' records paged by page/count}, total = all of them; 0 for an unknown base.
     */
    static JsonObject getnewfeed1(Request q, Store s) {
        JsonObject base = s.find("bases", "id", q.get("base_id"));
        if (base == null) {
            return Store.reply(0);
        }
        List<JsonObject> all = batches(s, q.get("base_id"), "");
        JsonArray goodsNames = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject b : all) {
            String id = Store.str(b, "goods_id");
            JsonObject goods = s.find("goods", "id", id);
            if (!seen.contains(id) && goods != null) {
                seen.add(id);
                goodsNames.add(Store.pick(goods, "id", "goods_name"));
            }
        }
        String goodsId = seen.isEmpty() ? "" : seen.get(0);
        List<JsonObject> log = feeds(s, batches(s, q.get("base_id"), goodsId));
        JsonObject data = Store.pick(base, "content", "piclist");
        data.addProperty("goods_id", goodsId);
        data.add("goods_name", goodsNames);
        data.add("feeding_log", seen.isEmpty() ? new JsonArray() : Store.page(log, q.num("page", 1), q.num("count", 10)));
        JsonObject o = Store.reply(1000);
        o.addProperty("total", log.size());
        o.add("data", data);
        return o;
    }

    /** The records of goods_id at base_id, newest first, paged by page/count. */
    static JsonObject getfeedbygoodsid(Request q, Store s) {
        if (q.get("goods_id").isEmpty()) {
            return Store.reply(0);
        }
        return Store.paged(feeds(s, batches(s, q.get("base_id"), q.get("goods_id"))), q, 10);
    }

    /** The batches {batch_id, batch_code, add_time} of goods_id at base_id, newest first. */
    static JsonObject newgetbatch(Request q, Store s) {
        JsonArray data = new JsonArray();
        if (!q.get("base_id").isEmpty() && !q.get("goods_id").isEmpty()) {
            for (JsonObject b : batches(s, q.get("base_id"), q.get("goods_id"))) {
                data.add(Store.pick(b, "batch_id", "batch_code", "add_time"));
            }
        }
        JsonObject o = Store.reply(data.size() > 0 ? 1000 : 0);
        o.add("data", data);
        return o;
    }

    /** The records of batch_id (of goods_id at base_id), newest first, paged by page/count. */
    static JsonObject newgetallfeed(Request q, Store s) {
        List<JsonObject> batch = new ArrayList<>();
        for (JsonObject b : batches(s, q.get("base_id"), q.get("goods_id"))) {
            if (Store.str(b, "batch_id").equals(q.get("batch_id"))) {
                batch.add(b);
            }
        }
        return Store.paged(feeds(s, batch), q, 3);
    }

    /** The trace records of goods_id, newest batch first: the batch, its base, its newest record; 0 when it has none. */
    static JsonObject newgetgoodstrace(Request q, Store s) {
        JsonObject goods = s.find("goods", "id", q.get("goods_id"));
        JsonArray data = new JsonArray();
        for (JsonObject b : goods == null ? new ArrayList<JsonObject>() : batches(s, "", q.get("goods_id"))) {
            JsonObject base = s.find("bases", "id", Store.str(b, "base_id"));
            JsonObject row = Store.pick(b, "batch_id", "batch_code", "base_id", "add_time", "abstract", "video", "pic_list", "qualifications");
            row.addProperty("id", Store.str(b, "batch_id"));
            row.addProperty("base_member", Store.str(b, "nickname"));
            row.addProperty("goods_name", Store.str(goods, "goods_name"));
            for (String k : new String[]{"name", "address", "pic"}) {
                row.addProperty(k, Store.str(base, k));
            }
            data.add(row);
        }
        JsonObject o = Store.reply(data.size() > 0 ? 1000 : 0);
        o.add("data", data);
        return o;
    }

    /** The batches of base_id whose goods are of the type goods_type_id (old screens), newest first. */
    static List<JsonObject> batchesOfType(Store s, String baseId, String typeId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : batches(s, baseId, "")) {
            JsonObject goods = s.find("goods", "id", Store.str(b, "goods_id"));
            if (!baseId.isEmpty() && goods != null && Store.str(goods, "type_id").equals(typeId)) {
                rows.add(b);
            }
        }
        return rows;
    }

    /** The records {abstract, video, pic_list, batch_code} of base_id's goods of type goods_type_id, newest first; 0 when none. */
    static JsonObject getnewfeed(Request q, Store s) {
        JsonArray data = new JsonArray();
        for (JsonObject b : batchesOfType(s, q.get("base_id"), q.get("goods_type_id"))) {
            for (JsonObject f : feeds(s, Collections.singletonList(b))) {
                f.addProperty("batch_code", Store.str(b, "batch_code"));
                data.add(f);
            }
        }
        JsonObject o = Store.reply(data.size() > 0 ? 1000 : 0);
        o.add("data", data);
        return o;
    }

    /** The batches {batch_id, batch_code, add_time} of base_id's goods of type goods_type_id, newest first. */
    static JsonObject getbatch(Request q, Store s) {
        JsonArray data = new JsonArray();
        for (JsonObject b : batchesOfType(s, q.get("base_id"), q.get("goods_type_id"))) {
            data.add(Store.pick(b, "batch_id", "batch_code", "add_time"));
        }
        JsonObject o = Store.reply(data.size() > 0 ? 1000 : 0);
        o.add("data", data);
        return o;
    }

    /** The records of batch_id (a batch of base_id's goods of type goods_type_id), newest first, paged by page/count. */
    static JsonObject getallfeed(Request q, Store s) {
        List<JsonObject> batch = new ArrayList<>();
        for (JsonObject b : batchesOfType(s, q.get("base_id"), q.get("goods_type_id"))) {
            if (Store.str(b, "batch_id").equals(q.get("batch_id"))) {
                batch.add(b);
            }
        }
        return Store.paged(feeds(s, batch), q, 3);
    }
}
