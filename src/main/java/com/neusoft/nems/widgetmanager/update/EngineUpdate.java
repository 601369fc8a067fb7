/*
 * Static helpers for an app-update flow: backing up data folders, copying files, deleting
 * temporary files and starting a download. backUp checks the SD-card backup folder, then
 * updatingNEMS calls downloadNEMS, which wraps the URL in a WidgetUpdateEntity for
 * WidgetUpdateSupport.downloadRemoteWidget. The copy helpers stream data through a 5 KB buffer:
 * copyFolderWithSelf recurses and keeps the source folder, copyFilesToNewPath copies top-level
 * files, and copyAPKfromTMPtoNewPath copies one file. Most methods log exceptions under TAG
 * instead of throwing, so failure shows only as a null result or missing files.
 */
package com.neusoft.nems.widgetmanager.update;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.update.entity.WidgetUpdateEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * NEMS升级处理。
 * 
 */
public class EngineUpdate {

    private static final String TAG = "EngineUpdate";

    private static final boolean LOG = false;

    /**
     * Copies the app's private data folder, itself included, into a backup folder beside it, but
     * only when the SD-card directory is known and its backup subfolder can be created; otherwise
     * nothing happens.
     */
    public static void backUpTheFile () {
        if (FileUtils.getSdCardDir() != null
                && FileUtils.createDir(FileUtils.getSdCardDir() + "/nems_backup_path") != null) {

            new File(FileUtils.getSdCardDir(), "nems_backup_path");

            String oldPath = "/data/data/com.neusoft.nems.widgetmanager";
            String newPath = "/data/data/NEMS_backUp";

            copyFolderWithSelf(oldPath, newPath);
        }
    }

    /**
     * Uses the same SD-card gate as backUpTheFile before downloading; the downloaded file is not
     * returned to the caller and errors are only logged.
     */
    public static void backUp() {

        if (FileUtils.getSdCardDir() != null
                && FileUtils.createDir(FileUtils.getSdCardDir() + "/nems_backup_path") != null) {
            File tmpPath;
            try {
                tmpPath = new File(FileUtils.getSdCardDir(), "nems_backup_path");

                updatingNEMS();

            } catch (Exception ex) {
                Log.e(TAG, "backUp Error|ex=" + ex);
            }
        }
    }

    /**
     * Recursively copies oldPath into newPath, keeping oldPath's own folder: with oldPath "/a/src"
     * and newPath "/b", files land in "/b/src", and a subfolder "/a/src/sub" recurses with newPath
     * "/b/src", giving "/b/src/sub". newPath is created if missing, and same-named files are
     * overwritten.
     */
    public static void copyFolderWithSelf(String oldPath, String newPath) {
        try {
            (new File(newPath)).mkdirs();

            File dir = new File(oldPath);

            // copy the oldPath dir to newPath folder, include the oldPath self
            String tmpNewPathDir = newPath + File.separator + dir.getName();
            File tmpNwePathFile = new File(tmpNewPathDir);
            if (dir.isDirectory() && !tmpNwePathFile.exists()) {
                tmpNwePathFile.mkdirs();
            }

            // list() returns null when oldPath is not a readable directory; the loop then throws
            // and the catch logs it. Any failure also abandons the remaining entries, leaving a
            // partial copy.
            String[] file = dir.list();
            File temp = null;

            for (int i = 0; i < file.length; i++) {
                // Avoids a doubled separator when oldPath already ends with one, e.g. "/a/src/"
                // plus "f" gives "/a/src/f".
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }

                if (temp.isFile()) {
                    FileInputStream input = new FileInputStream(temp);
                    FileOutputStream output = new FileOutputStream(tmpNewPathDir + "/"
                            + (temp.getName()).toString());
                    byte[] b = new byte[1024 * 5];
                    int len;
                    while ((len = input.read(b)) != -1) {
                        output.write(b, 0, len);
                    }
                    output.flush();
                    output.close();
                    input.close();
                }
                if (temp.isDirectory()) {// if the file is folder
                    copyFolderWithSelf(oldPath + "/" + file[i], tmpNewPathDir);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "copyFolderWithSelf Error|ex=" + ex);
        }
    }

    public static void unstallNEMS() {
        Uri packageURI = Uri.parse("package:com.neusoft.nems.widgetmanager");
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
    }

    public static void updatingNEMS() {
        try {
            downloadNEMS(null);
        } catch (Exception ex) {
            Log.e(TAG, "updatingNEMS Error|ex=" + ex);
        }
    }

