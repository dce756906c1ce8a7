package standin;

import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Random;

/**
 * Area user/auth: log in, register and reset the password with SMS codes, the profile, change the
 * password or the phone; the old profile edit, account merge and community check. SMS codes go to an outbox file (system property standin.outbox, default
 * target/sms-outbox.txt), one line per message, instead of a phone.
 */
class Users {

    static final String[] EDIT = {"nickname", "gender", "village_uid", "village_name", "village_detail", "village_xy",
            "province", "city", "area"};
    private static final Random RANDOM = new Random();

    static void register(Server server) {
        server.route("Public/login", Users::login);
        server.route("Personal/user_info", Users::userInfo);
        server.route("Register/sendCode", Users::sendCode);
        server.route("Public/register", Users::register);
        server.route("Public/resetpassword", Users::resetPassword);
        server.route("Personal/user_edit", Users::userEdit);
        server.route("Personal/Editmsg", Users::editmsg);
        server.route("Public/Membermergedata", Users::merge);
        server.route("Village/Issetvillage", Users::issetvillage);
        server.route("Personal/Editloginpwd", Users::editLoginPassword);
        server.route("Public/Editmobile", Users::editMobile);
        server.route("Grzx/Getmembermsg", Users::memberMsg);
        server.route("Grzx/Setmembermsg", Users::setMemberMsg);
        server.route("Grzx/Setmemberface", Users::setMemberFace);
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
                ? Store.pick(user, "uid", "avatar", "nickname", "mobile", "credit2", "gender", "village_name", "city", "area", "card_number")
                : Store.pick(user, "uid", "avatar", "nickname", "mobile", "credit2", "gender", "card_number"));
        return o;
    }

    /**
     * Sends a 6-digit code of type register|forget|change to mobile: 1000; 1002 not a mobile number;
     * 1001 already registered (register, change); 1003 not registered (forget); 1006 again within a minute.
     * The centerself module sends the number as phone and checks the code itself: that reply has it in data.
     */
    static JsonObject sendCode(Request q, Store s) {
        boolean phone = q.form.containsKey("phone");
        String mobile = q.get(phone ? "phone" : "mobile");
        String type = q.get("type");
        if (!mobile.matches("1\\d{10}")) {
            return Store.reply(1002);
        }
        boolean registered = s.find("users", "mobile", mobile) != null;
        if (registered && !type.equals("forget")) {
            return Store.reply(1001);
        }
        if (!registered && type.equals("forget")) {
            return Store.reply(1003);
        }
        String[] last = s.codes.get(type + ":" + mobile);
        long now = System.currentTimeMillis();
        if (last != null && now - Long.parseLong(last[1]) < 60000) {
            return Store.reply(1006);
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        s.codes.put(type + ":" + mobile, new String[]{code, String.valueOf(now)});
        try (Writer w = new OutputStreamWriter(new FileOutputStream(
                System.getProperty("standin.outbox", "target/sms-outbox.txt"), true), StandardCharsets.UTF_8)) {
            w.write(mobile + " " + type + " 【慧生活】您的验证码是" + code + "，5分钟内有效。\n");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject o = Store.reply(1000);
        if (phone) {
            o.addProperty("data", code);
        }
        return o;
    }

    /** Whether code is the one last sent to mobile for type, within 5 minutes (used up by s.codes.remove). */
    static boolean isCode(Store s, String type, String mobile, String code) {
        String[] sent = s.codes.get(type + ":" + mobile);
        return sent != null && sent[0].equals(code) && System.currentTimeMillis() - Long.parseLong(sent[1]) <= 300000;
    }

    /** A new account, logged in: 1000 with data like login's; 1001 mobile taken; 1007 wrong code. */
    static JsonObject register(Request q, Store s) {
        String mobile = q.get("mobile");
        if (s.find("users", "mobile", mobile) != null) {
            return Store.reply(1001);
        }
        if (!isCode(s, "register", mobile, q.get("code"))) {
            return Store.reply(1007);
        }
        s.codes.remove("register:" + mobile);
        JsonObject user = new JsonObject();
        user.addProperty("uid", String.valueOf(s.list("users").size() + 1));
        user.addProperty("mobile", mobile);
        user.addProperty("password", q.get("password"));
        user.addProperty("nickname", "慧生活" + mobile.substring(7));
        user.addProperty("realname", "");
        user.addProperty("avatar", "https://avatar.example/img/avatar/default.png");
        user.addProperty("gender", "0");
        user.addProperty("credit2", "0.00");
        user.addProperty("paypwd", "");
        for (String k : new String[]{"province", "city", "area", "village_name"}) {
            user.addProperty(k, "");
        }
        s.data.getAsJsonArray("users").add(user);
        JsonObject data = Store.pick(user, "uid", "nickname", "mobile", "avatar", "realname");
        data.addProperty("token", s.login(Store.str(user, "uid")));
        JsonObject o = Store.reply(1000);
        o.add("data", data);
        return o;
    }

    /** A new login password by SMS code (type forget): 1000; 1007 wrong code; 1011 same as the old one. */
    static JsonObject resetPassword(Request q, Store s) {
        String mobile = q.get("mobile");
        JsonObject user = s.find("users", "mobile", mobile);
        if (user == null || !isCode(s, "forget", mobile, q.get("code"))) {
            return Store.reply(1007);
        }
        if (Store.str(user, "password").equals(q.get("password"))) {
            return Store.reply(1011);
        }
        s.codes.remove("forget:" + mobile);
        user.addProperty("password", q.get("password"));
        return Store.reply(1000);
    }

    /** A reply with the session's next token, or 1050 (with an empty token) when uid/token are stale. */
    static JsonObject renewed(Request q, Store s, int code) {
        String token = s.renew(q.get("uid"), q.get("token"));
        JsonObject o = Store.reply(token == null ? 1050 : code);
        o.addProperty("token", token == null ? "" : token);
        return o;
    }

    /**
     * Changes the given profile fields (form), or the avatar (multipart file "avatar", kept and served
     * under img/avatar/...): 1000 with token (and avatar); 0 with token when nothing was given; 1050.
     */
    static JsonObject userEdit(Request q, Store s) {
        JsonObject user = s.find("users", "uid", q.get("uid"));
        byte[] avatar = q.files.get("avatar");
        boolean change = avatar != null && avatar.length > 0;
        for (String k : EDIT) {
            change |= q.form.containsKey(k);
        }
        JsonObject o = renewed(q, s, change ? 1000 : 0);
        if (user == null || o.get("code").getAsInt() != 1000) {
            return o;
        }
        for (String k : EDIT) {
            if (q.form.containsKey(k)) {
                user.addProperty(k, q.get(k));
            }
        }
        if (avatar != null && avatar.length > 0) {
            o.addProperty("avatar", saveAvatar(s, user, avatar));
        }
        return o;
    }

    /** Keeps the picture as the user's avatar, served under img/avatar/...; gives its URL. */
    private static String saveAvatar(Store s, JsonObject user, byte[] avatar) {
        String path = "img/avatar/" + Store.str(user, "uid") + "-" + (s.uploads.size() + 1) + ".jpg";
        s.uploads.put(path, avatar);
        user.addProperty("avatar", "https://avatar.example/" + path);
        return Store.str(user, "avatar");
    }

    /**
     * The old profile edit (multipart): a new nickname and/or avatar file: 1000 with data = the
     * next token (and avatar); 1024 nothing new given; 1050 stale token.
     */
    static JsonObject editmsg(Request q, Store s) {
        JsonObject user = s.find("users", "uid", q.get("uid"));
        String token = s.renew(q.get("uid"), q.get("token"));
        if (token == null || user == null) {
            return Store.reply(1050);
        }
        byte[] avatar = q.files.get("avatar");
        String nickname = q.get("nickname").trim();
        boolean name = !nickname.isEmpty() && !nickname.equals(Store.str(user, "nickname"));
        JsonObject o = Store.reply(name || avatar != null && avatar.length > 0 ? 1000 : 1024);
        o.addProperty("data", token);
        if (name) {
            user.addProperty("nickname", nickname);
        }
        if (avatar != null && avatar.length > 0) {
            o.addProperty("avatar", saveAvatar(s, user, avatar));
        }
        return o;
    }

    /** The account uid's data is kept under: 1000 with data = its uid (here always itself); 0 unknown uid. */
    static JsonObject merge(Request q, Store s) {
        JsonObject user = s.find("users", "uid", q.get("uid"));
        JsonObject o = Store.reply(user == null ? 0 : 1000);
        o.addProperty("data", user == null ? "" : Store.str(user, "uid"));
        return o;
    }

    /** Has the user a community address (Personal/Address)? 1000 yes, 0 no, with the next token; 1050 stale token. */
    static JsonObject issetvillage(Request q, Store s) {
        return renewed(q, s, s.find("addresses", "uid", q.get("uid")) == null ? 0 : 1000);
    }

    /** 1000 new password set; 1033 wrong old password; 1050. Every reply has token. */
    static JsonObject editLoginPassword(Request q, Store s) {
        JsonObject user = s.find("users", "uid", q.get("uid"));
        boolean right = user != null && Store.str(user, "password").equals(q.get("oldpwd"));
        JsonObject o = renewed(q, s, right ? 1000 : 1033);
        if (o.get("code").getAsInt() == 1000) {
            user.addProperty("password", q.get("newpwd"));
        }
        return o;
    }

    /**
     * Moves the account from oldmobile to newmobile: 1000; 1007 wrong code of the old number (type
     * forget); 1008 wrong code of the new number (type change); 1001 new number taken; 1050.
     */
    static JsonObject editMobile(Request q, Store s) {
        JsonObject user = s.find("users", "uid", q.get("uid"));
        String newmobile = q.get("newmobile");
        int code = user == null || !Store.str(user, "mobile").equals(q.get("oldmobile")) ? 0
                : s.find("users", "mobile", newmobile) != null ? 1001
                : !isCode(s, "forget", q.get("oldmobile"), q.get("oldcode")) ? 1007
                : !isCode(s, "change", newmobile, q.get("newcode")) ? 1008 : 1000;
        JsonObject o = renewed(q, s, code);
        if (o.get("code").getAsInt() == 1000) {
            s.codes.remove("forget:" + q.get("oldmobile"));
            s.codes.remove("change:" + newmobile);
            user.addProperty("mobile", newmobile);
        }
        return o;
    }

    /** The user of the centerself module's token (kept, not rotated), or null. */
    private static JsonObject member(Request q, Store s) {
        String uid = s.user(q.get("token"));
        return uid == null ? null : s.find("users", "uid", uid);
    }

    /** The centerself profile: 1000 with data{nickname, phone (the mobile), face (the avatar)}; 1010 stale token. */
    static JsonObject memberMsg(Request q, Store s) {
        JsonObject user = member(q, s);
        if (user == null) {
            return Store.reply(1010);
        }
        JsonObject data = Store.pick(user, "nickname");
        data.add("phone", user.get("mobile"));
        data.add("face", user.get("avatar"));
        JsonObject o = Store.reply(1000);
        o.add("data", data);
        return o;
    }

    /** A new nickname (the phone changes only by SMS codes, Public/Editmobile): 1000; 0 empty nickname; 1010. */
    static JsonObject setMemberMsg(Request q, Store s) {
        JsonObject user = member(q, s);
        if (user == null) {
            return Store.reply(1010);
        }
        String nickname = q.get("nickname").trim();
        if (nickname.isEmpty()) {
            return Store.reply(0);
        }
        user.addProperty("nickname", nickname);
        return Store.reply(1000);
    }

    /** A new avatar, the picture in Base64 (imgDatas), kept like Personal/user_edit's: 1000; 0 no picture; 1010. */
    static JsonObject setMemberFace(Request q, Store s) {
        JsonObject user = member(q, s);
        if (user == null) {
            return Store.reply(1010);
        }
        byte[] face;
        try {
            face = Base64.getMimeDecoder().decode(q.get("imgDatas"));
        } catch (IllegalArgumentException e) {
            face = new byte[0];
        }
        if (face.length == 0) {
            return Store.reply(0);
        }
        saveAvatar(s, user, face);
        return Store.reply(1000);
    }
}
