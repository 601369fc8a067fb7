/*
 * Drives the apps center's screens under Robolectric the way a user with a remote does, with every
 * server address set to a closed port on this machine so that no network call succeeds. Each test
 * calls open() to follow the launcher into a new MoreActivity, then clicks or sends keys and lets
 * queued work run through Host.run before it checks tabs, dialogs, drawables, sounds and
 * lifecycle. shows() compares the resource a view's drawable was created from, dialog() takes the
 * latest dialog and requires it to be showing, and throughGuide() walks the first-run guide to the
 * introduction pager that later tests continue from.
 */
package com.neusoft.neuapps.appsCenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.media.SoundPool;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import com.neusoft.nems.widgetmanager.Host;
import com.neusoft.nems.widgetmanager.R;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.webservice.WebService;

/** The apps center's own screens, run as a user runs them after the launcher opens it; no server. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
	/** Starts the launcher and follows it to the apps center, whose window then has the focus. */
	private static MoreActivity open() throws Exception {
		// no server: its address is a closed port on this machine
		System.setProperty("ceeps.server", "http://127.0.0.1:9");
		// The update server is closed too, so the version check at start gets no answer.
		System.setProperty("nems.update.server", "http://127.0.0.1:9");
		Host.prepare();
		return Host.appsCenter();
	}

	private static void click(View v) {
		// performClick returns true only when a click listener ran, so a button without one fails
		// here; the 100 ms run then lets work the click posted finish.
		assertTrue(v.performClick());
		Host.run(100);
	}

	private static void click(MoreActivity m, int id) {
		click(m.findViewById(id));
	}

	/** Whether the view shows the drawable (its image, else its background). */
	private static boolean shows(View v, int drawable) {
		// The ImageView's own image is preferred; when it has none, or the view is not an
		// ImageView, the background is checked.
		android.graphics.drawable.Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null
				? ((ImageView) v).getDrawable() : v.getBackground();
		// A view with no drawable at all counts as not showing the resource.
		return d != null && shadowOf(d).getCreatedFromResId() == drawable;
	}

	private static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog may be one already dismissed; this fails in that case.
		assertTrue(d.isShowing());
		return d;
	}

	private static View content(Dialog d) {
		// The dialog's own layout is the first child of the window's content frame.
		return ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * header is the visibility expected for the recharge button, the balance and the user id:
	 * VISIBLE on Market and Recommend, GONE on Bought and Played, as the calls below pass it.
	 */
	private static void assertTab(MoreActivity m, int tab, Class<?> content, int selectedBtn, int selected, int header) {
		assertEquals(tab, m.getTabHost().getCurrentTab());
		assertTrue(content.isInstance(m.getLocalActivityManager().getCurrentActivity()));
		assertTrue(shows(m.findViewById(selectedBtn), selected));
		for (int id : new int[] {R.id.rechare_btn, R.id.remainder_layout, R.id.id_txt_layout}) {
			assertEquals(header, m.findViewById(id).getVisibility());
		}
	}

	/**
	 * Cycles tabs 0, 1, 2, 3 and back to 0; at each step, the chosen button shows its selected
	 * image and the button just left shows its normal one again.
	 */
	@Test public void tabButtonsSwitchTabsImagesAndHeader() throws Exception {
		MoreActivity m = open();
		assertTab(m, 0, BoughtActivity.class, R.id.has_bought_btn, R.drawable.mall_bought_title_selected, View.GONE);
		assertTrue(shows(m.findViewById(R.id.mall_logo), R.drawable.mall_logo));
		click(m, R.id.market_btn);
		assertTab(m, 1, MarketActivity.class, R.id.market_btn, R.drawable.mall_mall_title_selected, View.VISIBLE);
		assertTrue(shows(m.findViewById(R.id.has_bought_btn), R.drawable.mall_bought_title_normal));
		click(m, R.id.played_btn);
		assertTab(m, 2, PlayedActivity.class, R.id.played_btn, R.drawable.has_played_selected, View.GONE);
		assertTrue(shows(m.findViewById(R.id.market_btn), R.drawable.mall_mall_title_normal));
		click(m, R.id.recommend_btn);
		assertTab(m, 3, RecommendActivity.class, R.id.recommend_btn, R.drawable.recommend_selected, View.VISIBLE);
		assertTrue(shows(m.findViewById(R.id.played_btn), R.drawable.has_played_normal));
		click(m, R.id.has_bought_btn);
		assertTab(m, 0, BoughtActivity.class, R.id.has_bought_btn, R.drawable.mall_bought_title_selected, View.GONE);
		assertTrue(shows(m.findViewById(R.id.recommend_btn), R.drawable.recommend_normal));
	}

	/** The guide's page on the screen, drawn once its scroll has ended. */
	private static View shownPage(MoreActivity m, ViewPager guide) {
		// The 300 ms let the page scroll end, and the draw lays the children out so that their
		// left edges are set.
		Host.run(300);
		Host.draw(m.getWindow());
		assertEquals(View.VISIBLE, guide.getVisibility());
		for (int i = 0; i < guide.getChildCount(); i++) {
			// The child whose left edge equals the scroll offset is the page on screen; null means
			// the scroll stopped between pages.
			if (guide.getChildAt(i).getLeft() == guide.getScrollX()) return guide.getChildAt(i);
		}
		return null;
	}

	/** Walks the first-run guide with the remote, up to the first introduction page. */
	private static ViewPager throughGuide(MoreActivity m) {
		ViewPager guide = (ViewPager) m.findViewById(R.id.viewpager);
		ViewPager intro = (ViewPager) m.findViewById(R.id.introduce);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(View.GONE, intro.getVisibility());
		// Four pages, yet keys reach only pages 0 to 2: a right key on page 2 leaves the guide, as
		// the end of this method shows.
		assertEquals(4, guide.getAdapter().getCount());
		View first = null;
		for (int i = 0; i < guide.getChildCount(); i++) {
			// Pager children need not be in page order, so page 0 is found by its picture.
			if (shows(guide.getChildAt(i), R.drawable.guide_1)) first = guide.getChildAt(i);
		}
		// the code gives the first guide page the remote's focus (a TV is never in touch mode)
		assertTrue(first.requestFocus());
		// forth to page 3, back to page 1 and forth again: the page shown after each key
		int[] keys = { KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT,
				KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT };
		// Page after each key: right, right gives 1 then 2; left, left gives 1 then 0; right,
		// right gives 1 then 2.
		int[] pages = { 1, 2, 1, 0, 1, 2 };
		// Indexed by page number, so pictures[pages[i]] is the picture expected after key i.
		int[] pictures = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
		for (int i = 0; i < keys.length; i++) {
			Host.key(m, keys[i]);
			// The key number in the message names the failing step.
			assertEquals("after key " + (i + 1), pages[i], guide.getCurrentItem());
			assertTrue("after key " + (i + 1), shows(shownPage(m, guide), pictures[pages[i]]));
		}
		// A seventh key, on page 2, hides the guide and starts the six-page introduction at page
		// 0.
		Host.key(m, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(View.GONE, guide.getVisibility());
		assertEquals(View.VISIBLE, intro.getVisibility());
		assertEquals(6, intro.getAdapter().getCount());
		assertEquals(0, intro.getCurrentItem());
		return intro;
	}

	private static void assertFilterDialog(MoreActivity m) {
		assertEquals(View.GONE, m.findViewById(R.id.introduce).getVisibility());
		assertNotNull(dialog().findViewById(R.id.filter_confirm));
	}

	@Test public void firstRunGuideThenIntroductionNextLastDoneThenFilter() throws Exception {
		MoreActivity m = open();
		ViewPager intro = throughGuide(m);
		// Each next button sits on the page of its index minus one; after the fifth click the
		// pager is on page 5, the last.
		int[] next = {R.id.next_step_1, R.id.next_step_2, R.id.next_step_3, R.id.next_step_4, R.id.next_step_5};
		for (int i = 0; i < next.length; i++) {
			click(intro.findViewById(next[i]));
			assertEquals(i + 1, intro.getCurrentItem());
		}
		// Back buttons move one page back: 5 to 4, then 4 to 3; next 4 and next 5 then return to
		// page 5, where done_step is.
		click(intro.findViewById(R.id.last_step_6));
		assertEquals(4, intro.getCurrentItem());
		click(intro.findViewById(R.id.last_step_5));
		assertEquals(3, intro.getCurrentItem());
		click(intro.findViewById(R.id.next_step_4));
		click(intro.findViewById(R.id.next_step_5));
		click(intro.findViewById(R.id.done_step));
		assertFilterDialog(m);
	}

	@Test public void skipLeadsToFilterAndSecondStartShowsNoGuide() throws Exception {
		MoreActivity m = open();
		ViewPager intro = throughGuide(m);
		click(intro.findViewById(R.id.next_step_1));
		// Jump on page 1 skips the remaining pages straight to the filter dialog.
		click(intro.findViewById(R.id.jump_step_2));
		assertFilterDialog(m);
		// Closing it first means the check at the end of this test is about the second start only.
		dialog().findViewById(R.id.close).performClick();

		MoreActivity again = open();
		assertNotSame(m, again);
		assertEquals(View.GONE, again.findViewById(R.id.viewpager).getVisibility());
		// the introduction walked with the remote isn't recorded as shown, so it comes again, whole
		ViewPager intro2 = (ViewPager) again.findViewById(R.id.introduce);
		assertEquals(View.VISIBLE, intro2.getVisibility());
		assertEquals(6, intro2.getAdapter().getCount());
		// getLatestDialog can be null, which also passes.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test public void infoDialogShowsQrCodesAndHelp() throws Exception {
		MoreActivity m = open();
		click(m, R.id.info);
		Dialog info = dialog();
		assertTrue(shows(info.findViewById(R.id.imageview_about_title), R.drawable.main_info_info_title));
		// Each pair is a button id and the QR drawable its dialog shows.
		int[][] qr = {{R.id.button_weibo, R.drawable.main_qr_code_weibo}, {R.id.button_website, R.drawable.main_qr_code_website},
				{R.id.button_weixin, R.drawable.main_qr_code_weichat}};
		for (int[] b : qr) {
			click(info.findViewById(b[0]));
			Dialog code = dialog();
			// Each button opens a new dialog while the info dialog stays open beneath it.
			assertNotSame(info, code);
			assertTrue(shows(content(code), b[1]));
			code.dismiss();
			// Dismissing before the next click keeps dialog() from returning this closed one.
			Host.run(100);
		}
		click(info.findViewById(R.id.button_help));
		Dialog help = dialog();
		assertNotSame(info, help);
		assertTrue(shows(content(help), R.drawable.help_page));
		help.dismiss();
		click(info.findViewById(R.id.button_close));
		assertFalse(info.isShowing());
	}

	@Test public void settingsButtonOpensSystemSettings() throws Exception {
		MoreActivity m = open();
		click(m, R.id.setting);
		// The setting button leaves the app for the system settings screen.
		assertEquals("android.settings.SETTINGS", shadowOf(Host.app()).getNextStartedActivity().getAction());
	}

	@Test public void tipSoundsAndLoopingMusicFollowTheScreen() throws Exception {
		MoreActivity m = open();
		// The SoundPool sits inside the activity's sound manager, reached by field name.
		SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getField(m, "mSoundManager"), "mSoundPool");
		// The opening tip plays as soon as the screen is shown; clearing it means the count below
		// covers only the idle 30 seconds.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.tipsound_1_001));
		shadowOf(pool).clearPlayed();
		Host.run(30000);
		int[] random = {R.raw.tipsound_0_r01, R.raw.tipsound_0_r02, R.raw.tipsound_0_r03, R.raw.tipsound_0_r04, R.raw.tipsound_0_r05,
				R.raw.tipsound_0_r06, R.raw.tipsound_0_r07, R.raw.tipsound_0_r08, R.raw.tipsound_0_r09, R.raw.tipsound_0_r10};
		int played = 0;
		for (int r : random) if (shadowOf(pool).wasResourcePlayed(r)) played++;
		// Exactly one of the ten random tips plays while idle.
		assertEquals(1, played);

		android.media.MediaPlayer music = ReflectionHelpers.getField(m.backgroundMusic, "mPlayer");
		ShadowMediaPlayer player = shadowOf(music);
		assertTrue(music.isLooping());
		// The music follows the screen: pause gives PAUSED, resume gives STARTED, and destroy
		// releases it to END.
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		system.callActivityOnPause(m);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		system.callActivityOnResume(m);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		system.callActivityOnPause(m);
		system.callActivityOnDestroy(m);
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	/** A product's picture and its app queued in one second keep a row each: a network return resumes the downloads from these rows. */
	@Test public void twoDownloadsQueuedInOneSecondKeepARowEach() throws Exception {
		MoreActivity m = open();
		AppsCenterDatabaseHelper apps = AppsCenterDatabaseHelper.getInstance(m, "db_appsmanager", null, -1);
		// The two rows are saved back to back, so both fall in the same second.
		assertTrue(apps.saveToTB_tb_DownloadOnlyApp("ftp://127.0.0.1/pic/fox.png", "/fox.png", "Icon", "0", 1));
		assertTrue(apps.saveToTB_tb_DownloadOnlyApp("ftp://127.0.0.1/fox.zip", "fox", "app", "1000", 1));
		// The app's row, saved second, must still be there next to the picture's.
		assertTrue(apps.getDownLoadDataFromTb_DownloadOnlyApp().stream().anyMatch(d -> d.url.equals("ftp://127.0.0.1/fox.zip")));
	}

	@Test public void downloadListShowsProgressOfRunningDownloads() throws Exception {
		MoreActivity m = open();
		// as the downloader does: a row per download in the service's list, then message 10
		WebService downloads = WebService.Instance();
		HashMap<String, Object> done = new HashMap<String, Object>();
		// One download at 100 and one at 40.
		done.put("FTPURL", "ftp://127.0.0.1/a.zip"); done.put("name", "a"); done.put("current", 100);
		HashMap<String, Object> running = new HashMap<String, Object>();
		running.put("FTPURL", "ftp://127.0.0.1/fox.zip"); running.put("name", "fox"); running.put("current", 40);
		downloads.list.add(done);
		// Index 0, the finished row, goes into delList; the count of 1 checked below shows that
		// the dialog leaves it out.
		downloads.delList.add(downloads.list.size() - 1);
		downloads.list.add(running);
		// Message 10 is what the downloader sends after changing the list.
		m.mLoadingHandler.sendEmptyMessage(10);
		Host.run(100);

		click(m, R.id.button_dynamic_download);
		Dialog list = dialog();
		ListView rows = (ListView) list.findViewById(R.id.lst_progress);
		assertEquals(1, rows.getAdapter().getCount());
		// The row is built straight from the adapter, so no layout pass is needed.
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("fox", ((TextView) row.findViewById(R.id.textview1)).getText().toString());
		assertEquals(40, ((ProgressBar) row.findViewById(R.id.progress1)).getProgress());
		click(list.findViewById(R.id.close));
		assertFalse(list.isShowing());
	}

	@Test public void backAsksToQuitAndConfirmEndsTheAppsCenter() throws Exception {
		MoreActivity m = open();
		// the Bought button has the remote's focus at start (onCreate asks for it; a TV is never in touch mode)
		assertTrue(m.findViewById(R.id.has_bought_btn).requestFocus());
		// With focus on Bought, back opens the quit dialog; the activity is still running until
		// confirm.
		Host.key(m, KeyEvent.KEYCODE_BACK);
		Dialog quit = dialog();
		assertEquals(m.getString(R.string.quit_title), ((TextView) quit.findViewById(R.id.dialog_title)).getText().toString());
		assertFalse(m.isFinishing());
		click(quit.findViewById(R.id.confirm));
		assertTrue(m.isFinishing());
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		system.callActivityOnPause(m);
		system.callActivityOnDestroy(m);
		// Destroying the confirmed-quit activity kills the process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test public void anAppsCenterStartedAgainEndsTheOldOneButNotTheProcess() throws Exception {
		MoreActivity m = open();
		// A second launch finishes the first instance.
		MoreActivity again = Host.appsCenter();
		assertNotSame(m, again);
		assertTrue(m.isFinishing());
		Instrumentation system = ShadowInstrumentation.getInstrumentation();
		system.callActivityOnPause(m);
		system.callActivityOnDestroy(m);
		// Unlike quitting, destroying the replaced instance leaves the process alive, and
		// getInstance returns the new one.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertSame(again, MoreActivity.getInstance());
	}
}
