package com.neusoft.API.Widget.PIM;

/**
 * The parts of an RFC 2445 RRULE that the W3C recurrence types need: the frequency, the
 * BYDAY entries and whether a BYMONTHDAY is given.
 */
public class EventRecurrence {
	public static final int DAILY = 4;
	public static final int WEEKLY = 5;
	public static final int MONTHLY = 6;
	public static final int YEARLY = 7;

	// FREQ values in order, so SECONDLY is 1 and YEARLY is 7
	private static final String[] FREQS = { "SECONDLY", "MINUTELY", "HOURLY", "DAILY",
			"WEEKLY", "MONTHLY", "YEARLY" };

	private static final String[] WEEKDAYS = { "MO", "TU", "WE", "TH", "FR" };

	public int freq = 0; // 0 while no FREQ is known
	private String[] byday = new String[0]; // as written: "MO", "2TU", "-1FR"
	private boolean bymonthday = false;

	/** Reads "FREQ=..;BYDAY=..;..."; parts it does not know are skipped. */
	public void parse(String rrule) {
		freq = 0;
		byday = new String[0];
		bymonthday = false;
		if (rrule == null) {
			return;
		}
		for (String part : rrule.toUpperCase().split(";")) {
			int eq = part.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String name = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if ("FREQ".equals(name)) {
				for (int i = 0; i < FREQS.length; i++) {
					if (FREQS[i].equals(value)) {
						freq = i + 1;
					}
				}
			} else if ("BYDAY".equals(name) && value.length() > 0) {
				byday = value.split(",");
			} else if ("BYMONTHDAY".equals(name)) {
				bymonthday = true;
			}
		}
	}

	/** Weekly on exactly Monday to Friday. */
	public boolean repeatsOnEveryWeekDay() {
		if (freq != WEEKLY || byday.length != 5) {
			return false;
		}
		String days = "," + join(byday) + ",";
		for (String day : WEEKDAYS) {
			if (days.indexOf("," + day + ",") < 0) {
				return false;
			}
		}
		return true;
	}

	/** Monthly on one numbered weekday, such as the second Tuesday (BYDAY=2TU). */
	public boolean repeatsMonthlyOnDayCount() {
		return freq == MONTHLY && !bymonthday && byday.length == 1
				&& byday[0].length() > 2 && !Character.isLetter(byday[0].charAt(0));
	}

	private static String join(String[] days) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < days.length; i++) {
			sb.append(i == 0 ? "" : ",").append(days[i].trim());
		}
		return sb.toString();
	}
}
