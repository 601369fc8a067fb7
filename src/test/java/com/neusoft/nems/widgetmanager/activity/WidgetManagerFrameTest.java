package com.neusoft.nems.widgetmanager.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.neusoft.nems.widgetmanager.Host;
import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.WidgetManager;
import com.neusoft.nems.widgetmanager.common.util.BitmapUtil;
import com.neusoft.nems.widgetmanager.common.util.WebViewUtil;
import com.neusoft.nems.widgetmanager.common.view.WidgetManagerViewFlipper;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.service.UpdateWidgetService;
import com.neusoft.nems.widgetmanager.widget.WidgetActivity00;
import com.neusoft.neuapps.appsCenter.MoreActivity;

import standin.ServerStandIn;
import standin.WidgetUpdateServer;

/**
 * The widget desktop from its own launcher entry, after the program has started once. Every test
 * is a new process of the program on fresh data, so each installs the widgets it needs under its
 * own ids and counts from what it finds. The engine's check is due at each desktop's first sight:
 * the first test has the server offer a newer engine, then the program's own, which the rest find.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WidgetManagerFrameTest {
	/**
	 * Shared by all tests; started in servers() and stopped in stopServers().
	 */
	static ServerStandIn server;
	static WidgetUpdateServer updates;

	/**
	 * Every controller this test built, torn down after the test in reverse order.
	 */
	final List<ActivityController<? extends Activity>> opened = new ArrayList<ActivityController<? extends Activity>>();
	WidgetManagerFrame frame;
	ActivityController<WidgetManagerFrame> frameCtl;

	@BeforeClass public static void servers() throws Exception {
		server = new ServerStandIn(0);
		server.start();
		updates = new WidgetUpdateServer(0);
		System.setProperty("ceeps.server", server.baseUrl());
		System.setProperty("nems.update.server", updates.url());
	}

	@AfterClass public static void stopServers() {
		server.stop();
		updates.stop();
	}

	/**
	 * The program starts once in the process and reaches the apps center; the splash that
	 * finished goes away as on the device. The later tests find it started.
	 */
	@Before public void startProgram() throws Exception {
		Host.prepare();
		// External storage is mounted, and both data and card get 100000 blocks total, free and
		// available, so no install or start meets the low-storage case unless a test lowers it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		space(100000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		// Runs only when no WidgetManager instance is reported. It takes the program once through
		// the splash to the apps center.
		if (WidgetManager.Instance() == null) {
			Activity splash = Host.launch();
			Activity[] got = new Activity[1];
			// Activities started before the apps center are brought up and passed over until it
			// appears.
			assertTrue(Host.runUntil(() -> (got[0] = Host.follow()) instanceof MoreActivity, 8000));
			Host.run(3000);
			assertTrue(splash.isFinishing());
			// The splash has finished, and its pause, stop and destroy are delivered here through
			// the instrumentation.
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(splash);
			ShadowInstrumentation.getInstrumentation().callActivityOnStop(splash);
			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(splash);
		}
	}

	@After public void closeAll() {
		// Latest first, so a covering activity goes before the one beneath it. One that is already
		// gone throws, and that is ignored.
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
	}

	/**
	 * Total, free and available blocks alike for the data directory; test d sets 10 to reach the
	 * low-storage message.
	 */
	static void space(int blocks) {
		ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks, blocks, blocks);
	}

	<T extends Activity> ActivityController<T> open(Class<T> c, Intent intent) {
		// setup takes the activity through create, start and resume. It is then recorded for
		// teardown and in Host.started, and any service it asked for is started.
		ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
		opened.add(ctl);
		Host.started.add(ctl.get());
		Host.startServices();
		return ctl;
	}

	/** The desktop's own launcher entry. */
	void openFrame() throws Exception {
		frameCtl = open(WidgetManagerFrame.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(Host.app(), WidgetManagerFrame.class));
		frame = frameCtl.get();
		Host.run(500);
		// Half a second lets the desktop begin its first-sight checks, and then any busy dialog
		// they show is waited out.
		assertTrue(idle());
	}

	/** Waits while the desktop shows its busy dialog (its own update checks, downloads, installs). */
	static boolean idle() throws Exception {
		// True once the latest dialog is not a showing WidgetManagerProcessDialog; false if that
		// takes longer than 10 s.
		return Host.runUntil(() -> !(ShadowDialog.getLatestDialog() instanceof WidgetManagerProcessDialog
				&& ShadowDialog.getLatestDialog().isShowing()), 10000);
	}

	/** A widget package: the config, and the page and icon of a built-in widget. */
	static byte[] wgt(String id, String version, String updateHref) throws Exception {
		String config = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<widget xmlns=\"http://www.jil.org/ns/widgets\" id=\"" + id
				+ "\" version=\"" + version + "\"><name>" + id.substring(id.lastIndexOf('/') + 1) + "</name>"
				+ "<icon src=\"Icon.png\"/><content src=\"index.html\"/>"
				+ (updateHref == null ? "" : "<update href=\"" + updateHref.replace("&", "&amp;") + "\" period=\"0\"/>") + "</widget>";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out);
				ZipInputStream in = new ZipInputStream(new FileInputStream("src/main/assets/biwidgets/03_01_001_04_010104.wgt"))) {
			zip.putNextEntry(new ZipEntry("config.xml"));
			zip.write(config.getBytes("UTF-8"));
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				if (e.getName().equals("index.html") || e.getName().equals("Icon.png")) {
					zip.putNextEntry(new ZipEntry(e.getName()));
					// A ZipInputStream read ends at the current entry's end, so readAll returns
					// this entry alone.
					zip.write(readAll(in));
				}
			}
		}
		return out.toByteArray();
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Stops at -1, the end of stream; with an 8192-byte buffer a read never returns 0.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static File onCard(String name, byte[] data) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), name);
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(data);
		}
		return f;
	}

	/** Installs a package as the desktop's file manager has the service do it, before the desktop opens. */
	static void install(String id, String version, String updateHref) throws Exception {
		// Named by the id's hash in hex, so packages of different ids lie in different files on
		// the card.
		File f = onCard("w" + Integer.toHexString(id.hashCode()) + ".wgt", wgt(id, version, updateHref));
		// Earlier broadcasts are cleared so result() sees only this install's answer.
		shadowOf(Host.app()).clearBroadcastIntents();
		// Extras are passed as the service takes them, including the key commond. broadflag is the
		// action that result() waits for below.
		Host.app().startService(new Intent(Host.app(), UpdateWidgetService.class).putExtra("commond", "installFromFileManager")
				.putExtra("filepath", f.getPath()).putExtra("broadflag", "setup.installed"));
		assertTrue(Host.runUntil(() -> result("setup.installed") != null, 10000));
		// The install must report 12; -1 is what a missing extra gives.
		assertEquals(12, result("setup.installed").getIntExtra("result", -1));
	}

	static Intent result(String action) {
		// The first broadcast with that action wins, or null if none.
		for (Intent i : shadowOf(Host.app()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return i;
			}
		}
		return null;
	}

	static LinkedList<WidgetEntity> saved() {
		return DatabaseHelper.getInstance(null, null, null, -1).getWidgetEntitys("page");
	}

	static int indexOf(LinkedList<WidgetEntity> list, String id) {
		for (int i = 0; i < list.size(); i++) {
			// Matched by uuid; -1 when the widget isn't saved.
			if (id.equals(list.get(i).getStrUuid())) {
				return i;
			}
		}
		return -1;
	}

	WidgetManagerViewFlipper flipper() {
		return (WidgetManagerViewFlipper) frame.findViewById(R.id.details);
	}

	/** Whether one of the desktop's pages holds the widget. */
	boolean shown(String id) {
		// Reads every page's adapter, not only the page shown, so widgets on other pages count
		// too.
		for (int p = 0; p < flipper().getChildCount(); p++) {
			GridView grid = (GridView) flipper().getChildAt(p);
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				if (id.equals(((WidgetEntity) grid.getAdapter().getItem(i)).getStrUuid())) {
					return true;
				}
			}
		}
		return false;
	}

	/** The grid cell of a widget, after turning to its page. */
	View cell(String id) {
		int index = indexOf(saved(), id);
		// Saved order maps to pages: if a page held 12 cells, index 13 would be page 1, cell 1.
		int page = index / Page.NUMDATA;
		// Turns one page at a time in whichever direction is needed, until the target page is
		// displayed.
		while (flipper().getDisplayedChild() < page) {
			flipper().showNext();
		}
		while (flipper().getDisplayedChild() > page) {
			flipper().showPrevious();
		}
		// Lets the shown grid lay out its children before a cell is read from it.
		Host.run(500);
		GridView grid = (GridView) flipper().getCurrentView();
		return grid.getChildAt(index % Page.NUMDATA);
	}

	static MotionEvent touch(int action, long t, float x, float y) {
		// downTime 0, metaState 0, one pointer at x, y in the grid's coordinates.
		return MotionEvent.obtain(0, t, action, x, y, 0);
	}

	/** A finger's tap on a cell: the grid sees it down and up, then its item click. */
	void tap(View cell) {
		GridView grid = (GridView) cell.getParent();
		// The centre of the cell. getLeft and getTop are relative to the grid, which is where the
		// events are sent.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, x, y));
		// Up 50 ms after down, far short of the platform's long-press timeout, so it reads as a
		// tap.
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 50, x, y));
		Host.run(500);
	}

	void longPress(View cell) {
		GridView grid = (GridView) cell.getParent();
		// The grid's listener is called directly rather than holding a touch; the position is the
		// child index and the id is 0.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell, grid.indexOfChild(cell), 0);
		Host.run(200);
	}

	static AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Null unless the latest dialog is a showing AlertDialog, so a dismissed dialog or a busy
		// dialog reads as none.
		return (d instanceof AlertDialog && d.isShowing()) ? (AlertDialog) d : null;
	}

	/** The dialog's positive button pressed; the dialog hands the press on through the looper. */
	static void ok() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(200);
	}

	static String message(AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	String text(int id) {
		return frame.getString(id);
	}

	/** The context menu the long press started, brought up over the desktop. */
	ManagerMenuContext menu() {
		// The long press started the menu for a result with request code 1, and the desktop is
		// paused while the menu covers it.
		IntentForResult started = shadowOf(frame).getNextStartedActivityForResult();
		assertEquals(ManagerMenuContext.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);
		frameCtl.pause();
		return open(ManagerMenuContext.class, started.intent).get();
	}

	/** The menu item chosen; its result goes back to the desktop, which comes to the front again. */
	void choose(ManagerMenuContext menu, int item) {
		menu.findViewById(item).performClick();
		assertTrue(menu.isFinishing());
		// The menu's result code and intent are handed to the desktop, and then it resumes as it
		// would on return.
		shadowOf(frame).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		frameCtl.resume();
		Host.run(200);
	}

	// ---- the jobs

	@Test public void a_engineUpdateCheckOnFirstSightOffersTheNewerEngineAndHandsItToTheInstaller() throws Exception {
		// The server offers engine 9.0. After OK the program must start a VIEW intent for an
		// Android package, and the file it points at must hold exactly these bytes.
		byte[] apk = "engine package".getBytes("UTF-8");
		updates.addWidget("WidgetEngine", "9.0", "engine.apk", apk);
		openFrame();
		assertTrue(Host.runUntil(() -> updates.checks.contains("WidgetEngine") && dialog() != null, 10000));
		AlertDialog d = dialog();
		assertEquals(text(R.string.engine_update_dialog_body), message(d));
		ok();
		Intent[] view = new Intent[1];
		assertTrue(Host.runUntil(() -> (view[0] = shadowOf(Host.app()).getNextStartedActivity()) != null, 10000));
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		assertEquals("application/vnd.android.package-archive", view[0].getType());
		assertArrayEquals(apk, readAll(new FileInputStream(view[0].getData().getPath())));
		// From now on the server offers 1.0 for the engine, and that is what the later tests'
		// first-sight checks find.
		updates.addWidget("WidgetEngine", "1.0", "engine.apk", apk);
	}

	@Test public void b_gridShowsTheWidgetsInPagesWithPageSignsAndAFlingTurnsThePage() throws Exception {
		// The loop below installs up to NUMDATA + 1 widgets, so a small page size keeps it short.
		assertTrue("a page is one screen of cells", Page.NUMDATA < 100);
		// Tops the saved widgets up to NUMDATA + 1, one more than a page holds, so a second page
		// exists.
		for (int i = saved().size(); i <= Page.NUMDATA; i++) {
			install("http://example.org/grid/w" + i, "1.0", null);
		}
		openFrame();
		int widgets = saved().size();
		// Ceiling division: 13 widgets at 12 per page gives (13 + 11) / 12 = 2 pages.
		int pages = (widgets + Page.NUMDATA - 1) / Page.NUMDATA;
		LinearLayout signs = (LinearLayout) frame.findViewById(R.id.pagesignLayout);
		assertEquals(pages, flipper().getChildCount());
		assertEquals(pages, signs.getChildCount());
		assertEquals(Page.NUMDATA, ((GridView) flipper().getChildAt(0)).getAdapter().getCount());
		assertTrue(Host.texts(frame).contains(saved().get(0).getStrName()));
		assertEquals(0, flipper().getDisplayedChild());
		// Compared by identity: the first sign must hold the very bitmap that BitmapUtil returns
		// for the on state.
		assertSame(BitmapUtil.getBitmap(R.drawable.pagesign_on, true), ((BitmapDrawable) ((ImageView) signs.getChildAt(0)).getDrawable()).getBitmap());

		GridView grid = (GridView) flipper().getCurrentView();
		// A drag of 240 px to the left in 60 ms, from x 280 to 40.
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, 280, 100));
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 200, 100));
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 40, 100, 100));
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 60, 40, 100));
		Host.run(1000);
		assertEquals(1, flipper().getDisplayedChild());
		// After the fling the second sign is on and the first is off.
		assertSame(BitmapUtil.getBitmap(R.drawable.pagesign_on, true), ((BitmapDrawable) ((ImageView) signs.getChildAt(1)).getDrawable()).getBitmap());
		assertSame(BitmapUtil.getBitmap(R.drawable.pagesign_off, true), ((BitmapDrawable) ((ImageView) signs.getChildAt(0)).getDrawable()).getBitmap());
	}
	/** The widget the desktop started, as the activity it asked for. */
	static Intent startedWidget() {
		// Drains started activities until one targets WidgetActivity00; the ones skipped on the
		// way are not kept.
		for (Intent i; (i = shadowOf(Host.app()).getNextStartedActivity()) != null;) {
			// An intent with no component compares as null and is skipped.
			if (WidgetActivity00.class.getName().equals(i.getComponent() == null ? null : i.getComponent().getClassName())) {
				return i;
			}
		}
		return null;
	}

	@Test public void c_tapChecksForAnUpdateWhenDueThenStartsTheWidgetInWidgetActivity00() throws Exception {
		String id = "http://example.org/tap/w";
		// The server offers the same version that gets installed, so the check finds nothing
		// newer.
		updates.addWidget(id, "1.0", "tap.wgt", wgt(id, "1.0", null));
		install(id, "1.0", updates.updateUrl(id));
		openFrame();
		tap(cell(id));
		assertTrue(idle());
		assertTrue(updates.checks.contains(id));
		// Nothing starts until the newest-version dialog is confirmed.
		assertNull(startedWidget());
		assertEquals(text(R.string.local_is_newst_version), message(dialog()));
		ok();
		Intent start = startedWidget();
		assertNotNull(start);
		assertEquals(id, start.getStringExtra("WidgetUUID"));
		assertTrue(start.getBooleanExtra("LaunchMode", false));
		// The start carries the uuid, LaunchMode true and a positive content width.
		assertTrue(start.getIntExtra("WidgetManagerFrame.ContentView.Width", 0) > 0);
	}

	@Test public void d_aSecondWidgetFindsTheSlotFullAndLowStorageStopsAStart() throws Exception {
		install("http://example.org/full/a", "1.0", null);
		install("http://example.org/full/b", "1.0", null);
		openFrame();
		tap(cell("http://example.org/full/a"));
		assertEquals("http://example.org/full/a", startedWidget().getStringExtra("WidgetUUID"));
		tap(cell("http://example.org/full/b"));
		// With a first widget started, a second one is refused with the too-many message.
		assertEquals(text(R.string.launch_widget_toomuch), message(dialog()));
		assertNull(startedWidget());
		// The too-many dialog must close by itself within 2.5 s.
		Host.run(2500);
		assertNull(dialog());
		// Leaves only 10 blocks on the data directory, which makes even the first widget's start
		// fail for low storage.
		space(10);
		tap(cell("http://example.org/full/a"));
		assertEquals(text(R.string.lowmenory_message), message(dialog()));
		assertNull(startedWidget());
	}

	@Test public void e_sortFromTheMenuDragsAnIconToAnotherPlaceAndSavesIt() throws Exception {
		openFrame();
		// The first saved widget, which the drag below moves from cell 0 to cell 2.
		String first = saved().get(0).getStrUuid();
		longPress(cell(first));
		choose(menu(), R.id.menusort);
		GridView grid = (GridView) flipper().getCurrentView();
		View from = grid.getChildAt(0), to = grid.getChildAt(2);
		float x = to.getLeft() + to.getWidth() / 2f, y = to.getTop() + to.getHeight() / 2f;
		// Down 10 px inside cell 0, then move and up at cell 2's centre.
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, from.getLeft() + 10, from.getTop() + 10));
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, x, y));
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, x, y));
		Host.run(500);
		// The new position is saved, not just shown.
		assertEquals(2, indexOf(saved(), first));
	}

	@Test public void f_updateFromTheMenuChecksTheServerAndInstallsTheNewerVersion() throws Exception {
		String id = "http://example.org/update/w";
		install(id, "1.0", updates.updateUrl(id));
		// The offered 2.0 package keeps the same update URL as the installed 1.0.
		updates.addWidget(id, "2.0", "update.wgt", wgt(id, "2.0", updates.updateUrl(id)));
		openFrame();
		longPress(cell(id));
		ManagerMenuContext menu = menu();
		assertTrue(menu.findViewById(R.id.menuupdate).isEnabled());
		choose(menu, R.id.menuupdate);
		assertTrue(Host.runUntil(() -> dialog() != null, 10000));
		assertEquals(text(R.string.update_success_message), message(dialog()));
		// The saved record now carries the new version.
		assertEquals("2.0", saved().get(indexOf(saved(), id)).getStrVersion());
	}

	@Test public void g_uninstallFromTheMenuAsksThenRemovesTheWidget() throws Exception {
		String id = "http://example.org/uninstall/w";
		install(id, "1.0", null);
		openFrame();
		// The folder is read before uninstalling so its removal from disk can be checked.
		String folder = saved().get(indexOf(saved(), id)).getStrInstalledFolder();
		assertTrue(new File(folder).exists());
		assertTrue(shown(id));
		longPress(cell(id));
		ManagerMenuContext menu = menu();
		assertTrue(menu.findViewById(R.id.menuuninstall).isEnabled());
		choose(menu, R.id.menuuninstall);
		assertEquals(text(R.string.alert_dialog_uninstall_widget), message(dialog()));
		ok();
		// Completion shows as a toast whose text is the installed string.
		assertTrue(Host.runUntil(() -> text(R.string.installed).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(-1, indexOf(saved(), id));
		assertFalse(new File(folder).exists());
		assertFalse(shown(id));
	}

	@Test public void h_exitClosesTheMenuAndTheDesktopStaysAsItWas() throws Exception {
		openFrame();
		List<String> before = Host.texts(frame);
		longPress(cell(saved().get(0).getStrUuid()));
		ManagerMenuContext menu = menu();
		choose(menu, R.id.menuexit);
		// 0 is RESULT_CANCELED. With no dialog, no service start and identical texts, the desktop
		// must be unchanged.
		assertEquals(0, shadowOf(menu).getResultCode());
		assertNull(dialog());
		assertNull(shadowOf(Host.app()).peekNextStartedService());
		assertEquals(before, Host.texts(frame));
	}

	@Test public void i_installFromTheSdCardListsTheWgtFilesAndInstallsTheChosenOne() throws Exception {
		String id = "http://example.org/card/fox";
		File fox = onCard("fox.wgt", wgt(id, "1.0", null));
		// A file that is not .wgt must be left out of the list.
		onCard("notes.txt", "not a widget".getBytes("UTF-8"));
		openFrame();
		assertFalse(shown(id));
		assertTrue(shadowOf(frame).clickMenuItem(R.id.install));
		IntentForResult started = shadowOf(frame).getNextStartedActivityForResult();
		assertEquals(FileManager.class.getName(), started.intent.getComponent().getClassName());
		// Stopped, so that the restart, start and resume below give the desktop its lifecycle on
		// return.
		frameCtl.pause().stop();
		FileManager files = open(FileManager.class, started.intent).get();
		ListView list = files.getListView();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add((String) list.getAdapter().getItem(i));
		}
		assertTrue(names.contains("fox.wgt"));
		assertFalse(names.contains("notes.txt"));
		shadowOf(list).performItemClick(names.indexOf("fox.wgt"));
		// Waits both for the result dialog and for the card file to be gone.
		assertTrue(Host.runUntil(() -> dialog() != null && !fox.exists(), 10000));
		assertEquals(text(R.string.success_message), message(dialog()));
		assertTrue(indexOf(saved(), id) >= 0);
		files.onBackPressed();
		// The file manager's result is handed back to the desktop before it restarts, so the new
		// widget is shown on return.
		shadowOf(frame).receiveResult(started.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
		frameCtl.restart().start().resume();
		Host.run(500);
		assertTrue(shown(id));
	}

	@Test public void j_clearCacheAsksThenClearsTheWebViewCache() throws Exception {
		openFrame();
		assertTrue(shadowOf(frame).clickMenuItem(R.id.cache));
		assertEquals(text(R.string.alert_dialog_clearcache), message(dialog()));
		ok();
		// WebViewUtil holds its WebView in a private static field, which is read by reflection.
		java.lang.reflect.Field f = WebViewUtil.class.getDeclaredField("m_oWebView");
		f.setAccessible(true);
		assertTrue(shadowOf((android.webkit.WebView) f.get(null)).didClearCacheIncludeDiskFiles());
	}

	@Test public void k_aboutShowsTheAboutText() throws Exception {
		openFrame();
		assertTrue(shadowOf(frame).clickMenuItem(R.id.about));
		assertEquals(text(R.string.about_content), message(dialog()));
	}

	@Test public void l_aFlingOnTheTvScreenOnlyTurnsThePageAndATapStillStartsTheTappedWidget() throws Exception {
		for (int i = saved().size(); i <= Page.NUMDATA; i++) {
			install("http://example.org/grid/w" + i, "1.0", null);
		}
		// TV-sized qualifiers make each cell wider than 160 px, which the fling below needs.
		RuntimeEnvironment.setQualifiers("w1280dp-h720dp");
		openFrame();
		View first = cell(saved().get(0).getStrUuid());
		GridView grid = (GridView) first.getParent();
		// Starts 10 px inside the first cell's right edge and ends 150 px to the left, still
		// within that cell.
		float x = first.getRight() - 10, y = first.getTop() + first.getHeight() / 2f;
		assertTrue("the fling starts and ends in one cell", first.getWidth() > 160);
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0, x, y));
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, x - 80, y));
		grid.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 40, x - 150, y));
		Host.run(1000);
		assertEquals(1, flipper().getDisplayedChild());
		// A fling that starts and ends on one cell must not start that cell's widget.
		assertNull(startedWidget());
		// Waits, at most 3 s, until hasEnd holds before tapping on the new page.
		assertTrue(Host.runUntil(() -> flipper().hasEnd(), 3000));
		// Index NUMDATA is the first widget on the second page.
		String id = saved().get(Page.NUMDATA).getStrUuid();
		tap(cell(id));
		assertEquals(id, startedWidget().getStringExtra("WidgetUUID"));
	}

	@Test public void m_aClosedWidgetLeavesTheDesktopBackAndAnotherStarts() throws Exception {
		install("http://example.org/close/a", "1.0", null);
		install("http://example.org/close/b", "1.0", null);
		openFrame();
		tap(cell("http://example.org/close/a"));
		frameCtl.pause().stop();
		WidgetActivity00 w = open(WidgetActivity00.class, startedWidget()).get();
		// Back goes straight to onKeyDown, and the widget activity must finish.
		w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.run(500);
		assertTrue(w.isFinishing());
		frameCtl.restart().start().resume();
		Host.run(500);
		// Coming back to the desktop starts nothing by itself.
		assertNull(startedWidget());
		tap(cell("http://example.org/close/b"));
		assertEquals("http://example.org/close/b", startedWidget().getStringExtra("WidgetUUID"));
	}

	@Test public void n_theAppsCenterOpenedAfterTheDesktopListsItsWidgetsInBought() throws Exception {
		install("http://example.org/both/a", "1.0", null);
		openFrame();
		frameCtl.pause().stop();
		MoreActivity more = open(MoreActivity.class, new Intent(Host.app(), MoreActivity.class)).get();
		Host.run(500);
		// Lays the apps center out at 1280 x 720 before its Bought grid is read.
		Host.layout(more.getWindow());
		GridView bought = (GridView) more.getLocalActivityManager().getCurrentActivity().findViewById(R.id.grid);
		// Bought lists as many items as the desktop has saved widgets.
		assertEquals(saved().size(), bought.getAdapter().getCount());
	}

	@Test public void z_backAsksToExitAndOkEndsTheProgram() throws Exception {
		openFrame();
		frame.onBackPressed();
		assertEquals(text(R.string.alert_dialog_exit_frame_message), message(dialog()));
		ok();
		Host.run(1000);
		assertTrue(frame.isFinishing());
		// ShadowProcess must have recorded a kill of the program's own pid.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
