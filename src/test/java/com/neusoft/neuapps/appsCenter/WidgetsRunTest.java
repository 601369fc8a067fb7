package com.neusoft.neuapps.appsCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.neusoft.API.Widget.Device.NeusoftWidget;
import com.neusoft.API.Widget.Multimedia.AudioPlayerJS;
import com.neusoft.nems.widgetmanager.Host;
import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.javajs.JavaJsBridge;
import com.neusoft.nems.widgetmanager.widget.WidgetActivity00;
import com.neusoft.nems.widgetmanager.widget.WidgetViewBase;
import com.neusoft.neuapps.appsCenter.install.InstallWidgetApp;

import standin.WidgetUpdateServer;

/** Widgets run from the apps center: Bought and Played, the widget host and its JavaScript APIs. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsRunTest {

	static GridView grid(MoreActivity m) {
		AppsCenterUser.layout(m);
		return (GridView) m.getLocalActivityManager().getCurrentActivity().findViewById(R.id.grid);
	}

	static View item(MoreActivity m, String name) {
		GridView g = grid(m);
		for (int i = 0; i < g.getChildCount(); i++) {
			if (name.equals(((TextView) g.getChildAt(i).findViewById(R.id.product_name)).getText().toString())) {
				return g.getChildAt(i);
			}
		}
		return null;
	}

	static Activity next() throws Exception {
		Activity[] a = new Activity[1];
		Host.runUntil(() -> (a[0] = Host.follow()) != null, 8000);
		Host.run(2000);
		return a[0];
	}

	/** Clicks the item named so on the current tab and brings up the widget host that it starts. */
	static WidgetActivity00 launch(MoreActivity m, String name) throws Exception {
		item(m, name).performClick();
		return (WidgetActivity00) next();
	}

	static WidgetViewBase webView(Activity w) {
		return (WidgetViewBase) ((ViewGroup) w.findViewById(R.id.webviewlayout)).getChildAt(0);
	}

	static DatabaseHelper db() {
		return DatabaseHelper.getInstance(null, null, null, -1);
	}

	/** The apps center comes back to the front once the widget has gone. */
	static void backToAppsCenter(MoreActivity m) {
		Host.run(500);
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, m, "performPause");
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, m, "performResume",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(boolean.class, false),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "back"));
		Host.run(500);
	}

	static byte[] wgt(String id, String extra, String indexName, String index) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			z.putNextEntry(new ZipEntry("config.xml"));
			z.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<widget xmlns=\"http://www.w3.org/ns/widgets\" id=\""
					+ id + "\" version=\"1.0\" width=\"640\" height=\"480\"><name>下载的</name>" + extra + "</widget>").getBytes("UTF-8"));
			z.putNextEntry(new ZipEntry(indexName));
			z.write(index.getBytes("UTF-8"));
			z.putNextEntry(new ZipEntry("icon.png"));
			java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(Host.app().getAssets().open("biwidgets/03_01_001_04_010104.wgt"));
			while (!in.getNextEntry().getName().equals("Icon.png")) {}
			z.write(in.readAllBytes());
		}
		return b.toByteArray();
	}

	/** A widget bought and downloaded: the package lands on the SD card and is installed automatically. */
	/** The list that the filter fills off the main thread is done before the screen runs on. */
	static void filtered() throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().endsWith("$FilterThread"))
				t.join(5000);
		Host.run(300);
	}

	static void downloaded(MoreActivity m, String file, byte[] data) throws Exception {
		// the filter as the user confirmed it after the first run: all ages and skills
		m.findViewById(R.id.filter_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.filter_confirm).performClick();
		filtered();
		Files.write(new File(Environment.getExternalStorageDirectory(), file).toPath(), data);
		InstallWidgetApp.install(file, true);
		Host.runUntil(() -> item(m, "下载的") != null, 8000);
	}

	/** Presses the confirm button (the positive one) of the confirm dialog shown last. */
	static void confirm() {
		Dialog last = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof com.neusoft.neuapps.appsCenter.commonUI.CustomDialog && d.isShowing()) {
				last = d;
			}
		}
		last.findViewById(R.id.cancel).performClick();
		Host.run(500);
	}

	@Test public void boughtListsTheBuiltInWidgets() throws Exception {
		MoreActivity m = AppsCenterUser.start();
		assertTrue(m.getLocalActivityManager().getCurrentActivity() instanceof BoughtActivity);
		assertEquals(3, grid(m).getChildCount());
		assertTrue(Host.texts(m).containsAll(Arrays.asList("爱刷牙的小熊", "健康", "星星去哪儿了", "科学", "小兔乖乖", "社会")));
		assertNotNull(((TextView) item(m, "星星去哪儿了").findViewById(R.id.age)).getBackground());
		// nothing is downloading, so the download list's button is hidden
		assertEquals(View.GONE, m.findViewById(R.id.button_dynamic_download).getVisibility());
	}

	@Test public void aBuiltInWidgetIsUnpackedThenShown() throws Exception {
		MoreActivity m = AppsCenterUser.start();
		// this one has no sound of its own
		WidgetActivity00 w = launch(m, "爱刷牙的小熊");
		WidgetViewBase web = webView(w);
		String folder = web.getWidgetEntity().getStrInstalledFolder();
		assertTrue(new File(folder, "index.html").isFile());
		assertEquals(new File(folder, "index.html").toURI().toURL().toString(),
				org.robolectric.util.ReflectionHelpers.getField(web, "m_sWidgetUrl"));
		assertFalse(item(m, "爱刷牙的小熊").findViewById(R.id.product_icon_cover).isShown());
	}

	@Test public void theWidgetsJavaScriptObjectsDoTheirWork() throws Exception {
		MoreActivity m = AppsCenterUser.start();
		WidgetViewBase web = webView(launch(m, "星星去哪儿了"));
		String uuid = web.getWidgetEntity().getStrUuid();
		String folder = web.getWidgetEntity().getStrInstalledFolder();
		for (String name : new String[] {"NeusoftVideoPlayer", "NeusoftSoundPool", "NeusoftMultimedia"}) {
			assertNotNull(name, shadowOf(web).getJavascriptInterface(name));
		}
		NeusoftWidget widget = (NeusoftWidget) shadowOf(web).getJavascriptInterface("NeusoftWidget");
		widget.saveImage(folder + "shot.png", Base64.encodeToString(new byte[] {1, 2, 3}, Base64.DEFAULT));
		Host.run(100);
		assertEquals("javascript:widgetImageSavedCallback(true)", shadowOf(web).getLastLoadedUrl());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(folder, "shot.png").toPath()));
		assertTrue(widget.deleteImage(folder + "shot.png"));
		assertFalse(new File(folder, "shot.png").exists());

		widget.setPreferenceForKey(uuid, "蓝色", "colour");
		assertEquals("蓝色", widget.preferenceForKey(uuid, "colour"));
		assertNotEquals("蓝色", widget.preferenceForKey("other", "colour"));
		assertTrue(widget.setSensorData(uuid, "30,20", "<data/>"));
		assertEquals(3, widget.getInstalledWidgetUUIDs().length());

		// a message reaches the page as a well-formed string argument
		widget.postMsg(uuid, "note", "it's");
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith(",'note','it\\u0027s');"));

		AudioPlayerJS audio = (AudioPlayerJS) shadowOf(web).getJavascriptInterface("NeusoftAudioPlayer");
		assertEquals(-1, audio.open(folder + "sounds/none.mp3"));
		assertEquals(1, audio.open(folder + "sounds/sound_StoryName.mp3"));
		audio.play(1);
		Host.run(300);
		assertTrue(audio.isPlaying());
	}

	@Test public void theNemsApiInstallsListsMovesFilesAndQuits() throws Exception {
		WidgetUpdateServer server = new WidgetUpdateServer(0);
		try {
			MoreActivity m = AppsCenterUser.start();
			WidgetActivity00 w = launch(m, "小兔乖乖");
			WidgetViewBase web = webView(w);
			String folder = web.getWidgetEntity().getStrInstalledFolder();
			JavaJsBridge.JsJavaEntry nems = (JavaJsBridge.JsJavaEntry) shadowOf(web).getJavascriptInterface(Constants.C_STR_JSOBJ_NEMS);

			assertTrue(nems.NemsJsJavaBridge(1, 10001, 10003, "widget:", null, null).contains(folder + "index.html*0"));

			server.putFile("story.txt", "从前".getBytes("UTF-8"));
			assertEquals("0", nems.NemsJsJavaBridge(2, 20001, 20002, server.url() + "/files/story.txt", folder + "story.txt", null));
			assertTrue(Host.runUntil(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains(",20005,"), 8000));
			assertEquals("从前", new String(Files.readAllBytes(new File(folder, "story.txt").toPath()), "UTF-8"));

			assertEquals("0", nems.NemsJsJavaBridge(3, 30001, 30002, server.url() + "/upload", folder + "story.txt", "text/plain"));
			assertTrue(Host.runUntil(() -> server.uploads.size() == 1, 8000));
			assertEquals("story.txt", server.uploads.get(0).headers.getFirst("file-name"));
			assertEquals("从前", new String(server.uploads.get(0).body, "UTF-8"));

			// a package outside the widget's folder is refused and left alone, as it would be deleted
			File outside = new File(Host.app().getCacheDir(), "new.wgt");
			Files.write(outside.toPath(), wgt("http://example.org/new", "", "index.html", "<html></html>"));
			assertEquals("-1", nems.NemsJsJavaBridge(4, 10001, 10002, outside.getPath(), null, null));
			assertTrue(outside.exists());
			File pkg = new File(folder, "new.wgt");
			Files.copy(outside.toPath(), pkg.toPath());
			assertEquals("0", nems.NemsJsJavaBridge(4, 10001, 10002, pkg.getPath(), null, null));
			assertTrue(Host.runUntil(() -> "http://example.org/new".equals(db().getWidgetEntityByWidgetId("http://example.org/new").getStrUuid()) && !pkg.exists(), 8000));

			assertEquals("0", nems.NemsJsJavaBridge(5, 10001, 10004, null, null, null));
			Host.run(500);
			assertTrue(w.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test public void jsDialogsAreShownAndKeysReachThePage() throws Exception {
		MoreActivity m = AppsCenterUser.start();
		WidgetActivity00 w = launch(m, "小兔乖乖");
		WidgetViewBase web = webView(w);
		String[] result = new String[1];
		JsResult.ResultReceiver receiver = r -> result[0] = r.getResult() + (r instanceof JsPromptResult ? ((JsPromptResult) r).getStringResult() : "");

		shadowOf(web).getWebChromeClient().onJsConfirm(web, "file:///index.html", "再玩一次？", new JsResult(receiver));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("再玩一次？", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(100);
		assertEquals("true", result[0]);

		shadowOf(web).getWebChromeClient().onJsPrompt(web, "file:///index.html", "名字", "小明", new JsPromptResult(receiver));
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("小明", ((EditText) d.findViewById(R.id.js_value)).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.run(100);
		assertEquals("true小明", result[0]);

		web.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		Host.run(100);
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("KEYCODE_DPAD_LEFT"));
	}

	@Test public void closingScoresTheWidgetAndListsItInPlayed() throws Exception {
		MoreActivity m = AppsCenterUser.start();
		WidgetActivity00 w = launch(m, "星星去哪儿了");
		String uuid = webView(w).getWidgetEntity().getStrUuid();
		((NeusoftWidget) shadowOf(webView(w)).getJavascriptInterface("NeusoftWidget")).setSensorData(uuid, "30,20", "<data/>");
		w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		backToAppsCenter(m);
		assertTrue(w.isFinishing());
		assertEquals("100", db().getScoreFromDB(uuid));
		assertEquals(1, db().searchIntegerValue(uuid, "status"));
		assertTrue(item(m, "星星去哪儿了").findViewById(R.id.done).isShown());
		assertTrue(m.findViewById(R.id.app_done_img).isShown());

		m.findViewById(R.id.played_btn).performClick();
		assertTrue(m.getLocalActivityManager().getCurrentActivity() instanceof PlayedActivity);
		assertNotNull(item(m, "星星去哪儿了"));
		assertEquals(1, grid(m).getChildCount());
	}

	@Test public void deletingUninstallsADownloadAndResetsABuiltIn() throws Exception {
		MoreActivity m = AppsCenterUser.start();
		downloaded(m, "03_00000_0005_download.wgt", wgt("http://example.org/dl", "", "index.html", "<html></html>"));
		assertNotNull(item(m, "下载的"));
		item(m, "下载的").performLongClick();
		confirm();
		Host.run(500);
		assertEquals(3, db().getWidgetEntitys("page").size());
		assertNull(item(m, "下载的"));

		WidgetActivity00 w = launch(m, "小兔乖乖");
		String uuid = webView(w).getWidgetEntity().getStrUuid();
		db().saveScoreData(uuid, "60");
		w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		backToAppsCenter(m);
		item(m, "小兔乖乖").performLongClick();
		confirm();
		Host.run(500);
		assertEquals("0", db().getScoreFromDB(uuid));
		assertEquals(3, db().getWidgetEntitys("page").size());
		assertTrue(item(m, "小兔乖乖").findViewById(R.id.product_icon_cover).isShown());
	}

	@Test public void theFilterKeepsTheChosenSkillsAndHintsAtEmptyOnes() throws Exception {
		MoreActivity m = AppsCenterUser.start();
		m.findViewById(R.id.filter_layout).performClick();
		Dialog filter = ShadowDialog.getLatestDialog();
		filter.findViewById(R.id.yishu_txt).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		assertNotSame(filter, hint);
		assertNotNull(hint.findViewById(R.id.close_hint));
		assertFalse(((android.widget.CheckBox) filter.findViewById(R.id.yishu)).isChecked());
		hint.findViewById(R.id.close_hint).performClick();

		filter.findViewById(R.id.jiankang_txt).performClick();
		filter.findViewById(R.id.filter_confirm).performClick();
		filtered();
		Host.runUntil(() -> grid(m).getChildCount() == 1, 5000);
		assertNotNull(item(m, "爱刷牙的小熊"));
		assertEquals(1, grid(m).getChildCount());
	}

	@Test public void anEncryptedWidgetIsDecodedWhenOpenedAndRemovedAtTheNextStart() throws Exception {
		String table = Constants.C_STR_CODEC_GF_DECODE, alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		String plain = "<html><body>Hello 42</body></html>";
		StringBuilder coded = new StringBuilder();
		for (char c : plain.toCharArray()) {
			coded.append(table.indexOf(c) < 0 ? c : alphabet.charAt(table.indexOf(c)));
		}
		MoreActivity m = AppsCenterUser.start();
		downloaded(m, "03_00000_0005_encoded.wgt", wgt("http://example.org/secret",
				"<decrypt required=\"true\" algorithm=\"gf\"/>", "index.html.nems", coded.toString()));
		WidgetViewBase web = webView(launch(m, "下载的"));
		File index = new File(web.getWidgetEntity().getStrInstalledFolder(), "index.html");
		assertEquals(plain, new String(Files.readAllBytes(index.toPath()), "UTF-8"));

		// the next start of the program (its process begins anew)
		for (String f : new String[] {"m_oAppContext", "mSelf"}) {
			org.robolectric.util.ReflectionHelpers.setStaticField(com.neusoft.nems.widgetmanager.WidgetManager.class, f, null);
		}
		org.robolectric.util.ReflectionHelpers.setStaticField(com.neusoft.nems.widgetmanager.WidgetManager.class, "m_bInitStatus", false);
		org.robolectric.util.ReflectionHelpers.setStaticField(com.neusoft.neuapps.webservice.WebService.class, "thr", null);
		Host.launch();
		assertFalse(index.exists());
		assertTrue(new File(index.getPath() + ".nems").exists());
	}
}
