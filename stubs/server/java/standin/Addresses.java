package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Area community delivery addresses (the old user centre): the communities one can deliver to
 * (the villages of the data file), a user's addresses, adding and deleting one. Every call is
 * authenticated and rotates the token.
 */
class Addresses {

    static void register(Server server) {
        server.route("Village/Getvillage", Addresses::villages);
        server.route("Personal/Getaddress", Addresses::addresses);
        server.route("Personal/Address", Addresses::add);
        server.route("Personal/Deladdress", Addresses::delete);
    }

    private static JsonObject reply(int code, String token) {
        JsonObject o = Store.reply(code);
        o.addProperty("token", token);
        return o;
    }

    private static JsonArray list(Store s) {
        if (!s.data.has("addresses")) {
            s.data.add("addresses", new JsonArray());
        }
        return s.data.getAsJsonArray("addresses");
    }

    /** data = every community {id, village_name}; 1050 stale token. */
    static JsonObject villages(Request q, Store s) {
        String token = s.renew(q.get("uid"), q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        JsonArray data = new JsonArray();
        for (JsonObject v : s.list("villages")) {
            JsonObject row = Store.pick(v, "id");
            row.add("village_name", v.get("name"));
            data.add(row);
        }
        JsonObject o = reply(data.size() > 0 ? 1000 : 0, token);
        o.add("data", data);
        return o;
    }

    /** data = the user's addresses {id, username, mobile, village_name, village_detail}, oldest first; 0 none; 1050 stale token. */
    static JsonObject addresses(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        JsonArray data = new JsonArray();
        for (JsonObject a : s.list("addresses")) {
            if (Store.str(a, "uid").equals(uid)) {
                JsonObject village = s.find("villages", "id", Store.str(a, "village_id"));
                JsonObject row = Store.pick(a, "id", "username", "mobile");
                row.add("village_name", village.get("name"));
                row.addProperty("village_detail", Store.str(village, "cityname") + Store.str(village, "adname") + Store.str(village, "address"));
                data.add(row);
            }
        }
        JsonObject o = reply(data.size() > 0 ? 1000 : 0, token);
        o.add("data", data);
        return o;
    }

    /**
     * Adds the address (username, mobile, village_id): 1000; 1035 (msg) unknown community; 1034
     * (msg) the user has this address already; 0 no name or not an 11-digit mobile; 1050 stale token.
     */
    static JsonObject add(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        if (q.get("username").trim().isEmpty() || !q.get("mobile").matches("1\\d{10}")) {
            return reply(0, token);
        }
        if (s.find("villages", "id", q.get("village_id")) == null) {
            JsonObject o = reply(1035, token);
            o.addProperty("msg", "该小区暂未开通配送");
            return o;
        }
        int last = 0;
        for (JsonObject a : s.list("addresses")) {
            if (Store.str(a, "uid").equals(uid) && Store.str(a, "village_id").equals(q.get("village_id"))
                    && Store.str(a, "username").equals(q.get("username")) && Store.str(a, "mobile").equals(q.get("mobile"))) {
                JsonObject o = reply(1034, token);
                o.addProperty("msg", "该地址已添加");
                return o;
            }
            last = Math.max(last, Integer.parseInt(Store.str(a, "id")));
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(last + 1));
        a.addProperty("uid", uid);
        for (String k : new String[]{"username", "mobile", "village_id"}) {
            a.addProperty(k, q.get(k));
        }
        list(s).add(a);
        return reply(1000, token);
    }

    /** Deletes the user's address id: 1000; 0 not the user's; 1050 stale token. */
    static JsonObject delete(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        List<JsonObject> keep = new ArrayList<>();
        for (JsonObject a : s.list("addresses")) {
            if (!(Store.str(a, "uid").equals(uid) && Store.str(a, "id").equals(q.get("id")))) {
                keep.add(a);
            }
        }
        if (keep.size() == s.list("addresses").size()) {
            return reply(0, token);
        }
        JsonArray a = new JsonArray();
        keep.forEach(a::add);
        s.data.add("addresses", a);
        return reply(1000, token);
    }
}
