package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Area news: channels, paged news of a channel with its banners, search, an article with its related ones,
 * comments, collections (of any type: news_id, menu_id, life_skill_id), customer service, the life
 * encyclopedia home.
 */
class News {

    static final String[] ROW = {"id", "typeid", "title", "news_type", "news_mark", "author", "describe", "pic",
            "pvtotal", "sharetotal", "add_time", "update_time", "is_jiajing", "video", "video_first_img", "andriod_url"};
    static final String[] BANNER = {"id", "picture", "is_station", "url", "news_id", "typeid", "status", "add_time", "update_time"};

    static void register(Server server) {
        server.route("News/Getlist", News::getlist);
        server.route("News/Getlistbyid", News::getlistbyid);
        server.route("Article/lifeindex", News::lifeindex);
        server.route("News/searchnews", News::searchnews);
        server.route("News/Getdetialbyid", News::detail);
        server.route("News/Getnewscommentbyid", News::commentList);
        server.route("News/Writecomment", News::writecomment);
        server.route("Personal/commentednews", News::commentednews);
        server.route("News/iscollect", News::iscollect);
        server.route("News/mycustomerservice", News::customerservice);
    }

    /** data = [{id, type_name}] of every channel. */
    static JsonObject getlist(Request q, Store s) {
        JsonArray data = new JsonArray();
        for (JsonObject t : s.list("news_types")) {
            data.add(Store.pick(t, "id", "type_name"));
        }
        JsonObject o = Store.reply(data.size() > 0 ? 1000 : 0);
        o.add("data", data);
        return o;
    }

