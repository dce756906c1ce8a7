package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Area map: stand-in for AMap's POI search service (host restsdk.amap.com, called by the served AMap
 * search library), in the JSON of AMap's web service; the places are the data file's "villages".
 */
class Places {

    static void register(Server server) {
        server.route("v3/place/around", Places::around);
        server.route("v3/place/text", Places::text);
    }

    /** Places of the types and keywords within radius metres of location ("lng,lat"), nearest first, with distance. */
    static JsonObject around(Request q, Store s) {
        double[] at = lngLat(q.get("location"));
        int radius = q.num("radius", 3000);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : matching(q, s)) {
            long d = Math.round(metres(at, lngLat(Store.str(p, "location"))));
            if (d <= radius) {
                p.addProperty("distance", String.valueOf(d));
                rows.add(p);
            }
        }
        rows.sort(Comparator.comparingLong(p -> p.get("distance").getAsLong()));
        return answer(rows, q);
    }

    /** Places of the types and keywords; with citylimit=true only those of city. */
    static JsonObject text(Request q, Store s) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : matching(q, s)) {
            if (!q.get("citylimit").equals("true") || Store.str(p, "cityname").equals(q.get("city"))) {
                rows.add(p);
            }
        }
        return answer(rows, q);
    }

    /** Copies of the places whose typecode is of types (e.g. 120000 = 12xxxx) and whose name, address or district holds a keyword. */
    private static List<JsonObject> matching(Request q, Store s) {
        String type = q.get("types").replaceAll("(00)+$", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : s.list("villages")) {
            String text = Store.str(p, "name") + Store.str(p, "address") + Store.str(p, "adname");
            boolean keyword = q.get("keywords").isEmpty();
            for (String k : q.get("keywords").split("\\|")) {
                keyword |= !k.isEmpty() && text.contains(k);
            }
            if (keyword && Store.str(p, "typecode").startsWith(type)) {
                rows.add(p.deepCopy());
            }
        }
        return rows;
    }

    /** status 1, count = all rows, pois = page (from 1) of offset rows. */
    private static JsonObject answer(List<JsonObject> rows, Request q) {
        JsonArray pois = Store.page(rows, q.num("page", 1), q.num("offset", 20));
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("info", "OK");
        o.addProperty("infocode", "10000");
        o.addProperty("count", String.valueOf(rows.size()));
        o.add("pois", pois);
        return o;
    }

    private static double[] lngLat(String location) {
        String[] p = location.split(",");
        return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
    }

    /** Great-circle distance in metres. */
    private static double metres(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]);
        double la2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
