/*
 * Stands in for the app's backend server (the portal and data hosts named in the app's literal
 * URLs), which can't be had. It runs in the test JVM, becomes the JVM's HTTP and HTTPS proxy, so
 * every OkHttp request of the app reaches it, and answers from an in-memory store that holds what
 * the app posted plus the seed data in stubs/server/seed.json. Wire format: notes/endpoints.md.
 */
package com.lannero.suiwoo.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ReplacementServer {

    /** One endpoint: gets the posted body and returns the obj of a successful answer. */
    interface Endpoint {
        Object answer(JSONObject req);
    }

    /** Thrown by an endpoint to answer success:false with this msg. */
    static class Failure extends RuntimeException {
        Failure(String msg) {
            super(msg);
        }
    }

    private static final String SEED = "stubs/server/seed.json";
    /**
     * Names the HTTPS certificate is made for: the hosts of the app's https literals, then
     * wildcards (a "*." name covers one label; some verifiers refuse "*.example").
     */
    private static final String CERT_NAMES = "dns:portal.example,dns:api.example,dns:api.travelapp.example,"
            + "dns:api.footmark.example,dns:api.tripmsg.example,dns:*.example,dns:*.travelapp.example";
    private static final String STORE_PASSWORD = "replacement";
    private static ReplacementServer instance;

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** Normalised paths that answer without a token (§2.1); every other path needs one. */
    private final List<String> open = new ArrayList<>();
    private final Map<String, List<JSONObject>> requests = new HashMap<>();
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    /** OSS objects by path. */
    private final Map<String, byte[]> objects = new HashMap<>();
    /** The seed file as read, for its single entries such as "version". */
    private JSONObject seed;
    private long nextId;
    private int port;

    private ReplacementServer() {
        new AccountApi(this);
        new CommonApi(this);
        new WalletApi(this);
        new SocialApi(this);
        new ExchangeApi(this);
        new MateApi(this);
        new HomeApi(this);
        new CollectionApi(this);
        new LegacyApi(this);
        new CircleApi(this);
        new TripApi(this);
        new SchemeApi(this);
        reset();
    }

    /**
     * Starts the server once per JVM and makes it the proxy for every host: plain HTTP goes to it
     * directly; HTTPS comes as a CONNECT tunnel, which it ends with its own certificate and
     * passes on to itself. That certificate becomes the JVM's trust store.
     */
    public static synchronized ReplacementServer start() {
        if (instance == null) {
            try {
                ReplacementServer server = new ReplacementServer();
                HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                http.createContext("/", server::handle);
                http.start();
                server.port = http.getAddress().getPort();
                ServerSocket tunnels = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
                SSLContext tls = server.tls();
                daemon(() -> {
                    while (true) {
                        try {
                            Socket client = tunnels.accept();
                            daemon(() -> server.tunnel(client, tls));
                        } catch (IOException e) {
                            return;
                        }
                    }
                });
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(server.port));
                System.setProperty("https.proxyHost", "127.0.0.1");
                System.setProperty("https.proxyPort", String.valueOf(tunnels.getLocalPort()));
                System.clearProperty("http.nonProxyHosts");
                instance = server;
            } catch (Exception e) {
                throw new IllegalStateException("replacement server did not start", e);
            }
        }
        return instance;
    }

    /** Empties the store and loads the seed data again. */
    public synchronized void reset() {
        requests.clear();
        tables.clear();
        objects.clear();
        nextId = 1000;
        try {
            seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8),
                    Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + SEED, e);
        }
        for (String name : seed.keySet()) {
            if (seed.get(name) instanceof List) {
                tables.put(name, seed.getJSONArray(name).toJavaList(JSONObject.class));
            }
        }
        // Seed OSS objects (such as the app update's package): path and base64 body.
        for (JSONObject o : table("objects")) {
            objects.put(o.getString("path"), java.util.Base64.getDecoder().decode(o.getString("base64")));
        }
    }

    /** Registers a user as getRegistered does and returns its userId. */
    public synchronized String addUser(String phone, String password, String nickname) {
        return createUser(phone, password, nickname, "1").getString("userId");
    }

    /** The stored user record (profile fields and password), or null. */
    public synchronized JSONObject user(String userId) {
        return first("users", "userId", userId);
    }

    /** Bodies posted to a path (any form of it), oldest first. */
    public synchronized List<JSONObject> requests(String path) {
        return new ArrayList<>(requests.getOrDefault(normalise(path), new ArrayList<>()));
    }

    /** The paths of the OSS objects stored, seeded ones too. */
    public synchronized List<String> objectPaths() {
        return new ArrayList<>(objects.keySet());
    }

    /** A collection of the store (a seed array such as "coupons", or "users"), created empty. */
    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The seed file as read, for its single entries such as "version". */
    synchronized JSONObject seed() {
        return seed;
    }

    /** A new numeric id, unique in this store. */
    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** Now in unix seconds, as the app's timestamps are. */
    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The signed-in user of a request (secsuiwoo), or null. */
    synchronized JSONObject me(JSONObject req) {
        JSONObject sec = req.getJSONObject("secsuiwoo");
        return sec == null ? null : user(sec.getString("secuserid"));
    }

    /** §2.2: page pageNo (from 1) of ten items under listKey, with is_last_page "2" on the last. */
    static JSONObject paged(List<JSONObject> items, int pageNo, String listKey) {
        int from = Math.min(Math.max(pageNo - 1, 0) * 10, items.size());
        int to = Math.min(from + 10, items.size());
        JSONObject obj = new JSONObject(true);
        obj.put("is_last_page", to >= items.size() ? "2" : "1");
        obj.put(listKey, new ArrayList<>(items.subList(from, to)));
        return obj;
    }

    /** The records of a table whose field equals the value. */
    synchronized List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (Objects.equals(row.getString(field), value == null ? null : String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first record of a table whose field equals the value, or null. */
    synchronized JSONObject first(String table, String field, Object value) {
        List<JSONObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The first record of a table whose field equals the value; answers the missing msg when there is none. */
    synchronized JSONObject one(String table, String field, Object value, String missing) {
        JSONObject found = first(table, field, value);
        if (found == null) {
            throw new Failure(missing);
        }
        return found;
    }

    /** The records of a table whose field equals the value and whose field2 equals value2. */
    synchronized List<JSONObject> where(String table, String field, Object value, String field2, Object value2) {
        List<JSONObject> found = where(table, field, value);
        found.removeIf(row -> !Objects.equals(row.getString(field2), value2 == null ? null : String.valueOf(value2)));
        return found;
    }

    /** Puts word at the head of the user's search history in a table, once. */
    synchronized void rememberSearch(String table, String userId, String word) {
        table(table).removeIf(r -> userId.equals(r.getString("user_id")) && word.equals(r.getString("content")));
        JSONObject row = new JSONObject(true);
        row.put("user_id", userId);
        row.put("content", word);
        row.put("add_datetime", now());
        table(table).add(0, row);
    }

    // ---- coins (§4.11): the balance is the user's "coins"; each change is a "paylog" record ----

    /** A user's coin balance. */
    public synchronized int coins(String userId) {
        JSONObject u = user(userId);
        return u == null ? 0 : u.getIntValue("coins");
    }

    /** Adds coins to a user (a test's own call, a card, or a payee) and records it as income. */
    public synchronized void credit(String userId, int amount, String title, String sId) {
        JSONObject u = user(userId);
        u.put("coins", coins(userId) + amount);
        payLog(u, amount, "1", title, sId);
    }

    /**
     * Moves coins from the payer to the payee (null for none), recording both sides. Returns
     * false and changes nothing when the payer's balance is short.
     */
    synchronized boolean spend(String payerId, int amount, String title, String payeeId, String sId) {
        JSONObject payer = user(payerId);
        if (payer == null || coins(payerId) < amount) {
            return false;
        }
        payer.put("coins", coins(payerId) - amount);
        payLog(payer, amount, "2", title, sId);
        if (payeeId != null && user(payeeId) != null) {
            credit(payeeId, amount, title, sId);
        }
        return true;
    }

    private void payLog(JSONObject u, int amount, String inoutType, String title, String sId) {
        JSONObject log = new JSONObject(true);
        log.put("user_id", u.getString("userId"));
        log.put("title", title);
        log.put("money", String.valueOf(amount));
        log.put("inout_type", inoutType);
        log.put("add_datetime", now());
        log.put("avatar", u.getString("avatar"));
        log.put("nickname", u.getString("nickname"));
        log.put("s_id", sId == null ? "" : sId);
        table("paylog").add(0, log);
    }

    // ---- store ----

    /** Stores a new user; a phone that is already registered is refused. */
    synchronized JSONObject createUser(String phone, String password, String nickname, String identity) {
        for (JSONObject u : table("users")) {
            if (Objects.equals(u.getString("phone"), phone)) {
                throw new Failure("该手机号已注册");
            }
        }
        String userId = newId();
        JSONObject u = new JSONObject(true);
        u.put("userId", userId);
        u.put("username", "");
        u.put("nickname", nickname);
        u.put("phone", phone);
        u.put("identity", identity);
        u.put("hxAccount", "hx_" + userId);
        u.put("vcToken", UUID.randomUUID().toString().replace("-", ""));
        u.put("gender", "0");
        u.put("avatar", "");
        u.put("resideZone", "");
        u.put("note", "");
        u.put("age", "0");
        u.put("vipGrade", "0");
        u.put("isSpecialRight", "0");
        u.put("coins", 0);
        u.put("password", password);
        table("users").add(u);
        return u;
    }

    /** UserResponseBean: the user's own profile, without the password. */
    static JSONObject userResponse(JSONObject u) {
        JSONObject profile = new JSONObject(true);
        profile.putAll(u);
        profile.remove("password");
        JSONObject obj = new JSONObject(true);
        obj.put("user", profile);
        obj.put("isFriend", "0");
        obj.put("isPoint", "0");
        return obj;
    }

    /** UserDetails (a member or list entry) of a stored user. */
    static JSONObject userDetails(JSONObject u) {
        JSONObject d = new JSONObject(true);
        d.put("user_id", u.getString("userId"));
        d.put("nickname", u.getString("nickname"));
        d.put("gender", u.getString("gender"));
        d.put("avatar", u.getString("avatar"));
        d.put("hx_account", u.getString("hxAccount"));
        return d;
    }

    /** Puts the writer's name, avatar, badge and chat account on a comment, post or message ("" for none). */
    static void putWriter(JSONObject into, JSONObject u) {
        into.put("nickname", u == null ? "" : u.getString("nickname"));
        into.put("avatar", u == null ? "" : u.getString("avatar"));
        into.put("vip_grade", u == null ? "" : u.getString("vipGrade"));
        into.put("hx_account", u == null ? "" : u.getString("hxAccount"));
    }

    /** §2.1: the token and userId in secsuiwoo belong to a stored user. */
    private boolean loggedIn(JSONObject req) {
        JSONObject u = me(req);
        return u != null && u.getString("vcToken").equals(req.getJSONObject("secsuiwoo").getString("sectoken"));
    }

    // ---- transport ----

    void on(String path, boolean needsToken, Endpoint endpoint) {
        endpoints.put(normalise(path), endpoint);
        if (!needsToken) {
            open.add(normalise(path));
        }
    }

    /** §2.4: one '/' between segments, lower case, no /portal or /swportal context. */
    static String normalise(String path) {
        String p = path.replaceAll("/+", "/").toLowerCase();
        for (String context : new String[]{"/portal/", "/swportal/"}) {
            if (p.startsWith(context)) {
                p = p.substring(context.length() - 1);
            }
        }
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            byte[] out;
            int status = 200;
            if ("PUT".equals(ex.getRequestMethod())) {
                synchronized (this) {
                    objects.put(path, body);
                }
                out = new byte[0];
            } else if ("GET".equals(ex.getRequestMethod())) {
                synchronized (this) {
                    out = objects.getOrDefault(path, new byte[0]);
                    status = objects.containsKey(path) ? 200 : 404;
                }
            } else {
                out = dispatch(path, new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private synchronized String dispatch(String path, String body) {
        String key = normalise(path);
        JSONObject req;
        try {
            req = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
        } catch (RuntimeException e) {
            return envelope(false, "请求不是JSON: " + body, "");
        }
        requests.computeIfAbsent(key, k -> new ArrayList<>()).add(req);
        if (!open.contains(key) && !loggedIn(req)) {
            return envelope(false, "secfail", "");
        }
        Endpoint endpoint = endpoints.get(key);
        if (endpoint == null) {
            return envelope(false, "没有这个接口: " + path, "");
        }
        try {
            return envelope(true, "", endpoint.answer(req));
        } catch (Failure f) {
            return envelope(false, f.getMessage(), "");
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(false, "服务器错误: " + e, "");
        }
    }

    private static String envelope(boolean success, String msg, Object obj) {
        JSONObject answer = new JSONObject(true);
        answer.put("success", success);
        answer.put("msg", msg);
        answer.put("obj", obj == null ? "" : obj);
        return answer.toJSONString();
    }

    /** Answers a CONNECT, ends TLS with this server's certificate and relays to the HTTP port. */
    private void tunnel(Socket client, SSLContext tls) {
        try {
            InputStream in = client.getInputStream();
            int last4 = 0;
            while (last4 != 0x0D0A0D0A) {
                int c = in.read();
                if (c < 0) {
                    client.close();
                    return;
                }
                last4 = (last4 << 8) | c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                    .getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, "127.0.0.1", port, true);
            secure.setUseClientMode(false);
            Socket plain = new Socket("127.0.0.1", port);
            daemon(() -> forwardRequests(secure, plain));
            relay(plain, secure);
        } catch (Throwable e) {
            if (!(e instanceof IOException)) {
                e.printStackTrace();
            }
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Passes a tunnel's requests on one by one. A request line's target that begins with "//"
     * (an https URL of the app whose path starts so, in origin form) gets one "/": the JDK's
     * HttpServer refuses "//Tourist/..." as a bad request URI.
     */
    private static void forwardRequests(Socket from, Socket to) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            String line;
            while ((line = readLine(in)) != null) {
                String[] request = line.split(" ", 3);
                StringBuilder head = new StringBuilder(request.length < 3 ? line
                        : request[0] + " " + request[1].replaceFirst("^/+", "/") + " " + request[2]).append("\r\n");
                long length = 0;
                boolean chunked = false;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    String name = line.substring(0, Math.max(line.indexOf(':'), 0)).trim();
                    String value = line.substring(line.indexOf(':') + 1).trim();
                    if (name.equalsIgnoreCase("Content-Length")) {
                        length = Long.parseLong(value);
                    } else if (name.equalsIgnoreCase("Transfer-Encoding")) {
                        chunked = value.toLowerCase().contains("chunked");
                    }
                    head.append(line).append("\r\n");
                }
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
                if (chunked) {
                    long size;
                    do {
                        line = readLine(in);
                        out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                        size = Long.parseLong(line.split(";")[0].trim(), 16);
                        copy(in, out, size > 0 ? size + 2 : 0);
                    } while (size > 0);
                    do {
                        line = readLine(in);
                        out.write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    } while (!line.isEmpty());
                } else {
                    copy(in, out, length);
                }
                out.flush();
            }
        } catch (IOException | RuntimeException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** One line of a request's head without its line end, or null at the stream's end. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                return line.length() == 0 ? null : line.toString();
            }
            line.append((char) c);
        }
        int end = line.length();
        return end > 0 && line.charAt(end - 1) == '\r' ? line.substring(0, end - 1) : line.toString();
    }

    private static void copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
            if (n < 0) {
                throw new IOException("request body ended early");
            }
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    private static void relay(Socket from, Socket to) {
        try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
            in.transferTo(out);
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A key and certificate made by the JDK's keytool, trusted by this JVM from now on. */
    private SSLContext tls() throws Exception {
        Path store = Files.createTempDirectory("replacement-server").resolve("server.p12");
        store.toFile().deleteOnExit();
        store.getParent().toFile().deleteOnExit();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", store.toString(), "-storetype", "PKCS12",
                "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD, "-alias", "server",
                "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=replacement-server", "-ext", "SAN=" + CERT_NAMES)
                .redirectErrorStream(true).start();
        String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool: " + output);
        }
        // Before the first TLS context: Conscrypt keeps the default trust it finds then.
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(store)) {
            keys.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, STORE_PASSWORD.toCharArray());
        // The first provider: under Robolectric that is Conscrypt, which the app's client uses too.
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "replacement-server");
        thread.setDaemon(true);
        thread.start();
    }
}
