/*
 * Tests the media player, the recorder and several utilities on Robolectric's shadow media player
 * and a local HTTP server. A player given a URL downloads it into the sound data folder under the
 * MD5 of the URL, then plays it. Its callbacks record "status/total" and the calling thread. The
 * tests show 0/0 first, 1/<duration> once playing and 2/0 at the end or on failure. After each
 * test, the worker threads are joined and any server is stopped.
 */
package org.zalvoria.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.zw.android.framework.util.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class NsUtilTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    /** the players' worker threads, each seen through its callbacks */
    private final Set<Thread> workers = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    @After
    public void endWorkersAndServer() throws InterruptedException {
        // Waits for each player thread, so none keeps running into the next test.
        for (Thread worker : workers) {
            worker.join(5000);
        }
        // Null when the test served nothing.
        if (server != null) {
            server.stop(0);
        }
    }

    /** serves path with handler on a free port of this machine and returns its URL */
    private String serve(String path, HttpHandler handler) throws IOException {
        // Overwrites the field, so one served path per test is stopped afterwards.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, handler);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private NsMediaPlayer player(String url) {
        NsMediaPlayer player = NsMediaPlayer.createPlayer(url);
        // Runs on the player's worker thread, which is why the thread is collected and the lists
        // are concurrent.
        player.setOnPlayCallback((status, u, current, total) -> {
            workers.add(Thread.currentThread());
            events.add(status + "/" + total);
        });
        return player;
    }

    private static File soundFile(String url, int duration) {
        // The cache path where the test expects the player's download, named by the MD5 of the
        // URL.
        File local = new File(FileUtil.createSdcardDataPath("sound"), NsMD5Util.md5(url));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
        return local;
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void playerDownloadsServedSoundPlaysAndReportsCallbacks() throws Exception {
        String url = serve("/voice.amr", ex -> {
            byte[] out = "AMR-BYTES".getBytes(UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        File local = soundFile(url, 400);
        NsMediaPlayer player = player(url);
        player.start();
        // The 400 ms duration from soundFile shows up as the total once playing starts.
        await(() -> events.contains("1/400"));
        assertTrue(player.isPlaying());
        assertEquals("AMR-BYTES", new String(Files.readAllBytes(local.toPath()), UTF_8));
        // Advances the main looper's clock by the full duration, so the shadow playback finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        await(() -> events.contains("2/0"));
        assertEquals("0/0", events.get(0));
        assertEquals("2/0", events.get(events.size() - 1));
        assertFalse(player.isPlaying());
    }

    @Test
    public void recorderReportsInitAndDoneWithItsSoundFile() {
        final List<Integer> states = new CopyOnWriteArrayList<>();
        final String[] path = new String[1];
        NsMediaRecorder.OnRecorderCallback callback = (status, level, p, duration) -> {
            states.add(status);
            path[0] = p;
        };
        // A duration of 0 is refused, while 1 starts a recording.
        assertFalse(NsMediaRecorder.recorder(callback, 0));
        assertTrue(NsMediaRecorder.recorder(callback, 1));
        assertTrue(NsMediaRecorder.isRunning());
        // The recording stops by itself after its duration and reports done.
        await(() -> states.contains(NsMediaRecorder.STATUS_MR_DONE));
        assertEquals(Integer.valueOf(NsMediaRecorder.STATUS_MR_INIT), states.get(0));
        assertEquals(Integer.valueOf(NsMediaRecorder.STATUS_MR_DONE), states.get(states.size() - 1));
        assertFalse(NsMediaRecorder.isRunning());
        File file = new File(path[0]);
        assertEquals(new File(FileUtil.createSdcardDataPath("sound")), file.getParentFile());
        // Recordings are named by digits with a ".u" suffix inside the sound folder.
        assertTrue(file.getName(), file.getName().matches("\\d+\\.u"));
        // 125 seconds is 2 minutes and 5 seconds, and the seconds are zero-padded.
        assertEquals("2:05", NsMediaRecorder.formatDuration(125));
    }

    @Test
    public void utilsJsonAndMd5Rules() throws Exception {
        // A lone lower bound with a suffix runs up to the given maximum. "100-200" keeps both
        // bounds, and "-200" gives [0, max].
        assertArrayEquals(new int[] {500, 9999}, NsUtils.parserPrice("500以上", 9999));
        assertArrayEquals(new int[] {100, 200}, NsUtils.parserPrice("100-200", 9999));
        assertArrayEquals(new int[] {0, 9999}, NsUtils.parserPrice("-200", 9999));
        // An upper bound equal to the maximum gives the lower-only form, a lower bound of 0 gives
        // the upper-only form, and 0,0 gives the third text.
        assertEquals("100元以上", NsUtils.toPriceString(100, 9999, 9999));
        assertEquals("300元以下", NsUtils.toPriceString(0, 300, 9999));
        assertEquals("不限", NsUtils.toPriceString(0, 0, 9999));
        // Drops the scheme and host and keeps the path.
        assertEquals("/upload/a.png", NsUtils.extractUrlRes("http://x.cn/upload/a.png"));
        // An odd number of arguments yields an empty map.
        assertTrue(NsUtils.arrayToMap("a", "1", "b").isEmpty());
        // isFloat needs a digit before the point, and the empty string is not a number.
        assertTrue(NsUtils.isFloat("1.5") && !NsUtils.isFloat(".5") && !NsUtils.isNumber(""));
        // Text that cannot be parsed gives -1.
        assertEquals(-1, NsUtils.toInt("x"));

        // The boolean marks the last item: false writes a separator after it, true does not. A
        // null string is written as "". The result is checked below as the exact text and then
        // parsed.
        NsJsonWrapper json = new NsJsonWrapper();
        json.addString("name", null, false);
        json.startArray("ids");
        json.addArrayInt(1, false);
        json.addArrayInt(2, true);
        json.endArray(false);
        json.addArrayString("tags", Arrays.asList("x", "y"), true);
        json.endJson();
        assertEquals("{\"name\":\"\",\"ids\":[1,2],\"tags\":[\"x\",\"y\"]}", json.toString());
        // Gson parses the text, which confirms it is valid JSON with a two-element ids array.
        assertEquals(2, new Gson().fromJson(json.toString(), JsonObject.class).getAsJsonArray("ids").size());

        // md5 returns lowercase hex, while calculateFileByMD5 returns uppercase for the same
        // bytes.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", NsMD5Util.md5("abc"));
        File abc = File.createTempFile("abc", ".txt");
        Files.write(abc.toPath(), "abc".getBytes(UTF_8));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", NsMD5Util.calculateFileByMD5(abc.getPath()));
    }

    @Test
    public void ageCountsMonthAndDay() {
        // Born 20 years and one day ago gives 20. Moving two days later, so the birthday has not
        // yet come this year, gives 19.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -20);
        birth.add(Calendar.DATE, -1);
        assertEquals("20", NsUtils.calculateAge(birth.getTimeInMillis()));
        birth.add(Calendar.DATE, 2);
        assertEquals("19", NsUtils.calculateAge(birth.getTimeInMillis()));
    }

    @Test
    public void playerKeepsTheCallersOwnFileWhenItCannotBeLoaded() throws Exception {
        File own = File.createTempFile("own", ".amr");
        // Loading this path fails, so the player goes straight to 2/0 and must leave a file the
        // caller owns in place.
        ShadowMediaPlayer.addException(DataSource.toDataSource(own.getPath()), new IOException("bad data"));
        player(own.getPath()).start();
        await(() -> events.contains("2/0"));
        assertTrue(own.exists());
    }

    @Test
    public void downloadCutOffMidwayLeavesNoCachedFile() throws Exception {
        String url = serve("/cut.amr", ex -> {
            // A length of 0 means a chunked reply. Three bytes go out, then the exchange breaks
            // mid-body.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("AMR".getBytes(UTF_8));
            ex.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        File local = soundFile(url, 400);
        player(url).start();
        await(() -> events.contains("2/0"));
        // No play status appears, and no partial file is left at the cache path.
        assertEquals("[0/0, 2/0]", events.toString());
        assertFalse(local.exists());
    }

    @Test
    public void stopDuringDownloadIsKept() throws Exception {
        // asked signals that the request reached the server, and answer holds back the reply until
        // stop has been called.
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        String url = serve("/late.amr", ex -> {
            asked.countDown();
            try {
                answer.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] out = "AMR-BYTES".getBytes(UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        soundFile(url, 400);
        NsMediaPlayer player = player(url);
        player.start();
        assertTrue(asked.await(5, TimeUnit.SECONDS));
        // Stops while the download is still waiting. Once the reply then arrives, playback must
        // not start, so only 0/0 and 2/0 appear.
        player.stop();
        answer.countDown();
        await(() -> events.contains("2/0"));
        assertEquals("[0/0, 2/0]", events.toString());
        assertFalse(player.isPlaying());
    }

    @Test
    public void startFromTheStopCallbackPlaysAgain() throws Exception {
        File own = File.createTempFile("own", ".amr");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(own.getPath()), new ShadowMediaPlayer.MediaInfo(400, 0));
        final NsMediaPlayer player = NsMediaPlayer.createPlayer(own.getPath());
        // Restarts the player once from inside its own end callback; the "again" marker stops a
        // second restart.
        player.setOnPlayCallback((status, u, current, total) -> {
            workers.add(Thread.currentThread());
            events.add(status + "/" + total);
            if (status == 2 && !events.contains("again")) {
                events.add("again");
                player.start();
            }
        });
        player.start();
        await(() -> events.contains("1/400"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Waits for a playing status recorded after the restart, which shows the second run really
        // began.
        await(() -> events.contains("again") && events.lastIndexOf("1/400") > events.indexOf("again"));
        assertTrue(events.toString(), player.isPlaying());
        player.stop();
        await(() -> events.lastIndexOf("2/0") > events.indexOf("again"));
        // Each playback ran on its own worker thread.
        assertEquals(2, workers.size());
    }

    @Test
    public void newRecordingOutlivesTheLoopItReplaced() {
        final List<Integer> first = new CopyOnWriteArrayList<>();
        final List<Integer> second = new CopyOnWriteArrayList<>();
        // The first recording lasts 1 and is replaced while it is still recording by one lasting
        // 5.
        assertTrue(NsMediaRecorder.recorder((status, level, p, duration) -> first.add(status), 1));
        await(() -> first.contains(NsMediaRecorder.STATUS_MR_DOING));
        assertTrue(NsMediaRecorder.recorder((status, level, p, duration) -> second.add(status), 5));
        // The first loop ends with done, yet the recorder stays running for the second, which has
        // not finished.
        await(() -> first.contains(NsMediaRecorder.STATUS_MR_DONE));
        assertTrue(NsMediaRecorder.isRunning());
        assertFalse(second.contains(NsMediaRecorder.STATUS_MR_DONE));
        // An explicit stop ends the second recording, which then reports done.
        NsMediaRecorder.stopRecorder();
        await(() -> second.contains(NsMediaRecorder.STATUS_MR_DONE));
        assertFalse(NsMediaRecorder.isRunning());
    }
}
