package com.neusoft.neuapps.webservice;

import static org.junit.Assert.*;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import com.neusoft.nems.widgetmanager.Host;
import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.neuapps.appsCenter.BoughtActivity;
import com.neusoft.neuapps.appsCenter.MoreActivity;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;

import com.neusoft.neuapps.ftp.ContinueFtp;

import standin.FtpStandIn;

/**
 * A bought app arriving over FTP, from the point boughtSuccess reaches after a purchase (the
 * billing stand-in never sells): downloaded, unzipped, installed and shown in Bought.
 */
@RunWith(RobolectricTestRunner.class)
public class BoughtAppInstallTest {
	/** "/" + 2 chars + "_" + 25 chars + ".zip", the server's name for an app package; [1] is the age and [11,13) the skill area (07) */
	static final String PACKAGE = "a3_0000000007000000000000001";

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	FtpStandIn ftp = new FtpStandIn();

	@After public void stop() {
		ftp.stop();
	}

	/** The app package: a zip holding PACKAGE.wgt, padded to whole hundreds of bytes as the server's files are. */
	static byte[] appZip() throws Exception {
		ByteArrayOutputStream w = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(w)) {
			z.putNextEntry(new ZipEntry("config.xml"));
			z.write(("<widget xmlns=\"http://www.w3.org/ns/widgets\" id=\"bought.rabbit\" version=\"1.0\">"
					+ "<name>小兔认颜色</name><content src=\"index.html\"/></widget>").getBytes("UTF-8"));
			z.putNextEntry(new ZipEntry("index.html"));
			z.write("<html></html>".getBytes("UTF-8"));
		}
		byte[] zip = null;
		for (int pad = 0; zip == null || zip.length % 100 != 0; pad++) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				z.setComment(new String(new char[pad]).replace('\0', ' '));
				z.putNextEntry(new ZipEntry(PACKAGE + ".wgt"));
				z.write(w.toByteArray());
			}
			zip = b.toByteArray();
		}
		return zip;
	}

	@Test public void boughtAppIsDownloadedInstalledAndShownInBought() throws Exception {
		File served = tmp.newFolder("ftp");
		Files.write(new File(served, PACKAGE + ".zip").toPath(), appZip());
		ftp.start(served);
		// no SOAP server is needed behind the purchase: the client's calls go to a closed port
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("ceeps.server", "http://127.0.0.1:" + s.getLocalPort());
		}
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		Host.prepare();
		// what WidgetManager sets up before the apps center opens
		DatabaseHelper db = DatabaseHelper.getInstance(Host.app(), "widgetManager", null, 2);
		// a first start: the helper is one per process, so other tests' rows are cleared
		SQLiteDatabase w = db.getWritableDatabase();
		w.execSQL("delete from widget");
		w.close();
		SystemEnvironmentHolder env = SystemEnvironmentHolder.getInstance();
		env.setStrSystemInstalledPath(tmp.newFolder("installed").getPath() + "/");
		WidgetContainerStruct container = new WidgetContainerStruct();
		container.setWidgetEntitys(db.getWidgetEntitys("page"));
		env.setWidgetContainerStruct(container);
		Host.app().startService(new Intent(Host.app(), WebService.class));
		Host.run(300);
		MoreActivity more = Host.open(new Intent(Host.app(), MoreActivity.class));
		BoughtActivity bought = (BoughtActivity) more.getLocalActivityManager().getCurrentActivity();
		Host.run(1000);

		// what the purchase leaves behind: the app listed, bought with its download url, queued
		String url = "ftp://127.0.0.1/" + PACKAGE + ".zip", name = "小兔认颜色";
		AppsCenterDatabaseHelper apps = AppsCenterDatabaseHelper.getInstance(Host.app(), "db_appsmanager", null, 2);
		apps.saveToTB_DevelopCenterList("app001", "1", "", "3", "认知", name, "0", "", "", "", "1000", "1", "1", 0);
		apps.updateTB_DevelopCenterList("app001", 1, true);
		apps.saveToTB_userBuyApp("app001", "", "0", url, 0);
		apps.saveToTB_tb_DownloadOnlyApp(url, name, "app", "1000", 1);
		WebService.Instance().appUpdateManager(url, name, -1);

		View toast = more.findViewById(R.id.toast_layout);
		assertTrue(Host.runUntil(() -> toast.getVisibility() == View.VISIBLE, 30000));
		assertTrue(db.hasInstallationWidget("bought.rabbit"));
		assertTrue(Host.texts(more).toString(), Host.texts(more).stream().anyMatch(t -> t.contains(name)));
		assertTrue(Host.texts(bought).contains(name));
		assertEquals(0, apps.getDownLoadDataFromTb_DownloadOnlyApp().size());
		assertFalse(new File(Environment.getExternalStorageDirectory(), PACKAGE + ".wgt").exists());
	}

	/** A download cut off before is resumed from where the local file ends, and its end is reported once. */
	@Test public void aResumedDownloadEndsWholeAndReportsItsEndOnce() throws Exception {
		File served = tmp.newFolder("ftp");
		byte[] zip = appZip();
		Files.write(new File(served, PACKAGE + ".zip").toPath(), zip);
		ftp.start(served);
		File local = new File(tmp.getRoot(), PACKAGE + ".zip");
		Files.write(local.toPath(), java.util.Arrays.copyOf(zip, zip.length / 2));
		ContinueFtp client = new ContinueFtp("127.0.0.1", "21", "FTP_USER", "FTP_PASSWORD", "/" + PACKAGE + ".zip", local.getPath());
		assertTrue(client.connect("127.0.0.1", 21, "FTP_USER", "FTP_PASSWORD"));
		java.util.List<Integer> reported = new java.util.ArrayList<Integer>();
		client.download(size -> reported.add(size), "/" + PACKAGE + ".zip", local.getPath());
		assertArrayEquals(zip, Files.readAllBytes(local.toPath()));
		assertEquals(reported.toString(), 1, java.util.Collections.frequency(reported, 100));
	}

	/** A retrieve the server refuses fails the download and leaves no empty file to resume. */
	@Test public void aRefusedRetrieveFailsAndLeavesNoEmptyFile() throws Exception {
		File served = tmp.newFolder("ftp");
		// a folder under the package's name: its listing has one entry, and the server won't send a folder
		File folder = new File(served, PACKAGE + ".zip");
		assertTrue(folder.mkdir());
		Files.write(new File(folder, "part").toPath(), appZip());
		ftp.start(served);
		File local = new File(tmp.getRoot(), PACKAGE + ".zip");
		ContinueFtp client = new ContinueFtp("127.0.0.1", "21", "FTP_USER", "FTP_PASSWORD", "/" + PACKAGE + ".zip", local.getPath());
		assertTrue(client.connect("127.0.0.1", 21, "FTP_USER", "FTP_PASSWORD"));
		try {
			client.download(size -> fail("reported " + size), "/" + PACKAGE + ".zip", local.getPath());
			fail("no failure");
		} catch (java.io.IOException expected) {
		}
		assertFalse(local.exists());
	}
}
