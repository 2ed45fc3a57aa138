// Small local replacement for the photo feed server that GooglePhotos reads (the real one can't be
// had here). It serves, from a folder whose subfolders are albums of images:
//   GET {base}{user}?alt=json                    the album feed
//   GET {base}{user}/albumid/{album}?alt=json... that album's photo feed
//   GET /image/{album}/{file}                   the image itself
// in the JSON shape GooglePhotos parses. A feed request without a token (Authorization: Bearer ...)
// is refused with 401. Start: java -cp target/classes feedserver.PhotoFeedServer FOLDER [PORT]
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Serves a folder of album subfolders over HTTP on the loopback address only: feed answers either
 * the album list or, after /albumid/, that album's entries as JSON built by entry, and image sends
 * a file's bytes with a content type taken from its extension. Listings come back in sorted name
 * order; the constructor starts serving, and main prints the base URL, defaulting to port 8089.
 */
public class PhotoFeedServer {
    private final File root;
    private final HttpServer server;

    public PhotoFeedServer(File root, int port) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/feed/", this::feed);
        server.createContext("/image/", this::image);
        server.start();
    }

    /** The base URL to give GooglePhotos' "PICASA_FEED_API" setting. */
    public String feedBase() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/feed/";
    }

    public void stop() {
        server.stop(0);
    }

    private void feed(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any Authorization value other than a bare Bearer passes; the token itself is never
        // checked, unlike Google's feed service, which rejects unknown tokens.
        if (auth == null || auth.trim().equals("Bearer")) {
            send(exchange, 401, "{\"error\":\"no token\"}".getBytes(StandardCharsets.UTF_8), "application/json");
            return;
        }
        String path = exchange.getRequestURI().getRawPath();
        int albumAt = path.indexOf("/albumid/");
        StringBuilder entries = new StringBuilder();
        if (albumAt < 0) {
            for (File album : sorted(root)) {
                if (album.isDirectory()) {
                    File[] images = sorted(album);
                    String thumb = images.length > 0 ? imageUrl(exchange, album, images[0]) : "";
                    entry(entries, "{\"$t\":" + quote(encode(album.getName())) + "}", album.getName(), null, thumb);
                }
            }
        } else {
            File album = new File(root, URLDecoder.decode(path.substring(albumAt + 9), "UTF-8"));
            if (!album.isDirectory()) {
                send(exchange, 404, "{\"error\":\"no album\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                return;
            }
            for (File image : sorted(album)) {
                String url = imageUrl(exchange, album, image);
                entry(entries, "{\"$t\":" + quote(album.getName() + "/" + image.getName()) + "}", image.getName(), url, url);
            }
        }
        String json = "{\"feed\":{\"entry\":[" + entries + "]}}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void entry(StringBuilder entries, String id, String title, String url, String thumbnail) {
        entries.append(entries.length() > 0 ? "," : "")
                .append("{\"gphoto$id\":").append(id)
                .append(",\"title\":{\"$t\":").append(quote(title)).append("}")
                .append(",\"media$group\":{")
                .append(url == null ? "" : "\"media$content\":[{\"url\":" + quote(url) + "}],")
                .append("\"media$thumbnail\":[{\"url\":").append(quote(thumbnail)).append("}]}}");
    }

    private void image(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getRawPath().substring(7).split("/");
        File file = new File(new File(root, URLDecoder.decode(parts[0], "UTF-8")), URLDecoder.decode(parts[1], "UTF-8"));
        if (!file.isFile()) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        send(exchange, 200, Files.readAllBytes(file.toPath()), "image/" + file.getName().replaceAll(".*\\.", ""));
    }

    private static String imageUrl(HttpExchange exchange, File album, File image) throws IOException {
        return "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/image/"
                + encode(album.getName()) + "/" + encode(image.getName());
    }

    /** A name as it stands in a URL path: album ids are these, as the app puts them into URLs raw. */
    private static String encode(String name) throws IOException {
        return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    private static File[] sorted(File dir) {
        File[] files = dir.listFiles();
        files = files == null ? new File[0] : files;
        Arrays.sort(files);
        return files;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        PhotoFeedServer server = new PhotoFeedServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8089);
        System.out.println("Serving " + args[0] + "; set PICASA_FEED_API to " + server.feedBase());
    }
}
