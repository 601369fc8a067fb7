package com.neusoft.nems.widgetmanager.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;

/** An install from the file manager that fails in the unzip reports its BusinessException code. */
@RunWith(RobolectricTestRunner.class)
public class UpdateWidgetServiceTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void brokenWgtIsReportedAs106OnTheCallersAction() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		DatabaseHelper.getInstance(app, "widgetManager", null, 2);
		SystemEnvironmentHolder.getInstance().setStrSystemInstalledPath(tmp.newFolder("installed").getPath() + "/");
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
		File wgt = tmp.newFile("fox.wgt");
		try (FileOutputStream o = new FileOutputStream(wgt)) { o.write("not a zip".getBytes("UTF-8")); }

		Intent start = new Intent(app, UpdateWidgetService.class).putExtra("commond", "installFromFileManager")
				.putExtra("filepath", wgt.getPath()).putExtra("broadflag", "test.result").putExtra("widget_kind", 7);
		Robolectric.buildService(UpdateWidgetService.class, start).create().startCommand(0, 1);

		Intent result = null;
		for (int i = 0; i < 100 && result == null; i++) {
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			for (Intent s : sent) if ("test.result".equals(s.getAction())) result = s;
			if (result == null) Thread.sleep(50);
		}
		assertNotNull(result);
		assertEquals(106, result.getIntExtra("result", -1));
		assertEquals(7, result.getIntExtra("widget_kind", -1));
	}
}
