package com.neusoft.nems.widgetmanager;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.ServerStandIn;
import standin.WidgetUpdateServer;

/**
 * The start command (README): runs the program under Robolectric, its host. It starts the
 * servers' stand-ins, opens the launcher entry, and prints and saves each screen the program
 * shows. Not named *Test, so the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
	@Test
	public void start() throws Exception {
		ServerStandIn server = new ServerStandIn(0);
		server.start();
		WidgetUpdateServer updates = new WidgetUpdateServer(0);
		System.setProperty("ceeps.server", server.baseUrl());
		System.setProperty("nems.update.server", updates.url());
		Host.prepare();
		try {
			show(Host.launch(), "1-splash");
			Activity a;
			int n = 2;
			while ((a = next()) != null) {
				show(a, n++ + "-" + a.getClass().getSimpleName());
			}
		} finally {
			server.stop();
			updates.stop();
		}
	}

	/** The next activity the program starts within a few seconds, brought up. */
	private static Activity next() throws Exception {
		Activity[] got = new Activity[1];
		Host.runUntil(() -> (got[0] = Host.follow()) != null, 8000);
		if (got[0] != null) {
			Host.run(3000);
		}
		return got[0];
	}

	private static void show(Activity a, String name) throws Exception {
		Host.run(500);
		System.out.println("SCREEN " + a.getClass().getName() + " " + Host.texts(a) + " -> " + Host.screen(a, name));
	}
}
