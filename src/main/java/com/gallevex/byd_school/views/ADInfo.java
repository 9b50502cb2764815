/*
 * Holds a banner ad's image address and its content page address; CycleViewPager hands one to its
 * click listener.
 */
package com.gallevex.byd_school.views;

/**
 * 广告: 图片地址和内容页地址
 */
public class ADInfo {
	private String url, contentUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
}
