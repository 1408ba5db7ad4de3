// Stands in for: the io.draveza analytics upload server (ApiEndpoints.apiBaseUrl and
// partnerBaseUrl). In memory, any key. Session open answers the Strategy fields UploadWorker
// reads, /g the screenshot configuration; session data and uploads are kept as received.
package stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DravezaUploadServer {

    /** One request: its path, the key and session (null when the path has none), and its body parts. */
    public static final class Received {
        public final String path, key, session;
        public final Map<String, byte[]> parts;

        Received(String path, String key, String session, Map<String, byte[]> parts) {
            this.path = path;
            this.key = key;
            this.session = session;
            this.parts = parts;
        }
    }

    private static final Pattern PATH = Pattern.compile("/v2/a/([^/]+)(?:/s/[^/]+/([^/]+)(/c)?|/(g|v|o|i|ss))");
    private static final List<Received> received = new ArrayList<>();

    public static void start() throws Exception {
        LocalHttps.serve("api.service.example", DravezaUploadServer::handle);
        LocalHttps.serve("apis.partner.example", DravezaUploadServer::handle);
    }

    /** The requests of the session; null gives those without one (screenshots, icon, config). */
    public static synchronized List<Received> received(String session) {
        List<Received> list = new ArrayList<>();
        for (Received r : received) if (Objects.equals(session, r.session)) list.add(r);
        return list;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher m = PATH.matcher(path);
        if (!m.matches() || !"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 404, "{}");
            return;
        }
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, byte[]> parts = type.startsWith("multipart/form-data") ? multipart(body, type) : new LinkedHashMap<>();
        if (parts.isEmpty()) parts.put("body", body);
        synchronized (DravezaUploadServer.class) {
            received.add(new Received(path, m.group(1), m.group(2), parts));
        }
        if (m.group(2) != null && m.group(3) == null) {
            // transport mode 0 (no hold), and 'o' (any network) for each upload kind
            reply(exchange, 200, "{\"syncTime\":" + System.currentTimeMillis()
                    + ",\"transportConst\":{\"t\":0,\"v\":0},\"transportMethod\":{\"d\":\"ooo\"}}");
        } else if ("g".equals(m.group(4))) {
            reply(exchange, 200, "{\"method\":0,\"take\":0,\"screenList\":[],\"screenObjectList\":[]}");
        } else {
            reply(exchange, 200, "{}");
        }
    }

    /** Parts by their form field name. */
    private static Map<String, byte[]> multipart(byte[] body, String type) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        for (String[] part : LocalHttps.multipart(body, type)) {
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part[0]);
            if (name.find()) parts.put(name.group(1), part[1].getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