    /**
     * 下载widget
     * 
     * @param downloadUrl
     */
    public static File downloadNEMS(String downloadUrl) {

        // Stays null when the folder cannot be created or the download fails; exceptions,
        // including the BusinessException that downloadRemoteWidget throws for connection or space
        // errors, are logged here instead of propagated.
        File oRet = null;
        File fileTMPPATH = FileUtils.createDir("/data/data/nems_installation_file");

        if (fileTMPPATH != null) {
            try {

                WidgetUpdateEntity widgetUpdateEntity = new WidgetUpdateEntity();
                widgetUpdateEntity.setDownloadUrl(downloadUrl);
                oRet = WidgetUpdateSupport.downloadRemoteWidget(widgetUpdateEntity);

            } catch (Exception ex) {
                Log.e(TAG, "downloadNEMS Error|ex=" + ex);
            }
        }

        return oRet;
    }

    /**
     * copy the files directly under the old path to the new path
     * 
     * @param oldPath original folder
     * @param newPath copy to new path
     */
    public static void copyFilesToNewPath(String oldPath, String newPath) {
        // Copies only the regular files directly under oldPath, overwriting same-named files.
        // Subfolders are skipped, and a missing or non-directory oldPath does nothing because
        // list() returns null. newPath must already exist, since FileOutputStream does not create
        // parent folders; that failure is only logged.
        try {
            File dir = new File(oldPath);
            String[] file = dir.list();
            File temp = null;

            if (file != null) {
            	for (int i = 0; i < file.length; i++) {
                	if (oldPath.endsWith(File.separator)) {
                		temp = new File(oldPath + file[i]);
                	} else {
                		temp = new File(oldPath + File.separator + file[i]);
                	}

                	if (temp.isFile()) {
                		FileInputStream fileInputStream = new FileInputStream(temp);
                		FileOutputStream fileOutputStream = new FileOutputStream(newPath + "/" + (temp.getName()).toString());
                		byte[] b = new byte[1024 * 5];
                		int len;
                		while ((len = fileInputStream.read(b)) != -1) {
                			fileOutputStream.write(b, 0, len);
                		}
                		fileOutputStream.flush();
                		fileOutputStream.close();
                		fileInputStream.close();
                	}
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "copyFilesToNewPath Error|ex=" + ex);
        }
    }

    /**
     * copy full path apk file to new path.
     * 
     * @param oldPath full path file.
     * @param newPath new path(dir) folder
     * @return file path + file name
     */
    public static String copyAPKfromTMPtoNewPath(String oldPath, String newPath) {

        // Holds the copied file's path, or stays null if newPath cannot be created or the copy
        // fails.
        String sRet = null;
        try {

            File fileNewPath = FileUtils.createDir(newPath);

            if (fileNewPath != null) {

                String tmp_Old_path = FileUtils.appendDirSeparator(oldPath);
                String tmp_New_Path = FileUtils.appendDirSeparator(newPath);

                File file = new File(tmp_Old_path);
                String fileName = file.getName();

                FileInputStream fileInputStream = new FileInputStream(file);
                FileOutputStream fileOutputStream = new FileOutputStream(tmp_New_Path + fileName);
                byte[] b = new byte[1024 * 5];
                int len;
                while ((len = fileInputStream.read(b)) != -1) {
                    fileOutputStream.write(b, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                fileInputStream.close();

                sRet = tmp_New_Path + fileName;

            }

        } catch (Exception ex) {
            Log.e(TAG, "copyAPKfromTMPtoNewPath Error|ex=" + ex);
        }

        return sRet;
    }

    /**
     * delete the older tmp apk file
     */
    public static void deleteTMPapkFile(File deleteTarget) {
        // Deletes only an existing regular file; a directory or missing path is left alone, the
        // result of delete() is ignored, and a null argument ends in a logged exception.
        try {
            File file = deleteTarget;
            if (file.exists() && file.isFile()) {
                file.delete();
            }
        } catch (Exception ex) {
            Log.e(TAG, "deleteTMPapkFile Error|ex=" + ex);
        }

    }

    /**
     * delete folder under the back_up.
     */
    public static void deleteBackUpFile() {
        FileUtils.deleteFile(new File(FileUtils.getSdCardDir() + "/nems_backup_path/"));
    }

    public static void recoverAllData() {
    }

}
