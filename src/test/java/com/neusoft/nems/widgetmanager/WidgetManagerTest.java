/*
 * Each test begins with Host.prepare, launches the WidgetManager entry, follows the activities it
 * starts, and then checks the files, the databases, dialogs and timing. The later-run and lock
 * tests first complete a first run and then call Host.newProcess. That clears static state while
 * files and databases stay, the way a restart would.
 */
package com.neusoft.nems.widgetmanager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.LinkedList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuapps.appsCenter.MoreActivity;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;

/** The launcher's start: first run, later run, the lock, and boot. */
@RunWith(RobolectricTestRunner.class)
public class WidgetManagerTest {
	/**
	 * Written from inside the lambda in follow, since a lambda can't assign a local variable; it
	 * holds the activity last brought up.
	 */
	Activity next;

	@Before public void setUp() throws Exception {
		Host.prepare();
	}

	/** Each start on the device is a new process: the program's static state begins empty. */


	/** Runs until the program starts an activity (at most ms) and brings it up. */
	Activity follow(long ms) throws Exception {
		next = null;
		// Host.follow takes the next started intent off the queue. When the time runs out this
		// returns null, so the callers' instanceof checks fail instead of throwing.
		Host.runUntil(() -> (next = Host.follow()) != null, ms);
		return next;
	}

	File files() {
		return Host.app().getFilesDir();
	}

	@Test public void firstRunSeedsBothDatabasesAndOpensTheAppsCenter() throws Exception {
		Host.launch();
		assertTrue(follow(8000) instanceof MoreActivity);

		for (String d : new String[] {"config", "installed", "tmp"}) {
			assertTrue(d, new File(files(), d).isDirectory());
		}
		assertTrue(new File(files(), "config/InstalledWidgetList.xls").isFile());
		LinkedList<WidgetEntity> rows = DatabaseHelper.getInstance(null, null, null, -1).getWidgetEntitys("page");
		assertEquals(3, rows.size());
		WidgetEntity w = rows.getLast();
		assertEquals("小兔乖乖", w.getStrName());
		assertEquals("内置应用", w.getPackageYM());
		// the workbook's paths lie where the installer unzips the built-in widgets
		assertEquals(files() + "/installed/03_01_001_04_010104/", w.getStrInstalledFolder());
		assertEquals(files() + "/installed/03_01_001_04_010104/sounds/sound_StoryName.mp3", w.getStrAudio());

		SQLiteDatabase db = SQLiteDatabase.openDatabase(Host.app().getDatabasePath("db_appsmanager").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		// A comparison in SQLite evaluates to 0 or 1, so the third sum counts totalCount only for
		// rows of age 4 and month 5. The expected result is 36 rows with a total of 3, of which 1
		// falls in that age and month.
		try (Cursor c = db.rawQuery("select count(*), sum(totalCount), sum(totalCount * (strAge = '4' and strMonth = '5'))"
				+ " from barrierData", null)) {
			c.moveToFirst();
			assertEquals(36, c.getInt(0));
			assertEquals(3, c.getInt(1));
			assertEquals(1, c.getInt(2));
		} finally {
			db.close();
		}
	}

	@Test public void laterRunGoesOnWhenTheLoopingAudioSeeksBack() throws Exception {
		Host.launch();
		assertTrue(follow(8000) instanceof MoreActivity);
		// Only static state is cleared; the first run's files and databases remain for the next
		// launch.
		Host.newProcess();

		long start = SystemClock.uptimeMillis();
		Host.launch();
		// peek leaves the intent queued, so the follow below still receives it.
		assertTrue(Host.runUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 8000));
		// the sound lasts 1 s: the completed seek of its first loop opens the apps center
		long took = SystemClock.uptimeMillis() - start;
		// Uptime moves only as Host.run idles the looper, so this measures simulated milliseconds,
		// from 1000 up to but not including 1300.
		assertTrue(String.valueOf(took), took >= 1000 && took < 1300);
		assertTrue(Host.follow() instanceof MoreActivity);
	}

	@Test public void lockedManagerShowsTheLockDialogAndFinishes() throws Exception {
		Host.launch();
		assertTrue(follow(8000) instanceof MoreActivity);
		// The lock keyword is stored before the simulated restart, so the next launch finds the
		// manager locked.
		DatabaseHelper.getInstance(null, null, null, -1).saveLockKeyWord(Constants.MANAGER_LOCK.toString());
		Host.newProcess();

		WidgetManager splash = Host.launch();
		AlertDialog lock = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(Host.app().getString(R.string.lock_manager_title), shadowOf(lock).getTitle().toString());
		// Three seconds with the lock dialog open must start no activity.
		Host.run(3000);
		assertNull(Host.follow());

		lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(100);
		assertTrue(splash.isFinishing());
		assertNull(Host.follow());
	}

	@Test public void bootCompletedStartsTheLauncher() throws Exception {
		// Broadcast before any launch, so the activity followed below can come only from the boot
		// handling.
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Host.run(100);
		assertTrue(Host.follow() instanceof WidgetManager);
		// lets the first run it began finish before the next test
		assertTrue(follow(8000) instanceof MoreActivity);
	}
}
