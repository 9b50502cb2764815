/*
 * Holds one lesson as six String fields and is Serializable. A lesson is built with image, title,
 * overview and status, or with only lesContentIsNull, or empty; lesID is set only through
 * setLesID, since no constructor takes it.
 */
package com.gallevex.byd_school.entity;

import java.io.Serializable;

//课程
public class MyLesson implements Serializable{

  private  String lesID,lesImg,lesTitle,lesOverView,lesStatus,lesContentIsNull;


public MyLesson() {

}
//用于标记内容为空
  public MyLesson(String lesContentIsNull) {
	
	// Only this field is set, so the other five stay null.
	this.lesContentIsNull = lesContentIsNull;
}

/**
 * Arguments are stored as given; lesID and lesContentIsNull stay null.
 */
public MyLesson(String lesImg, String lesTitle, String lesOverView,String lesStatus) {

	this.lesImg = lesImg;
	this.lesTitle = lesTitle;
	this.lesOverView = lesOverView;
	this.lesStatus = lesStatus;
}

public String getLesContentIsNull() {
	return lesContentIsNull;
}


public String getLesID() {
	return lesID;
}
public void setLesID(String lesID) {
	this.lesID = lesID;
}
public void setLesContentIsNull(String lesContentIsNull) {
	this.lesContentIsNull = lesContentIsNull;
}

public String getLesStatus() {
	return lesStatus;
}
public void setLesStatus(String lesStatus) {
	this.lesStatus = lesStatus;
}


public String getLesImg() {
	return lesImg;
}
public void setLesImg(String lesImg) {
	this.lesImg = lesImg;
}
public String getLesTitle() {
	return lesTitle;
}
public void setLesTitle(String lesTitle) {
	this.lesTitle = lesTitle;
}
public String getLesOverView() {
	return lesOverView;
}
public void setLesOverView(String lesOverView) {
	this.lesOverView = lesOverView;
}



   
  
   
}
