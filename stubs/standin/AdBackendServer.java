// Stand-in for the ad backend (config, criteria, sdk check, report URLs), not the real servers: a small
// JDK HttpServer on a free loopback port for runs and tests, pointed at by -Dfenvezo.poly.server.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Serves the poly config file it is given at /api/v1/adm/Appoptimal, answers the criteria check
 * from the slot's optional "criteriaId" (none: 404) and the sdk check from the dsp's optional
 * "checkCode" (default 0), serves /ad.png as a solid image of imageWidth x imageHeight, and
 * records every other GET (the reports, query decoded) for a run to read.
 */
public class AdBackendServer {
    private final HttpServer server;
    private final Path configFile;
    private final List<String> requests = new ArrayList<>();
    public volatile int imageWidth = 64;
    public volatile int imageHeight = 64;

    public AdBackendServer(Path configFile) throws IOException {
        this.configFile = configFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (Exception e) {
                    send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
                }
            }
        });
        server.start();
    }

    /** The base URL to set as the system property fenvezo.poly.server. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Every recorded GET (path and query), in arrival order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The first recorded GET containing the text, or null. */
    public synchronized String findRequest(String text) {
        for (String request : requests) {
            if (request.contains(text)) {
                return request;
            }
        }
        return null;
    }

    /** Waits up to timeoutMs for a recorded GET containing the text; returns it, or null. */
    public String awaitRequest(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        String request;
        while ((request = findRequest(text)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        return request;
    }

    private void answer(HttpExchange exchange) throws Exception {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        Map<String, String> query = parseQuery(rawQuery);
        if (path.equals("/ad.png")) {
            BufferedImage image = new BufferedImage(imageWidth, imageHeight, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x1E88E5));
            g.fillRect(0, 0, imageWidth, imageHeight);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, png.toByteArray(), "image/png");
            return;
        }
        String decodedQuery = exchange.getRequestURI().getQuery();
        synchronized (this) {
            requests.add(decodedQuery == null ? path : path + "?" + decodedQuery);
        }
        String config = new String(Files.readAllBytes(configFile), StandardCharsets.UTF_8);
        if (path.equals("/api/v1/adm/Appoptimal")) {
            send(exchange, 200, config.getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (path.equals("/sdkcriteriacheck.shtml")) {
            JSONObject slot = findSlot(config, query.get("slotId"));
            if (slot == null || !slot.has("criteriaId")) {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            JSONObject json = new JSONObject().put("criteriaId", slot.getInt("criteriaId"))
                    .put("sdkSearchId", UUID.randomUUID().toString().replace("-", ""));
            send(exchange, 200, json.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } else if (path.equals("/sdkcheck.shtml")) {
            int code = 0;
            JSONObject slot = findSlot(config, query.get("slotId"));
            JSONArray dsps = slot == null ? null : slot.optJSONArray("dsps");
            for (int i = 0; dsps != null && i < dsps.length(); i++) {
                if (dsps.getJSONObject(i).optString("dspId").equals(query.get("dspId"))) {
                    code = dsps.getJSONObject(i).optInt("checkCode", 0);
                }
            }
            send(exchange, 200, new JSONObject().put("code", code).toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } else {
            send(exchange, 200, new byte[0], "text/plain");
        }
    }

    private static JSONObject findSlot(String config, String slotId) throws Exception {
        JSONArray slots = new JSONObject(config).getJSONObject("result").getJSONObject("config").getJSONArray("slots");
        for (int i = 0; i < slots.length(); i++) {
            if (slots.getJSONObject(i).optString("slotId").equals(slotId)) {
                return slots.getJSONObject(i);
            }
        }
        return null;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }
}