    /**
     * News of channel typeid (0 = recommended: every channel), newest first, paged by page/count;
     * data1 = the channel's banners (page 1 only).
     */
    static JsonObject getlistbyid(Request q, Store s) {
        String typeid = q.get("typeid");
        boolean all = typeid.isEmpty() || typeid.equals("0");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : s.list("news")) {
            if (all || Store.str(n, "typeid").equals(typeid)) {
                rows.add(row(s, n));
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        JsonObject o = Store.paged(rows, q, 10);
        JsonArray banners = new JsonArray();
        if (q.num("page", 1) == 1) {
            for (JsonObject b : s.list("banners")) {
                if (Store.str(b, "place").equals("news") && (all || Store.str(b, "typeid").equals(typeid))) {
                    banners.add(Store.pick(b, BANNER));
                }
            }
        }
        o.add("data1", banners);
        return o;
    }

    static JsonObject row(Store s, JsonObject n) {
        JsonObject row = Store.pick(n, ROW);
        row.addProperty("comment_amount", String.valueOf(comments(s, Store.str(n, "id"))));
        return row;
    }

    static int comments(Store s, String newsId) {
        int n = 0;
        for (JsonObject c : s.list("comments")) {
            if (Store.str(c, "news_id").equals(newsId)) {
                n++;
            }
        }
        return n;
    }

    /** Page 1: top (banners) and menus (recipes); every page: skills paged by 10; total = all skills. */
    static JsonObject lifeindex(Request q, Store s) {
        int page = q.num("page", 1);
        JsonArray top = new JsonArray();
        JsonArray menus = new JsonArray();
        if (page == 1) {
            for (JsonObject b : s.list("banners")) {
                if (Store.str(b, "place").equals("life")) {
                    top.add(Store.pick(b, BANNER));
                }
            }
            for (JsonObject m : s.list("recipes")) {
                menus.add(Store.pick(m, "id", "name", "bigpic"));
            }
        }
        List<JsonObject> skills = new ArrayList<>();
        for (JsonObject k : s.list("skills")) {
            skills.add(Store.pick(k, "id", "title", "litpic", "pvtotal", "describe"));
        }
        JsonArray rows = Store.page(skills, page, 10);
        JsonObject o = Store.reply(page == 1 || rows.size() > 0 ? 1000 : 0);
        o.addProperty("total", skills.size());
        o.add("top", top);
        o.add("menus", menus);
        o.add("skills", rows);
        return o;
    }

    /** News whose title holds news_name, newest first, paged by page/count (20); 0 when the page is empty. */
    static JsonObject searchnews(Request q, Store s) {
        String word = q.get("news_name").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : s.list("news")) {
            if (!word.isEmpty() && Store.str(n, "title").contains(word)) {
                rows.add(row(s, n));
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        return Store.paged(rows, q, 20);
    }

    /**
     * The article news_id with its content, pic joined by commas, share_describe and related = up to count
     * newest other articles of its channel; comment_total = its comments. 0 when there is no such article.
     */
    static JsonObject detail(Request q, Store s) {
        JsonObject n = s.find("news", "id", q.get("news_id"));
        if (n == null) {
            return Store.reply(0);
        }
        JsonObject data = n.deepCopy();
        if (n.get("pic").isJsonArray()) {
            List<String> pics = new ArrayList<>();
            n.getAsJsonArray("pic").forEach(p -> pics.add(p.getAsString()));
            data.addProperty("pic", String.join(",", pics));
        }
        data.addProperty("share_describe", Store.str(n, "describe"));
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject o : s.list("news")) {
            if (Store.str(o, "typeid").equals(Store.str(n, "typeid")) && o != n) {
                others.add(Store.pick(o, "id", "title", "add_time"));
            }
        }
        others.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        data.add("related", Store.page(others, 1, q.num("count", 0)));
        JsonObject o = Store.reply(1000);
        o.addProperty("comment_total", comments(s, Store.str(n, "id")));
        o.add("data", data);
        return o;
    }

    /** The shared page of the article id: its title and text; null when there is no such article. */
    static String page(String id, Store s) {
        JsonObject n = s.find("news", "id", id);
        if (n == null) {
            return null;
        }
        String title = Store.str(n, "title").replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html>\n<html lang=\"zh\">\n<head><meta charset=\"utf-8\"><title>" + title + "</title></head>\n<body>\n<h1>"
                + title + "</h1>\n" + Store.str(n, "content") + "\n</body>\n</html>\n";
    }

    /** Comments of news_id with their writers' nickname and avatar, newest first, paged by page/count. */
    static JsonObject commentList(Request q, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.list("comments")) {
            if (Store.str(c, "news_id").equals(q.get("news_id"))) {
                JsonObject row = Store.pick(c, "uid", "content");
                row.addProperty("time", Store.str(c, "add_time"));
                JsonObject user = s.find("users", "uid", Store.str(c, "uid"));
                if (user != null) {
                    row.add("nickname", user.get("nickname"));
                    row.add("avatar", user.get("avatar"));
                }
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return Store.paged(rows, q, 10);
    }

    /** Keeps uid's comment on news_id: 1000; 0 for an unknown user or article or an empty comment. */
    static JsonObject writecomment(Request q, Store s) {
        if (s.find("users", "uid", q.get("uid")) == null || s.find("news", "id", q.get("news_id")) == null
                || q.get("content").trim().isEmpty()) {
            return Store.reply(0);
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(s.list("comments").size() + 1));
        c.addProperty("news_id", q.get("news_id"));
        c.addProperty("uid", q.get("uid"));
        c.addProperty("content", q.get("content"));
        c.addProperty("add_time", String.valueOf(System.currentTimeMillis() / 1000));
        array(s, "comments").add(c);
        return Store.reply(1000);
    }

    /** uid's comments, newest first, paged: id = the article's id, title and title_1 = its title. */
    static JsonObject commentednews(Request q, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.list("comments")) {
            JsonObject n = s.find("news", "id", Store.str(c, "news_id"));
            if (Store.str(c, "uid").equals(q.get("uid")) && n != null) {
                JsonObject row = Store.pick(c, "content");
                row.add("id", n.get("id"));
                row.add("title", n.get("title"));
                row.add("title_1", n.get("title"));
                row.addProperty("time", Store.str(c, "add_time"));
                rows.add(row);
            }
        }
        rows.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return Store.paged(rows, q, 10);
    }

    /** The collection of uid of the item named by the request (type = its key, e.g. news_id), or null. */
    static JsonObject collected(Store s, String uid, String type, String id) {
        for (JsonObject c : s.list("collections")) {
            if (Store.str(c, "uid").equals(uid) && Store.str(c, "type").equals(type) && Store.str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** 1000 when uid has collected the item type=<key>, <key>=id; else 0. */
    static JsonObject iscollect(Request q, Store s) {
        String type = q.get("type");
        return Store.reply(collected(s, q.get("uid"), type, q.get(type)) != null ? 1000 : 0);
    }

    /** data = the customer service phone number. */
    static JsonObject customerservice(Request q, Store s) {
        JsonObject o = Store.reply(1000);
        o.add("data", s.data.get("service_phone"));
        return o;
    }

    /** The data file's list of that name, made when missing; changes to it are kept. */
    static JsonArray array(Store s, String name) {
        if (!s.data.has(name)) {
            s.data.add(name, new JsonArray());
        }
        return s.data.getAsJsonArray(name);
    }
}
