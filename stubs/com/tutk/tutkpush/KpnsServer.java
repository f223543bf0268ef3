package com.tutk.tutkpush;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the notification server (KPNS) on 127.0.0.1: /tpns?cmd=client registers a client's
 * token, cmd=mapping maps a camera UID to a registered client, cmd=rm_mapping removes it. It keeps
 * what it is told; PushManager2 reaches it through the "tutkpush.server" property.
 */
public class KpnsServer implements AutoCloseable {
    private static final List<String> OS = Arrays.asList("android", "huawei", "xiaomi", "oppo", "vivo", "jiguang", "meizu");
    /** appid/udid of each registered client -> its push token */
    public final Map<String, String> clients = new ConcurrentHashMap<>();
    /** UIDs mapped to a registered client */
    public final Set<String> mapped = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public KpnsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/tpns", this::handle);
        server.start();
        System.setProperty("tutkpush.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        String client = q.get("appid") + "/" + q.get("udid");
        String reply;
        if (!OS.contains(q.get("os"))) {
            reply = "400 unknown os";
        } else if ("client".equals(q.get("cmd"))) {
            reply = q.get("token").isEmpty() ? "400 no token" : "200 OK";
            if (reply.startsWith("200")) {
                clients.put(client, q.get("token"));
            }
        } else if (!clients.containsKey(client)) {
            reply = "404 unknown client";
        } else if ("mapping".equals(q.get("cmd"))) {
            mapped.add(q.get("uid"));
            reply = "200 OK";
        } else if ("rm_mapping".equals(q.get("cmd"))) {
            reply = mapped.remove(q.get("uid")) ? "200 OK" : "404 not mapped";
        } else {
            reply = "400 unknown cmd";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        // The property keeps naming this machine, so a late request fails here instead of leaving it.
        server.stop(0);
    }
}
