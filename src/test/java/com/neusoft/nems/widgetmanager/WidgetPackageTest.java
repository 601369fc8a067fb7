/*
 * Builds small unpacked widget folders in a temporary directory and runs CheckW3CFormat on them. A
 * WidgetEntity means the folder passed, and null means it was rejected. Each folder holds
 * config.xml, with the namespace and extra elements spliced in, plus index.html and icon.png. The
 * package name passed separately is what the suffix check sees.
 */
package com.neusoft.nems.widgetmanager;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.neusoft.nems.widgetmanager.common.util.CheckW3CFormat;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;

/** A widget's unpacked folder checked the way the installer checks it. */
@RunWith(RobolectricTestRunner.class)
public class WidgetPackageTest {
	/**
	 * A fresh folder per test, deleted after it.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static void write(File f, String s) throws Exception {
		f.getParentFile().mkdirs();
		// Written as UTF-8 so the Chinese widget name reads back unchanged.
		try (FileOutputStream o = new FileOutputStream(f)) { o.write(s.getBytes("UTF-8")); }
	}

	/**
	 * ns is pasted inside the xmlns quotes, and extra goes just before the closing widget tag. The
	 * declared main.html is never written.
	 */
	File widget(String ns, String extra) throws Exception {
		File dir = tmp.newFolder();
		write(new File(dir, "config.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<widget xmlns=\"" + ns + "\" id=\"http://example.org/w1\" version=\"1.2\" width=\"320\" height=\"240\">"
				+ "<name>小熊</name><content src=\"main.html\"/>" + extra + "</widget>");
		write(new File(dir, "index.html"), "<html></html>");
		write(new File(dir, "icon.png"), "png");
		return dir;
	}

	WidgetEntity check(File dir, String wgtName) {
		CheckW3CFormat check = new CheckW3CFormat(dir.getAbsolutePath());
		// The file is never created, so only its name reaches the check.
		check.setWidgetFile(new File(wgtName));
		return check.validateWidget();
	}

	@Test public void validConfigGivesTheWidgetEntity() throws Exception {
		WidgetEntity e = check(widget("http://www.w3.org/ns/widgets", ""), "bear.wgt");
		assertNotNull(e);
		assertEquals("http://example.org/w1", e.getStrUuid());
		assertEquals("小熊", e.getStrName());
		assertEquals("1.2", e.getStrVersion());
		// the declared content is missing, so the first default index file is taken
		assertEquals("index.html", e.getStrContent());
		assertEquals("icon.png", e.getStrIcon());
	}

	@Test public void jilNamespacePassesAndOthersFail() throws Exception {
		assertNotNull(check(widget("http://www.jil.org/ns/widgets", ""), "a.wgt"));
		assertNull(check(widget("http://example.org/other", ""), "a.wgt"));
	}

	@Test public void w3cWithJil12TakesAListedRequiredFeatureOnly() throws Exception {
		// the W3C namespace as the default one, and JIL 1.2 under the jil prefix next to it
		String ns = "http://www.w3.org/ns/widgets\" xmlns:jil=\"http://www.jil.org/ns/widgets1.2";
		assertNotNull(check(widget(ns,
				"<feature name=\"http://jil.org/jil/api/1.1/config\" required=\"true\"/>"), "a.wgt"));
		// The same namespaces with a required feature that isn't listed must be rejected.
		assertNull(check(widget(ns,
				"<feature name=\"http://example.org/api/unknown\" required=\"true\"/>"), "a.wgt"));
	}

	@Test public void wrongSuffixOrUnknownCipherFails() throws Exception {
		// Rejected on the suffix alone; the second case has a valid suffix but a decrypt algorithm
		// the checker doesn't accept.
		assertNull(check(widget("http://www.w3.org/ns/widgets", ""), "a.zip"));
		assertNull(check(widget("http://www.w3.org/ns/widgets",
				"<decrypt required=\"true\" algorithm=\"aes\"/>"), "a.wgt"));
	}
}
