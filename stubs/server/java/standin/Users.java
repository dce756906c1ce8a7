package standin;

import com.google.gson.JsonObject;

/** Area user/auth: log in, the profile. */
class Users {

    static void register(Server server) {
        server.route("Public/login", Users::login);
        server.route("Personal/user_info", Users::userInfo);
    }

    /** 1000 with data{uid, token, nickname, mobile, avatar, realname} and issetpwd; 1008 no such mobile; 0 wrong password. */
    static JsonObject login(Request q, Store s) {
        JsonObject user = s.find("users", "mobile", q.get("mobile"));
        if (user == null) {
            return Store.reply(1008);
        }
        if (!Store.str(user, "password").equals(q.get("password"))) {
            return Store.reply(0);
        }
        JsonObject data = Store.pick(user, "uid", "nickname", "mobile", "avatar", "realname");
        data.addProperty("token", s.login(Store.str(user, "uid")));
        JsonObject o = Store.reply(1000);
        o.add("data", data);
        o.addProperty("issetpwd", Store.str(user, "paypwd").isEmpty() ? "0" : "1");
        return o;
    }

    /** The profile of uid with a fresh token: 1000 with the address fields, 0 when no address is set; 1050 bad token. */
    static JsonObject userInfo(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        JsonObject user = s.find("users", "uid", uid);
        if (token == null || user == null) {
            return Store.reply(1050);
        }
        boolean address = !Store.str(user, "village_name").isEmpty();
        JsonObject o = Store.reply(address ? 1000 : 0);
        o.addProperty("token", token);
        o.add("data", address
                ? Store.pick(user, "uid", "avatar", "nickname", "mobile", "credit2", "gender", "village_name", "city", "area")
                : Store.pick(user, "uid", "avatar", "nickname", "mobile", "credit2", "gender"));
        return o;
    }
}
