package org.zw.android.framework.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.zw.android.framework.log.Debug;

/**
 * A BitmapDrawable that keeps track of whether it is being displayed or
 * cached. When the drawable is no longer being displayed or cached, the
 * bitmap is handed to {@link RecyclingMemoryCache#releaseDrawable} to be
 * recycled.
 * 
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
	/** LOG_TAG */
	static final String LOG_TAG = "RecyclingBitmapDrawable";
	/**
	 * 记录缓存高速被引用的次数.
	 */
	private int mCacheRefCount = 0;
	/**
	 * 记录高速缓存被使用次数.
	 */
	private int mDisplayRefCount = 0;
	/**
	 * 每个图片的惟一标识,以便于从mUnboundCache 中根据此标识移除缓存对象.
	 */
	private String unique;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * Does nothing if the current bitmap is already recycled or if it is
	 * being used by either the cache or display.
	 * 同步方法，检测当前Bitmap图片是否可以被释放mBitmap.recycle()
	 * 主要检测cacheRef和DisplayRef是否都为0，也就是图片既没被缓存也没被展示。
	 */
	private synchronized void checkState() {
		// Recycles only when neither the cache nor any display holds the drawable and the bitmap
		// is still live. Once the bitmap is recycled, hasValidBitmap is false, so later calls do
		// nothing.
		if (mCacheRefCount <= 0 && mDisplayRefCount <= 0 && hasValidBitmap()) {
			// unique holds the key from the last setIsCached call. Dropping that entry from
			// mUnboundCache first stops the lookup from handing back a drawable that is about to
			// be recycled.
			if (unique != null) {
				RecyclingMemoryCache.mUnboundCache.remove(unique);
			}
			if (Debug.debug) {
				Debug.d(LOG_TAG, "No longer being used or cached so recycling. " + toString() + " CurrentThread=" + Thread.currentThread().getName());
			}
			RecyclingMemoryCache.releaseDrawable(this);
		}
	}

	/**
	 * @see android.graphics.drawable.BitmapDrawable#getBitmap()
	 */
	private synchronized boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}

	//
	// 不带synchronized，说什么，这个也每个里面调用checkState方法
	//

	/**
	 * 待缓存的Bitmap的缓存和使用状态
	 * 
	 * @param name
	 * @param isCached
	 */
	protected void setIsCached(String name, boolean isCached) {
		synchronized (this) {
			if (isCached) {
				mCacheRefCount++;
			} else {
				mCacheRefCount--;
			}
			// The key is overwritten on every call, both cache and uncache.
			unique = name;
		}
		// checkState takes the same lock again, separately. The count change and the check are two
		// lock holds, not one.
		checkState();

	}

	/**
	 * setIsDisplayed
	 * 
	 * @param isDisplayed
	 */
	public void setIsDisplayed(boolean isDisplayed) {
		synchronized (this) {
			if (isDisplayed) {
				mDisplayRefCount++;
			} else {
				mDisplayRefCount--;
			}
		}
		checkState();
	}
}
