package com.neusoft.nems.widgetmanager.common.util;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** When a widget's update check falls due: one day, one week or one calendar month after the last. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUtilTest {
	static final long HOUR = 3600 * 1000L;

	static String ago(long ms) {
		return String.valueOf(System.currentTimeMillis() - ms);
	}

	@Test public void dueOneDayOrOneWeekAfterTheLastCheck() {
		assertFalse(UpdateUtil.checkUpdateTime("1", ago(23 * HOUR)));
		assertTrue(UpdateUtil.checkUpdateTime("1", ago(25 * HOUR)));
		assertFalse(UpdateUtil.checkUpdateTime("2", ago(6 * 24 * HOUR)));
		assertTrue(UpdateUtil.checkUpdateTime("2", ago(8 * 24 * HOUR)));
	}

	@Test public void monthPeriodIsOneCalendarMonth() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		c.add(Calendar.MINUTE, 1);
		assertFalse(UpdateUtil.checkUpdateTime("3", String.valueOf(c.getTimeInMillis())));
		c.add(Calendar.MINUTE, -2);
		assertTrue(UpdateUtil.checkUpdateTime("3", String.valueOf(c.getTimeInMillis())));
		// 31 January + one month is the end of February, not 30 or 31 days later
		c.set(2025, Calendar.JANUARY, 31, 10, 0, 0);
		long jan31 = c.getTimeInMillis();
		c.set(2025, Calendar.FEBRUARY, 28, 10, 0, 0);
		assertEquals(c.getTimeInMillis(), DateUtil.getTimeOfMonth(jan31));
	}

	@Test public void unknownPeriodOrBadTimeIsNeverDue() {
		assertFalse(UpdateUtil.checkUpdateTime("4", "0"));
		assertFalse(UpdateUtil.checkUpdateTime("1", "yesterday"));
	}
}
