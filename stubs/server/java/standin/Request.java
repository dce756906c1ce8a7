package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One call: its path (without leading "/" and any "/index.php" prefix), its form fields and uploaded files. */
class Request {

    final String path;
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private static final Pattern NAME = Pattern.compile("; name=\"([^\"]*)\"");

    Request(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath().replaceAll("^/+", "/");
        if (p.startsWith("/index.php")) {
            p = p.substring("/index.php".length());
        }
        path = p.replaceAll("^/+|/+$", "");
        parse(x.getRequestURI().getRawQuery());
        byte[] body = x.getRequestBody().readAllBytes();
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9));
        } else {
            parse(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The parts of a multipart body: fields go to form, files (parts with a filename) to files. */
    private void multipart(byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) {
                String key = name.group(1);
                for (int i = 2; files.containsKey(key); i++) {
                    key = name.group(1) + i; // several files of one name (litpic[]): litpic[], litpic[]2, ...
                }
                files.put(key, value);
            } else {
                form.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        }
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
