package com.ibm.cics.zos.comm;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A named set of attributes that a connection answers with.
 */
public class ZOSConnectionResponse {

	private final Map<String, Object> attributes = new HashMap<String, Object>();

	public void addAttribute(String aName, Object aValue) {
		attributes.put(aName, aValue);
	}

	/**
	 * The attribute as it was stored, or null when absent.
	 */
	public Object getRawAttribute(String aName) {
		return attributes.get(aName);
	}

	/**
	 * The attribute as text, or null when absent.
	 */
	public String getAttribute(String aName) {
		Object value = attributes.get(aName);
		return value == null ? null : value.toString();
	}

	/**
	 * The attribute as a number, or null when absent.
	 */
	public Integer getIntegerAttribute(String aName) {
		Object value = attributes.get(aName);
		if (value == null || value instanceof Integer) {
			return (Integer) value;
		}
		return Integer.valueOf(value.toString().trim());
	}

	/**
	 * The attribute as a date, from a stored Date or Calendar, or null when absent.
	 */
	public Date getDateAttribute(String aName) {
		Object value = attributes.get(aName);
		if (value instanceof Calendar) {
			return ((Calendar) value).getTime();
		}
		return (Date) value;
	}

	/**
	 * The attribute as a calendar, from a stored Calendar or Date, or null when absent.
	 */
	public Calendar getCalendarValue(String aName) {
		Object value = attributes.get(aName);
		if (value instanceof Date) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime((Date) value);
			return calendar;
		}
		return (Calendar) value;
	}

	/**
	 * True for a stored Boolean true or the text "true"; false when absent.
	 */
	public boolean getBooleanValue(String aName) {
		Object value = attributes.get(aName);
		return value != null && Boolean.parseBoolean(value.toString());
	}

	public String toString() {
		return getClass().getSimpleName() + attributes;
	}
}
