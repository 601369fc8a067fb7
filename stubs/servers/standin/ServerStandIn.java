package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the apps center's server and its FTP server, which can't be had. It serves SOAP 1.1
 * under http://127.0.0.1:port/ceeps/webservice/ (GET /ceeps answers 200 for the client's
 * connection check) and its data folder read-only over FTP on 127.0.0.1:21. Each reply is
 * computed from the request and the {@link Catalogue}. Billing answers unpaid: the balance is 0
 * until a test calls {@link #setBalance}, and nothing is ever sold or recharged.
 *
 * A test starts it with {@code new ServerStandIn(0).start()} and points the client at
 * {@link #baseUrl()} through the system property {@code ceeps.server}.
 */
public class ServerStandIn {
	private static final String NS = "http://webservice.server.neusoft.com";
	private static final Map<String, List<String>> SERVICES = new HashMap<String, List<String>>();
	static {
		SERVICES.put("TVBoxCommonWebService", Arrays.asList("tvbox_checkCeepNewVersion", "tvbox_getAnnouncements", "tvbox_userClickAnnouncement"));
		SERVICES.put("TVUserWebService", Arrays.asList("tv_userStartPlat", "tv_sendSenseData", "tv_getInstanceApps"));
		SERVICES.put("TVBoxPayWebService", Arrays.asList("tv_getPayPackageList", "tv_getPayModeList", "tv_recharge", "tv_getMoney"));
		SERVICES.put("TVBoxAppWebService", Arrays.asList("tv_userBuyApp", "tv_getDevelopCenterList"));
		SERVICES.put("TVBoxExtraWebService", Collections.<String>emptyList());
		SERVICES.put("RechargeCardWebService", Arrays.asList("user_recharge"));
	}

	private final int port;
	private volatile int balance;
	private volatile int newerVersionCode;
	private final Map<String, String> devices = new ConcurrentHashMap<String, String>();
	private final List<String[]> clicks = Collections.synchronizedList(new ArrayList<String[]>());
	private final List<Map<String, String>> sensorRows = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private File dataDir;
	private Catalogue catalogue;
	private HttpServer http;
	private FtpStandIn ftp;

	/** @param port the SOAP port on 127.0.0.1, 0 for any free port */
	public ServerStandIn(int port) {
		this.port = port;
	}

	public void start() throws Exception {
		dataDir = Files.createTempDirectory("standin").toFile();
		catalogue = new Catalogue(dataDir);
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/ceeps", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
		ftp = new FtpStandIn();
		ftp.start(dataDir);
	}

	public void stop() {
		if (ftp != null)
			ftp.stop();
		if (http != null)
			http.stop(0);
		File[] files = dataDir == null ? null : dataDir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		if (dataDir != null)
			dataDir.delete();
	}

	/** The value for the system property ceeps.server, e.g. http://127.0.0.1:40123 */
	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** The balance tv_getMoney reports and tv_userBuyApp checks; 0 unless a test sets it. */
	public void setBalance(int coins) {
		balance = coins;
	}

	/** A version code above the client's makes tvbox_checkCeepNewVersion offer the update APK. */
	public void setNewerVersionCode(int versionCode) {
		newerVersionCode = versionCode;
	}

	/** MAC address → user id, one entry per device signed in with tv_userStartPlat. */
	public Map<String, String> devices() {
		return devices;
	}

	/** {userId, announcementId} per tvbox_userClickAnnouncement received. */
	public List<String[]> clicks() {
		return clicks;
	}

	/** The bean fields (userId, widgetId, master, integrity, ...) of each tv_sendSenseData row received. */
	public List<Map<String, String>> sensorRows() {
		return sensorRows;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = 200;
		String type = "text/xml; charset=utf-8";
		String body;
		if (ex.getRequestMethod().equals("GET") && path.equals("/ceeps")) {
			type = "text/plain; charset=utf-8";
			body = "ceeps";
		} else if (ex.getRequestMethod().equals("GET") && path.startsWith("/ceeps/announcement/")
				&& catalogue.announcement(path.substring(20)) != null) {
			type = "text/plain; charset=utf-8";
			body = catalogue.announcement(path.substring(20)).contents;
		} else if (ex.getRequestMethod().equals("POST") && path.startsWith("/ceeps/webservice/")) {
			String method = "";
			try {
				Element call = firstElement(bodyOf(ex));
				method = call.getLocalName();
				List<String> methods = SERVICES.get(path.substring(18));
				if (methods == null || !methods.contains(method))
					throw new IllegalArgumentException("no method " + method + " in " + path);
				String reply = answer(method, bean(firstElement(call).getTextContent()));
				body = envelope("<ns:" + method + "Response xmlns:ns=\"" + NS + "\"><ns:return>" + esc(reply)
						+ "</ns:return></ns:" + method + "Response>");
			} catch (Exception e) {
				code = 500;
				body = envelope("<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>"
						+ esc(String.valueOf(e.getMessage())) + "</faultstring></soapenv:Fault>");
			}
		} else {
			code = 404;
			type = "text/plain; charset=utf-8";
			body = "not found";
		}
		byte[] bytes = body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The reply XML for one call; in holds the request's bean fields. */
	private String answer(String method, Map<String, String> in) throws IOException {
		StringBuilder r = new StringBuilder();
		if (method.equals("tvbox_checkCeepNewVersion")) {
			el(r, "status", "S001");
			if (newerVersionCode > Integer.parseInt(in.get("version"))) {
				el(r, "isRenew", "1");
				el(r, "ceepPackUrl", "ftp://127.0.0.1/" + Catalogue.APK);
				el(r, "renewContent", "新版本 " + newerVersionCode);
			} else {
				el(r, "isRenew", "0");
			}
		} else if (method.equals("tvbox_getAnnouncements")) {
			el(r, "status", "S001");
			for (Catalogue.Announcement a : catalogue.announcements) {
				r.append("<listItem>");
				el(r, "announcementId", a.id);
				el(r, "announcementType", a.type);
				el(r, "contents", a.contents);
				el(r, "urlLink", baseUrl() + "/ceeps/announcement/" + a.id);
				el(r, "cycleTime", "5");
				el(r, "picture", a.picture);
				r.append("</listItem>");
			}
		} else if (method.equals("tvbox_userClickAnnouncement")) {
			clicks.add(new String[] { in.get("userId"), in.get("announcementId") });
			refuseUnless(r, catalogue.announcement(in.get("announcementId")) != null, "no such announcement");
		} else if (method.equals("tv_userStartPlat")) {
			String mac = in.get("account");
			CRC32 crc = new CRC32();
			crc.update(mac.getBytes("UTF-8"));
			String userId = String.format("%08d", crc.getValue() % 100000000L);
			devices.put(mac, userId);
			el(r, "status", "S001");
			el(r, "userId", userId);
			el(r, "money", "" + balance);
			el(r, "userIdIcon", Catalogue.png(48, 48, (int) (crc.getValue() % 360), 0));
		} else if (method.equals("tv_getMoney")) {
			el(r, "status", "S001");
			el(r, "money", "" + balance);
		} else if (method.equals("tv_getDevelopCenterList") || method.equals("tv_getInstanceApps")) {
			List<Catalogue.App> list = method.equals("tv_getInstanceApps") ? catalogue.recommend : catalogue.market;
			int after = Integer.parseInt(in.get("number"));
			el(r, "status", "S001");
			el(r, "serviceUpdate", "0");
			el(r, "totalCount", "" + list.size());
			int n = 0;
			for (Catalogue.App app : list) {
				// a page: the next 8 apps after the serial number the client sent
				if (app.serial <= after || n == 8)
					continue;
				n++;
				r.append("<appInfo>");
				el(r, "version", "1");
				el(r, "serialNumber", "" + app.serial);
				el(r, "appId", app.appId);
				el(r, "widgetId", app.widgetId);
				el(r, "appName", app.name);
				el(r, "appAge", "" + app.age);
				el(r, "skillName", app.skill);
				el(r, "appPrice", "" + app.price);
				el(r, "appDescription", app.description);
				el(r, "appIcon", app.icon);
				el(r, "appCutPicUrl", "ftp://127.0.0.1/" + app.picZip);
				el(r, "fileSize", "" + app.fileSize);
				r.append("</appInfo>");
			}
		} else if (method.equals("tv_userBuyApp")) {
			// never sells: E015 unknown app, E012 balance short of the price, else refused
			Catalogue.App app = catalogue.app(in.get("appId"));
			el(r, "status", app == null ? "E015" : balance < app.price ? "E012" : "S002");
			el(r, "exception", "the stand-in sells nothing");
		} else if (method.equals("tv_getPayPackageList") || method.equals("tv_getPayModeList")) {
			boolean packages = method.equals("tv_getPayPackageList");
			boolean update = !Catalogue.LIST_VERSION.equals(in.get("version"));
			el(r, "status", "S001");
			el(r, "newVersion", Catalogue.LIST_VERSION);
			el(r, "isNeedUpdate", update ? "1" : "0");
			List<Catalogue.Item> items = packages ? catalogue.payPackages : catalogue.payModes;
			for (int i = 0; update && i < items.size(); i++) {
				Catalogue.Item item = items.get(i);
				r.append("<listItem>");
				el(r, packages ? "payPackageId" : "payModeId", item.id);
				el(r, packages ? "inventedMoney" : "isOpen", item.value);
				if (packages)
					el(r, "money", item.money);
				el(r, "icon", item.icon);
				r.append("</listItem>");
			}
		} else if (method.equals("tv_recharge")) {
			refuseUnless(r, false, "the stand-in takes no payment");
		} else if (method.equals("user_recharge")) {
			// no card is known to the stand-in
			refuseUnless(r, false, "E028");
		} else if (method.equals("tv_sendSenseData")) {
			sensorRows.add(in);
			el(r, "status", "S001");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean>" + r + "</bean></info>";
	}

	private static void refuseUnless(StringBuilder r, boolean ok, String exception) {
		el(r, "status", ok ? "S001" : "S002");
		if (!ok)
			el(r, "exception", exception);
	}

	private static void el(StringBuilder r, String name, String value) {
		r.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soapenv:Body>" + body + "</soapenv:Body></soapenv:Envelope>";
	}

	private static Element bodyOf(HttpExchange ex) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		return (Element) dbf.newDocumentBuilder().parse(ex.getRequestBody())
				.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
	}

	/** The text of each child of the request's bean, by name. */
	private static Map<String, String> bean(String xml) throws Exception {
		Element bean = firstElement(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Node n = bean.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				fields.put(n.getNodeName(), n.getTextContent());
		}
		return fields;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				return (Element) n;
		}
		throw new IllegalArgumentException("no element in " + parent.getNodeName());
	}
}
