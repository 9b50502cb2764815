/*
 * Holds one entry with id, name, point and status as Strings. Only the implicit no-argument
 * constructor exists, so each field stays null until its setter is called, and the class is
 * Serializable.
 */
package com.gallevex.byd_school.entity;

import java.io.Serializable;

public class TestOrAsk implements Serializable {
	private String taID, taName, taPoint, taStatus;

	public String getTaID() {
		return taID;
	}

	public void setTaID(String taID) {
		this.taID = taID;
	}

	public String getTaName() {
		return taName;
	}

	public void setTaName(String taName) {
		this.taName = taName;
	}

	public String getTaPoint() {
		return taPoint;
	}

	public void setTaPoint(String taPoint) {
		this.taPoint = taPoint;
	}

	public String getTaStatus() {
		return taStatus;
	}

	public void setTaStatus(String taStatus) {
		this.taStatus = taStatus;
	}

}
