// Stands in for the YouTube Data API v3 (playlistItems), which the YouTube module and tab read through the
// url_youtube_playlist_items setting: the items of a playlist from stubs/content/youtube.json, newest first, at most
// maxResults of them, for a request that carries a key. Loopback only.
package stubs.youtube;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class YoutubeServer {

    private static YoutubeServer running;

    private final HttpServer server;
    private final JsonObject playlists;

    private YoutubeServer(int port, File data) throws IOException {
        playlists = new Gson().fromJson(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/youtube/v3/playlistItems", this::playlistItems);
        server.start();
    }

    /** Starts the stand-in on the port of the playlist-items URL (once per JVM) and returns it. */
    public static synchronized YoutubeServer start(String playlistItemsUrl) throws IOException {
        if (running == null) {
            int port = java.net.URI.create(playlistItemsUrl.replaceAll("[\\[\\]]", "")).getPort();
            running = new YoutubeServer(port, new File(System.getProperty("stubs.content", "stubs/content"), "youtube.json"));
        }
        return running;
    }

    /**
     * Unlike the real API, which requires a part parameter and takes maxResults only from 0 to 50,
     * this stub ignores part and sets no upper bound on maxResults.
     */
    private void playlistItems(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        if (q.getOrDefault("key", "").isEmpty()) {
            send(ex, 403, "{\"error\":{\"code\":403,\"message\":\"API key missing\"}}");
            return;
        }
        JsonArray videos = playlists.has(q.get("playlistId")) ? playlists.getAsJsonArray(q.get("playlistId")) : null;
        if (videos == null) {
            send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"playlistNotFound\"}}");
            return;
        }
        int max = Integer.parseInt(q.getOrDefault("maxResults", "5"));
        JsonArray items = new JsonArray();
        for (int i = 0; i < videos.size() && i < max; i++) {
            JsonObject video = videos.get(i).getAsJsonObject();
            JsonObject snippet = new JsonObject();
            snippet.addProperty("title", video.get("title").getAsString());
            snippet.addProperty("description", video.get("description").getAsString());
            snippet.addProperty("publishedAt", video.get("publishedAt").getAsString());
            JsonObject resource = new JsonObject();
            resource.addProperty("videoId", video.get("videoId").getAsString());
            snippet.add("resourceId", resource);
            // Only a high thumbnail is given, while the real snippet lists several sizes and more
            // fields such as channelId.
            JsonObject thumb = new JsonObject();
            thumb.addProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/thumbs/" + video.get("videoId").getAsString() + ".jpg");
            thumb.addProperty("width", 480);
            thumb.addProperty("height", 360);
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("high", thumb);
            snippet.add("thumbnails", thumbnails);
            JsonObject item = new JsonObject();
            item.add("snippet", snippet);
            items.add(item);
        }
        // The real response also has kind, etag, pageInfo and, when more items remain,
        // nextPageToken; this stub sends only items, so it never pages.
        JsonObject body = new JsonObject();
        body.add("items", items);
        send(ex, 200, body.toString());
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
