package com.gallevex.byd_school.entity;

import java.io.Serializable;

/**
 * 我的学习笔记: 标题, 内容, 时间
 */
public class StudyNote implements Serializable {
	private String noteTitle, noteContent, noteTime;

	public StudyNote(String noteTitle, String noteContent, String noteTime) {
		this.noteTitle = noteTitle;
		this.noteContent = noteContent;
		this.noteTime = noteTime;
	}

	public String getNoteTitle() {
		return noteTitle;
	}

	public String getNoteContent() {
		return noteContent;
	}

	public String getNoteTime() {
		return noteTime;
	}
}
