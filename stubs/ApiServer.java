/*
 * A stand-in for the site's app API server, on http://localhost:8765/: it answers ApplicationService's
 * paths for the site ids in sites.properties beside it (404 for any other site), and serves the ad
 * images that file names. Run from the project's root: java stubs/ApiServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class ApiServer {
    static final Path DIR = Path.of("stubs");

    public static void main(String[] args) throws IOException {
        String data = Files.readString(DIR.resolve("sites.properties"));
        Properties sites = new Properties();
        sites.load(new StringReader(data));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/app/advertise", exchange -> answer(exchange, sites.getProperty(siteId(exchange) + ".advertise")));
        server.createContext("/app/version", exchange -> answer(exchange, sites.getProperty(siteId(exchange) + ".version")));
        server.createContext("/images/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = DIR.resolve(path.substring("/images/".length()));
            boolean named = data.contains(path) && Files.isRegularFile(file);
            send(exchange, named ? 200 : 404, "image/png", named ? Files.readAllBytes(file) : new byte[0]);
        });
        server.start();
        System.out.println("API stub on http://localhost:8765/");
    }

    static String siteId(HttpExchange exchange) {
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("site_id=")) {
                return pair.substring("site_id=".length());
            }
        }
        return "";
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        send(exchange, json == null ? 404 : 200, "application/json",
                (json == null ? "{}" : json).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
