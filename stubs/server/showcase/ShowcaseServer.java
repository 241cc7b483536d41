// Stand-in for the showcase server: serves /api/showcase?from=&to= from a JSON file and .../thumb.jpg.
// A showcase answer holds the groups from the first up to "to", as the client merges each answer as the showcase so far.
package showcase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Every GET path ending in /thumb.jpg gets the same thumb.jpg from beside the data file, whatever
 * landscape it names. Any other request, including a non-GET one, gets a 404 with no body, since
 * reply sends length -1 for an empty body. A "to" past the last group is clamped by Math.min, and
 * a missing "to" returns every group.
 */
public class ShowcaseServer {
    private final File dataFile;
    private final HttpServer server;

    /** Binds 127.0.0.1:port (0 = any free port); call start() to serve. */
    public ShowcaseServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean get = "GET".equals(exchange.getRequestMethod());
        if (get && path.equals("/api/showcase")) {
            reply(exchange, 200, "application/json; charset=utf-8", showcase(exchange.getRequestURI().getQuery()));
        } else if (get && path.endsWith("/thumb.jpg")) {
            File thumb = new File(dataFile.getAbsoluteFile().getParentFile(), "thumb.jpg");
            reply(exchange, 200, "image/jpeg", Files.readAllBytes(thumb.toPath()));
        } else {
            reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** Reads the data file anew and keeps the groups from the first up to index "to" (exclusive); "from" is not used. */
    private byte[] showcase(String query) throws IOException {
        JsonObject showcase = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray groups = showcase.getAsJsonArray("groups");
        int to = groups.size();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("to=")) to = Integer.parseInt(pair.substring(3));
        }
        JsonArray part = new JsonArray();
        for (int i = 0; i < Math.min(to, groups.size()); i++) part.add(groups.get(i));
        showcase.add("groups", part);
        return showcase.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataFile = new File(args.length > 1 ? args[1] : "stubs/server/showcase.json");
        ShowcaseServer server = new ShowcaseServer(dataFile, port);
        server.start();
        String base = "http://127.0.0.1:" + server.getPort() + "/";
        System.out.println("-Dshowcase.url=" + base + "api/ -Dlandscape.server.url=" + base);
    }
}
