/*
 * Holds the app's shared settings as fields of one interface: feature switches, message node ids
 * with their classes and names, dialog and reply codes, intent, preference and parcel keys, file
 * names, network and APN parameters, and JavaScript bridge names. Other classes read the values by
 * name; there is no state besides these fields and no call order, except that the first read of a
 * non-constant field initialises the interface. Primitive and String literals are compile-time
 * constants that javac copies into callers, so changing one needs those callers rebuilt. Fields
 * set by a call, such as class names, the storage path, byte arrays and the lock strings, are
 * computed once at that initialisation.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.os.Environment;

import com.neusoft.nems.widgetmanager.WidgetManager;
import com.neusoft.nems.widgetmanager.widget.WidgetActivity00;
import com.neusoft.nems.widgetmanager.widget.WidgetActivityBase;
import com.neusoft.nems.widgetmanager.widget.WidgetActivityCollect;
import com.neusoft.neuapps.appsCenter.MoreActivity;
import com.neusoft.neuapps.webservice.CommonTransferWebService;

/**
 * <p/>
 * Description: 参数类 Function: 包含系统参数和默认参数
 */
public interface Constants {
    /**
     * 参数
     */
    public final static boolean CANLOG = false;
    /**
     * Evaluated once, when the interface is first initialised; the path is not read again, so a
     * storage change after that point does not show here. Reading this field, or any other
     * non-constant field in this interface, runs that initialisation.
     */
    public final static String installFilePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * These boolean switches, like CANLOG above, are compile-time constants; javac may leave out a
     * branch guarded by a false one, and flipping a switch only affects classes compiled after the
     * change.
     */
    public final static boolean IS_HANDLER_INSTALL_OPEN = false;
    public final static boolean IS_CARD_ON = false;
    public final static boolean IS_EXIT_ON = true;
    public final static boolean IS_INSTALL_SD_FILE = true;
    public final static boolean IS_LOG_OPEN = false;
    public final static boolean IS_SETTING_GONE = false;

    /**
     * PID
     */
    public final static String PROCESSID = "ProcessID";

    /**
     * 消息动作
     */
    public final static String MESSAGEACTION = "MessageAction";

    /**
     * 消息来源
     */
    public final static String MESSAGESOURCE = "MessageSource";
    /**
     * 消息接收
     */
    public final static String MESSAGETARGET = "MessageTarget";
    /**
     * 消息接收
     */
    public final static String MESSAGETARGET_ALL = "MessageTargetAll";
    /**
     * 初始化根路径ID
     */
    public final static String SYSTEM_INITROOTPATH_ID = "SystemInitRootPathID";
    /**
     * Stored as a String, so it must be compared with equals against another String; an int 7
     * never matches it.
     */
    public final static String Recharge_Card_ID = "7";
    /**
     * 消息节点
     */
    public final static int MESSAGENODE_APPLICATION = 10000;
    /**
     * Signature permission, declared in the manifest, that the app's own receivers ask of a sender,
     * so that another app's broadcast does not reach them.
     */
    public final static String RECEIVER_PERMISSION = "com.neusoft.nems.widgetmanager.permission.OWN_BROADCAST";
    /**
     * Each message node pairs an int id with a class, and a name taken from Class.getName(), so
     * renaming or moving the class updates the name without an edit here; getName returns the
     * fully qualified binary name, with '$' before a nested class.
     */
    public final static Class<?> MESSAGENODE_APPLICATIONCLASS = ApplicationUtil.class;
    public final static String MESSAGENODE_APPLICATIONNAME = MESSAGENODE_APPLICATIONCLASS
            .getName();
    /**
     * Node ids group by size: 10000 for the application, 2000x for manager-side nodes, 8000x for
     * widget bases and 90000 for one widget. A new node needs an id not yet used among these.
     */
    public final static int MESSAGENODE_MANAGER = 20000;
    public final static Class<?> MESSAGENODE_MANAGERCLASS = WidgetManager.class;
    public final static String MESSAGENODE_MANAGERNAME = MESSAGENODE_MANAGERCLASS
            .getName();

    public final static int MESSAGENODE_FRAME = 20001;
    public final static Class<?> MESSAGENODE_FRAMECLASS = MoreActivity.class;
    public final static String MESSAGENODE_FRAMENAME = MESSAGENODE_FRAMECLASS
            .getName();

    public final static int MESSAGENODE_FILEMANAGER = 20002;
    /**
     * Same class as MESSAGENODE_FRAMECLASS, so MESSAGENODE_FILEMANAGERNAME equals
     * MESSAGENODE_FRAMENAME while the ids 20001 and 20002 differ; a lookup by name cannot tell
     * these two nodes apart.
     */
    public final static Class<?> MESSAGENODE_FILEMANAGERCLASS = MoreActivity.class;
    public final static String MESSAGENODE_FILEMANAGERNAME = MESSAGENODE_FILEMANAGERCLASS
            .getName();

    public final static int MESSAGENODE_WIDGET = 80000;
    public final static Class<?> MESSAGENODE_WIDGETCLASS = WidgetActivityBase.class;
    public final static String MESSAGENODE_WIDGETNAME = MESSAGENODE_WIDGETCLASS
            .getName();

    public final static int MESSAGENODE_WIDGETCOLLECT = 80001;
    public final static Class<?> MESSAGENODE_WIDGETCOLLECTCLASS = WidgetActivityCollect.class;
    public final static String MESSAGENODE_WIDGETCOLLECTNAME = MESSAGENODE_WIDGETCOLLECTCLASS
            .getName();

