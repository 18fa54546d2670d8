/*
 * Stand-in (stub) of the app's three outside servers, written from the app's own calls:
 * the film site (RSS feeds at /feed, one placeholder picture at /img/ and
 * /images/category/ for the films and categories), the file host's API
 * (/api/user/login, /api/fileops/getFolderList, /api/session/download, /media/) and the subtitle
 * site (/sub/search, /sub/film/ID, /sub/download/ID/N). Every answer is computed per request from
 * a small JSON data file (stubs/host/films.json). Listens on 127.0.0.1 only.
 * Run: java -cp gson.jar:. com.vallerel.moviefinder.host.StubServer [port] [data file]
 */
package com.vallerel.moviefinder.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    // The data file's layout: category names by id, and the films.
    static class Data { Map<String, String> categories = new HashMap<>(); List<Film> films = new ArrayList<>(); }
    static class Film {
        int id; String title, description, image, date;
        List<Integer> categories = new ArrayList<>();
        List<Episode> episodes = new ArrayList<>();
        List<Sub> subtitles = new ArrayList<>();
    }
    // A file link (".../file/CODE") or a folder link (".../folder/CODE") with its files.
    static class Episode { String title, url; List<FileEntry> files; }
    static class FileEntry { String name, linkcode; }
    static class Sub { String name, text; }

    // An answer other than 200.
    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    private static final DateTimeFormatter PUB_DATE =
            DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
    private static final String XML = "application/rss+xml; charset=UTF-8";
    private static final String HTML = "text/html; charset=UTF-8";
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String TEXT = "text/plain; charset=UTF-8";

    private final Gson gson = new Gson();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Data data;
    private final byte[] png;
    private final HttpServer server;
    private final String base;

    private StubServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        png = placeholder();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
    }

    /** Loads the data file and starts serving on 127.0.0.1:port (0: any free port). */
    public static StubServer start(int port, Path dataFile) throws IOException {
        StubServer stub = new StubServer(port, dataFile);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address every reply is built from, e.g. "http://127.0.0.1:8089/". */
    public String base() {
        return base;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/host/films.json");
        StubServer stub = start(port, dataFile);
        System.out.println("Stub server on " + stub.base() + " from " + dataFile);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/api/")) {
                if (!"POST".equals(ex.getRequestMethod())) throw new Fail(405, "POST only");
                String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
                send(ex, 200, JSON, api(path, body));
            } else if (path.equals("/feed")) {
                send(ex, 200, XML, feed(q).getBytes(UTF_8));
            } else if (path.startsWith("/img/") || path.startsWith("/images/category/")) {
                send(ex, 200, "image/png", png);
            } else if (path.startsWith("/media/") && path.endsWith(".mp4")
                    && fileKnown(path.substring(7, path.length() - 4))) {
                send(ex, 200, "video/mp4", new byte[16]); // the player stand-in decodes nothing
            } else if (path.equals("/sub/search")) {
                send(ex, 200, HTML, subSearch(q.getOrDefault("q", "")).getBytes(UTF_8));
            } else if (path.startsWith("/sub/film/")) {
                send(ex, 200, HTML, subFilm(film(path.substring(10))).getBytes(UTF_8));
            } else if (path.startsWith("/sub/download/")) {
                String[] part = path.substring(14).split("/");
                if (part.length != 2) throw new Fail(404, "not found");
                send(ex, 200, "application/zip", subZip(film(part[0]), Integer.parseInt(part[1])));
            } else {
                throw new Fail(404, "not found");
            }
        } catch (RuntimeException e) {
            // Fail: its status; anything else is a bad number or bad JSON in the request.
            int status = e instanceof Fail ? ((Fail) e).status : 400;
            if (path.startsWith("/api/")) {
                JsonObject o = new JsonObject();
                o.addProperty("code", status);
                o.addProperty("msg", String.valueOf(e.getMessage()));
                send(ex, status, JSON, o.toString().getBytes(UTF_8));
            } else {
                send(ex, status, TEXT, String.valueOf(e.getMessage()).getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    // Film site: cat (negative: every film not in that category), s, p, posts_per_page.
    private String feed(Map<String, String> q) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<rss version=\"2.0\"><channel><title>Movie Finder</title>");
        if (q.containsKey("p")) {
            int id = Integer.parseInt(q.get("p"));
            for (Film f : data.films) if (f.id == id) item(sb, f, true);
        } else {
            int perPage = Integer.parseInt(q.getOrDefault("posts_per_page", "10"));
            Integer cat = q.containsKey("cat") ? Integer.valueOf(q.get("cat")) : null;
            String s = q.containsKey("s") ? q.get("s").toLowerCase(Locale.ROOT) : null;
            int n = 0;
            for (Film f : data.films) {
                if (n == perPage) break;
                if (cat != null && (cat < 0 ? f.categories.contains(-cat) : !f.categories.contains(cat))) continue;
                if (s != null && !f.title.toLowerCase(Locale.ROOT).contains(s)) continue;
                item(sb, f, false);
                n++;
            }
        }
        return sb.append("</channel></rss>").toString();
    }

    private void item(StringBuilder sb, Film f, boolean fshare) {
        sb.append("<item><id>").append(f.id).append("</id><title>").append(esc(f.title))
                .append("</title><link>").append(base).append("film/").append(f.id)
                .append("</link><description>").append(esc(f.description))
                .append("</description><enclosure url=\"").append(esc(base + f.image)).append("\" type=\"image/png\"/>");
        for (int c : f.categories) {
            String name = data.categories.getOrDefault(String.valueOf(c), String.valueOf(c));
            sb.append("<category>").append(esc(name)).append("</category>");
        }
        sb.append("<pubDate>")
                .append(PUB_DATE.format(LocalDate.parse(f.date).atTime(10, 0).atOffset(ZoneOffset.UTC)))
                .append("</pubDate>");
        if (fshare) {
            sb.append("<fshare>");
            for (Episode e : f.episodes) {
                sb.append("<link title=\"").append(esc(e.title)).append("\" url=\"").append(esc(e.url)).append("\"/>");
            }
            sb.append("</fshare>");
        }
        sb.append("</item>");
    }

    // File host: login issues a token; folder listing and link need a token issued here.
    private byte[] api(String path, String body) {
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        JsonObject out = new JsonObject();
        if (path.equals("/api/user/login")) {
            if (str(in, "user_email").isEmpty() || str(in, "password").isEmpty()) {
                throw new Fail(400, "email and password are required");
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            out.addProperty("code", 200);
            out.addProperty("msg", "ok");
            out.addProperty("token", token);
            return out.toString().getBytes(UTF_8);
        }
        if (!path.equals("/api/fileops/getFolderList") && !path.equals("/api/session/download")) {
            throw new Fail(404, "not found");
        }
        if (!tokens.contains(str(in, "token"))) throw new Fail(401, "unknown token");
        String url = str(in, "url");
        if (path.equals("/api/fileops/getFolderList")) {
            List<FileEntry> files = folder(code(url, "/folder/"));
            if (files == null) throw new Fail(404, "folder not found");
            return gson.toJson(files).getBytes(UTF_8);
        }
        String code = code(url, "/file/");
        if (!fileKnown(code)) throw new Fail(404, "file not found");
        out.addProperty("code", 200);
        out.addProperty("msg", "ok");
        out.addProperty("location", base + "media/" + code + ".mp4");
        return out.toString().getBytes(UTF_8);
    }

    private List<FileEntry> folder(String code) {
        for (Film f : data.films) {
            for (Episode e : f.episodes) {
                if (e.files != null && code.equals(code(e.url, "/folder/"))) return e.files;
            }
        }
        return null;
    }

    private boolean fileKnown(String code) {
        if (code.isEmpty()) return false;
        for (Film f : data.films) {
            for (Episode e : f.episodes) {
                if (code.equals(code(e.url, "/file/"))) return true;
                if (e.files != null) for (FileEntry file : e.files) if (code.equals(file.linkcode)) return true;
            }
        }
        return false;
    }

    // Subtitle site: search page, a film's subtitle list, one subtitle as a zip.
    private String subSearch(String text) {
        StringBuilder sb = new StringBuilder("<html><body><ul class=\"films\">");
        String s = text.toLowerCase(Locale.ROOT);
        for (Film f : data.films) {
            if (f.title.toLowerCase(Locale.ROOT).contains(s)) {
                sb.append("<li><a href=\"/film/").append(f.id).append("\">").append(esc(f.title)).append("</a></li>");
            }
        }
        return sb.append("</ul></body></html>").toString();
    }

    private String subFilm(Film f) {
        StringBuilder sb = new StringBuilder("<html><body><h1>").append(esc(f.title)).append("</h1><ul class=\"subs\">");
        for (int i = 0; i < f.subtitles.size(); i++) {
            sb.append("<li><a href=\"/").append(f.id).append("/").append(i + 1).append("\">")
                    .append(esc(f.subtitles.get(i).name)).append(".srt</a></li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    private byte[] subZip(Film f, int n) {
        if (n < 1 || n > f.subtitles.size()) throw new Fail(404, "subtitle not found");
        Sub sub = f.subtitles.get(n - 1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, UTF_8)) {
            zip.putNextEntry(new ZipEntry(sub.name + ".srt"));
            zip.write(sub.text.getBytes(UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private Film film(String id) {
        int n = Integer.parseInt(id);
        for (Film f : data.films) if (f.id == n) return f;
        throw new Fail(404, "film not found");
    }

    // The part of a link after marker ("/file/" or "/folder/"), or "" when it has none.
    private static String code(String url, String marker) {
        int i = url == null ? -1 : url.indexOf(marker);
        return i < 0 ? "" : url.substring(i + marker.length());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return q;
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    // One plain grey 320x180 picture, made once.
    private static byte[] placeholder() throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 180; y++) for (int x = 0; x < 320; x++) img.setRGB(x, y, 0x9E9E9E);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
