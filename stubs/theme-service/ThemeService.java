// Stand-in for the theme service that com.api.ApiClient calls. Plain JDK, one file:
//     java stubs/theme-service/ThemeService.java [port]
// It reads its packs from themes.tsv next to this file and serves, on localhost only:
//     GET /api/themes?action=get_theme&category=<26 emoji | 29 font>&paid=<any>
//         -> {"items":[{"name":..,"packageName":..,"imageUrl":"localhost:PORT/images/<file>.png"}]}
//     GET /images/<file>.png -> a solid-colour placeholder PNG (colour from themes.tsv)
// Any other path answers 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ThemeService {
    private static final int CATEGORY = 0, NAME = 1, PACKAGE = 2, IMAGE = 3, COLOR = 4;

    private final List<String[]> themes = new ArrayList<>();
    private final String hostAndPort;

    ThemeService(List<String> lines, int port) {
        for (String line : lines) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                themes.add(line.split("\t"));
            }
        }
        hostAndPort = "localhost:" + port;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        // themes.tsv in the directory of this source file.
        File source = new File(ThemeService.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        File data = new File(source.isDirectory() ? source : source.getParentFile(), "themes.tsv");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ThemeService service = new ThemeService(Files.readAllLines(data.toPath(), StandardCharsets.UTF_8), port);
        server.createContext("/", service::handle);
        server.start();
        System.out.println("Theme service on http://localhost:" + port + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getQuery());
            String[] image = find(IMAGE, path.substring(1));
            if ("/api/themes".equals(path) && "get_theme".equals(query.get("action"))) {
                send(exchange, 200, "application/json; charset=utf-8", themes(query.get("category")));
            } else if (image != null) {
                send(exchange, 200, "image/png", png(image[COLOR]));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    /** The packs of one category as the JSON that com.api.ThemeResponse reads. */
    private byte[] themes(String category) {
        StringBuilder json = new StringBuilder("{\"items\":[");
        for (String[] theme : themes) {
            if (theme[CATEGORY].equals(category)) {
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                        .append("{\"name\":\"").append(theme[NAME])
                        .append("\",\"packageName\":\"").append(theme[PACKAGE])
                        .append("\",\"imageUrl\":\"").append(hostAndPort).append('/').append(theme[IMAGE])
                        .append("\"}");
            }
        }
        return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private String[] find(int column, String value) {
        for (String[] theme : themes) {
            if (theme[column].equals(value)) {
                return theme;
            }
        }
        return null;
    }

    private static byte[] png(String color) throws IOException {
        BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 120, 60);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String query) {
        Map<String, String> result = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] keyValue = pair.split("=", 2);
                result.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
