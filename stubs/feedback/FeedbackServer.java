/*
 * Stand-in for the feedback server, which can't be had: it accepts the app's feedback POST,
 * appends the feedback and the contact to a file, one line each, and answers success.
 * Run: java stubs/feedback/FeedbackServer.java [port] [file]  (defaults 8765, feedback.txt)
 */
package feedback;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

public class FeedbackServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path file = Path.of(args.length > 1 ? args[1] : "feedback.txt");
        start(port, file);
        System.out.println("Feedback server on port " + port + ", writing to " + file.toAbsolutePath());
    }

    /**
     * Serves POST /feedback with a form body of "feedback" and "contact" until stopped.
     */
    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/feedback", exchange -> {
            int status = 405;
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = new HashMap<>();
                try (InputStream in = exchange.getRequestBody()) {
                    for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                        String[] kv = pair.split("=", 2);
                        form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                                kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
                    }
                }
                status = form.containsKey("feedback") && form.containsKey("contact") ? 200 : 400;
                if (status == 200) {
                    synchronized (FeedbackServer.class) {
                        Files.writeString(file, oneLine(form.get("feedback")) + "\n" + oneLine(form.get("contact")) + "\n",
                                StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
                    }
                }
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String oneLine(String text) {
        return text.replace("\r", " ").replace("\n", " ");
    }
}
