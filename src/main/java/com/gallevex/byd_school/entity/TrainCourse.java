/*
 * Mutable bean for a course under a learning-path level: ID, name, status and image, each a String
 * that is null until set.
 */
package com.gallevex.byd_school.entity;

/**
 * 学习路径等级下的课程
 */
public class TrainCourse {
	/**
	 * The status is text rather than a number or a flag, so callers compare it as a string.
	 */
	private String tcID, tcName, tcStatus, tcImg;

	public String getTcID() {
		return tcID;
	}

	public void setTcID(String tcID) {
		this.tcID = tcID;
	}

	public String getTcName() {
		return tcName;
	}

	public void setTcName(String tcName) {
		this.tcName = tcName;
	}

	public String getTcStatus() {
		return tcStatus;
	}

	public void setTcStatus(String tcStatus) {
		this.tcStatus = tcStatus;
	}

	public String getTcImg() {
		return tcImg;
	}

	public void setTcImg(String tcImg) {
		this.tcImg = tcImg;
	}
}
