/*
 * Prepares the widget manager's working environment on storage and records its paths in
 * SystemEnvironmentHolder, which the other methods then read. createEnvironmentDirs creates
 * config, installed and tmp folders under the root path and stores each path with a trailing
 * separator. So it must run before copyXmlInstalledWidget and the no-argument
 * acuqireWidgetInfoFromXml, which both build file paths from the stored config path. Built-in
 * widget packages under the "biwidgets" asset folder are handed to the shared ThreadPool as
 * install tasks. The parsed installed-widget list is kept on the holder, and telephony details are
 * used to tell an emulator from a device.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.neusoft.nems.widgetmanager.common.xml.BaseParser;
import com.neusoft.nems.widgetmanager.common.xml.XmlPullWidgetParserImpl;
import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.nems.widgetmanager.system.install.InstallMonitor;
import com.neusoft.nems.widgetmanager.thread.ThreadPool;
import com.neusoft.nems.widgetmanager.thread.handlerImpl.InstallHandlerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WidgetManagerEnvironmentUtil {

    /**
     * isEmulator compares this case-insensitively against the telephony device id.
     */
    private static final String ANDROID_EMULATOR_ID = "000000000000000";
    private static final String TAG = "WidgetManagerEnvironmentUtil";
    private static final boolean LOG = false;

    public static boolean createEnvironmentDirs() {

        // Parent directory
        String strBasePath = SystemEnvironmentHolder.getInstance().getStrRootPath();
        // A blank root returns false before any folder is created, so the holder's paths keep
        // their earlier values.
        if (StringUtils.isBlank(strBasePath)) {
            return false;
        }

        // config directory
        String strConfigPath = strBasePath + "config";
        // The folder name is appended with no separator, so the root must already end with one:
        // "/sdcard/wm/" gives "/sdcard/wm/config", but "/sdcard/wm" would give "/sdcard/wmconfig".
        FileUtils.createDir(strConfigPath);
        // The separator is added after the folder is created, so stored paths end with it and
        // callers can append file names directly.
        strConfigPath = FileUtils.appendDirSeparator(strConfigPath);
        SystemEnvironmentHolder.getInstance().setStrSystemConfPath(strConfigPath);

        // installed directory
        String strInstalledPath = strBasePath + "installed";
        FileUtils.createDir(strInstalledPath);
        strInstalledPath = FileUtils.appendDirSeparator(strInstalledPath);
        SystemEnvironmentHolder.getInstance().setStrSystemInstalledPath(strInstalledPath);

        // tmp directory
        String strTmpPath = strBasePath + "tmp";
        FileUtils.createDir(strTmpPath);
        strTmpPath = FileUtils.appendDirSeparator(strTmpPath);
        SystemEnvironmentHolder.getInstance().setStrSystemTmpPath(strTmpPath);

        // The createDir results are not checked, so true only says the root path was non-blank.
        return true;

    }

    /**
     * check if installed
     *
     * @return boolean
     */
    public static boolean isInstalled(String strSDPath) {
        // This reads no holder state and uses the caller's path, which needs a trailing separator
        // and the same layout createEnvironmentDirs builds. Only the file's existence is checked,
        // not its content.
        String strXmlPath = strSDPath + "config";
        strXmlPath = FileUtils.appendDirSeparator(strXmlPath);
        strXmlPath = strXmlPath + "InstalledWidgetList.xls";
        File fXmlInstalledWidget = new File(strXmlPath);
        return fXmlInstalledWidget.exists();
    }

    /**
     * copy the InstalledWidgetList.xls asset into the config directory
     *
     * @param assetManager
     */
    public static boolean copyXmlInstalledWidget(AssetManager assetManager) {

        int byteread = 0;

        InputStream inS = null;
        FileOutputStream fosS = null;

        try {
            String strConfigPath = SystemEnvironmentHolder.getInstance().getStrSystemConfPath();
            // A blank path means createEnvironmentDirs has not stored a config folder yet.
            if (StringUtils.isBlank(strConfigPath)) {
                return false;
            }

            // if file existed,delete it first
            File fXmlInstalledWidget = new File(strConfigPath + "InstalledWidgetList.xls");
            if (fXmlInstalledWidget.exists()) {
                // The old list is removed so the bundled asset fully replaces it.
                fXmlInstalledWidget.delete();
            }
            inS = assetManager.open("config/InstalledWidgetList.xls");
            fosS = new FileOutputStream(strConfigPath + "InstalledWidgetList.xls");
            byte[] buffer = new byte[1024];
            // Only byteread bytes are written each time, so a final partial chunk, for example 300
            // of 1024 bytes, is copied without padding.
            while ((byteread = inS.read(buffer, 0, 1024)) != -1) {
                fosS.write(buffer, 0, byteread);
            }
            inS.close();
            fosS.close();
            return true;
        }
        catch (IOException e) {
            Log.e(TAG + ".copyXmlInstalledWidget: ", "copy file error", e);
            // Copy failures reach the caller as an unchecked exception rather than as false.
            throw new RuntimeException(e);
        }
        finally {
            try {
                if (inS != null) {
                    inS.close();
                }
                if (fosS != null) {
                    fosS.close();
                }
            }
            catch (Exception s) {
                // Close failures are only logged, so they do not replace the method's result or
                // the exception already thrown.
                Log.e(TAG + ".copyXmlInstalledWidget: ", "close stream error.", s);
            }
        }
    }

    /**
     * install the buildIn widget with input stream to special path
     *
     * @param assetManager
     * @throws IOException
     */
    public static boolean installBuildInWidget(AssetManager assetManager) throws IOException {
        boolean boolRet = false;
        // An empty asset folder returns false and queues no work.
        String[] arrFilename = assetManager.list("biwidgets");
        if (arrFilename.length == 0) {
            return boolRet;
        }
        // The total is set before any task is queued, so it is already in place when the first
        // install runs on the pool.
        InstallMonitor.getInstance().setWidgetCount(arrFilename.length);
        for (String strFilename : arrFilename) {
            InstallHandlerImpl installHandler = new InstallHandlerImpl();
            installHandler.setStrWidgetName(strFilename);
            // Each task gets its own asset stream, opened on the calling thread and read later on
            // a pool thread.
            installHandler.setInputStream(assetManager.open("biwidgets/"
                + strFilename));
            ThreadPool threadPool = ThreadPool.getInstance();
            threadPool.execute(installHandler);
        }
        // True means every package was queued, not that any install has finished.
        return true;
    }

    /**
     * install the buildIn widget with input stream to special path
     *
     * @param assetManager
     * @throws IOException
     */
    public static boolean installBuildInWidget(AssetManager assetManager, String strFilename) throws IOException {

        // The caller passes the bare name, so "clock" opens "biwidgets/clock.wgt". Unlike the
        // folder-wide variant, this does not update the InstallMonitor count.
        String widgetFileName = strFilename + ".wgt";
        InstallHandlerImpl installHandler = new InstallHandlerImpl();
        installHandler.setStrWidgetName(widgetFileName);
        // A missing asset throws IOException here, before anything is queued.
        installHandler.setInputStream(assetManager.open("biwidgets/"
            + widgetFileName));
        ThreadPool.getInstance().execute(installHandler);
        return true;
    }

    /**
     * read InstalledWidget.xls file on sd
     *
     * @return boolRet
     * @throws IOException
     */
    public static boolean acuqireWidgetInfoFromXml() throws IOException {
        // Depends on the config path stored by createEnvironmentDirs.
        String strInstalledWidgetXmlPath = SystemEnvironmentHolder.getInstance().getStrSystemConfPath()
            + "InstalledWidgetList.xls";
        return WidgetManagerEnvironmentUtil.acuqireWidgetInfoFromXml(strInstalledWidgetXmlPath);
    }

    /**
     * read InstalledWidget.xls file on sd
     *
     * @param strInstalledWidgetXmlPath
     * @return boolRet
     * @throws IOException
     */
    public static boolean acuqireWidgetInfoFromXml(String strInstalledWidgetXmlPath) throws IOException {
        File fInstalledWidgetXml = new File(strInstalledWidgetXmlPath);
        // A missing file returns false and leaves the holder's current container untouched.
        if (!fInstalledWidgetXml.exists()) {
            return false;
        }
        BaseParser xmlPullWidgetParser = new XmlPullWidgetParserImpl();
        xmlPullWidgetParser.setFileUrl(fInstalledWidgetXml.toURL());
        WidgetContainerStruct widgetContainerStruct = null;
        try {
            widgetContainerStruct = (WidgetContainerStruct) (xmlPullWidgetParser.parse());
        }
        catch (Exception e) {
            e.printStackTrace();
            // A parse exception and a null result both give false, so the holder changes only
            // after a successful parse.
            return false;
        }
        // parse() catches its own errors and returns null
        if (widgetContainerStruct == null) {
            return false;
        }
        // Replaces whatever container the holder had before with the freshly parsed one.
        SystemEnvironmentHolder.getInstance().setWidgetContainerStruct(widgetContainerStruct);
        return true;
    }

    /**
     * @param ctx
     * @Title: isEmulator
     * @Description: check whether running on the android emulator， true:yes false:no
     * @return: boolean
     */
    public static boolean isEmulator(Context ctx) {
        boolean bRet = false;
        // Code 1 selects the device id in getDeviceInfo.
        String sDeviceID = getDeviceInfo(ctx, 1); // get device id
        if (sDeviceID != null) {
            // A null id, for example when no telephony service is available, counts as not an
            // emulator.
            bRet = sDeviceID.equalsIgnoreCase(ANDROID_EMULATOR_ID);
        }
        return bRet;
    }

    /**
     * @param ctx
     * @param iWhat TelephonyManager 设备信息标识 DeviceId = 1, 2, TelNum = 3, SubscriberId = 4, SimSerial = 5,
     *            NetworkType = 6, SimOperator = 7, 8
     * @Title: getDeviceInfo
     * @Description: get device info
     * @return: String
     */
    public static String getDeviceInfo(Context ctx, int iWhat) {
        // Null is returned for a null context, a missing telephony service, an unlisted code or
        // any caught exception.
        String sRet = null;
        if (ctx == null) {
            return sRet;
        }
        try {
            TelephonyManager telmgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (telmgr != null) {
                switch (iWhat) {
                    // Codes 1 and 2 both return the device id, and 7 and 8 both return the SIM
                    // operator.
                    case 1:
                        sRet = telmgr.getDeviceId();
                        break;
                    case 2:
                        sRet = telmgr.getDeviceId();
                        break;
                    case 3:
                        sRet = telmgr.getLine1Number();
                        break;
                    case 4:
                        sRet = telmgr.getSubscriberId();
                        break;
                    case 5:
                        sRet = telmgr.getSimSerialNumber();
                        break;
                    case 6:
                        int iCode = telmgr.getNetworkType();
                        // Network types 1, 2 and 3 map to their own labels, and every other value,
                        // including 0, falls to "UIM-CDMA".
                        switch (iCode) {
                            case 1:
                                sRet = "SIM-GPRS";
                                break;
                            case 2:
                                sRet = "SIM-EDGE";
                                break;
                            case 3:
                                sRet = "USIM-WCDMA";
                                break;
                            default:
                                sRet = "UIM-CDMA";
                                break;
                        }
                        break;
                    case 7:
                    case 8:
                        sRet = telmgr.getSimOperator();
                        break;

                    default:
                        break;
                }
            }
        }
        catch (Exception e) {
            // Errors such as a missing telephony permission are printed and swallowed, so the
            // caller receives whatever sRet held, usually null.
            e.printStackTrace();
        }
        return sRet;
    }
}
