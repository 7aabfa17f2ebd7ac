/*
 * Stand-in for the feed server, which can't be had here: a small HTTP server on 127.0.0.1, plain
 * JDK. It serves pages of the videos listed in videos.txt beside this file (a line a video: its
 * caption, cover file and video file, split by tabs) and those files from files/.
 * POST /v1/video/getFeedStream with the form field cursor answers the PAGE_SIZE videos from that
 * position on, with the position after them as the next cursor; past the end, an empty list.
 */
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class FeedServer {
    public static final int PAGE_SIZE = 4;
    private static final File DIR = new File("stubs/feedserver");

    private final List<String[]> videos = new ArrayList<>();
    private final HttpServer server;

    /** Starts the server on the given port of 127.0.0.1; 0 takes a free one. */
    public FeedServer(int port) throws IOException {
        for (String line : Files.readAllLines(new File(DIR, "videos.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.isEmpty()) {
                videos.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/video/getFeedStream", this::feed);
        server.createContext("/files/", this::file);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void feed(HttpExchange exchange) throws IOException {
        Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("&|\\s");
        int cursor = 0;
        while (body.hasNext()) {
            String field = body.next();
            if (field.startsWith("cursor=")) {
                cursor = Integer.parseInt(field.substring("cursor=".length()));
            }
        }
        int from = Math.max(0, Math.min(cursor, videos.size()));
        int to = Math.min(from + PAGE_SIZE, videos.size());
        StringBuilder json = new StringBuilder("{\"cursor\":").append(to).append(",\"videoList\":[");
        for (int i = from; i < to; i++) {
            String[] video = videos.get(i);
            json.append(i > from ? "," : "")
                    .append("{\"playInfos\":[{\"url\":").append(quote(fileUrl(video[2])))
                    .append("}],\"coverInfos\":[{\"coverUrl\":").append(quote(fileUrl(video[1])))
                    .append("}],\"baseInfo\":{\"caption\":").append(quote(video[0])).append("}}");
        }
        json.append("]}");
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(DIR, "files/" + name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream",
                    Files.readAllBytes(file.toPath()));
        }
    }

    private String fileUrl(String name) {
        return getBaseUrl() + "/files/" + name;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
