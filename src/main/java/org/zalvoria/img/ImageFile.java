package org.zalvoria.img;

import java.io.Serializable;

/**
 * 图片文件（ImageFileDirectory的文件列表项）
 */
@SuppressWarnings("serial")
public class ImageFile implements Serializable {
}
