/*
 * Sends a score to a highscore web service on a background thread. submitScore builds a
 * form-encoded payload and the target url into static fields, and only does so once game id,
 * client id and password are set; start must follow so that run can use them. run opens an HTTP
 * POST, writes the payload, reads the whole reply and stores the text after its three-digit status
 * in response, then sets finished. The thread, url, payload and running flag are static, so all
 * instances share one upload, and stop clears the thread and flag so the loop ends.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ScoreUploader implements Runnable {
    /**
     * Set true once an upload attempt ends, whether it succeeded or not; stop resets it.
     */
    public boolean finished;
    private static boolean running;

    // Wiring for the current upload.
    private static Thread thread;
    private static String url;
    public static String payload;

    // Server response.
    private static String reply;
    public String response = "";

    // Configuration.
    private static int gameId = -99;
    /**
     * Left at -99, so the sgd parameter is not added.
     */
    private static int subgroupId = -99;
    private static int clientId = -99;
    private static String password = "";
    private static String rxVersion = "11";
    private static String baseUrl = "http://www.highscores.example/";

    public ScoreUploader() {
        thread = null;
    }

    public static final void setGameId(int id) {
        gameId = id;
    }

    public static final void setClientId(int id) {
        clientId = id;
    }

    public static final void setPassword(String pw) {
        password = pw;
    }

    public final void stop() {
        finished = false;
        thread = null;
        running = false;
    }

    public final void start() {
        // A second start while a thread is set does nothing.
        if (thread == null) {
            thread = new Thread(this);
            running = true;
            thread.start();
        }
    }

    /**
     * With game id 5, client id 7 and no subgroup, the payload begins gid=5&cid=7&cpw= and
     * continues with pid, score, scp and rxv; a name such as Player One is sent as
     * pid=Player%20One.
     */
    public static final void submitScore(String name, int score, String scp) {
        if (clientId == -99) return;
        if (password == "") return;
        if (gameId == -99) return;

        String query = "gid=" + gameId;
        query = query + "&cid=" + clientId;
        query = query + "&cpw=" + password;
        if (subgroupId >= 0) {
            query = query + "&sgd=" + subgroupId;
        }
        query = query + "&pid=" + encode(name);
        query = query + "&score=" + Integer.toString(score);
        query = query + "&scp=" + encode(scp);
        query = query + "&rxv=" + rxVersion;

        url = baseUrl + "rxscadd.php";
        payload = query;
    }

    // Percent-encodes a form value so it cannot add or break parameters.
    private static String encode(String value) {
        // String.valueOf turns null into the text null, so a null value is sent as that word.
        byte[] bytes = String.valueOf(value).getBytes();
        StringBuffer encoded = new StringBuffer();
        for (int n = 0; n < bytes.length; n++) {
            // Each byte is masked to 0 to 255, and anything other than letters, digits, minus,
            // underscore and dot becomes a percent sign plus two hex digits.
            int ch = bytes[n] & 0xFF;
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '-' || ch == '_' || ch == '.') {
                encoded.append((char) ch);
            } else {
                encoded.append('%');
                encoded.append("0123456789ABCDEF".charAt(ch >> 4));
                encoded.append("0123456789ABCDEF".charAt(ch & 0x0F));
            }
        }
        return encoded.toString();
    }

    public final void run() {
        DataInputStream input = null;
        DataOutputStream output = null;
        HttpConnection connection = null;
        StringBuffer buffer = new StringBuffer();
        reply = "";

        Thread current = Thread.currentThread();
        // The loop exits once stop clears thread or running, and a thread replaced by a newer
        // start also stops.
        while (thread == current && running) {
            try {
                connection = (HttpConnection) Connector.open(url);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                output = connection.openDataOutputStream();
                output.write(payload.getBytes());
                output.close();

                input = new DataInputStream(connection.openInputStream());
                int ch;
                // Each byte is appended as one char, without charset decoding.
                while ((ch = input.read()) != -1) {
                    buffer.append((char) ch);
                }
                reply = buffer.toString();

                try {
                    if (reply != "") {
                        // A reply such as 200 OK passes the numeric check and leaves OK in
                        // response; a non-numeric prefix or a reply under 4 characters throws, and
                        // response keeps its previous value.
                        Integer.parseInt(reply.substring(0, 3));
                        response = reply.substring(4, reply.length());
                    }
                } catch (Exception e) {
                    // Ignore parse failure, leave response unchanged.
                }
            } catch (Exception e) {
                running = false;
            } finally {
                try {
                    if (connection != null) {
                        connection.close();
                    }
                    connection = null;
                } catch (IOException e) {
                    // ignore
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                    input = null;
                } catch (IOException e) {
                    // ignore
                }
                try {
                    if (output != null) {
                        output.close();
                    }
                    output = null;
                } catch (IOException e) {
                    // ignore
                }
                // Clearing running here limits run to a single attempt, successful or not.
                running = false;
                finished = true;
            }
        }
    }
}
