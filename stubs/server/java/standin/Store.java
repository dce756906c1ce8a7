package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's state: the content of the data file (its lists are changed in place) and the
 * sessions. Tokens rotate: each authenticated call replaces the token by a fresh one; the old one
 * keeps working for a minute (for calls already under way), an idle token expires after
 * token_ttl seconds.
 */
class Store {

    private static class Session {
        final String uid;
        long expires;

        Session(String uid, long expires) {
            this.uid = uid;
            this.expires = expires;
        }
    }

    final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    /** SMS codes sent, by type + ":" + mobile: {code, time sent}. */
    final Map<String, String[]> codes = new HashMap<>();
    /** Uploaded pictures, by path (img/...). */
    final Map<String, byte[]> uploads = new HashMap<>();

    Store(String file) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(r, JsonObject.class);
        }
    }

    /** The objects of one list of the data file. */
    List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        JsonArray a = data.getAsJsonArray(name);
        if (a != null) {
            for (JsonElement e : a) {
                l.add(e.getAsJsonObject());
            }
        }
        return l;
    }

    /** The first object of the list whose key has the value, or null. */
    JsonObject find(String list, String key, String value) {
        for (JsonObject o : list(list)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** Starts a session: a new token for the user. */
    String login(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(uid, System.currentTimeMillis() + data.get("token_ttl").getAsLong() * 1000));
        return token;
    }

    /** The next token of the user's session, or null when the token is unknown, stale or not the user's (code 1050). */
    String renew(String uid, String token) {
        Session s = sessions.get(token);
        long now = System.currentTimeMillis();
        if (s == null || !s.uid.equals(uid) || s.expires < now) {
            return null;
        }
        s.expires = Math.min(s.expires, now + 60000);
        return login(uid);
    }

    /** The user of a live token, or null; the token stays as it is (the centerself module sends no uid and keeps its token). */
    String user(String token) {
        Session s = sessions.get(token);
        return s == null || s.expires < System.currentTimeMillis() ? null : s.uid;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static JsonObject reply(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    /** A copy of the object holding only the keys. */
    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, from.get(k).deepCopy());
            }
        }
        return o;
    }

    /** Page (from 1) of count rows; total = all rows. */
    static JsonArray page(List<JsonObject> rows, int page, int count) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(page - 1, 0) * count; i < rows.size() && i < page * count; i++) {
            a.add(rows.get(i));
        }
        return a;
    }

    /** A list reply: code 1000 with the page's rows in data, 0 when the page is empty; total = all rows. */
    static JsonObject paged(List<JsonObject> rows, Request q, int defCount) {
        JsonArray data = page(rows, q.num("page", 1), q.num("count", defCount));
        JsonObject o = reply(data.size() > 0 ? 1000 : 0);
        o.addProperty("total", rows.size());
        o.add("data", data);
        return o;
    }
}
