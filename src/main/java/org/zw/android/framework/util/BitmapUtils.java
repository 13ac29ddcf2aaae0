/*
 * Decodes an image file twice: first for its bounds only, then scaled down by a power-of-two
 * sample size.
 */
package org.zw.android.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public final class BitmapUtils {

	/** 按宽高缩小采样读取图片, -1 表示不限制; 失败返回 null */
	public static Bitmap createBitmap(String path, int width, int height) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Doubles the sample while either limited side would still stay at or above its limit.
			// Width 200 on a 1000-wide image passes at 500 and 250, then stops at 125, so the
			// sample is 4.
			while ((width > 0 && options.outWidth / (sample * 2) >= width)
					|| (height > 0 && options.outHeight / (sample * 2) >= height)) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, options);
		} catch (Throwable e) {
			return null;
		}
	}
}
