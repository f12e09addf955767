// Stand-in for the game's info server (a game's server is not rebuilt): on 127.0.0.1 it answers
// GET /pid?pid=<platform id>_<child game id> with the entry of that pid in a data file, in the
// envelope LogResp reads ({"state":1,"msg":"","result":{...}}), or state 0 for an unknown pid.
package infoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class InfoServer {
    private final HttpServer server;

    private InfoServer(final File data) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pid", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String pid = "";
                String query = exchange.getRequestURI().getRawQuery();
                for (String pair : query == null ? new String[0] : query.split("&")) {
                    if (pair.startsWith("pid=")) {
                        pid = URLDecoder.decode(pair.substring(4), "UTF-8");
                    }
                }
                String body;
                try {
                    JSONObject info = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
                    JSONObject resp = new JSONObject();
                    resp.put("state", info.has(pid) ? 1 : 0);
                    resp.put("msg", info.has(pid) ? "" : "unknown pid " + pid);
                    resp.put("result", info.optJSONObject(pid));
                    body = resp.toString();
                } catch (Exception e) {
                    body = "{\"state\":0,\"msg\":" + JSONObject.quote(e.toString()) + "}";
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
    }

    public static InfoServer start(File data) throws IOException {
        return new InfoServer(data);
    }

    /** The address HttpManager asks, up to the pid. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/pid?pid=";
    }

    public void stop() {
        server.stop(0);
    }
}
