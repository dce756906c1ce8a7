package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Area upgrade/app: splash and guide pictures, the newest app version. */
class Upgrade {

    static void register(Server server) {
        server.route("Index/firstpage", Upgrade::firstpage);
        server.route("Index/thenpage", Upgrade::thenpage);
        server.route("Index/updateapp", Upgrade::updateapp);
    }

    /** The guide pages of a first start: data = [picture URL, ...]. */
    static JsonObject firstpage(Request q, Store s) {
        JsonArray pages = s.data.getAsJsonObject("splash").getAsJsonArray("guide");
        JsonObject o = Store.reply(pages.size() > 0 ? 1000 : 0);
        o.add("data", pages.deepCopy());
        return o;
    }

    /** The splash picture of later starts: data = one picture URL. */
    static JsonObject thenpage(Request q, Store s) {
        String picture = Store.str(s.data.getAsJsonObject("splash"), "start");
        JsonObject o = Store.reply(picture.isEmpty() ? 0 : 1000);
        o.addProperty("data", picture);
        return o;
    }

    /** data = [the version with the highest version_code]. */
    static JsonObject updateapp(Request q, Store s) {
        JsonObject newest = null;
        for (JsonObject v : s.list("versions")) {
            if (newest == null || v.get("version_code").getAsInt() > newest.get("version_code").getAsInt()) {
                newest = v;
            }
        }
        JsonObject o = Store.reply(newest == null ? 0 : 1000);
        JsonArray data = new JsonArray();
        if (newest != null) {
            data.add(Store.pick(newest, "version_code", "version_name", "app_name", "update_count", "version_add"));
        }
        o.add("data", data);
        return o;
    }
}
