/*
 * Application entry point. On creation it turns debug off, starts crash reporting, builds the
 * shared UserSession and loads the saved user. It then reads the analytics app key and channel
 * from manifest meta-data and starts analytics with them. The resolved channel is stored
 * statically for getChannel().
 */
package com.drarelin.wallet;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import org.zw.android.framework.app.AppApplication;

public class PonyApplication extends AppApplication {

	/**
	 * Stays "000" when the manifest has no usable channel.
	 */
	private static String channel = "000";
	public static StringBuilder logBuffer = new StringBuilder();

	public static String getChannel() {
		return channel;
	}

	/**
	 * Reads a meta-data value of this application: type 0 as a string,
	 * otherwise as an int ("000" when it is 0).
	 */
	public final String readMetaData(String key, int type) {
		try {
			PackageManager pm = getPackageManager();
			String packageName = this.getPackageName();

			if (pm != null) {
				ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
				if (info != null) {
					if (info.metaData != null) {
						if (type == 0) {
							return info.metaData.getString(key);
						} else {
							int i = info.metaData.getInt(key);
							// Bundle.getInt returns 0 for a missing or non-int key, so both cases
							// become "000".
							return i == 0 ? "000" : String.valueOf(i);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Ns", e.toString());
		}

		// Reached when the package manager, the application info or its meta-data is absent, or
		// when the lookup throws.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();	
		WalletConfig.DEBUG = false;
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		// The session must exist before anything calls UserSession.getInstance(), which returns
		// null until obtain() has run.
		UserSession.obtain(this).initServices().prepare().loadUser();

		try {
			String appkey = readMetaData("UMENG_APPKEY", 0);
			String channel = readMetaData("UMENG_CHANNEL", 1);
			// A null result falls back to the default "000".
			PonyApplication.channel = channel == null ? "000" : channel;
			MobclickAgent.UMAnalyticsConfig mobclickCfg = new MobclickAgent.UMAnalyticsConfig(this, appkey, PonyApplication.channel);
			mobclickCfg.mIsCrashEnable = true;
			mobclickCfg.mType = MobclickAgent.EScenarioType.E_UM_NORMAL;
			MobclickAgent.startWithConfigure(mobclickCfg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Outside the try, so this runs even if the analytics setup threw.
		MobclickAgent.setDebugMode(WalletConfig.DEBUG);
	}

}
