package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Area upgrade/app: splash and guide pictures, the newest app version and its package, the
 * "about us" text, what a push notification's flag points to.
 */
class Upgrade {

    static void register(Server server) {
        server.route("Index/firstpage", Upgrade::firstpage);
        server.route("Index/thenpage", Upgrade::thenpage);
        server.route("Index/updateapp", Upgrade::updateapp);
        server.route("Index/checkupdate", Upgrade::checkupdate);
        server.route("Grzx/aboutus", Upgrade::aboutus);
    }

    private static JsonObject newest(Store s) {
        JsonObject newest = null;
        for (JsonObject v : s.list("versions")) {
            if (newest == null || v.get("version_code").getAsInt() > newest.get("version_code").getAsInt()) {
                newest = v;
            }
        }
        return newest;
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
        JsonObject newest = newest(s);
        JsonObject o = Store.reply(newest == null ? 0 : 1000);
        JsonArray data = new JsonArray();
        if (newest != null) {
            data.add(Store.pick(newest, "version_code", "version_name", "app_name", "update_count", "version_add"));
        }
        o.add("data", data);
        return o;
    }

    /**
     * The oldest screens' check (type 1 = Android). Their request names no version; they ship in
     * the package of version code 25 (the code the app's own checks compare with), so update = 1
     * when a newer version is listed, with its download, description and coerce (1 = required).
     */
    static JsonObject checkupdate(Request q, Store s) {
        JsonObject newest = newest(s);
        JsonObject o = new JsonObject();
        boolean update = q.get("type").equals("1") && newest != null && newest.get("version_code").getAsInt() > 25;
        o.addProperty("update", update ? 1 : 0);
        if (update) {
            o.addProperty("download", Store.str(newest, "version_add"));
            o.addProperty("description", Store.str(newest, "update_count"));
            o.addProperty("coerce", Store.str(newest, "coerce").equals("1") ? 1 : 0);
        }
        return o;
    }

    /** The package of the version whose version_add ends with the path: a zip holding version.txt (its version_name); null for no such version. */
    static byte[] apk(String path, Store s) throws IOException {
        String name;
        synchronized (s) {
            JsonObject v = null;
            for (JsonObject w : s.list("versions")) {
                if (Store.str(w, "version_add").endsWith("/" + path)) {
                    v = w;
                }
            }
            if (v == null) {
                return null;
            }
            name = Store.str(v, "version_name");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(name.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** The "about us" text: data. */
    static JsonObject aboutus(Request q, Store s) {
        JsonObject o = Store.reply(1000);
        o.addProperty("data", Store.str(s.data, "about_us"));
        return o;
    }
}
