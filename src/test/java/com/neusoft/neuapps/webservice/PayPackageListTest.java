package com.neusoft.neuapps.webservice;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.After;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.xml.XmlPayPackageList;
import com.sun.net.httpserver.HttpServer;

/**
 * The recharge packages: a tv_getPayPackageList reply read by CommonTransferWebService through
 * CallXMLParser into the apps-center database. Compiles once CommonTransferWebService and
 * MoreActivity are in the build; runs once checkInternetConnection reads the server setting
 * (issue 7) instead of probing the fixed address.
 */
@Ignore("needs issue 7: checkInternetConnection still probes the fixed server address")
@RunWith(RobolectricTestRunner.class)
public class PayPackageListTest {
	HttpServer server;
	String request;

	@After public void stop() { if (server != null) server.stop(0); }

	@Test public void packagesAreStoredWithTheNewVersion() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ceeps", ex -> {
			byte[] b = new byte[0];
			if (ex.getRequestMethod().equals("POST")) {
				try (InputStream in = ex.getRequestBody()) {
					request = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
				}
				String reply = "<info><bean><status>S001</status><newVersion>3</newVersion>"
						+ "<isNeedUpdate>1</isNeedUpdate>"
						+ "<listItem><payPackageId>p1</payPackageId><inventedMoney>100</inventedMoney><money>10</money><icon>aWNv</icon></listItem>"
						+ "<listItem><payPackageId>p2</payPackageId><inventedMoney>550</inventedMoney><money>50</money><icon>aWNw</icon></listItem>"
						+ "</bean></info>";
				b = ("<v:Envelope xmlns:v=\"http://schemas.xmlsoap.org/soap/envelope/\"><v:Body>"
						+ "<ns:tv_getPayPackageListResponse xmlns:ns=\"http://webservice.server.neusoft.com\"><ns:return>"
						+ reply.replace("<", "&lt;") + "</ns:return></ns:tv_getPayPackageListResponse>"
						+ "</v:Body></v:Envelope>").getBytes("UTF-8");
			}
			ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(b); }
		});
		server.start();
		WebInterfaceUtil.Instance();
		WebInterfaceUtil.sServerPrefix = "http://127.0.0.1:" + server.getAddress().getPort();
		AppsCenterDatabaseHelper db = AppsCenterDatabaseHelper.getInstance(
				RuntimeEnvironment.getApplication(), "db_appsmanager", null, 2);

		assertEquals("S001", CommonTransferWebService.tv_getPayPackageList());
		assertTrue(request, request.contains("&lt;version&gt;0&lt;/version&gt;"));
		ArrayList<XmlPayPackageList> list = db.getPayPackageListFromDB();
		assertEquals(2, list.size());
		assertEquals("p2", list.get(1).payPackageId);
		assertEquals("550", list.get(1).inventedMoney);
		assertEquals("50", list.get(1).money);
		assertEquals("aWNw", list.get(1).icon);
		assertEquals("3", db.getNewVersion());
	}
}