    public final static int MESSAGENODE_WIDGET00 = 90000;
    public final static Class<?> MESSAGENODE_WIDGETCLASS00 = WidgetActivity00.class;
    public final static String MESSAGENODE_WIDGETNAME00 = MESSAGENODE_WIDGETCLASS00
            .getName();

    /**
     * 消息动作
     */
    public final static int MESSAGEACTION_APPLICATIONEXIT = 10001;
    public final static int MESSAGEACTION_PROCESS_EXIT = 10002;
    /**
     * Shares the value 20001 with MESSAGENODE_FRAME and C_DOWNLOAD_CLASS, so an int alone does not
     * say which group it came from; keep action, node and download codes under separate keys.
     */
    public final static int MESSAGEACTION_WIDGETSTATUS = 20001;

    public final static String PROCESSNAME_WIDGETALL = "widget";
    /**
     * Negative, so it cannot clash with a real Android process id, which is always positive.
     */
    public final static int PROCESSID_ALL = -1;
    public final static String PROCESSNAME_WIDGET00 = "widget00";

    public final static String APPSMANAGER_DATABASE_NAME = "db_appsmanager";
    public final static String WIDGETMANAGER_DATABASE_NAME = "widgetManager";
    public static final String RESULT = "result";

    public final static String FILE_DOT = ".";

    // database
    public final static String LAUNCHMODE = "LaunchMode";
    public final static int DATABASE_VERSION = 2;

    /**
     * others
     */
    public final static String INSTALLATIONDATE_INIT = "2001-01-01";
    public final static int MOBILE_NO_SPACES = 205;
    /**
     * 整个应用程序退出时间(主框架退出时间)
     */
    public final static int MAINFRAME_EXIT_WAITTIME = 300;
    public final static int SDCARD_UNMOUNTED_WAITTIME = 3000;

    /**
     * 卸载插件
     */
    public final static int REPLY_UNSTALL_CLOSE_DIALOG = 15;// 关闭对话框

    public final static String UNSTALL_FLAG = "unstallFlag";
    /**
     * 卸载安装类型标识
     */
    public final static int UNINSTALL_WIDGET_CONFIRM_DIALOG = 902;
    /**
     * Dialog ids run from 901 to 910, with SDCARD_SIZE_DIALOG taking 907. A new dialog id must
     * avoid that range and also LOCK_MANAGER_DIALOG 33 and RUN_WIDGET_FLAG 35, or two dialogs
     * would share one id.
     */
    public final static int EXIT_SORT_CONFIRM_DIALOG = 901;
    public final static int AUTO_EXIT_SORT_DIALOG = 908;
    public final static int NEW_VERSION_WIDGET = 904;
    public final static int NEW_VERSION_ENGINE = 905;
    public final static int LOCAL_IS_NEWST_VERSION = 906;
    public final static int CLEAR_CACHE_DIALOG = 910;
    public final static int ABOUT_DIALOG = 909;
    public final static int EXIT_FRAME_CONFIRM_DIALOG = 903;
    public final static int LOCK_MANAGER_DIALOG = 33;
    public final static int RUN_WIDGET_FLAG = 35;
    /**
     * REMOTEURL and INTERNET_URL hold the same string, and ENGINE_UPDATE_URL below repeats that
     * host and port in its own literal, so moving the server means editing each of them.
     */
    public final static String REMOTEURL = "http://203.0.113.1:8888";
    public final static String INTERNET_URL = "http://203.0.113.1:8888";//外网
    public final static String INTRANET_URL = "http://10.10.57.221:8888";//内网
    /**
     * Hard-codes the app's private files directory from its package name, so it matches only while
     * the package name stays the same.
     */
    public final static String DOWNLAOD_APP_BIG_THUMBNAIL_PATH = "/data/data/com.neusoft.nems.widgetmanager/files";//下载应用程序大图路径

    /**
     * 引擎更新
     */
    public final static String ENGINE_UPDATE_URL = "http://203.0.113.1:8888/server/widgetIntf/InterfaceForDisplay.do?CMD=MANAGER_UPDATEWIDGETENGINE&widgetId=WidgetEngine";
    /**
     * The engine update result is 0 when there is nothing newer, and 202 to 204 otherwise;
     * UPDATE_STATUS_FAILED is part of the same set at 203 despite its shorter name.
     */
    public final static int ENGINE_UPDATE_STATUS_LESSEQUAL = 0;
    public final static int ENGINE_UPDATE_STATUS_SUCCESS = 202;
    public final static int UPDATE_STATUS_FAILED = 203;
    public final static int ENGINE_UPDATE_STATUS_NOT_FOUND = 204;

    /**
     * 本地及远程插件处理结果
     */
    public final static int REPLY_LOCAL_EXISTS_WIDGET = 0;
    /**
     * Local replies are 0 and 1 and remote replies 2 to 7, then the codes jump to 30 and 31 for
     * the two error cases.
     */
    public final static int REPLY_LOCAL_NOT_EXISTS_WIDGET = 1;
    public final static int REPLY_REMOTE_EXISTS_WIDGET = 2;
    public final static int REPLY_REMOTE_NOT_EXISTS_WIDGET = 3;
    public final static int REPLY_REMOTE_DOWNLOAD_FINISHED = 4;
    public final static int REPLY_REMOTE_DOWNLOAD_ERROR = 5;
    public final static int REPLY_REMOTE_INSTALL_SUCCESS = 6;
    public final static int REPLY_REMOTE_DOWNLOAD_FINISHED_ISINSTALL = 7;
    public final static int REPLY_REMOTE_INSTALL_ERROR = 30;
    public final static int REPLY_REMOTE_UPDATE_ERROR = 31;
    /**
     * 检索获取顺序
     */
    public final static int C_ACT_FIND = 0;

