// Stand-in for the theme service that com.api.ApiClient calls. Plain JDK, one file:
//     java stubs/theme-service/ThemeService.java [port]
// It reads its packs from themes.json next to this file and serves, on localhost only:
//     GET /api/themes?action=get_theme&category=<26 emoji | 29 font>&paid=<any>
//         -> {"items":[{"name":..,"packageName":..,"imageUrl":"localhost:PORT/images/<file>.png"}]}
//     GET /images/<file>.png -> a solid-colour placeholder PNG (colour from themes.json)
// Any other path answers 404.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ThemeService {
    private static final int DEFAULT_PORT = 8089;
    private static final int IMAGE_WIDTH = 120;
    private static final int IMAGE_HEIGHT = 60;

    private final List<Map<String, Object>> themes;
    private final String hostAndPort;

    ThemeService(List<Map<String, Object>> themes, int port) {
        this.themes = themes;
        this.hostAndPort = "localhost:" + port;
    }

    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Map<String, Object> data = (Map<String, Object>) new Json(
                Files.readString(dataFile(), StandardCharsets.UTF_8)).value();
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        port = server.getAddress().getPort();
        ThemeService service = new ThemeService((List<Map<String, Object>>) data.get("themes"), port);
        server.createContext("/", service::handle);
        server.start();
        System.out.println("Theme service on http://localhost:" + port + "/");
    }

    /** themes.json in the directory of this source file (or of the compiled class). */
    private static Path dataFile() throws Exception {
        File where = new File(ThemeService.class.getProtectionDomain().getCodeSource()
                .getLocation().toURI());
        File dir = where.isDirectory() ? where : where.getParentFile();
        return new File(dir, "themes.json").toPath();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", bytes("Method not allowed"));
            } else if ("/api/themes".equals(path)) {
                themes(exchange, query(uri.getRawQuery()));
            } else if (path.startsWith("/images/") && findImage(path.substring(1)) != null) {
                send(exchange, 200, "image/png", png(findImage(path.substring(1))));
            } else {
                send(exchange, 404, "text/plain", bytes("Not found"));
            }
        } finally {
            exchange.close();
        }
    }

    private void themes(HttpExchange exchange, Map<String, String> query) throws IOException {
        String category = query.get("category");
        if (!"get_theme".equals(query.get("action")) || category == null) {
            send(exchange, 400, "application/json",
                    bytes("{\"error\":\"expected action=get_theme and category\"}"));
            return;
        }
        StringBuilder json = new StringBuilder("{\"items\":[");
        String separator = "";
        for (Map<String, Object> theme : themes) {
            if (!category.equals(String.valueOf(theme.get("category")))) {
                continue;
            }
            json.append(separator)
                    .append("{\"name\":").append(quote(theme.get("name")))
                    .append(",\"packageName\":").append(quote(theme.get("packageName")))
                    .append(",\"imageUrl\":").append(quote(hostAndPort + "/" + theme.get("image")))
                    .append('}');
            separator = ",";
        }
        json.append("]}");
        send(exchange, 200, "application/json; charset=utf-8", bytes(json.toString()));
    }

    private Map<String, Object> findImage(String imagePath) {
        for (Map<String, Object> theme : themes) {
            if (imagePath.equals(theme.get("image"))) {
                return theme;
            }
        }
        return null;
    }

    private static byte[] png(Map<String, Object> theme) throws IOException {
        BufferedImage image = new BufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode((String) theme.get("color")).getRGB();
        for (int y = 0; y < IMAGE_HEIGHT; y++) {
            for (int x = 0; x < IMAGE_WIDTH; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery == null) {
            return result;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return result;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String quote(Object value) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** Minimal JSON reader: objects, arrays, strings, numbers, true, false, null. */
    static class Json {
        private final String text;
        private int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                check(text.charAt(pos - 1) == '}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                check(text.charAt(pos - 1) == ']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            int start = pos;
            while (pos < text.length() && "{}[],: \t\r\n".indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            String word = text.substring(start, pos);
            switch (word) {
                case "true":
                    return Boolean.TRUE;
                case "false":
                    return Boolean.FALSE;
                case "null":
                    return null;
                default:
                    // Whole numbers print without ".0", so category 26 compares as "26".
                    double d = Double.parseDouble(word);
                    return d == Math.rint(d) ? (Object) (long) d : (Object) d;
            }
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
                if (c == '\\') {
                    char e = text.charAt(pos++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u':
                            sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                            pos += 4;
                            break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private void expect(char c) {
            check(text.charAt(pos++) == c);
        }

        private void check(boolean ok) {
            if (!ok) {
                throw new IllegalArgumentException("Bad JSON in themes.json near offset " + pos);
            }
        }
    }
}
