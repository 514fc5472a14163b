// Stands in for the app's backend server, which can't be had here: an HTTP server on 127.0.0.1
// that answers the app's API (/app/api/1.2/{lang}/<name>) from an in-memory store, and serves the
// images of its data set (/images/NAME.png) and the pictures uploaded with reports
// (/images/upload/NAME). Tests and the local start run it in-process through shared().
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class BackendServer {

    /** The system property the app's ApiUrls reads in place of its own API prefix. */
    public static final String API_PROPERTY = "villepropre.api";
    private static final String API_PATH = "/app/api/1.2/";
    private static BackendServer shared;

    private final HttpServer server;
    private final String root;
    private volatile Store store;
    private volatile boolean failing;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        store = new Store(root);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** The one server of this JVM, started on a free port the first time; sets the villepropre.api property. */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            try {
                shared = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("the backend stand-in could not start", e);
            }
        }
        System.setProperty(API_PROPERTY, shared.baseUrl());
        return shared;
    }

    /** http://127.0.0.1:PORT/app/api/1.2/ (the app appends its language, then the endpoint name). */
    public String baseUrl() {
        return root + API_PATH.substring(1);
    }

    /** The URL of a shipped image, e.g. imageUrl("banner") (file images/banner.png). */
    public String imageUrl(String name) {
        return store.image(name);
    }

    /** Restores the data set: users, reports, gifts, messages, invitations, devices and the request log; answers again. */
    public void reset() {
        store = new Store(root);
        failing = false;
    }

    /** While failing, every API request is logged and answered 503, as a server in trouble does. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** Adds a signed-up user (city "1") and answers its app token, for tests that start signed in. */
    public String addUser(String name, String email, int points) {
        return locked(s -> s.createUser(name, email, points, "1"));
    }

    /** The user of a token, as the text fields of its JSON object, or null for an unknown token. */
    public Map<String, String> user(String token) {
        return locked(s -> s.userOf(token) == null ? null : strings(s.userOf(token)));
    }

    /** The points of the token's user, as the integer text the app reads, or null. */
    public String userPoints(String token) {
        Map<String, String> user = user(token);
        return user == null ? null : user.get("point");
    }

    /** Stored reports, newest first: post_id, user_id, title, lat, lng, post_category_id, city_id, status_id, picture (the uploaded picture's URL or ""). */
    public List<Map<String, String>> posts() {
        return locked(s -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (Store.Report r : s.reports) {
                list.add(0, strings(Json.obj("post_id", r.id, "user_id", r.userId, "title", r.title, "lat", r.lat,
                        "lng", r.lng, "post_category_id", r.categoryId, "city_id", r.cityId, "status_id", r.statusId,
                        "picture", r.uploaded)));
            }
            return list;
        });
    }

    /** The gifts of the token's user in claim order: reward_category_id, created, name, picture, point, reward_id, code, active. */
    public List<Map<String, String>> gifts(String token) {
        return locked(s -> {
            List<Map<String, String>> list = new ArrayList<>();
            if (s.userOf(token) != null) {
                s.gifts.getOrDefault(s.userOf(token).get("user_id"), new ArrayList<>()).forEach(g -> list.add(strings(g)));
            }
            return list;
        });
    }

    /** Messages kept by /contact: user_id, message. */
    public List<Map<String, String>> contacts() {
        return locked(s -> copy(s.contacts));
    }

    /** Messages kept by /sortingAtSource: user_id, message, adress. */
    public List<Map<String, String>> sortingMessages() {
        return locked(s -> copy(s.sortingMessages));
    }

    /** Invitations kept by /addRecommandation: user_id, email. */
    public List<Map<String, String>> invitations() {
        return locked(s -> copy(s.invitations));
    }

    /** Registered devices: app token → device_id. */
    public Map<String, String> devices() {
        return locked(s -> new LinkedHashMap<>(s.devices));
    }

    /** API requests answered since the last reset, as "METHOD name", e.g. "POST updateDevice/unregister". */
    public List<String> requests() {
        return locked(s -> new ArrayList<>(s.requests));
    }

    /** Stops the server (the shared one is meant to live as long as the JVM). */
    public void stop() {
        server.stop(0);
    }

    private <T> T locked(Function<Store, T> work) {
        Store s = store;
        synchronized (s) {
            return work.apply(s);
        }
    }

    private static Map<String, String> strings(Map<String, Object> map) {
        Map<String, String> out = new LinkedHashMap<>();
        map.forEach((key, value) -> out.put(key, value instanceof String || value instanceof Number
                ? String.valueOf(value) : Json.write(value)));
        return out;
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> list) {
        List<Map<String, String>> out = new ArrayList<>();
        list.forEach(m -> out.add(new LinkedHashMap<>(m)));
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Store s = store;
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith(API_PATH)) {
                Form form = new Form(exchange.getRequestURI().getRawQuery(),
                        exchange.getRequestHeaders().getFirst("Content-Type"), Form.readAll(exchange.getRequestBody()));
                String name = endpoint(path.substring(API_PATH.length()));
                if (failing) {
                    locked(st -> st.requests.add(exchange.getRequestMethod() + " " + name));
                    send(exchange, 503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Object reply;
                String text;
                synchronized (s) {
                    s.requests.add(exchange.getRequestMethod() + " " + name);
                    reply = answer(s, name, form);
                    text = reply instanceof String ? (String) reply
                            : Json.write(reply != null ? reply : Store.refusal(Store.UNKNOWN, "no endpoint " + name));
                }
                send(exchange, reply == null ? 404 : 200, "application/json; charset=utf-8",
                        text.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/upload/")) {
                Form.Upload upload = locked(st -> st.uploads.get(path.substring("/images/upload/".length())));
                sendFile(exchange, upload == null ? null : upload.bytes, upload == null ? null : upload.contentType);
            } else if (path.matches("/images/[\\w-]+\\.png")) {
                sendFile(exchange, shippedImage(path.substring("/images/".length())), "image/png");
            } else {
                String text = path.startsWith("/post/") ? locked(st -> st.reportText(path.substring(6))) : null;
                send(exchange, text == null ? 404 : 200, "text/plain; charset=utf-8",
                        (text == null ? "not found" : text).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** "fr/posts" → "posts"; "fr/updateDevice/unregister" → "updateDevice/unregister" (any language). */
    private static String endpoint(String rest) {
        rest = rest.replaceAll("/+$", "");
        return rest.endsWith("updateDevice/unregister") ? "updateDevice/unregister"
                : rest.substring(rest.lastIndexOf('/') + 1);
    }

    private static Object answer(Store s, String name, Form f) {
        switch (name) {
            case "loginSocial": return s.loginSocial(f);
            case "tokenCheking": return s.tokenCheck(f);
            case "updateAccount": return s.updateAccount(f);
            case "posts": return s.posts(f);
            case "createPost": return s.createPost(f);
            case "deletePost": return s.deletePost(f);
            case "postCategories": return Store.data(s.postCategories);
            case "getCities": return Store.data(s.cities);
            case "partners": return Store.data(s.partnerCategories);
            case "rewards": return Store.data(s.rewardCategories);
            case "getReward": return s.getReward(f);
            case "listRewardsCode": return s.listRewardsCode(f);
            case "contact": return s.message(f, false);
            case "sortingAtSource": return s.message(f, true);
            case "addRecommandation": return s.addRecommandation(f);
            case "updateDevice": return s.updateDevice(f, false);
            case "updateDevice/unregister": return s.updateDevice(f, true);
            default: return null;
        }
    }

    /** A PNG of images/, from the classpath (folder stubs/host as a resource root), else from the project folder. */
    private static byte[] shippedImage(String fileName) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("images/" + fileName)) {
            if (in != null) {
                return Form.readAll(in);
            }
        }
        File file = new File("stubs/host/backend/images", fileName);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static void sendFile(HttpExchange exchange, byte[] bytes, String type) throws IOException {
        send(exchange, bytes == null ? 404 : 200, bytes == null ? "text/plain" : type,
                bytes == null ? "not found".getBytes(StandardCharsets.UTF_8) : bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
