/*
 * Covers a product from its detail screen through apply, the apply records, the post-apply screen,
 * and the about, protocol and help screens. detail starts ProductDetailActivity with a _pid extra
 * and waits until its product is loaded. apply taps the apply button and waits for the next
 * started activity. That is login when no valid user is saved, and the product's H5 page
 * otherwise. Users come from registerUser on the test server and are kept in UserSession, which
 * the apply path reads.
 */
package com.drarelin.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarelin.wallet.AppTestCase;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.api.ResponseParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProductFlowTest extends AppTestCase {

    /** Registers the phone through the captcha and SMS code, and keeps the user in the session. */
    private static void logIn(String phone) throws Exception {
        UserSession.getInstance().saveUser(registerUser(phone, "secret"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Returns null when nothing was started, so a missing start shows up as a plain assertion
        // failure.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static ProductDetailActivity detail(int pid) {
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("_pid", pid)).setup().get();
        // The product loads asynchronously; waiting for the field keeps the text checks from
        // running on an empty screen.
        assertTrue(waitFor(() -> detail.product != null));
        return detail;
    }

    /** Taps apply on the product's screen; gives the screen started next. */
    private static Intent apply(ProductDetailActivity detail) {
        detail.findViewById(R.id.bnt_apply).performClick();
        Intent[] next = new Intent[1];
        // The next intent may appear at once or only after a server reply, so it is polled for.
        // The array keeps the first intent found, because getNextStartedActivity removes it.
        // waitFor's result is ignored, so a timeout returns null.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void detailShowsProductWithConfigLabels() {
        // The labels are built from the product config, which must be loaded before the detail
        // screen fills them in.
        assertTrue(waitFor(() -> UserSession.getInstance().getProductConfig() != null));
        ProductDetailActivity detail = detail(1);
        assertEquals("闪电贷", text(detail, R.id.item_name));
        assertEquals("1000以下,1000-5000", text(detail, R.id.item_range_txt));
        assertEquals("0.03-0.05%", text(detail, R.id.item_month_rate_txt));
        assertEquals("上班族,个体户,自由职业", text(detail, R.id.item_identity_txt));
        assertEquals("有社保", text(detail, R.id.item_aptitude_txt));
        assertEquals("18-50周岁", text(detail, R.id.item_age_txt));
        detail.findViewById(R.id.top_right_txt).performClick();
        assertEquals(AboutActivity.class.getName(), next(detail));

        // With no _pid extra, the screen shows an error toast and finishes immediately.
        ProductDetailActivity bad = Robolectric.buildActivity(ProductDetailActivity.class).setup().get();
        assertEquals("产品ID错误", ShadowToast.getTextOfLatestToast());
        assertTrue(bad.isFinishing());
    }

    @Test
    public void applyOpensTheProductPageOrLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), apply(detail(2)).getComponent().getClassName());

        // A saved user with a token the server does not accept: apply goes to login, shows the
        // expired-login toast and clears the session.
        UserSession.getInstance().saveUser(ResponseParser.parseUser("{\"id\":1,\"phone\":\"13000000000\",\"token\":\"ended\"}"));
        assertEquals(LoginActivity.class.getName(), apply(detail(2)).getComponent().getClassName());
        assertEquals("登录过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(UserSession.getInstance().getUser());

        // A freshly registered user passes the token check, so apply opens the product's H5 page
        // with its url and title extras.
        logIn("13700000701");
        Intent h5 = apply(detail(2));
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("https://h5.example/p2", h5.getStringExtra("url"));
        assertEquals("工薪贷", h5.getStringExtra("title"));
    }

    @Test
    public void recordsListTheAppliesMade() throws Exception {
        logIn("13700000702");
        ApplyRecordActivity empty = Robolectric.buildActivity(ApplyRecordActivity.class).setup().get();
        RecyclerView list = (RecyclerView) empty.findViewById(R.id.recycle_view);
        ViewGroup pull = (ViewGroup) empty.findViewById(R.id.pull_view);
        // The pull view's second child is the empty-state view; it must be centred in its
        // FrameLayout.
        TextView emptyView = (TextView) pull.getChildAt(1);
        assertTrue(waitFor(() -> emptyView.getVisibility() == View.VISIBLE));
        assertEquals("暂无申请记录", emptyView.getText().toString());
        assertEquals(Gravity.CENTER, ((FrameLayout.LayoutParams) emptyView.getLayoutParams()).gravity);
        assertEquals(0, list.getAdapter().getItemCount());

        // One apply by the logged-in user, so the next records screen shows exactly one row.
        apply(detail(3));
        ApplyRecordActivity records = Robolectric.buildActivity(ApplyRecordActivity.class).setup().get();
        RecyclerView rows = (RecyclerView) records.findViewById(R.id.recycle_view);
        assertTrue(waitFor(() -> rows.getChildCount() == 1));
        View row = rows.getChildAt(0);
        assertEquals("业主贷", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
        // The row shows the apply day in yyyy/MM/dd form; the expected value uses today's date in
        // the default zone, so the apply and the check must fall on the same day.
        String day = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertEquals("申请时间: " + day, ((TextView) row.findViewById(R.id.item_time)).getText().toString());
        row.performClick();
        Intent open = shadowOf(records).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("_pid", 0));
        records.findViewById(R.id.top_right_txt).performClick();
        assertEquals(HelpActivity.class.getName(), next(records));
    }

    @Test
    public void applyOkReturnsToHomeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_mine).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The look button must close this screen and LoginActivity, keep MainActivity open and
        // select its home tab.
        ApplyOkActivity ok = Robolectric.buildActivity(ApplyOkActivity.class).setup().get();
        assertEquals("快速借款", text(ok, R.id.top_center_txt));
        ok.findViewById(R.id.bnt_look).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertTrue(ok.isFinishing());
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aboutCopiesTheAccountAndProtocolHelpShow() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本: v1.0.0", text(about, R.id.version_tv));
        about.findViewById(R.id.qq_copy_layout).performClick();
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy row puts the account name on the clipboard and confirms it with a toast.
        assertEquals("demo_account", clip.getText().toString());
        assertEquals("公众号复制成功", ShadowToast.getTextOfLatestToast());

        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertEquals("服务协议", text(protocol, R.id.top_center_txt));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertTrue(text(help, R.id.help_txt).length() > 0);
    }
}
