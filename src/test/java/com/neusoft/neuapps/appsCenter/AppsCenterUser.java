package com.neusoft.neuapps.appsCenter;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TabHost;

import org.robolectric.util.ReflectionHelpers;

import com.neusoft.nems.widgetmanager.Host;

/**
 * The user's side of the apps center, and what the device does that the host leaves out: each
 * test is a new start of the program (its static state empty), and the current tab's activity is
 * brought up inside MoreActivity as the device's TabHost does (Robolectric's TabHost only records
 * the tabs). Not a test.
 */
final class AppsCenterUser {
	private AppsCenterUser() {}

	/** A fresh start of the program, followed to the apps center with its Bought tab up. */
	static MoreActivity start() throws Exception {
		newProcess();
		Host.prepare();
		embeddedActivities();
		// a device has free space where Robolectric reports none
		for (java.io.File d : new java.io.File[] {android.os.Environment.getDataDirectory(), android.os.Environment.getExternalStorageDirectory(), Host.app().getFilesDir()}) {
			org.robolectric.shadows.ShadowStatFs.registerStats(d, 1 << 20, 1 << 19, 1 << 19);
		}
		Host.launch();
		Activity[] a = new Activity[1];
		Host.runUntil(() -> (a[0] = Host.follow()) instanceof MoreActivity, 10000);
		Host.run(500);
		tab((MoreActivity) a[0]);
		return (MoreActivity) a[0];
	}

	/** Brings up the current tab's activity in the tab content, as TabHost does with an intent tab. */
	static Activity tab(MoreActivity m) throws Exception {
		TabHost.TabSpec spec = shadowOf(m.getTabHost()).getCurrentTabSpec();
		Window w = m.getLocalActivityManager().startActivity(spec.getTag(), shadowOf(spec).getContentAsIntent());
		ViewGroup content = (FrameLayout) m.findViewById(android.R.id.tabcontent);
		content.removeAllViews();
		content.addView(w.getDecorView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Host.run(300);
		layout(m);
		Activity a = m.getLocalActivityManager().getCurrentActivity();
		shadowOf(m).setCurrentActivity(a);
		return a;
	}

	/** Lays the screen out at the TV's size, so that lists have their item views. */
	static void layout(Activity a) {
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1280, 720);
	}

	// The device's ActivityThread launches embedded activities; under the host its SDK-sandbox
	// check has no system context, so that check (off on a TV) is turned off.
	private static void embeddedActivities() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		Class<?> ff = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object orig = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		if (!Proxy.isProxyClass(orig.getClass())) {
			ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", Proxy.newProxyInstance(ff.getClassLoader(), new Class<?>[] {ff},
					(p, m, args) -> m.getName().equals("sandboxActivitySdkBasedContext") ? Boolean.FALSE : m.invoke(orig, args)));
		}
	}

	// Each start on the device is a new process: the program's static state begins empty.
	private static void newProcess() throws Exception {
		String[][] fields = {
			{"com.neusoft.nems.widgetmanager.WidgetManager", "m_oAppContext", "m_oDatabase", "mSelf"},
			{"com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper", "mDatabaseHelper"},
			{"com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper", "mDatabaseHelper"},
			{"com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder", "m_SystemEnvironmentHolder", "m_sInitRootPath"},
			{"com.neusoft.nems.widgetmanager.widget.WidgetActivityBase", "m_oAppContext", "m_oDatabaseHelper", "m_oCurrentActivity"},
			{"com.neusoft.API.common.Dummy", "context"},
			{"com.neusoft.neuapps.webservice.WebService", "thr"},
			{"com.neusoft.neuapps.appsCenter.MoreActivity", "_self", "m_DatabaseHelper"},
			{"com.neusoft.neuapps.appsCenter.BoughtActivity", "_mySelf", "m_oDatabase", "mAppsCenterDatabaseHelper"},
			{"com.neusoft.neuapps.appsCenter.PlayedActivity", "_mySelf", "m_oDatabase", "mAppsCenterDatabaseHelper"},
		};
		for (String[] c : fields) {
			Class<?> k = Class.forName(c[0]);
			for (int i = 1; i < c.length; i++) {
				Field f = k.getDeclaredField(c[i]);
				f.setAccessible(true);
				f.set(null, f.getType() == boolean.class ? (Object) false : null);
			}
		}
		ReflectionHelpers.setStaticField(Class.forName("com.neusoft.nems.widgetmanager.WidgetManager"), "m_bInitStatus", false);
		ReflectionHelpers.setStaticField(Class.forName("com.neusoft.nems.widgetmanager.activity.WidgetActivityControl"), "m_sUuids", new String[1]);
	}
}
