/*
 * Carries one learning path record as five String fields that are only stored and returned;
 * instances are built through the full constructor or through the empty one plus setters, and are
 * Serializable so they can be handed on whole.
 */
package com.gallevex.byd_school.entity;

import java.io.Serializable;

public class LearnPath implements Serializable {
	/**
	 * lpCourseNum and lpState are text, so a caller that needs a number must parse them first.
	 */
	private String lpID, lpName, lpImg, lpCourseNum, lpState;

	public LearnPath() {
		super();
	}

	public LearnPath(String lpID, String lpName, String lpImg,
			String lpCourseNum, String lpState) {
		super();
		this.lpID = lpID;
		this.lpName = lpName;
		this.lpImg = lpImg;
		this.lpCourseNum = lpCourseNum;
		this.lpState = lpState;
	}

	public String getLpID() {
		return lpID;
	}

	public void setLpID(String lpID) {
		this.lpID = lpID;
	}

	public String getLpName() {
		return lpName;
	}

	public void setLpName(String lpName) {
		this.lpName = lpName;
	}

	public String getLpImg() {
		return lpImg;
	}

	public void setLpImg(String lpImg) {
		this.lpImg = lpImg;
	}

	public String getLpCourseNum() {
		return lpCourseNum;
	}

	public void setLpCourseNum(String lpCourseNum) {
		this.lpCourseNum = lpCourseNum;
	}

	public String getLpState() {
		return lpState;
	}

	public void setLpState(String lpState) {
		this.lpState = lpState;
	}

}
