/*
 * One carousel entry holding only its image URL. It is Serializable, so it can be put into an
 * Intent or Bundle as a serializable extra.
 */
package com.library.xlmobi.entity;

import java.io.Serializable;

/**
 * 轮播图的一项。
 */
public class Scollerimg implements Serializable {
	private String imgurl;

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
