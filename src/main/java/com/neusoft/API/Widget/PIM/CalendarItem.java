package com.neusoft.API.Widget.PIM;

import android.content.Context;

import java.util.Date;

/**
 * One calendar event as PimJS reads and fills it. The id, name and notes start as "" and the
 * dates as new Date(0), which PimJS takes as "not set"; alarmed stays unset ("") until
 * setAlarmed is called, so a search by example can leave it out.
 */
public class CalendarItem {
	private Context _context = null;

	String calendarItemId = "";
	private String eventName = "";
	private String eventNotes = "";
	private String eventRecurrence = null; // a W3C recurrence type name
	private Date eventStartTime = new Date(0);
	private Date eventEndTime = new Date(0);
	private Date alarmDate = new Date(0);
	private Boolean alarmed = null;

	public CalendarItem() {
	}

	public CalendarItem(Context context) {
		_context = context;
	}

	public String getCalendarItemId() {
		return calendarItemId;
	}

	public void setCalendarItemId(String calendarItemId) {
		this.calendarItemId = calendarItemId;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getEventNotes() {
		return eventNotes;
	}

	public void setEventNotes(String eventNotes) {
		this.eventNotes = eventNotes;
	}

	public String getEventRecurrence() {
		return eventRecurrence;
	}

	public void setEventRecurrence(String eventRecurrence) {
		this.eventRecurrence = eventRecurrence;
	}

	public Date getEventStartTime() {
		return eventStartTime;
	}

	public void setEventStartTime(long millis) {
		eventStartTime = new Date(millis);
	}

	public Date getEventEndTime() {
		return eventEndTime;
	}

	public void setEventEndTime(long millis) {
		eventEndTime = new Date(millis);
	}

	public Date getAlarmDate() {
		return alarmDate;
	}

	public void setAlarmDate(long millis) {
		alarmDate = new Date(millis);
	}

	/** "true" or "false", or "" while unset. */
	public String getAlarmed() {
		return alarmed == null ? "" : alarmed.toString();
	}

	public boolean getAlarmedb() {
		return alarmed != null && alarmed.booleanValue();
	}

	public void setAlarmed(boolean alarmed) {
		this.alarmed = Boolean.valueOf(alarmed);
	}
}
