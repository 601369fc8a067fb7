/*
 * Lists the .wgt files found directly under the external storage root and, when one is tapped,
 * checks its size, shows a progress dialog and starts UpdateWidgetService with an install command.
 * A FileObserver on the SD card directory posts a self refresh event through the CEventUtil
 * helper, and onEvent rebuilds the list when that event comes back. Install results arrive through
 * a ManagerBroadcastReceiver registered in onCreate. It calls ReceiverCallback to re-enable
 * clicks, close the progress dialog and delete the chosen file, then calls showDialog(boolean,
 * int) to show the result alert. That showDialog defers a dialog while m_bNormalStatus is false,
 * and onResume shows it, so the flag must follow onPause and onResume.
 */
package com.neusoft.nems.widgetmanager.activity;

import android.content.Context;
import android.os.Build;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.FileObserver;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.WidgetManager;
import com.neusoft.nems.widgetmanager.common.util.ActivityUtil;
import com.neusoft.nems.widgetmanager.common.util.CEventUtil;
import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.service.UpdateWidgetService;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.nems.widgetmanager.update.entity.EngineUpdateEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Widget file manager activity.
 */
public class FileManager extends ListActivity implements ActivityUtil.IActivityBase, CEventUtil.IEvent,
        ManagerBroadcastReceiver.ICallback {

    /** Button events callback interface definition. */
    private interface IButtonAction extends DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
            DialogInterface.OnKeyListener {
        /**
         * Joins three dialog listener types so one object, m_oUpdateOkBtn, can be given to a
         * dialog as any of them; setData is an extra hook that the shown implementation leaves
         * empty.
         */
        void setData(final Object oData);
    }

    /**
     * SDCardListener - SDCard file change event listener class. <p>
     * <ul>
     * <li>全体の処理概要説明:
     *  <p>FileObserver継承クラス。
     *     SDCardの状態変更を検出するためのListenerです。
     *     ファイル作成、削除、変更などで起動されます。</p>
     * </ul>
     */
    private class SDCardListener extends FileObserver {

        /** Debug flag. */
        private static final boolean ILOG = false;

        /** Log tag. */
        private static final String ITAG = "FileManager.SDCardListener";

        /**
         * FileObserver watches only this directory itself and does not recurse, so changes inside
         * subdirectories of the storage root raise no events here.
         */
        public SDCardListener(String sPath) {
            super(sPath);
        }

        protected void finalize() {
            super.finalize();
        }

        /**
         * FileObserver calls onEvent on its own background thread, so the list is not touched
         * here; a refresh event is queued and handled later in the activity's onEvent.
         */
        @Override
        public void onEvent(int iEvent, String sPath) {

            boolean bRefresh = false;

            // iEvent is matched as a whole value, so only events exactly equal to MODIFY, CREATE
            // or DELETE set bRefresh; all other values fall to default and are ignored.
            switch (iEvent) {
                case FileObserver.MODIFY:
                    bRefresh = true;
                    break;
                case FileObserver.CREATE:
                    bRefresh = true;
                    break;
                case FileObserver.DELETE:
                    bRefresh = true;
                    break;
                default:
                    break;
            }

            // ファイル一覧を更新する。
            if (bRefresh) {
                // Clears any earlier refresh event with this id before queuing a new one with no
                // arguments and zero delay.
                FileManager.this.removeEvent(C_SELF_EVENT_REFRESH);
                FileManager.this.putEvent(C_SELF_EVENT_REFRESH, 0, 0, null, 0);
            }
        }
    }

    /** Constants Definition(self event).  */
    private static final int C_SELF_EVENT = 1000000;

    /**
     * Self event ids are offset from C_SELF_EVENT, giving 1000001 here, which onEvent tells apart
     * from the 9999 id.
     */
    private static final int C_SELF_EVENT_REFRESH = C_SELF_EVENT + 1;

    /** Debug flag. */
    private static final boolean LOG = false;

    /** Log tag. */
    private static final String TAG = "FileManager";

    /** Normal status.*/
    private boolean m_bNormalStatus = false;

    /** Print Event helper.*/
    private CEventUtil m_oEventUtil = null;

    /** Self class name.*/
    private String m_sName = null;

    /** Delay dialog ID.*/
    private int m_oDelayDialogId = -1;

    /** Monitor path of the file changes.*/
    private SDCardListener m_oSdCardListener = null;

    /** List of item in the file reference manager.*/
    private List<String> items = null;

    /** Receiver. */
    private ManagerBroadcastReceiver widgetManagerReceiver = null;

    /** Progress dialog box.*/
    private WidgetManagerProcessDialog dialog = null;

    /** Install/Update the widget entity of user selected.*/
    private WidgetEntity updateWidgetEntity = null;

    /** File path. */
    private String installPath = null;

    /** Control clicks. */
    private boolean flagClick = false;

    /** Inttent Model. */
    private IntentFilter intentFilter = null;

    /** Files that widgets in the system file management selected.*/
    private File click_File = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public void ReceiverCallback(final String act, final String arg, final Intent intent) {

        // Each act is tested on its own, with no else, so an act not listed here, such as "finish"
        // from the receiver, passes every test and does nothing; "flagClick" with "false" lets
        // onListItemClick accept the next tap.
        if ("flagClick".equals(act)) {
            // 非活性--使能
            flagClick = ("true".equals(arg)) ? true : false;
        }

        // Closes the progress dialog opened in onListItemClick; dialog is null when no install was
        // started from this activity.
        if ("dialog".equals(act)) {
            if ("close".equals(arg)) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }

        if ("applicationParcelable".equals(act)) {
            "setapplicationParcelable".equals(arg);
        }

        // The receiver sends "fresh" only for result 12; it deletes the file chosen in
        // onListItemClick, and click_File is cleared afterwards.
        if ("fresh".equals(act)) {
            FileUtils.deleteFile(click_File); // ファイル削除
            click_File = null;
        }
    }

    /**
     * Activity launch.
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        // Created before the branch below, although an action is added to it only on the normal
        // path.
        intentFilter = new IntentFilter();

        // Print eventes initialize.
        m_oEventUtil = new CEventUtil(this);

        // Monitor path of the file changes.
        File oFile = FileUtils.getSdCardDir();
        // getSdCardDir may return null, in which case no watcher is created and the list is not
        // refreshed automatically.
        if (oFile != null) {
            String sSdCardPath = oFile.getAbsolutePath();
            if (sSdCardPath != null) {
                // Create sd card Listener.
                m_oSdCardListener = new SDCardListener(sSdCardPath);
            }
        }
        if (m_oSdCardListener != null) {
            m_oSdCardListener.startWatching();
        }

        // Activity set in the ActivityUtil.
        ActivityUtil.add(this);

        // Activity class name.
        m_sName = this.getClass().getName();

        // Without the shared container struct the activity hands off to WidgetManager and
        // finishes, skipping the list, event enabling and receiver registration; onDestroy checks
        // the receiver for null for this case.
        if (SystemEnvironmentHolder.getInstance().getWidgetContainerStruct() == null) {
            Intent intent = new Intent(this.getApplicationContext(), WidgetManager.class);
            startActivity(intent);
            finish();

        } else {

            // Slef event be enabled.
            enableEvent(true);

            // The content view is set before freshFileList so that setListAdapter binds to the
            // list in this layout.
            this.setContentView(R.layout.directory_list);
            freshFileList();

            // Initialize BroadcastReceiver.
            widgetManagerReceiver = new ManagerBroadcastReceiver();
            widgetManagerReceiver.setActivity(this);
            // The same constant is sent to the service as "broadflag" in onListItemClick, so the
            // service's reply matches this filter.
            intentFilter.addAction(Constants.MESSAGENODE_FILEMANAGERNAME);
            // From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so
            // only this app's broadcasts reach it; below that, senders must hold
            // Constants.RECEIVER_PERMISSION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(widgetManagerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }
            else {
                registerReceiver(widgetManagerReceiver, intentFilter, Constants.RECEIVER_PERMISSION, null);
            }
        }
    }

    @Override
    protected void onStop() {
        // Undoes the addNormal made in onResume; onDestroy calls delNormal again.
        super.onStop();
        // 删除规范状态图-- 链接
        ActivityUtil.delNormal(m_sName);
    }

    @Override
    protected void onPause() {

        super.onPause();
        // From here until onResume, showDialog(true, id) stores the id instead of showing the
        // dialog.
        m_bNormalStatus = false;
    }

    @Override
    protected void onResume() {

        super.onResume();
        m_bNormalStatus = true;

        // 规范状态图-- 链接
        ActivityUtil.addNormal(m_sName);

        // Shows a dialog deferred while paused; a single field holds it, so if several were
        // deferred only the last id is shown.
        if (-1 < m_oDelayDialogId) {
            showDialog(m_oDelayDialogId);
        }
        // Reset so the same dialog is not shown again on the next resume.
        m_oDelayDialogId = -1;
    }

    /**
     * Refresh list.
     */
    private void freshFileList() {

            // Has the path of the file storing widgets.
            String strRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

            // Reads the storage root each time; only its direct children are listed, not
            // subfolders.
            File file = new File(strRootPath);
            Log.d("FileList.onCreate: ", "root path " + strRootPath);
            Log.d("FileList.onCreate: ", "file exist? " + file.exists());
            Log.d("FileList.onCreate: ", "file is directory? " + file.isDirectory());

            // listFiles returns null when the path is not a readable directory; fillFileList then
            // leaves the current list as it was.
            File[] arrFile = file.listFiles();
            fillFileList(arrFile);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onSearchRequested() {
        // Returning false means no search is started, so the search key does nothing in this
        // activity.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only on gaining focus does the activity register itself as current with both helpers;
        // losing focus changes nothing.
        if (hasFocus) {
            CEventUtil.setCurrentFocus(this);
            ActivityUtil.setCurrentFocus(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.v(TAG, "onLowMemory");
        // Uses the deferring form, so if memory runs low while paused, dialog 401 appears on the
        // next onResume.
        showDialog(true, 401);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The ids are those passed to showDialog by this class and the receiver: 12, 13, 15 and
        // 205 after service results, 22 from the size check and 401 from onLowMemory. Any other id
        // returns null.
        AlertDialog oAlertDialog = null;
        switch (id) {

            // None of these alerts adds buttons; they stay cancelable by default, and the shared
            // key listener leaves Back unhandled, so Back closes them.
            case 12:
                // 确认铃-- 已安装小部件，是否更新?
                oAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.prompt_alert)
                        .setTitle(R.string.has_installation)
                        .setMessage(R.string.has_installation_body)
                        .create();

                break;

            case 13:
                // 确认铃-- 已成功安装小部件.
                oAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.prompt_ok)
                        .setTitle(R.string.success)
                        .setMessage(R.string.success_message)
                        .create();

                break;

            case 15:
                // 铃铛确认-- 错误
                oAlertDialog = new AlertDialog.Builder(this)
                        .setIcon(R.drawable.prompt_fail)
                        .setTitle(R.string.fail)
                        .setMessage(R.string.wrong_widget)
                        .create();

                break;

            // Ids 22 and 205 show the same size_message text under different titles.
            case 22:
                //设备却很大，不能安装-- return
                oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_alert)
                .setTitle(R.string.size)
                .setMessage(R.string.size_message)
                .create();

                break;

            case 205:
                //请先释放空间-- 询问铃
                oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_alert)
                .setTitle(R.string.no_spaces)
                .setMessage(R.string.size_message)
                .create();
                break;

            case 401:
                //低容量-- 铃
                oAlertDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.prompt_alert)
                .setTitle(R.string.no_spaces)
                .setMessage(R.string.lowmenory_message)
                .create();

                break;

            default:
                break;
        }

        if (oAlertDialog != null) {
            // Each alert gets the shared listener, which swallows the Search and Menu keys while
            // it is shown.
            oAlertDialog.setOnKeyListener(m_oUpdateOkBtn);
        }

        return oAlertDialog;
    }

    /**
     * Click events response.
     * {@inheritDoc}
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Logs native heap figures on each tap; these do not affect the install flow.
        Log.v("FileManager------------", "onItemClick");
        Log.v("FileManager------NativeHeapSize", String.valueOf(Debug.getNativeHeapSize()));
        Log.v("FileManager------NativeHeapAllocatedSize", String.valueOf(Debug.getNativeHeapAllocatedSize()));
        Log.v("FileManager------NativeHeapFreeSize", String.valueOf(Debug.getNativeHeapFreeSize()));

        // Control clicks.
        if (!flagClick) {
            // Set before any work, so further taps are ignored until the receiver sends
            // "flagClick" "false" or the size check below fails.
            flagClick = true;

            // position indexes items directly, because the adapter was built from that same list.
            int selectionRowID = (int) position;

            File file = new File(items.get(selectionRowID));

            // A directory entry replaces the list with the .wgt files it contains.
            if (file.isDirectory()) {
                // Fill file list.
                fillFileList(file.listFiles());

            } else {
                // Selected file name.
                String filname = items.get(selectionRowID);

                // Get the absolute path of the file.
                String strRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Builds the full path from the root and the listed name, e.g. root + "/" +
                // "clock.wgt".
                strRootPath += "/" + filname;

                // click_File is kept so that the "fresh" callback can delete this file after a
                // successful install.
                installPath = strRootPath;
                click_File = new File(installPath);

                // Install the size check.
                if (!FileUtils.vaildateInstallSize(click_File.length())) {
                    // false. it indicates a display error dialog box.
                    flagClick = false;
                    // Clicks are re-enabled before the error, and bNormal false shows dialog 22 at
                    // once even while paused.
                    showDialog(false, 22);
                    return;
                }
                //Initialize dialog.
                dialog = new WidgetManagerProcessDialog(this);
                // The receiver closes this on its "dialog" "close" callback, and onDestroy also
                // dismisses it.
                dialog.show();

                // Get the available space.
                long totalSize = FileUtils.getAvailableInternalMemorySize();

                // 启动服务
                Intent intent = new Intent(this.getApplicationContext(), UpdateWidgetService.class);
                // The extras tell the service the command, the file path, the free internal space
                // measured just before, and the broadcast action to reply on.
                intent.putExtra("commond", "installFromFileManager");   // コマンド
                intent.putExtra("filepath", strRootPath);               // ファイルパス
                intent.putExtra("size", totalSize);                     // 容量
                intent.putExtra("broadflag", Constants.MESSAGENODE_FILEMANAGERNAME);
                // The service runs on its own; its result comes back later as a broadcast handled
                // by ManagerBroadcastReceiver.onReceive.
                startService(intent); // サービス開始
            }
        }
    }

    /**
     * Entity set.
     * @return EngineUpdateEntity
     */
    @SuppressWarnings("unused")
    private EngineUpdateEntity getEngineUpdateEntity() {
        // Copies the fields of updateWidgetEntity into a new EngineUpdateEntity;
        // updateWidgetEntity must be non-null, or the getter calls throw a NullPointerException.
        EngineUpdateEntity engineUpdateEntity = new EngineUpdateEntity();
        engineUpdateEntity.setWidgetEntity(updateWidgetEntity);
        engineUpdateEntity.setVersionLabel(updateWidgetEntity.getStrVersion());
        engineUpdateEntity.setWidgetName(updateWidgetEntity.getStrName());
        engineUpdateEntity.setStrUUId(updateWidgetEntity.getStrUuid());
        engineUpdateEntity.setPeriod(updateWidgetEntity.getPeriod());
        engineUpdateEntity.setStrContent(updateWidgetEntity.getStrContent());
        engineUpdateEntity.setStrFilename(updateWidgetEntity.getStrFilename());
        engineUpdateEntity.setWidgetInstallFolder(updateWidgetEntity.getStrInstalledFolder());
        engineUpdateEntity.setDownloadUrl(updateWidgetEntity.getStrUpdate());
        engineUpdateEntity.setVersionLabel(updateWidgetEntity.getStrVersion());
        // The current version is always "0" and the location page is always "page", whatever the
        // entity holds.
        engineUpdateEntity.setCurrentversion("0");
        engineUpdateEntity.setLocationpage("page");
        return engineUpdateEntity;
    }

    /**
     * Fill file list.
     */
    private void fillFromRoot() {
        // Has the path of the file storing widgets.
        String name = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Reads the same storage root as freshFileList and lists it the same way.
        Log.d("FileList.onCreate: ", "name path " + name);
        String strRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        File file = new File(name);
        Log.d("FileList.onCreate: ", "root path " + strRootPath);
        Log.d("FileList.onCreate: ", "file exist? " + file.exists());
        Log.d("FileList.onCreate: ", "file is directory? " + file.isDirectory());

        // A null result from listFiles is handled in fillFileList.
        File[] arrFile = file.listFiles();
        fillFileList(arrFile);
    }

    // Fill file list.
    private void fillFileList(File[] files) {
        // ファイルリストがNullの場合、エラーログを出力する。
        if (files == null || files.length == 0) {
            // On a null or empty array the method returns before touching items, so the previous
            // list and adapter stay on screen.
            Log.e("FileBrowser.fillFileList", "target file is null.");
            return;
        }

        // Initiate sequence
        items = new ArrayList<String>();
        // Only regular files are considered; directories are never added.
        for (File file : files) {
            if (file.isFile()) {
                // The extension is taken from the last dot: "a.b.WGT" gives ".WGT", which matches
                // ignoring case; "readme" has no dot (-1) and is skipped.
                int dotPos = file.getName().lastIndexOf(".");
                if (dotPos >= 0) {
                    String sFileext = file.getName().substring(dotPos,
                            file.getName().length());

                    if (sFileext != null && ".wgt".equalsIgnoreCase(sFileext)) {
                        items.add(file.getName());
                    }
                }
            }
        }
        // A fresh adapter over the new items list replaces the old one; with a layout resource,
        // ArrayAdapter expects file_row to be a TextView.
        ArrayAdapter<String> fileAdapter = new ArrayAdapter<String>
                    (getApplicationContext(), R.layout.file_row, items);
        // Refresh the file list.
        setListAdapter(fileAdapter);
    }

    /**
     * Free resources.
     */
    @Override
    protected void onDestroy() {
        // Cleanup below undoes, in turn, what onCreate and onResume set up.
        super.onDestroy();

        // Stopping the watcher first keeps FileObserver from queuing refresh events for a
        // destroyed activity.
        if (m_oSdCardListener != null) {
            // 関連リソースを解放する。
            m_oSdCardListener.stopWatching();
            m_oSdCardListener = null;
        }

        try {
            // Detaches the adapter; any exception is ignored so the rest of the cleanup still
            // runs.
            setListAdapter(null);
        } catch (Exception ex) {
        }

        // Slef event list be disable.
        enableEvent(false);

        // Remove activity in the ActivityUtil.
        ActivityUtil.remove(this);

        // 移除规范状态图-- 链接
        ActivityUtil.delNormal(m_sName);

        // Unregister receiver.
        if (widgetManagerReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException if the receiver was never
            // registered; that is ignored.
            try {
                unregisterReceiver(widgetManagerReceiver);
            } catch (Exception ex) {
            }
            // Clears the receiver's activity, callback and IActivityBase references, so a
            // broadcast handled after this calls nothing on this activity.
            widgetManagerReceiver.setActivity(null);
        }

        // Destroy dialog box.
        if (dialog != null) {
            // Exceptions from dismissing an already closed or detached dialog are ignored.
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception ex) {
            }
        }

        // Close dialog box.
        dismissDialog(true, 12);
        // The forced form ignores the exception thrown for ids whose dialog was never created.
        dismissDialog(true, 13);
        dismissDialog(true, 15);
        dismissDialog(true, 22);
        dismissDialog(true, 205);
        dismissDialog(true, 401);

        // Every field is reset, including the key listener, so nothing here still points at the
        // old state.
        m_bNormalStatus = false;
        m_oEventUtil = null;
        m_sName = null;
        m_oDelayDialogId = -1;
        m_oSdCardListener = null;
        items = null;
        widgetManagerReceiver = null;
        dialog = null;
        updateWidgetEntity = null;
        installPath = null;
        flagClick = false;
        intentFilter = null;
        click_File = null;
        m_oUpdateOkBtn = null;

        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Override
    public void onBackPressed() {
        Log.v("FileManager-------", "onBackPressed");
        // Returns result code 2 with no data to the caller before finishing.
        setResult(2, null);
        finish();
    }

    @Override
    public boolean onEvent(int iWhat, int iArg1, int iArg2, Object oArg) {

        boolean bRet = false;
        // Id 9999 is accepted but has no handled sub-cases; this method returns false in every
        // branch.
        if (9999 == iWhat) {
            switch (iArg1) {
                default:
                    break;
            }
        } else if (C_SELF_EVENT_REFRESH == iWhat) {
            // The refresh queued by SDCardListener ends here, rebuilding the list from the storage
            // root.
            freshFileList();
        } else {
            // Any other id is only logged.
            Log.e(TAG, "onEvent Error|iWhat=" + iWhat);
        }

        return bRet;
    }

    @Override
    public final boolean enableEvent(boolean bEnable) {
        // Always returns false, whether or not the helper exists.
        boolean bRet = false;

        if (m_oEventUtil != null) {
            m_oEventUtil.enableEvent(bEnable);
        }
        return bRet;
    }

    @Override
    public final boolean putEvent(int iWhat, int iArg1, int iArg2, Object oArg, int iDelayed) {
        boolean bRet = false;

        // Returns the helper's result, or false once onDestroy has cleared m_oEventUtil.
        if (m_oEventUtil != null) {
            bRet = m_oEventUtil.putEvent(iWhat, iArg1, iArg2, oArg, iDelayed);
        }
        return bRet;
    }

    /**
     * Returns false when the helper is null, as after onDestroy.
     */
    public final boolean removeEvent(int iWhat) {
        boolean bRet = false;

        if (m_oEventUtil != null) {
            bRet = m_oEventUtil.removeEvent(iWhat);
        }
        return bRet;
    }

    @Override
    public final boolean isNormalStatus() {
        // True only between onResume and onPause.
        return m_bNormalStatus;
    }

    @Override
    public final void showDialog(boolean bNormal, int iId) {
        // The dialog is deferred only when both hold: bNormal is true and the activity is paused.
        // For example, showDialog(true, 13) while paused stores 13 for onResume, while
        // showDialog(false, 22) always shows at once.
        if ((!m_bNormalStatus) && bNormal) {
            m_oDelayDialogId = iId;
        } else {
            showDialog(iId);
        }
    }

    /**
     * bForce is not read; dismissDialog(int) throws IllegalArgumentException for an id never
     * created, and that is caught and ignored.
     */
    public final void dismissDialog(boolean bForce, int iId) {
        try {
            dismissDialog(iId);
        } catch (Exception ex) {
            //未显示对话框，哪些呼叫、 忽视异常。
        }
    }

    /**
     * 確認ボタン処理
     */
    private IButtonAction m_oUpdateOkBtn = new IButtonAction() {
        @Override
        public void setData(Object oData) {
            //未使用
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            //未使用
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            //未使用
        }

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consuming the Search and Menu keys keeps them from acting while an alert is open;
            // every other key is passed on.
            boolean bRet = false;

            if ((KeyEvent.KEYCODE_SEARCH == keyCode) || (KeyEvent.KEYCODE_MENU == keyCode)) {
                // Search and Menu keys are consumed.
                bRet = true;
            }
            return bRet;
        }
    };

}
