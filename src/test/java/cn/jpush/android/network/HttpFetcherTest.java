/*
 * Checks the HTTP fetcher against two local servers. The JDK's HttpServer answers the fetcher's
 * requests with 400 before any handler runs. A hand-written socket server accepts any header line
 * and answers by path. Together they pin how fetchResponse retries a 500 and how downloadBytes
 * treats a refused request, a 404 and a good body.
 */
package cn.jpush.android.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpFetcherTest {
    private static final byte[] BODY = "payload".getBytes(StandardCharsets.UTF_8);

    // The hidden header names go out as nameless header lines; this server refuses them with 400.
    @Test
    public void strictServerRefusesTheRequestsAndNothingIsFetched() throws Exception {
        // Port 0 lets the OS choose a free port, which is read back through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger handled = new AtomicInteger();
        server.createContext("/", exchange -> {
            handled.incrementAndGet();
            exchange.sendResponseHeaders(200, BODY.length);
            exchange.getResponseBody().write(BODY);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
            // The 400 comes back as the response rather than as an exception.
            assertEquals(400, HttpFetcher.fetchResponse(url, 3, 200).getResponseCode());
            // A refused request ends each round at once; no minutes of retries.
            assertNull(HttpFetcher.downloadBytes(url, 3, 5000, 3));
            // Zero handler calls shows the server refused the requests before routing them.
            assertEquals(0, handled.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void lenientServerAnswersAfterRetryWithBodyAndNotFound() throws Exception {
        Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
        // A raw socket server bound to loopback on a free port with a backlog of 50, so header
        // lines of any shape still reach the code below.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                    // The second token of the request line is the path, as in GET /file HTTP/1.1.
                    String path = in.readLine().split(" ")[1];
                    // Reads header lines until the blank line that ends them.
                    while (!in.readLine().isEmpty()) {
                        // headers, nameless ones included, are skipped
                    }
                    // Counts requests per path; merge returns the new count, which is 1 on the
                    // first hit.
                    int hit = hits.merge(path, 1, Integer::sum);
                    // /missing always gets 404, /flaky gets 500 on its first hit and 200 after
                    // that, and every other path gets 200.
                    int code = path.equals("/missing") ? 404 : path.equals("/flaky") && hit == 1 ? 500 : 200;
                    OutputStream out = client.getOutputStream();
                    // Content-Length and Connection: close let the client read exactly the body
                    // and not reuse the socket; the loop serves one request per connection.
                    out.write(("HTTP/1.1 " + code + " X\r\nContent-Length: " + BODY.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(BODY);
                } catch (Exception e) {
                    // closed at the end of the test
                }
            }
        });
        thread.start();
        try {
            String base = "http://127.0.0.1:" + socket.getLocalPort();
            assertEquals(200, HttpFetcher.fetchResponse(base + "/flaky", 3, 200).getResponseCode());
            // Two hits means the 500 was retried and the second attempt returned 200.
            assertEquals(2, (int) hits.get("/flaky"));
            assertArrayEquals(BODY, HttpFetcher.downloadBytes(base + "/file", 3, 5000, 3));
            assertNull(HttpFetcher.downloadBytes(base + "/missing", 3, 5000, 3));
            // One request per round, four rounds: a 404 is not retried within a round.
            assertEquals(4, (int) hits.get("/missing"));
        } finally {
            // Closing the socket makes accept throw; the catch swallows it and the loop ends on
            // isClosed, so join returns.
            socket.close();
            thread.join();
        }
    }
}
