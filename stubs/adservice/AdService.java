// Stand-in for the maker's ad service at ActivityAdViewExit.HOST_URL, which cannot be had here.
// A small server on the JDK's com.sun.net.httpserver, listening on 127.0.0.1 port 80, that answers
// the app's three calls from a data file: one promoted app per line, tab-separated, as
// list (exit or interstitial), app_name, package_name, app_icon[, app_desc].
// Run on its own: java stubs/adservice/AdService.java DATAFILE
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdService {
    private final List<String[]> apps = new ArrayList<>();
    private final Map<String, Integer> clicks = new ConcurrentHashMap<>();
    private final HttpServer server;

    public AdService(Path dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile)) {
            if (!line.isBlank()) {
                apps.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/prank_adservice/getadexitnew.php",
                exchange -> reply(exchange, list("exit", form(exchange).get("packagename"))));
        server.createContext("/prank_adservice/getadinterstitial.php",
                exchange -> reply(exchange, list("interstitial", form(exchange).get("packagename"))));
        server.createContext("/prank_adservice/updatecount.php", exchange -> reply(exchange, count(form(exchange))));
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new AdService(Paths.get(args[0]));
        System.out.println("ad service stand-in on http://127.0.0.1:80/prank_adservice/");
    }

    public void stop() {
        server.stop(0);
    }

    /** Clicks counted so far on a package for an adtype. */
    public int clicks(String packageName, String adtype) {
        return clicks.getOrDefault(packageName + " " + adtype, 0);
    }

    /** The list's apps in file order, less the asking package; an entry has the fields its line holds. */
    private String list(String list, String askingPackage) {
        String[] names = {"list", "app_name", "package_name", "app_icon", "app_desc"};
        StringBuilder data = new StringBuilder();
        for (String[] app : apps) {
            if (app[0].equals(list) && !app[2].equals(askingPackage)) {
                data.append(data.length() == 0 ? "{" : ",{");
                for (int i = 1; i < app.length; i++) {
                    data.append(i == 1 ? "" : ",").append(quote(names[i])).append(':').append(quote(app[i]));
                }
                data.append('}');
            }
        }
        return data.length() == 0 ? "{\"success\":0}" : "{\"success\":1,\"data\":[" + data + "]}";
    }

    private String count(Map<String, String> form) {
        String clicked = form.get("clickedpackagename");
        String adtype = form.get("adtype");
        int count = clicks.merge(clicked + " " + adtype, 1, Integer::sum);
        System.out.println("click from " + form.get("frompackagename") + " on " + clicked + ", adtype " + adtype
                + ": " + count);
        return "{\"success\":1,\"count\":" + count + "}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
