// Stand-in for the game's high-score server, which can't be had here: serves POST /rxscadd.php on
// loopback, keeps the scores of each game id in memory, and answers as ScoreUploader reads it:
// three digits, a space and a message. Run: java stubs/HighscoreServer.java PORT
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighscoreServer {
    public static void main(String[] args) throws Exception {
        Map<String, List<Integer>> scores = new HashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/rxscadd.php", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String reply;
            if (form.get("score") == null || !form.get("score").matches("-?\\d{1,9}")) {
                reply = "400 score must be a number";
            } else {
                int score = Integer.parseInt(form.get("score"));
                List<Integer> game = scores.computeIfAbsent(form.get("gid"), id -> new ArrayList<>());
                game.add(score);
                int rank = 1;
                for (int other : game) {
                    rank += other > score ? 1 : 0;
                }
                reply = "200 " + form.get("pid") + " is number " + rank + " of " + game.size();
                System.out.println("game " + form.get("gid") + ": " + form.get("pid") + " " + score + " (level " + form.get("scp") + ")");
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("high-score stub on 127.0.0.1:" + args[0]);
    }
}
