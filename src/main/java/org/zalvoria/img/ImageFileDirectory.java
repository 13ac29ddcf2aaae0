/*
 * Holds a named folder of ImageFile entries together with its path. addImageFile appends only
 * non-null entries to a list that getFiles hands back directly, and clear empties that list. Two
 * directories are equal when this one has a non-null name equal to the other's name; path and
 * contents play no part.
 */
package org.zalvoria.img;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片目录
 */
public class ImageFileDirectory implements Serializable {
	/**
	 * Created once and never replaced, so callers of getFiles read and change this same list.
	 */
	private final List<ImageFile> files = new ArrayList<>();
	private String fileDirName;
	private String fileDirPath;

	/**
	 * 添加一个图片文件
	 */
	public void addImageFile(ImageFile imageFile) {
		if (imageFile != null) {
			files.add(imageFile);
		}
	}

	/**
	 * 清除
	 */
	public void clear() {
		files.clear();
	}

	@Override
	public boolean equals(Object imageDir) {
		ImageFileDirectory tempImageDir = (ImageFileDirectory) imageDir;
		return tempImageDir != null && this.fileDirName != null && this.fileDirName.equals(tempImageDir.getFileDirName());
	}

	/**
	 * 获取文件夹名称
	 */
	public String getFileDirName() {
		return fileDirName;
	}

	/**
	 * 获取文件夹路径
	 */
	public String getFileDirPath() {
		return fileDirPath;
	}

	/**
	 * 获取图片文件列表
	 */
	public List<ImageFile> getFiles() {
		return files;
	}

	/**
	 * 设置文件夹名称
	 */
	public void setFileDirName(String fileDirName) {
		this.fileDirName = fileDirName;
	}

	/**
	 * 设置文件夹路径
	 */
	public void setFileDirPath(String fileDirPath) {
		this.fileDirPath = fileDirPath;
	}
}
