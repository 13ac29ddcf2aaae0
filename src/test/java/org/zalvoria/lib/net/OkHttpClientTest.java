/*
 * Tests the HTTP client layer against an in-process server on a loopback port that records every
 * request and always answers with the same small JSON item. startServer builds a fresh server
 * before each test. Its handler appends each request's method, URI, content type and body to
 * received, and takes the reply status from statuses, so a test can queue error replies before it
 * sends a request. Asynchronous requests made through OkHttpBuilder report back on the main
 * looper, so tests wait with await. Synchronous calls through OkHttpFactory return the Response,
 * which the test must close.
 */
package org.zalvoria.lib.net;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.zalvoria.lib.net.impl.DataErrorResponse;
import org.zalvoria.lib.net.impl.OkHttpBuilder;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.impl.FrameworkFacade;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientTest {

    /**
     * Target type for the typed callback; its field names match the keys of the server's fixed
     * reply.
     */
    public static class Item {
        String name;
        int count;
    }

    private HttpServer server;
    private String base;
    /** each request as "METHOD uri\ncontent-type\nbody" */
    private final List<String> received = new CopyOnWriteArrayList<>();
    /** statuses for the next replies, 200 once empty */
    private final Queue<Integer> statuses = new ConcurrentLinkedQueue<>();

    @Before
    public void startServer() throws Exception {
        // Runs before each test, so the framework holds the Robolectric application before any
        // request is built.
        FrameworkFacade.create(RuntimeEnvironment.getApplication());
        // Port 0 lets the OS choose a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // Concatenating a null header gives the text "null", so a request without a
            // Content-Type still records three lines. The body is read in full before the reply is
            // sent.
            received.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n"
                    + ex.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            // This is 24 bytes, and every test receives it whatever its path.
            byte[] out = "{\"name\":\"abc\",\"count\":3}".getBytes(UTF_8);
            // poll returns null once the queue is empty, so the default is 200; with [408] queued,
            // the first request gets 408 and the retry gets 200.
            Integer status = statuses.poll();
            ex.sendResponseHeaders(status != null ? status : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        // Built from the port actually bound, because the port was chosen at runtime.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Drains the main looper until the condition holds. After 10 seconds it returns without
     * failing, so a timeout shows up as the assertion that follows.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getReachesTypedCallbackAsJsonObject() {
        final Item[] got = new Item[1];
        assertTrue(OkHttpBuilder.get(base + "/item").putParameter("q", "1")
                .setCallback(new DataCallback<Item>() {
                    public void callback(Item data) { got[0] = data; }
                }).request());
        // The typed callback is posted to the main looper, so it fires only while await idles that
        // looper.
        await(() -> got[0] != null);
        assertEquals("abc", got[0].name);
        assertEquals(3, got[0].count);
        assertTrue(received.get(0).startsWith("GET /item?q=1\n"));
    }

    @Test
    public void formAndMultipartArriveWithProgressToTotal() throws Exception {
        // An Object[] value is expanded into one repeated key per element, so ids becomes
        // "ids=1&ids=2" in the form body.
        Response rsp = OkHttpFactory.doPost(OkHttpParameter.newPost(base + "/form")
                .putParameter("phone", "138").putParameter("ids", new Object[] {1, 2}));
        rsp.close();
        String form = received.get(0);
        assertTrue(form, form.startsWith("POST /form\napplication/x-www-form-urlencoded\n"));
        assertTrue(form, form.contains("phone=138") && form.contains("ids=1&ids=2"));

        // The file holds 9 bytes, and its .png name gives the part its asserted image/png content
        // type.
        File png = File.createTempFile("photo", ".png");
        Files.write(png.toPath(), "PNG-BYTES".getBytes(UTF_8));
        final long[] progress = new long[2];
        final String[] reply = new String[1];
        // Attaching a file switches the body to multipart. The listener receives bytes written and
        // the total.
        OkHttpBuilder.post(base + "/upload").putParameter("name", "avatar").postFile("photo", png)
                .setRequestBodyListener((written, total) -> { progress[0] = written; progress[1] = total; })
                .setCallback(new DataCallback<String>() {
                    public void callback(String data) { reply[0] = data; }
                }).request();
        await(() -> reply[0] != null);
        assertEquals("{\"name\":\"abc\",\"count\":3}", reply[0]);
        String up = received.get(1);
        assertTrue(up, up.startsWith("POST /upload\nmultipart/form-data; boundary=AaB03x\n"));
        assertTrue(up, up.contains("name=\"name\"\r\nContent-Length: 6\r\n\r\navatar\r\n"));
        assertTrue(up, up.contains("name=\"photo\"; filename=\"" + png.getName() + "\"\r\n"
                + "Content-Type: image/png\r\nContent-Length: 9\r\n\r\nPNG-BYTES\r\n--AaB03x--"));
        // The recorded text is "POST /upload\n<type>\n<body>", and the body starts at the first
        // "--AaB03x". Subtracting that index from the total byte length gives the body size,
        // because everything before it is ASCII, so the char index equals the byte offset.
        long bodyLength = up.getBytes(UTF_8).length - up.indexOf("--AaB03x");
        assertEquals(bodyLength, progress[1]);
        // The last progress report covers the whole body.
        assertEquals(progress[1], progress[0]);
    }

    @Test
    public void unreachablePortAndNoNetworkGoToErrorCodes() throws Exception {
        // The socket is bound and then closed, so nothing listens on that port when the request is
        // sent, and the connection is refused.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        final List<Object> errors = new CopyOnWriteArrayList<>();
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        DataErrorResponse listener = new DataErrorResponse() {
            public void responseError(Object arg) { errors.add(arg); }
            // Records the code, then calls super so the default error handling still runs.
            public void onError(TransferObject result) { codes.add(result.what); super.onError(result); }
        };
        final Object[] data = new Object[1];
        DataCallback<String> callback = value -> data[0] = value;
        OkHttpBuilder.get("http://127.0.0.1:" + port + "/x").setCallback(callback).setListener(listener).request();
        await(() -> codes.size() == 1);
        // A refused connection yields this code, and responseError receives a value whose text
        // names ConnectException.
        assertEquals(Integer.valueOf(251658242), codes.get(0));
        assertTrue(String.valueOf(errors), errors.get(0).toString().contains("ConnectException"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the request never leaves the device: the server records nothing,
        // responseError is not called again, the callback never fires, and a different code is
        // reported.
        shadowOf(cm).setActiveNetworkInfo(null);
        OkHttpBuilder.get(base + "/item").setCallback(callback).setListener(listener).request();
        await(() -> codes.size() == 2);
        assertEquals(Integer.valueOf(251658241), codes.get(1));
        assertEquals(1, errors.size());
        assertTrue(received.isEmpty());
        assertNull(data[0]);
    }

    @Test
    public void getValuesArriveEncodedAndNullsEmpty() throws Exception {
        // The value contains a space, "&", "=" and a non-ASCII character; a null string and a null
        // array element test how empty values are sent.
        OkHttpFactory.doGet(OkHttpParameter.newGet(base + "/find").putParameter("q", "a b&c=d 中")
                .putParameter("none", (String) null).putParameter("ids", new Object[] {1, null})).close();
        List<String> pairs = new ArrayList<>();
        // Takes the query of the first recorded line and splits it on raw "&". Encoded ampersands
        // inside a value do not split it.
        for (String pair : received.get(0).split("\n")[0].split("\\?")[1].split("&")) {
            // Each pair is decoded only after splitting, so an encoded "=" or "&" stays inside its
            // value, whether spaces arrived as "+" or "%20".
            pairs.add(URLDecoder.decode(pair.replaceFirst("=", "%3D"), "UTF-8"));
        }
        // Sorted, so the check does not depend on the order the parameters were sent in.
        Collections.sort(pairs);
        // The null string and the null element both arrive as empty values, "none=" and "ids=".
        assertEquals(Arrays.asList("ids=", "ids=1", "none=", "q=a b&c=d 中"), pairs);
    }

    @Test
    public void bodyIsSentAgainWhenTheServerAsksForARetry() throws Exception {
        // The first reply is 408, and the next falls back to 200, which makes the client send the
        // request again.
        statuses.add(408);
        final long[] progress = new long[2];
        Response rsp = OkHttpFactory.doPost(OkHttpParameter.newPost(base + "/form").putParameter("phone", "138")
                .setListtener((written, total) -> { progress[0] = written; progress[1] = total; }));
        assertEquals(200, rsp.code());
        rsp.close();
        // Both attempts reached the server, and the second still carried the full form body.
        assertEquals(2, received.size());
        assertTrue(received.get(1), received.get(1).endsWith("\nphone=138"));
        // "phone=138" is 9 bytes. Progress ends at 9 of 9, not 18, so the resent body does not add
        // to the earlier count.
        assertEquals(9, progress[1]);
        assertEquals(9, progress[0]);
    }

    @Test
    public void errorStatusLetsItsConnectionGo() {
        // A pool of the test's own, handed in through initBuilder, so its connections can be
        // counted after the request.
        ConnectionPool pool = new ConnectionPool();
        OkHttpFactory.initBuilder(new OkHttpClient.Builder().connectionPool(pool));
        try {
            statuses.add(404);
            final List<Integer> codes = new CopyOnWriteArrayList<>();
            OkHttpBuilder.get(base + "/missing").setCallback(value -> { }).setListener(new DataErrorResponse() {
                // Records a fixed marker whenever the error path runs, just so await can see it
                // happened.
                public void responseError(Object arg) { codes.add(251658242); }
            }).request();
            await(() -> codes.size() == 1);
            // After the 404, the single connection is idle in the pool rather than held by the
            // failed response.
            assertEquals(1, pool.connectionCount());
            assertEquals(1, pool.idleConnectionCount());
        } finally {
            // Restores the builder in finally, so later tests do not keep using this pool.
            OkHttpFactory.initBuilder(20, 12, 12);
        }
    }
}
