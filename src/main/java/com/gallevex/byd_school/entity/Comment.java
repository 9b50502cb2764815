/*
 * Holds one comment as five String fields, filled either by the full constructor or by the
 * no-argument constructor followed by setters; implementing Serializable lets a whole instance be
 * passed between components.
 */
package com.gallevex.byd_school.entity;

import java.io.Serializable;

/** 课程端的评论的实体类  */
public class Comment implements Serializable {
	/**
	 * comSupNum keeps its value as text like the other fields, so a caller that needs a number has
	 * to parse it.
	 */
	private String comID, comTime, comContent, comCreater, comSupNum;

	public Comment() {
		super();
	}

	/**
	 * Arguments are stored in the order given with no checks, so null or empty strings pass
	 * through unchanged.
	 */
	public Comment(String comID, String comTime, String comContent,String comCreater,
			String comSupNum) {
		super();
		this.comID = comID;
		this.comTime = comTime;
		this.comContent = comContent;
		this.comCreater = comCreater;
		this.comSupNum = comSupNum;
	}

	public String getComID() {
		return comID;
	}

	public void setComID(String comID) {
		this.comID = comID;
	}

	public String getComTime() {
		return comTime;
	}

	public void setComTime(String comTime) {
		this.comTime = comTime;
	}

	public String getComContent() {
		return comContent;
	}

	public void setComContent(String comContent) {
		this.comContent = comContent;
	}

	public String getComCreater() {
		return comCreater;
	}

	public void setComCreater(String comCreater) {
		this.comCreater = comCreater;
	}

	public String getComSupNum() {
		return comSupNum;
	}

	public void setComSupNum(String comSupNum) {
		this.comSupNum = comSupNum;
	}
	
	
}
