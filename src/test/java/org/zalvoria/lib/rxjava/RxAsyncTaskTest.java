/*
 * Tests how RxAsyncTask delivers results. run wires an optional cache processor, a data processor,
 * a callback and a task listener, all recording into events. It then drains the main looper until
 * "completed" or a throwable appears, or 5 seconds pass. The callback itself asserts that it runs
 * on the main looper.
 */
package org.zalvoria.lib.rxjava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RxAsyncTaskTest {

    private final List<String> events = new ArrayList<>();

    /**
     * cache may be null, as the error test passes, which leaves only the data processor.
     */
    private void run(DataProcessor cache, DataProcessor data) {
        RxAsyncTask.builder().setCacheProcessor(cache).setDataProcessor(data)
                .setDataCallback(new DataCallback<Object>() {
                    @Override
                    public void callback(Object value) {
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        events.add("callback " + value);
                    }
                })
                .setTaskListener(new AsyncTaskListener() {
                    public void onStart() { }
                    public void onCompleted() { events.add("completed"); }
                    public void onError(Throwable e) { events.add("throwable " + e.getMessage()); }
                    public void onError(TransferObject result) { events.add("error " + result.what + " " + result.obj); }
                }).execute();
        long end = System.currentTimeMillis() + 5000;
        // Stops on either end state, because a thrown exception never produces "completed".
        while (System.currentTimeMillis() < end && !events.contains("completed") && !events.toString().contains("throwable")) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void cacheFirstThenSuccessReachesCallbackOnMainLooper() {
        run(() -> "cached", () -> TransferObject.success("fresh"));
        // The cached value reaches the callback before the fresh one, and completion comes last.
        assertEquals("[callback cached, callback fresh, completed]", events.toString());
    }

    @Test
    public void otherCodesGoToListenerAndThrowsToOnError() {
        run(null, () -> TransferObject.error("bad phone"));
        // An error TransferObject goes to onError(TransferObject) with its code and message, and
        // the task still completes.
        assertEquals("[error 251658246 bad phone, completed]", events.toString());
        events.clear();
        run(null, () -> { throw new IllegalStateException("boom"); });
        // A thrown exception goes to onError(Throwable) only; neither the callback nor onCompleted
        // runs.
        assertEquals("[throwable boom]", events.toString());
    }
}
