/*
 * Accepts raw sockets and performs the WebSocket handshake and engine.io open by hand, then reads
 * client frames until a close. A connection joins clients under its token only after the socket.io
 * CONNECT. emit and the 25-second ping timer write to every stream listed there and drop any
 * stream whose write fails.
 */
package com.brirafen.backend;

import com.google.gson.Gson;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app's socket.io server on 127.0.0.1 for io.socket:socket.io-client 2.x over
 * the websocket transport: the WebSocket upgrade and frames, engine.io v4 (open, ping, message,
 * close) and socket.io v5 on the default namespace (connect, event). Each connection is kept under
 * the Authorization query value (the user's session token); {@link #emit} sends an event to all of
 * that token's connections.
 */
public class SocketServer {
    private final Gson gson = new Gson();
    private ServerSocket server;
    private final java.util.Timer pings = new java.util.Timer(true);
    public final Map<String, List<OutputStream>> clients = new ConcurrentHashMap<>();

    public SocketServer start() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    new Thread(() -> serve(s), "socket.io-stand-in").start();
                } catch (IOException e) { return; }
            }
        });
        accept.setDaemon(true);
        accept.start();
        // engine.io v4: the server pings, the client answers within pingTimeout.
        pings.schedule(new java.util.TimerTask() { public void run() { for (String t : clients.keySet()) send(t, "2"); } }, 25_000, 25_000);
        return this;
    }

    public void stop() throws IOException { pings.cancel(); server.close(); }

    /** The URL the app's setting brirafen.socket.url takes. */
    public String url() { return "http://127.0.0.1:" + server.getLocalPort(); }

    /** Emits [event] with [data] to every connection of the session [token]. */
    public void emit(String token, String event, Object data) {
        if (token != null) send(token, "42" + gson.toJson(List.of(event, data)));
    }

    private void send(String token, String text) {
        for (OutputStream out : clients.getOrDefault(token, List.of())) {
            try { frame(out, text); } catch (IOException e) { clients.get(token).remove(out); }
        }
    }

    private void serve(Socket s) {
        String token = null;
        OutputStream out = null;
        try (s) {
            InputStream in = s.getInputStream();
            out = s.getOutputStream();
            String request = readHead(in), key = null, query = "";
            for (String line : request.split("\r\n")) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
                if (line.startsWith("GET ")) query = line.split(" ")[1].replaceFirst("^[^?]*\\??", "");
            }
            for (String pair : query.split("&")) {
                if (pair.startsWith("Authorization=")) token = URLDecoder.decode(pair.substring(14), StandardCharsets.UTF_8);
            }
            if (key == null || token == null) { out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes()); return; }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes());
            frame(out, "0" + gson.toJson(Map.of("sid", UUID.randomUUID().toString(), "upgrades", List.of(), "pingInterval", 25000, "pingTimeout", 20000, "maxPayload", 1000000)));
            DataInputStream data = new DataInputStream(in);
            while (true) {
                int b0 = data.readUnsignedByte(), b1 = data.readUnsignedByte();
                long length = b1 & 0x7f;
                if (length == 126) length = data.readUnsignedShort(); else if (length == 127) length = data.readLong();
                byte[] mask = new byte[4], payload = new byte[(int) length];
                if ((b1 & 0x80) != 0) data.readFully(mask);
                data.readFully(payload);
                for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = b0 & 0x0f;
                if (opcode == 8) return;
                // Continuation frames and client event packets are dropped, and unmasked client
                // frames are accepted, unlike a server that follows the WebSocket standard, which
                // reassembles fragments and closes on unmasked input.
                if (opcode != 1) continue;
                String packet = new String(payload, StandardCharsets.UTF_8);
                if (packet.startsWith("40")) {
                    // socket.io CONNECT on "/": answered with the socket's id; from now on events reach it.
                    frame(out, "40" + gson.toJson(Map.of("sid", UUID.randomUUID().toString())));
                    clients.computeIfAbsent(token, t -> new CopyOnWriteArrayList<>()).add(out);
                } else if (packet.startsWith("41") || packet.equals("1")) {
                    return;
                }
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            if (token != null && out != null) clients.getOrDefault(token, new ArrayList<>()).remove(out);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        while (!head.toString().endsWith("\r\n\r\n")) {
            int c = in.read();
            if (c < 0) throw new IOException("closed");
            head.append((char) c);
        }
        return head.toString();
    }

    /** One unmasked text frame, as a server sends. */
    private static synchronized void frame(OutputStream out, String text) throws IOException {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        out.write(0x81);
        if (payload.length < 126) out.write(payload.length);
        else if (payload.length < 65536) { out.write(126); out.write(payload.length >> 8); out.write(payload.length & 0xff); }
        else { out.write(127); for (int i = 7; i >= 0; i--) out.write((int) ((long) payload.length >> (8 * i)) & 0xff); }
        out.write(payload);
        out.flush();
    }
}
