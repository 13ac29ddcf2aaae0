/*
 * Walks the launch routing screen by screen. splash builds LogoActivity and advances the main
 * looper's clock past its delay to catch the Intent it fires. open builds whatever Activity that
 * Intent names, and show dumps the visible texts and a drawing of the window. The first pass goes
 * through the guide's enter button. The second stores a user in UserSession before the splash, so
 * the same routing takes its stored-user route.
 */
package com.drarelin.wallet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarelin.wallet.api.ResponseParser;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app from LogoActivity against the stand-in server and follows its
 * own routing for a first run and a later run with a stored user, printing each screen's visible
 * texts and saving a PNG of it under target/screens. Run by name only; it asserts nothing.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void run() throws Exception {
        Activity guide = open(splash());
        guide.findViewById(R.id.bnt_enter).performClick();
        open(shadowOf(guide).getNextStartedActivity());

        // Saved before the second splash is built, so LogoActivity's routing already sees a stored
        // user.
        UserSession.getInstance().saveUser(ResponseParser.parseUser("{\"id\":1,\"phone\":\"13800138000\",\"token\":\"t\"}"));
        open(splash());
    }

    private Intent splash() throws Exception {
        Activity logo = show(Robolectric.buildActivity(LogoActivity.class).setup().get());
        // idleFor moves the paused looper's clock forward by 2.5 s and runs every message posted
        // with a shorter delay; the next started Activity is null if LogoActivity routed later
        // than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return shadowOf(logo).getNextStartedActivity();
    }

    private Activity open(Intent intent) throws Exception {
        // The class is loaded from the Intent's component name, so whichever screen the app chose
        // gets built, with that Intent as its own.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        long end = System.currentTimeMillis() + 1500;
        // The condition depends only on time, so this always pumps the main looper for the full
        // 1.5 s and lets posted work reach the screen before it is captured.
        waitFor(() -> System.currentTimeMillis() > end);
        return show(activity);
    }

    private Activity show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + ":" + texts);
        // Draws the decor view at its laid-out size; NATIVE graphics mode makes the pixels real
        // rather than blank.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        // Files are named by the Activity's simple class name, so a screen reached in both passes
        // overwrites its earlier PNG.
        try (FileOutputStream out = new FileOutputStream("target/screens/" + activity.getClass().getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return activity;
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden or gone view ends the walk for its whole subtree, so nothing inside it is
        // printed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(" [").append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
