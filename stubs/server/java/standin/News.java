package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Area news: channels, paged news of a channel with its banners, the life encyclopedia home. */
class News {

    static final String[] ROW = {"id", "typeid", "title", "news_type", "news_mark", "author", "describe", "pic",
            "pvtotal", "sharetotal", "add_time", "update_time", "is_jiajing", "video", "video_first_img", "andriod_url"};
    static final String[] BANNER = {"id", "picture", "is_station", "url", "news_id", "typeid", "status", "add_time", "update_time"};

    static void register(Server server) {
        server.route("News/Getlist", News::getlist);
        server.route("News/Getlistbyid", News::getlistbyid);
        server.route("Article/lifeindex", News::lifeindex);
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
                JsonObject row = Store.pick(n, ROW);
                row.addProperty("comment_amount", String.valueOf(comments(s, Store.str(n, "id"))));
                rows.add(row);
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
}
