// Stand-in for the app's backend (config server, goods server, OSS bucket, course CDN): one small
// HTTP server on 127.0.0.1 that answers from stubs/backend/data.json and serves stubs/backend/files/.
// Routing is by path only, so a client that rewrites every request's host to this server reaches it.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BackendServer {

    private static final Path DIR = Paths.get("stubs", "backend");
    private static final Path FILES = DIR.resolve("files");

    private final HttpServer server;
    private final JsonObject data;

    private BackendServer(int port) throws IOException {
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(DIR.resolve("data.json")), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, JsonObject.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on port (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            // Urls handed out point back at this server, as the request reached it.
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            if (path.equals("/api/queryConfigByKey")) {
                json(ex, 200, config(params.get("key")));
            } else if (path.equals("/api/queryPrivacyPolicy")) {
                policy(ex, params.get("channelId"), base);
            } else if (path.startsWith("/policy/")) {
                policyPage(ex, path.substring("/policy/".length()).replace(".html", ""));
            } else if (path.equals("/v1/goods/lists")) {
                goodsList(ex, params, base);
            } else if (path.equals("/v1/banner/goods/lists")) {
                bannerList(ex, params.get("bannerItemId"), base);
            } else if (path.equals("/v1/goods/details")) {
                JsonObject goods = goods(params.get("id"));
                json(ex, goods == null ? 404 : 200, answer(goods == null ? null : goodsJson(goods, base)));
            } else if (path.equals("/v1/down/addr")) {
                downAddr(ex, params.get("goodsId"), base);
            } else if (path.equals("/") && params.containsKey("prefix")) {
                ossListing(ex, params.get("prefix"));
            } else if (path.startsWith("/files/")) {
                file(ex, FILES, path.substring("/files/".length()));
            } else if (path.startsWith("/v0.1/static/")) {
                file(ex, FILES.resolve("static"), path.substring("/v0.1/static/".length()));
            } else {
                file(ex, FILES.resolve("oss"), path.substring(1));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** AdConfigModel: {code, msg, obj: {..}, closeAd, vacation}; code 404 for an unknown key. */
    private JsonObject config(String key) {
        JsonObject config = key == null ? null : data.getAsJsonObject("configs").getAsJsonObject(key);
        JsonObject out = config == null ? new JsonObject() : config.deepCopy();
        out.addProperty("code", config == null ? 404 : 200);
        out.addProperty("msg", config == null ? "no config for key " + key : "ok");
        if (config == null) {
            out.addProperty("closeAd", 0);
            out.addProperty("vacation", 0);
        }
        return out;
    }

    /** PolicyInfoModel: {code, msg, obj: {id, channelId, channelName, pageUrl, ..}}. */
    private void policy(HttpExchange ex, String channelId, String base) throws IOException {
        JsonObject policy = channelId == null ? null : data.getAsJsonObject("policies").getAsJsonObject(channelId);
        if (policy == null) {
            json(ex, 404, answer(null));
            return;
        }
        JsonObject obj = policy.deepCopy();
        obj.addProperty("id", Integer.parseInt(channelId));
        obj.addProperty("channelId", channelId);
        obj.addProperty("pageUrl", base + "/policy/" + channelId + ".html");
        JsonObject out = new JsonObject();
        out.addProperty("code", 200);
        out.addProperty("msg", "ok");
        out.add("obj", obj);
        json(ex, 200, out);
    }

    private void policyPage(HttpExchange ex, String channelId) throws IOException {
        JsonObject policy = data.getAsJsonObject("policies").getAsJsonObject(channelId);
        if (policy == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>隐私政策</title></head><body><h1>隐私政策（"
                + policy.get("channelName").getAsString() + "）</h1><p>" + policy.get("privContent").getAsString()
                + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Main2ItemModel: {code, msg, data: [goods]}; categoryItemId = category id, search = part of the title; num/page pages. */
    private void goodsList(HttpExchange ex, Map<String, String> params, String base) throws IOException {
        String category = params.getOrDefault("categoryItemId", "");
        String search = params.getOrDefault("search", "");
        int num = number(params.get("num"), 20);
        int page = Math.max(1, number(params.get("page"), 1));
        JsonArray list = new JsonArray();
        goodsStream()
                .filter(g -> category.isEmpty() || category.equals(g.get("category").getAsString()))
                .filter(g -> g.get("title").getAsString().contains(search))
                .skip((long) (page - 1) * num).limit(num)
                .forEach(g -> list.add(goodsJson(g, base)));
        json(ex, 200, answer(list));
    }

    /** ModelListModel: {code, msg, data: {bannerItemId, classifys: [{goods}]}}. */
    private void bannerList(HttpExchange ex, String bannerItemId, String base) throws IOException {
        JsonArray ids = bannerItemId == null ? null : data.getAsJsonObject("banners").getAsJsonArray(bannerItemId);
        JsonArray classifys = new JsonArray();
        if (ids != null) {
            for (JsonElement id : ids) {
                JsonObject classify = new JsonObject();
                classify.add("goods", goodsJson(goods(id.getAsString()), base));
                classifys.add(classify);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("bannerItemId", bannerItemId);
        out.add("classifys", classifys);
        json(ex, 200, answer(out));
    }

    /** DownloadUrlModel: {code, msg, data: {goodsId, downAddr}}. */
    private void downAddr(HttpExchange ex, String goodsId, String base) throws IOException {
        JsonObject goods = goods(goodsId);
        if (goods == null) {
            json(ex, 404, answer(null));
            return;
        }
        JsonObject out = new JsonObject();
        out.add("goodsId", goods.get("id"));
        out.addProperty("downAddr", base + "/files/templates/" + goods.get("file").getAsString());
        json(ex, 200, answer(out));
    }

    /** The bucket's object listing (S3/OSS ListBucketResult) of files/oss under prefix. */
    private void ossListing(HttpExchange ex, String prefix) throws IOException {
        Path root = FILES.resolve("oss");
        List<String> keys;
        try (Stream<Path> walk = Files.walk(root)) {
            // Every key under the prefix comes back in this one response, each with only Key and
            // Size. A real S3 or OSS listing returns one page of keys at a time, marking more with
            // IsTruncated. It also adds LastModified and ETag for each object and honours
            // delimiter and max-keys, which this listing ignores.
            keys = walk.filter(Files::isRegularFile)
                    .map(p -> root.relativize(p).toString().replace('\\', '/'))
                    .filter(k -> k.startsWith(prefix)).sorted().collect(Collectors.toList());
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult><Name>nnine-media</Name><Prefix>")
                .append(xmlText(prefix)).append("</Prefix><KeyCount>").append(keys.size()).append("</KeyCount>");
        for (String key : keys) {
            xml.append("<Contents><Key>").append(xmlText(key)).append("</Key><Size>")
                    .append(Files.size(root.resolve(key))).append("</Size></Contents>");
        }
        xml.append("</ListBucketResult>");
        send(ex, 200, "application/xml", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange ex, Path root, String relative) throws IOException {
        Path file = root.resolve(relative).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private Stream<JsonObject> goodsStream() {
        return data.getAsJsonArray("goods").asList().stream().map(JsonElement::getAsJsonObject);
    }

    private JsonObject goods(String id) {
        return goodsStream().filter(g -> g.get("id").getAsString().equals(id)).findFirst().orElse(null);
    }

    /** DataModel: {id, title, gold, cover: {imgUrl}}. */
    private static JsonObject goodsJson(JsonObject goods, String base) {
        JsonObject out = new JsonObject();
        out.add("id", goods.get("id"));
        out.add("title", goods.get("title"));
        out.add("gold", goods.get("gold"));
        JsonObject cover = new JsonObject();
        cover.addProperty("imgUrl", base + "/files/covers/" + goods.get("id").getAsString() + ".png");
        out.add("cover", cover);
        return out;
    }

    private static JsonObject answer(JsonElement payload) {
        JsonObject out = new JsonObject();
        out.addProperty("code", payload == null ? 404 : 200);
        out.addProperty("msg", payload == null ? "not found" : "ok");
        out.add("data", payload);
        return out;
    }

    /** Query params, then url-encoded form fields of the body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String xmlText(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void json(HttpExchange ex, int status, JsonObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
