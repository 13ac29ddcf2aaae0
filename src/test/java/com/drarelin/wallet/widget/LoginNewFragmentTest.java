package com.drarelin.wallet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.drarelin.wallet.AppTestCase;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.ui.LoginActivity;
import com.drarelin.wallet.ui.MainActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginNewFragmentTest extends AppTestCase {

    private static String post(String path, String body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes());
        }
        return new Scanner(http.getInputStream()).useDelimiter("\\A").next();
    }

    @Test
    public void logsInByPasswordAndOpensTheMainScreen() throws Exception {
        String phone = "13900000010";
        // The captcha pass and SMS code the register screen would get, then the account itself.
        String challenge = new JSONObject(post("/api/gt/register", "")).getString("challenge");
        post("/api/gt/validate", "challenge=" + challenge + "&phone=" + phone + "&smsType=1");
        final Object[] registered = new Object[1];
        WalletApi.register(phone, "secret1", server.lastSmsCode(phone)).setDataCallback(d -> registered[0] = d).execute();
        assertTrue(waitFor(() -> registered[0] != null));

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginNewFragment fragment = new LoginNewFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.login_container, fragment).commitNow();
        ((EditText) fragment.getView().findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) fragment.getView().findViewById(R.id.ed_password)).setText("secret1");
        fragment.getView().findViewById(R.id.bnt_login).performClick();

        assertTrue(waitFor(activity::isFinishing));
        assertEquals(phone, UserSession.getInstance().getUser().getPhone());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
