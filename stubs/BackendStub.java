// A stand-in for the app's backend (ApiConstants.BASE_URL), which can't be had here. It serves the
// four endpoints of MeldeLiaApi on 127.0.0.1, keeping each X-User-Id's conversation and widget
// image in memory. Run: java -cp <gson jar> stubs/BackendStub.java <port>
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

public class BackendStub {
    private static final Gson GSON = new Gson();
    private static final Map<String, List<Map<String, String>>> HISTORY = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/", BackendStub::handle);
        server.start();
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + args[0] + "/");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String user = exchange.getRequestHeaders().getFirst("X-User-Id");
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        if (user == null || user.isBlank()) {
            send(exchange, 400, "{\"error\":\"missing X-User-Id\"}");
            return;
        }
        List<Map<String, String>> history = HISTORY.computeIfAbsent(user, u -> new ArrayList<>());
        synchronized (history) {
            switch (route) {
                case "POST /api/chat" -> {
                    String message = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class).get("message").getAsString();
                    String reply = "You said \"" + message + "\" (" + message.length() + " characters). Tell me more!";
                    history.add(Map.of("role", "user", "content", message));
                    history.add(Map.of("role", "assistant", "content", reply));
                    send(exchange, 200, GSON.toJson(Map.of("reply", reply)));
                }
                case "GET /api/history" -> send(exchange, 200, GSON.toJson(history));
                case "POST /api/generate-widget" -> {
                    IMAGES.put(user, drawWidget(history.isEmpty() ? "..." : history.get(history.size() - 1).get("content")));
                    send(exchange, 200, "{\"ready\":true}");
                }
                case "GET /api/widget-image" -> {
                    byte[] png = IMAGES.get(user);
                    if (png == null) send(exchange, 404, "{\"error\":\"no image yet\"}");
                    else send(exchange, 200, "image/png", png);
                }
                default -> send(exchange, 404, "{\"error\":\"unknown route\"}");
            }
        }
    }

    /** A solid colour picked by the conversation's last line, with that line written across it. */
    private static byte[] drawWidget(String line) throws IOException {
        BufferedImage image = new BufferedImage(360, 360, BufferedImage.TYPE_INT_RGB);
        var g = image.createGraphics();
        g.setColor(Color.getHSBColor((line.hashCode() & 0xff) / 255f, 0.45f, 0.55f));
        g.fillRect(0, 0, 360, 360);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        g.drawString(line.length() > 26 ? line.substring(0, 25) + "…" : line, 16, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
