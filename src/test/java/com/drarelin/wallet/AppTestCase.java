/*
 * Shares helpers among app tests. waitFor pumps the main looper while worker threads finish.
 * smsCode drives the server's captcha and SMS endpoints over plain HTTP to obtain a valid code,
 * and registerUser builds on it. The server is created once and kept in a static field, and
 * startServer points wallet.baseUrl at it.
 */
package com.drarelin.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.UserEntity;
import com.drarelin.wallet.server.StubServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app: one stand-in server for the whole run (the app reads its
 * base URL from the wallet.baseUrl property, RegisterActivity even once per class loader), and the
 * app's static session dropped after each test, since Robolectric keeps static fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // Port 0 asks for any free port.
            server = StubServer.start(0);
        }
        // Each Robolectric sandbox (a graphics mode of its own) has its own server: point at this one.
        System.setProperty("wallet.baseUrl", server.getBaseUrl());
    }

    @Before
    public void pointAtServer() throws Exception {
        // Repeating this before each test resets wallet.baseUrl, in case another sandbox set it to
        // its own server in between.
        startServer();
    }

    @After
    public void dropSession() throws Exception {
        // Runs what the test left queued, such as ButterKnife's static click re-enabling.
        shadowOf(Looper.getMainLooper()).idle();
        // Nulls the private static instance so the next test's UserSession starts empty; idling
        // first lets queued work that touches the session run before it is cleared.
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static String post(String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // Written in the platform's default charset; every body sent here is plain ASCII.
            out.write(body.getBytes());
        }
        // The \A delimiter matches only at the start of input, so next returns the whole body as
        // one token; an empty body throws NoSuchElementException.
        return new Scanner(http.getInputStream()).useDelimiter("\\A").next();
    }

    /** The captcha pass the Geetest SDK makes, then the code the server's SMS gateway sent. */
    protected static String smsCode(String phone, String smsType) throws Exception {
        // register takes no form fields and answers with a challenge that validate must echo.
        String challenge = new JSONObject(post("/api/gt/register", "")).getString("challenge");
        String status = new JSONObject(post("/api/gt/validate",
                "challenge=" + challenge + "&phone=" + phone + "&smsType=" + smsType)).getString("status");
        assertEquals("success", status);
        // Reads the code the server recorded for this phone; tests pass type 1 before registering
        // and type 2 before SMS login or a password reset.
        return server.lastSmsCode(phone);
    }

    /** Registers the phone through WalletApi with a fresh SMS code; gives the new user. */
    protected static UserEntity registerUser(String phone, String password) throws Exception {
        UserEntity[] user = new UserEntity[1];
        // The one-slot array lets the lambda store the user; the callback runs on the main looper,
        // which waitFor pumps.
        WalletApi.register(phone, password, smsCode(phone, "1")).setDataCallback(u -> user[0] = (UserEntity) u).execute();
        assertTrue(waitFor(() -> user[0] != null));
        return user[0];
    }

    /** Runs the main looper until the condition holds (10 s at most); returns the condition. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping 5 ms between idles gives worker threads time instead of spinning.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // Checked once more so that a condition met at the deadline still counts; an interrupt
        // returns false at once.
        return condition.getAsBoolean();
    }
}
