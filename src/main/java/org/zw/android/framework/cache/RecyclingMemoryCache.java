package org.zw.android.framework.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.zw.android.framework.log.Debug;
import org.zw.android.framework.util.StringUtils;

/**
 * 
 * ImageCache - Memory & Disk LruCache
 * 智能感知图片使用状态
 */
public final class RecyclingMemoryCache {
	private static RecyclingMemoryCache _instance;
	private LruCache<String, BitmapDrawable> mMemoryCache;
	private DiskLruCache mDiskLruCache;
	/**
	 * a executor is used to recycle the bitmap
	 * 用于单独线程来回收释放Bitmap对象，不会译员UI线程。
	 */
	private static ExecutorService mSingleExecutor = Executors.newSingleThreadExecutor();
	/**
	 * 释放图片时，将bitmap加入此缓存中，回收和再利用
	 */
	protected static final Map<String, BitmapDrawable> mUnboundCache = Collections.synchronizedMap(new LinkedHashMap<String, BitmapDrawable>());
	/**
	 * RecyclingMemoryCache
	 * 注意：不要在构造方法里面做
	 * 大量IO操作，这样会导致UI线程卡顿，从而可能ANR
	 * 
	 * @param context
	 * @param diskCacheDir
	 * @param appVersion
	 * @param maxCacheMemorySize 单位：字节
	 */
	private RecyclingMemoryCache(Context context, String diskCacheDir, int appVersion, final int maxCacheMemorySize) {
		// The capacity is in bytes because sizeOf returns row bytes times height. For example, a
		// 100x100 ARGB_8888 bitmap has 400 row bytes, so it counts as 40,000.
		mMemoryCache = new LruCache<String, BitmapDrawable>(maxCacheMemorySize) {
			@Override
			protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
				// A removed, replaced or evicted recycling drawable is parked under its full cache
				// key until its bitmap is recycled. getBitmapByCacheKey can then restore it while its
				// bitmap is unrecycled. A plain drawable is not parked, since nothing would remove it.
				if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
					mUnboundCache.put(key, oldValue);
				}

				Debug.d("RecyclingMemoryCache", "entryRemoved>> " + key);

				// 移除缓存，缓存引用-1
				if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
					((RecyclingBitmapDrawable) oldValue).setIsCached(key, false);
				}
			}

			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				Bitmap bitmap = value.getBitmap();
				return bitmap.getRowBytes() * bitmap.getHeight();
			}

		};
		try {
			File dir = getDiskCacheDir(context, diskCacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Opens with one value per entry, up to 1024*1024*1024 bytes (1 GiB). If the open
			// throws, mDiskLruCache stays null and the disk methods return null or 0.
			mDiskLruCache = DiskLruCache.open(dir, appVersion, 1, 1024L * 1024 * 1024);
			mUnboundCache.clear();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * createImageData
	 * 
	 * @param context
	 * @param diskCacheDir
	 * @param appVersion
	 * @param maxCacheMemorySize
	 * @return
	 */
	protected static RecyclingMemoryCache createImageData(Context context, String diskCacheDir, int appVersion, final int maxCacheMemorySize) {
		// Only the first call builds the instance. Later calls ignore their arguments and return
		// the existing one.
		if (_instance == null) {
			_instance = new RecyclingMemoryCache(context, diskCacheDir, appVersion, maxCacheMemorySize);
		}
		return _instance;
	}

	/**
	 * Looks up the memory cache, then the unbound cache; a still valid
	 * drawable from the unbound cache is put back into the memory cache.
	 * 
	 * @param cacheKey
	 */
	private BitmapDrawable getBitmapByCacheKey(String cacheKey) {
		BitmapDrawable value = null;
		if (mMemoryCache != null) {
			value = mMemoryCache.get(cacheKey);
			if (value == null) {
				value = mUnboundCache.get(cacheKey);
				if (value != null) {
					// A parked drawable whose bitmap was already recycled is dropped and treated
					// as a miss. A live one goes back into the LRU cache and is counted as cached
					// again.
					if (!value.getBitmap().isRecycled()) {
						((RecyclingBitmapDrawable) value).setIsCached(cacheKey, true);
						mMemoryCache.put(cacheKey, value);
					} else {
						mUnboundCache.remove(cacheKey);
						value = null;
					}
				}
			}
		}
		return value;
	}

	/**
	 * getDiskCacheDir
	 * 
	 * @param context
	 * @param uniqueName
	 * @return
	 */
	private File getDiskCacheDir(Context context, String uniqueName) {
		String cachePath;
		// The external cache dir is used when storage is mounted or not removable. Otherwise the
		// internal cache dir is used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
			cachePath = context.getExternalCacheDir().getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + uniqueName);
	}

	/**
	 * 计算并回收 bitmap，释放内存
	 * 
	 * @param src
	 */
	protected static void releaseDrawable(final BitmapDrawable src) {
		// Recycling runs on one background thread, in the order it was requested. src may be null,
		// for example a remove that found nothing, and the task checks for that.
		mSingleExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (src != null && src.getBitmap() != null && !src.getBitmap().isRecycled()) {
						src.getBitmap().recycle();
						Debug.d("RecyclingMemoryCache", "Recycle Bitmap");
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	protected void deleteCacheFiles() {
		try {
			if (mMemoryCache != null) {
				mDiskLruCache.clearDiskFile();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * delete the cached files
	 * 
	 * @param url
	 */
	public void deleteFile(String url, ImageOption imageOption) {
		if (!StringUtils.isEmpty(url) && mDiskLruCache != null) {

			String key = CacheKeyUtil.hashKeyForDisk(url);
			// The memory entry is keyed by the hash plus the option. The disk entry is keyed by
			// the hash of the url alone.
			recycleBitmap(url, imageOption);
			try {
				mDiskLruCache.remove(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * diskFileSize
	 * 
	 * @return
	 */
	protected long diskFileSize() {
		return mDiskLruCache != null ? mDiskLruCache.size() : 0;
	}

	/**
	 * editor
	 * 
	 * @param key
	 * @return
	 * @throws IOException
	 */
	protected DiskLruCache.Editor editor(String key) throws IOException {
		return mDiskLruCache != null ? mDiskLruCache.edit(key) : null;
	}

	/**
	 * 从缓存中获取Bitmap
	 * 
	 * @param data
	 * @return
	 */
	public BitmapDrawable findBitmapFromMemoryCache(String data, ImageOption option) {
		return getBitmapByCacheKey(CacheKeyUtil.getCacheFullKey(CacheKeyUtil.hashKeyForDisk(data), option));
	}

	/**
	 * Flushes the disk cache associated with this cache. The cache may
	 * continue to be used after calling flush.
	 */
	protected void flushCache() {
		if (mDiskLruCache != null) {
			try {
				mDiskLruCache.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * getBitmapCachePath
	 * 
	 * @param data
	 * @return
	 */
	public String getBitmapCachePath(String data) {
		String cachePath = null;
		String key = CacheKeyUtil.hashKeyForDisk(data);
		try {
			DiskLruCache.Snapshot snapShot = getSnapshot(key);
			if (snapShot != null) {
				// Each entry has only value 0, since the cache is opened with one value per entry.
				cachePath = snapShot.getCleanFile(0).getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cachePath;
	}

	/**
	 * getSnapshot
	 * 
	 * @param key
	 * @return
	 * @throws IOException
	 */
	protected DiskLruCache.Snapshot getSnapshot(String key) throws IOException {
		return mDiskLruCache != null ? mDiskLruCache.get(key) : null;
	}

	/**
	 * memorySize
	 * 
	 * @return
	 */
	protected long memorySize() {
		return mMemoryCache != null ? mMemoryCache.size() : 0;
	}

	/**
	 * 往缓存中添加Bitmap
	 * 
	 * @param data
	 * @param newDrawable
	 */
	protected void putBitmapToMemoryCache(String data, BitmapDrawable newDrawable, ImageOption imageOption) {
		String key = CacheKeyUtil.hashKeyForDisk(data);
		String cachedKey = CacheKeyUtil.getCacheFullKey(key, imageOption);
		// An existing live drawable wins. In that case newDrawable is neither stored nor counted.
		BitmapDrawable bd = getBitmapByCacheKey(cachedKey);
		if (bd == null) {
			//缓存引用+1
			if (RecyclingBitmapDrawable.class.isInstance(newDrawable)) {
				((RecyclingBitmapDrawable) newDrawable).setIsCached(key, true);
			}
			if (mMemoryCache != null) {
				mMemoryCache.put(cachedKey, newDrawable);
			}
		}
	}

	/**
	 * 释放 不必要的Bitmap
	 * 
	 * @param data
	 */
	public void recycleBitmap(String data, ImageOption imageOption) {
		if (!StringUtils.isEmpty(data) && mDiskLruCache != null) {
			String cachedKey = CacheKeyUtil.getCacheFullKey(CacheKeyUtil.hashKeyForDisk(data), imageOption);
			// Removing from the LRU cache fires entryRemoved, which parks the drawable in
			// mUnboundCache. The next line takes it out again. The second release finds the bitmap
			// recycled, or recycles it if the first has not run yet.
			releaseDrawable(mMemoryCache.remove(cachedKey));
			releaseDrawable(mUnboundCache.remove(cachedKey));
		}
	}

	/**
	 * release the memory cache by evicting all entries
	 */
	protected void release() {

		try {
			if (mMemoryCache != null) {
				// Every entry passes through entryRemoved. Each is parked and its cache count is
				// lowered.
				mMemoryCache.evictAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * removeFromMemoryCache
	 * 
	 * @param data
	 */
	protected void removeFromMemoryCache(String data, ImageOption imageOption) {
		String cachedKey = CacheKeyUtil.getCacheFullKey(CacheKeyUtil.hashKeyForDisk(data), imageOption);
		// Removal parks the drawable, so it must then be taken out of mUnboundCache. Nothing is
		// recycled here.
		mMemoryCache.remove(cachedKey);
		mUnboundCache.remove(cachedKey);
	}

}
