package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in data for the apps center's server, which can't be had: a small catalogue of apps
 * (Market list and Recommend list), pay packages, pay modes and announcements. At start it writes
 * into the FTP folder each app's screenshot zip (config.xml of icon/index pairs plus PNGs) and an
 * update APK. Every served file is padded to a multiple of 100 bytes, because the client's FTP
 * progress only reaches exactly 100 when size % 100 < size / 100.
 */
final class Catalogue {
	static final class App {
		String appId, widgetId, name, skill, description, icon, picZip;
		int age, price, serial, fileSize;
	}

	static final class Item {
		String id, value, money, icon;
	}

	static final class Announcement {
		String id, type, contents, picture;
	}

	static final String APK = "update.apk";
	/** version of the pay package and pay mode lists; a client holding another version gets them anew */
	static final String LIST_VERSION = "1";

	final List<App> market = new ArrayList<App>();
	final List<App> recommend = new ArrayList<App>();
	final List<Item> payPackages = new ArrayList<Item>();
	final List<Item> payModes = new ArrayList<Item>();
	final List<Announcement> announcements = new ArrayList<Announcement>();

	// name, age, skill area, price in coins; the last three are the recommended apps. Market and
	// Recommend hold different apps: the client keeps both in one table keyed by appId.
	private static final Object[][] APPS = {
		{ "小兔认颜色", 3, "认知", 0 }, { "数字一二三", 3, "科学", 5 }, { "刷牙歌", 3, "健康", 0 },
		{ "我会穿衣服", 4, "生活", 8 }, { "森林音乐会", 4, "艺术", 10 }, { "汉字小画家", 5, "语言", 12 },
		{ "交通安全", 4, "社会", 0 }, { "动物找妈妈", 3, "认知", 6 }, { "天气小精灵", 5, "科学", 15 },
		{ "好朋友", 5, "社会", 20 },
		{ "唐诗朗读", 5, "语言", 0 }, { "水果拼图", 4, "认知", 10 }, { "快乐舞蹈", 3, "健康", 8 } };
	private static final int RECOMMENDED = 3;

	Catalogue(File dir) throws IOException {
		for (int i = 0; i < APPS.length; i++) {
			App app = new App();
			List<App> list = i < APPS.length - RECOMMENDED ? market : recommend;
			app.appId = String.format("app%03d", i + 1);
			app.widgetId = UUID.nameUUIDFromBytes(app.appId.getBytes("UTF-8")).toString();
			app.name = (String) APPS[i][0];
			app.age = (Integer) APPS[i][1];
			app.skill = (String) APPS[i][2];
			app.price = (Integer) APPS[i][3];
			app.serial = list.size() + 1;
			app.description = app.name + "：适合" + app.age + "岁以上的小朋友，" + app.skill + "领域。";
			app.icon = png(64, 64, i * 360 / APPS.length, 0);
			app.picZip = String.format("shot%03d.zip", i + 1);
			Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
			StringBuilder config = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><config>");
			for (int n = 1; n <= 3; n++) {
				files.put(n + ".png", Base64.getDecoder().decode(png(320, 180, i * 360 / APPS.length, n)));
				config.append("<picture><icon>").append(n).append(".png</icon><index>").append(n).append("</index></picture>");
			}
			files.put("config.xml", config.append("</config>").toString().getBytes("UTF-8"));
			zip(new File(dir, app.picZip), files);
			// size of the app's package; the package itself is never served (nothing is sold)
			app.fileSize = 51200 * (i + 2);
			list.add(app);
		}
		Map<String, byte[]> apk = new LinkedHashMap<String, byte[]>();
		apk.put("standin.txt", "update package of the server stand-in".getBytes("UTF-8"));
		zip(new File(dir, APK), apk);

		int[][] packages = { { 10, 1 }, { 60, 5 }, { 130, 10 } };	// coins, yuan
		for (int i = 0; i < packages.length; i++) {
			payPackages.add(item("pkg" + (i + 1), "" + packages[i][0], "" + packages[i][1], png(120, 60, 40 + 60 * i, 0)));
		}
		// the first is selected by default; the client sends no recharge request for mode "7"
		String[] modes = { "1", "2" };
		for (int i = 0; i < modes.length; i++) {
			payModes.add(item(modes[i], "1", null, png(80, 80, 200 + 50 * i, 0)));
		}
		announcements.add(announcement("1", "0", "新应用上架：" + market.get(0).name, market.get(0).icon));
		announcements.add(announcement("2", "1", "推荐：" + recommend.get(0).name, png(400, 80, 30, 2)));
	}

	App app(String appId) {
		for (App app : market) {
			if (app.appId.equals(appId))
				return app;
		}
		for (App app : recommend) {
			if (app.appId.equals(appId))
				return app;
		}
		return null;
	}

	Announcement announcement(String id) {
		for (Announcement a : announcements) {
			if (a.id.equals(id))
				return a;
		}
		return null;
	}

	private static Item item(String id, String value, String money, String icon) {
		Item item = new Item();
		item.id = id;
		item.value = value;
		item.money = money;
		item.icon = icon;
		return item;
	}

	private static Announcement announcement(String id, String type, String contents, String picture) {
		Announcement a = new Announcement();
		a.id = id;
		a.type = type;
		a.contents = contents;
		a.picture = picture;
		return a;
	}

	/** A Base64 PNG: a colour of the given hue with a lighter disc (pattern 0) or a band at pattern n. */
	static String png(int w, int h, int hue, int pattern) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int dark = java.awt.Color.HSBtoRGB(hue / 360f, 0.7f, 0.8f);
		int light = java.awt.Color.HSBtoRGB(hue / 360f, 0.3f, 1f);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int dx = 2 * x - w, dy = 2 * y - h;
				boolean mark = pattern == 0 ? dx * dx + dy * dy < h * h / 2 : x * 4 / w == pattern;
				img.setRGB(x, y, mark ? light : dark);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** Writes a zip, its comment padding it to a multiple of 100 bytes (at least 100). */
	private static void zip(File file, Map<String, byte[]> files) throws IOException {
		byte[] plain = zipBytes(files, "");
		StringBuilder pad = new StringBuilder();
		while ((plain.length + pad.length()) % 100 != 0) {
			pad.append(' ');
		}
		byte[] padded = zipBytes(files, pad.toString());
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(padded);
		} finally {
			out.close();
		}
	}

	private static byte[] zipBytes(Map<String, byte[]> files, String comment) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			ZipEntry e = new ZipEntry(f.getKey());
			e.setTime(0);
			zip.putNextEntry(e);
			zip.write(f.getValue());
			zip.closeEntry();
		}
		zip.setComment(comment);
		zip.close();
		return bytes.toByteArray();
	}
}
