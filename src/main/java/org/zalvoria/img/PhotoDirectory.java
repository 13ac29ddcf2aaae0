/*
 * Groups PhotoBeans under a name, with one selection flag for the whole group. Photos keep the
 * order they were added, and the cover is the path of the first one, or null when the group is
 * empty. Equality compares names only.
 */
package org.zalvoria.img;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片目录
 */
public class PhotoDirectory implements Serializable {
	private final List<PhotoBean> files = new ArrayList<>();
	private String name;
	private boolean isCheck;

	public PhotoDirectory(String name) {
		this.name = name;
	}

	public void addPhotoBean(PhotoBean photoBean) {
		if (photoBean != null) {
			files.add(photoBean);
		}
	}

	@Override
	public boolean equals(Object obj) {
		return ((PhotoDirectory) obj).getName().equals(this.getName());
	}

	public String getCover() {
		if (!files.isEmpty()) {
			return files.get(0).getPath();
		}
		return null;
	}

	public List<PhotoBean> getFiles() {
		return files;
	}

	public String getName() {
		return name;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public void setName(String name) {
		this.name = name;
	}
}
