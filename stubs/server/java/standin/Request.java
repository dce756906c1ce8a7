package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One call: its path (without leading "/" and any "/index.php" prefix) and its form fields. */
class Request {

    final String path;
    final Map<String, String> form = new LinkedHashMap<>();

    Request(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath();
        if (p.startsWith("/index.php")) {
            p = p.substring("/index.php".length());
        }
        path = p.replaceAll("^/+|/+$", "");
        parse(x.getRequestURI().getRawQuery());
        parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private void parse(String s) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String name = i < 0 ? pair : pair.substring(0, i);
            form.put(URLDecoder.decode(name, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** The field's value, "" when absent. */
    String get(String name) {
        String v = form.get(name);
        return v == null ? "" : v;
    }

    int num(String name, int def) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
