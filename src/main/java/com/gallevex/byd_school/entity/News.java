/*
 * Mutable bean for a news item: every field, including the ID and the read count, is a String with
 * a getter and a setter, and each one is null until it is set.
 */
package com.gallevex.byd_school.entity;

/**
 * 新闻
 */
public class News {
	/**
	 * The read count is kept as text, so any numeric use needs parsing first.
	 */
	private String newsID, newsImg, newsTitle, newsAuthor, newsReadTimes;

	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getNewsImg() {
		return newsImg;
	}

	public void setNewsImg(String newsImg) {
		this.newsImg = newsImg;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsAuthor() {
		return newsAuthor;
	}

	public void setNewsAuthor(String newsAuthor) {
		this.newsAuthor = newsAuthor;
	}

	public String getNewsReadTimes() {
		return newsReadTimes;
	}

	public void setNewsReadTimes(String newsReadTimes) {
		this.newsReadTimes = newsReadTimes;
	}
}
