package com.neusoft.neuapps.appsCenter;

import android.app.Activity;
import android.view.View;

import com.neusoft.nems.widgetmanager.Host;

/** The user's side of the apps center. Not a test. */
final class AppsCenterUser {
	private AppsCenterUser() {}

	/** A fresh start of the program, followed to the apps center with its Bought tab up. */
	static MoreActivity start() throws Exception {
		Host.prepare();
		Host.launch();
		Activity[] a = new Activity[1];
		Host.runUntil(() -> (a[0] = Host.follow()) instanceof MoreActivity, 10000);
		Host.run(500);
		layout(a[0]);
		return (MoreActivity) a[0];
	}

	/** Lays the screen out at the TV's size, so that lists have their item views. */
	static void layout(Activity a) {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1280, 720);
	}
}
