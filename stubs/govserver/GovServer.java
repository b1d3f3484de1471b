// Stand-in for the government sign-in server behind AppConfig's baseHost (not available here).
package govserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small HTTP server on 127.0.0.1 at the port of the shipped config's baseHost. Each area adds its
 * endpoints with route(...) from its own *Routes.register(), called in start(). A handler gets the
 * request's query, form and JSON body merged; what it returns is written as JSON (a String is
 * written as it is). When the port is taken (another run on this machine), the server takes a free
 * port and sets -Dgov.baseHost, which GovLauncher applies to the config.
 */
public class GovServer {

    public interface Handler {
        Object handle(String path, JSONObject params);
    }

    private static final Map<String, Handler> sRoutes = new ConcurrentHashMap<>();
    private static HttpServer sServer;

    public static synchronized void start() {
        if (sServer != null) {
            return;
        }
        try {
            int port = URI.create(JSON.parseObject(new String(Files.readAllBytes(
                    Paths.get("src/main/assets/gov_config.json")), StandardCharsets.UTF_8))
                    .getJSONObject("global_config").getString("baseHost")).getPort();
            try {
                sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (BindException e) {
                sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                System.setProperty("gov.baseHost", "http://127.0.0.1:" + sServer.getAddress().getPort());
            }
        } catch (Exception e) {
            throw new IllegalStateException("GovServer cannot start", e);
        }
        sServer.createContext("/", GovServer::serve);
        // each area's routes (one line each):
        SsoRoutes.register();
        TesseractRoutes.register();
        LoginRoutes.register();
        sServer.start();
    }

    public static void route(String path, Handler handler) {
        sRoutes.put(path, handler);
    }

    /** The 18-character ID number with its check character (GB 11643). */
    static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static void serve(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            JSONObject params = new JSONObject();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !body.trim().isEmpty()) {
                params.putAll(JSON.parseObject(body));
            } else if (type != null && type.contains("form")) {
                parseForm(body, params);
            }
            Handler handler = sRoutes.get(path);
            int code = handler == null ? 404 : 200;
            Object result = handler == null
                    ? new JSONObject().fluentPut("success", false).fluentPut("errorMsg", "no such endpoint: " + path)
                    : handler.handle(path, params);
            byte[] out = (result instanceof String ? (String) result : JSON.toJSONString(result))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String raw, JSONObject into) throws Exception {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
