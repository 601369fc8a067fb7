/*
 * Tests UpdateWidgetService by starting it under Robolectric with the same extras each caller
 * puts, then reading the first broadcast sent on the action that caller named. setUp builds the
 * shared state every test relies on: the database, the HTTP client, installed and temp folders in
 * SystemEnvironmentHolder, a widget container list loaded from the database's "page" rows, ample
 * storage, and a local update server. Packages are zipped in memory and written under the sd
 * folder. Each test checks the result code, then the files, database rows and container list left
 * behind.
 */
package com.neusoft.nems.widgetmanager.service;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import com.neusoft.nems.widgetmanager.Host;
import com.neusoft.nems.widgetmanager.common.parcelable.ApplicationParcelable;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.HttpClientUtil;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.nems.widgetmanager.update.entity.EngineUpdateEntity;

import standin.WidgetUpdateServer;

/**
 * UpdateWidgetService started as its callers start it (the apps center's installer, the file
 * manager and the desktop), answered by the broadcast on the action the caller names.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateWidgetServiceTest {
	static final String JIL = "http://www.jil.org/ns/widgets", W3C = "http://www.w3.org/ns/widgets";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	Application app;
	DatabaseHelper db;
	/**
	 * installed becomes the system installed path, so widget folders appear under it; sd only
	 * holds package files handed to the service.
	 */
	File installed, sd;
	WidgetUpdateServer server;

	@Before public void setUp() throws Exception {
		Host.prepare();
		app = Host.app();
		// as WidgetManager prepares the process before anything starts the service
		db = DatabaseHelper.getInstance(app, "widgetManager", null, 2);
		HttpClientUtil.initalize(app);
		installed = tmp.newFolder("installed");
		sd = tmp.newFolder("sd");
		SystemEnvironmentHolder env = SystemEnvironmentHolder.getInstance();
		// The trailing slash matters: test 262 expects the stored folder to be this path followed
		// directly by "bear/".
		env.setStrSystemInstalledPath(installed.getPath() + "/");
		env.setStrSystemTmpPath(tmp.newFolder("tmp").getPath() + "/");
		WidgetContainerStruct container = new WidgetContainerStruct();
		// The container starts from the database's "page" widgets; indexOf searches this list, and
		// the uninstall test passes an index into it.
		container.setWidgetEntitys(db.getWidgetEntitys("page"));
		env.setWidgetContainerStruct(container);
		// Large block counts let the space check pass; the 205 test re-registers 100 total and 0
		// free blocks to make it fail.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		// Port 0 lets the system pick a free port, so every URL is taken from server.url() or
		// server.updateUrl(); tearDown stops the server after each test.
		server = new WidgetUpdateServer(0);
	}

	@After public void tearDown() {
		server.stop();
	}

	/** A .wgt holding config.xml (namespace ns), index.html and icon.png. */
	static byte[] wgt(String ns, String id, String version, String name, String update) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("config.xml"));
			// The update argument is placed just before the closing widget tag, so an empty string
			// gives a config with no update element.
			z.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><widget xmlns=\"" + ns + "\" id=\"" + id + "\" version=\""
					+ version + "\" width=\"480\" height=\"320\"><name>" + name + "</name><icon src=\"icon.png\"/>"
					+ "<content src=\"index.html\"/>" + update + "</widget>").getBytes("UTF-8"));
			z.putNextEntry(new ZipEntry("index.html"));
			// The page body holds the version, so test 358 can tell from index.html which version
			// is installed.
			z.write(("<html>" + version + "</html>").getBytes("UTF-8"));
			z.putNextEntry(new ZipEntry("icon.png"));
			z.write(new byte[] { 1, 2, 3 });
		}
		return b.toByteArray();
	}

	File file(String name, byte[] data) throws Exception {
		File f = new File(sd, name);
		// Files.write replaces any existing file, so names can be reused within one test.
		Files.write(f.toPath(), data);
		return f;
	}

	String updateTag(String id) throws Exception {
		// A period of "1" means daily, matching how UpdateUtil.checkUpdateTime treats "1".
		return "<update href=\"" + server.updateUrl(id) + "\" period=\"1\"/>";
	}

	/** Starts the service with the extras and returns the first broadcast on the action. */
	Intent start(Intent extras, String action) throws Exception {
		final List<Intent> got = new ArrayList<Intent>();
		BroadcastReceiver r = new BroadcastReceiver() {
			@Override public void onReceive(Context c, Intent i) { got.add(i); }
		};
		// Registered before the service starts so that an early broadcast is not missed.
		app.registerReceiver(r, new IntentFilter(action));
		Intent i = new Intent(extras).setClass(app, UpdateWidgetService.class);
		// Runs onCreate and then onStartCommand with flags 0 and start id 1; the work may finish
		// later, hence the wait below.
		Robolectric.buildService(UpdateWidgetService.class, i).create().startCommand(0, 1);
		// Host.runUntil gets 10000 ms for a broadcast to arrive; if none comes, the test fails
		// here rather than at got.get(0).
		assertTrue(Host.runUntil(() -> !got.isEmpty(), 10000));
		// Unregistered so that later start calls on the same action do not pile up receivers; only
		// the first broadcast is returned.
		app.unregisterReceiver(r);
		return got.get(0);
	}

	/** The extras InstallWidgetApp.install puts. */
	Intent install(File wgt, boolean auto) throws Exception {
		// "commond" and "broadflag" are the keys the service reads; broadflag equals the action,
		// so the result comes back on the file manager's action. The size is 1L << 30, which is
		// 1073741824.
		return start(new Intent().putExtra("commond", "installFromFileManager").putExtra("filepath", wgt.getPath())
				.putExtra("size", 1L << 30).putExtra("widget_kind", 1).putExtra("widget_install_auto", auto)
				.putExtra("broadflag", Constants.MESSAGENODE_FILEMANAGERNAME), Constants.MESSAGENODE_FILEMANAGERNAME);
	}

	static EngineUpdateEntity entity(Intent result) {
		// Throws if the result lacks the parcelable, which makes a missing payload fail the test.
		return ((ApplicationParcelable) result.getParcelableExtra("application_parcelable")).getEngineUpdateEntity();
	}

	int indexOf(String uuid) {
		List<WidgetEntity> list = SystemEnvironmentHolder.getInstance().getWidgetContainerStruct().getWidgetEntitys();
		// Linear scan; -1 means the uuid is absent, which the uninstall test asserts at the end.
		for (int i = 0; i < list.size(); i++) {
			if (uuid.equals(list.get(i).getStrUuid())) return i;
		}
		return -1;
	}

	@Test public void newPackageIsInstalledStoredAndListedWith12() throws Exception {
		File pkg = file("Bear.wgt", wgt(W3C, "w3c.bear", "1.0", "小熊", ""));
		Intent r = install(pkg, true);
		assertEquals(12, r.getIntExtra("result", -1));
		assertEquals("w3c.bear", r.getStringExtra("widget_uuid"));
		assertEquals(1, r.getIntExtra("widget_kind", -1));
		assertEquals(installed.getPath() + "/bear/", db.getWidgetEntityByWidgetId("w3c.bear").getStrInstalledFolder());
		assertTrue(new File(installed, "bear/index.html").isFile());
		assertEquals("小熊", db.getWidgetEntityByWidgetId("w3c.bear").getStrName());
		assertTrue(indexOf("w3c.bear") >= 0);
		// A successful install removes the source package; compare the 205 case, where the package
		// stays.
		assertFalse(pkg.exists());
	}

	@Test public void reinstallGives21AndRefreshesTheWidgetsOwnRow() throws Exception {
		WidgetEntity engine = new WidgetEntity();
		engine.setStrName("engine");
		engine.setStrUuid("WidgetEngine");
		engine.setStrVersion("3.0");
		db.saveWidgetManagerEntity(engine);
		assertEquals(12, install(file("fox.wgt", wgt(JIL, "jil.fox", "1.0", "狐狸", "")), true).getIntExtra("result", -1));
		String oldFolder = db.getWidgetEntityByWidgetId("jil.fox").getStrInstalledFolder();

		File pkg = file("fox2.wgt", wgt(JIL, "jil.fox", "1.1", "小狐狸", ""));
		// The second install of the same id, with auto off, expects 21 instead of 12.
		Intent r = install(pkg, false);
		assertEquals(21, r.getIntExtra("result", -1));
		WidgetEntity row = db.getWidgetEntityByWidgetId("jil.fox");
		assertEquals("1.1", row.getStrVersion());
		assertEquals("小狐狸", row.getStrName());
		assertEquals("WidgetEngine", db.getWidgetManagerEntity().getStrUuid());
		assertEquals("3.0", db.getWidgetManagerEntity().getStrVersion());
		// what installRemoteVersion takes: the package file and the folder to back up
		assertEquals(pkg.getPath(), entity(r).getLocalurlpath());
		assertEquals(oldFolder, entity(r).getWidgetInstallFolder());
	}

	@Test public void tooLittleSpaceGives205AndInstallsNothing() throws Exception {
		// 100 total blocks with 0 free and 0 available, so the space check must fail before
		// anything is unpacked.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
		File pkg = file("owl.wgt", wgt(W3C, "w3c.owl", "1.0", "owl", ""));
		assertEquals(205, install(pkg, true).getIntExtra("result", -1));
		assertEquals(0, installed.list().length);
		assertTrue(pkg.exists());
	}

	@Test public void packageFailingTheCheckGives106AndLeavesNoFolder() throws Exception {
		File pkg = file("cat.wgt", wgt("http://example.org/widgets", "x.cat", "1.0", "cat", ""));
		assertEquals(106, install(pkg, true).getIntExtra("result", -1));
		assertEquals(0, installed.list().length);
		// Besides leaving no folder, a rejected package must leave no database row.
		assertFalse(db.hasInstallationWidget("x.cat"));
	}

	/** The extras WidgetManagerFrame.updateWidgetVersion puts. */
	Intent query(String version, String url) throws Exception {
		return start(new Intent().putExtra("commond", "queryRemoteWidget").putExtra("widget_version_id", version)
				.putExtra("widget_update_url", url), Constants.MESSAGENODE_FRAMENAME);
	}

	@Test public void queryRemoteWidgetGives2ForNewerAnd204ForUnknown() throws Exception {
		server.addWidget("jil.deer", "1.2", "deer.wgt", wgt(JIL, "jil.deer", "1.2", "deer", ""));
		Intent r = query("1.0", server.updateUrl("jil.deer"));
		assertEquals(2, r.getIntExtra("result", -1));
		// The download URL is the server URL plus /files/ plus the file name given to addWidget.
		assertEquals(server.url() + "/files/deer.wgt", entity(r).getDownloadUrl());
		assertEquals(204, query("1.0", server.updateUrl("jil.nobody")).getIntExtra("result", -1));
	}

	@Test public void dueCheckBeforeStartGives0WhenNothingNewer() throws Exception {
		// The server reports the same version 1.0, so nothing is newer; the one-byte file is never
		// fetched.
		server.addWidget("jil.duck", "1.0", "duck.wgt", new byte[1]);
		install(file("duck.wgt", wgt(JIL, "jil.duck", "1.0", "duck", updateTag("jil.duck"))), true);
		WidgetEntity w = db.getWidgetEntityByWidgetId("jil.duck");
		// as WidgetManagerFrame.getEngineUpdateEntity, last checked two days ago with a daily period
		EngineUpdateEntity e = new EngineUpdateEntity();
		e.setStrUUId(w.getStrUuid());
		e.setStrUpdate(w.getStrUpdate());
		e.setPeriod(w.getPeriod());
		// 2 * 86400000 = 172800000 ms ago, past the one-day period, so the check is due and
		// reaches the server.
		e.setIntUpdateTimes(String.valueOf(System.currentTimeMillis() - 2 * 86400000L));
		Intent r = start(new Intent().putExtra("commond", "updateBeforeStartWebView")
				.putExtra("widget_version_id", w.getStrVersion()).putExtra("widget_update_url", w.getStrUpdate())
				.putExtra("application_parcelable", new ApplicationParcelable(e)), Constants.MESSAGENODE_FRAMENAME);
		assertEquals(0, r.getIntExtra("result", -1));
		// server.checks records each id queried, proving that the due check really ran.
		assertEquals("jil.duck", server.checks.get(0));
	}

	@Test public void newerVersionIsDownloadedWith4AndInstalledOverTheOldWith6() throws Exception {
		install(file("hen.wgt", wgt(JIL, "jil.hen", "1.0", "hen", updateTag("jil.hen"))), true);
		WidgetEntity old = db.getWidgetEntityByWidgetId("jil.hen");
		server.addWidget("jil.hen", "2.0", "hen2.wgt", wgt(JIL, "jil.hen", "2.0", "hen", updateTag("jil.hen")));
		Intent r = query(old.getStrVersion(), old.getStrUpdate());
		assertEquals(2, r.getIntExtra("result", -1));

		// The parcelable from the query result is passed on unchanged; it carries the download
		// URL.
		r = start(new Intent().putExtra("commond", "downloadRemoteWidget")
				.putExtra("application_parcelable", (ApplicationParcelable) r.getParcelableExtra("application_parcelable")), Constants.MESSAGENODE_FRAMENAME);
		assertEquals(4, r.getIntExtra("result", -1));
		File downloaded = new File(entity(r).getLocalurlpath());
		// The file on disk must be as long as the download size the entity reports.
		assertEquals(entity(r).getIntDownloadSize(), downloaded.length());

		// as WidgetManagerFrame.remoteInstallWidgetVersion
		entity(r).setWidgetInstallFolder(old.getStrInstalledFolder());
		entity(r).setStrUUId(old.getStrUuid());
		r = start(new Intent().putExtra("commond", "installRemoteVersion")
				.putExtra("application_parcelable", (ApplicationParcelable) r.getParcelableExtra("application_parcelable")), Constants.MESSAGENODE_FRAMENAME);
		assertEquals(6, r.getIntExtra("result", -1));
		WidgetEntity now = db.getWidgetEntityByWidgetId("jil.hen");
		assertEquals("2.0", now.getStrVersion());
		assertEquals("<html>2.0</html>", new String(Files.readAllBytes(new File(now.getStrContent()).toPath()), "UTF-8"));
		assertFalse(downloaded.exists());
		// the old folder and its backup are gone
		assertArrayEquals(new String[] { new File(now.getStrInstalledFolder()).getName() }, installed.list());
	}

	@Test public void failedRemoteInstallGives30AndKeepsTheOldVersion() throws Exception {
		install(file("yak.wgt", wgt(JIL, "jil.yak", "1.0", "yak", "")), true);
		WidgetEntity old = db.getWidgetEntityByWidgetId("jil.yak");
		EngineUpdateEntity e = new EngineUpdateEntity();
		// A file that is not a zip forces the remote install to fail, giving 30 and leaving
		// version 1.0 in place.
		e.setLocalurlpath(file("yak2.wgt", "not a zip".getBytes("UTF-8")).getPath());
		e.setWidgetInstallFolder(old.getStrInstalledFolder());
		e.setStrUUId(old.getStrUuid());
		Intent r = start(new Intent().putExtra("commond", "installRemoteVersion")
				.putExtra("application_parcelable", new ApplicationParcelable(e)), Constants.MESSAGENODE_FRAMENAME);
		assertEquals(30, r.getIntExtra("result", -1));
		assertTrue(new File(old.getStrContent()).isFile());
		assertArrayEquals(new String[] { "yak" }, installed.list());
		assertEquals("1.0", db.getWidgetEntityByWidgetId("jil.yak").getStrVersion());
	}

	@Test public void uninstallRemovesFolderAndRowsWith15() throws Exception {
		install(file("ant.wgt", wgt(W3C, "w3c.ant", "1.0", "ant", "")), true);
		// A stored preference shows that uninstalling also clears the widget's preferences, which
		// then read back as "".
		db.setPreferenceForKey("w3c.ant", "9", "best");
		// the extras WidgetManagerFrame.unInstallWidget puts
		Intent r = start(new Intent().putExtra("commond", "unstallWidget").putExtra("unstallWidgetAreaFlag", "page")
				.putExtra("unstallWidget", indexOf("w3c.ant")), Constants.MESSAGENODE_FRAMENAME);
		assertEquals(15, r.getIntExtra("result", -1));
		assertFalse(new File(installed, "ant").exists());
		assertFalse(db.hasInstallationWidget("w3c.ant"));
		assertEquals("", db.getPreferenceForKey("w3c.ant", "best"));
		assertEquals(-1, indexOf("w3c.ant"));
	}
}