    /**
     * 查询的最大深度
     */
    public final static int C_DEEP_MAX = 20;

    /**
     * 服务器超时时间
     */
    public final static int SERVER_TIMEOUT = 10;

    /**
     * 主机之前通讯的广播发送标志
     */
    public final static String BROAD_FLAG = "broadflag";

    /**
     * Each of these path names is a single relative segment with no separator, so joining needs
     * FILE_SEPARATOR; for example WIDGET_PATH + "/" + INSTALLED_PATH gives "biwidgets/installed".
     */
    public final static String TMP_PATH = "tmp";
    /**
     * 安装widget的生成的路径
     */
    public final static String WIDGET_PATH = "biwidgets";


    public final static String INSTALLED_PATH = "installed";


    public static final int SCREEN_MARGIN = 30;
    /**
     * Dotted keys that store measured sizes; a reader must use exactly the same string as the
     * writer, since a key that differs only in case is a different key.
     */
    public final static String SCREEN_HEIGHT = "Screen.Height";
    public final static String SCREEN_WIDTH = "Screen.Width";
    public final static String FRAME_CONTENTVIEW_HEIGHT = "WidgetManagerFrame.ContentView.Height";
    public final static String FRAME_CONTENTVIEW_WIDTH = "WidgetManagerFrame.ContentView.Width";

    public final static int Server_Type = 8;


    /**
     * The status values rise in lifecycle order, so a test such as status >= WIDGETSTATUS_STOP
     * covers both stop (2) and destroy (3).
     */
    public final static int WIDGETSTATUS_START = 0;
    public final static int WIDGETSTATUS_NORMAL = 1;
    public final static int WIDGETSTATUS_STOP = 2;
    public final static int WIDGETSTATUS_DESTORY = 3;


    /**
     * Extra keys for a widget's status, its UUID and the selected widget; WIDGETINDEX is stored
     * under the text "selectedWidgetId", not under its field name.
     */
    public final static String WIDGETSTATUS = "WidgetStatus";
    public final static String WIDGETUUID = "WidgetUUID";
    public final static String WIDGETINDEX = "selectedWidgetId";


    /**
     * 桌面动态刷新时间
     */
    public static final int PEROID = 3;
    /**
     * Tick periods for the frame and for widget activities; at 12000 and 8000 the frame ticks once
     * for every 1.5 widget ticks.
     */
    public static final int FRAMEACTIVITY_TICKPEROID = 12000;
    public static final int WIDGETACTIVITY_TICKPEROID = 8000;
    /**
     * 随机磁场刚好音频播放的数量
     */
    public static final int RANDOM_AUDIO_COUNT = 10;

    // global
    public final static String INTENET = "intent";

    public final static int LOWMEMORY_MESSAGE = 401;

    public final static int MAX_WIDGET_PAGE_COUNT = 50;

    /**
     * Equal to the action of Android's APN settings screen, Settings.ACTION_APN_SETTINGS.
     */
    public final static String SETTINGS_APN_SETTINGS = "android.settings.APN_SETTINGS";

    public final static String NEMS_INSTALLATION_PATH = "nems_installation_path";

    public final static String NEMS_BACKUP_PATH = "nems_backup_path";

    /**
     * 0x5c is the backslash and 0x2f the forward slash; FILE_SEPARATOR_STD takes the forward
     * slash, so it agrees with the FILE_SEPARATOR string "/".
     */
    public final static char FILE_SEPARATOR_WIN = 0x5c;
    public final static char FILE_SEPARATOR_UNIX = 0x2f;
    public final static char FILE_SEPARATOR_STD = FILE_SEPARATOR_UNIX;
    public final static String FILE_SEPARATOR = "/";
    public final static int MIN_MEMORY_SIZE_FLAG = 22;// 内存小于22M时为低内存
    public final static int SYSTEM_ERROR = 402;

