package com.neusoft.nems.widgetmanager.javajs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import com.neusoft.nems.widgetmanager.thread.handlerImpl.JavaJsHandlerBase;

/** The widget page's JavaScript reaches JavaJsApi through the bridge, and events go back to the page. */
@RunWith(RobolectricTestRunner.class)
public class JavaJsApiTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void jsCallsJavaAndEventsCallBackIntoThePage() throws Exception {
		WebView web = new WebView(RuntimeEnvironment.getApplication());
		ShadowWebView shadow = shadowOf(web);
		File dir = tmp.newFolder("w");
		new File(dir, "a.txt").createNewFile();
		JavaJsApi api = new JavaJsApi(web, "NemsNems");
		api.setPackageWidgetPath(dir.getPath() + "/");
		assertTrue(api.init());

		// what the page runs as NemsNems.NemsJsJavaBridge(1, 10001, 10003, "widget:", null, null)
		JavaJsBridge.JsJavaEntry entry = (JavaJsBridge.JsJavaEntry) shadow.getJavascriptInterface("NemsNems");
		assertEquals(new File(dir, "a.txt").getAbsolutePath() + "*0",
				entry.NemsJsJavaBridge(1, 10001, 10003, "widget:", null, null));
		// a path after the prefix lists that folder under the widget's
		File sub = new File(dir, "img");
		sub.mkdir();
		new File(sub, "b.png").createNewFile();
		assertEquals(new File(sub, "b.png").getAbsolutePath() + "*0",
				entry.NemsJsJavaBridge(1, 10001, 10003, "widget:img", null, null));

		api.setDownloadOnComplete(2, 20001, "/sd/it's 100%.wgt");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:NemsJavaJsBridge(2,20001,20005,'/sd/it\\'s 100\\x25.wgt',null,null)",
				shadow.getLastLoadedUrl());

		api.close();
		assertNull(shadow.getJavascriptInterface("NemsNems"));
	}

	/** A transfer cancelled after start, before the pool thread runs it, ends as cancelled without a step. */
	@Test public void aTransferCancelledBeforeItRunsDoesNotRun() throws Throwable {
		StringBuilder calls = new StringBuilder();
		JavaJsHandlerBase task = new JavaJsHandlerBase() {
			protected int onStart() { calls.append("start "); return 0; }
			protected int onStep() { calls.append("step "); setDone(true); return 0; }
			protected int onDone() { calls.append("done "); return 0; }
			protected int onCancel() { calls.append("cancel "); return 0; }
			protected int onError(int iErrno, String sError) { calls.append("error "); return 0; }
			protected int onFinish() { calls.append("finish"); return 0; }
		};
		task.setCancel(true);
		task.action();
		assertEquals("start cancel finish", calls.toString());
	}
}
