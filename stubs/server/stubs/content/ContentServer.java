// Stands in for the app's content backend (the server behind the url_* string resources and the Retrofit
// ContentApi, CacheApi and AuthenticateApi): provisionals (issues) by title and date with paging, related and demo
// issues, teasers, date interval, archive search over article text, archive teaser by years, catalog download (XML,
// page images, article images), user authentication and validation against a local user, share links and shared article text, and the RSS,
// podcast and live feeds. Loopback only; it serves the data set in stubs/content and computes every answer from it.
package stubs.content;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public final class ContentServer {

    private static ContentServer running;

    private final HttpServer server;
    private final File dataDir;
    private final JsonObject data;
    private final Map<String, String[]> shareTokens = new ConcurrentHashMap<>();
    /** The server's "today"; tests may pin it. */
    public volatile LocalDate today = LocalDate.now();
    /** Paths asked for, in order (tests read it to see what the client fetched). */
    public final List<String> requests = java.util.Collections.synchronizedList(new ArrayList<>());

    private ContentServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.data = new Gson().fromJson(read("catalogs.json"), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on the port of the base URL (once per JVM) and returns it. */
    public static synchronized ContentServer start(String baseUrl) throws IOException {
        if (running == null) {
            int port = java.net.URI.create(baseUrl).getPort();
            File dir = new File(System.getProperty("stubs.content", "stubs/content"));
            running = new ContentServer(port, dir);
        }
        running.requests.clear();
        return running;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        requests.add(path);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        String[] p = path.substring(1).split("/");
        try {
            switch (p[0]) {
                case "api": api(ex, p, q); break;
                case "content": content(ex, p); break;
                case "feeds": send(ex, 200, contentType(p[1]), read(p[1]).replace("http://127.0.0.1/", url("/")).getBytes(StandardCharsets.UTF_8)); break;
                case "audio": audio(ex, path); break;
                case "share": share(ex, p); break;
                case "web": web(ex, p); break;
                default: send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String name) {
        return name.endsWith(".json") ? "application/json" : name.endsWith(".html") ? "text/html" : "application/xml";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- data helpers ----

    private List<JsonObject> issues() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("issues")) l.add(e.getAsJsonObject());
        return l;
    }

    private JsonObject issue(String customer, int catalog) {
        for (JsonObject i : issues()) {
            if (i.get("customer").getAsString().equals(customer) && i.get("catalog").getAsInt() == catalog) return i;
        }
        return null;
    }

    private static String date(JsonObject i) {
        return i.get("publication_date").getAsString();
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).getAsBoolean();
    }

    private static List<String> list(String csv) {
        if (csv == null || csv.trim().isEmpty()) return new ArrayList<>();
        return Arrays.stream(csv.split(",")).map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
    }

    private static List<String> tags(JsonObject i) {
        List<String> l = new ArrayList<>();
        if (i.has("tags")) for (JsonElement e : i.getAsJsonArray("tags")) l.add(e.getAsString());
        return l;
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        try {
            return Integer.parseInt(q.getOrDefault(name, ""));
        } catch (NumberFormatException e) {
            return def; // absent, empty or a placeholder the client left unfilled
        }
    }

    private LocalDate parseDate(String d) {
        if (d == null || d.isEmpty() || "tomorrow".equals(d)) return today.plusDays(1);
        if ("today".equals(d)) return today;
        return LocalDate.parse(d);
    }

    private String url(String path) {
        return baseUrl() + path;
    }

    /** A provisional item, keyed like the app's ProvisionalKt.ProvisionalItem. */
    private JsonObject provisional(JsonObject i) {
        String c = i.get("customer").getAsString();
        int cat = i.get("catalog").getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("customer", c);
        o.addProperty("catalog", cat);
        o.addProperty("folderId", i.get("folder_id").getAsLong());
        o.addProperty("spreadVersion", i.has("spread_version") ? i.get("spread_version").getAsInt() : 1);
        o.addProperty("contentVersion", i.has("content_version") ? i.get("content_version").getAsInt() : 1);
        o.addProperty("pages", i.get("pages").getAsInt());
        o.addProperty("publicationDate", date(i));
        o.addProperty("title", i.get("title").getAsString());
        o.addProperty("payload", c + ":" + cat);
        JsonArray images = new JsonArray();
        int[][] sizes = {{60, 80}, {30, 40}};
        for (int[] size : sizes) {
            JsonObject img = new JsonObject();
            img.addProperty("url", url("/content/" + c + "/" + cat + "/pages/1.png?w=" + size[0]));
            img.addProperty("width", size[0]);
            img.addProperty("height", size[1]);
            images.add(img);
        }
        o.add("images", images);
        // Section front pages: the first page of each article category, in page order.
        java.util.TreeMap<Integer, String> sectionStarts = new java.util.TreeMap<>();
        Map<String, Integer> firstPageOf = new HashMap<>();
        for (JsonElement e : i.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            firstPageOf.merge(a.get("category").getAsString(), a.get("page").getAsInt(), Math::min);
        }
        firstPageOf.forEach((category, page) -> sectionStarts.putIfAbsent(page, category));
        JsonArray frontPages = new JsonArray();
        for (int page : sectionStarts.keySet()) {
            JsonObject img = new JsonObject();
            img.addProperty("url", url("/content/" + c + "/" + cat + "/pages/" + page + ".png"));
            img.addProperty("width", 60);
            img.addProperty("height", 80);
            JsonArray pageImages = new JsonArray();
            pageImages.add(img);
            JsonObject front = new JsonObject();
            front.addProperty("pageNumber", page);
            front.add("images", pageImages);
            frontPages.add(front);
        }
        o.add("frontPages", frontPages);
        o.add("replaceList", new JsonArray());
        return o;
    }

    private static JsonObject provisionals(List<JsonObject> items, java.util.function.Function<JsonObject, JsonObject> f) {
        JsonArray a = new JsonArray();
        for (JsonObject i : items) a.add(f.apply(i));
        JsonObject o = new JsonObject();
        o.addProperty("count", a.size());
        o.add("provisionalItems", a);
        return o;
    }

    // ---- /api ----

    private void api(HttpExchange ex, String[] p, Map<String, String> q) throws IOException {
        switch (p[1]) {
            case "provisionals":
                if (p.length == 4) {
                    JsonObject i = issue(p[2], Integer.parseInt(p[3]));
                    if (i == null) { json(ex, 404, new JsonObject()); return; }
                    json(ex, 200, provisionals(List.of(i), this::provisional));
                } else {
                    json(ex, 200, provisionals(findProvisionals(q), this::provisional));
                }
                return;
            case "related": json(ex, 200, provisionals(related(q), this::provisional)); return;
            case "demo": {
                String title = q.getOrDefault("title", "");
                List<JsonObject> l = issues().stream()
                        .filter(i -> flag(i, "demo") && (title.isEmpty() || i.get("title").getAsString().equals(title)))
                        .collect(Collectors.toList());
                json(ex, 200, provisionals(l, this::provisional));
                return;
            }
            case "teasers": {
                JsonObject i = issue(p[2], Integer.parseInt(p[3]));
                if (i == null) { json(ex, 404, new JsonObject()); return; }
                json(ex, 200, teasers(i));
                return;
            }
            case "dates": dates(ex, q); return;
            case "search": json(ex, 200, search(q)); return;
            case "archive_teaser": json(ex, 200, archiveTeaser(q)); return;
            case "catalogs": {
                JsonObject i = issue(p[2], Integer.parseInt(p[3].replace(".xml", "")));
                if (i == null) { json(ex, 404, new JsonObject()); return; }
                send(ex, 200, "application/xml; charset=utf-8", catalogXml(i).getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "templates": send(ex, 200, "text/html; charset=utf-8", read("template.html").getBytes(StandardCharsets.UTF_8)); return;
            case "authenticate": json(ex, 200, authenticate(q)); return;
            case "validate_user": json(ex, 200, validateUser(q)); return;
            case "share": {
                JsonObject i = issue(q.getOrDefault("customer", ""), intParam(q, "catalog", -1));
                String ref = q.getOrDefault("article_ref", "");
                // The reader's share actions name the article without its catalog: the customer's issue holding it
                for (JsonObject o : issues()) {
                    if (i == null && o.get("customer").getAsString().equals(q.get("customer")) && article(o, ref) != null) i = o;
                }
                if (i == null || article(i, ref) == null) { send(ex, 404, "text/plain", new byte[0]); return; }
                String token = Integer.toHexString((i.get("customer").getAsString() + i.get("catalog") + ref).hashCode());
                shareTokens.put(token, new String[]{i.get("customer").getAsString(), i.get("catalog").getAsString(), ref});
                send(ex, 200, "text/plain", token.getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "share_content": {
                JsonObject i = issue(q.getOrDefault("customer", ""), intParam(q, "catalog", -1));
                JsonObject a = i == null ? null : article(i, q.getOrDefault("article_ref", ""));
                if (a == null) { json(ex, 404, new JsonObject()); return; }
                JsonObject o = new JsonObject();
                o.addProperty("content", "<h1>" + attr(a.get("title").getAsString()) + "</h1><p>" + attr(a.get("content").getAsString()) + "</p>");
                json(ex, 200, o);
                return;
            }
            default: json(ex, 404, new JsonObject());
        }
    }

    /** titles (each "customer/name" or "customer/folderId"), date (yyyy-MM-dd | today | tomorrow), direction (past | future; none = on or before date), days, offset, limit. */
    List<JsonObject> findProvisionals(Map<String, String> q) {
        List<String> titles = list(q.get("titles"));
        LocalDate date = parseDate(q.get("date"));
        String direction = q.getOrDefault("direction", "");
        int days = intParam(q, "days", 0);
        int offset = intParam(q, "offset", 0);
        int limit = intParam(q, "limit", 14);
        boolean future = "future".equals(direction);
        List<JsonObject> l = issues().stream()
                .filter(i -> titles.isEmpty() || titles.contains(i.get("title").getAsString())
                        || titles.contains(i.get("customer").getAsString() + "/" + i.get("folder_id").getAsLong()))
                .filter(i -> {
                    LocalDate d = LocalDate.parse(date(i));
                    if (future) return d.isAfter(date) && (days <= 0 || !d.isAfter(date.plusDays(days)));
                    boolean before = "past".equals(direction) ? d.isBefore(date) : !d.isAfter(date);
                    return before && (days <= 0 || d.isAfter(date.minusDays(days)));
                })
                .sorted(Comparator.comparing(ContentServer::date).thenComparing(i -> i.get("catalog").getAsInt()))
                .collect(Collectors.toList());
        if (!future) java.util.Collections.reverse(l);
        return l.subList(Math.min(offset, l.size()), Math.min(offset + Math.max(limit, 0), l.size()));
    }

    /** Issues of the titles sharing the tags (given, or else the payload issues' tags), payload issues left out. */
    private List<JsonObject> related(Map<String, String> q) {
        List<String> titles = list(q.get("titles"));
        List<String> payloads = list(q.get("payloads"));
        List<String> wanted = list(q.get("tags"));
        if (wanted.isEmpty()) {
            for (String pl : payloads) {
                String[] cc = pl.split(":");
                JsonObject i = cc.length == 2 ? issue(cc[0], Integer.parseInt(cc[1])) : null;
                if (i != null) for (String t : tags(i)) if (!wanted.contains(t)) wanted.add(t);
            }
        }
        boolean all = !"any".equals(q.get("match_tags")) && !"union".equals(q.get("tags_mode"));
        List<String> dates = list(q.get("dates"));
        return issues().stream()
                .filter(i -> titles.isEmpty() || titles.contains(i.get("title").getAsString()))
                .filter(i -> !payloads.contains(i.get("customer").getAsString() + ":" + i.get("catalog").getAsInt()))
                .filter(i -> wanted.isEmpty() || (all ? tags(i).containsAll(wanted) : tags(i).stream().anyMatch(wanted::contains)))
                .filter(i -> dates.isEmpty() || dates.contains(date(i)))
                .sorted(Comparator.comparing(ContentServer::date).reversed())
                .limit(intParam(q, "limit", 14))
                .collect(Collectors.toList());
    }

    private JsonObject teasers(JsonObject i) {
        JsonArray a = new JsonArray();
        int priority = 0;
        String c = i.get("customer").getAsString();
        int cat = i.get("catalog").getAsInt();
        for (JsonElement e : i.getAsJsonArray("articles")) {
            JsonObject art = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("refID", art.get("ref_id").getAsString());
            t.addProperty("customer", c);
            t.addProperty("catalog", cat);
            t.addProperty("title", art.get("title").getAsString());
            t.addProperty("blurb", art.get("subtitle").getAsString());
            t.addProperty("category", art.get("category").getAsString());
            t.addProperty("page", art.get("page").getAsInt());
            t.addProperty("priority", priority++);
            t.addProperty("published", date(i));
            t.addProperty("image", url("/content/" + c + "/" + cat + "/images/" + art.get("ref_id").getAsString() + ".png"));
            t.addProperty("imageWidth", 40);
            t.addProperty("imageHeight", 30);
            a.add(t);
        }
        JsonObject o = new JsonObject();
        o.addProperty("teaserVersion", i.has("teaser_version") ? i.get("teaser_version").getAsInt() : 1);
        o.add("teasers", a);
        return o;
    }

    private void dates(HttpExchange ex, Map<String, String> q) throws IOException {
        List<String> titles = list(q.get("titles"));
        List<String> d = issues().stream().filter(i -> titles.isEmpty() || titles.contains(i.get("title").getAsString()))
                .map(ContentServer::date).sorted().collect(Collectors.toList());
        JsonObject agg = new JsonObject();
        agg.addProperty("min_date", d.isEmpty() ? "" : d.get(0));
        agg.addProperty("max_date", d.isEmpty() ? "" : d.get(d.size() - 1));
        JsonObject o = new JsonObject();
        o.add("aggregates", agg);
        json(ex, 200, o);
    }

    /** Every word of the query must occur in an article's title or text; one result per matching article. */
    private JsonObject search(Map<String, String> q) {
        List<String> words = Arrays.stream(q.getOrDefault("query", "").toLowerCase(Locale.ROOT).split("\\s+"))
                .filter(w -> !w.isEmpty()).collect(Collectors.toList());
        List<String> titles = list(q.get("titles"));
        String from = q.getOrDefault("date_from", "");
        String to = q.getOrDefault("date_to", "");
        int offset = intParam(q, "offset", 0);
        int limit = intParam(q, "limit", 20);
        JsonArray hits = new JsonArray();
        List<JsonObject> sorted = issues();
        sorted.sort(Comparator.comparing(ContentServer::date).reversed());
        for (JsonObject i : sorted) {
            if (!titles.isEmpty() && !titles.contains(i.get("title").getAsString())) continue;
            if (!from.isEmpty() && date(i).compareTo(from) < 0) continue;
            if (!to.isEmpty() && date(i).compareTo(to) > 0) continue;
            for (JsonElement e : i.getAsJsonArray("articles")) {
                JsonObject a = e.getAsJsonObject();
                String text = a.get("content").getAsString();
                String hay = (a.get("title").getAsString() + " " + text).toLowerCase(Locale.ROOT);
                if (words.isEmpty() || !words.stream().allMatch(hay::contains)) continue;
                String c = i.get("customer").getAsString();
                JsonObject r = new JsonObject();
                r.addProperty("customer", c);
                r.addProperty("catalog", i.get("catalog").getAsString());
                r.addProperty("folder_id", i.get("folder_id").getAsString());
                r.addProperty("publication_date", date(i));
                r.addProperty("title", i.get("title").getAsString());
                r.addProperty("page", a.get("page").getAsInt());
                r.addProperty("page_teaser_image_url", url("/content/" + c + "/" + i.get("catalog").getAsInt() + "/pages/" + a.get("page").getAsInt() + ".png"));
                JsonArray snippets = new JsonArray();
                snippets.add(text.length() > 200 ? text.substring(0, 200) : text);
                r.add("text_snippets", snippets);
                r.add("image_snippet_urls", new JsonArray());
                r.addProperty("preferred_snippet_type", "text");
                hits.add(r);
            }
        }
        JsonArray page = new JsonArray();
        for (int k = offset; k < Math.min(hits.size(), offset + limit); k++) page.add(hits.get(k));
        JsonObject o = new JsonObject();
        o.addProperty("offset", offset);
        o.addProperty("limit", limit);
        o.addProperty("max_snippets", 1);
        o.addProperty("text_snippet_length", 200);
        o.addProperty("max_results", hits.size());
        if (offset + limit < hits.size()) o.addProperty("next_offset", offset + limit);
        else o.add("next_offset", null);
        o.add("results", page);
        return o;
    }

    /** years = how many years back (comma list); per year the issue nearest that day, within deviation_days. */
    private JsonObject archiveTeaser(Map<String, String> q) {
        List<String> titles = list(q.get("titles"));
        int deviation = intParam(q, "deviation_days", 0);
        JsonArray years = new JsonArray();
        JsonArray items = new JsonArray();
        for (String y : list(q.get("years"))) {
            LocalDate day = today.minusYears(Integer.parseInt(y));
            JsonObject best = null;
            long bestDist = Long.MAX_VALUE;
            for (JsonObject i : issues()) {
                if (!titles.isEmpty() && !titles.contains(i.get("title").getAsString())) continue;
                long dist = Math.abs(LocalDate.parse(date(i)).toEpochDay() - day.toEpochDay());
                if (dist <= deviation && dist < bestDist) { best = i; bestDist = dist; }
            }
            if (best == null) continue;
            String c = best.get("customer").getAsString();
            JsonObject o = new JsonObject();
            o.addProperty("customer", c);
            o.addProperty("catalog", best.get("catalog").getAsInt());
            o.addProperty("folder_id", best.get("folder_id").getAsLong());
            o.addProperty("spread_version", 1);
            o.addProperty("pages", best.get("pages").getAsInt());
            o.addProperty("publication_date", date(best));
            o.add("available_from", null);
            o.add("available_to", null);
            o.addProperty("title", best.get("title").getAsString());
            JsonObject img = new JsonObject();
            img.addProperty("url", url("/content/" + c + "/" + best.get("catalog").getAsInt() + "/pages/1.png"));
            img.addProperty("width", "60");
            img.addProperty("height", "80");
            JsonArray imgs = new JsonArray();
            imgs.add(img);
            o.add("image_alternatives", imgs);
            items.add(o);
            years.add(String.valueOf(day.getYear()));
        }
        JsonObject r = new JsonObject();
        r.add("years", years);
        r.add("items", items);
        return r;
    }

    private static JsonObject article(JsonObject i, String ref) {
        for (JsonElement e : i.getAsJsonArray("articles")) {
            if (e.getAsJsonObject().get("ref_id").getAsString().equals(ref)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String attr(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private String catalogXml(JsonObject i) {
        String c = i.get("customer").getAsString();
        int cat = i.get("catalog").getAsInt();
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append(String.format("<catalog customer=\"%s\" catalog=\"%d\" title=\"%s\" publication_date=\"%s\" folder_id=\"%d\" spread_version=\"1\" content_version=\"1\" pages=\"%d\">\n",
                c, cat, attr(i.get("title").getAsString()), date(i), i.get("folder_id").getAsLong(), i.get("pages").getAsInt()));
        for (int n = 1; n <= i.get("pages").getAsInt(); n++) {
            sb.append(String.format("  <page number=\"%d\" url=\"%s\" width=\"60\" height=\"80\"/>\n", n, url("/content/" + c + "/" + cat + "/pages/" + n + ".png")));
        }
        for (JsonElement e : i.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            String ref = a.get("ref_id").getAsString();
            String caption = a.has("caption") ? " caption=\"" + attr(a.get("caption").getAsString()) + "\"" : "";
            sb.append(String.format("  <article ref_id=\"%s\" page=\"%d\" category=\"%s\" title=\"%s\" subtitle=\"%s\">\n    <content>%s</content>\n    <image url=\"%s\" width=\"40\" height=\"30\"%s/>\n  </article>\n",
                    attr(ref), a.get("page").getAsInt(), attr(a.get("category").getAsString()), attr(a.get("title").getAsString()),
                    attr(a.get("subtitle").getAsString()), attr(a.get("content").getAsString()), url("/content/" + c + "/" + cat + "/images/" + ref + ".png"), caption));
        }
        return sb.append("</catalog>\n").toString();
    }

    // ---- users ----

    private JsonObject user(Map<String, String> q) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String name = q.getOrDefault("username", "");
            boolean byLogin = !name.isEmpty() && name.equalsIgnoreCase(u.get("username").getAsString())
                    && q.getOrDefault("password", "").equals(u.get("password").getAsString());
            boolean bySub = !q.getOrDefault("subscription_number", "").isEmpty()
                    && q.get("subscription_number").equals(u.get("subscription_number").getAsString());
            boolean byVoucher = !q.getOrDefault("voucher", "").isEmpty() && q.get("voucher").equals(u.get("voucher").getAsString());
            if (byLogin || bySub || byVoucher) return u;
        }
        return null;
    }

    private JsonObject validateUser(Map<String, String> q) {
        JsonObject u = user(q);
        JsonObject o = new JsonObject();
        o.addProperty("valid", u != null);
        o.addProperty("message", u != null ? "" : "Unknown user or wrong password");
        if (u != null) {
            o.addProperty("user_id", u.get("user_id").getAsString());
            o.addProperty("display_name", u.get("display_name").getAsString());
        }
        return o;
    }

    /** Free issues need no user; locked ones need a user whose titles hold the issue's title. */
    private JsonObject authenticate(Map<String, String> q) {
        JsonObject o = new JsonObject();
        JsonObject i = issue(q.getOrDefault("customer", ""), intParam(q, "catalog", -1));
        JsonObject u = user(q);
        boolean ok;
        if (i == null) {
            ok = false;
            o.addProperty("error", "Unknown publication");
        } else if (!flag(i, "locked")) {
            ok = true;
        } else if (u == null) {
            ok = false;
            o.addProperty("error", "Login required");
        } else {
            ok = false;
            for (JsonElement t : u.getAsJsonArray("titles")) ok |= t.getAsString().equals(i.get("title").getAsString());
            if (!ok) o.addProperty("message", "No subscription for this title");
        }
        o.addProperty("success", ok);
        if (ok) o.addProperty("token", Integer.toHexString((q.get("customer") + q.get("catalog") + q.getOrDefault("username", "")).hashCode()));
        if (u != null) {
            JsonObject ud = new JsonObject();
            ud.addProperty("user_id", u.get("user_id").getAsString());
            ud.addProperty("display_name", u.get("display_name").getAsString());
            o.add("user_data", ud);
        }
        return o;
    }

    // ---- /content and /share ----

    private void content(HttpExchange ex, String[] p) throws IOException {
        // /content/{customer}/{catalog}/pages/{n}.png or /content/{customer}/{catalog}/images/{ref}.png
        JsonObject i = p.length == 5 ? issue(p[1], Integer.parseInt(p[2])) : null;
        String name = p.length == 5 ? p[4].replace(".png", "") : "";
        boolean found = i != null && ("pages".equals(p[3]) ? Integer.parseInt(name) <= i.get("pages").getAsInt() : article(i, name) != null);
        if (!found) { send(ex, 404, "text/plain", new byte[0]); return; }
        boolean page = "pages".equals(p[3]);
        send(ex, 200, "image/png", png(page ? 60 : 40, page ? 80 : 30, new Color((p[2] + name).hashCode() & 0xffffff)));
    }

    private static byte[] png(int w, int h, Color color) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private void share(HttpExchange ex, String[] p) throws IOException {
        String[] target = p.length == 2 ? shareTokens.get(p[1]) : null;
        JsonObject i = target == null ? null : issue(target[0], Integer.parseInt(target[1]));
        JsonObject a = i == null ? null : article(i, target[2]);
        if (a == null) { send(ex, 404, "text/plain", new byte[0]); return; }
        String html = "<html><head><title>" + attr(a.get("title").getAsString()) + "</title></head><body><h1>"
                + attr(a.get("title").getAsString()) + "</h1><p>" + attr(a.get("content").getAsString()) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** /web/{name}: the app's web pages and their images, from the web folder of the data set. */
    private void web(HttpExchange ex, String[] p) throws IOException {
        File f = p.length == 2 ? new File(dataDir, "web/" + p[1]) : null;
        if (f == null || !f.isFile()) { send(ex, 404, "text/plain", new byte[0]); return; }
        send(ex, 200, p[1].endsWith(".png") ? "image/png" : "text/html; charset=utf-8", Files.readAllBytes(f.toPath()));
    }

    /** /audio/{episode}.mp3: the audio of the podcast episode whose enclosure it is, two seconds of silent MPEG frames. */
    private void audio(HttpExchange ex, String path) throws IOException {
        if (!read("podcast.xml").contains("url=\"http://127.0.0.1" + path + "\"")) { send(ex, 404, "text/plain", new byte[0]); return; }
        // MPEG-1 layer III, 128 kbit/s, 44.1 kHz, mono: 417-byte frames whose all-zero side info and data decode to silence
        byte[] body = new byte[417 * 77];
        for (int f = 0; f < body.length; f += 417) {
            body[f] = (byte) 0xFF; body[f + 1] = (byte) 0xFB; body[f + 2] = (byte) 0x90; body[f + 3] = (byte) 0xC4;
        }
        send(ex, 200, "audio/mpeg", body);
    }

    public static void main(String[] args) throws IOException {
        ContentServer s = start(args.length > 0 ? args[0] : "http://127.0.0.1:18480/");
        System.out.println("content stand-in on " + s.baseUrl());
    }
}
