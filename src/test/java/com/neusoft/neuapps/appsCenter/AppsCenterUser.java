package com.neusoft.neuapps.appsCenter;

import android.app.Activity;

import com.neusoft.nems.widgetmanager.Host;

/** The user's side of the apps center. Not a test. */
final class AppsCenterUser {
	private AppsCenterUser() {}

	/** A fresh start of the program, followed to the apps center with its Bought tab up. */
	static MoreActivity start() throws Exception {
		Host.prepare();
		MoreActivity m = Host.appsCenter();
		layout(m);
		return m;
	}

	/** Lays the screen out at the TV's size, so that lists have their item views. */
	static void layout(Activity a) {
		Host.layout(a.getWindow());
	}
}
