// Stand-in for the game's server, which is not rebuilt here: it listens on the host and port of
// assets/config.json "url" and answers the two calls that the channels make, from what they send:
// POST /order/add (a new order and its payment page) and POST /login/check/<channel>/<gameId>.
// It serves HTTPS with the key store of the JSSE settings javax.net.ssl.keyStore and keyStorePassword
// (the build makes a self-signed one for localhost in target/game-server.p12).
// Start it on its own with the README's command; tests and the start example start it in-process.
package com.dalviren.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private static final String CONFIG = "src/main/assets/config.json";

    private final HttpsServer server;
    private final String url;
    private final AtomicLong orderCount = new AtomicLong();

    /** Starts the server on hostAndPort, e.g. "localhost:18080". */
    public GameServer(String hostAndPort) throws IOException, NoSuchAlgorithmException {
        url = "https://" + hostAndPort;
        String[] parts = hostAndPort.split(":");
        server = HttpsServer.create(new InetSocketAddress(parts[0], Integer.parseInt(parts[1])), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/order/add", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, addOrder(read(exchange)));
            }
        });
        server.createContext("/login/check/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange, checkLogin(exchange.getRequestURI().getPath(), read(exchange)));
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A new order for the posted order JSON; an empty answer when the body is not an order. */
    private String addOrder(String body) {
        try {
            JSONObject posted = new JSONObject(body);
            String order = posted.getString("sdkname") + "-" + posted.getString("gameId") + "-"
                    + System.currentTimeMillis() + "-" + orderCount.incrementAndGet();
            JSONObject extra = new JSONObject().put("paymentUrl", url + "/pay/" + order);
            return new JSONObject().put("order", order).put("extra", extra).toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** errcode "0" with the account built from the posted JSON; "1" when the body is not JSON. */
    private String checkLogin(String path, String body) {
        String[] parts = path.split("/"); // "", "login", "check", channel, gameId
        try {
            JSONObject posted = new JSONObject(body);
            String uid = posted.optString("uid");
            return new JSONObject()
                    .put("errcode", "0")
                    .put("errinfo", "")
                    .put("account", parts[3] + "_" + parts[4] + "_" + uid)
                    .put("sdkuuid", uid)
                    .put("token", UUID.randomUUID().toString())
                    .put("time", System.currentTimeMillis())
                    .put("extra", posted.toString())
                    .toString();
        } catch (JSONException e) {
            return "{\"errcode\":\"1\",\"errinfo\":\"login data is not JSON\"}";
        }
    }

    private static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        String config = new String(Files.readAllBytes(Paths.get(args.length > 0 ? args[0] : CONFIG)), StandardCharsets.UTF_8);
        String hostAndPort = new JSONObject(config).getString("url");
        new GameServer(hostAndPort);
        System.out.println("Game server stand-in listening on https://" + hostAndPort);
    }
}