    public final static String UPDATE_WIDGET_FLAG = "gridviewflag";
    /**
     * Compared with the int stored under UPDATE_WIDGET_FLAG; 0 is the only value defined here.
     */
    public static final int UPDATE_WIDGET_DATAGRIDVIEW = 0;// 代表datagridview
    public final static String WIDGET_WEBWIDGETVIEW = "updateBeforeStartWebView";
    /**
     * Each scheme prefix ends in a colon, so cutting prefix.length() characters off a matching
     * string leaves the rest; for example "widget:index.html" minus C_STR_WIDGET_SCHEMA gives
     * "index.html".
     */
    public final static String C_STR_PACKAGE_SCHEMA = "package:";
    public final static String C_STR_JAVASCRIPT_SCHEMA = "javascript:";
    public final static String C_STR_WIDGET_SCHEMA = "widget:";
    public final static String C_STR_SYSTEM_SCHEMA = "system:";
    public final static String C_STR_SDCARD_SCHEMA = "sdcard:";
    /**
     * Broadcast action strings. A receiver has to register the exact same string to get these
     * broadcasts.
     */
    public final static String WIDGET_UPDATE_BROAD = "widget.update";// 通讯
    public final static String WIDGET_START_BROAD = "widget.start";// 启动
    public final static String WIDGET_FILEMANAGER_BROAD = "widget.filemanager";
    public final static String WIDGET_UPDATE_COMMOND = "commond";
    public final static String WIDGET_UPDATE_ID = "widget_update_id";
    public final static String WIDGET_FILEMANAGER_WIDGET_UUID = "widget_uuid";
    public final static String WIDGET_FILEMANAGER_WIDGET_KIND = "widget_kind";
    public final static String UPDATE_IS_ENABLE = "update_is_enable";
    public final static String UNINSTALL_IS_ENABLE = "uninstall_is_enable";
    public final static String WIDGET_UPDATE_URL = "widget_update_url";
    public final static String UPDATE_WIDGET_SELECTED = "upwidgetid";
    /**
     * The HTTP success status, for comparing against a response code.
     */
    public final static int HTTP_200_OK = 200;
    public final static String EVENT_FLAG = "eventflag";
    /**
     * 类型
     */
    public final static int EVENT_GLOBE = 9999;
    /**
     * EVENT_GLOBE and EVENT_GLOBE_EXIT are both 9999, so one switch cannot list both as case
     * labels; the same holds for the value 1 shared by EVENT_GLOBE_SDCARD_UNMOUNTED, EVENT_INNER
     * and EVENT_OUTER_REFRESH.
     */
    public final static int EVENT_GLOBE_EXIT = 9999;
    public final static int EVENT_GLOBE_SDCARD_UNMOUNTED = 1;
    public final static int EVENT_INNER = 1;
    public final static int EVENT_SELF = 1000000;
    /**
     * 事件类型
     */
    public final static int EVENT_OUTER = 2;
    public final static int EVENT_JAVAJS = 3;
    /**
     * 窗口前台发送的事件
     */
    public static final int EVENT_OUTER_REFRESH = 1;
    /**
     * sdcard 报错对话框
     */
    public static final int SDCARD_SIZE_DIALOG = 907;
    public static final int SUCCESSFUL_INSTALLATION = 13;
    public static final int AREADY_INSTALLATION_THIS_WIDGET = 12;
    public static final int AREADY_INSTALLATION_THIS_WIDGET_OK = 21;
    /**
     * Same value as REPLY_UNSTALL_CLOSE_DIALOG, so the two must not appear as labels in one
     * switch.
     */
    public static final int WRONG_WIDGET = 15;
    /**
     * 网络连接超时处理
     */

    public final static int NET_CONNECT_TIMEOUT = 20000;
    /**
     * If every try waits the full NET_CONNECT_TIMEOUT of 20000, three tries take up to 60000 in
     * total.
     */
    public final static int NET_RETRY_TIMES = 3;
    public final static int NET_TIMEOUT = 20000;

    public static final String ASSETS_INSTALL_ACTION = "assets_install_action";
    public static final boolean ASSETS_INSTALL_ON = true;//控制内置wiiget包是否更新
    public static final int FLIPPER_PAGE_THRESHOLD = 100;//界面分页
    /**
     * Equal to the standard Android broadcast action for a received SMS.
     */
    public static final String HIPPO_SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    /**
     * Operator codes are 200, 300 and 400. The connection ids further down add 1 or 2 to them, so
     * dividing an id by 100 and multiplying back gives its operator; for example 302 / 100 * 100 =
     * 300.
     */
    public static final int C_INT_OPERATOR_CM = 200;//中国移动
    public static final int C_INT_OPERATOR_CT = 300;//中国电信
    public static final int C_INT_OPERATOR_UNI = 400;//中国联通
    public static final String C_STR_OPERATOR_CT = "ct";//中国电信
    public static final String C_STR_OPERATOR_CT777= "#777";//中国电信
    public static final String C_STR_OPERATOR_CM = "cm";//中国移动
    public static final String C_STR_OPERATOR_UNI = "uni";//中国联通
    /**
     * Wi-Fi 1, mobile 2 and disconnected -1 lie outside the operator range 200 to 400, so one int
     * field can hold either kind of result without a clash.
     */
    public static final int C_NET_CONNECT_WIFI = 1;
    public static final int C_NET_CONNECT_MOBILE = 2;
    public static final int C_NET_CONNECT_CM = 200;
    public static final int C_NET_CONNECT_UNI = 400;
    public static final int C_NET_CONNECT_CT = 300;
    public static final String C_NET_CONNECT_CM_NAME = "cm";
    public static final String C_NET_CONNECT_UNI_NAME = "uni";
    /**
     * Uses "#777", the same as C_STR_OPERATOR_CT777, while C_STR_OPERATOR_CT is "ct". For the
     * other two operators the name here equals the operator string.
     */
    public static final String C_NET_CONNECT_CT_NAME = "#777";
    public static final int C_NET_DISCONNECT = -1;
    public static final String BARRIER_KIND = "barrier_kind";
    /**
     * The four kinds are numbered 0 to 3 in a row and stored under BARRIER_KIND.
     */
    public static final int BARRIER_HAPPY = 0;
    public static final int BARRIER_GROWTH = 1;
    public static final int BARRIER_STUDY = 2;
    public static final int BARRIER_EX = 3;
    public final static String BARRIER_REFRESH = "barrier_refresh";
    public final static String BARRIER_MONTH = "barrier_month";
    /**
     * The value to send in the header named by C_STR_DOWNLOAD_USER_AGENT and
     * C_STR_UPLOAD_USER_AGENT; HTTP header names themselves are not case-sensitive.
     */
    public static final String USER_AGENT = "NEMS Android";

