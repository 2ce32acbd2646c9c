// Stand-in for the app's backend (APIUrl.BASE_URL), its account server (AccountUrl) and the
// score-task host (MiClient), which can't be had: a small HTTP server on this machine (OkHttp's
// MockWebServer, with a dispatcher) that serves the endpoints the app calls, from the data file
// backend/data.json, in the shapes the app's models read. Lists are paged by page_no/page_size,
// search matches the keyword, and what users post (comments, replies, likes, favourites,
// subscriptions, reports, dislikes) is kept in memory and shows in later reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class Backend {

    /** One request: its query and body parameters together, and the user it carries. */
    static final class Request {
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();

        Request(String path) {
            this.path = path;
        }

        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        int getInt(String key, int defValue) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
    }

    /** The backend refuses the request with this HTTP status. */
    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    interface Handler {
        JsonElement handle(Request request);
    }

    /** MockWebServer logs each request it answers; only its warnings are wanted here. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    static {
        SERVER_LOG.setLevel(Level.WARNING);
    }

    private final MockWebServer server = new MockWebServer();
    /** Kept at start: the server's getPort waits on the lock that shutdown holds while handlers finish. */
    private volatile String baseUrl;
    private final JsonObject data;
    private final Map<String, Handler> handlers = new HashMap<>();

    // What users post, kept while the server runs.
    private final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Set<String>> loves = new HashMap<>();
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private final Map<String, Set<String>> commentLikes = new HashMap<>();
    private final Map<String, Integer> playCounts = new HashMap<>();
    private final List<JsonObject> messages = new CopyOnWriteArrayList<>();
    /** Everything posted that only the server keeps (reports, dislikes, score tasks, stats). */
    public final List<String> received = new CopyOnWriteArrayList<>();

    private Backend() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("/backend/data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement comment : data.getAsJsonArray("comments")) {
            comments.add(comment.getAsJsonObject());
        }
        // One request at a time, as the handlers keep their state in plain maps.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (Backend.this) {
                    return serve(request);
                }
            }
        });
        routes();
    }

    /** Starts the backend on 127.0.0.1; port 0 takes a free one. */
    public static Backend start(int port) throws IOException {
        Backend backend = new Backend();
        backend.server.start(InetAddress.getByName("127.0.0.1"), port);
        backend.baseUrl = "http://127.0.0.1:" + backend.server.getPort();
        return backend;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement on " + backend.baseUrl());
    }

    // ---------------------------------------------------------------------------------------
    // Routing

    private void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Reads the request line as it came; parseForm decodes the parameters the app encodes. */
    private MockResponse serve(RecordedRequest call) {
        String target = call.getPath();
        int question = target.indexOf('?');
        String path = question < 0 ? target : target.substring(0, question);
        try {
            if (path.startsWith("/media/") || path.startsWith("/img/") || path.startsWith("/plugin/") || path.startsWith("/apk/")) {
                return send(200, contentTypeOf(path), fileBytes(path));
            }
            Handler handler = handlers.get(path);
            if (handler == null) {
                return send(404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            }
            Request request = new Request(path);
            parseForm(question < 0 ? null : target.substring(question + 1), request.params);
            readBody(call, request.params);
            JsonElement result = handler.handle(request);
            return send(200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Refusal refusal) {
            return send(refusal.status, "application/json; charset=utf-8",
                    ("{\"message\":\"" + refusal.getMessage() + "\"}").getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static MockResponse send(int status, String type, byte[] body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", type).setBody(new Buffer().write(body));
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // A parameter the app sent unencoded (the score-task host's): keep it as it came.
                into.put(key, value);
            }
        }
    }

    private static void readBody(RecordedRequest call, Map<String, String> into) {
        String body = call.getBody().readUtf8().trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                into.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        } else {
            parseForm(body, into);
        }
    }

    private static String contentTypeOf(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    /** Images are a solid square, media and packages a few bytes: enough for the app to load. */
    private static byte[] fileBytes(String path) {
        if (path.endsWith(".png")) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(new java.awt.Color(0x808080 | (path.hashCode() & 0x7f7f7f)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        }
        return path.getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------------------------------
    // Shapes

    private static JsonObject wrap(JsonElement payload) {
        JsonObject result = new JsonObject();
        result.add("times", new JsonObject());
        result.add("data", payload);
        return result;
    }

    private static JsonArray page(List<? extends JsonElement> all, Request request) {
        int pageNo = Math.max(1, request.getInt("page_no", 1));
        int pageSize = Math.max(1, request.getInt("page_size", 10));
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private JsonObject author(String id) {
        for (JsonElement element : data.getAsJsonArray("authors")) {
            JsonObject author = element.getAsJsonObject();
            if (author.get("id").getAsString().equals(id)) {
                JsonObject out = author.deepCopy();
                out.addProperty("poster_url", baseUrl() + "/img/author_" + id + ".png");
                out.addProperty("video_count", videosWhere(v -> id.equals(v.get("author_id").getAsString())).size());
                int subscribers = 0;
                for (Set<String> authors : subscriptions.values()) {
                    if (authors.contains(id)) subscribers++;
                }
                out.addProperty("sub_count", subscribers);
                return out;
            }
        }
        throw new Refusal(404, "no author " + id);
    }

    private List<JsonObject> videosWhere(Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("videos")) {
            if (test.test(element.getAsJsonObject())) out.add(element.getAsJsonObject());
        }
        return out;
    }

    private JsonObject rawVideo(String vid) {
        List<JsonObject> found = videosWhere(v -> v.get("video_id").getAsString().equals(vid));
        if (found.isEmpty()) throw new Refusal(404, "no video " + vid);
        return found.get(0);
    }

    /** A video as the app reads it (CommonVideo), as the given user sees it. */
    private JsonObject video(JsonObject raw, String uid) {
        JsonObject out = raw.deepCopy();
        String vid = raw.get("video_id").getAsString();
        out.remove("tabs");
        out.remove("author_id");
        out.addProperty("video_image", baseUrl() + "/img/" + vid + ".png");
        out.addProperty("play_url", baseUrl() + "/media/" + vid + ".mp4");
        out.addProperty("play_count", raw.get("play_count").getAsInt() + playCounts.getOrDefault(vid, 0));
        int loveCount = raw.get("love_count").getAsInt();
        for (Set<String> videos : loves.values()) {
            if (videos.contains(vid)) loveCount++;
        }
        out.addProperty("love_count", loveCount);
        out.addProperty("loved", loves.getOrDefault(uid, new LinkedHashSet<>()).contains(vid) ? 1 : 0);
        out.addProperty("comment_count", commentsOf(vid).size());
        JsonObject author = author(raw.get("author_id").getAsString());
        author.addProperty("subscribed", subscriptions.getOrDefault(uid, new LinkedHashSet<>()).contains(author.get("id").getAsString()) ? 1 : 0);
        out.add("author", author);
        JsonObject share = new JsonObject();
        share.addProperty("share_url", baseUrl() + "/share/" + vid);
        share.addProperty("status_code", 1);
        out.add("share_info", share);
        JsonObject stat = new JsonObject();
        stat.addProperty("vid", vid);
        stat.addProperty("trace_id", "trace_" + vid);
        // What the app's show, click and session reports need: the tab as category (the video's
        // first tab, the tab asked for in a tab's feed) and its place in the list (set by cards).
        stat.addProperty("type", "video");
        stat.addProperty("category", raw.getAsJsonArray("tabs").get(0).getAsString());
        stat.addProperty("position", "0");
        out.add("stat", stat);
        return out;
    }

    /** A feed card holding one video (CommonPageVideo). */
    private JsonObject card(JsonObject raw, String uid) {
        return oneItemCard("video", 0, video(raw, uid));
    }

    /** A card of this type and content (layout) whose card_data holds the one item. */
    private static JsonObject oneItemCard(String type, int content, JsonElement item) {
        JsonArray cardData = new JsonArray();
        cardData.add(item);
        JsonObject card = new JsonObject();
        card.addProperty("card_type", type);
        card.addProperty("card_content", content);
        card.add("card_data", cardData);
        return card;
    }

    /** An item whose list under key holds the one element. */
    private static JsonObject holding(String key, JsonElement element) {
        JsonArray list = new JsonArray();
        list.add(element);
        JsonObject item = new JsonObject();
        item.add(key, list);
        return item;
    }

    /** A banner card: its texts (text_left, text_right) in the banner of its one item. */
    private static JsonObject bannerCard(JsonElement texts) {
        return oneItemCard("banner", 0, holding("banner", texts));
    }

    /** An author card (card_content 2) of the search results, with whether uid subscribes to the author. */
    private JsonObject authorCard(JsonObject author, String uid) {
        author.addProperty("subscribed", setOf(subscriptions, uid).contains(author.get("id").getAsString()) ? 1 : 0);
        JsonObject item = new JsonObject();
        item.add("author", author);
        return oneItemCard("author", 2, item);
    }

    /** Puts into cards the card made of each slot's value, at the slot's key as position (none: no slots). */
    private static void place(List<JsonObject> cards, JsonObject slots, Function<JsonElement, JsonObject> card) {
        if (slots == null) return;
        for (Map.Entry<String, JsonElement> slot : slots.entrySet()) {
            cards.add(Math.min(Integer.parseInt(slot.getKey()), cards.size()), card.apply(slot.getValue()));
        }
    }

    private List<JsonObject> cards(List<JsonObject> raws, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject raw : raws) {
            JsonObject card = card(raw, uid);
            statOf(card).addProperty("position", String.valueOf(out.size()));
            out.add(card);
        }
        return out;
    }

    private static JsonObject statOf(JsonObject card) {
        return card.getAsJsonArray("card_data").get(0).getAsJsonObject().getAsJsonObject("stat");
    }

    private JsonObject pageData(List<JsonObject> cards, Request request) {
        JsonObject payload = new JsonObject();
        payload.add("page_data", page(cards, request));
        return payload;
    }

    private List<JsonObject> commentsOf(String vid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (vid.equals(comment.get("vid").getAsString()) && !comment.has("to_comment_id")) out.add(comment);
        }
        return out;
    }

    // ---------------------------------------------------------------------------------------
    // Users

    /** The signed-in user of a request (uid and token from the device query), or "". */
    private String user(Request request) {
        String uid = request.get("uid");
        String token = request.get("token");
        return !uid.isEmpty() && token.equals(tokens.get(uid)) ? uid : "";
    }

    private String signedIn(Request request) {
        String uid = user(request);
        if (uid.isEmpty()) throw new Refusal(401, "sign in first");
        return uid;
    }

    private static Set<String> setOf(Map<String, Set<String>> map, String uid) {
        return map.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    /** An action's answer: data.result is 1 when it was done. */
    private static JsonObject result(boolean done) {
        JsonObject payload = new JsonObject();
        payload.addProperty("result", done ? 1 : 0);
        return wrap(payload);
    }

    private JsonObject record(Request r, String what) {
        received.add(what);
        return result(true);
    }

    private String nameOf(String uid) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            if (element.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return element.getAsJsonObject().get("uname").getAsString();
            }
        }
        return uid;
    }

    /** Posts a comment, or a reply in the thread of threadId; empty content is not posted. */
    private JsonObject postComment(Request r, String threadId) {
        String uid = signedIn(r);
        String vid = rawVideo(r.get("vid")).get("video_id").getAsString();
        String content = r.get("content").trim();
        JsonObject payload = new JsonObject();
        if (content.isEmpty()) {
            JsonObject result = new JsonObject();
            result.add("times", new JsonObject());
            result.add("data", com.google.gson.JsonNull.INSTANCE);
            return result;
        }
        payload.addProperty("id", "c" + UUID.randomUUID().toString().substring(0, 8));
        payload.addProperty("vid", vid);
        payload.addProperty("uid", uid);
        payload.addProperty("uname", nameOf(uid));
        payload.addProperty("uicon", baseUrl() + "/img/user_" + uid + ".png");
        payload.addProperty("content", content);
        payload.addProperty("at", System.currentTimeMillis() / 1000);
        payload.addProperty("like_num", 0);
        if (threadId != null) {
            JsonObject thread = null;
            for (JsonObject comment : comments) {
                if (comment.get("id").getAsString().equals(threadId)) thread = comment;
            }
            if (thread == null) throw new Refusal(404, "no comment " + threadId);
            String toUid = r.get("to_uid").isEmpty() ? thread.get("uid").getAsString() : r.get("to_uid");
            payload.addProperty("to_comment_id", threadId);
            payload.addProperty("to_uid", toUid);
            payload.addProperty("to_uname", nameOf(toUid));
            payload.addProperty("to_uicon", baseUrl() + "/img/user_" + toUid + ".png");
            message(toUid, "comment", uid, thread, content);
        }
        comments.add(payload);
        JsonObject out = payload.deepCopy();
        out.remove("vid");
        return wrap(out);
    }

    /** Tells toUid of a reply or a like by fromUid on their comment. */
    private void message(String toUid, String kind, String fromUid, JsonObject comment, String content) {
        if (toUid.equals(fromUid)) return;
        JsonObject user = new JsonObject();
        user.addProperty("uid", fromUid);
        user.addProperty("uname", nameOf(fromUid));
        user.addProperty("uicon", baseUrl() + "/img/user_" + fromUid + ".png");
        JsonObject ref = new JsonObject();
        ref.addProperty("content", comment.get("content").getAsString());
        JsonObject itemData = new JsonObject();
        itemData.addProperty("comment_id", comment.get("id").getAsString());
        itemData.addProperty("item_id", comment.get("vid").getAsString());
        itemData.addProperty("content", content);
        itemData.addProperty("update_time", String.valueOf(System.currentTimeMillis() / 1000));
        itemData.add("user", user);
        itemData.add("comment", ref);
        JsonObject item = new JsonObject();
        item.addProperty("video_status", "1");
        item.add("data", itemData);
        item.add("video_detail", video(rawVideo(comment.get("vid").getAsString()), toUid));
        JsonObject message = new JsonObject();
        message.addProperty("to_uid", toUid);
        message.addProperty("kind", kind);
        message.add("item", item);
        messages.add(message);
    }

    // ---------------------------------------------------------------------------------------
    // Endpoints

    private void routes() {
        on("/api/tabs/1", r -> {
            JsonObject payload = new JsonObject();
            payload.add("tabs", data.getAsJsonArray("tabs"));
            return wrap(payload);
        });
        on("/api/tab_videos/1", r -> {
            String tab = r.get("tab_id");
            List<JsonObject> videos = videosWhere(v -> v.getAsJsonArray("tabs").contains(new com.google.gson.JsonPrimitive(tab)));
            videos.sort(Comparator.comparingLong((JsonObject v) -> v.get("created_at").getAsLong()).reversed());
            List<JsonObject> cards = cards(videos, user(r));
            for (JsonObject card : cards) statOf(card).addProperty("category", tab);
            // The ad cards the data file's "feed" places into this tab's feed.
            place(cards, ads().getAsJsonObject("feed").getAsJsonObject(tab), slot -> feedAdCard(ad(slot.getAsString())));
            return wrap(pageData(cards, r));
        });
        on("/api/video/4", r -> {
            String uid = user(r);
            JsonObject raw = rawVideo(r.get("vid"));
            String category = raw.getAsJsonArray("category").toString();
            List<JsonObject> related = videosWhere(v -> !v.get("video_id").equals(raw.get("video_id"))
                    && v.getAsJsonArray("category").toString().equals(category));
            related.addAll(videosWhere(v -> !v.get("video_id").equals(raw.get("video_id"))
                    && !v.getAsJsonArray("category").toString().equals(category)));
            List<JsonObject> cards = cards(related, uid);
            // The banner cards ("guess you like") that the data file's "related" places in the list.
            place(cards, data.getAsJsonObject("related"), Backend::bannerCard);
            JsonObject payload = pageData(cards, r);
            payload.add("video", video(raw, uid));
            return wrap(payload);
        });
        on("/api/search/3", r -> {
            String q = r.get("q");
            List<JsonObject> found = videosWhere(v -> !q.isEmpty() && (v.get("video_title").getAsString().contains(q)
                    || author(v.get("author_id").getAsString()).get("name").getAsString().contains(q)));
            JsonObject payload = pageData(cards(found, user(r)), r);
            payload.addProperty("author_count", authorsMatching(q).size());
            return wrap(payload);
        });
        on("/api/search_author/2", r -> {
            List<JsonObject> authorCards = new ArrayList<>();
            for (JsonObject author : authorsMatching(r.get("q"))) authorCards.add(authorCard(author, user(r)));
            JsonObject payload = pageData(authorCards, r);
            payload.addProperty("page_no", Math.max(1, r.getInt("page_no", 1)));
            return wrap(payload);
        });
        on("/api/search_hotword/2", r -> {
            JsonObject payload = new JsonObject();
            payload.add("hotword", data.getAsJsonArray("hot_words"));
            return wrap(payload);
        });
        on("/api/author_videos_new/1", r -> authorVideos(r, Comparator.comparingLong((JsonObject v) -> v.get("created_at").getAsLong()).reversed()));
        on("/api/author_videos_top/1", r -> authorVideos(r, Comparator.comparingInt((JsonObject v) -> v.get("play_count").getAsInt()).reversed()));
        on("/api/comment_get/1", r -> {
            String uid = user(r);
            List<JsonObject> all = commentsOf(r.get("vid"));
            all.sort(Comparator.comparingLong((JsonObject c) -> c.get("at").getAsLong()).reversed());
            // The most liked comments (three likes or more, two at most) lead the first page as hot,
            // ahead of a full page of all comments: the app counts them outside the page size.
            List<JsonObject> hot = new ArrayList<>(all);
            hot.removeIf(c -> likesOf(c) < 3);
            hot.sort(Comparator.comparingInt(this::likesOf).reversed());
            hot = hot.subList(0, Math.min(2, hot.size()));
            List<JsonObject> ordered = new ArrayList<>();
            for (JsonObject c : all) ordered.add(comment(c, uid, false));
            JsonArray page = new JsonArray();
            if (r.getInt("page_no", 1) <= 1) for (JsonObject c : hot) page.add(comment(c, uid, true));
            page.addAll(page(ordered, r));
            JsonObject payload = new JsonObject();
            payload.add("page_data", page);
            payload.addProperty("top_comment_num", hot.size());
            payload.addProperty("all_comment_num", all.size());
            return wrap(payload);
        });
        on("/api/user/love/list/1", r -> {
            String uid = signedIn(r);
            List<JsonObject> loved = new ArrayList<>();
            for (String vid : setOf(loves, uid)) loved.add(0, rawVideo(vid));
            return wrap(pageData(cards(loved, uid), r));
        });
        on("/api/user/msg/comment", r -> messageList(r, "comment"));
        on("/api/user/msg/like", r -> messageList(r, "like"));
        on("/api/search_keyword/1", r -> {
            JsonArray words = data.getAsJsonArray("hot_words");
            JsonObject payload = new JsonObject();
            payload.add("keyword", words.get(0).getAsJsonObject().get("keyword"));
            return wrap(payload);
        });
        on("/api/fb/no_interest_tag/1", r -> wrap(data.getAsJsonArray("dislike_tags")));
        on("/api/fb/tip_off_tag/1", r -> wrap(data.getAsJsonArray("report_tags")));
        on("/api/fb/no_interest/1", r -> record(r, "dislike " + r.get("vid") + " " + r.get("tags")));
        on("/api/fb/tip_off/1", r -> record(r, "report " + r.get("vid") + " " + r.get("tag_id")));
        on("/api/count/play/incr", r -> {
            rawVideo(r.get("vid"));
            playCounts.merge(r.get("vid"), 1, Integer::sum);
            return result(true);
        });
        on("/api/user/love/add/1", r -> result(setOf(loves, signedIn(r)).add(rawVideo(r.get("vid")).get("video_id").getAsString())));
        on("/api/user/love/del/1", r -> result(setOf(loves, signedIn(r)).remove(r.get("vid"))));
        on("/api/comment_send/1", r -> postComment(r, null));
        on("/api/comment_send_sub/1", r -> postComment(r, r.get("comment_id")));
        on("/api/comment_get_sub/1", r -> {
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject reply : comments) {
                if (reply.has("to_comment_id") && r.get("comment_id").equals(reply.get("to_comment_id").getAsString())) {
                    JsonObject out = reply.deepCopy();
                    out.addProperty("like_num", likesOf(reply));
                    replies.add(out);
                }
            }
            return wrap(pageData(replies, r));
        });
        on("/api/comment_send_like/1", r -> {
            String uid = signedIn(r);
            JsonObject liked = null;
            for (JsonObject comment : comments) {
                if (comment.get("id").getAsString().equals(r.get("comment_id"))) liked = comment;
            }
            if (liked == null) throw new Refusal(404, "no comment " + r.get("comment_id"));
            boolean first = setOf(commentLikes, uid).add(r.get("comment_id"));
            if (first) message(liked.get("uid").getAsString(), "like", uid, liked, liked.get("content").getAsString());
            return result(first);
        });
        on("/api/user/msg/count", r -> {
            String uid = signedIn(r);
            int commentCount = 0;
            int likeCount = 0;
            for (JsonObject message : messages) {
                if (!uid.equals(message.get("to_uid").getAsString())) continue;
                if ("like".equals(message.get("kind").getAsString())) likeCount++; else commentCount++;
            }
            JsonObject payload = new JsonObject();
            payload.addProperty("comment_count", String.valueOf(commentCount));
            payload.addProperty("like_count", String.valueOf(likeCount));
            payload.addProperty("total_count", String.valueOf(commentCount + likeCount));
            return wrap(payload);
        });
        on("/api/subscribe_add/1", r -> result(setOf(subscriptions, signedIn(r)).add(author(r.get("author_id")).get("id").getAsString())));
        on("/api/subscribe_remove/1", r -> result(setOf(subscriptions, signedIn(r)).remove(r.get("author_id"))));
        on("/api/subscribe_list/1", r -> {
            String uid = signedIn(r);
            List<JsonObject> items = new ArrayList<>();
            for (String authorId : setOf(subscriptions, uid)) {
                JsonObject item = new JsonObject();
                JsonObject author = author(authorId);
                author.addProperty("subscribed", 1);
                item.add("author", author);
                items.add(item);
            }
            return wrap(pageData(items, r));
        });
        on("/api/sub/1/list", r -> {
            String uid = user(r);
            Set<String> authors = setOf(subscriptions, uid);
            List<JsonObject> videos = videosWhere(v -> authors.contains(v.get("author_id").getAsString()));
            videos.sort(Comparator.comparingLong((JsonObject v) -> v.get("created_at").getAsLong()).reversed());
            JsonObject payload = new JsonObject();
            payload.add("data", page(cards(videos, uid), r));
            return wrap(payload);
        });
        on("/api/sub/1/rec", r -> {
            String uid = user(r);
            List<JsonObject> suggestions = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("authors")) {
                String authorId = element.getAsJsonObject().get("id").getAsString();
                if (setOf(subscriptions, uid).contains(authorId)) continue;
                List<JsonObject> videos = videosWhere(v -> authorId.equals(v.get("author_id").getAsString()));
                JsonObject suggestion = new JsonObject();
                suggestion.add("author", author(authorId));
                JsonArray cards = new JsonArray();
                for (JsonObject card : cards(videos.subList(0, Math.min(3, videos.size())), uid)) cards.add(card);
                suggestion.add("videos", cards);
                suggestions.add(suggestion);
            }
            JsonObject payload = new JsonObject();
            payload.add("data", page(suggestions, r));
            return wrap(payload);
        });
        on("/api/launch/config", r -> {
            JsonObject payload = new JsonObject();
            JsonObject image = new JsonObject();
            image.addProperty("url", baseUrl() + "/img/pull_down.png");
            payload.add("image", image);
            JsonObject rate = new JsonObject();
            rate.addProperty("value", 0.5);
            payload.add("exposure_rate", rate);
            JsonObject report = new JsonObject();
            report.addProperty("value", 1);
            payload.add("session_report", report);
            return wrap(payload);
        });
        on("/api/cp/all", r -> {
            JsonObject payload = new JsonObject();
            payload.addProperty("enable", 1);
            payload.addProperty("over_time", System.currentTimeMillis() / 1000 + 3600);
            JsonArray list = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("cp_list")) {
                list.add(element.getAsJsonObject().deepCopy());
            }
            payload.add("cp_list", list);
            return wrap(payload);
        });
        on("/api/conf/showad", r -> {
            JsonObject payload = new JsonObject();
            payload.addProperty("status", 0);
            payload.add("ad", new JsonObject());
            return wrap(payload);
        });
        on("/api/a3/score_task", r -> {
            received.add("score_task " + r.get("task_type") + " " + r.get("entity") + " " + r.get("data"));
            JsonObject result = new JsonObject();
            result.addProperty("result", 1);
            result.addProperty("pop_msg", "观看视频，积分 +1");
            return result;
        });
        // The account server: a third-party sign-in (an authorization code, or the third party's
        // uid and token) gives an account id and a service token.
        on("/user/login", r -> account("u_" + r.get("code")));
        on("/user/login2", r -> account("u_" + r.get("uid")));
        on("/api/login/3", r -> {
            String uid = r.get("uid");
            if (uid.isEmpty() || !r.get("token").equals(tokens.get("service:" + uid))) {
                throw new Refusal(401, "unknown account");
            }
            String token = "tk_" + UUID.randomUUID();
            tokens.put(uid, token);
            JsonObject payload = new JsonObject();
            payload.addProperty("token", token);
            return wrap(payload);
        });

        // Plugins and statistics: the content providers' plugin list (each package's URL on this
        // server, with its length) and the recommendation session reports, kept in `received` as
        // "session <tab> <actions>".
        on("/api/cp/1/plugin", r -> {
            JsonArray plugins = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("plugins")) {
                JsonObject plugin = element.getAsJsonObject().deepCopy();
                String path = plugin.get("url").getAsString();
                plugin.addProperty("url", baseUrl() + path);
                plugin.addProperty("size", fileBytes(path).length);
                plugins.add(plugin);
            }
            JsonObject payload = new JsonObject();
            payload.add("plugins", plugins);
            return wrap(payload);
        });
        on("/api/rec/session", r -> {
            String actions = r.get("session_actions");
            if (actions.isEmpty()) {
                throw new Refusal(400, "no session_actions");
            }
            received.add("session " + r.get("tab") + " " + actions);
            return result(true);
        });
        // The Xiaomi account server's password sign-in (XMPassport.Urls.BASE_URL = baseUrl() + "/pass"):
        // user and password give the account "u_" + user (a phone's without its "+", since the app
        // puts ids in URLs as they are), or the account registered under user (below), with a fresh
        // service token, which /api/login/3 then accepts; an empty user or password is refused, and
        // so is a wrong password of an account registered here.
        Map<String, String> passwords = new HashMap<>();
        Map<String, String> uids = new HashMap<>();
        on("/pass/serviceLoginAuth2", r -> {
            if (r.get("user").isEmpty() || r.get("password").isEmpty()
                    || passwords.containsKey(r.get("user")) && !passwords.get(r.get("user")).equals(r.get("password"))) {
                throw new Refusal(401, "user and password required");
            }
            JsonObject account = account(uids.getOrDefault(r.get("user"), passportUid(r.get("user"))));
            JsonObject signedIn = new JsonObject();
            signedIn.addProperty("userId", account.get("id").getAsString());
            signedIn.addProperty("serviceToken", account.get("serviceToken").getAsString());
            signedIn.addProperty("passToken", "pt_" + UUID.randomUUID());
            signedIn.addProperty("nickName", account.get("nickName").getAsString());
            return signedIn;
        });
        // Registration: /pass/sendPhoneCode makes a phone's verification code (the SMS: printed, and
        // kept in `received` as "sms <phone> <code>"); /pass/verifyPhone checks it and answers the
        // phone's status (0 no account on it, 1 an account already: the number may have been
        // recycled) with a ticket for the phone; /pass/register keeps the account (a phone with its
        // ticket, or an e-mail address) with its password, and signs it in; a recycled phone's new
        // account gets an id of its own.
        Map<String, String> phoneCodes = new HashMap<>();
        Map<String, String> phoneTickets = new HashMap<>();
        on("/pass/sendPhoneCode", r -> {
            if (r.get("phone").isEmpty()) {
                throw new Refusal(400, "no phone");
            }
            String code = String.valueOf(java.util.concurrent.ThreadLocalRandom.current().nextInt(100000, 1000000));
            phoneCodes.put(r.get("phone"), code);
            System.out.println("SMS to " + r.get("phone") + ": " + code);
            return record(r, "sms " + r.get("phone") + " " + code);
        });
        on("/pass/verifyPhone", r -> {
            String phone = r.get("phone");
            JsonObject verified = new JsonObject();
            if (phone.isEmpty() || !r.get("verifyCode").equals(phoneCodes.get(phone))) {
                verified.addProperty("error", "invalid_phone_or_ticket");
                return verified;
            }
            phoneTickets.put(phone, "tt_" + UUID.randomUUID());
            verified.addProperty("status", passwords.containsKey(phone) ? 1 : 0);
            if (passwords.containsKey(phone)) {
                verified.addProperty("userId", uids.get(phone));
                verified.addProperty("userName", nameOf(uids.get(phone)));
            }
            verified.addProperty("ticketToken", phoneTickets.get(phone));
            return verified;
        });
        Handler passwordLogin = handlers.get("/pass/serviceLoginAuth2");
        on("/pass/register", r -> {
            String user = r.get("user");
            boolean byPhone = !r.get("ticket").isEmpty();
            if (user.isEmpty() || r.get("password").isEmpty()
                    || (byPhone ? !r.get("ticket").equals(phoneTickets.remove(user)) : !user.contains("@"))) {
                throw new Refusal(403, "a phone with its ticket or an e-mail address is needed");
            }
            passwords.put(user, r.get("password"));
            uids.put(user, passportUid(user) + (uids.containsKey(user) ? "_" + UUID.randomUUID().toString().substring(0, 4) : ""));
            return passwordLogin.handle(r);
        });

        // Ads, from the "ads" section of the data file: the opening (splash) ad, the detail page's
        // banners by position (0-99 list, 100 first, 900 title, 999 comment-mini), the player's ads
        // (attach: pos 0 pre-roll, 2 pause, 3 middle; intercut), the ad feed the modern ad source
        // reads (the same player slots as feed ad cards), and the ads' monitor URL: each view and
        // click pinged there is kept in `received` as "ad <event> <ad id>".
        on("/api/ad/1/opening", r -> {
            JsonObject openAd = new JsonObject();
            if (!"".equals(openingAd)) {
                JsonArray list = new JsonArray();
                list.add(ad(openingAd != null ? openingAd : ads().get("opening").getAsString()));
                openAd.add("ad", list);
            }
            JsonObject payload = new JsonObject();
            payload.add("open_ad", openAd);
            return wrap(payload);
        });
        on("/api/ad/2/banner", r -> {
            JsonObject payload = new JsonObject();
            if (Math.max(1, r.getInt("page_no", 1)) == 1) {
                JsonObject banners = ads().getAsJsonObject("banner");
                JsonObject byTag = new JsonObject();
                for (Map.Entry<String, JsonElement> entry : banners.getAsJsonObject("ad").entrySet()) {
                    byTag.add(entry.getKey(), adList(entry.getValue().getAsJsonArray()));
                }
                JsonObject bannerAd = new JsonObject();
                bannerAd.add("detail", banners.getAsJsonObject("detail"));
                bannerAd.add("ad", byTag);
                payload.add("banner_ad", bannerAd);
            }
            return wrap(payload);
        });
        on("/api/ad/1/attach", r -> attachAd(playerSlot(r.get("pos"))));
        on("/api/ad/1/intercut", r -> attachAd(playerSlot(null)));
        on("/api/ad/1/feed", r -> {
            List<JsonObject> cards = new ArrayList<>();
            for (JsonElement ad : playerSlot(r.params.containsKey("pos") ? r.get("pos") : null)) {
                cards.add(feedAdCard(ad));
            }
            return wrap(pageData(cards, r));
        });
        on("/api/ad/1/log", r -> record(r, "ad " + r.get("event") + " " + r.get("id")));
        // The app's token refresh (AccountUrl.PATH_UPDATE_TOKEN, own token for own token): /api/login/3
        // also takes the account's current token and gives a new one, which replaces it; any other
        // token goes to the service-token sign-in above.
        Handler serviceTokenLogin = handlers.get("/api/login/3");
        on("/api/login/3", r -> {
            String uid = r.get("uid");
            if (uid.isEmpty() || !r.get("token").equals(tokens.get(uid))) {
                return serviceTokenLogin.handle(r);
            }
            String token = "tk_" + UUID.randomUUID();
            tokens.put(uid, token);
            JsonObject payload = new JsonObject();
            payload.addProperty("token", token);
            return wrap(payload);
        });
        // Area lists (search): the first page of video results leads with a top card (card_content 2)
        // of the best matching author, when one matches, as the results page shows it above the videos.
        Handler videoSearch = handlers.get("/api/search/3");
        on("/api/search/3", r -> {
            JsonObject result = videoSearch.handle(r).getAsJsonObject();
            List<JsonObject> authors = authorsMatching(r.get("q"));
            if (authors.isEmpty() || r.getInt("page_no", 1) > 1) return result;
            JsonArray pageData = new JsonArray();
            pageData.add(authorCard(authors.get(0), user(r)));
            pageData.addAll(result.getAsJsonObject("data").getAsJsonArray("page_data"));
            result.getAsJsonObject("data").add("page_data", pageData);
            return result;
        });

        // Start area: where a play screen was opened from (a push, a link), as PlayActivity reports
        // it; the update check of the about page (the data file's "apk"); and the bottom tab icons,
        // which come with the launch config.
        on("/api/startup/1", r -> {
            received.add("startup " + r.get("from"));
            return wrap(new JsonObject());
        });
        on("/api/apk/popups", r -> {
            JsonObject apk = data.getAsJsonObject("apk").deepCopy();
            apk.addProperty("url", baseUrl() + apk.get("url").getAsString());
            return wrap(apk);
        });
        Handler launchConfig = handlers.get("/api/launch/config");
        on("/api/launch/config", r -> {
            JsonObject result = launchConfig.handle(r).getAsJsonObject();
            JsonArray tabs = new JsonArray();
            for (String id : new String[]{"home", "subscribe", "news", "mine"}) {
                JsonObject tab = new JsonObject();
                tab.addProperty("_id", id);
                tab.addProperty("icon", baseUrl() + "/img/tab_" + id + ".png");
                tab.addProperty("icon_checked", baseUrl() + "/img/tab_" + id + "_checked.png");
                tabs.add(tab);
            }
            JsonObject bottomTab = new JsonObject();
            bottomTab.add("data", tabs);
            result.getAsJsonObject("data").add("bottom_tab", bottomTab);
            return result;
        });
    }

    // ---------------------------------------------------------------------------------------
    // Ads

    /** The ad the opening (splash) request answers, by id. */
    private volatile String openingAd;

    /** A card of a feed that holds one ad (card_content 1). */
    private static JsonObject feedAdCard(JsonElement ad) {
        return oneItemCard("ad", 1, holding("ad", ad));
    }

    /** Makes the opening request answer the ad of this id (the data file's "opening" at start), or none for "". */
    public void setOpeningAd(String id) {
        if (!id.isEmpty()) ad(id);
        openingAd = id;
    }

    private JsonObject ads() {
        return data.getAsJsonObject("ads");
    }

    /** An ad of the data file as the app reads it (CommonAdvert), with its images and monitor URLs. */
    private JsonObject ad(String id) {
        for (JsonElement element : ads().getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            if (!item.get("id").getAsString().equals(id)) continue;
            JsonObject out = item.deepCopy();
            out.remove("image");
            out.remove("icon");
            out.remove("video");
            out.remove("corner");
            out.remove("target");
            out.addProperty("tag", id);
            out.addProperty("image_url", baseUrl() + "/img/" + item.get("image").getAsString() + ".png");
            if (item.has("icon")) {
                out.addProperty("image_url_1", baseUrl() + "/img/" + item.get("icon").getAsString() + ".png");
            }
            if (item.has("corner")) {
                out.addProperty("corner_bottom", baseUrl() + "/img/" + item.get("corner").getAsString() + ".png");
            }
            if (item.has("video")) {
                out.addProperty("video_url", baseUrl() + "/media/" + item.get("video").getAsString() + ".mp4");
            }
            // CommonAdvert keeps its target in the field targetUrl.
            out.addProperty("targetUrl", item.get("target").getAsString().replace("{base}", baseUrl()));
            JsonArray additions = new JsonArray();
            for (String event : new String[] {"view", "click"}) {
                String monitor = baseUrl() + "/api/ad/1/log?event=" + event + "&id=" + id;
                try {
                    additions.add("mv://logHttp?event=" + event + "&url=" + java.net.URLEncoder.encode(monitor, "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
            out.add("target_addition", additions);
            return out;
        }
        throw new Refusal(404, "no ad " + id);
    }

    private JsonArray adList(JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) out.add(ad(id.getAsString()));
        return out;
    }

    /** The player's ads of a slot: pos 0, 2 or 3 of "attach", or with no pos the intercut ads. */
    private JsonArray playerSlot(String pos) {
        if (pos == null) return adList(ads().getAsJsonArray("intercut"));
        JsonElement ids = ads().getAsJsonObject("attach").get(pos);
        return ids == null ? new JsonArray() : adList(ids.getAsJsonArray());
    }

    private static JsonObject attachAd(JsonArray list) {
        JsonObject attach = new JsonObject();
        attach.add("ad", list);
        JsonObject payload = new JsonObject();
        payload.add("attach_ad", attach);
        return wrap(payload);
    }

    /** The account id of a Xiaomi account's user name. */
    private static String passportUid(String user) {
        return "u_" + user.replace("+", "");
    }

    private JsonObject account(String uid) {
        if (uid.equals("u_")) throw new Refusal(401, "no credentials");
        String serviceToken = "st_" + UUID.randomUUID();
        tokens.put("service:" + uid, serviceToken);
        if (nameOf(uid).equals(uid)) {
            JsonObject user = new JsonObject();
            user.addProperty("uid", uid);
            user.addProperty("uname", "用户" + uid.substring(2));
            data.getAsJsonArray("users").add(user);
        }
        JsonObject account = new JsonObject();
        account.addProperty("serviceToken", serviceToken);
        account.addProperty("id", uid);
        account.addProperty("icon", baseUrl() + "/img/user_" + uid + ".png");
        account.addProperty("gender", "male");
        account.addProperty("nickName", nameOf(uid));
        return account;
    }

    private List<JsonObject> authorsMatching(String q) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("authors")) {
            String id = element.getAsJsonObject().get("id").getAsString();
            if (!q.isEmpty() && element.getAsJsonObject().get("name").getAsString().contains(q)) out.add(author(id));
        }
        return out;
    }

    private JsonObject authorVideos(Request r, Comparator<JsonObject> order) {
        String authorId = r.get("author_id");
        JsonObject author = author(authorId);
        List<JsonObject> videos = videosWhere(v -> authorId.equals(v.get("author_id").getAsString()));
        videos.sort(order);
        JsonObject payload = pageData(cards(videos, user(r)), r);
        author.addProperty("subscribed", setOf(subscriptions, user(r)).contains(authorId) ? 1 : 0);
        payload.add("author", author);
        JsonObject share = new JsonObject();
        share.addProperty("share_url", baseUrl() + "/share/author/" + authorId);
        share.addProperty("status_code", 1);
        payload.add("share_info", share);
        return wrap(payload);
    }

    private int likesOf(JsonObject comment) {
        int likes = comment.get("like_num").getAsInt();
        for (Set<String> liked : commentLikes.values()) {
            if (liked.contains(comment.get("id").getAsString())) likes++;
        }
        return likes;
    }

    /** A comment as the app reads it (CommentPageData), with its first two replies. */
    private JsonObject comment(JsonObject raw, String uid, boolean hot) {
        JsonObject out = raw.deepCopy();
        out.remove("vid");
        out.addProperty("uicon", baseUrl() + "/img/user_" + raw.get("uid").getAsString() + ".png");
        out.addProperty("like_num", likesOf(raw));
        out.addProperty("is_hot", hot);
        JsonArray replies = new JsonArray();
        for (JsonObject reply : comments) {
            if (reply.has("to_comment_id") && reply.get("to_comment_id").equals(raw.get("id"))) replies.add(reply);
        }
        out.addProperty("sub_num", replies.size());
        JsonArray firstReplies = new JsonArray();
        for (int i = 0; i < Math.min(2, replies.size()); i++) firstReplies.add(replies.get(i));
        out.add("subcomment", firstReplies);
        return out;
    }

    private JsonObject messageList(Request r, String kind) {
        String uid = signedIn(r);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject message : messages) {
            if (uid.equals(message.get("to_uid").getAsString()) && kind.equals(message.get("kind").getAsString())) {
                mine.add(0, message.getAsJsonObject("item"));
            }
        }
        JsonObject list = new JsonObject();
        list.addProperty("unread_msg_count", String.valueOf(mine.size()));
        list.addProperty("total_count", String.valueOf(mine.size()));
        list.add("data", page(mine, r));
        return wrap(list);
    }
}
