/*
 * Creates directories on external storage and closes streams, ignoring nulls and any failure on
 * close.
 */
package org.zw.android.framework.util;

import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具
 */
public final class FileUtil {

	/** 在SD卡的应用目录下创建子目录, 返回其路径 */
	public static String createSdcardDataPath(String dir) {
		File file = new File(Environment.getExternalStorageDirectory(), dir);
		// The path is returned whether mkdirs created the directory, found it already present or
		// failed.
		file.mkdirs();
		return file.getAbsolutePath();
	}

	public static void closeIn(InputStream in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
		}
	}

	public static void closeOut(OutputStream out) {
		try {
			if (out != null) {
				out.close();
			}
		} catch (Exception e) {
		}
	}
}
