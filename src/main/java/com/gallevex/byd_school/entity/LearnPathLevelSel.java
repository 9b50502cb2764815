/*
 * Stores one level entry of a learning path as nine String fields and one Integer, with a getter
 * and setter for each. There is no explicit constructor, so every field starts null until its
 * setter is called. The class computes and validates nothing, and because it is Serializable it
 * can be passed on whole.
 */
package com.gallevex.byd_school.entity;

import java.io.Serializable;

public class LearnPathLevelSel implements Serializable {

	private String lplsID, lplsName, lplsCompStatus, lplsNeedEmpTime,
			lplsNeedPoints, lplsBeginTime, lplsProgress, lplsLevelUpDay;
	/**
	 * Declared apart from the other Strings but handled the same way, as plain text.
	 */
	private String lplsLevel;
	/**
	 * lplsType is a boxed Integer, so getLplsType returns null when it is unset, and unboxing that
	 * null into an int throws NullPointerException.
	 */
	private Integer lplsType;

	public String getLplsLevel() {
		return lplsLevel;
	}

	public void setLplsLevel(String lplsLevel) {
		this.lplsLevel = lplsLevel;
	}

	public Integer getLplsType() {
		return lplsType;
	}

	public void setLplsType(Integer lplsType) {
		this.lplsType = lplsType;
	}

	public String getLplsID() {
		return lplsID;
	}

	public void setLplsID(String lplsID) {
		this.lplsID = lplsID;
	}

	public String getLplsName() {
		return lplsName;
	}

	public void setLplsName(String lplsName) {
		this.lplsName = lplsName;
	}

	public String getLplsCompStatus() {
		return lplsCompStatus;
	}

	public void setLplsCompStatus(String lplsCompStatus) {
		this.lplsCompStatus = lplsCompStatus;
	}

	public String getLplsNeedEmpTime() {
		return lplsNeedEmpTime;
	}

	public void setLplsNeedEmpTime(String lplsNeedEmpTime) {
		this.lplsNeedEmpTime = lplsNeedEmpTime;
	}

	public String getLplsNeedPoints() {
		return lplsNeedPoints;
	}

	public void setLplsNeedPoints(String lplsNeedPoints) {
		this.lplsNeedPoints = lplsNeedPoints;
	}

	public String getLplsBeginTime() {
		return lplsBeginTime;
	}

	public void setLplsBeginTime(String lplsBeginTime) {
		this.lplsBeginTime = lplsBeginTime;
	}

	public String getLplsProgress() {
		return lplsProgress;
	}

	public void setLplsProgress(String lplsProgress) {
		this.lplsProgress = lplsProgress;
	}

	public String getLplsLevelUpDay() {
		return lplsLevelUpDay;
	}

	public void setLplsLevelUpDay(String lplsLevelUpDay) {
		this.lplsLevelUpDay = lplsLevelUpDay;
	}

}
