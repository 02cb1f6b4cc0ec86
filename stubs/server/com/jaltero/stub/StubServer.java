/*
 * Stand-in for the app's backend, which can't be had: an HTTP server on 127.0.0.1 serving the
 * "api/..." paths that the models post to. It keeps its state in memory, loaded from the data files
 * in stubs/server/data, and computes each answer from that state and the request. Every answer is
 * the envelope the callbacks parse: code, msg, subCode, subMsg, result. It serves the images in
 * data/files, the pages and the uploads at files/..., and answers each such path as a full address.
 */
package com.jaltero.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    /** The header the app sends its token under (LoginResponseBean's tokenName). */
    public static final String TOKEN_NAME = "farm_token";
    /** subCode that ComHttpCallback turns into "need_show_login". */
    public static final int NEED_LOGIN = 2;

    /** A path's work: the request's content in, the result out. */
    public interface Handler {
        JsonElement handle(Request request) throws ApiError;
    }

    /** A refusal: answered with code 0 and this subCode and subMsg. */
    public static class ApiError extends Exception {
        final int subCode;

        public ApiError(int subCode, String message) {
            super(message);
            this.subCode = subCode;
        }

        public ApiError(String message) {
            this(1, message);
        }
    }

    /** One request: its content, its headers, the server's state and the user its token names. */
    public class Request {
        public final JsonObject content;
        public final String token;
        public final byte[] body;
        public final String contentType;

        Request(JsonObject content, String token, byte[] body, String contentType) {
            this.content = content;
            this.token = token;
            this.body = body;
            this.contentType = contentType;
        }

        public StubServer server() {
            return StubServer.this;
        }

        /** The logged-in user, or the login failure the app expects. */
        public JsonObject user() throws ApiError {
            JsonObject user = token == null ? null : tokens.get(token);
            if (user == null) {
                throw new ApiError(NEED_LOGIN, "请先登录");
            }
            return user;
        }

        public String string(String key) {
            JsonElement e = content.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public long number(String key, long fallback) {
            String s = string(key);
            return s == null || s.isEmpty() ? fallback : (long) Double.parseDouble(s);
        }

        public boolean flag(String key) {
            String s = string(key);
            return s != null && Boolean.parseBoolean(s);
        }

        public int page() {
            return (int) number("page", 1);
        }
    }

    public final JsonObject state = new JsonObject();
    public final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private String base = "";
    private long nextId = 100000;

    public StubServer(File dataDir) throws IOException {
        File[] files = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (files != null) {
            for (File f : files) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                    state.add(e.getKey(), e.getValue());
                }
            }
        }
        // The images the data names (files/NAME.png), kept with the uploads and pages under "files".
        JsonObject served = new JsonObject();
        File[] images = new File(dataDir, "files").listFiles((d, n) -> n.endsWith(".png"));
        for (File f : images == null ? new File[0] : images) {
            served.addProperty("files/" + f.getName(), java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(f.toPath())));
        }
        state.add("files", served);
        HomeApi.register(this);
        UserApi.register(this);
        SubscriptionApi.register(this);
        MallApi.register(this);
        OrderApi.register(this);
        AddressApi.register(this);
        AccountApi.register(this);
        MediaApi.register(this);
        OrderStateApi.register(this);
        ServiceApi.register(this);
        MessageApi.register(this);
        ActivityApi.register(this);
    }

    /** The server over the data files of this project. */
    public static StubServer fromProject() throws IOException {
        return new StubServer(new File(System.getProperty("farm.stub_data", "stubs/server/data")));
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Listens on 127.0.0.1 at a free port; returns the base URL the app takes. */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        return base;
    }

    /** A path of this server as a full address at it; "", null and full addresses stay as they are. */
    private String here(String path) {
        return path == null || path.isEmpty() || path.contains("://") ? path : base + path;
    }

    /** e with each path of this server in it ("files/...") as a full address at it; changes e in place. */
    private JsonElement full(JsonElement e) {
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("files/")) {
            return new JsonPrimitive(here(e.getAsString()));
        } else if (e != null && e.isJsonObject()) {
            e.getAsJsonObject().entrySet().forEach(m -> m.setValue(full(m.getValue())));
        } else if (e != null && e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) {
                e.getAsJsonArray().set(i, full(e.getAsJsonArray().get(i)));
            }
        }
        return e;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public synchronized long newId() {
        return nextId++;
    }

    /** The named list of the state, made empty when missing. */
    public JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    /** The item of a list whose "id" is id, or null. */
    public static JsonObject find(JsonArray list, long id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("id") && o.get("id").getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    /** Page `page` (from 1) of `size` items of all, under `key`, with isLastPage. */
    public static JsonObject page(JsonArray all, int page, int size, String key) {
        JsonArray part = new JsonArray();
        int from = Math.max(0, (page - 1) * size);
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            part.add(all.get(i));
        }
        JsonObject result = new JsonObject();
        result.add(key, part);
        result.addProperty("size", part.size());
        result.addProperty("isLastPage", from + size >= all.size());
        return result;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Handler handler = handlers.get(path);
        if (handler == null && "GET".equals(exchange.getRequestMethod()) && state.has("files") && state.getAsJsonObject("files").has(path)) {
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html") ? "text/html; charset=utf-8"
                    : path.endsWith(".png") ? "image/png" : "application/octet-stream");
            reply(exchange, 200, java.util.Base64.getDecoder().decode(state.getAsJsonObject("files").get(path).getAsString()));
            return;
        }
        if (handler == null) {
            reply(exchange, 404, "{\"status\":404,\"message\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject content = new JsonObject();
        if (contentType != null && contentType.startsWith("application/json") && body.length > 0) {
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            if (request.has("content") && request.get("content").isJsonObject()) {
                content = request.getAsJsonObject("content");
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "ok");
        try {
            JsonElement result = handler.handle(new Request(content, exchange.getRequestHeaders().getFirst(TOKEN_NAME), body, contentType));
            answer.addProperty("subCode", 0);
            answer.addProperty("subMsg", "成功");
            // On a copy: the state keeps its paths as they are.
            answer.add("result", full(result == null ? null : result.deepCopy()));
        } catch (ApiError e) {
            answer.addProperty("subCode", e.subCode);
            answer.addProperty("subMsg", e.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "服务器错误: " + e);
        }
        reply(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
