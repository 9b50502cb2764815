/*
 * Holds one entry of the user's own data as nine String fields with getters and setters, and is
 * Serializable. Three constructors fill different subsets: image and title, id plus image and
 * title, or only mdContentIsNull. Every field a constructor leaves out stays null until a setter
 * sets it.
 */
package com.gallevex.byd_school.entity;

import java.io.Serializable;

public class MyData implements Serializable {

	/**
	 * mdTotal and mdJinDu are stored as text, so any arithmetic on them needs parsing by the
	 * caller.
	 */
	private String mdID,mdImg,mdTitle,mdContentIsNull,mdName,mdType,mdAddress,mdTotal,mdJinDu;

	public MyData() {
		super();
	}

	public String getMdType() {
		return mdType;
	}

	public void setMdType(String mdType) {
		this.mdType = mdType;
	}

	public String getMdName() {
		return mdName;
	}

	public void setMdName(String mdName) {
		this.mdName = mdName;
	}

	public String getMdAddress() {
		return mdAddress;
	}

	public void setMdAddress(String mdAddress) {
		this.mdAddress = mdAddress;
	}

	public String getMdTotal() {
		return mdTotal;
	}

	public void setMdTotal(String mdTotal) {
		this.mdTotal = mdTotal;
	}

	public String getMdJinDu() {
		return mdJinDu;
	}

	public void setMdJinDu(String mdJinDu) {
		this.mdJinDu = mdJinDu;
	}

	public MyData(String mdImg, String mdTitle) {
		super();
		this.mdImg = mdImg;
		this.mdTitle = mdTitle;
	}
	public MyData(String mdID, String mdImg, String mdTitle) {
		super();
		this.mdID = mdID;
		this.mdImg = mdImg;
		this.mdTitle = mdTitle;
	}

	//用于标记内容为空
	public MyData(String mdContentIsNull) {
		super();
		// Only this field is set, so an instance built here has a null id, image and title.
		this.mdContentIsNull = mdContentIsNull;
	}

	public String getMdID() {
		return mdID;
	}

	public void setMdID(String mdID) {
		this.mdID = mdID;
	}

	public String getMdImg() {
		return mdImg;
	}

	public void setMdImg(String mdImg) {
		this.mdImg = mdImg;
	}

	public String getMdTitle() {
		return mdTitle;
	}

	public void setMdTitle(String mdTitle) {
		this.mdTitle = mdTitle;
	}

	public String getMdContentIsNull() {
		return mdContentIsNull;
	}

	public void setMdContentIsNull(String mdContentIsNull) {
		this.mdContentIsNull = mdContentIsNull;
	}

	
	
}
