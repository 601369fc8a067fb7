package com.neusoft.neuapps.appsCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.neusoft.nems.widgetmanager.Host;
import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.appsCenter.dbhelper.DataSaveToDB;
import com.neusoft.neuapps.updatemanager.Config;
import com.neusoft.neuapps.webservice.BusinessException;
import com.neusoft.neuapps.webservice.SoapManageBusiness;
import com.neusoft.neuapps.webservice.WebInterfaceUtil;

import standin.ServerStandIn;

/**
 * The apps center's jobs against the server's stand-in, each run from the screens as a user runs
 * them: the launcher opens the apps center, the network comes up as the system reports it, and the
 * tab buttons, grid items and dialog buttons are clicked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppsCenterJobsTest {
	ServerStandIn server;
	ServerSocket silent;
	Thread accepting;
	List<Socket> held = new CopyOnWriteArrayList<Socket>();

	@Before public void start() throws Exception {
		Host.prepare();
		// FTP's port 21 is one per machine: another run may hold it for a while
		for (int i = 0;; i++) {
			server = new ServerStandIn(0);
			try {
				server.start();
				break;
			} catch (Exception e) {
				server.stop();
				if (i == 180)
					throw e;
				Thread.sleep(1000);
			}
		}
		pointAt(server.baseUrl());
		// free space on the external storage, as the device has
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
	}

	@After public void stop() throws Exception {
		server.stop();
		if (silent != null) {
			silent.close();
			// a connection it accepted last is in the list once the accepting thread has ended
			accepting.join();
		}
		for (Socket s : held)
			s.close();
		// a tab's loading thread that waited on the silent server ends now: its answer is this test's
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().endsWith("$LoadingDataThread"))
				t.join(5000);
		Host.run(100);
	}

	static void pointAt(String url) {
		System.setProperty("ceeps.server", url);
		WebInterfaceUtil.Instance();
		WebInterfaceUtil.sServerPrefix = url;
	}

	/** The launcher, then the apps center it opens; the network is up, as the system reports. */
	static MoreActivity openAppsCenter(boolean network) throws Exception {
		MoreActivity m = Host.appsCenter();
		if (network)
			Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		return m;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The user's click on the tab button: its activity runs in the tab. */
	static GridView openTab(MoreActivity more, int button, int count) throws Exception {
		more.findViewById(button).performClick();
		Activity tab = more.getLocalActivityManager().getCurrentActivity();
		GridView grid = (GridView) tab.findViewById(R.id.grid);
		assertTrue(Host.runUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count
				&& grid.getChildCount() > 0, 10000));
		return grid;
	}

	/** Clicks a product: its detail dialog, whose screenshots come as a zip over FTP. */
	static Dialog openDetail(GridView grid, int position, String name) throws Exception {
		grid.performItemClick(grid.getChildAt(position), position, position);
		Dialog detail = ShadowDialog.getLatestDialog();
		assertEquals(name, text(detail.getWindow().getDecorView(), R.id.name));
		AdapterView<?> pictures = (AdapterView<?>) detail.findViewById(R.id.vp);
		// the first picture of the zip, decoded: its second quarter is a light band (the default is plain)
		assertTrue(Host.runUntil(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 3
				&& ((Bitmap) pictures.getAdapter().getItem(0)).getPixel(100, 10) != ((Bitmap) pictures.getAdapter().getItem(0)).getPixel(10, 10), 15000));
		return detail;
	}

	static boolean dialogTitled(String title) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && d.findViewById(R.id.dialog_title) != null
				&& title.equals(text(d.getWindow().getDecorView(), R.id.dialog_title));
	}

	@Test public void marketShowsTheCataloguePageByPageAndAProductWithItsScreenshots() throws Exception {
		MoreActivity more = openAppsCenter(true);
		GridView grid = openTab(more, R.id.market_btn, 8);
		// (the buying test tries the first two)
		View first = grid.getChildAt(2), second = grid.getChildAt(3);
		assertEquals("刷牙歌", text(first, R.id.product_name));
		assertEquals(more.getString(R.string.free), text(first, R.id.price));
		assertEquals("我会穿衣服", text(second, R.id.product_name));
		assertEquals("8", text(second, R.id.price));
		assertEquals(64, ((BitmapDrawable) first.findViewById(R.id.product_icon).getBackground()).getBitmap().getWidth());
		// DPAD down on the last row loads the next page
		grid.requestFocus();
		grid.setSelection(5);
		Host.run(300);
		Host.key(more, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(Host.runUntil(() -> grid.getAdapter().getCount() == 10, 10000));

		Dialog detail = openDetail(grid, 9, "好朋友");
		assertEquals("20", text(detail.getWindow().getDecorView(), R.id.price));
	}

	@Test public void recommendShowsTheInstanceAppsAndAProductWithItsScreenshots() throws Exception {
		MoreActivity more = openAppsCenter(true);
		GridView grid = openTab(more, R.id.recommend_btn, 3);
		assertEquals("唐诗朗读", text(grid.getChildAt(0), R.id.product_name));
		assertEquals(more.getString(R.string.free), text(grid.getChildAt(0), R.id.price));
		assertEquals("10", text(grid.getChildAt(1), R.id.price));
		openDetail(grid, 2, "快乐舞蹈");
	}

	@Test public void loadedTabsReportNoTimeOutLater() throws Exception {
		MoreActivity more = openAppsCenter(true);
		openTab(more, R.id.recommend_btn, 3);
		openTab(more, R.id.market_btn, 8);
		// past the tabs' loading time-out
		Host.run(15100);
		assertFalse(ShadowToast.showedToast(more.getString(R.string.net_work_time_out)));
	}

	@Test public void headerShowsTheUserIdAndTheBalance() throws Exception {
		server.setBalance(30);
		MoreActivity more = openAppsCenter(true);
		TextView balance = (TextView) more.findViewById(R.id.remainder);
		assertTrue(Host.runUntil(() -> balance.getText().toString().equals("x30"), 10000));
		String userId = server.devices().values().iterator().next();
		assertEquals(more.getString(R.string.user_id_is) + userId, text(more.getWindow().getDecorView(), R.id.id_txt));
	}

	@Test public void buyingIsRefusedAndAShortBalanceLeadsToRecharge() throws Exception {
		MoreActivity more = openAppsCenter(true);
		GridView grid = openTab(more, R.id.market_btn, 8);
		Host.runUntil(() -> !server.devices().isEmpty(), 5000);
		// a free app passes the balance check; the server refuses the sale
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.buy_btn).performClick();
		assertTrue(dialogTitled(more.getString(R.string.confirm_bought_title)));
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertTrue(Host.runUntil(() -> more.getString(R.string.purchase_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// back in Market, the app is still for sale
		openTab(more, R.id.recommend_btn, 3);
		grid = openTab(more, R.id.market_btn, 8);
		assertEquals(more.getString(R.string.free), text(grid.getChildAt(0), R.id.price));
		// an app of 5 coins with the balance at 0: not enough coins, then the recharge screen
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.buy_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertTrue(Host.runUntil(() -> dialogTitled(more.getString(R.string.baby_coin_not_enough_title)), 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(Host.follow() instanceof RechargeActivity);
	}

	@Test public void rechargeListsPackagesAndPayModesAndTheServerRefuses() throws Exception {
		MoreActivity more = openAppsCenter(true);
		Host.runUntil(() -> !server.devices().isEmpty(), 5000);
		more.findViewById(R.id.rechare_btn).performClick();
		RechargeActivity recharge = Host.follow();
		ListView gifts = (ListView) recharge.findViewById(R.id.gifts_list);
		assertTrue(Host.runUntil(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 3, 10000));
		gifts.getChildAt(1).findViewById(R.id.bought_btn).performClick();

		assertTrue(Host.runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.pay_mode_list) != null, 10000));
		Dialog payment = ShadowDialog.getLatestDialog();
		GridView modes = (GridView) payment.findViewById(R.id.pay_mode_list);
		assertEquals(2, modes.getAdapter().getCount());
		assertTrue(text(payment.getWindow().getDecorView(), R.id.info_txt_1).contains("60"));
		payment.findViewById(R.id.paymode_confirm).performClick();
		Host.run(3000);
		// refused: no payment page opens, the payment dialog stays
		assertEquals("pkg2", more.getStringKeyValue("payPackageId"));
		for (Intent i; (i = shadowOf(Host.app()).getNextStartedActivity()) != null;)
			assertNotEquals(Intent.ACTION_VIEW, i.getAction());
		assertTrue(payment.isShowing());
	}

	@Test public void bannerShowsTheAnnouncementsAndAClickIsRecorded() throws Exception {
		MoreActivity more = openAppsCenter(true);
		LinearLayout banner = (LinearLayout) more.findViewById(R.id.baner_line);
		assertTrue(Host.runUntil(() -> banner.getChildCount() == 1, 10000));
		assertEquals("新应用上架：小兔认颜色", Host.texts(more).stream().filter(t -> t.startsWith("新应用")).findFirst().get());
		banner.getChildAt(0).performClick();
		Intent view = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(server.baseUrl() + "/ceeps/announcement/1", view.getDataString());
		assertTrue(Host.runUntil(() -> server.clicks().size() == 1, 10000));
		assertEquals("1", server.clicks().get(0)[1]);
		// the next announcement follows after its cycle time
		Host.run(5100);
		assertNotNull(((android.widget.ImageView) ((LinearLayout) banner.getChildAt(0)).getChildAt(0)).getDrawable());
	}

	@Test public void aNewerVersionIsOfferedFetchedAndHandedToTheInstaller() throws Exception {
		server.setNewerVersionCode(Config.getVerCode(Host.app()) + 1);
		MoreActivity more = openAppsCenter(false);
		assertTrue(Host.runUntil(() -> dialogTitled(more.getString(R.string.update_soft)), 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		Intent[] install = new Intent[1];
		assertTrue(Host.runUntil(() -> (install[0] = shadowOf(Host.app()).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction()), 15000));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("update.apk", apk.getName());
		assertTrue(apk.length() >= 100 && apk.length() % 100 == 0);
	}

	@Test public void anUpdateTheServerNoLongerHasEndsTheWaitWithAnError() throws Exception {
		server.setNewerVersionCode(Config.getVerCode(Host.app()) + 1);
		MoreActivity more = openAppsCenter(false);
		assertTrue(Host.runUntil(() -> dialogTitled(more.getString(R.string.update_soft)), 10000));
		File apk = new File((File) org.robolectric.util.ReflectionHelpers.getField(server, "dataDir"), "update.apk");
		assertTrue(apk.delete());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertTrue(Host.runUntil(() -> more.getString(R.string.remote_update_error_message).equals(ShadowToast.getTextOfLatestToast()), 15000));
	}

	/** Opens the apps center, which asks for a newer version; waits for the check's answer. */
	static MoreActivity openAppsCenterAndCheckVersion(int checks) throws Exception {
		MoreActivity more = openAppsCenter(false);
		assertTrue(Host.runUntil(() -> shadowOf(Host.app()).getBroadcastIntents().stream()
				.filter(i -> "ser_checkceepnewversion".equals(i.getAction())).count() == checks, 10000));
		Host.run(500);
		return more;
	}

	@Test public void noUpdateIsOfferedWhenTheServerHasNoNewerVersionTwice() throws Exception {
		openAppsCenterAndCheckVersion(1);
		// the user opens the apps center again from the launcher, in the same process
		MoreActivity more = openAppsCenterAndCheckVersion(2);
		assertEquals("", DatabaseHelper.getInstance(more, "widgetManager", null, -1).searchIsDownload());
		assertFalse(dialogTitled(more.getString(R.string.update_soft)));
	}

	@Test public void aServerThatDoesNotAnswerInTimeIsReported() throws Exception {
		silent = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
		accepting = new Thread(() -> {
			try {
				while (true)
					held.add(silent.accept());
			} catch (Exception e) {
			}
		});
		accepting.start();
		pointAt("http://127.0.0.1:" + silent.getLocalPort());
		MoreActivity more = openAppsCenter(false);
		more.findViewById(R.id.market_btn).performClick();
		Host.run(15100);
		assertEquals(more.getString(R.string.net_work_time_out), ShadowToast.getTextOfLatestToast());
	}

	@Test public void aSoapFaultOrAnUnreachableServerIsAFailureNotAnEmptyReply() throws Exception {
		try {
			SoapManageBusiness.soapInfo(WebInterfaceUtil.Instance().URL_GET_ANNOUNCEMENTS(), "tvbox_noSuchCall", "<info/>");
			fail("a SOAP fault came back as a reply");
		} catch (BusinessException e) {
		}
		pointAt("http://127.0.0.1:9");
		try {
			SoapManageBusiness.soapInfo(WebInterfaceUtil.Instance().URL_GET_ANNOUNCEMENTS(), "tvbox_checkCeepNewVersion", "<info/>");
			fail("no server came back as a reply");
		} catch (BusinessException e) {
		}
	}

	@Test public void closingAWidgetSendsItsSensorDataAndTheSentRowsGo() throws Exception {
		MoreActivity more = openAppsCenter(true);
		assertTrue(Host.runUntil(() -> !server.devices().isEmpty(), 10000));
		String widgetId = "wgt-0001";
		// what a widget records through the JS API while it runs
		assertTrue(new DataSaveToDB().saveSensorData(Host.app(), "1", "0", "<score>90</score>", widgetId));
		Intent close = new Intent("Close2");
		close.putExtra("uuid", widgetId);
		Host.app().sendBroadcast(close);
		assertTrue(Host.runUntil(() -> server.sensorRows().size() == 1, 10000));
		assertEquals(widgetId, server.sensorRows().get(0).get("widgetId"));
		assertEquals("90", server.sensorRows().get(0).get("score"));
		AppsCenterDatabaseHelper db = AppsCenterDatabaseHelper.getInstance(more, "db_appsmanager", null, 2);
		assertTrue(Host.runUntil(() -> {
			// under the helper's lock: its calls close the database after each use
			synchronized (db) {
				Cursor c = db.getReadableDatabase().rawQuery("select count(*) from tb_sensorData", null);
				c.moveToFirst();
				int n = c.getInt(0);
				c.close();
				return n == 0;
			}
		}, 5000));
	}
}
