package com.velravik.stubs.platform;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the platform servers (user API, cloud-service APIs, feedback, downloads, DNS QueryA): a SOCKS5
 * endpoint on 127.0.0.1 that every socket of the JVM reaches through the socksProxyHost/Port setting. After
 * CONNECT it speaks TLS when the client opens it (key store in system property "stub.keystore", password
 * changeit), else plain HTTP/1.1. A JSON request is dispatched by its "cmd"; Baidu's IP location API is
 * answered by IpLocations; a download gets the portrait uploaded at its path, else a small PNG.
 */
public final class PlatformServer {

    /** cmd -> command; each area registers its commands here. */
    static final Map<String, PlatformCommand> COMMANDS = new HashMap<String, PlatformCommand>();
    /** Commands that need no session_key (a valid key still sets the call's account). */
    private static final Set<String> WITHOUT_SESSION = new HashSet<String>();

    static {
        COMMANDS.put("QueryA", PlatformServer::queryA);
        withoutSession("QueryA");
        AccountCommands.register(COMMANDS);
        DeviceCommands.register(COMMANDS);
        MessageCommands.register(COMMANDS);
        SceneCommands.register(COMMANDS);
        SensorCommands.register(COMMANDS);
        CloudStorageCommands.register(COMMANDS);
        CloudServiceCommands.register(COMMANDS);
        FamilyCommands.register(COMMANDS);
        DeviceStateCommands.register(COMMANDS);
    }

    private static final Gson GSON = new Gson();
    private static byte[] png;
    private static SSLContext ssl;

    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "platform-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    private PlatformServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    /** Listens on 127.0.0.1:port; throws java.net.BindException when the port is taken. */
    public static PlatformServer start(int port) throws IOException {
        ServerSocket socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        final PlatformServer server = new PlatformServer(socket);
        Thread accept = new Thread(server::acceptLoop, "platform-stand-in-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    /** Called from a register method: these commands are answered without a session. */
    public static synchronized void withoutSession(String... cmds) {
        for (String cmd : cmds) {
            WITHOUT_SESSION.add(cmd);
        }
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Socket client = serverSocket.accept();
                pool.execute(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            if (!socksHandshake(new DataInputStream(in), out)) {
                return;
            }
            PushbackInputStream sniff = new PushbackInputStream(in);
            int first = sniff.read();
            if (first < 0) {
                return;
            }
            sniff.unread(first);
            if (first == 0x16) {
                SSLSocket tls = (SSLSocket) sslContext().getSocketFactory()
                        .createSocket(socket, new ByteArrayInputStream(new byte[]{0x16}), true);
                tls.setUseClientMode(false);
                httpLoop(tls.getInputStream(), tls.getOutputStream());
            } else {
                httpLoop(sniff, out);
            }
        } catch (Exception e) {
            if (!(e instanceof EOFException) && !(e instanceof java.net.SocketException)) {
                System.out.println("[platform stand-in] " + e);
            }
        }
    }

    /** SOCKS5, no authentication, CONNECT by IPv4, domain name or IPv6; the target itself is never dialled. */
    private static boolean socksHandshake(DataInputStream in, OutputStream out) throws IOException {
        if (in.readUnsignedByte() != 5) {
            return false;
        }
        in.readFully(new byte[in.readUnsignedByte()]);
        // The client's offered methods are read and ignored, and the reply always picks 0 (no
        // authentication), whereas a SOCKS5 server has to choose one of the methods the client
        // offered or answer 0xFF when none of them is acceptable.
        out.write(new byte[]{5, 0});
        out.flush();
        in.readUnsignedByte();
        int cmd = in.readUnsignedByte();
        in.readUnsignedByte();
        int type = in.readUnsignedByte();
        int length = type == 1 ? 4 : type == 4 ? 16 : in.readUnsignedByte();
        in.readFully(new byte[length + 2]);
        boolean connect = cmd == 1;
        out.write(new byte[]{5, (byte) (connect ? 0 : 7), 0, 1, 127, 0, 0, 1, 0, 0});
        out.flush();
        return connect;
    }

    private static void httpLoop(InputStream raw, OutputStream out) throws IOException {
        InputStream in = new BufferedInputStream(raw);
        while (true) {
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String path = parts.length > 1 ? parts[1] : "/";
            Map<String, String> headers = new HashMap<String, String>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            byte[] body = readBody(in, headers);
            byte[] answer;
            String type;
            JsonObject request = parseJson(body);
            if (request != null && request.has("cmd")) {
                answer = GSON.toJson(dispatch(path, request)).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=utf-8";
            } else if (String.valueOf(headers.get("host")).startsWith(IpLocations.HOST) && IpLocations.answer(path) != null) {
                answer = IpLocations.answer(path).getBytes(StandardCharsets.UTF_8);
                type = "application/json;charset=utf-8";
            } else {
                answer = AccountCommands.portrait(path);
                answer = answer != null ? answer : png();
                type = "image/png";
            }
            boolean close = "close".equalsIgnoreCase(headers.get("connection"));
            String head = "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + answer.length
                    + "\r\nConnection: " + (close ? "close" : "keep-alive") + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.ISO_8859_1));
            if (!parts[0].equals("HEAD")) {
                out.write(answer);
            }
            out.flush();
            if (close) {
                return;
            }
        }
    }

