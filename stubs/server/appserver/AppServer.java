// Stand-in for the app's server (stubs/): the /d/aliyun/vod calls that AVideoActivity makes, with
// the upload and media addresses that they hand out, all on this server. JDK only; it keeps what
// it is given in memory. Start: java stubs/server/appserver/AppServer.java PORT
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class AppServer {

    /** A video or image created by a createupload call; its bytes are what was uploaded. */
    private static class Media {
        final boolean video;
        final String auth = UUID.randomUUID().toString();
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        boolean uploaded;

        Media(boolean video) {
            this.video = video;
        }
    }

    private final Map<String, Media> media = new ConcurrentHashMap<>();
    private final HttpServer server;

    /** Serves on 127.0.0.1; port 0 takes a free one. */
    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AppServer appServer = new AppServer(Integer.parseInt(args[0]));
        System.out.println("App server stand-in on http://127.0.0.1:" + appServer.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        boolean post = "POST".equals(exchange.getRequestMethod());
        try {
            if (post && (path.equals("/d/aliyun/vod/createuploadvideo") || path.equals("/d/aliyun/vod/createuploadimage"))) {
                boolean video = path.endsWith("video");
                String id = UUID.randomUUID().toString().replace("-", "");
                Media created = new Media(video);
                media.put(id, created);
                // Unlike the VOD service's CreateUploadVideo and CreateUploadImage, which hand out
                // UploadAddress and UploadAuth as Base64-encoded JSON, this server gives a plain
                // URL back to itself and a bare UUID as the auth.
                reply(exchange, 200, "{\"data\":{\"" + (video ? "VideoId" : "ImageId") + "\":\"" + id
                        + "\",\"UploadAddress\":\"" + base + "/upload/" + id
                        + "\",\"UploadAuth\":\"" + created.auth + "\"}}");
            } else if (post && path.startsWith("/upload/")) {
                Media target = media.get(path.substring("/upload/".length()));
                if (target == null || !target.auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    reply(exchange, 403, "{\"message\":\"upload refused\"}");
                    return;
                }
                byte[] part = exchange.getRequestBody().readAllBytes();
                synchronized (target) {
                    // A file sent again from its start replaces what came before.
                    if ("offset=0".equals(query)) {
                        target.bytes.reset();
                    }
                    target.bytes.write(part);
                    target.uploaded = true;
                }
                reply(exchange, 200, "{}");
            } else if (path.equals("/d/aliyun/vod/getplayinfo") || path.equals("/d/aliyun/vod/getimageinfo")) {
                boolean video = path.endsWith("playinfo");
                String id = query == null ? "" : query.substring(query.indexOf('=') + 1);
                Media found = media.get(id);
                if (found == null || found.video != video || !found.uploaded) {
                    reply(exchange, 404, "{\"message\":\"no such uploaded " + (video ? "video" : "image") + "\"}");
                } else if (video) {
                    reply(exchange, 200, "{\"data\":{\"VideoId\":\"" + id + "\",\"PlayURL\":\"" + base + "/media/" + id
                            + "\",\"Size\":" + found.bytes.size() + "}}");
                } else {
                    reply(exchange, 200, "{\"data\":{\"ImageInfo\":{\"ImageId\":\"" + id + "\",\"URL\":\"" + base + "/media/" + id + "\"}}}");
                }
            } else if (path.startsWith("/media/") && media.containsKey(path.substring("/media/".length()))) {
                byte[] body = media.get(path.substring("/media/".length())).bytes.toByteArray();
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            } else {
                reply(exchange, 404, "{\"message\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, "{\"message\":\"server error\"}");
        }
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
