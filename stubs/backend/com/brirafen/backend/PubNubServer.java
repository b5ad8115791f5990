/*
 * Answers the pubnub-gson SDK's HTTP calls from in-memory state: publish appends a Message stamped
 * with the next value of a shared clock and wakes any waiting subscribe call, subscribe and
 * history read the message list, and action edits a message's nested actions map. Every handler
 * that touches this state locks on the server object. start must be called before origin or stop.
 */
package com.brirafen.backend;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for PubNub's servers on 127.0.0.1 for the pubnub-gson SDK (plain http origin): channel
 * groups, subscribe (long poll), publish, history with message actions, add/remove message actions
 * and push registration. Channel groups hold the channels registered with [group]; each message is
 * kept per channel with its time token.
 */
public class PubNubServer {
    /** One published message. */
    public static final class Message {
        public final String channel, publisher, timetoken;
        public final Object payload;
        public final Map<String, Map<String, List<Map<String, String>>>> actions = new LinkedHashMap<>();
        Message(String channel, String publisher, String timetoken, Object payload) {
            this.channel = channel; this.publisher = publisher; this.timetoken = timetoken; this.payload = payload;
        }
    }

    private final Gson gson = new Gson();
    private HttpServer server;
    private long clock = System.currentTimeMillis() * 10_000;
    public final Map<String, List<String>> groups = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<String> pushChannels = new ArrayList<>();

    public PubNubServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        return this;
    }

    public void stop() { server.stop(0); }

    /** host:port, the SDK's origin. */
    public String origin() { return "127.0.0.1:" + server.getAddress().getPort(); }

    /** Puts [channel] into channel [group]. */
    public synchronized void group(String group, String channel) {
        List<String> channels = groups.computeIfAbsent(group, g -> new ArrayList<>());
        if (!channels.contains(channel)) channels.add(channel);
    }

    /** Publishes [json] on [channel] as [publisher]; subscribers get it. */
    public synchronized Message publish(String channel, String publisher, Object payload) {
        Message m = new Message(channel, publisher, Long.toString(++clock), payload);
        messages.add(m);
        notifyAll();
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String p : raw.split("&")) { int i = p.indexOf('='); if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8)); }
        String[] s = path.split("/");
        Object answer;
        // Every reply goes out with HTTP status 200, even the 400 and 500 bodies, whereas PubNub's
        // service sends the error status; the keys in the path are never checked.
        try {
            if (path.startsWith("/v2/subscribe/")) answer = subscribe(URLDecoder.decode(s[4], StandardCharsets.UTF_8), q);
            else if (path.startsWith("/publish/")) {
                Message m = publish(URLDecoder.decode(s[5], StandardCharsets.UTF_8), q.get("uuid"), JsonParser.parseString(URLDecoder.decode(s[7], StandardCharsets.UTF_8)));
                answer = List.of(1, "Sent", m.timetoken);
            } else if (path.startsWith("/v1/channel-registration/")) {
                synchronized (this) { answer = Map.of("status", 200, "service", "channel-registry", "error", false, "payload", Map.of("group", s[6], "channels", groups.getOrDefault(s[6], List.of()))); }
            } else if (path.startsWith("/v3/history-with-actions/")) answer = history(URLDecoder.decode(s[6], StandardCharsets.UTF_8), q);
            else if (path.startsWith("/v1/message-actions/")) answer = action(ex, URLDecoder.decode(s[5], StandardCharsets.UTF_8), s[7], s.length > 9 ? s[9] : null, q);
            else if (path.startsWith("/v1/push/") || path.startsWith("/v2/push/")) {
                // Only the add parameter is applied; a remove request still answers Modified
                // Channels but leaves pushChannels unchanged, unlike PubNub, which removes those
                // channels.
                synchronized (this) { if (q.containsKey("add")) pushChannels.addAll(List.of(q.get("add").split(","))); }
                answer = List.of(1, "Modified Channels");
            } else answer = Map.of("status", 200, "error", false);
        } catch (Exception e) { e.printStackTrace(); answer = Map.of("status", 500, "error", true); }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** Long poll: the messages after time token tt on the channels and groups named, else waits. */
    private synchronized Object subscribe(String channels, Map<String, String> q) throws InterruptedException {
        List<String> wanted = new ArrayList<>(List.of(channels.split(",")));
        for (String g : q.getOrDefault("channel-group", "").split(",")) wanted.addAll(groups.getOrDefault(g, List.of()));
        long tt = Long.parseLong(q.getOrDefault("tt", "0"));
        if (tt == 0) return Map.of("t", Map.of("t", Long.toString(clock), "r", 1), "m", List.of());
        long end = System.currentTimeMillis() + 2_000;
        while (true) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Message m : messages) {
                if (Long.parseLong(m.timetoken) > tt && wanted.contains(m.channel)) {
                    Map<String, Object> e = new LinkedHashMap<>();
                    e.put("a", "0"); e.put("f", 0); e.put("i", m.publisher); e.put("p", Map.of("t", m.timetoken, "r", 1));
                    e.put("k", "sub"); e.put("c", m.channel); e.put("d", m.payload);
                    found.add(e);
                }
            }
            long wait = end - System.currentTimeMillis();
            if (!found.isEmpty() || wait <= 0) return Map.of("t", Map.of("t", Long.toString(clock), "r", 1), "m", found);
            wait(wait);
        }
    }

    /** The newest [max] messages of [channel] before [start], oldest first, with their actions. */
    private synchronized Object history(String channel, Map<String, String> q) {
        long start = q.containsKey("start") ? Long.parseLong(q.get("start")) : Long.MAX_VALUE;
        int max = Integer.parseInt(q.getOrDefault("max", "25"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Message m : messages) {
            if (!m.channel.equals(channel) || Long.parseLong(m.timetoken) >= start) continue;
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("message", m.payload); e.put("timetoken", m.timetoken); e.put("uuid", m.publisher); e.put("actions", m.actions);
            found.add(e);
        }
        List<Map<String, Object>> page = found.subList(Math.max(0, found.size() - max), found.size());
        return Map.of("status", 200, "error", false, "error_message", "", "channels", page.isEmpty() ? Map.of() : Map.of(channel, page));
    }

    /** Adds (POST) or removes (DELETE) a message action on the message with time token [tt]. */
    private synchronized Object action(HttpExchange ex, String channel, String tt, String actionTt, Map<String, String> q) throws IOException {
        Message m = messages.stream().filter(x -> x.channel.equals(channel) && x.timetoken.equals(tt)).findFirst().orElse(null);
        if (m == null) return Map.of("status", 400, "error", Map.of("message", "no message", "source", "actions"));
        if ("DELETE".equals(ex.getRequestMethod())) {
            m.actions.values().forEach(values -> values.values().forEach(list -> list.removeIf(a -> a.get("actionTimetoken").equals(actionTt) && a.get("uuid").equals(q.get("uuid")))));
            return Map.of("status", 200, "data", Map.of());
        }
        Map<?, ?> body = gson.fromJson(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), Map.class);
        String type = (String) body.get("type"), value = (String) body.get("value"), at = Long.toString(++clock);
        m.actions.computeIfAbsent(type, t -> new LinkedHashMap<>()).computeIfAbsent(value, v -> new ArrayList<>()).add(Map.of("uuid", q.get("uuid"), "actionTimetoken", at));
        return Map.of("status", 200, "data", Map.of("type", type, "value", value, "uuid", q.get("uuid"), "actionTimetoken", at, "messageTimetoken", tt));
    }
}
