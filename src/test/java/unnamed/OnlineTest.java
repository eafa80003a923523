/*
 * Tests the two parts that reach outside the game: RecordStorage against MicroEmulator's in-memory
 * record store, and ScoreUploader against a local HTTP server. The upload test checks the exact
 * form body sent and the reply text handed back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

public class OnlineTest {
    @Test
    public void nameAndBestAreSavedAndLoadedBack() throws Exception {
        final MemoryRecordStoreManager records = new MemoryRecordStoreManager();
        // Every method called on the proxy returns the memory manager, so record store calls made
        // through MIDletBridge stay in memory for this test.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> records));
        // An empty store gives false from load(); after each save, a load reads back the latest
        // pair, so Bob's record replaces Ann's.
        assertEquals(false, new RecordStorage("game").load());
        String[] names = {"Ann", "Bob"};
        for (int i = 0; i < names.length; i++) {
            RecordStorage storage = new RecordStorage("game");
            storage.out.writeUTF(names[i]);
            storage.out.writeInt(500 + i);
            storage.save();
            RecordStorage loaded = new RecordStorage("game");
            assertTrue(loaded.load());
            assertEquals(names[i], loaded.in.readUTF());
            assertEquals(500 + i, loaded.in.readInt());
        }
    }

    @Test
    public void scoreIsSentEncodedAndTheReplyShown() throws Exception {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        // Port 0 takes any free port; the test then sets this server as the HTTP proxy, so the
        // upload reaches this handler whatever host it names.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rxscadd.php", exchange -> {
            InputStream in = exchange.getRequestBody();
            for (int ch; (ch = in.read()) >= 0; ) {
                received.write(ch);
            }
            // A length of 0 sends the reply chunked, ending when the stream is closed.
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write("200 Ann & co is number 1".getBytes());
            out.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        ScoreUploader.setGameId(7);
        ScoreUploader.setClientId(3);
        ScoreUploader.setPassword("pw");
        ScoreUploader.submitScore("Ann & co/", 1234, "2");
        assertEquals("Ann & co is number 1", upload());
        // The leading "200 " is stripped from the reply; the body is form-encoded with a space as
        // %20, "&" as %26 and "/" as %2F, and ends with rxv=11.
        assertEquals("gid=7&cid=3&cpw=pw&pid=Ann%20%26%20co%2F&score=1234&scp=2&rxv=11", received.toString());
        received.reset();
        // An uploader stopped without being started sends nothing within half a second.
        new ScoreUploader().stop();
        Thread.sleep(500);
        assertEquals("", received.toString());
        server.stop(0);
        // With the server stopped, the upload still finishes, with an empty reply.
        assertEquals("", upload());
    }

    // Starts an upload as the game does, waits for it to finish and returns its reply.
    private static String upload() throws InterruptedException {
        // Gives up after 100 polls of 50 ms, about five seconds, and then fails at assertTrue.
        ScoreUploader uploader = new ScoreUploader();
        uploader.start();
        for (int i = 0; i < 100 && !uploader.finished; i++) {
            Thread.sleep(50);
        }
        assertTrue(uploader.finished);
        return uploader.response;
    }
}
