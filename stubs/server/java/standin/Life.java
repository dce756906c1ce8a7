package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** Area recipes & collections, and the life skills: recipes, skill articles, search, a user's collections. */
class Life {

    /** What a collection can hold: the request field, its list, the mark get_collection gives it. */
    static final String[][] KINDS = {{"menu_id", "recipes", ""}, {"life_skill_id", "skills", "2"}, {"news_id", "news", "1"}};

    static void register(Server server) {
        server.route("Collection/getcollection", Life::getcollection);
        server.route("Collection/delcollection", Life::delcollection);
        server.route("Menu/menuindex", Life::menuindex);
        server.route("Menu/get_menu", Life::getMenu);
        server.route("Menu/menu_search", Life::menuSearch);
        server.route("Menu/check_collect", Life::checkCollect);
        server.route("Menu/getMenuSort", Life::menuSort);
        server.route("Menu/hotMenu", Life::hotMenu);
        server.route("Menu/getMenu", Life::oldMenu);
        server.route("Article/search", Life::search);
        server.route("Article/get_listskill", Life::listskill);
        server.route("Article/get_skill", Life::getSkill);
        server.route("Article/getskill", Life::getSkill);
        server.route("Collection/collection", Life::collection);
        server.route("Collection/get_collection", Life::getCollection);
        server.route("Collection/del_collection", Life::delCollection);
    }

