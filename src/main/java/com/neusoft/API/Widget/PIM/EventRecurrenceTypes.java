package com.neusoft.API.Widget.PIM;

import java.util.Calendar;

/**
 * Maps the W3C recurrence types (NOT_REPEAT, DAILY, EVERY_WEEKDAY, WEEKLY_ON_DAY, MONTHLY_ON_DAY,
 * MONTHLY_ON_DAY_COUNT, YEARLY; any case) to the RRULE text of the calendar provider and back.
 */
public class EventRecurrenceTypes {
	public static final String NOT_REPEAT = "NOT_REPEAT";
	public static final String DAILY = "DAILY";
	public static final String EVERY_WEEKDAY = "EVERY_WEEKDAY";
	public static final String WEEKLY_ON_DAY = "WEEKLY_ON_DAY";
	public static final String MONTHLY_ON_DAY = "MONTHLY_ON_DAY";
	public static final String MONTHLY_ON_DAY_COUNT = "MONTHLY_ON_DAY_COUNT";
	public static final String YEARLY = "YEARLY";

	// indexed by Calendar.DAY_OF_WEEK - 1
	private static final String[] DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

	/**
	 * The RRULE for a type, taking the weekday and day of month from the start date;
	 * "" for NOT_REPEAT, null or an unknown type.
	 */
	public static String RecurrenceTypes2RFC2445(Calendar start, String type) {
		String day = DAYS[start.get(Calendar.DAY_OF_WEEK) - 1];
		if (DAILY.equalsIgnoreCase(type)) {
			return "FREQ=DAILY";
		} else if (EVERY_WEEKDAY.equalsIgnoreCase(type)) {
			return "FREQ=WEEKLY;BYDAY=MO,TU,WE,TH,FR";
		} else if (WEEKLY_ON_DAY.equalsIgnoreCase(type)) {
			return "FREQ=WEEKLY;BYDAY=" + day;
		} else if (MONTHLY_ON_DAY.equalsIgnoreCase(type)) {
			return "FREQ=MONTHLY;BYMONTHDAY=" + start.get(Calendar.DAY_OF_MONTH);
		} else if (MONTHLY_ON_DAY_COUNT.equalsIgnoreCase(type)) {
			return "FREQ=MONTHLY;BYDAY=" + start.get(Calendar.DAY_OF_WEEK_IN_MONTH) + day;
		} else if (YEARLY.equalsIgnoreCase(type)) {
			return "FREQ=YEARLY";
		}
		return "";
	}

	/**
	 * The text a stored RRULE of that type contains, for a LIKE '%...%' search ('%' may stand
	 * inside); "" for NOT_REPEAT, null or an unknown type.
	 */
	public static String RecurrenceTypes2RFC2445forSearch(String type) {
		if (DAILY.equalsIgnoreCase(type)) {
			return "FREQ=DAILY";
		} else if (EVERY_WEEKDAY.equalsIgnoreCase(type)) {
			return "FREQ=WEEKLY%BYDAY=MO,TU,WE,TH,FR";
		} else if (WEEKLY_ON_DAY.equalsIgnoreCase(type)) {
			return "FREQ=WEEKLY";
		} else if (MONTHLY_ON_DAY.equalsIgnoreCase(type)) {
			return "FREQ=MONTHLY%BYMONTHDAY=";
		} else if (MONTHLY_ON_DAY_COUNT.equalsIgnoreCase(type)) {
			return "FREQ=MONTHLY%BYDAY=";
		} else if (YEARLY.equalsIgnoreCase(type)) {
			return "FREQ=YEARLY";
		}
		return "";
	}

	/** The type of a stored RRULE; NOT_REPEAT for null, "" or a frequency with no type. */
	public static String RFC24452RecurrenceTypes(String rrule) {
		EventRecurrence recurrence = new EventRecurrence();
		recurrence.parse(rrule);
		switch (recurrence.freq) {
		case EventRecurrence.DAILY:
			return DAILY;
		case EventRecurrence.WEEKLY:
			return recurrence.repeatsOnEveryWeekDay() ? EVERY_WEEKDAY : WEEKLY_ON_DAY;
		case EventRecurrence.MONTHLY:
			return recurrence.repeatsMonthlyOnDayCount() ? MONTHLY_ON_DAY_COUNT : MONTHLY_ON_DAY;
		case EventRecurrence.YEARLY:
			return YEARLY;
		default:
			return NOT_REPEAT;
		}
	}
}
