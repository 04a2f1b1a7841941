/*
 * Stand-in for the teacher's classroom PC program (a Windows host that commands the student pads;
 * not part of this project and not available): it announces itself over UDP the way
 * CommUDPMulticastClient listens for ("ip:host:classId"), answers the TCP handshake CommScanIPTask
 * makes, and hosts the SignalR hub "CommandHub" (protocol 1.3, server-sent events) that
 * CommSignalRClient connects to. It sends commands to the connected pads and records what they send.
 * Everything stays on this machine: it binds and announces on the loopback interface only.
 */
package com.almevel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *   ClassroomPc pc = ClassroomPc.start("C701");   // announces 127.0.0.1:TEACHER-PC:C701
 *   ... pc.students(), pc.command(2192, ""), pc.received() ...
 *   pc.stop();
 * </pre>
 */
public class ClassroomPc {

    /** The pad's fixed ports (CommSignalRConstant): UDP announce, SignalR hub, TCP handshake. */
    public static final int UDP_PORT = 9088;
    public static final int SIGNALR_PORT = 9089;
    public static final int SCAN_PORT = 9099;
    public static final String HOST_NAME = "TEACHER-PC";

    private static final String CLOSE = "\u0000close";

    private final String classId;
    private final InetAddress loopback = InetAddress.getLoopbackAddress();
    private final HttpServer hub;
    private final ServerSocket scan;
    private final DatagramSocket announcer;
    private final ExecutorService threads = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "classroom-pc");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean running = true;
    private volatile boolean announcing = true;

    /** Open event streams by connection token. */
    private final Map<String, BlockingQueue<String>> streams = new ConcurrentHashMap<>();
    /** The pads that connected: connection token -> their headers userId, classId, deviceId. */
    private final Map<String, Map<String, String>> students = new ConcurrentHashMap<>();
    /** What the pads sent through the hub's "send", in order. */
    private final List<String> received = new CopyOnWriteArrayList<>();
    private int messageId;

    private ClassroomPc(String classId) throws IOException {
        this.classId = classId;
        hub = HttpServer.create(new InetSocketAddress(loopback, SIGNALR_PORT), 0);
        hub.setExecutor(threads);
        hub.createContext("/signalr/", this::signalr);
        scan = new ServerSocket(SCAN_PORT, 50, loopback);
        announcer = new DatagramSocket(new InetSocketAddress(loopback, 0));
    }

    public static ClassroomPc start(String classId) {
        try {
            ClassroomPc pc = new ClassroomPc(classId);
            pc.hub.start();
            pc.threads.execute(pc::answerScans);
            pc.threads.execute(pc::announce);
            return pc;
        } catch (IOException e) {
            throw new IllegalStateException("classroom PC could not start", e);
        }
    }

    public void stop() {
        running = false;
        dropConnections();
        hub.stop(0);
        try {
            scan.close();
        } catch (IOException ignored) {
        }
        announcer.close();
        threads.shutdownNow();
    }

    /** What the PC announces and answers to a scan. */
    public String announcement() {
        return loopback.getHostAddress() + ":" + HOST_NAME + ":" + classId;
    }

    public void setAnnouncing(boolean announcing) {
        this.announcing = announcing;
    }

    /** The headers (userId, classId, deviceId) of each pad that connected. */
    public List<Map<String, String>> students() {
        return new ArrayList<>(students.values());
    }

    public int openConnections() {
        return streams.size();
    }

    public List<String> received() {
        return new ArrayList<>(received);
    }

    /** Sends a command {"cmd":cmd,"msg":msg} to every connected pad. */
    public void command(int cmd, Object msg) {
        JsonObject command = new JsonObject();
        command.addProperty("cmd", cmd);
        if (msg instanceof com.google.gson.JsonElement) {
            command.add("msg", (com.google.gson.JsonElement) msg);
        } else {
            command.addProperty("msg", msg == null ? "" : msg.toString());
        }
        JsonObject invocation = new JsonObject();
        invocation.addProperty("H", "CommandHub");
        invocation.addProperty("M", "receiveMsg");
        JsonArray args = new JsonArray();
        args.add(SchoolServer.GSON.toJson(command));
        invocation.add("A", args);
        JsonArray messages = new JsonArray();
        messages.add(invocation);
        JsonObject frame = new JsonObject();
        synchronized (this) {
            frame.addProperty("C", "d-" + (++messageId));
        }
        frame.add("M", messages);
        String data = SchoolServer.GSON.toJson(frame);
        for (BlockingQueue<String> q : streams.values()) q.add(data);
    }

    /** Ends every open event stream, as when the PC's network drops for a moment. */
    public void dropConnections() {
        for (BlockingQueue<String> q : streams.values()) q.add(CLOSE);
    }

    private void announce() {
        byte[] packet = announcement().getBytes(StandardCharsets.UTF_8);
        while (running) {
            try {
                if (announcing) {
                    announcer.send(new DatagramPacket(packet, packet.length, loopback, UDP_PORT));
                }
                Thread.sleep(500);
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    private void answerScans() {
        while (running) {
            try (Socket s = scan.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                in.readLine();
                PrintWriter out = new PrintWriter(s.getOutputStream());
                out.println(announcement());
                out.flush();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    private void signalr(HttpExchange ex) throws IOException {
        try {
            String op = ex.getRequestURI().getPath().replaceAll("^/signalr/", "").replaceAll("/$", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            switch (op) {
                case "negotiate": {
                    String token = UUID.randomUUID().toString();
                    JsonObject o = new JsonObject();
                    o.addProperty("Url", "/signalr");
                    o.addProperty("ConnectionToken", token);
                    o.addProperty("ConnectionId", token);
                    o.addProperty("KeepAliveTimeout", 3.0);
                    o.addProperty("DisconnectTimeout", 30.0);
                    o.addProperty("TryWebSockets", false);
                    o.addProperty("ProtocolVersion", "1.3");
                    reply(ex, "application/json", SchoolServer.GSON.toJson(o));
                    break;
                }
                case "connect":
                case "reconnect":
                    stream(ex, q.get("connectionToken"));
                    break;
                case "send": {
                    String body = new String(readAll(ex), StandardCharsets.UTF_8);
                    String data = query(body).get("data");
                    JsonObject invocation = new JsonParser().parse(data).getAsJsonObject();
                    if ("send".equalsIgnoreCase(invocation.get("M").getAsString())) {
                        for (com.google.gson.JsonElement a : invocation.getAsJsonArray("A")) {
                            received.add(a.isJsonPrimitive() ? a.getAsString() : a.toString());
                        }
                    }
                    JsonObject result = new JsonObject();
                    result.add("I", invocation.get("I"));
                    reply(ex, "application/json", SchoolServer.GSON.toJson(result));
                    break;
                }
                case "abort": {
                    BlockingQueue<String> stream = streams.get(String.valueOf(q.get("connectionToken")));
                    if (stream != null) stream.add(CLOSE);
                    reply(ex, "text/plain", "");
                    break;
                }
                default:
                    reply(ex, "application/json", "{\"Response\":\"pong\"}");
            }
        } finally {
            ex.close();
        }
    }

    private void stream(HttpExchange ex, String token) throws IOException {
        if (token == null) {
            ex.sendResponseHeaders(400, -1);
            return;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h : new String[]{"userId", "classId", "deviceId"}) {
            headers.put(h, ex.getRequestHeaders().getFirst(h));
        }
        students.put(token, headers);
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        streams.put(token, queue);
        ex.getResponseHeaders().set("Content-Type", "text/event-stream");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            write(out, "initialized");
            write(out, "{\"C\":\"d-0\",\"S\":1,\"M\":[]}");
            while (running) {
                String data = queue.poll(1, TimeUnit.SECONDS);
                if (CLOSE.equals(data)) break;
                write(out, data == null ? "{}" : data);
            }
        } catch (InterruptedException | IOException ignored) {
        } finally {
            streams.remove(token, queue);
        }
    }

    private static void write(OutputStream out, String data) throws IOException {
        out.write(("data: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void reply(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = ex.getRequestBody().read(buf)) > 0) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            q.put(k, v);
        }
        return q;
    }
}
