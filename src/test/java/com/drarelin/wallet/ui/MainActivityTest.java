/*
 * Exercises MainActivity's home and profile tabs, its version check and download, and its static
 * helpers against the test server. startMain builds and fully sets up a new activity and stores it
 * in main. products() and every assertion read that field, so a second startMain moves all later
 * lookups to the new screen. Server results arrive off the main thread, hence the waitFor polls.
 * Tab switches are followed by a main-looper idle so fragment changes are applied before views are
 * looked up.
 */
package com.drarelin.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarelin.wallet.AppTestCase;
import com.drarelin.wallet.R;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.api.ResponseParser;
import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.widget.AutoVerticalScrollTextView;
import com.drarelin.wallet.widget.BannerView;
import com.drarelin.wallet.widget.autoviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.zw.android.framework.app.AppPreferences;

public class MainActivityTest extends AppTestCase {

    /**
     * The activity most recently started by startMain.
     */
    private MainActivity main;

    private MainActivity startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return main;
    }

    private LinearLayout products() {
        // The home tab's product list, one child view per product row.
        return (LinearLayout) main.findViewById(R.id.container);
    }

    @Test
    public void homeTabShowsServerDataAndOpensProducts() throws Exception {
        startMain();
        // Waits until rows from the server fill the list.
        assertTrue(waitFor(() -> products().getChildCount() > 1));
        int rows = products().getChildCount();
        assertEquals("闪电贷", ((TextView) products().getChildAt(0).findViewById(R.id.item_name)).getText().toString());
        assertTrue(waitFor(() -> main.findViewById(R.id.banner_pager_indicator).getVisibility() == View.VISIBLE
                && ((android.support.v4.view.ViewPager) main.findViewById(R.id.banner_auto_view_pager)).getAdapter() != null));
        AutoVerticalScrollTextView ticker = (AutoVerticalScrollTextView) main.findViewById(R.id.hint_tv);
        assertTrue(waitFor(() -> ticker.getChildCount() > 0));

        products().getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The row's product id travels in the _pid extra, and the first row carries product 1.
        assertEquals(1, detail.getIntExtra("_pid", 0));

        // Empties the list so that only the refresh can bring it back to the same row count.
        products().removeAllViews();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout);
        // Reads the private mListener field by reflection so onRefresh can be called directly,
        // without a swipe gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertTrue(waitFor(() -> products().getChildCount() == rows));

        main.findViewById(R.id.bnt_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.hint_layout).getVisibility());
    }

    @Test
    public void profileTabShowsPromptOrMaskedPhone() {
        startMain();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no user, the profile header shows the login prompt and the apply-records item is
        // hidden.
        assertEquals("请登录/注册", ((TextView) main.findViewById(R.id.user_phone)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.item_apply).getVisibility());
        main.findViewById(R.id.user_info_layout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The user is saved before a new MainActivity is built, so its profile tab reads that user
        // at setup.
        UserSession.getInstance().saveUser(ResponseParser.parseUser("{\"id\":5,\"phone\":\"13812345678\",\"token\":\"t\"}"));
        startMain();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The phone is masked down to its first three and last four digits, with a space on each
        // side of the stars.
        assertEquals("138 **** 5678", ((TextView) main.findViewById(R.id.user_phone)).getText().toString());
        main.findViewById(R.id.item_apply).performClick();
        assertEquals(ApplyRecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerVersionIsDownloaded() {
        startMain();
        // The stored download_id changes from -1 once the version check has queued a download.
        assertTrue(waitFor(() -> AppPreferences.getPreferences().getLong("download_id") != -1));
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(AppPreferences.getPreferences().getLong("download_id"));
        assertEquals("https://dl.example/wallet-2.apk", shadowOf(request).getUri().toString());
        // The download dialog polls the download each second and closes the screen once it is complete.
        assertFalse(main.isFinishing());
        // Equal total and downloaded sizes mark the download complete for the dialog's next poll.
        shadowOf(request).setTotalSize(2048);
        shadowOf(request).setBytesSoFar(2048);
        assertTrue(waitFor(main::isFinishing));
    }

    @Test
    public void failedOrRemovedDownloadEndsAsACompleteOne() {
        startMain();
        assertTrue(waitFor(() -> AppPreferences.getPreferences().getLong("download_id") != -1));
        long failed = AppPreferences.getPreferences().getLong("download_id");
        DownloadManager manager = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(manager).getRequest(failed);
        shadowOf(request).setTotalSize(2048);
        // Only 512 of 2048 bytes arrived, but the FAILED status alone ends the polling here.
        shadowOf(request).setBytesSoFar(512);
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        // The dialog stops polling and closes the screen, as it does once a download is complete.
        assertTrue(waitFor(main::isFinishing));

        // A new MainActivity queues another download, so the stored id moves away from the failed
        // one.
        startMain();
        assertTrue(waitFor(() -> AppPreferences.getPreferences().getLong("download_id") != failed));
        // The download is removed from DownloadManager, and that too must close the screen.
        manager.remove(AppPreferences.getPreferences().getLong("download_id"));
        assertTrue(waitFor(main::isFinishing));
    }

    @Test
    public void homeTabFillsAgainWhenItsViewIsRecreated() throws Exception {
        // An apply made, so the latest-applies ticker has a line to show.
        UserSession.getInstance().saveUser(registerUser("13700000711", "secret"));
        // A one-element array lets the lambda hand the apply result back to the test.
        Object[] applied = new Object[1];
        WalletApi.applyProduct(1).setDataCallback(done -> applied[0] = done).execute();
        assertTrue(waitFor(() -> applied[0] != null));
        startMain();
        assertTrue(waitFor(() -> products().getChildCount() > 1));
        int rows = products().getChildCount();
        android.support.v4.app.Fragment tab = main.getSupportFragmentManager().getFragments().get(0);
        // Detach then attach tears down and rebuilds the fragment's view; commitNow applies each
        // transaction at once.
        main.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // The rebuilt view must be filled again to the same row count.
        assertTrue(waitFor(() -> products().getChildCount() == rows));
        AutoVerticalScrollTextView ticker = (AutoVerticalScrollTextView) main.findViewById(R.id.hint_tv);
        assertTrue(waitFor(() -> ((TextView) ticker.getCurrentView()).getText().length() > 0));
    }

    @Test
    public void bannerGetsItsOwnIndicesAroundTheLoop() {
        startMain();
        AutoScrollViewPager pager = (AutoScrollViewPager) main.findViewById(R.id.banner_auto_view_pager);
        assertTrue(waitFor(() -> pager.getAdapter() != null));
        // The banner's adapter as the home tab makes it, noting each position the pager hands it.
        final List<Integer> positions = new ArrayList<>();
        BannerView banner = (BannerView) main.findViewById(R.id.banner_view);
        // An anonymous subclass of BannerView's inner adapter that records each position passed to
        // getItemViewType and always returns view type 0.
        pager.setAdapter(banner.new BannerAdapter() {
            @Override
            public int getItemViewType(int position) {
                positions.add(position);
                return 0;
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Through the mirrored last page (4) and back to the first real one, as swiping does.
        for (int item : new int[] {2, 3, 4, 1}) {
            // Each jump is made without animation, so the page change is applied at once.
            pager.setCurrentItem(item, false);
        }
        // Every recorded position must fall between 0 and 2, so the adapter maps the pager's
        // pages, the mirrored ones included, onto three banner items.
        assertTrue(positions.size() > 6);
        for (int position : positions) {
            assertTrue("position " + position, position >= 0 && position < 3);
        }
    }

    @Test
    public void selectFirstTabAndFinishMain() {
        startMain();
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());
        // selectFirstTab and finishMain are called on the class, yet they act on the running
        // MainActivity.
        MainActivity.selectFirstTab();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        // Index 1 is the profile fragment; selecting the home tab hides it instead of removing it.
        assertTrue(main.getSupportFragmentManager().getFragments().get(1).isHidden());
        assertFalse(main.isFinishing());
        MainActivity.finishMain();
        assertTrue(main.isFinishing());
    }
}