    /**
     * 下载用变量
     */
    public static final int C_DOWNLOAD_CLASS = 20001;
    /**
     * In the download codes the class id ends in 1 and each operation or callback adds one more,
     * 20002 to 20006; the upload codes follow the same pattern at 3000x.
     */
    public static final int C_DOWNLOAD_DOWNLOAD_FILE = 20002;
    public static final int C_DOWNLOAD_DOWNLOAD_FILE_CANCEL = 20003;
    public static final int C_DOWNLOAD_ON_PROGRESS = 20004;
    public static final int C_DOWNLOAD_ON_COMPLETE = 20005;
    public static final int C_DOWNLOAD_ON_FAILED = 20006;
    public static final String C_HTTP_CONTENT_TYPE = "Content-Type";
    public static final String C_HTTP_ACCEPT_RANGES = "Accept-Ranges";
    public static final String C_HTTP_CONTENT_LENGTH = "Content-Length";

    /**
     * 0x8000 is 32768 bytes, 32 KiB per buffer.
     */
    public final static int BUFFER_SIZE = 0x8000;
    public final static String C_STR_FILE_SCHEMA = "file:";
    public static final String C_STR_DOWNLOAD_DEFPATH = "/widget/download";
    public static final String C_STR_DOWNLOAD_DEFNAME = "download.wgt";
    /**
     * The prefix ends in a dot and the suffix starts with one, so a middle part such as "1" gives
     * "download.1.tmp".
     */
    public static final String C_STR_DOWNLOAD_PREFIX = "download.";
    public static final String C_STR_DOWNLOAD_SUFFIX = ".tmp";
    public final static String C_STR_DOWNLOAD_USER_AGENT = "User-Agent";

    /**
     * 上传用变量
     */
    public static final int C_UPLOAD_CLASS = 30001;
    public static final int C_UPLOAD_UPLOAD_FILE = 30002;
    public static final int C_UPLOAD_UPLOAD_FILE_CANCEL = 30003;
    public static final int C_UPLOAD_ON_PROGRESS = 30004;
    public static final int C_UPLOAD_ON_COMPLETE = 30005;
    public static final int C_UPLOAD_ON_FAILED = 30006;
    /**
     * Lower-case, hyphenated field names sent with an upload.
     */
    public static final String C_STR_UPLOAD_FILE_NAME = "file-name";
    public static final String C_STR_UPLOAD_FILE_IMEI = "file-imei";
    public static final String C_STR_UPLOAD_MESSAGE_ID = "message-id";
    public final static String C_STR_UPLOAD_USER_AGENT = "User-Agent";

    /**
     * 运营商国际移动用户ID
     */
    public final static String C_CM_IMSI = "46000#46002#46007";
    /**
     * C_CM_IMSI joins several five-character codes with '#', while these two hold one code each;
     * C_IMSI_LEN is that width, so a split entry and an IMSI prefix of that length line up.
     */
    public final static String C_CT_IMSI = "46003";
    public final static String C_UNI_IMSI = "46001";
    public final static int C_IMSI_LEN = 5;

    /**
     * 手机配置参数
     */
    public static final int DEVICE_ID = 1;// IMSI
    /**
     * Keys 1 to 8 that choose which phone value to read.
     */
    public static final int DEVICE_IMEI = 2;// IMEI
    public static final int DEVICE_PID = 3;// DEVICE
    public static final int DEVICE_CID = 4;// DEVICE
    public static final int DEVICE_SIM_ID = 5;// DEVICE
    public static final int DEVICE_SIM_TYPE = 6;// DEVICE
    public static final int DEVICE_SIM_OPERATOR = 7;// DEVICE
    public static final int DEVICE_SIM_NUMERIC = 8;// DEVICE
    /**
     * The SIM type ints 1 to 4 pair by name with the four strings below; "SIM-EDGE" in the text
     * has a single E, unlike the field names.
     */
    public final static int C_INT_SIM_WCDMA = 1;
    public final static int C_INT_SIM_GPRS = 2;
    public final static int C_INT_SIM_EDGEE = 3;
    public final static int C_INT_SIM_CDMA = 4;
    public final static String C_STR_SIM_WCDMA = "USIM-WCDMA";
    public final static String C_STR_SIM_GPRS = "SIM-GPRS";
    public final static String C_STR_SIM_EDGEE = "SIM-EDGE";
    public final static String C_STR_SIM_CDMA = "UIM-CDMA";

    /**
     * 0x80000 is 524288 bytes, that is 512 × 1024.
     */
    public final static int LAUNCH_WIDGET_MIN_STORAGE = 0x80000;// 0.5M
    public final static int LAUNCH_WIDGET_TOOMUCH = 0x258;// 600
    public final static String APPLICATION_PARCELABLE = "application_parcelable";
    public final static String APPLICATIONPARCELABLEENTITY_WIDGETENTITY = "widgetEntity";
    public final static String APPLICATIONPARCELABLEENTITY_ENGINEWIDGETENTITY = "engineUpdateEntity";

    public final static String APP_PARCELABLE = "app_parcelable";

    public final static String WIDGET_URL = "widgeturl";

    /**
     * Install statuses are the Strings "1" and "2", not ints, so compare them with equals.
     */
    public final static String STATUS_INSTALL_SUCCESS = "1";

