/*
 * Runs a local HTTP imitation of the radio API. The constructor reads data.json into memory once
 * and starts a server whose root context sends every request through handle. Any request method
 * under /radio-api/images/ gets the file named by the path's last segment, labelled image/png.
 * POST calls under /radio-api/ are parsed as JSON and answered by answer, which filters the loaded
 * data and turns stored paths into server URLs through link. Unknown calls and missing images get
 * 404, and any exception, such as a body that isn't JSON or has no appId, gets 400 with its
 * message. Each path is added to requests before it is handled.
 */
package radioapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's API server, which can't be had: answers the app's POST calls
 * (continents, apps, appDetails, stations, appVersion) on 127.0.0.1 from stubs/api/data.json,
 * choosing by the ids in the request (status 0 for an unknown id), and serves the images under
 * stubs/api/images. Paths in the data are returned as URLs that point at this server.
 * Run: mvn -q compile exec:java -Dexec.mainClass=radioapi.ApiStandIn -Dexec.classpathScope=test
 */
public class ApiStandIn {
    private final HttpServer server;
    private final File folder;
    private final JSONObject data;
    // Every path asked for, in order.
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ApiStandIn(int port, File folder) throws Exception {
        this.folder = folder;
        data = new JSONObject(new String(Files.readAllBytes(new File(folder, "data.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address to give the app as the radio.api.url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/radio-api";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        try {
            if (path.startsWith("/radio-api/images/")) {
                File image = new File(new File(folder, "images"), new File(path).getName());
                if (image.isFile()) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                    return;
                }
            }
            else if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/radio-api/")) {
                JSONObject request = new JSONObject(read(exchange.getRequestBody()));
                JSONObject reply = answer(path.substring("/radio-api/".length()), request);
                if (reply != null) {
                    send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String call, JSONObject request) throws Exception {
        JSONObject reply = new JSONObject().put("status", 1);
        switch (call) {
            case "continents":
                return reply.put("continents", data.getJSONArray("continents"));
            case "apps":
                JSONArray apps = new JSONArray();
                JSONArray allApps = data.getJSONArray("apps");
                for (int i = 0; i < allApps.length(); i++) {
                    JSONObject app = allApps.getJSONObject(i);
                    if (app.getInt("continentId") == request.getInt("continentId")) {
                        apps.put(new JSONObject().put("id", app.get("id")).put("name", app.get("name")).put("flag", link(app.opt("flag"))));
                    }
                }
                return apps.length() == 0 ? new JSONObject().put("status", 0) : reply.put("apps", apps);
            case "appDetails":
            case "appVersion":
                JSONObject app = findApp(request.getInt("appId"));
                if (app == null) {
                    return new JSONObject().put("status", 0);
                }
                if (call.equals("appVersion")) {
                    return reply.put("version", app.get("version"));
                }
                JSONObject details = new JSONObject();
                for (String key : new String[] {"name", "deep_link", "icon", "screen_shot_1", "screen_shot_2", "screen_shot_3"}) {
                    details.put(key, key.equals("name") || key.equals("deep_link") ? app.opt(key) : link(app.opt(key)));
                }
                return reply.put("app", new JSONArray().put(details));
            case "stations":
                JSONArray cities = data.getJSONObject("stations").optJSONArray(String.valueOf(request.getInt("appId")));
                if (cities == null) {
                    return new JSONObject().put("status", 0);
                }
                cities = new JSONArray(cities.toString());
                for (int i = 0; i < cities.length(); i++) {
                    JSONArray stations = cities.getJSONObject(i).getJSONArray("stations");
                    for (int j = 0; j < stations.length(); j++) {
                        stations.getJSONObject(j).put("url", link(stations.getJSONObject(j).get("url")));
                    }
                }
                return reply.put("stations", cities);
            default:
                return null;
        }
    }

    private JSONObject findApp(int appId) throws Exception {
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getInt("id") == appId) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    // A path from the data as a URL on this server; JSON null stays null.
    private Object link(Object path) {
        return path instanceof String ? url() + "/" + path : JSONObject.NULL;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiStandIn standIn = new ApiStandIn(port, new File(args.length > 1 ? args[1] : "stubs/api"));
        System.out.println("API stand-in at " + standIn.url());
    }
}
