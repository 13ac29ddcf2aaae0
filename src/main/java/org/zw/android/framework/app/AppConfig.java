/*
 * Holds mutable app-wide settings: the debug switch, screen size defaults that
 * AppApplication.onCreate overwrites with real display metrics, and image compression limits.
 */
package org.zw.android.framework.app;

/**
 * 应用常量配置(静态常量将被Java及Android虚拟机放置在内存中常驻运行直到应用被完全销毁后才会释放)<br />
 * 
 * 
 */
public abstract class AppConfig {

	/** 显示测试信息（Release版本必须为false） **/
	public static boolean DEBUG = true;

	/** 设备分辨率参数 **/
	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 800;
	
	/** 压缩图片参数 **/
	public static int IMG_COMPRESS_WIDTH = 720;
	public static int IMG_COMPRESS_HEIGHT = 1280;
	public static int IMG_COMPRESS_MAXSIZE = 320 * 1024;
}
