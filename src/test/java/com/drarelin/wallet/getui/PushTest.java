/*
 * Drives the push path end to end under Robolectric. Each test starts MainActivity, feeds a
 * message into PushManager, and then runs PonyIntentService by hand on every intent queued for it.
 * It then checks the notification that was posted and the lines logged under the GetuiSdkDemo tag.
 * runService has to follow each deliver, because the message reaches the service only as a
 * started-service intent, and Robolectric records such intents without running them. Assertions
 * read notifications and logs through shadows, so they see only what happened before the last
 * runService.
 */
package com.drarelin.wallet.getui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drarelin.wallet.AppTestCase;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.ui.MainActivity;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends AppTestCase {

    /**
     * The one Robolectric application that every helper uses to look up started services and the
     * notification manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen registers PonyIntentService and initializes the push SDK. */
    private static void startMain() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Plays Android's part: runs PonyIntentService for each intent started for it. */
    private void runService() {
        // Drains pending main-looper work first, so intents posted from the activity or the SDK
        // are queued before the loop below reads them.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        // getNextStartedService removes one intent per call and gives null when none is left, so a
        // service run that starts another service is also handled by this loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Builds a fresh service instance for each intent, creates it, then delivers the
            // intent with flags 0 and start id 1.
            Robolectric.buildService(PonyIntentService.class, intent).create().startCommand(0, 1);
        }
    }

    private static boolean logged(String text) {
        // Matches by substring, so any line under the tag that contains the text counts, including
        // lines logged earlier in the same test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GetuiSdkDemo")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void payloadPostsNotificationAndSendsFeedback() {
        startMain();
        runService();
        // A JSON payload whose title and content are expected to become the notification's title
        // and text below.
        byte[] payload = "{\"title\":\"新产品\",\"content\":\"额度提升\"}".getBytes();
        PushManager.getInstance().deliver(app, new GTTransmitMessage("app", "task7", "msg7", payload, "pkg", "cid"));
        runService();
        // Looks up notification id 1, the id under which the service is expected to post the
        // payload notification.
        Notification n = shadowOf(notifications()).getNotification(1);
        assertEquals("新产品", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("额度提升", n.extras.getString(Notification.EXTRA_TEXT));
        // The feedback came back from the stand-in cloud as its receipt.
        assertTrue(logged("taskid = task7\nactionid = 90001"));
    }

    @Test
    public void setTagReceiptLogsItsText() {
        startMain();
        // A set-tag receipt carrying a result code; the assertion expects the service to log the
        // code together with the string resource it maps to.
        PushManager.getInstance().deliver(app, new SetTagCmdMessage("sn1", "20001"));
        runService();
        assertTrue(logged("code = 20001, text = " + app.getString(R.string.add_tag_error_count)));
    }

    @Test
    public void clientIdReachesServerForLoggedInUser() throws Exception {
        String phone = "13700002468";
        // The user is saved before the main screen starts, so the client id the SDK reports can be
        // tied to this phone on the server.
        UserSession.getInstance().saveUser(registerUser(phone, "secret"));

        startMain();
        runService();
        // The upload runs off the main thread, so the test polls with waitFor instead of asserting
        // right after runService.
        assertTrue(waitFor(() -> server.clientIdOf(phone) != null));
        assertTrue(logged("clientid = " + server.clientIdOf(phone)));
    }

    @Test
    public void noPayloadPostsNoNotification() {
        startMain();
        // A null payload is logged as null and must not produce a notification.
        PushManager.getInstance().deliver(app, new GTTransmitMessage("app", "task8", "msg8", null, "pkg", "cid"));
        runService();
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(logged("receiver payload = null"));
    }

    @Test
    public void plainTextOrEmptyPayloadPostsNoNotification() {
        startMain();
        // A payload that is plain text rather than JSON, followed by an empty byte array; neither
        // may post a notification, and the log is checked only for the text one.
        PushManager.getInstance().deliver(app, new GTTransmitMessage("app", "task9", "msg9", "新产品上线".getBytes(), "pkg", "cid"));
        PushManager.getInstance().deliver(app, new GTTransmitMessage("app", "task10", "msg10", new byte[0], "pkg", "cid"));
        runService();
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(logged("receiver payload = 新产品上线"));
    }
}
