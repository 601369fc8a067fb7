/*
 * Checks that installing a .wgt archive unpacks it into a folder under the system's installed
 * path, and that a file that is not a zip fails with business error 106 and leaves no folder.
 * Before each test, setUp points the shared SystemEnvironmentHolder singleton at a fresh temporary
 * folder, so each test installs into its own directory.
 */
package com.neusoft.nems.widgetmanager.system.impl;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.neusoft.nems.widgetmanager.exception.BusinessException;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;

/** A .wgt package unpacked into the installed folder, and a broken one turned into error 106. */
@RunWith(RobolectricTestRunner.class)
public class InstallWidgetServiceImplTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	File installed;

	@Before public void setUp() throws Exception {
		installed = tmp.newFolder("installed");
		// The trailing slash matters: the expected install directory is this path with the
		// widget's folder name appended, as in installed + "/bear".
		SystemEnvironmentHolder.getInstance().setStrSystemInstalledPath(installed.getPath() + "/");
	}

	@Test public void wgtIsUnpackedWithGbkNames() throws Exception {
		File wgt = tmp.newFile("Bear.wgt");
		// Entry names are written in GBK, so the non-ASCII entry below unpacks under the right
		// name only if the installer reads names as GBK.
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(wgt), Charset.forName("GBK"))) {
			z.putNextEntry(new ZipEntry("config.xml"));
			z.write("<widget/>".getBytes("UTF-8"));
			z.putNextEntry(new ZipEntry("图片/熊.png"));
			z.write(new byte[] {1, 2, 3});
		}
		String dir = new InstallWidgetServiceImpl().installWidget(wgt, "Bear.wgt");
		// "Bear.wgt" loses its extension and is lower-cased, giving the folder "bear".
		assertEquals(installed.getPath() + "/bear", dir);
		assertTrue(new File(dir, "config.xml").isFile());
		// Three bytes were written for this entry above.
		assertEquals(3, new File(dir, "图片/熊.png").length());
	}

	@Test public void brokenWgtGives106AndLeavesNoFolder() throws Exception {
		File wgt = tmp.newFile("fox.wgt");
		try (FileOutputStream o = new FileOutputStream(wgt)) { o.write("not a zip".getBytes("UTF-8")); }
		try {
			new InstallWidgetServiceImpl().installWidget(wgt, "fox.wgt");
			fail();
		} catch (BusinessException e) {
			assertEquals(106, e.getKey());
		}
		// A failed install must not leave a partial folder behind.
		assertFalse(new File(installed, "fox").exists());
	}
}
