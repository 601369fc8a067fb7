/*
 * Static helpers for installing and removing widget packages. install builds a path to a named
 * file and checks free internal space, then hands the path and the free space to
 * UpdateWidgetService in an intent. UnZipFolder extracts a zip into a folder and skips file
 * entries that would land outside it. For the app's own files directory, it then finds the app id
 * through two table lookups and asks MoreActivity to refresh, and finally deletes the zip.
 * unstallWidgetApp broadcasts a removal, uninstalls the widget's folder, optionally deletes its
 * row, and reloads the page's widget list into the shared environment holder. Two XML readers turn
 * icon and index values into IconConfigData records.
 */
package com.neusoft.neuapps.appsCenter.install;

import android.content.Intent;
import android.os.Environment;

import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.service.UpdateWidgetService;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.nems.widgetmanager.system.impl.InstallWidgetServiceImpl;
import com.neusoft.neuapps.appsCenter.MoreActivity;
import com.neusoft.neuapps.appsCenter.dbhelper.AppsCenterDatabaseHelper;
import com.neusoft.neuapps.xml.CallXMLParser;
import com.neusoft.neuapps.xml.IconConfigData;
import com.neusoft.neuapps.xml.XmlSaveData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class InstallWidgetApp {

    private static String installPath;
    private static int installPostion = 0;
    private static File click_File;

    /**
     * Names of the .wgt files found by the last fillFileList call. A non-empty array replaces this
     * list; a null or empty array leaves it as it was.
     */
    private static ArrayList<String> items = null;

    /**
     * Keeps regular files whose extension, compared case-insensitively, is .wgt. "Clock.WGT" is
     * kept, while "clock.wgt.bak" (extension ".bak") and names with no dot are skipped.
     */
    private static void fillFileList(File[] files)
    {
        if (files == null || files.length == 0)
        {
            return;
        }

        items = new ArrayList<String>();

        for (File file : files)
        {
            if (!file.isFile())
            {
                continue;
            }
            int dotPos = file.getName().lastIndexOf(".");
            if (dotPos >= 0)
            {
                String sFileext = file.getName().substring(dotPos,
                        file.getName().length());
                if (sFileext == null || !".wgt".equalsIgnoreCase(sFileext))
                {
                    continue;
                }
                items.add(file.getName());
            }
        }
    }

    /**
     * auto picks the root folder: false uses Constants.installFilePath, true uses the external
     * storage root, and the file name is added after a slash.
     */
    public static void install(String filename, boolean auto)
    {
        String strRootPath = "";
        if (!auto)
        {
            strRootPath = Constants.installFilePath;
        } else
        {
            strRootPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        strRootPath += "/" + filename;

        File file = new File(strRootPath);

        // 安装前校验空间大小(手机存储空间)
        if (!FileUtils.vaildateInstallSize(file.length()))
        {
            return;
        }

        // The service receives the free internal space under "size", not the size of the package
        // file.
        long totalSize = FileUtils.getAvailableInternalMemorySize();

        // MoreActivity.getInstance() must be non-null here. The service gets the command, path,
        // size, kind and auto flag as extras.
        Intent startServiceIntent = new Intent(MoreActivity.getInstance()
                .getApplicationContext(), UpdateWidgetService.class);
        startServiceIntent.putExtra("commond", "installFromFileManager");
        startServiceIntent.putExtra("filepath", strRootPath);
        startServiceIntent.putExtra("size", totalSize);
        startServiceIntent.putExtra("widget_kind", 1);
        startServiceIntent.putExtra("widget_install_auto", auto);
        startServiceIntent.putExtra("broadflag",
                Constants.MESSAGENODE_FILEMANAGERNAME);
        MoreActivity.getInstance().startService(startServiceIntent);
    }

    /**
     * Streams each entry into outPathString. Directory entries lose their trailing slash and are
     * created; file entries get their parent folders made first. Both streams are closed in
     * finally blocks, even when extraction throws.
     */
    public static void UnZipFolder(String zipFileString, String outPathString,String UUid) throws ZipException,
            IOException
    {
        // entries are only written below this directory
        String canonicalOutPath = new File(outPathString).getCanonicalPath() + File.separator;

        ZipInputStream inZip = new ZipInputStream(new FileInputStream(
                zipFileString));

        // UNZIP FILES
        int start = zipFileString.lastIndexOf("zip");
        try {

        ZipEntry zipEntry = null;
        String szName = "";

        while ((zipEntry = inZip.getNextEntry()) != null)
        {
            szName = zipEntry.getName();

            if (zipEntry.isDirectory())
            {

                // get the folder name of the widget
                szName = szName.substring(0, szName.length() - 1);
                File folder = new File(outPathString + File.separator + szName);
                folder.mkdirs();
            }
            else
            {
                File file = new File(outPathString + File.separator + szName);
                // A file entry whose canonical path falls outside the output folder, such as one
                // named "../x", is skipped without reading its data, and getNextEntry then moves
                // past it.
                if (!file.getCanonicalPath().startsWith(canonicalOutPath))
                {
                    continue;
                }
                MakeFolder(file.getParent());
                file.createNewFile();
                // get the output stream of the file
                FileOutputStream out = new FileOutputStream(file);
                try {
                int len;
                // Copies in chunks of 1024 bytes. On a ZipInputStream, read returns -1 at the end
                // of the current entry, not at the end of the whole archive.
                byte[] buffer = new byte[1024];
                // read (len) bytes into buffer
                while ((len = inZip.read(buffer)) != -1)
                {
                    // write (len) byte from buffer at the position 0
                    out.write(buffer, 0, len);
                    out.flush();
                }
                } finally {
                out.close();
                }
            }
        }
        } finally {
        inZip.close();
        }

        // Only archives extracted under the app's own files directory trigger the database lookup
        // and the view refresh.
        if (outPathString.startsWith("/data/data/com.neusoft.nems.widgetmanager/files"))
        {
        	AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance().getApplicationContext(), "db_appsmanager", null, 2);
    		mAppsCenterDatabaseHelper.initDataBase();
        	
        	// Takes the file name up to the dot before the last "zip", e.g.
        	// "/sdcard/app.zip" gives "app". A path without "zip" makes the substring throw.
        	String strTempFileName = zipFileString.substring(zipFileString.lastIndexOf("/") + 1, start-1);
        	// The first lookup finds the url stored for package name "/name.zip" in
        	// tb_DownloadOnlyApp. The second matches that url against appCutPicUrl in
        	// tb_DevelopCenterList to get the app id sent with the refresh.
        	String url=mAppsCenterDatabaseHelper.getStringValueFromList("tb_DownloadOnlyApp", "packageName", "/"+strTempFileName+".zip", "url");
        	String ID=mAppsCenterDatabaseHelper.getStringValueFromList("tb_DevelopCenterList", "appCutPicUrl", url, "appId");
            MoreActivity.getInstance().sendBroadCast2RefreshView(0,
                    0, ID);
        }
        // The source zip is deleted whether or not it was extracted under the files directory, so
        // callers cannot reuse it afterwards.
        File fTmp = new File(zipFileString);
        if (fTmp.exists())
        {
            // Deleting the input file.
            fTmp.delete();
        }
    }

    private static void updateIconInDB(ArrayList<IconConfigData> IconList, String fileName) {
    }

    /**
     * Pairs icon and index elements in document order. An icon starts a record and the next index
     * completes it and adds it. A second icon before an index overwrites the first name, an index
     * with no icon before it gives a record with only sIconIndex set, and a trailing icon with no
     * index is dropped. Any exception ends parsing, and the records collected so far are returned.
     */
    public static ArrayList<IconConfigData> readXMLPULL(InputStream inStream,
                                                        String type) {
        ArrayList<IconConfigData> persons = new ArrayList<IconConfigData>();
        // PULL解析器
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            // The input stream is decoded as UTF-8.
            parser.setInput(inStream, "utf-8");
            int eventType = parser.getEventType(); // 解析到文档的何处
            IconConfigData currentPerson = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    // XmlPullParser.START_TAG表示解析到某个标签的开始
                    String name = parser.getName(); // 当前元素的名称
                    if ((name != null && name.equals("icon"))
                            || (name != null && name.equals("index"))) {
                        if (currentPerson == null) {
                            currentPerson = new IconConfigData();
                        }
                        if (name.equals("icon")) {
                            // nextText leaves the parser on the element's end tag, so the
                            // parser.next() below moves on from there.
                            String a = parser.nextText();
                            currentPerson.sIconName = a;
                        }
                        if (name.equals("index")) {
                            String b=parser.nextText();
                            currentPerson.sIconIndex =b;
                            persons.add(currentPerson);
                            currentPerson = null;
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
        } catch (Exception e) {
        }

        return persons;

    }

    public static void parseXML(String path) throws IOException {
    }

    /**
     * Creates the folder, along with any missing parents, when path is not already a directory.
     */
    private static void MakeFolder(String path)
    {
        File fileforlder = new File(path);
        if (!fileforlder.isDirectory())
        {
            fileforlder.mkdirs();
        }
    }

    /**
     * Walks the SAX parser's flat list of key/value items; a startTag item named serviceId or icon
     * takes its text from the item that follows. Each item gets a fresh IconConfigData, so a
     * serviceId and its icon end up in separate objects. Only objects with a non-empty icon name
     * are collected, into a list that stays local.
     */
    private static void parseXML2(String path) {
        CallXMLParser callXml = new CallXMLParser();
        int total = callXml.SAXParser(path).size();
        ArrayList<IconConfigData> IcondataList = new ArrayList<IconConfigData>();
        for (int i = 0; i < total; i++) {
            IconConfigData iIconConfigData = new IconConfigData();

            if (((XmlSaveData) callXml.SAXParser(path).get(i)).getKeys()
                    .equals("startTag")
                    && ((XmlSaveData) callXml.SAXParser(path).get(i)).getValue()
                    .equals("serviceId")) {
                iIconConfigData.sIconIndex = ((XmlSaveData) callXml.SAXParser(path)
                        .get(i + 1)).getValue().toString();
            }
            if (((XmlSaveData) callXml.SAXParser(path).get(i)).getKeys()
                    .equals("startTag")
                    && ((XmlSaveData) callXml.SAXParser(path).get(i)).getValue()
                    .equals("icon")) {
                iIconConfigData.sIconName = ((XmlSaveData) callXml.SAXParser(path)
                        .get(i + 1)).getValue().toString();
            }
            if (iIconConfigData.sIconName != null
                    && !iIconConfigData.sIconName.equals("")) {
                IcondataList.add(iIconConfigData);
            }
        }
    }

    /**
     * Returns false for any uuid.
     */
    public boolean isDeleteUUIDEqual(String uuid) {
        return  false;
    }

    /**
     * The uuid must match a stored widget, because the entity's installed folder is read without a
     * null check. The refresh broadcast (type 1) goes out before the files and row are removed.
     * The database row is deleted only when isCleanTb is true.
     */
    public static void unstallWidgetApp(String uuid,boolean isCleanTb) {

        WidgetEntity w = DatabaseHelper.getInstance(MoreActivity.getInstance(),
                "widgetManager", null, -1)
                .getWidgetEntityByWidgetId(uuid);

        // DELETE1.安装包删除，2.数据库记录删除 ,没有的话还是认为成功delete ok

        if(MoreActivity.getInstance() != null)
            MoreActivity.getInstance().sendBroadCast2RefreshView(1,
                0, uuid);

        String strInstallFolder = w.getStrInstalledFolder();

        if (strInstallFolder != null && !strInstallFolder.equals("")) {
            InstallWidgetServiceImpl installWidgetService = new InstallWidgetServiceImpl();
            installWidgetService.UnInstallWidget(strInstallFolder);
        }
        if(isCleanTb)
        	DatabaseHelper.getInstance(MoreActivity.getInstance(),
        			"widgetManager", null, -1).deleteWidget(uuid);
        // FREE MANAGER AND REFRESH VIEW
        WidgetContainerStruct widgetContainerStruct = new WidgetContainerStruct();
        // Rebuilding the container from the database after the removal keeps the shared holder in
        // step with the widgets still stored for "page".
        widgetContainerStruct.setWidgetEntitys(DatabaseHelper.getInstance(MoreActivity.getInstance(),
                "widgetManager", null, -1).getWidgetEntitys("page"));
        SystemEnvironmentHolder.getInstance().setWidgetContainerStruct(
                widgetContainerStruct);
    }

}