    /** Answers one platform request: {"cmd","request_id","code","count","body"}. */
    static JsonObject dispatch(String path, JsonObject request) {
        String cmd = request.get("cmd").getAsString();
        String account = sessionAccount(request);
        PlatformCommand command;
        boolean open;
        synchronized (PlatformServer.class) {
            command = COMMANDS.get(cmd);
            open = WITHOUT_SESSION.contains(cmd);
        }
        PlatformReply reply;
        if (command == null) {
            reply = PlatformReply.ok();
        } else if (!open && account == null) {
            reply = PlatformReply.error(AccountCommands.SESSION_INVALID);
        } else if (!open && AccountCommands.isEnded(account)) {
            reply = PlatformReply.error(AccountCommands.SESSION_FORCED_OFF);
        } else {
            reply = command.handle(new PlatformCall(path, cmd, request, account));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("cmd", cmd);
        answer.add("request_id", request.get("request_id"));
        answer.addProperty("code", reply.code);
        answer.addProperty("count", reply.count);
        answer.add("body", reply.body == null ? new com.google.gson.JsonArray() : GSON.toJsonTree(reply.body));
        return answer;
    }

    /** DNS: every asked name comes back with no address, so the code keeps its host names. */
    private static PlatformReply queryA(PlatformCall call) {
        java.util.List<Map<String, Object>> answers = new java.util.ArrayList<Map<String, Object>>();
        if (call.body.has("domain_name")) {
            for (JsonElement name : call.body.getAsJsonArray("domain_name")) {
                Map<String, Object> answer = new HashMap<String, Object>();
                answer.put("domain_name", name.getAsString());
                answer.put("ip_addr", new java.util.ArrayList<String>());
                answers.add(answer);
            }
            System.out.println("[platform stand-in] QueryA " + call.body.get("domain_name") + ": no address");
        }
        return PlatformReply.list(answers, answers.size());
    }

    /**
     * The account whose session_key checks out: "username MD5(cmd + request_id + dana_time + password) apiType",
     * or null.
     */
    private static String sessionAccount(JsonObject request) {
        String key = string(request, "session_key");
        if (key == null) {
            return null;
        }
        String[] parts = key.split(" ");
        String password = parts.length == 3 ? AccountCommands.password(parts[0]) : null;
        if (password == null) {
            return null;
        }
        String signed = string(request, "cmd") + string(request, "request_id") + string(request, "dana_time") + password;
        return md5(signed).equalsIgnoreCase(parts[1]) ? parts[0] : null;
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject parseJson(byte[] body) {
        try {
            JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); size > 0;
                 size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                body.write(readFully(in, size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailer lines
            }
        } else if (headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static byte[] readFully(InputStream in, int size) throws IOException {
        byte[] bytes = new byte[size];
        new DataInputStream(in).readFully(bytes);
        return bytes;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                if (line.size() == 0) {
                    return null;
                }
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static synchronized SSLContext sslContext() throws Exception {
        if (ssl == null) {
            String path = System.getProperty("stub.keystore");
            if (path == null) {
                throw new IllegalStateException("system property stub.keystore is not set");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                store.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(store, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keys.getKeyManagers(), null, null);
            ssl = context;
        }
        return ssl;
    }

    /** A small generated image (64x64, two colours) for downloads. */
    static synchronized byte[] png() throws IOException {
        if (png == null) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x3A7BD5));
            g.fillRect(0, 0, 64, 64);
            g.setColor(Color.WHITE);
            g.fillOval(16, 16, 32, 32);
            g.dispose();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bytes);
            png = bytes.toByteArray();
        }
        return png;
    }
}
