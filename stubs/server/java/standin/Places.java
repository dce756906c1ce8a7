package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Area map: stand-in for AMap's POI search and driving route services (host restsdk.amap.com,
 * called by the served AMap search library), in the JSON of AMap's web service; the places are the
 * data file's "villages", a route is drawn in straight lines.
 */
class Places {

    static void register(Server server) {
        server.route("v3/place/around", Places::around);
        server.route("v3/place/text", Places::text);
        server.route("v3/direction/driving", Places::driving);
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
        JsonObject o = ok();
        o.addProperty("count", String.valueOf(rows.size()));
        o.add("pois", pois);
        return o;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "1");
        o.addProperty("info", "OK");
        o.addProperty("infocode", "10000");
        return o;
    }

    /**
     * One driving path from origin to destination ("lng,lat"): east or west first, then north or
     * south, each a straight step; distances in metres, durations in seconds at 30 km/h.
     */
    static JsonObject driving(Request q, Store s) {
        double[] from = lngLat(q.get("origin"));
        double[] to = lngLat(q.get("destination"));
        double[] corner = {to[0], from[1]};
        JsonArray steps = new JsonArray();
        long distance = step(steps, from, corner, to[0] > from[0] ? "东" : "西") + step(steps, corner, to, to[1] > from[1] ? "北" : "南");
        JsonObject path = new JsonObject();
        path.addProperty("distance", String.valueOf(distance));
        path.addProperty("duration", String.valueOf(Math.round(distance / SPEED)));
        path.addProperty("strategy", "速度最快");
        path.add("steps", steps);
        JsonArray paths = new JsonArray();
        paths.add(path);
        JsonObject route = new JsonObject();
        route.addProperty("origin", q.get("origin"));
        route.addProperty("destination", q.get("destination"));
        route.add("paths", paths);
        JsonObject o = ok();
        o.addProperty("count", "1");
        o.add("route", route);
        return o;
    }

    /** 30 km/h in metres per second. */
    private static final double SPEED = 30 / 3.6;

    /** Adds the straight step from a to b, heading 东/西/南/北, unless a and b are one point; its metres. */
    private static long step(JsonArray steps, double[] a, double[] b, String heading) {
        long d = Math.round(metres(a, b));
        if (d > 0) {
            JsonObject step = new JsonObject();
            step.addProperty("instruction", "向" + heading + "行驶" + d + "米");
            step.addProperty("orientation", heading);
            step.addProperty("distance", String.valueOf(d));
            step.addProperty("duration", String.valueOf(Math.round(d / SPEED)));
            step.addProperty("polyline", a[0] + "," + a[1] + ";" + b[0] + "," + b[1]);
            steps.add(step);
        }
        return d;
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
