package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's backend (shared/notes/endpoints.md). Answers every host on
 * https://127.0.0.1:443 and http://127.0.0.1:80; only the path counts. The areas register their
 * paths in main; /img/... paths answer an uploaded picture or a small generated PNG, /apk/... the
 * package of a listed app version, the shared news pages an article, ....html paths a page of PAGES.
 * Args (or system properties standin.keystore, standin.password, standin.data): keystore password data.json
 */
public class Server implements HttpHandler {

    interface Endpoint {
        JsonObject answer(Request q, Store s);
    }

    /** The static pages (agreements, privacy policy), by path; the build starts the server in the project's directory. */
    static final File PAGES = new File("stubs/server/pages");

    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Store store;

    Server(Store store) {
        this.store = store;
    }

    void route(String path, Endpoint e) {
        routes.put(path, e);
    }

    public static void main(String[] args) throws Exception {
        String keystore = arg(args, 0, "standin.keystore");
        String password = arg(args, 1, "standin.password");
        Server server = new Server(new Store(arg(args, 2, "standin.data")));
        Upgrade.register(server);
        Addresses.register(server);
        News.register(server);
        Trace.register(server);
        Goods.register(server);
        Users.register(server);
        Wallet.register(server);
        Life.register(server);
        Places.register(server);
        Shop.register(server);
        Community.register(server);
        Orders.register(server);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            ks.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer s : new HttpServer[]{https, http}) {
            s.createContext("/", server);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("standin: listening on 127.0.0.1:443 and :80");
    }

    private static String arg(String[] args, int i, String property) {
        return args.length > i ? args[i] : System.getProperty(property);
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        try {
            Request q = new Request(x);
            if (q.path.startsWith("img/")) {
                byte[] upload;
                synchronized (store) {
                    upload = store.uploads.get(q.path);
                }
                send(x, 200, upload != null ? "image/jpeg" : "image/png", upload != null ? upload : png(q.path));
                return;
            }
            byte[] apk = q.path.startsWith("apk/") ? Upgrade.apk(q.path, store) : null;
            if (apk != null) {
                send(x, 200, "application/vnd.android.package-archive", apk);
                return;
            }
            if (q.path.equals("sharePage/news_detail.html") || q.path.equals("sharePage/newsDetail.html")) {
                String html;
                synchronized (store) {
                    html = News.page(q.get("id"), store);
                }
                send(x, html != null ? 200 : 404, "text/html;charset=utf-8", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            File page = new File(PAGES, q.path);
            if (q.path.endsWith(".html") && page.isFile()) {
                send(x, 200, "text/html;charset=utf-8", Files.readAllBytes(page.toPath()));
                return;
            }
            Endpoint e = routes.get(q.path);
            if (e == null) {
                System.out.println("standin: no route for " + x.getRequestURI());
                send(x, 404, "text/plain", "no route".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply;
            synchronized (store) {
                reply = e.answer(q, store);
            }
            System.out.println("standin: " + q.path + " " + q.form + " -> " + reply.get("code"));
            send(x, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(ex).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 240x160 picture in one colour taken from the path, so that different pictures differ. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.9f)));
        g.fillRect(0, 0, 240, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