    static boolean collected(Store s, String uid, String type, String id) {
        for (JsonObject c : s.list("collections")) {
            if (Store.str(c, "uid").equals(uid) && Store.str(c, "type").equals(type) && Store.str(c, "id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** A recipe row {id, name, pic, describe, collect} for uid. */
    static JsonObject menuRow(Store s, JsonObject m, String uid) {
        JsonObject row = Store.pick(m, "id", "name", "describe");
        row.addProperty("pic", Store.str(m, "bigpic"));
        row.addProperty("collect", collected(s, uid, "menu_id", Store.str(m, "id")) ? "1" : "0");
        return row;
    }

    static boolean matches(String key, JsonObject o, String... fields) {
        for (String f : fields) {
            if (!key.isEmpty() && Store.str(o, f).contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** data = every recipe {id, name, bigpic} (page 1); more = the recipes for uid paged by 10; total = all recipes. */
    static JsonObject menuindex(Request q, Store s) {
        JsonArray top = new JsonArray();
        List<JsonObject> more = new ArrayList<>();
        for (JsonObject m : s.list("recipes")) {
            top.add(Store.pick(m, "id", "name", "bigpic"));
            more.add(menuRow(s, m, q.get("uid")));
        }
        JsonArray rows = Store.page(more, q.num("page", 1), 10);
        JsonObject o = Store.reply(rows.size() > 0 ? 1000 : 0);
        o.addProperty("total", more.size());
        o.add("data", q.num("page", 1) == 1 ? top : new JsonArray());
        o.add("more", rows);
        return o;
    }

    /** One recipe with its goods {id, goods_name, pic, price, net_content, goods_assortment_id} and the other recipes; 0 unknown. */
    static JsonObject getMenu(Request q, Store s) {
        JsonObject m = s.find("recipes", "id", q.get("menu_id"));
        if (m == null) {
            return Store.reply(0);
        }
        JsonObject data = Store.pick(m, "id", "name", "share_describe", "main_ingredient", "accessories", "cooking_steps");
        data.addProperty("pic", Store.str(m, "bigpic"));
        JsonArray goods = new JsonArray();
        JsonObject g = s.find("goods", "id", Store.str(m, "goods_id"));
        if (g != null) {
            JsonObject row = Store.pick(g, "id", "goods_name", "pic", "price", "net_content");
            row.addProperty("goods_assortment_id", Store.str(g, "type_id"));
            goods.add(row);
        }
        JsonArray more = new JsonArray();
        for (JsonObject other : s.list("recipes")) {
            if (other != m) {
                more.add(menuRow(s, other, q.get("uid")));
            }
        }
        JsonObject o = Store.reply(1000);
        o.add("data", data);
        o.add("goods", goods);
        o.add("more", more);
        return o;
    }

    /** The recipes whose name or description holds key_word, paged by 10. */
    static JsonObject menuSearch(Request q, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.list("recipes")) {
            if (matches(q.get("key_word"), m, "name", "describe")) {
                rows.add(menuRow(s, m, q.get("uid")));
            }
        }
        return Store.paged(rows, q, 10);
    }

    /** data{menu = matching recipes, skill = matching skills}; 0 when nothing matches. */
    static JsonObject search(Request q, Store s) {
        JsonArray menu = new JsonArray();
        for (JsonObject m : s.list("recipes")) {
            if (matches(q.get("key_word"), m, "name", "describe")) {
                menu.add(menuRow(s, m, q.get("uid")));
            }
        }
        JsonArray skill = new JsonArray();
        for (JsonObject k : s.list("skills")) {
            if (matches(q.get("key_word"), k, "title", "describe")) {
                skill.add(Store.pick(k, "id", "title", "pvtotal", "describe", "litpic"));
            }
        }
        JsonObject o = Store.reply(menu.size() + skill.size() > 0 ? 1000 : 0);
        JsonObject data = new JsonObject();
        data.add("menu", menu);
        data.add("skill", skill);
        o.add("data", data);
        return o;
    }

    /** top = the skills marked top {id, title, bigpic} (page 1); data = the skills paged by 10. */
    static JsonObject listskill(Request q, Store s) {
        JsonArray top = new JsonArray();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : s.list("skills")) {
            JsonObject row = Store.pick(k, "id", "title", "litpic", "describe", "pvtotal");
            row.addProperty("bigpic", Store.str(k, "litpic"));
            rows.add(row);
            if (k.get("top").getAsBoolean() && q.num("page", 1) == 1) {
                top.add(Store.pick(row, "id", "title", "bigpic"));
            }
        }
        JsonObject o = Store.paged(rows, q, 10);
        o.add("top", top);
        return o;
    }

    /** One skill, read once more: data{id, title, litpic, describe, content, share_describe, related = the other skills}. */
    static JsonObject getSkill(Request q, Store s) {
        JsonObject k = s.find("skills", "id", q.get("skill_id"));
        if (k == null) {
            return Store.reply(0);
        }
        k.addProperty("pvtotal", String.valueOf(k.get("pvtotal").getAsInt() + 1));
        JsonObject data = Store.pick(k, "id", "title", "litpic", "describe", "content", "pvtotal");
        data.addProperty("share_describe", Store.str(k, "describe"));
        JsonArray related = new JsonArray();
        for (JsonObject other : s.list("skills")) {
            if (other != k) {
                related.add(Store.pick(other, "id", "title"));
            }
        }
        data.add("related", related);
        JsonObject o = Store.reply(1000);
        o.add("data", data);
        return o;
    }

    /** 1000 when uid has collected the item named by type (menu_id or life_skill_id), else 0. */
    static JsonObject checkCollect(Request q, Store s) {
        String type = q.get("type");
        return Store.reply(!type.isEmpty() && collected(s, q.get("uid"), type, q.get(type)) ? 1000 : 0);
    }

    /** Collects (1000) or uncollects (1020) the recipe, skill or news item sent; data = the next token; 1050 stale token; 0 unknown item. */
    static JsonObject collection(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        for (String[] kind : KINDS) {
            String id = q.get(kind[0]);
            if (!id.isEmpty() && s.find(kind[1], "id", id) != null) {
                JsonObject o;
                if (collected(s, uid, kind[0], id)) {
                    remove(s, uid, kind[0], Arrays.asList(id));
                    o = Store.reply(1020);
                } else {
                    JsonObject c = new JsonObject();
                    c.addProperty("uid", uid);
                    c.addProperty("type", kind[0]);
                    c.addProperty("id", id);
                    c.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
                    s.data.getAsJsonArray("collections").add(c);
                    o = Store.reply(1000);
                }
                o.addProperty("data", token);
                return o;
            }
        }
        JsonObject o = Store.reply(0);
        o.addProperty("token", token);
        return o;
    }

    static void remove(Store s, String uid, String type, List<String> ids) {
        for (Iterator<JsonElement> it = s.data.getAsJsonArray("collections").iterator(); it.hasNext(); ) {
            JsonObject c = it.next().getAsJsonObject();
            if (Store.str(c, "uid").equals(uid) && Store.str(c, "type").equals(type) && ids.contains(Store.str(c, "id"))) {
                it.remove();
            }
        }
    }

    /** uid's collections, newest first: menu = recipes {id, name, bigpic}; data = news (mark 1) and skills (mark 2) {id, title, litpic, describe, mark}. */
    static JsonObject getCollection(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        JsonArray menu = new JsonArray();
        JsonArray data = new JsonArray();
        List<JsonObject> all = s.list("collections");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject c = all.get(i);
            String type = Store.str(c, "type");
            if (!Store.str(c, "uid").equals(uid)) {
                continue;
            }
            for (String[] kind : KINDS) {
                JsonObject item = kind[0].equals(type) ? s.find(kind[1], "id", Store.str(c, "id")) : null;
                if (item == null) {
                    continue;
                }
                if (kind[2].isEmpty()) {
                    menu.add(Store.pick(item, "id", "name", "bigpic"));
                } else {
                    JsonObject row = Store.pick(item, "id", "title", "describe");
                    JsonElement pic = item.has("litpic") ? item.get("litpic") : item.get("pic");
                    row.add("litpic", pic.isJsonArray() ? pic.getAsJsonArray().get(0) : pic);
                    row.addProperty("mark", kind[2]);
                    data.add(row);
                }
            }
        }
        JsonObject o = Store.reply(1000);
        o.addProperty("token", token);
        o.add("menu", menu);
        o.add("data", data);
        return o;
    }

    /** Removes uid's collections listed in menu, skill and news (comma-separated ids); 1000 with the next token, 1050 stale token. */
    static JsonObject delCollection(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        remove(s, uid, "menu_id", Arrays.asList(q.get("menu").split(",")));
        remove(s, uid, "life_skill_id", Arrays.asList(q.get("skill").split(",")));
        remove(s, uid, "news_id", Arrays.asList(q.get("news").split(",")));
        JsonObject o = Store.reply(1000);
        o.addProperty("token", token);
        return o;
    }

    /**
     * The old tabs' list: uid's collections of one type (menu_id, life_skill_id, news_id), newest
     * first, paged by page/count: recipes {id, name, pic, describe, reads, add_time}, skills {id,
     * title, litpic, pvtotal, add_time}, news rows; 0 when the page is empty, 1050 stale token.
     */
    static JsonObject getcollection(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        String type = q.get("type");
        List<JsonObject> rows = new ArrayList<>();
        String list = null;
        for (String[] kind : KINDS) {
            list = kind[0].equals(type) ? kind[1] : list;
        }
        List<JsonObject> all = s.list("collections");
        for (int i = all.size() - 1; list != null && i >= 0; i--) {
            JsonObject c = all.get(i);
            JsonObject item = s.find(list, "id", Store.str(c, "id"));
            if (!Store.str(c, "uid").equals(uid) || !Store.str(c, "type").equals(type) || item == null) {
                continue;
            }
            if (type.equals("news_id")) {
                rows.add(News.row(s, item));
                continue;
            }
            JsonObject row = Store.pick(item, "id", "name", "describe", "reads", "title", "litpic", "pvtotal");
            if (item.has("bigpic")) {
                row.add("pic", item.get("bigpic"));
            }
            row.add("add_time", c.get("add_time"));
            rows.add(row);
        }
        JsonObject o = Store.paged(rows, q, 10);
        o.addProperty("token", token);
        return o;
    }

    /** Removes uid's collection id of type: 1000, 0 when it isn't collected; data = the next token; 1050 stale token. */
    static JsonObject delcollection(Request q, Store s) {
        String uid = q.get("uid");
        String token = s.renew(uid, q.get("token"));
        if (token == null) {
            return Store.reply(1050);
        }
        JsonObject o = Store.reply(collected(s, uid, q.get("type"), q.get("id")) ? 1000 : 0);
        remove(s, uid, q.get("type"), Arrays.asList(q.get("id")));
        o.addProperty("data", token);
        return o;
    }

    /** The recipes of sort typeid (all when empty) {id, name, describe, pic, score}, best rated first. */
    static List<JsonObject> byScore(Store s, String typeid) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : s.list("recipes")) {
            if (typeid.isEmpty() || Store.str(m, "sort_id").equals(typeid)) {
                JsonObject row = Store.pick(m, "id", "name", "describe", "score");
                row.addProperty("pic", Store.str(m, "bigpic"));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
        return rows;
    }

    /** The recipe sorts {id, name}. */
    static JsonObject menuSort(Request q, Store s) {
        JsonArray data = new JsonArray();
        s.list("menu_sorts").forEach(data::add);
        JsonObject o = Store.reply(data.size() > 0 ? 1000 : 0);
        o.add("data", data);
        return o;
    }

    /** The recipes of sort typeid (all when not given), best rated first, paged by page/count. */
    static JsonObject hotMenu(Request q, Store s) {
        return Store.paged(byScore(s, q.get("typeid")), q, 10);
    }

    /**
     * One recipe for the old detail page: data {name, pic, share_describe, content = its step
     * pictures, goods {id, goods_name, pic}, menus = the other recipes {id, name, pic}}; 0 unknown.
     */
    static JsonObject oldMenu(Request q, Store s) {
        JsonObject m = s.find("recipes", "id", q.get("menu_id"));
        if (m == null) {
            return Store.reply(0);
        }
        JsonObject data = Store.pick(m, "name", "share_describe");
        data.addProperty("pic", Store.str(m, "bigpic"));
        JsonArray content = new JsonArray();
        for (JsonElement step : m.getAsJsonArray("cooking_steps")) {
            content.add(step.getAsJsonArray().get(1));
        }
        data.add("content", content);
        JsonArray goods = new JsonArray();
        JsonObject g = s.find("goods", "id", Store.str(m, "goods_id"));
        if (g != null) {
            goods.add(Store.pick(g, "id", "goods_name", "pic"));
        }
        data.add("goods", goods);
        JsonArray menus = new JsonArray();
        for (JsonObject other : s.list("recipes")) {
            if (other != m) {
                JsonObject row = Store.pick(other, "id", "name");
                row.addProperty("pic", Store.str(other, "bigpic"));
                menus.add(row);
            }
        }
        data.add("menus", menus);
        JsonObject o = Store.reply(1000);
        o.add("data", data);
        return o;
    }
}
