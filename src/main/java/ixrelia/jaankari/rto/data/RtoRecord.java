package ixrelia.jaankari.rto.data;

import java.io.Serializable;

/**
 * Plain holder of five string fields, serializable so it can travel in an Intent or Bundle.
 */
public class RtoRecord implements Serializable {
	private String title;
	private String owner;
	private String number;
	private String date;
	private String status;

	/**
	 * The no-argument constructor leaves every field null until its setter is called.
	 */
	public RtoRecord() {
	}

	public String getNumber() {
		return number;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getTitle() {
		return title;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOwner() {
		return owner;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

}
