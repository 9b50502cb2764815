/*
 * Immutable study note whose ID, title, content and time are fixed at construction.
 */
package com.gallevex.byd_school.entity;

import java.io.Serializable;

/**
 * 我的学习笔记: id, 标题, 内容, 时间
 */
public class StudyNote implements Serializable {
	/**
	 * Because the class is Serializable, a whole note can be put in an Intent extra or a Bundle;
	 * all four fields are Strings, which are serializable too.
	 */
	private String noteId, noteTitle, noteContent, noteTime;

	public StudyNote(String noteId, String noteTitle, String noteContent, String noteTime) {
		this.noteId = noteId;
		this.noteTitle = noteTitle;
		this.noteContent = noteContent;
		this.noteTime = noteTime;
	}

	public String getNoteId() {
		return noteId;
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
