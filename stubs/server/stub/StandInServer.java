/*
 * Stand-in for the outside services (content service, publisher media and news API, video host and
 * its playback catalog, app store page). It is not the real service: a small JDK HttpServer on
 * 127.0.0.1 that serves the sample data under stubs/sample/ so that the app's own code can run.
 */
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The running stand-in, one per class loader, never stopped. start() sets the system property
 * service.url to its address before the app's Configuration reads it.
 */
public final class StandInServer {

    private static final File SAMPLE = new File("stubs/sample");
    private static final File SERVER_DATA = new File(SAMPLE, "server");
    private static final File CONTENT = new File(SAMPLE, "MSDProfessionalPT");
    private static final Pattern PLAYBACK = Pattern.compile("playback/v1/accounts/([^/]+)/videos/([^/]+)");

    private static String sBaseUrl;
    private static volatile String sSyncDate;
    private static volatile String sStoreVersion = "2.0";
    private static final Set<String> sFailing = Collections.synchronizedSet(new HashSet<String>());

    private StandInServer() {
    }

    /**
     * Starts the server once (port from the property standin.port, else a free one), sets
     * service.url to it and returns its base address, e.g. http://127.0.0.1:PORT/.
     */
    public static synchronized String start() {
        if (sBaseUrl == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
                        Integer.getInteger("standin.port", 0)), 0);
                server.createContext("/", StandInServer::handle);
                server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "stand-in server");
                    thread.setDaemon(true);
                    return thread;
                }));
                // The dispatcher thread takes the daemon state of the thread that starts it.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                sBaseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("service.url", sBaseUrl);
        return sBaseUrl;
    }

    public static String baseUrl() {
        return sBaseUrl;
    }

    /** Test switch: the sync date topicsyncdate answers; null goes back to the content's own. */
    public static void setSyncDate(String syncDate) {
        sSyncDate = syncDate;
    }

    /** Test switch: the version the store page shows; null gives a page without a version. */
    public static void setStoreVersion(String version) {
        sStoreVersion = version;
    }

    /** Test switch: the next request of this path (relative, without query) answers 500. */
    public static void failNext(String path) {
        sFailing.add(path);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        String query = exchange.getRequestURI().getQuery();
        try {
            Matcher playback = PLAYBACK.matcher(path);
            if (sFailing.remove(path)) {
                send(exchange, 500, "application/json", "{\"error\":\"server error\"}");
            } else if (path.equals("manuals-service/v1/topicsyncdate")) {
                String json = read(new File(SERVER_DATA, "topicsyncdate.json"));
                if (sSyncDate != null) {
                    JsonObject answer = JsonParser.parseString(json).getAsJsonObject();
                    answer.addProperty("topicSyncDate", sSyncDate);
                    json = answer.toString();
                }
                send(exchange, 200, "application/json", json);
            } else if (path.equals("manuals-service/v1/content/professional/pt.zip")) {
                send(exchange, 200, "application/zip", contentZip());
            } else if (path.equals("store/apps/details")) {
                send(exchange, 200, "text/html", storePage());
            } else if (path.equals("media-api/v1/media")) {
                File list = new File(SERVER_DATA, "media-" + parameter(query, "type") + ".json");
                send(exchange, 200, "application/json", list.isFile() ? withServer(read(list)) : "[]");
            } else if (path.equals("media-api/v1/news")) {
                sendFile(exchange, new File(SERVER_DATA, "news.json"));
            } else if (path.equals("videos/v1/videokey")) {
                sendFile(exchange, new File(SERVER_DATA, "videokey.json"));
            } else if (playback.matches()) {
                JsonObject key = JsonParser.parseString(read(new File(SERVER_DATA, "videokey.json"))).getAsJsonObject();
                File video = new File(SERVER_DATA, "catalog/" + playback.group(2) + ".json");
                if (!playback.group(1).equals(key.get("accountId").getAsString())
                        || !("BCOV-Policy " + key.get("policyKey").getAsString())
                        .equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    send(exchange, 401, "application/json", "{\"error\":\"invalid policy key\"}");
                } else if (!video.isFile()) {
                    send(exchange, 404, "application/json", "{\"error\":\"No data\"}");
                } else {
                    sendFile(exchange, video);
                }
            } else if (path.startsWith("pages/") && !path.contains("..")) {
                sendFile(exchange, new File(SERVER_DATA, path));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    private static String storePage() {
        String version = sStoreVersion == null ? "" : "<div class=\"row\"><div class=\"label\">Current Version</div>"
                + "<span class=\"htlgb\"><div class=\"v\"><span class=\"htlgb\">" + sStoreVersion
                + "</span></div></span></div>";
        return "<html><body>" + version + "<div class=\"row\"><div class=\"label\">Requires Android</div>"
                + "<span class=\"htlgb\"><div class=\"v\"><span class=\"htlgb\">5.0</span></div></span></div>"
                + "</body></html>";
    }

    /** The sample content folder as a zip with entries under MSDProfessionalPT/. */
    private static byte[] contentZip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, CONTENT, "MSDProfessionalPT/");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addToZip(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(body(file));
                zip.closeEntry();
            }
        }
    }

    /** The file's bytes, with {{server}} replaced by the base address in .json and .html files. */
    private static byte[] body(File file) throws IOException {
        String name = file.getName();
        if (name.endsWith(".json") || name.endsWith(".html")) {
            return withServer(read(file)).getBytes(StandardCharsets.UTF_8);
        }
        return Files.readAllBytes(file.toPath());
    }

    private static String withServer(String text) {
        return text.replace("{{server}}", sBaseUrl.substring(0, sBaseUrl.length() - 1));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String parameter(String query, String name) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return "";
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".html") ? "text/html"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        send(exchange, 200, type, body(file));
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