    public final static String STATUS_INSTALL_FAIL = "2";
    /**
     * 数据格式处理
     */
    public static final String C_STR_CODEC_AES128 = "AES128";
    /**
     * The encode and decode strings have the same contents, so the two arrays hold equal bytes but
     * are separate objects. getBytes() uses the platform default charset, which gives one byte for
     * each of these letters and digits. final fixes only the array reference, and every reader
     * shares the one array.
     */
    public static final String C_STR_CODEC_GF = "GF";
    public static final String C_STR_CODEC_GF_ENCODE = "q8SNhRZDmOXQKAIVwo7dWiBCaxFY0Hf6zslnLcy59Mtr1GjkgUEbPJT23uve4p";
    public static final byte[] C_CODEC_GF_ENCODE = C_STR_CODEC_GF_ENCODE
            .getBytes();
    public static final String C_STR_CODEC_GF_DECODE = "q8SNhRZDmOXQKAIVwo7dWiBCaxFY0Hf6zslnLcy59Mtr1GjkgUEbPJT23uve4p";
    public static final byte[] C_CODEC_GF_DECODE = C_STR_CODEC_GF_DECODE
            .getBytes();
    public static final String C_STR_CODEC_CONTROL_FILE_EXT = ".ctl";
    public static final String C_STR_CODEC_ENCODE_FILE_EXT = ".nems";
    /**
     * The lengths are 5 for ".nems" and 4 for ".ctl", derived from the strings so they stay right
     * if an extension changes.
     */
    public static final int C_CODEC_ENCODE_FILE_EXT_LEN = C_STR_CODEC_ENCODE_FILE_EXT
            .length();
    public static final int C_CODEC_CONTROL_FILE_EXT_LEN = C_STR_CODEC_CONTROL_FILE_EXT
            .length();

    /**
     * Set through a method call, so it is not a compile-time constant; callers read it from this
     * interface at run time rather than getting a copied literal.
     */
    public static final CharSequence MANAGER_LOCK = getManagerLock();

    /**
     * An interface static method, implicitly public; it returns the same literal on every call.
     */
    static CharSequence getManagerLock() {
        CharSequence managerLock = "NEMSLOCK";
        return managerLock;
    }

    public static final CharSequence MANAGER_UNLOCK = getManagerUnlock();

    /**
     * Serves MANAGER_UNLOCK the same way getManagerLock serves MANAGER_LOCK.
     */
    static CharSequence getManagerUnlock() {
        CharSequence managerUnlock = "NEMSUNLOCK";
        return managerUnlock;
    }

    public final static String DEFAULT_WIDGET_MAIN_PAGE = "index.html";

    public static final String INSTALL_ACTION = "install_action";// 安装ACTION
    public static final String UNINSTALL_ACTION = "uninstall_action";// 卸载ACTION

    public static final int REMOTE_CLIENT_ERROR_KEY = 301;
    public static final int REMOTE_PARSE_ERROR_KEY = 302;

    public static final int WEBVIEW_ERROR_KEY_START = 44;
    /**
     * Install error codes run from 101 to 107 with 105 unused.
     */
    public static final int INSTALL_EXECEPTION_WIDGET_KEY = 101;
    public static final int INSTALL_EXECEPTION_WIDGETNAME_KEY = 102;
    public static final int INSTALL_EXECEPTION_WIDGETCONFIG_KEY = 103;
    public static final int INSTALL_EXECEPTION_INSTALL_WIDGET_NO_SPACES_KEY = 104;
    public static final int INSTALL_EXECEPTION_SYSTEM = 106;
    public static final int INSTALL_EXECEPTION_WIDGET_NO_ICON = 107;

    /**
     * WebView 相关
     */
    public static final int WEBVIEW_BACKCOLOR_NORMAL = -1;
    public static final int WEBLAYOUT_BACKCOLOR_NORMAL = -16777216;
    public static final int WEBVIEW_UPDATE_NO = 1;
    public static final int WEBVIEW_UPDATE_YES = 2;
    /**
     * The refresh periods are ordered 0 to 3, from every time through day and week to month.
     */
    public static final int WEBVIEW_WIDGET_PERIOD_EVERY_TIME = 0;
    public static final int WEBVIEW_WIDGET_PERIOD_DAY = 1;
    public static final int WEBVIEW_WIDGET_PERIOD_WEEK = 2;
    public static final int WEBVIEW_WIDGET_PERIOD_MONTH = 3;

    /**
     * The four switch modes are byte values 0 to 3.
     */
    public static final byte SWITCH_EXIT = 0;
    public static final byte SWITCH_DELTETE = 1;
    public static final byte SWITCH_SORT = 2;
    public static final byte SWITCH_UPDATE = 3;

    public static final String CONF_PATH = "config";

    // Widget

    public static final String WIDGET_UNINSTALL_WIDGETAREA_FLAG = "unstallWidgetAreaFlag";
    /**
     * Holds the same string as WIDGET_UNSTALL_SELECTED_WIDGET, so an extra written under one field
     * is read back under the other.
     */
    public static final String WIDGET_UNINSTALL_WIDGET = "unstallWidget";
    public static final String WIDGET_UNSTALL_SELECTED_WIDGET = "unstallWidget"; // 卸载选中的小插件name
    public static final String WIDGET_INSTALL_AUTO = "widget_install_auto";

    public static final String XML_INSTALLED_WIDGET = "InstalledWidgetList.xls";
    public static final String XML_WIDGETMANAGER_CONFIG = "WidgetManagerConfiguration.xml"; // WidgetManagerConfiguration.xml
    public static final String XML_WIDGET_CONFIG = "config.xml"; // config.xml
    /**
     * Three accepted widget namespaces. Namespace names are compared as exact strings, so a
     * trailing slash or different case would not match.
     */
    public static final String WIDGET_XMLNS = "http://www.w3.org/ns/widgets";// xmlns
    public static final String WIDGET_XMLNSJIL = "http://www.jil.org/ns/widgets1.2";// xmlns
    public static final String WIDGET_XMLNSJIL10 = "http://www.jil.org/ns/widgets";

