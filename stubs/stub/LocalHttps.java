// Stands in for: the HTTPS front of every placeholder *.example server the code names. One
// server on port 443 of this machine (the JVM hosts file points the names here, see
// stubs/local-hosts.sh), and its plain HTTP twin on port 80 for the http:// URLs; each
// replacement server registers the host names it answers.
package stub;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.SSLContext;

public final class LocalHttps {
    private static final Map<String, HttpHandler> hosts = new ConcurrentHashMap<>();
    private static HttpsServer server;

    /** Starts the server on first use; its certificate comes from -Djavax.net.ssl.keyStore. */
    public static synchronized void serve(String host, HttpHandler handler) throws IOException, GeneralSecurityException {
        hosts.put(host, handler);
        if (server != null) return;
        HttpHandler dispatch = exchange -> {
            String name = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            HttpHandler h = hosts.get(name);
            if (h != null) {
                h.handle(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        };
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", dispatch);
        server.start();
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        plain.createContext("/", dispatch);
        plain.start();
    }

    /** A multipart/form-data body's parts in order, each its header block and its content as ISO-8859-1 text. */
    public static List<String[]> multipart(byte[] body, String type) {
        List<String[]> parts = new ArrayList<>();
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        String sep = "\r\n--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (int at = text.indexOf(sep), next; at >= 0 && (next = text.indexOf(sep, at + sep.length())) >= 0; at = next) {
            String part = text.substring(at + sep.length() + 2, next);
            int split = part.indexOf("\r\n\r\n");
            parts.add(new String[]{part.substring(0, split), part.substring(split + 4)});
        }
        return parts;
    }
}
