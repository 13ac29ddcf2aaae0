/*
 * Walks the account screens against the test server from AppTestCase: registration, password
 * login, SMS-code login, password recovery and logout. Each flow types into views found by id and
 * clicks. It then either advances the main looper with idle or, when the result depends on a
 * server reply, polls with waitFor. The captcha helper is shared by registration and password
 * recovery. It expects the code row to appear and the countdown label to read 59s, then fills in
 * the code the server last sent to that phone. UserSession is the shared state the assertions read
 * to see who is logged in.
 */
package com.drarelin.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drarelin.wallet.AppTestCase;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.api.ToastTaskListener;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.UserEntity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

    private static void idle(long ms) {
        // Runs the main-looper tasks that fall due within the given span of simulated time;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // Consumes the next started-activity intent, so two calls on the same activity check two
        // starts in the order they happened.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Types a phone into a captcha screen and waits for the code row the captcha reveals. */
    private static <T extends Activity> T captcha(T activity, String phone) {
        type(activity.getWindow().getDecorView(), R.id.ed_phone, phone);
        // Advances 200 ms so delayed work triggered by typing the phone can run before the code
        // row is polled for.
        idle(200);
        assertTrue(waitFor(() -> activity.findViewById(R.id.rl_ed_code).getVisibility() == View.VISIBLE));
        assertEquals("验证码已经发送，请注意查收", ShadowToast.getTextOfLatestToast());
        // After a further 100 ms of looper time, the countdown label is expected to read 59s.
        idle(100);
        assertEquals("59s", text(activity, R.id.bnt_request_code));
        // Takes the code from the server's record of the last SMS sent to this phone, so the test
        // never has to guess it.
        type(activity.getWindow().getDecorView(), R.id.ed_code, server.lastSmsCode(phone));
        return activity;
    }

    /** Commits a wrong SMS code first: the server refuses it, and the screen then takes the right one. */
    private static void wrongCodeFirst(Activity activity, int commit) {
        View root = activity.getWindow().getDecorView();
        String right = ((EditText) root.findViewById(R.id.ed_code)).getText().toString();
        // Picks a code that differs from the right one: 000000, or 111111 when the right code is
        // itself 000000.
        type(root, R.id.ed_code, right.equals("000000") ? "111111" : "000000");
        root.findViewById(commit).performClick();
        // The refusal arrives after a server reply, so the toast is polled for instead of read at
        // once.
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        // Restores the right code, so the caller's next click on the same button can succeed.
        type(root, R.id.ed_code, right);
    }

    private RegisterActivity register(String phone, String pwd) {
        RegisterActivity reg = captcha(Robolectric.setupActivity(RegisterActivity.class), phone);
        type(reg.getWindow().getDecorView(), R.id.ed_password, pwd);
        // Sending the wrong code first means every registration also checks that a refused code
        // leaves the screen usable for a retry.
        wrongCodeFirst(reg, R.id.bnt_register);
        reg.findViewById(R.id.bnt_register).performClick();
        // Registration counts as done once UserSession holds a user.
        assertTrue(waitFor(() -> UserSession.getInstance().getUser() != null));
        return reg;
    }

    private View loginTab(LoginActivity login, int index) {
        // Index 0 is used as the password tab and index 1 as the SMS-code tab, following the order
        // getFragments returns.
        Fragment fragment = login.getSupportFragmentManager().getFragments().get(index);
        return fragment.getView();
    }

    @Test
    public void registerThenLogout() throws Exception {
        RegisterActivity reg = register("13906060001", "secret1");
        assertEquals("13906060001", UserSession.getInstance().getUser().getPhone());
        assertEquals("恭喜你，注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
        assertStarted(reg, MainActivity.class);
        // The countdown reads the wall clock: 60 s since the code was sent, it ends.
        reg.lastCodeSentTime -= 60000;
        // Once the send time has been pushed back a minute, one tick of one second lets the
        // countdown see that 60 s have passed and restore its idle label.
        idle(1000);
        assertEquals("获取验证码", text(reg, R.id.bnt_request_code));
        reg.findViewById(R.id.bnt_protocol).performClick();
        assertStarted(reg, ProtocolActivity.class);

        // MainActivity is started so the test can see logout finish it along with the settings
        // screen.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.item_modify).performClick();
        assertStarted(setting, ModifyPasswordActivity.class);
        // Lets the modify click settle before the logout click opens its dialog.
        idle(0);
        setting.findViewById(R.id.item_logout).performClick();
        assertEquals("确认退出当前账号?", ((TextView) setting.logoutDialog.findViewById(R.id.txt_dialog)).getText().toString());
        // Kept so the ended session's token can be put back and tried after logout.
        UserEntity user = UserSession.getInstance().getUser();
        setting.logoutDialog.findViewById(R.id.bnt_ok).performClick();
        assertNull(UserSession.getInstance().getUser());
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        assertStarted(setting, LoginActivity.class);
        // The server ended that user's session too: its token is refused.
        Thread.sleep(500);
        // Half a second of real time gives the logout request a chance to reach the server; the
        // old user is then saved again, which puts its token back in the session.
        UserSession.getInstance().saveUser(user);
        // Any call that checks the token serves here; the assertion expects ToastTaskListener to
        // surface the server's refusal as a toast, which is polled for.
        WalletApi.getMyApplies().setTaskListener(new ToastTaskListener(setting)).setDataCallback(data -> { }).execute();
        assertTrue(waitFor(() -> "登录过期".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void passwordLoginRemembersPassword() {
        register("13906060002", "secret2");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        View pwd = loginTab(login, 0);
        type(pwd, R.id.ed_phone, "13906060002");
        // A wrong password; the toast is read right after the click without waiting, so this
        // refusal is expected synchronously.
        type(pwd, R.id.ed_password, "12345");
        pwd.findViewById(R.id.bnt_login).performClick();
        assertEquals(login.getString(R.string.h_pwd), ShadowToast.getTextOfLatestToast());
        idle(0);
        // Toggling the eye button switches the field to HideReturnsTransformationMethod, which
        // shows the characters.
        pwd.findViewById(R.id.bnt_open_pwd).performClick();
        assertEquals(HideReturnsTransformationMethod.getInstance(),
                ((EditText) pwd.findViewById(R.id.ed_password)).getTransformationMethod());
        idle(0);
        type(pwd, R.id.ed_password, "secret2");
        // Ticking remember before logging in makes the next LoginActivity open with the phone,
        // password and box already filled.
        pwd.findViewById(R.id.cb_remenber_psd).performClick();
        idle(0);
        pwd.findViewById(R.id.bnt_login).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertStarted(login, MainActivity.class);
        assertEquals("13906060002", UserSession.getInstance().getUser().getPhone());

        // A second LoginActivity is expected to read the stored values when its password tab is
        // set up.
        View next = loginTab(Robolectric.setupActivity(LoginActivity.class), 0);
        assertEquals("13906060002", ((EditText) next.findViewById(R.id.ed_phone)).getText().toString());
        assertEquals("secret2", ((EditText) next.findViewById(R.id.ed_password)).getText().toString());
        assertTrue(((CheckBox) next.findViewById(R.id.cb_remenber_psd)).isChecked());
        // Unticking forgets the stored password.
        idle(0);
        // The userInfo preferences are read right after the click, so the stored password must be
        // removed synchronously.
        next.findViewById(R.id.cb_remenber_psd).performClick();
        assertNull(login.getSharedPreferences("userInfo", 0).getString("password", null));
    }

    @Test
    public void smsCodeLogin() throws Exception {
        registerUser("13906060003", "secret3");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Switches to the code tab; idle lets the fragment switch finish before its view is
        // fetched and checked as shown.
        login.findViewById(R.id.tab_login_code).performClick();
        idle(0);
        View code = loginTab(login, 1);
        assertTrue(code.isShown());
        TextView request = (TextView) code.findViewById(R.id.bnt_request_code);
        // A seven-digit number fails the format check; the toast is read at once, with no server
        // round trip.
        type(code, R.id.ed_phone, "1390606");
        request.performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        idle(0);
        // An unregistered phone passes no captcha, so no code is sent and no countdown starts.
        type(code, R.id.ed_phone, "13906060013");
        request.performClick();
        // A real-time wait for any server reply, then an idle to run what it posted, before
        // checking that no code was recorded and the label never changed.
        Thread.sleep(500);
        idle(0);
        assertNull(server.lastSmsCode("13906060013"));
        assertEquals("获取验证码", request.getText().toString());
        type(code, R.id.ed_phone, "13906060003");
        request.performClick();
        assertTrue(waitFor(() -> "验证码已经发送，请注意查收".equals(ShadowToast.getTextOfLatestToast())));
        // After 100 ms of looper time, the countdown label reads 59s, the same as on the captcha
        // screens.
        idle(100);
        assertEquals("59s", request.getText().toString());
        type(code, R.id.ed_code, server.lastSmsCode("13906060003"));
        code.findViewById(R.id.bnt_login).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertStarted(login, MainActivity.class);
        assertEquals("13906060003", UserSession.getInstance().getUser().getPhone());
    }

    @Test
    public void findPasswordThenLogin() {
        register("13906060004", "secret4");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        loginTab(login, 0).findViewById(R.id.bnt_find_pwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // Builds the screen from the find-password button's intent as it is, so it opens in
        // recovery mode, which its title confirms.
        ModifyPasswordActivity find = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        assertEquals("找回密码", text(find, R.id.top_center_txt));
        captcha(find, "13906060004");
        type(find.getWindow().getDecorView(), R.id.ed_password, "newpass4");
        // The wrong code is committed first through the commit button, then the right one.
        wrongCodeFirst(find, R.id.bnt_commit);
        find.findViewById(R.id.bnt_commit).performClick();
        assertTrue(waitFor(find::isFinishing));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The LoginActivity, still open, takes the new password; after the commit, login must
        // succeed with it.
        View pwd = loginTab(login, 0);
        type(pwd, R.id.ed_phone, "13906060004");
        type(pwd, R.id.ed_password, "newpass4");
        idle(0);
        pwd.findViewById(R.id.bnt_login).performClick();
        assertTrue(waitFor(login::isFinishing));
        assertStarted(login, MainActivity.class);
    }
}