    public static final String WIDGET_UPDATE_REMOTE = "queryRemoteWidget";
    public static final String WIDGET_DOWN_REMOTE = "downloadRemoteWidget";
    public static final String WIDGET_UPDATE_REMOTE_INSTALL = "installRemoteVersion";
    public static final String WIDGET_FILEMANAGER_INSTALL = "installFromFileManager";
    public static final String WIDGET_FILEMANAGER_INSTALL_SIZE = "size";
    public static final String WIDGET_FILEMANAGER_INSTALLPATH = "filepath";
    /* 分页集合 */
    public static final String WIDGET_AREA_PAGE = "page";// 保存widget分布页数的集合
    public static final String WIDGET_VERSION_ID = "widget_version_id";// 版本ID

    /**
     * Two lines of four make 8 cells; at MAX_WIDGET_PAGE_COUNT 50 pages, that is 400 cells.
     */
    public static final int WIDGETCOUNT_LINE_COUNT = 2;
    public static final int WIDGETCOUNT_PER_LINE = 4;// 每一行的widget数量

    /**
     * 开发中心与详情页
     */
    public static final int DEVELOPCENTER_PER_COUNT = 8;
    /**
     * DEVELOPCENTER_PER_COUNT 8 at 4 per line gives 2 lines, the same shape as the widget grid.
     */
    public static final int DEVELOPCENTER_PER_LINE = 4;
    public static final int DETAIL_PIC_MAX_COUNT = 3;

    /**
     * GridView 相关
     */
    public static final int GRIDVIEW_SHAKE_DELAY_PEROID = 1800000;
    public static final int GRIDVIEW_SHAKE_DELAY_TICK = 149;
    /**
     * As ARGB ints, -1 is 0xFFFFFFFF and -65536 is 0xFFFF0000.
     */
    public static final int GRIDVIEW_TEXTCOLOR_NORMAL = -1;
    public static final int GRIDVIEW_TEXTCOLOR_RUNNING = -65536;

    public static final int SCREENOFF_TIMEOUT_MAX = 30 * 60 * 1000;// 半个小时
    public static final int C_JSOBJS_ININO = 100;
    /**
     * Names shared with the JavaScript side; script and Java must use exactly these strings to
     * reach each other.
     */
    public static final String C_STR_JSOBJS_COUNT = "NemsObjectId";
    public static final String C_STR_JSOBJS_ARRAY = "NemsObjectManager";
    public static final String C_STR_JSFUNC_JS_CALL_JAVA = "NemsJsJavaBridge";
    public static final String C_STR_JSFUNC_JAVA_CALL_JS = "NemsJavaJsBridge";
    public static final String C_STR_JSFUNC_PARSEINT = "NemsJsCvParseInt";
    public static final String C_STR_JSFUNC_SPLITSTR = "NemsJsCvSplitStr";

    /**
     * JS接口定义
     */
    public static final String C_STR_JSOBJ_NEMS = "NemsNems";
    /**
     * Nems:NEMS接口
     */
    public static final int C_NEMS_CLASS = 10001;
    /**
     * The same numbering as the download codes: class id 10001, then methods from 10002 to 10007.
     */
    public static final int C_NEMS_INSTALL_WIDGET = 10002;
    public static final int C_NEMS_GET_FOLDERFILENAMES = 10003;
    public static final int C_NEMS_QUIT_WIDGET = 10004;
    public static final int C_NEMS_EXEC = 10005;
    public static final int C_NEMS_GETVALUE = 10006;
    public static final int C_NEMS_SETVALUE = 10007;
    /**
     * 0x2a is the '*' character, used between file names.
     */
    public static final char C_NEMS_GET_FOLDERFILENAMES_SEPARATOR = 0x2a;
    /**
     * These are chars, so '0' has the int value 48; comparing with the int 0 does not match.
     */
    public static final char C_TYPE_FILE = '0';
    public static final char C_TYPE_DIRECTORY = '1';

    public static final String C_STR_JSOBJ_HTTPFILEDOWNLOAD = "NemsHttpFileDownload";
    public static final String C_STR_JSOBJ_HTTPFILEUPLOAD = "NemsHttpFileUpload";
    /**
     * NET CONNECT TYPE
     */

    public final static int C_NET_CONNECT_CMNET = 201;
    /**
     * Each connection row has an id, name, proxy, port, user and password. Rows with a null proxy
     * have port -1, and rows with a proxy use port 80.
     */
    public final static String C_NET_CONNECT_CMNET_NAME = "cmnet";
    public final static String C_NET_CONNECT_CMNET_PROXY = null;
    public final static int C_NET_CONNECT_CMNET_PORT = -1;
    public final static String C_NET_CONNECT_CMNET_USER = null;
    public final static String C_NET_CONNECT_CMNET_PASSWD = null;

    public final static int C_NET_CONNECT_CMWAP = 202;
    public final static String C_NET_CONNECT_CMWAP_NAME = "cmwap";
    public final static String C_NET_CONNECT_CMWAP_PROXY = "10.0.0.172";
    public final static int C_NET_CONNECT_CMWAP_PORT = 80;
    public final static String C_NET_CONNECT_CMWAP_USER = null;
    public final static String C_NET_CONNECT_CMWAP_PASSWD = null;
    public final static int C_NET_CONNECT_CTNET = 301;
    public final static String C_NET_CONNECT_CTNET_NAME = "ctnet";
    public final static String C_NET_CONNECT_CTNET_PROXY = null;
    public final static int C_NET_CONNECT_CTNET_PORT = -1;
    /**
     * Only the two 30x rows set a user and password; in the 20x and 40x rows they are null.
     */
    public final static String C_NET_CONNECT_CTNET_USER = "ctnet@mycdma";
    public final static String C_NET_CONNECT_CTNET_PASSWD = "vnet.mobi";

