/*
 * Runs one widget installation on a pool thread. The package stream is copied to a file in the
 * system temp directory, handed to the install service, and the file is then deleted. The outcome
 * becomes status "1" if an install directory came back or "2" if it was null. The MoreActivity
 * icon is refreshed if that activity exists, and the result goes to the shared InstallMonitor so
 * it can count the batch. Both setters must be called before action runs.
 */
package com.neusoft.nems.widgetmanager.thread.handlerImpl;

import android.util.Log;

import com.neusoft.nems.widgetmanager.common.util.StringUtils;
import com.neusoft.nems.widgetmanager.entity.NotifyEntity;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.system.IInstallWidgetService;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;
import com.neusoft.nems.widgetmanager.system.impl.InstallWidgetServiceImpl;
import com.neusoft.nems.widgetmanager.system.install.InstallMonitor;
import com.neusoft.nems.widgetmanager.thread.IThreadHandler;
import com.neusoft.neuapps.appsCenter.MoreActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * InstallHandlerImpl.java
 * 安装业务实现类
 */
public class InstallHandlerImpl implements IThreadHandler {

    // 安装接口
    private IInstallWidgetService installWidgetService = null;

    // 文件输入流
    private InputStream inputStream = null;

    // 构件名称
    private String strWidgetName = null;

    /*
     * 安装任务
     */
    @Override
    public void action() throws Throwable {
        // Without a stream or a non-blank name, nothing is installed or reported, so this task
        // never counts toward the monitor's batch total.
        if (inputStream == null || StringUtils.isBlank(strWidgetName)) {
            Log.d("InstallHandlerImpl.action: ", "inputStream or inputStream is null.");

        } else {
            // A new service instance is created for each install. If copying to the temp file
            // throws, the exception leaves action before any result is recorded with the monitor.
            installWidgetService = new InstallWidgetServiceImpl();

            // 第一：创建临时文件
            File tempFile = this.getTempFile();

            // 第二：调用安装接口
            String strInstallDir = installWidgetService.installWidget(tempFile, strWidgetName);

            // 第三：删除临时文件
            tempFile.delete();
            Log.v("InstallHandlerImpl.getTempFile", "delete temp file " + strWidgetName);

            // A null install directory from the service is the only failure signal here.
            String arguments = strInstallDir != null ? "successfully" : "failure";
            Log.d("InstallHandlerImpl.action: ", "install widget [" + strWidgetName + "] completely. result: "
                    + arguments);

            Log.d("InstallHandlerImpl.action: ", "notify monitor install completely.");
            NotifyEntity notifyEntity = new NotifyEntity();
            
            if (strInstallDir != null) {
                notifyEntity.setStrStatus("1");
                // 对当前安装的控件进行图标刷新
                MoreActivity thisActivity = MoreActivity.getInstance();
                if (thisActivity != null) {
                    // The icon path is the installed root plus the widget name without its last
                    // four characters, e.g. "report.pkg" becomes "report".
                    thisActivity.refreshWgtIcon(SystemEnvironmentHolder.getInstance().getStrSystemInstalledPath()
                            + strWidgetName.substring(0, strWidgetName.length() - 4));
                }
                Log.d("InstallHandlerImpl.action: ", "successful notifation.");
            } else {
                // 对当前安装的控件进行图标刷新
                MoreActivity thisActivity = MoreActivity.getInstance();
                if (thisActivity != null) {
                    thisActivity.refreshWgtIcon("");
                }
                notifyEntity.setStrStatus("2");
                Log.d("InstallHandlerImpl.action: ", "fail notifation.");
            }

            // The monitor only needs the widget name, so a fresh entity carries just that.
            WidgetEntity widgetConfigEntity = new WidgetEntity();
            widgetConfigEntity.setStrName(strWidgetName);

            notifyEntity.setObjBusinessObj(widgetConfigEntity);
            // Reporting to the monitor is the last step, after the temp file is deleted and the
            // icon refreshed.
            InstallMonitor.getInstance().recordResult(notifyEntity);
        }
    }

    /**
     * 设置安装文件输入流
     * @param inputStream 安装文件输入流
     * @return 无
     */
    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * 设置构件名称
     * @param strWidgetName 构建名称
     * @return 无
     */
    public void setStrWidgetName(String strWidgetName) {
        this.strWidgetName = strWidgetName;
    }

    /**
     * 通过输入流获得安装文件
     * 
     * @return File 安装文件
     */
    private File getTempFile() {
        Log.v("InstallHandlerImpl.getTempFile", "create temp file " + strWidgetName);
        BufferedInputStream in = new BufferedInputStream(inputStream);

        OutputStream out = null;

        // Only the last path component of the name is used, so separators in the name cannot place
        // the file outside the temp directory. An empty name, "." or ".." is rejected with
        // IllegalArgumentException before anything is written.
        String strFileName = new File(strWidgetName).getName();
        if (strFileName.length() == 0 || ".".equals(strFileName) || "..".equals(strFileName)) {
            throw new IllegalArgumentException("invalid widget name: " + strWidgetName);
        }

        File file = new File(SystemEnvironmentHolder.getInstance().getStrSystemTmpPath() + "/" + strFileName);

        try {
            // 创建临时文件
            file.createNewFile();

            // createNewFile leaves an existing file in place and FileOutputStream truncates it, so
            // a leftover file of the same name is overwritten.
            out = new BufferedOutputStream(new FileOutputStream(file), 0x8000);

            byte[] buffer = new byte[32 * 1024];
            while (true) {
                int nRead = in.read(buffer);
                if (nRead == -1) {
                    break;
                }

                out.write(buffer, 0, nRead);
                out.flush();
                // When fewer than 32 KB, but more than zero, remain available, the buffer shrinks
                // to that count. For example, 5000 available bytes give a 5000-byte buffer for the
                // following reads, and the buffer is never enlarged again.
                if (in.available() < 1024 * 32 && in.available() != 0) {
                    buffer = new byte[in.available()];
                }
            }

        } catch (Exception e) {
            // On any copy error the partial file is removed and the exception is rethrown
            // unchecked, which ends action.
            Log.e("InstallHandlerImpl.getTempFile", "create temp file failed " + strWidgetName, e);
            file.delete();
            throw new RuntimeException(e);
        } finally {
            if (in != null) {
                try {
                    // Closing the buffered wrapper also closes the stream set through
                    // setInputStream, so one handler instance can copy it only once.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return file;
    }
}
