/*
 * Holds one study record as six String fields, built through the full constructor or through the
 * empty one followed by setters. It is Serializable so it can be passed along whole, and nothing
 * is parsed or checked.
 */
package com.gallevex.byd_school.entity;

import java.io.Serializable;

public class StudyData implements Serializable {
	/**
	 * sdTotalTime and sdScanTime keep time values as text, so comparing or summing them means
	 * parsing first.
	 */
	private String sdID, sdType, sdName, sdAddress, sdTotalTime, sdScanTime;

	public StudyData() {
		super();

	}

	/**
	 * Arguments map to fields in the same order they are declared.
	 */
	public StudyData(String sdID, String sdType, String sdName,
			String sdAddress, String sdTotalTime, String sdScanTime) {
		super();
		this.sdID = sdID;
		this.sdType = sdType;
		this.sdName = sdName;
		this.sdAddress = sdAddress;
		this.sdTotalTime = sdTotalTime;
		this.sdScanTime = sdScanTime;
	}

	public String getSdAddress() {
		return sdAddress;
	}

	public void setSdAddress(String sdAddress) {
		this.sdAddress = sdAddress;
	}

	public String getSdID() {
		return sdID;
	}

	public void setSdID(String sdID) {
		this.sdID = sdID;
	}

	public String getSdType() {
		return sdType;
	}

	public void setSdType(String sdType) {
		this.sdType = sdType;
	}

	public String getSdName() {
		return sdName;
	}

	public void setSdName(String sdName) {
		this.sdName = sdName;
	}

	public String getSdTotalTime() {
		return sdTotalTime;
	}

	public void setSdTotalTime(String sdTotalTime) {
		this.sdTotalTime = sdTotalTime;
	}

	public String getSdScanTime() {
		return sdScanTime;
	}

	public void setSdScanTime(String sdScanTime) {
		this.sdScanTime = sdScanTime;
	}

}