    public final static int C_NET_CONNECT_CTWAP = 302;
    public final static String C_NET_CONNECT_CTWAP_NAME = "ctwap";
    public final static String C_NET_CONNECT_CTWAP_PROXY = "10.0.0.200";
    public final static int C_NET_CONNECT_CTWAP_PORT = 80;
    public final static String C_NET_CONNECT_CTWAP_USER = "ctwap@mycdma";
    public final static String C_NET_CONNECT_CTWAP_PASSWD = "vnet.mobi";


    public final static int C_NET_CONNECT_UNINET = 401;
    public final static String C_NET_CONNECT_UNINET_NAME = "uninet";
    public final static String C_NET_CONNECT_UNINET_PROXY = null;
    public final static int C_NET_CONNECT_UNINET_PORT = -1;
    public final static String C_NET_CONNECT_UNINET_USER = null;
    public final static String C_NET_CONNECT_UNINET_PASSWD = null;

    public final static int C_NET_CONNECT_UNIWAP = 402;
    public final static String C_NET_CONNECT_UNIWAP_NAME = "uniwap";
    public final static String C_NET_CONNECT_UNIWAP_PROXY = "10.0.0.172";
    public final static int C_NET_CONNECT_UNIWAP_PORT = 80;
    public final static String C_NET_CONNECT_UNIWAP_USER = null;
    public final static String C_NET_CONNECT_UNIWAP_PASSWD = null;

    /**
     * A single LF character, the same on every platform, unlike the system line separator.
     */
    public final static String C_STR_LINE_FEED = "\n";

    /**
     * APN相关信息
     */
    public final static String APN_APN = "apn";
    /**
     * Column names of the Android telephony carriers table; APN_CURRENT_VALUE is the String "1"
     * for the current row.
     */
    public final static String APN_CURRENT = "current";
    public final static String APN_CURRENT_VALUE = "1";
    public final static String APN_ID = "_id";
    public final static String APN_MCC = "mcc";
    public final static String APN_MNC = "mnc";
    public final static String APN_NAME = "name";
    public final static String APN_NAME_VALUE_WAP = "widgetmanagewap";
    public final static String APN_NAME_VALUE_NET = "widgetmanagenet";
    public final static String APN_NUMERIC = "numeric";
    public final static String APN_PASSWORD = "password";
    public final static String APN_PORT = "port";
    public final static String APN_PROXY = "proxy";
    public final static String APN_TYPE = "type";
    public final static String APN_TYPE_VALUE_DEFAULT = "default";
    /**
     * The WAP and NET type values are equal strings, so the type column does not tell those two
     * entries apart; their names under APN_NAME differ.
     */
    public final static String APN_TYPE_VALUE_WAP = "default,mms,httpproxy";
    public final static String APN_TYPE_VALUE_NET = "default,mms,httpproxy";
    public final static String APN_USER = "user";
    /**
     * Content URIs: the first is the preferred APN row, the second the whole carriers table.
     */
    public final static String URI_APN_PREFER = "content://telephony/carriers/preferapn";
    public final static String URI_APN_DEFINE = "content://telephony/carriers";

    /**
     * 2 × 1000 gives 2000; the cast has no effect because the product is already an int.
     */
    public final static int ALERT_DIALOG_SHOWED_PEROID = (int) (2 * 1000);


    /**********************************************************************************
     * 文件与目录相关
     **************************************************************************************/
    public static final String HTML5_GEOLOCATION_DIR = "geolocation";
    public static final String HTML5_DATABASE_DIR = "databases";
    /**
     * Byte codes 2 for a file manager click and 1 for a long click on the data grid.
     */
    public static final byte FILEMANAGER_CLICK_CODE = 2;
    public static final byte DATAGRIDVIEW_LONGCLICK_CODE = 1;
    /**
     * Preference keys that store whether each guide or hint is shown.
     */
    public static final String IS_SHOW_GUIDEPAGE = "is_show_guide_page";
    /**
     * 是否显示购买插件引导
     */
    public static final String IS_SHOW_BOUGHT_HINT = "is_show_bought_hint";
    /**
     * 是否显示应用中心引导
     */
    public static final String IS_SHOW_MARKET_HINT = "is_show_market_hint";

    public  static  final String RECHARGE_CLOSE="recharge_close";

    public final static String FILETEMPPATH = "temppath";

    /**
     * Matches a whole string that ends in a number in parentheses: "file(2)" matches, while
     * "file(2).txt" and "file()" do not when tested with String.matches.
     */
    public final static String FILENAME_REGEX = ".*\\(\\d+\\)";

    /**
     * Picks one constant of CommonTransferWebService's nested parameter type; reading this field
     * initialises that type together with this interface.
     */
    public final static CommonTransferWebService.parameter DEVICE = CommonTransferWebService.parameter.CEEP_3rdOS;

    /**
     * The two entries differ only in their last segment; final fixes only the array reference, and
     * every reader shares the same array.
     */
    public static final String[] PREINSTALL_WIDGET = {"JIL.DY9qAagnVIUPT4sd6v5NVYf0iF/iYtxRTA6tFFC1Yvo=.Store.1",
            "JIL.DY9qAagnVIUPT4sd6v5NVYf0iF/iYtxRTA6tFFC1Yvo=.Store.2"};
}
