/*
 * Mutable bean for a course note with an ID, content and a time, all Strings that stay null until
 * their setters are called.
 */
package com.gallevex.byd_school.entity;

/**
 * 课程笔记
 */
public class Note {
	private String noteID, noteContent, noteTime;

	public String getNoteID() {
		return noteID;
	}

	public void setNoteID(String noteID) {
		this.noteID = noteID;
	}

	public String getNoteContent() {
		return noteContent;
	}

	public void setNoteContent(String noteContent) {
		this.noteContent = noteContent;
	}

	public String getNoteTime() {
		return noteTime;
	}

	public void setNoteTime(String noteTime) {
		this.noteTime = noteTime;
	}
}
