package com.neusoft.nems.widgetmanager;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.neusoft.neuapps.appsCenter.MoreActivity;

import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;

/**
 * The host's part of running the program under Robolectric, as the device does it, and no more:
 * its media player loops as the device's does, it runs the main looper and the timers, starts the
 * services and follows the activities that the program starts, and shows each screen.
 */
public final class Host {
	private Host() {}

	/** What the program started and the host brought up, in order. */
	public static final List<Object> started = new ArrayList<Object>();

	/*
	 * Robolectric's own shadows fake TabHost, TabActivity and ActivityGroup, so that no tab
	 * activity would run; these take their place (robolectric.properties) and leave the framework's
	 * code to run the tabs' activities embedded, as the device does.
	 */
	@Implements(TabHost.class) public static class RealTabHost extends ShadowViewGroup {}
	@Implements(TabHost.TabSpec.class) public static class RealTabSpec {}
	@Implements(TabActivity.class) public static class RealTabActivity extends ShadowActivity {}
	@Implements(ActivityGroup.class) public static class RealActivityGroup extends ShadowActivity {}

	/** The activity in front, which the next one started covers. */
	private static ActivityController<? extends Activity> front;

	/**
	 * Call before the program runs in each test. On the device the widget's own process ends with
	 * System.exit; here that would end the JVM that hosts every process, so it is refused.
	 */
	public static void prepare() throws Exception {
		newProcess();
		started.clear();
		front = null;
		// the embedded tab activities (LocalActivityManager) are refused while SDK 35's SDK-sandbox
		// activity flag is on, which a device of the program's age doesn't have
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// a device has free space, where Robolectric reports none
		for (File d : new File[] {android.os.Environment.getDataDirectory(), android.os.Environment.getExternalStorageDirectory(), app().getFilesDir()}) {
			org.robolectric.shadows.ShadowStatFs.registerStats(d, 1 << 20, 1 << 19, 1 << 19);
		}
		// a TV with a remote is never in touch mode
		((android.app.Instrumentation) Class.forName("androidx.test.platform.app.InstrumentationRegistry")
				.getMethod("getInstrumentation").invoke(null)).setInTouchMode(false);
		if (!(System.getSecurityManager() instanceof NoExit)) {
			System.setSecurityManager(new NoExit());
		}
		// A looping player on the device seeks back to the start at the end of the sound and then
		// reports the completed seek.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			MediaInfo info = new MediaInfo(1000, 0);
			info.scheduleEventAtOffset(1000, (mp, shadow) -> {
				if (mp.isLooping()) {
					mp.seekTo(0);
				}
			});
			return info;
		});
	}

	/** Clears the program's static state, which a new process starts without. */
	public static void newProcess() throws Exception {
		String[][] fields = {
			{"com.neusoft.nems.widgetmanager.WidgetManager", "m_oAppContext", "m_oDatabase", "mSelf", "m_bInitStatus"},
			{"com.neusoft.nems.widgetmanager.activity.WidgetManagerFrame", "m_oManagerFrame", "m_oAppContext", "m_oDatabase", "m_bInitStatus", "m_oCurActivityIntent"},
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
		ReflectionHelpers.setStaticField(Class.forName("com.neusoft.nems.widgetmanager.activity.WidgetActivityControl"), "m_sUuids", new String[1]);
	}

	static final class NoExit extends SecurityManager {
		@Override public void checkPermission(Permission perm) {}
		@Override public void checkPermission(Permission perm, Object context) {}
		@Override public void checkExit(int status) {
			for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
				if (e.getClassName().startsWith("com.neusoft.") && !e.getClassName().startsWith(Host.class.getName())) {
					throw new SecurityException("System.exit(" + status + ") ends only the widget's process on the device");
				}
			}
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper and its timers for the given time, then whatever is due. */
	public static void run(long ms) {
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			startServices();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the looper until the condition holds (other threads may be working), at most ms. */
	public static boolean runUntil(java.util.function.BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
			run(100);
		}
		return true;
	}

	/** Starts each service that the program asked for, as the system does. */
	@SuppressWarnings("unchecked")
	public static void startServices() {
		Intent i;
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
				Service s = Robolectric.buildService(c, i).create().startCommand(0, started.size()).get();
				started.add(s);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Creates and shows an activity as the system does for the given intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> ctl = Robolectric.buildActivity(c, intent).setup();
			// the activity it covers is paused and stopped, as on the device
			if (front != null && !front.get().isFinishing()) {
				front.pause().stop();
			}
			front = ctl;
			// the window in front has the focus, which keys go to
			((ShadowViewRootImpl) Shadow.extract(ctl.get().getWindow().getDecorView().getViewRootImpl()))
					.callWindowFocusChanged(true);
			started.add(ctl.get());
			startServices();
			return ctl.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity that the program started next, brought up; null when it started none. */
	public static <T extends Activity> T follow() {
		Intent i = shadowOf(app()).getNextStartedActivity();
		return i == null ? null : Host.<T>open(i);
	}

	/** A key of the remote, pressed and released on the activity's window as the system does. */
	public static void key(Activity a, int code) {
		long t = SystemClock.uptimeMillis();
		a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
		a.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
		run(100);
	}

	/** The launcher entry of the manifest. */
	public static WidgetManager launch() {
		return open(new Intent(Intent.ACTION_MAIN).setClass(app(), WidgetManager.class));
	}

	/** The launcher's start, followed to the apps center that it opens. */
	public static MoreActivity appsCenter() throws InterruptedException {
		launch();
		Activity[] a = new Activity[1];
		runUntil(() -> (a[0] = follow()) instanceof MoreActivity, 10000);
		run(500);
		return (MoreActivity) a[0];
	}

	/** The visible texts of a screen, in layout order. */
	public static List<String> texts(Activity a) {
		return texts(a.getWindow());
	}

	/** The visible texts of a window, in layout order. */
	public static List<String> texts(android.view.Window w) {
		List<String> out = new ArrayList<String>();
		collect(w.getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws a screen at the TV's size into target/screens/NAME.png. */
	public static File screen(Activity a, String name) throws Exception {
		return screen(a.getWindow(), name);
	}

	/** Lays a window out at the TV's size, 1280 x 720. */
	public static View layout(android.view.Window w) {
		View v = w.getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 1280, 720);
		return v;
	}

	/**
	 * Draws a window (an activity's or a dialog's) as the TV shows it, at 1280 x 720. The looper
	 * here lays windows out at the host's display size and draws no frames, while the device draws
	 * one each vsync: so first two frames at the window's own size, in which a scroll whose time is
	 * over ends and settles, and afterwards the window's own size again. Its views see no change of
	 * size while they scroll (a ViewPager's settling scroll, resized, runs on past its page).
	 */
	public static Bitmap draw(android.view.Window w) {
		View v = w.getDecorView();
		int width = v.getWidth(), height = v.getHeight();
		for (int frame = 0; frame < 2 && width > 0 && height > 0; frame++) {
			v.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
		}
		Bitmap b = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
		layout(w).draw(new Canvas(b));
		if (width > 0 && height > 0) {
			v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, width, height);
		}
		return b;
	}

	/** Draws a window as the TV shows it into target/screens/NAME.png. */
	public static File screen(android.view.Window w, String name) throws Exception {
		Bitmap b = draw(w);
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		return f;
	}
}
