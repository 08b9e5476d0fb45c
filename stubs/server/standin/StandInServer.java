// Stand-in for the promotions list, update-check and vehicle-lookup servers, which can't be had
// here: the JDK's HTTP server answering from the data files in stubs/server/data.
// Run alone: java stubs/server/standin/StandInServer.java [port] (8089 by default)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StandInServer {
    private final HttpServer server;
    private final Path data;

    public StandInServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // the promotions list by table name, the update answer by package, a vehicle by number
        server.createContext("/ads", e -> answer(e, "lists", query(e, "tableName"), ".json"));
        server.createContext("/update", e -> answer(e, "update", query(e, "packName"), ".json"));
        server.createContext("/vehicle", e -> answer(e, "vehicles", query(e, "regNo").toUpperCase().replace(" ", ""), ".json"));
        server.createContext("/images/", e -> answer(e, "images", e.getRequestURI().getPath().substring(8), ""));
        server.start();
    }

    /** The address on this machine, as the app's settings take it. */
    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange, String folder, String name, String suffix) throws IOException {
        Path file = data.resolve(folder).resolve(name + suffix);
        int status = 404;
        byte[] body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        if (name.matches("[\\w.-]+") && Files.isRegularFile(file)) {
            status = 200;
            body = Files.readAllBytes(file);
        }
        if (!suffix.isEmpty()) {
            // the lists point at this server's own images
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            body = new String(body, StandardCharsets.UTF_8).replace("{{base}}", base).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", suffix.isEmpty() ? "image/png" : "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String query(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
                Paths.get("stubs/server/data"));
        System.out.println("Stand-in server at " + server.url());
    }
}
