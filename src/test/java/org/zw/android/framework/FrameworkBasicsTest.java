/*
 * Tests basic framework pieces: the AsyncTaskRunnable life cycle run through AsyncTaskExecutor and
 * an AsyncTaskHandler, JsonParser defaults, ImageFileDirectory equality, AppBundleUtil lookups and
 * AppMemoryShared. The handler records on the main looper into events, and worker collects the
 * calls made on the background thread. run waits until a terminal event is seen.
 */
package org.zw.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.zw.android.framework.app.AppBundleUtil;
import org.zw.android.framework.app.AppMemoryShared;
import org.zw.android.framework.async.AsyncTaskExecutor;
import org.zw.android.framework.async.AsyncTaskHandler;
import org.zw.android.framework.async.AsyncTaskRunnable;
import org.zw.android.framework.scaner.ImageFileDirectory;
import org.zw.android.framework.util.JsonParser;

@RunWith(RobolectricTestRunner.class)
public class FrameworkBasicsTest {

    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> worker = new CopyOnWriteArrayList<>();

    private final AsyncTaskHandler handler = new AsyncTaskHandler() {
        protected void notifyCancel(Message msg) { events.add("CANCEL"); }
        protected void notifyError(Message msg) { events.add("ERROR " + ((Throwable) msg.obj).getMessage()); }
        // Subtracting 0xFF000 leaves the step number, so what 0xFF002 with obj "r" is logged as "2
        // r".
        protected void notifyUI(Message msg) { events.add((msg.what - 0xFF000) + " " + msg.obj); }
    };

    /**
     * onStart decides whether the task proceeds. onProcessing records whether its thread has no
     * looper, and it throws the result when that result is a RuntimeException.
     */
    private void run(final boolean start, final Object result) throws InterruptedException {
        events.clear();
        worker.clear();
        AsyncTaskExecutor.execute(new AsyncTaskRunnable(handler) {
            public boolean onStart() { events.add("onStart"); return start; }
            public void onCancel() { events.add("onCancel"); }
            public void onException(Throwable e) { worker.add("onException " + e.getMessage()); }
            public void onFinish(Object obj) { events.add("onFinish " + obj); }
            public Object onProcessing() {
                worker.add("onProcessing " + (Looper.myLooper() == null));
                if (result instanceof RuntimeException) throw (RuntimeException) result;
                return result;
            }
        });
        long end = System.currentTimeMillis() + 5000;
        // Idles with a short sleep because the messages are posted from a worker thread and may
        // not be queued yet; it stops at step 5, an error or a cancel.
        while (System.currentTimeMillis() < end && !events.toString().matches(".*(5 null|ERROR|CANCEL).*")) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void asyncTaskMessagesComeInOrderAndFalseStartCancels() throws Exception {
        run(true, "r");
        // Success order: onStart, step 1, step 2 with the result, onFinish, step 5. onProcessing
        // ran on a thread without a looper.
        assertEquals("[onStart, 1 null, 2 r, onFinish r, 5 null]", events.toString());
        assertEquals("[onProcessing true]", worker.toString());
        run(true, null);
        // A null result skips step 2 and onFinish.
        assertEquals("[onStart, 1 null, 5 null]", events.toString());
        run(true, new IllegalStateException("boom"));
        // An exception reaches onException on the worker and then ERROR on the handler, and step 5
        // is never sent.
        assertEquals("[onStart, 1 null, ERROR boom]", events.toString());
        assertEquals("[onProcessing true, onException boom]", worker.toString());
        run(false, "r");
        // onStart returning false cancels the task, and onProcessing never runs.
        assertEquals("[onStart, onCancel, CANCEL]", events.toString());
        assertEquals("[]", worker.toString());
    }

    @Test
    public void jsonParserHandlesPresentMissingAndMistypedKeys() throws Exception {
        JSONObject json = JsonParser.createJSONObject(
                "{\"s\":\"x\",\"n\":\"12\",\"b\":1,\"o\":{\"k\":\"v\"},\"a\":[1,2],\"nul\":null,\"t\":\"abc\"}");
        assertEquals("x", JsonParser.getString(json, "s"));
        // A numeric string is parsed into both int and long.
        assertEquals(12, JsonParser.getInt(json, "n"));
        assertEquals(12L, JsonParser.getLong(json, "n"));
        // The number 1 is read as true.
        assertTrue(JsonParser.getBoolean(json, "b"));
        assertEquals("v", JsonParser.getString(JsonParser.getObject(json, "o"), "k"));
        assertEquals(2, JsonParser.getArrray(json, "a").length());

        assertNull(JsonParser.getString(json, "missing"));
        assertNull(JsonParser.getString(json, "nul"));
        // Missing keys read as null for strings and objects, but as -1 for long and 0 for int.
        assertEquals(-1L, JsonParser.getLong(json, "missing"));
        assertEquals(0, JsonParser.getInt(json, "missing"));
        assertNull(JsonParser.getObject(json, "missing"));

        // With the wrong type, objects and arrays come back null and malformed text gives null,
        // but getInt on non-numeric text throws.
        assertNull(JsonParser.getObject(json, "t"));
        assertNull(JsonParser.createJSONObject("{bad"));
        try {
            JsonParser.getInt(json, "t");
            // Reached only if no exception was thrown, and then it fails the test.
            assertTrue(false);
        } catch (NumberFormatException expected) {
        }
        assertNull(JsonParser.getArrray(json, "t"));
    }

    @Test
    public void imageFileDirectoriesWithOneNameAreOneKey() {
        ImageFileDirectory camera = new ImageFileDirectory();
        camera.setFileDirName("Camera");
        ImageFileDirectory again = new ImageFileDirectory();
        again.setFileDirName("Camera");
        // Two directories with the same name are equal with equal hashes, so the set holds one of
        // them.
        assertEquals(1, new HashSet<>(Arrays.asList(camera, again)).size());
    }

    @Test
    public void bundleAndMemorySharedRules() {
        // Without an intent every lookup gives its default: -1, -1L or null.
        AppBundleUtil none = AppBundleUtil.attach(null);
        assertEquals(-1, none.findInteger("i"));
        assertEquals(-1L, none.findLong("l"));
        assertNull(none.findString("s"));
        Intent intent = new Intent().putExtra("i", 3).putExtra("s", "v");
        AppBundleUtil util = AppBundleUtil.attach(intent);
        assertEquals(3, util.findInteger("i"));
        // With an intent, a missing int reads as 0, not the -1 given when there is no intent.
        assertEquals(0, util.findInteger("other"));
        assertEquals("v", util.findString("s"));
        assertFalse(util.findBoolean("b"));

        // An empty key is not stored, so looking it up gives null.
        AppMemoryShared.putObject("", "ignored");
        assertNull(AppMemoryShared.findObject(""));
        AppMemoryShared.putObject("k", 5);
        assertEquals(Integer.valueOf(5), AppMemoryShared.findObject("k"));
        AppMemoryShared.remove("k");
        assertNull(AppMemoryShared.findObject("k"));
    }
}
