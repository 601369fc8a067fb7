package com.neusoft.nems.widgetmanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.neusoft.nems.widgetmanager.widget.WidgetViewBase;
import com.neusoft.neuapps.appsCenter.MoreActivity;

import standin.ServerStandIn;
import standin.WidgetUpdateServer;

/**
 * The start command (README): runs the program under Robolectric, its host. It starts the
 * servers' stand-ins and opens the launcher entry; then, as a user with the remote, it walks the
 * apps center's first-run guide, opens each tab and starts a built-in widget from Bought. Each
 * screen's activity and visible texts are printed and its picture saved under target/screens/.
 * Not named *Test, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
	private int n;

	@Test
	public void start() throws Exception {
		ServerStandIn server = new ServerStandIn(0);
		server.start();
		WidgetUpdateServer updates = new WidgetUpdateServer(0);
		System.setProperty("ceeps.server", server.baseUrl());
		System.setProperty("nems.update.server", updates.url());
		try {
			Host.prepare();
			show(Host.launch(), "splash");
			MoreActivity more = null;
			for (Activity a; (a = next()) != null;) {
				show(a, a.getClass().getSimpleName());
				if (a instanceof MoreActivity) {
					more = (MoreActivity) a;
					break;
				}
			}
			// the system reports the network, which the apps center waits for
			Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			guide(more);
			tab(more, R.id.market_btn, "market");
			tab(more, R.id.played_btn, "played");
			tab(more, R.id.recommend_btn, "recommend");
			tab(more, R.id.has_bought_btn, "bought");
			GridView bought = (GridView) more.getLocalActivityManager().getCurrentActivity().findViewById(R.id.grid);
			bought.getChildAt(0).performClick();
			Activity widget = next();
			WidgetViewBase web = (WidgetViewBase) widget.findViewById(R.id.webview);
			// the host's WebView draws no HTML: the page it loaded and the page's text are printed
			String url = (String) org.robolectric.util.ReflectionHelpers.getField(web, "m_sWidgetUrl");
			String page = new String(java.nio.file.Files.readAllBytes(new java.io.File(java.net.URI.create(url)).toPath()), "UTF-8");
			System.out.println("WIDGET " + url + " " + page.replaceAll("(?s)<script.*?</script>|<[^>]*>", " ").replaceAll("\\s+", " ").trim());
			show(widget, "widget");
		} finally {
			server.stop();
			updates.stop();
		}
	}

	/** The first-run guide with the remote's right key, the introduction's pages, then the filter. */
	private void guide(MoreActivity m) throws Exception {
		android.view.ViewGroup pager = (android.view.ViewGroup) m.findViewById(R.id.viewpager);
		// the remote's focus on the first page, the one at the left edge
		for (int c = 0; pager.getFocusedChild() == null && c < pager.getChildCount(); c++) {
			if (pager.getChildAt(c).getLeft() == 0) pager.getChildAt(c).requestFocus();
		}
		for (int i = 2; i <= 4; i++) {
			Host.key(m, KeyEvent.KEYCODE_DPAD_RIGHT);
			show(m, i < 4 ? "guide-" + i : "introduce-1");
		}
		int[] next = {R.id.next_step_1, R.id.next_step_2, R.id.next_step_3, R.id.next_step_4, R.id.next_step_5};
		for (int i = 0; i < next.length; i++) {
			m.findViewById(R.id.introduce).findViewById(next[i]).performClick();
			Host.run(300);
		}
		show(m, "introduce-6");
		m.findViewById(R.id.done_step).performClick();
		Host.run(300);
		Dialog filter = ShadowDialog.getLatestDialog();
		show(filter.getWindow(), "filter", "filter dialog");
		filter.findViewById(R.id.close).performClick();
		Host.run(300);
	}

	/** A tab's button; the tab's activity shows, filled from the server where it has one. */
	private void tab(MoreActivity m, int button, String name) throws Exception {
		m.findViewById(button).performClick();
		GridView grid = (GridView) m.getLocalActivityManager().getCurrentActivity().findViewById(R.id.grid);
		Host.runUntil(() -> grid.getChildCount() > 0, 10000);
		Host.run(1000);
		show(m, name);
	}

	/** The next activity the program starts within a few seconds, brought up. */
	private static Activity next() throws Exception {
		Activity[] got = new Activity[1];
		Host.runUntil(() -> (got[0] = Host.follow()) != null, 8000);
		if (got[0] != null) {
			Host.run(2000);
		}
		return got[0];
	}

	private void show(Activity a, String name) throws Exception {
		show(a.getWindow(), name, a.getClass().getName());
	}

	private void show(Window w, String name, String what) throws Exception {
		Host.run(300);
		String file = String.format("%02d-%s", ++n, name);
		System.out.println("SCREEN " + what + " " + Host.texts(w) + " -> " + Host.screen(w, file));
	}
}
