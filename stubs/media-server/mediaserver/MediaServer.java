/*
 * Stand-in for the app's media server, which can't be had here. Its root lists the GIF files of a
 * folder as {"response":{"images":[{"file":"a.gif"},...]}}; each file of the folder is served
 * under images/, and also at the root (e.g. a page of your own, such as the ad-config page).
 *
 * Run: java stubs/media-server/mediaserver/MediaServer.java <folder> <port>
 */
package mediaserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class MediaServer {

    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type;
            if (path.equals("/")) {
                String[] names = folder.list();
                Arrays.sort(names);
                StringBuilder json = new StringBuilder("{\"response\":{\"images\":[");
                for (String name : names) {
                    if (name.endsWith(".gif")) {
                        json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                                .append("{\"file\":\"").append(name).append("\"}");
                    }
                }
                body = json.append("]}}").toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else {
                File file = new File(folder, path.substring(path.startsWith("/images/") ? 8 : 1));
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = Files.readAllBytes(file.toPath());
                type = URLConnection.guessContentTypeFromName(file.getName());
            }
            exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + args[0] + " at http://localhost:" + server.getAddress().getPort() + "/");
    }
}
