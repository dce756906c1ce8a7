package standin;

import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * Area user/auth: log in, the profile, SMS codes. SMS codes go to an outbox file (system property
 * standin.outbox, default target/sms-outbox.txt), one line per message, instead of a phone.
 */
class Users {

    private static final Random RANDOM = new Random();

    static void register(Server server) {
        server.route("Public/login", Users::login);
        server.route("Personal/user_info", Users::userInfo);
        server.route("Register/sendCode", Users::sendCode);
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
     */
    static JsonObject sendCode(Request q, Store s) {
        String mobile = q.get("mobile");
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
        return Store.reply(1000);
    }

    /** Whether code is the one last sent to mobile for type, within 5 minutes (used up by s.codes.remove). */
    static boolean isCode(Store s, String type, String mobile, String code) {
        String[] sent = s.codes.get(type + ":" + mobile);
        return sent != null && sent[0].equals(code) && System.currentTimeMillis() - Long.parseLong(sent[1]) <= 300000;
    }
}
