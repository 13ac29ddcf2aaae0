/*
 * Splash screen that shows a cached start image if one exists, or the bottom layout otherwise. It
 * also fetches the start-page advert list and caches the first entry's photo and link in
 * AppPreferences for the next launch. After 2.5 seconds it routes to the guide, login or main
 * screen and finishes itself.
 */
package com.drarelin.wallet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.drarelin.wallet.api.WalletApi;
import com.drarelin.wallet.entity.AdvertEntity;
import com.drarelin.wallet.ui.BaseActivity;
import com.drarelin.wallet.ui.GuideActivity;
import com.drarelin.wallet.ui.LoginActivity;
import com.drarelin.wallet.ui.MainActivity;

import java.util.List;

import org.zalvoria.img.preview.UltraImageView;
import org.zalvoria.lib.rxjava.DataCallback;
import org.zw.android.framework.app.AppPreferences;
import org.zw.android.framework.util.StringUtils;

public class LogoActivity extends BaseActivity {

	UltraImageView startBanner;
	LinearLayout bottomLayout;
	AppPreferences prefs;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_logo);
		startBanner = (UltraImageView) findViewById(R.id.start_bg);
		bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		prefs = AppPreferences.getPreferences();
		// Read before this run's fetch completes, so the image shown comes from a previous launch.
		String bgUrl = prefs.getString("_start");
		if (!StringUtils.isEmpty(bgUrl)) {
			bottomLayout.setVisibility(View.INVISIBLE);
			ColorDrawable cd = new ColorDrawable(Color.WHITE);
			// White serves as both placeholder and error drawable, so a slow or failed load shows
			// a plain white screen.
			startBanner.options().withError(cd).withHolder(cd);
			startBanner.display(bgUrl);
		} else {
			startBanner.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
		}
		WalletApi.getStartPageList()
				.setDataCallback(new DataCallback<List<AdvertEntity>>() {
					public void saveAdvert(List<AdvertEntity> list) {
						// Only the first advert is kept; an empty list leaves the previously
						// cached values untouched.
						if (!list.isEmpty()) {
							prefs.putString("_start", list.get(0).getPhoto());
							prefs.putString("_start_url", list.get(0).getLinkUrl());
						}
					}

					@Override
					public void callback(List<AdvertEntity> list) {
						saveAdvert(list);
					}

				}).execute();
		// The delay does not wait for the advert fetch; a result that arrives later only affects
		// the next launch.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// When the "_version" flag reads false the guide is shown; otherwise login state
				// picks between login and main.
				if (!AppPreferences.getPreferences().getBoolean("_version")) {
					startActivityAndFinish(GuideActivity.class);
				} else {
					if (isLoggedOut()) {
						startActivityAndFinish(LoginActivity.class);
					} else {
						startActivityAndFinish(MainActivity.class);
					}
				}
			}
		}, 2500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling super skips Activity's default key handling, so keys
		// such as Back do not leave the splash screen.
		return false;
	}

}
