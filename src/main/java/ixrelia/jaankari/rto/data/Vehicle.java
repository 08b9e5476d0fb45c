/*
 * Holds one saved vehicle row for VehicleDatabase. getAllVehicles fills it through the setters,
 * and insertVehicle reads it through the getters. The id comes only from the table; the
 * ten-argument constructor leaves it 0. Most fields are public and also have getters and setters,
 * while regNo is private and reachable only through its accessors.
 */
package ixrelia.jaankari.rto.data;

public class Vehicle {
	/**
	 * Stays 0 until it is set from a table row; insertVehicle does not write it, so SQLite assigns
	 * the stored id.
	 */
	public int id;
	public String ownerName;
	public String regDate;
	public String model;
	public String vhType;
	public String vhClass;
	/**
	 * Maps to the unique regno column, so a second insert with the same value is rejected.
	 */
	private String regNo;
	public String regAuthority;
	public String age;
	public String engineNo;
	public String chassisNo;
	
	public Vehicle(){}
	
	/**
	 * The argument order (regDate before model) differs from the table's column order (vhmodel
	 * before regvhdate), so positional calls must follow this signature.
	 */
	public Vehicle(String regNo, String ownerName, String regDate,
			String model, String vhType, String vhClass, String regAuthority,
			String age, String engineNo, String chassisNo) {
		super();
		this.regNo = regNo;
		this.ownerName = ownerName;
		this.regDate = regDate;
		this.model = model;
		this.vhType = vhType;
		this.vhClass = vhClass;
		this.regAuthority = regAuthority;
		this.age = age;
		this.engineNo = engineNo;
		this.chassisNo = chassisNo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}
	public String getOwnerName() {
		return ownerName;
	}
	public void setRegNo(String regNo) {
		this.regNo = regNo;
	}
	public String getRegNo() {
		return regNo;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getModel() {
		return model;
	}
	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}
	public String getRegDate() {
		return regDate;
	}
	public void setVhType(String vhType) {
		this.vhType = vhType;
	}
	public String getVhType() {
		return vhType;
	}
	public void setVhClass(String vhClass) {
		this.vhClass = vhClass;
	}
	public String getVhClass() {
		return vhClass;
	}
	public void setRegAuthority(String regAuthority) {
		this.regAuthority = regAuthority;
	}
	public String getRegAuthority() {
		return regAuthority;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getAge() {
		return age;
	}
	public void setEngineNo(String engineNo) {
		this.engineNo = engineNo;
	}
	public String getEngineNo() {
		return engineNo;
	}
	public void setChassisNo(String chassisNo) {
		this.chassisNo = chassisNo;
	}
	public String getChassisNo() {
		return chassisNo;
	}

}
