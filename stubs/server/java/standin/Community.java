package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Area of the oldest version's neighbours: user cards by phone, the own nickname and avatar,
 * friends (friends; requests in friend_requests, which the asked one's acknowledge accepts),
 * chats and the community posts (posts) with their pictures and comments. As in Shop, the token
 * is checked and not rotated (1010 when it is not a live one), and a given id must be its user.
 */
class Community {

    static final String HOST = "https://photo.example/";

    static void register(Server server) {
        server.route("User/read", Community::read);
        server.route("User/update", Community::update);
        server.route("Friend/list", Community::friends);
        server.route("Friend/add", Community::add);
        server.route("Friend/check", Community::check);
        server.route("Friend/acknowledge", Community::acknowledge);
        server.route("Chat/getchat", Community::chat);
        server.route("Chat/send", Community::send);
        server.route("Community/list", Community::posts);
        server.route("Community/publish", Community::publish);
        server.route("Community/comment", Community::comment);
    }

    /** The token's user, when the request's id (if it has one) is that user; else null. */
    private static String me(Request q, Store s) {
        String uid = s.user(q.get("token"));
        return uid != null && (!q.form.containsKey("id") || uid.equals(q.get("id"))) ? uid : null;
    }

    private static String nickname(Store s, String uid) {
        JsonObject u = s.find("users", "uid", uid);
        return u == null ? "" : Store.str(u, "nickname");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The card of the user of phone: data {phone, nickname, sex, face}; 0 when there is none. */
    static JsonObject read(Request q, Store s) {
        JsonObject u = s.find("users", "mobile", q.get("phone"));
        if (u == null) {
            return Store.reply(0);
        }
        JsonObject d = Store.pick(u, "nickname");
        d.addProperty("phone", Store.str(u, "mobile"));
        d.addProperty("sex", Store.str(u, "gender"));
        d.addProperty("face", Store.str(u, "avatar"));
        JsonObject o = Store.reply(1000);
        o.add("data", d);
        return o;
    }

    /**
     * New nickname (and avatar: file part face, kept under img/avatar/...): 1000 with data = the
     * avatar URL; 1008 nickname taken by another user; 0 blank nickname; 1010.
     */
    static JsonObject update(Request q, Store s) {
        String uid = me(q, s);
        if (uid == null) {
            return Store.reply(1010);
        }
        String nickname = q.get("nickname").trim();
        JsonObject other = s.find("users", "nickname", nickname);
        if (nickname.isEmpty() || other != null && !Store.str(other, "uid").equals(uid)) {
            return Store.reply(nickname.isEmpty() ? 0 : 1008);
        }
        JsonObject user = s.find("users", "uid", uid);
        user.addProperty("nickname", nickname);
        byte[] face = q.files.get("face");
        if (face != null && face.length > 0) {
            String path = "img/avatar/" + uid + "-" + (s.uploads.size() + 1) + ".jpg";
            s.uploads.put(path, face);
            user.addProperty("avatar", "https://avatar.example/" + path);
        }
        JsonObject o = Store.reply(1000);
        o.addProperty("data", Store.str(user, "avatar"));
        return o;
    }

    private static boolean friends(Store s, String a, String b) {
        for (JsonObject f : s.list("friends")) {
            if (Store.str(f, "uid").equals(a) && Store.str(f, "fid").equals(b)
                    || Store.str(f, "uid").equals(b) && Store.str(f, "fid").equals(a)) {
                return true;
            }
        }
        return false;
    }

    /** The user id's friends: data = [{id, nickname, face}]; 1010. */
    static JsonObject friends(Request q, Store s) {
        String uid = me(q, s);
        if (uid == null) {
            return Store.reply(1010);
        }
        JsonArray data = new JsonArray();
        for (JsonObject u : s.list("users")) {
            if (friends(s, uid, Store.str(u, "uid"))) {
                JsonObject o = Store.pick(u, "nickname");
                o.addProperty("id", Store.str(u, "uid"));
                o.addProperty("face", Store.str(u, "avatar"));
                data.add(o);
            }
        }
        return Shop.list(data);
    }

    /**
     * Asks the user of phone to be the token's user's friend: 1000 asked; 1001 friends already;
     * 1002 oneself; 1004 no such user; 1005 not a mobile number; 1010.
     */
    static JsonObject add(Request q, Store s) {
        String uid = me(q, s);
        String phone = q.get("phone");
        JsonObject to = s.find("users", "mobile", phone);
        int code = uid == null ? 1010 : !phone.matches("1\\d{10}") ? 1005 : to == null ? 1004
                : Store.str(to, "uid").equals(uid) ? 1002 : friends(s, uid, Store.str(to, "uid")) ? 1001 : 1000;
        if (code == 1000 && requests(s, Store.str(to, "uid")).stream().noneMatch(r -> Store.str(r, "from").equals(uid))) {
            JsonObject r = new JsonObject();
            r.addProperty("from", uid);
            r.addProperty("to", Store.str(to, "uid"));
            s.data.getAsJsonArray("friend_requests").add(r);
        }
        return Store.reply(code);
    }

    private static List<JsonObject> requests(Store s, String to) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : s.list("friend_requests")) {
            if (Store.str(r, "to").equals(to)) {
                l.add(r);
            }
        }
        return l;
    }

    /** 1000 when someone asked the token's user to be friends, else 0; 1010. */
    static JsonObject check(Request q, Store s) {
        String uid = me(q, s);
        return Store.reply(uid == null ? 1010 : requests(s, uid).isEmpty() ? 0 : 1000);
    }

    /** Accepts every request to the token's user (they become friends): 1000; 0 none; 1010. */
    static JsonObject acknowledge(Request q, Store s) {
        String uid = me(q, s);
        if (uid == null) {
            return Store.reply(1010);
        }
        List<JsonObject> asked = requests(s, uid);
        for (JsonObject r : asked) {
            s.data.getAsJsonArray("friend_requests").remove(r);
            if (!friends(s, uid, Store.str(r, "from"))) {
                JsonObject f = new JsonObject();
                f.addProperty("uid", Store.str(r, "from"));
                f.addProperty("fid", uid);
                s.data.getAsJsonArray("friends").add(f);
            }
        }
        return Store.reply(asked.isEmpty() ? 0 : 1000);
    }

    /** The messages between id and fid, oldest first (sort "bottom": the newest at the bottom): data = [{mid, content}]; 1010. */
    static JsonObject chat(Request q, Store s) {
        String uid = me(q, s);
        if (uid == null) {
            return Store.reply(1010);
        }
        String fid = q.get("fid");
        JsonArray data = new JsonArray();
        for (JsonObject m : s.list("chats")) {
            String from = Store.str(m, "from");
            String to = Store.str(m, "to");
            if (from.equals(uid) && to.equals(fid) || from.equals(fid) && to.equals(uid)) {
                JsonObject o = Store.pick(m, "content", "time");
                o.addProperty("mid", from);
                data.add(o);
            }
        }
        return Shop.list(data);
    }

    /** Sends content from id to the friend fid: 1000; 0 blank; 1003 not friends; 1010. */
    static JsonObject send(Request q, Store s) {
        String uid = me(q, s);
        String fid = q.get("fid");
        int code = uid == null ? 1010 : q.get("content").trim().isEmpty() ? 0 : !friends(s, uid, fid) ? 1003 : 1000;
        if (code == 1000) {
            JsonObject m = new JsonObject();
            m.addProperty("from", uid);
            m.addProperty("to", fid);
            m.addProperty("content", q.get("content"));
            m.addProperty("time", now());
            s.data.getAsJsonArray("chats").add(m);
        }
        return Store.reply(code);
    }

    /**
     * Every post, newest first: {id, content, mid, pic (paths under host, comma separated), name,
     * face, time, click, like [{mid, name}], comments [{mid, name, content}], host}.
     */
    static JsonObject posts(Request q, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : s.list("posts")) {
            JsonObject o = Store.pick(p, "id", "content", "mid", "pic", "time", "click", "comments");
            JsonObject u = s.find("users", "uid", Store.str(p, "mid"));
            o.addProperty("name", Store.str(u, "nickname"));
            o.addProperty("face", Store.str(u, "avatar"));
            o.addProperty("host", HOST);
            JsonArray likes = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("like")) {
                JsonObject l = new JsonObject();
                l.addProperty("mid", e.getAsString());
                l.addProperty("name", nickname(s, e.getAsString()));
                likes.add(l);
            }
            o.add("like", likes);
            for (JsonElement c : o.getAsJsonArray("comments")) {
                c.getAsJsonObject().addProperty("name", nickname(s, Store.str(c.getAsJsonObject(), "mid")));
            }
            rows.add(0, o);
        }
        return Shop.list(Store.page(rows, 1, rows.size()));
    }

    /** A new post of id with content and the pictures litpic[] (kept under img/post/...): 1000; 0 blank; 1010. */
    static JsonObject publish(Request q, Store s) {
        String uid = me(q, s);
        if (uid == null || q.get("content").trim().isEmpty()) {
            return Store.reply(uid == null ? 1010 : 0);
        }
        JsonArray posts = s.data.getAsJsonArray("posts");
        String id = String.valueOf(posts.size() + 1);
        List<String> pics = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : q.files.entrySet()) {
            if (f.getKey().startsWith("litpic[]")) {
                String path = "img/post/" + id + "-" + (pics.size() + 1) + ".jpg";
                s.uploads.put(path, f.getValue());
                pics.add(path);
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("mid", uid);
        p.addProperty("content", q.get("content"));
        p.addProperty("pic", String.join(",", pics));
        p.addProperty("time", now());
        p.addProperty("click", "0");
        p.add("like", new JsonArray());
        p.add("comments", new JsonArray());
        posts.add(p);
        return Store.reply(1000);
    }

    /** id comments on the post cid: 1000; 0 no such post or blank content; 1010. */
    static JsonObject comment(Request q, Store s) {
        String uid = me(q, s);
        JsonObject p = s.find("posts", "id", q.get("cid"));
        if (uid == null || p == null || q.get("content").trim().isEmpty()) {
            return Store.reply(uid == null ? 1010 : 0);
        }
        JsonObject c = new JsonObject();
        c.addProperty("mid", uid);
        c.addProperty("content", q.get("content"));
        p.getAsJsonArray("comments").add(c);
        return Store.reply(1000);
    }
}
