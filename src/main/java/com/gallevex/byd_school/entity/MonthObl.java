/*
 * Models a month group for a grouped list. One instance named by its month acts as the group and
 * collects child MonthObl items through addItem, while each child carries the image, title,
 * overview, status and ids of one entry. getItemCount and getItemMo together let a flat list treat
 * the group as one extra row ahead of its children, which are kept in the order they were added.
 */
package com.gallevex.byd_school.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MonthObl implements Serializable{
	
	private String moID, moAttendId;
	private String moImg, moTitle, moOverView,moStatus;
	 /**
	  * Created for each instance, so addItem never meets a null list; duplicates are kept as
	  * separate rows.
	  */
	 private List<MonthObl> mCategoryItem = new ArrayList<MonthObl>();//该月份下的子项
	 private String moBelongMonth;//所属月份
	private String moMonth;//月份（分组名）
	 private String moYear;
	
	public MonthObl() {
		super();
	}
	

	public MonthObl(String moMonth) {
		this.moMonth = moMonth;
	}

	

	public MonthObl(String moMonth, String moImg, String moTitle,
			String moOverView, String moStatus) {
		super();
		this.moMonth = moMonth;
		this.moImg = moImg;
		this.moTitle = moTitle;
		this.moOverView = moOverView;
		this.moStatus = moStatus;
	}
	
	public String  getmCategoryName() {
		return moMonth;
		}
	public void addItem(MonthObl moItem){
		mCategoryItem.add(moItem);
	}
	
	
	/**
	 * A flat position p above 0 reads child p-1, since the row before the children stands for the
	 * group; position 0 also reads child 0. With three children, positions 1, 2 and 3 give
	 * children 0, 1 and 2, and any position on an empty group throws IndexOutOfBoundsException.
	 */
	public MonthObl getItemMo(int pPosition){
		if(pPosition == 0)
	    {
	    	return mCategoryItem.get(pPosition);
	    }else {
			return mCategoryItem.get(pPosition -1);
		}
	}

	/**
	 * An empty group still reports 1, for its own row; three children give 4.
	 */
	public int getItemCount() {

		return mCategoryItem.size() + 1;//本身的个数	+子item的个数 就是总的个数
	}


	
	
	public String getMoAttendId() {
		return moAttendId;
	}


	public void setMoAttendId(String moAttendId) {
		this.moAttendId = moAttendId;
	}


	public String getMoID() {
		return moID;
	}


	public void setMoID(String moID) {
		this.moID = moID;
	}

	public String getMoMonth() {
		return moMonth;
	}


	public void setMoMonth(String moMonth) {
		this.moMonth = moMonth;
	}
	
	public String getMoImg() {
		return moImg;
	}
	public void setMoImg(String moImg) {
		this.moImg = moImg;
	}
	public String getMoTitle() {
		return moTitle;
	}

	public String getMoYear() {
		return moYear;
	}


	public void setMoYear(String moYear) {
		this.moYear = moYear;
	}


	public void setMoTitle(String moTitle) {
		this.moTitle = moTitle;
	}
	public String getMoOverView() {
		return moOverView;
	}
	public void setMoOverView(String moOverView) {
		this.moOverView = moOverView;
	}
	public String getMoStatus() {
		return moStatus;
	}
	public void setMoStatus(String moStatus) {
		this.moStatus = moStatus;
	}


	public void setMoBelongMonth(String moBelongMonth) {
		this.moBelongMonth = moBelongMonth;
	}
	public String getMoBelongMonth() {
		return moBelongMonth;
	}
	
	
	@Override
	public String toString() {
		return "MonthObl [moID=" + moID + ", moAttendId=" + moAttendId
				+ ", moImg=" + moImg + ", moTitle=" + moTitle + ", moOverView="
				+ moOverView + ", moStatus=" + moStatus + ", moBelongMonth="
				+ moBelongMonth + ", moMonth=" + moMonth + ", mCategoryItem="
				+ mCategoryItem + "]";
	}


	



	
}
