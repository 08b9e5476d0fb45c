/*
 * A serializable bean with five strings: address, contact, code, name and state. Every field has a
 * setter, and every field except state has a getter.
 */
package ixrelia.jaankari.rto.data;

import java.io.Serializable;

public class RtoRecord implements Serializable {
	private String address;
	private String contact;
	private String code;
	private String name;
	private String state;

	public RtoRecord() {
	}

	public String getCode() {
		return code;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAddress() {
		return address;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContact() {
		return contact;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

}
