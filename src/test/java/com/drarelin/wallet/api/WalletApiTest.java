/*
 * Runs WalletApi calls end to end against the test server: product filtering and order, banners,
 * start pages and version checks, then registration, password and SMS login, applying, logout and
 * password reset. Every call goes through run, which executes the task the app's way. It returns
 * either the parsed data or the TransferObject a business error produced, so each assertion casts
 * to the type it expects.
 */
package com.drarelin.wallet.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drarelin.wallet.AppTestCase;
import com.drarelin.wallet.UserSession;
import com.drarelin.wallet.entity.ApplyRecordEntity;
import com.drarelin.wallet.entity.LatestEntity;
import com.drarelin.wallet.entity.ProductConfig.ParamClassify;
import com.drarelin.wallet.entity.ProductConfig.ParamItem;
import com.drarelin.wallet.entity.ProductEntity;
import com.drarelin.wallet.entity.UserEntity;
import com.drarelin.wallet.entity.VersionBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.zalvoria.lib.rxjava.AsyncTaskListener;
import org.zalvoria.lib.rxjava.RxAsyncTask;
import org.zalvoria.lib.rxjava.TransferObject;
import org.zw.android.framework.app.AppPreferences;

public class WalletApiTest extends AppTestCase {

    @Before
    public void setUp() {
        // Preferences and a session are set up for each test, since AppTestCase nulls the session
        // after every test.
        AppPreferences.initPreferences(RuntimeEnvironment.getApplication());
        UserSession.obtain(RuntimeEnvironment.getApplication());
    }

    /** Runs the task as the app does; gives the callback's data, or the listener's error result. */
    private static Object run(RxAsyncTask task) {
        final Object[] out = new Object[1];
        final boolean[] done = new boolean[1];
        // The data callback and the business-error callback both write out[0]; only onCompleted or
        // a thrown error ends the wait.
        task.setDataCallback(data -> out[0] = data).setTaskListener(new AsyncTaskListener() {
            public void onStart() { }
            public void onCompleted() { done[0] = true; }
            public void onError(Throwable e) { out[0] = e; done[0] = true; }
            public void onError(TransferObject result) { out[0] = result; }
        }).execute();
        long end = System.currentTimeMillis() + 10000;
        // Spins on the main looper without sleeping; after 10 s it returns whatever out[0] holds,
        // null included.
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return out[0];
    }

    private static ParamClassify classify(String key, String... values) {
        ParamClassify classify = new ParamClassify();
        classify.setKey(key);
        for (String value : values) {
            // Title and value are both set to the value, which is enough for a filter request.
            classify.getSub().add(new ParamItem(value, value));
        }
        return classify;
    }

    private static List<Integer> ids(List<ProductEntity> products) {
        List<Integer> ids = new ArrayList<>();
        for (ProductEntity product : products) {
            ids.add(product.getId());
        }
        return ids;
    }

    @Test
    public void productsBannersStartPagesAndVersion() {
        List<ProductEntity> hot = (List<ProductEntity>) run(WalletApi.getProductList(
                Arrays.asList(classify("debitId", "1", "2"), classify("orderBy", "1"))));
        // With orderBy 1, the filter on debit options 1 and 2 yields products 4, 1, 2 in that
        // order.
        assertEquals(Arrays.asList(4, 1, 2), ids(hot));
        List<ProductEntity> byAmount = (List<ProductEntity>) run(WalletApi.getProductList(
                Arrays.asList(classify("aptitudeIds", "3"), classify("orderBy", "3"))));
        // Aptitude 3 with orderBy 3 yields product 2, then 1.
        assertEquals(Arrays.asList(2, 1), ids(byAmount));

        assertEquals("业主贷", ((ProductEntity) run(WalletApi.getProductDetail(3))).getName());
        // An unknown id comes back as a TransferObject whose obj is the server's message.
        assertEquals("产品不存在", ((TransferObject) run(WalletApi.getProductDetail(99))).obj);

        assertEquals(3, ((List<?>) run(WalletApi.getBannerList())).size());
        assertEquals(2, ((List<?>) run(WalletApi.getStartPageList())).size());

        // Version code 1 is behind the server's 2, so a VersionBean with an apk link comes back;
        // asking with 2 gets the up-to-date message instead.
        VersionBean version = (VersionBean) run(WalletApi.checkNewVersion(1, "000"));
        assertEquals(2, version.getVersionCode());
        assertTrue(version.getDownloadUrl().endsWith(".apk"));
        assertEquals("已是最新版本", ((TransferObject) run(WalletApi.checkNewVersion(2, "000"))).obj);
    }

    @Test
    public void registerLoginApplyAndLogout() throws Exception {
        String phone = "13800005678";
        String code = smsCode(phone, "1");
        // Picks a code that can never equal the real one.
        String wrong = code.equals("000000") ? "111111" : "000000";
        assertEquals("验证码错误", ((TransferObject) run(WalletApi.register(phone, "secret", wrong))).obj);
        UserEntity user = (UserEntity) run(WalletApi.register(phone, "secret", code));
        assertEquals(phone, user.getPhone());

        assertEquals(user.getId(), ((UserEntity) run(WalletApi.login(phone, "secret", 1))).getId());
        // Login type 1 takes the password and type 3 an SMS code of type 2; the session then
        // carries the newest token.
        UserEntity bySms = (UserEntity) run(WalletApi.login(phone, smsCode(phone, "2"), 3));
        assertEquals(bySms.getToken(), UserSession.getInstance().getToken());

        assertEquals(true, run(WalletApi.applyProduct(2)));
        List<ApplyRecordEntity> mine = (List<ApplyRecordEntity>) run(WalletApi.getMyApplies());
        assertEquals(1, mine.size());
        assertEquals(2, mine.get(0).getProductId());
        LatestEntity latest = ((List<LatestEntity>) run(WalletApi.getLatestApplies())).get(0);
        // The latest-applies feed masks the phone down to its first three and last four digits.
        assertEquals("138****5678 工薪贷 10000", latest.getPhone() + " " + latest.getProductName() + " " + latest.getMoney());

        assertEquals(true, run(WalletApi.logout()));
        // After logout the same call fails with arg1 2 and the expired-login message.
        TransferObject expired = (TransferObject) run(WalletApi.applyProduct(2));
        assertEquals(2, expired.arg1);
        assertEquals("登录过期", expired.obj);
    }

    @Test
    public void findPasswordSetsTheNewOne() throws Exception {
        String phone = "13900001111";
        run(WalletApi.register(phone, "old", smsCode(phone, "1")));
        assertEquals(true, run(WalletApi.findPassword(phone, "new", smsCode(phone, "2"))));
        // After the reset, the old password gives a TransferObject rather than a user.
        assertTrue(run(WalletApi.login(phone, "old", 1)) instanceof TransferObject);
        assertEquals(phone, ((UserEntity) run(WalletApi.login(phone, "new", 1))).getPhone());
    }
}
