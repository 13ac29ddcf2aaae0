/*
 * Runs a password login end to end. An account is registered first, then LoginNewFragment is
 * placed in a real LoginActivity, its phone and password fields are filled and the login button is
 * clicked. Success means three things: the activity finishes, the session's user has that phone,
 * and MainActivity is the next activity started.
 */
package com.drarelin.wallet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.drarelin.wallet.AppTestCase;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.ui.LoginActivity;
import com.drarelin.wallet.ui.MainActivity;


import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginNewFragmentTest extends AppTestCase {

    @Test
    public void logsInByPasswordAndOpensTheMainScreen() throws Exception {
        String phone = "13900000010";
        // The captcha pass and SMS code the register screen would get, then the account itself.
        registerUser(phone, "secret1");

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginNewFragment fragment = new LoginNewFragment();
        // commitNow attaches the fragment at once, so getView returns its layout on the next lines
        // instead of null.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.login_container, fragment).commitNow();
        ((EditText) fragment.getView().findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) fragment.getView().findViewById(R.id.ed_password)).setText("secret1");
        fragment.getView().findViewById(R.id.bnt_login).performClick();

        // The login completes later, so waitFor polls until the activity is finishing instead of
        // checking right after the click.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(phone, UserSession.getInstance().getUser().getPhone());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
