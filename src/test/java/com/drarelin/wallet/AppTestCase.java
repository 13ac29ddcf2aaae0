package com.drarelin.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarelin.wallet.server.StubServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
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
            server = StubServer.start(0);
            System.setProperty("wallet.baseUrl", server.getBaseUrl());
        }
    }

    @After
    public void dropSession() throws Exception {
        // Runs what the test left queued, such as ButterKnife's static click re-enabling.
        shadowOf(Looper.getMainLooper()).idle();
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (10 s at most); returns the condition. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }
}
