/*
 * Sets up app-wide state when the process starts. onCreate reads the default display size into
 * AppConfig, then initialises preferences, the framework facade and the shared Resources, and only
 * then publishes the singleton. getInstance returns null until onCreate has run. getVersionName
 * reads versionName from the package manager.
 */
package org.zw.android.framework.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.zw.android.framework.impl.FrameworkFacade;

/**
 * Android应用程序入口（初始化应用上下文环境）
 * 
 * 
 */
public class AppApplication extends Application {

	private static AppApplication _instance;

	/** 返回应用程序唯一实例 **/
	public static AppApplication getInstance() {
		return _instance;
	}

	/** 获取当前应用的版本号（versionName） **/
	public static String getVersionName() {
		try {
			PackageManager manager = _instance.getPackageManager();
			PackageInfo info = manager.getPackageInfo(_instance.getPackageName(), 0);
			if (info != null) {
				return info.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the package has no info or when any exception is thrown, including the one
		// from a null _instance before onCreate has run.
		return "0.0.1";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 读取设备信息
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		AppConfig.SCREEN_WIDTH = metrics.widthPixels;
		AppConfig.SCREEN_HEIGHT = metrics.heightPixels;
		// 初始化开始
		AppPreferences.initPreferences(this);
		FrameworkFacade.create(this);
		AppResourceUtil.initResource(this);
		// 初始化完毕
		_instance = this;
	}
}
