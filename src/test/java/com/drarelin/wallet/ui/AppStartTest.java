/*
 * Checks where the splash screen leads. A first run goes to the guide and then to login, and later
 * runs go to the main screen when a user is saved, or to login otherwise. The _version flag in
 * AppPreferences marks a later run: entering from the guide sets it, and the other tests set it by
 * hand. splashThenNext asserts that the splash starts nothing at once and has finished after 2.5 s
 * of looper time, then returns the intent it started.
 */
package com.drarelin.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drarelin.wallet.AppTestCase;
import com.drarelin.wallet.LogoActivity;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.api.ResponseParser;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.zw.android.framework.app.AppPreferences;

public class AppStartTest extends AppTestCase {

    private Intent splashThenNext() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(null, shadowOf(logo).getNextStartedActivity());
        // Advances simulated time by 2.5 s so the splash's delayed navigation runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(logo.isFinishing());
        return shadowOf(logo).getNextStartedActivity();
    }

    @Test
    public void firstRunShowsGuideThenLogin() {
        Intent next = splashThenNext();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        View enter = guide.findViewById(R.id.bnt_enter);
        assertTrue(enter.getVisibility() != View.VISIBLE);
        // Jumping without animation to page index 2 must reveal the enter button, which is hidden
        // on the first page.
        guide.viewPager.setCurrentItem(2, false);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppPreferences.getPreferences().getBoolean("_version"));
    }

    @Test
    public void laterRunWithUserGoesToMain() {
        AppPreferences.getPreferences().putBoolean("_version", true);
        UserSession.getInstance().saveUser(ResponseParser.parseUser("{\"id\":3,\"phone\":\"13800138000\",\"token\":\"t\"}"));
        // loadUser follows saveUser so the session holds the user that the splash checks.
        UserSession.getInstance().loadUser();
        assertEquals(MainActivity.class.getName(), splashThenNext().getComponent().getClassName());
    }

    @Test
    public void laterRunWithoutUserGoesToLogin() {
        AppPreferences.getPreferences().putBoolean("_version", true);
        assertEquals(LoginActivity.class.getName(), splashThenNext().getComponent().getClassName());
    }
}
