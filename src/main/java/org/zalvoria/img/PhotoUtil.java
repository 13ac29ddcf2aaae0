/*
 * Image helpers built on Android's MediaStore, BitmapFactory and EXIF support. queryAllPhotoDir
 * reads JPEG and PNG rows newest first, keeps files over 10 KB and groups them into an all-photos
 * directory plus one PhotoDirectory per bucket. createBitmap decodes a file or byte array in two
 * passes: it first reads only the bounds to pick a sample size through computeSampleSize, then
 * decodes and, for files, rotates by the EXIF angle. Other methods crop, square-scale, rotate,
 * recycle and save bitmaps as JPEG. They also build cache paths on external storage when it is
 * mounted, and in the app cache otherwise.
 */
package org.zalvoria.img;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhotoUtil {
	/**
	 * Columns read per row; queryAllPhotoDir uses DATA, BUCKET_DISPLAY_NAME, DATE_ADDED and SIZE.
	 */
	static final String[] IMAGE_PROJECTION = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.SIZE};
	/**
	 * Size threshold in bytes, 10 * 1024 = 10240; only images larger than this are listed.
	 */
	static final int ImageMinSize = 10 * (1024);
	static SimpleDateFormat formatter;

	/**
	 * Name given to the directory that holds every listed image.
	 */
	public static final String RecentName = "全部";

	/**
	 * Fallback bounds in pixels that createBitmap uses when asked for a width or height of zero or
	 * less.
	 */
	public static int MAX_WIDTH = 480;
	public static int MAX_HEIGHT = 360;

	static {
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Returns null for a null bitmap, the input untouched when degree is 0, and otherwise a
	 * rotated copy. When a new bitmap was made the input is recycled, so callers must not use it
	 * after a rotation.
	 */
	public static Bitmap RotateBitmap(int degree, Bitmap bitmap) {
		Bitmap result = null;

		if (bitmap == null) {
			result = null;
		} else if (degree != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

			if (rotated != null && bitmap != rotated) {
				bitmap.recycle();
			}
			result = rotated;
		} else {
			result = bitmap;
		}
		return result;
	}

	/**
	 * Scales so the shorter side becomes edgeLength, then cuts the centred square. Example:
	 * 800x600 with edgeLength 300 scales to 400x300 (800*300/600) and crops from x 50, y 0. If
	 * either side is already at most edgeLength the input comes back unchanged, and a null bitmap
	 * or a non-positive edge gives null.
	 */
	public static Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
		Bitmap result = null;

		if (bitmap != null && edgeLength > 0) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			if (width > edgeLength && height > edgeLength) {
				int longEdge = Math.max(width, height);
				int shortEdge = Math.min(width, height);
				// scale so that the short edge equals edgeLength
				int scaledLongEdge = longEdge * edgeLength / shortEdge;
				int scaledWidth = width > height ? scaledLongEdge : edgeLength;
				int scaledHeight = width > height ? edgeLength : scaledLongEdge;
				Bitmap scaled;

				try {
					scaled = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
				} catch (Exception e) {
					return null;
				}

				int xTopLeft = (scaledWidth - edgeLength) / 2;
				int yTopLeft = (scaledHeight - edgeLength) / 2;

				try {
					result = Bitmap.createBitmap(scaled, xTopLeft, yTopLeft, edgeLength, edgeLength);
				} catch (Exception e) {
					result = null;
					return result;
				}

				recycleBitmap(scaled);
			} else {
				result = bitmap;
			}
		}
		return result;
	}

	private static ContentResolver checkResolver(Context context) {
		ContentResolver resolver = null;

		if (context != null) {
			resolver = context.getContentResolver();
		}

		return resolver;
	}

	private static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}

	}

	/**
	 * Works from two limits, where -1 means the limit is not set. lowerBound is the smallest
	 * factor that keeps width*height within maxNumOfPixels, and upperBound the largest that keeps
	 * both sides at least minSideLength. When upperBound >= lowerBound and a side limit is set,
	 * the side bound wins; otherwise lowerBound is returned.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double width = options.outWidth;
		double height = options.outHeight;
		int lowerBound;

		if (maxNumOfPixels == -1) {
			lowerBound = 1;
		} else {
			lowerBound = (int) Math.ceil(Math.sqrt(width * height / maxNumOfPixels));
		}

		int upperBound;

		if (minSideLength == -1) {
			upperBound = 128;
		} else {
			upperBound = (int) Math.min(Math.floor(width / minSideLength), Math.floor(height / minSideLength));
		}

		if (upperBound >= lowerBound) {
			if (maxNumOfPixels == -1 && minSideLength == -1) {
				lowerBound = 1;
			} else if (minSideLength != -1) {
				lowerBound = upperBound;
			}
		}
		return lowerBound;
	}

	/**
	 * Example: a 4000x3000 file asked for 480x360 gives lowerBound ceil(sqrt(12000000/172800)) = 9
	 * and upperBound min(11, 8) = 8, so 9 comes back and is rounded here to (9+7)/8*8 = 16.
	 */
	private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;

		// round up to a power of two, or to a multiple of 8 above 8
		if (initialSize <= 8) {
			// The empty loop doubles from 1 until it reaches initialSize, so 3 becomes 4 and 5
			// becomes 8.
			for (roundedSize = 1; roundedSize < initialSize; roundedSize <<= 1) {
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * Decodes as RGB_565 with the EXIF rotation applied.
	 */
	public static Bitmap createBitmap(String path, int width, int height) {
		return createBitmap(path, width, height, Bitmap.Config.RGB_565, true);
	}

	/**
	 * A failed decode, any Exception or an OutOfMemoryError all give null, so callers see null
	 * rather than an exception in these cases.
	 */
	public static Bitmap createBitmap(String path, int width, int height, Bitmap.Config config, boolean rotate) {
		Bitmap result = null;

		BitmapFactory.Options options;
		try {
			int degree;

			try {
				if (width <= 0) {
					width = MAX_WIDTH;
				}

				if (height <= 0) {
					height = MAX_HEIGHT;
				}

				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				if (rotate) {
					// The EXIF angle is read before decoding; an unreadable file gives 0 and so no
					// rotation.
					degree = parserBitmapDegree(path);
				} else {
					degree = 0;
				}

				// With inJustDecodeBounds set, this call fills outWidth and outHeight without
				// allocating pixels.
				BitmapFactory.decodeFile(path, options);
				// The smaller requested side is the side limit and the product of both is the
				// pixel limit.
				options.inSampleSize = computeSampleSize(options, Math.min(width, height), width * height);
				options.inJustDecodeBounds = false;
				options.inInputShareable = true;
				options.inPurgeable = true;
				Bitmap.Config preferredConfig;

				if (config == null) {
					preferredConfig = Bitmap.Config.RGB_565;
				} else {
					preferredConfig = config;
				}

				options.inPreferredConfig = preferredConfig;
				Bitmap decoded = BitmapFactory.decodeFile(path, options);
				result = decoded;

				if (decoded != null) {
					if (degree != 0) {
						result = RotateBitmap(degree, decoded);
					}
				}
			} catch (Exception e) {
				result = null;
			}
		} catch (OutOfMemoryError e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same two-pass decode as the file version but for data in memory, always RGB_565 and never
	 * rotated. A null array fails on data.length and is caught, giving null.
	 */
	public static Bitmap createBitmap(byte[] data, int width, int height) {
		Bitmap result = null;

		try {
			BitmapFactory.Options options;

			try {
				if (width <= 0) {
					width = MAX_WIDTH;
				}

				if (height <= 0) {
					height = MAX_HEIGHT;
				}

				options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);
				options.inSampleSize = computeSampleSize(options, Math.min(width, height), width * height);
				options.inJustDecodeBounds = false;
				options.inInputShareable = true;
				options.inPurgeable = true;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			} catch (Exception e) {
				result = null;
			}

		} catch (OutOfMemoryError e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Uses the external photocache folder when storage is mounted, otherwise the app cache dir,
	 * and creates any missing folders. For subPath "temp/camera/" the result is that base, a
	 * separator, then "temp/camera/".
	 */
	public static String createLocalDevicePath(Context context, String subPath) {
		File baseDir;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			baseDir = getExternalCacheDir(context);
		} else {
			baseDir = context.getCacheDir();
		}

		String path = baseDir.getPath() + File.separator + subPath;
		File dir = new File(path);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * Writes the bitmap as JPEG at the given quality to path and returns that File. A null bitmap
	 * or blank path gives null. An IOException closes the stream and returns null, and any other
	 * Throwable closes it and is rethrown.
	 */
	public static File createTempBitmap(Bitmap bitmap, int quality, String path) {
		FileOutputStream stream = null;
		File file = null;

		if ((bitmap != null) && (!isEmpty(path))) {
			try {
				file = new File(path);
				stream = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
				if (stream == null) return file;
			} catch (IOException e) {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException closeException) {
						closeException.printStackTrace();
					}
				}
				return null;
			} catch (Throwable e) {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException closeException) {
						closeException.printStackTrace();
					}
				}
				throw e;
			}

			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Cuts the largest region from the top-left corner that matches width:height, then scales it
	 * to exactly width x height. Example: 1000x500 asked for 200x200 has ratio 1 and 2 > 1, so a
	 * 500x500 region is cut and scaled to 200x200. Any Throwable gives null.
	 */
	public static Bitmap cropBitmap(Bitmap bitmap, int width, int height) {
		Bitmap result = null;
		Bitmap scaled = null;

		try {
			int cropWidth = bitmap.getWidth();
			int cropHeight = bitmap.getHeight();
			float ratio = (float) width / height;
			if ((float) cropWidth / cropHeight > ratio) {
				cropWidth = (int) (cropHeight * ratio);
			} else {
				cropHeight = (int) (cropWidth / ratio);
			}

			Bitmap cropped = Bitmap.createBitmap(bitmap, 0, 0, cropWidth, cropHeight);
			scaled = Bitmap.createScaledBitmap(cropped, width, height, true);

			if (scaled != null) {
				// Crop and scale hand back their input when it already has the asked size; the
				// caller's bitmap is never recycled.
				if (scaled != cropped && cropped != bitmap) {
					recycleBitmap(cropped);
				}
				result = scaled;
			} else {
				return null;
			}
		} catch (Throwable e) {
			return null;
		}
		return result;

	}

	/**
	 * Returns the camera temp folder under the cache base; it ends in a separator so file names
	 * can be appended directly.
	 */
	public static String getBitmapTempDirectory(Context context) {
		String path = createLocalDevicePath(context, "temp/camera/");

		if (path == null) {
			path = null;
		}
		return path;
	}

	private static File getExternalCacheDir(Context context) {
		File dir = null;

		if (context == null) {
			dir = null;
		} else {
			String storagePath = Environment.getExternalStorageDirectory().getPath();
			dir = new File(storagePath + "/photocache/");
		}
		return dir;
	}

	/**
	 * Builds a File in the camera temp folder and deletes any existing file of that name, so the
	 * caller gets a fresh target; the file itself is not created here.
	 */
	public static File getImgFilePath(Context context, String fileName) {
		File file = null;

		String tempDirectory = getBitmapTempDirectory(context);

		if (tempDirectory != null) {
			File dir = new File(tempDirectory);

			if (!dir.exists()) {
				dir.mkdir();
			}

			if (!isEmpty(tempDirectory)) {
				file = new File(tempDirectory + fileName);
			}

			if (file != null && file.exists()) {
				file.delete();
			}
		}

		return file;
	}

	/**
	 * True for null, or when trimming leaves nothing, as with "  \t"; any other string gives
	 * false.
	 */
	public static boolean isEmpty(String src) {

		boolean l_Result = false;
		if (src == null)
			l_Result = true;
		else if ("".equals(src.trim()))
			l_Result = true;
		else {
			int l_srcLen = src.length();

			for (int i = 0; i < l_srcLen; i++) {
				char l_char = src.charAt(i);
				if (l_char != ' ' && l_char != '\t' && l_char != '\r' && l_char != '\n')
					return l_Result;
			}
			l_Result = true;
		}
		return l_Result;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other value, a missing tag or
	 * an IOException gives 0.
	 */
	public static int parserBitmapDegree(String path) {
		int degree = 0;

		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}

		} catch (IOException e) {
			degree = 0;
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Returns an empty list when the query yields no cursor. Otherwise the all-photos directory
	 * comes first, followed by the bucket directories in HashMap order, which is not sorted. Any
	 * Throwable, such as a null context leaving no resolver, is printed, and the list is returned
	 * as filled so far, normally empty since directories are added only after the loop.
	 */
	public static List<PhotoDirectory> queryAllPhotoDir(Context context) {
		ContentResolver resolver = checkResolver(context);
		List<PhotoDirectory> directories = new ArrayList<>();
		Map<String, PhotoDirectory> directoryMap = new HashMap<>();
		Cursor cursor = null;

		try {
			cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION, "mime_type=? or mime_type=?", new String[]{"image/jpeg", "image/png"}, "date_added DESC");

			if (cursor == null) {
				return directories;
			}

			// collects every image, besides the per-bucket directories
			PhotoDirectory recent = new PhotoDirectory(RecentName);
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
				// DATE_ADDED is in seconds; multiplying by 1000 gives the milliseconds Date
				// expects.
				long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000;
				long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
				// Images of 10240 bytes or less are skipped entirely, including from the
				// all-photos directory.
				if (size > ImageMinSize) {
					PhotoBean photo = new PhotoBean();
					photo.setPath(path);
					photo.setDate(formatter.format(new Date(dateAdded)));
					photo.setSize(size);
					recent.addPhotoBean(photo);
					// The same PhotoBean instance goes into both the all-photos directory and its
					// bucket directory, so a change to its check flag shows in both.
					if (directoryMap.keySet().contains(bucketName)) {
						directoryMap.get(bucketName).addPhotoBean(photo);
					} else {
						PhotoDirectory directory = new PhotoDirectory(bucketName);
						directory.addPhotoBean(photo);
						directoryMap.put(bucketName, directory);
					}
				}
			}

			directories.add(recent);
			for (String bucketName : directoryMap.keySet()) {
				directories.add(directoryMap.get(bucketName));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor whether the loop finished or threw.
			closeCursor(cursor);
		}

		return directories;
	}

	/**
	 * Ignores null and already recycled bitmaps; an exception from recycle is printed, not thrown.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {

				try {
					bitmap.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
