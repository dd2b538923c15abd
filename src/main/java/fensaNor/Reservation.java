/*
 * Holds one booking of a room: its start and end times, room id, beneficiary, creator and a Type
 * category. The code map turns a one-letter type code into a Type. Resource name, location and
 * minutes used are filled in later through setters.
 */
package fensaNor;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

public class Reservation {
	public static enum Type {user, staff, info, other};
	/**
	 * Maps the codes E, F and G to user, staff and info; any other code falls back to Type.other
	 * through setTypeFromCode.
	 */
	public static Map<String, Type> code;
	static {
		code = new HashMap<String, Type>();
		code.put("E", Type.user);
		code.put("F", Type.staff);
		code.put("G", Type.info);
	}

	private Timestamp startTime;
	private Timestamp endTime;
	private String resourceName;
	private String userName;
	private Type type;
	private String madeBy;
	private int timeUsed;
	private int roomId;
	private String location;

	/**
	 * The creator defaults to the beneficiary and the type to other until the setters change them.
	 * Location stays null and timeUsed stays 0 unless they are set.
	 */
	public Reservation(Timestamp startTime, Timestamp endTime, int roomId, String userName) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.resourceName = "";
		this.roomId = roomId;
		this.userName = userName;
		this.type = Type.other;
		this.madeBy = userName;
	}
	
	public Timestamp getEndTime() {
		return endTime;
	}
	public String getResourceName() {
		return resourceName;
	}
	public Timestamp getStartTime() {
		return startTime;
	}
	public String getUserName() {
		return userName;
	}
	
	public void setType(Type type) {
		this.type = type;
	}
	
	public Type getType() {
		return type;
	}
	
	/**
	 * The code is uppercased before lookup, so "e" and "E" both give user. A null code throws
	 * NullPointerException, and an unknown letter gives Type.other.
	 */
	public void setTypeFromCode(String codeLetter) {
		String typeCode = codeLetter.toUpperCase();
		Type type = code.get(typeCode);
		if (type == null) {
			type = Type.other;
		}
		setType(type);
	}

	public void setMadeBy(String madeBy) {
		this.madeBy = madeBy;
	}

	public String getMadeBy() {
		return madeBy;
	}

	public boolean isInfo() {
		return getType().equals(Type.info);
	}

	public boolean isStaff() {
		return getType().equals(Type.staff);
	}

	public boolean isUser() {
		return getType().equals(Type.user);
	}

	public void beUser() {
		setType(Type.user);
	}
	
	public void beStaff() {
		setType(Type.staff);
	}
	public void beInfo() {
		setType(Type.info);
	}

	/**
	 * Turns the millisecond difference into whole minutes, cutting off toward zero; a 90-second
	 * booking gives 1. If the end comes before the start, the result is negative.
	 */
	public int duration() {
		long delta = getEndTime().getTime() - getStartTime().getTime();
		int result = (int)(delta / (1000.0 * 60.0));
		return result;
	}

	public void setTimeUsed(int minutesUsed) {
		timeUsed = minutesUsed;
	}
	public int getTimeUsed () { 
		return timeUsed;		
	}

	public int getRoomId() {
		return roomId;
	}
	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getLocation() {
		return location;
	}
}
