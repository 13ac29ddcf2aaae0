/*
 * Holds one image folder's name and path plus the list of ImageFile entries added to it. Equality
 * and hashing use the folder name only, so the path and the files do not affect how directories
 * behave in sets or maps.
 */
package org.zw.android.framework.scaner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class ImageFileDirectory implements Serializable {
	
	/**
	 * 文件夹名称
	 */
	private String fileDirName;
	
	/**
	 * 文件夹路径
	 */
	private String fileDirPath;

	/**
	 * 文件列表
	 */
	private final List<ImageFile> files = new ArrayList<ImageFile>();

	
	
	/**
	 * 添加文件
	 * @param file {@link ImageFile}
	 */
	public void addImageFile(ImageFile file) {
		// 添加文件到列表中
		if (file != null) {
			// Null entries are dropped silently, so the list never holds null.
			files.add(file);
		}
	}

	/**
	 * 清空
	 */
	public void clear() {
		// Only the file list is emptied; the name and path are kept.
		files.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// 对象类型向下转, 通过名称判别是否相等
		ImageFileDirectory dir = obj instanceof ImageFileDirectory ? (ImageFileDirectory) obj : null;
		// The ternary binds looser than &&, so the result is false whenever obj is not an
		// ImageFileDirectory or this name is null. Two directories named "DCIM" with different
		// paths compare equal.
		return dir != null && fileDirName != null ? fileDirName
				.equals(dir.getFileDirName()) : false;
	}

	/**
	 * Agrees with equals: computed from the name alone.
	 */
	@Override
	public int hashCode() {
		// A null name hashes to 0.
		return fileDirName != null ? fileDirName.hashCode() : 0;
	}
	
	public String getFileDirName() {
		return fileDirName;
	}

	public String getFileDirPath() {
		return fileDirPath;
	}

	/**
	 * 获取文件列表
	 * @return 返回文件列表
	 */
	public List<ImageFile> getFiles() {
		// The list itself is returned, so callers that add or remove entries change this
		// directory's contents.
		return files;
	}

	public void setFileDirName(String fileDirName) {
		this.fileDirName = fileDirName;
	}

	public void setFileDirPath(String fileDirPath) {
		this.fileDirPath = fileDirPath;
	}
}
