/*
 * Offers a software update and, if the user accepts, downloads the new apk over FTP and opens it
 * for installation. onCreate shows a dialog whose text comes from
 * CommonTransferWebService.strContent. The "update at once" button creates the progress dialog and
 * calls downFile. downFile resolves the FTP URL, connects and downloads on a worker thread.
 * Completion or failure reaches the main thread through handler: down cancels the dialog and calls
 * update, while downFailed cancels it and shows a toast. The worker and the UI share pBar and
 * strLocalFileName.
 */
package com.neusoft.neuapps.updatemanager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.neuapps.appsCenter.commonUI.CustomDialog;
import com.neusoft.neuapps.ftp.ContinueFtp;
import com.neusoft.neuapps.ftp.DownloadProgressListener;
import com.neusoft.neuapps.webservice.CertificateCoder;
import com.neusoft.neuapps.webservice.CommonTransferWebService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

/**
 * UpdateActivity asks the user to update and downloads the new apk over FTP.
 */
public class UpdateActivity extends Activity {

    /**
     * Holds the activity set in onCreate, so the download callback can reach it through
     * Instance().
     */
    private static UpdateActivity self_;
    private static final String TAG = "Update";

    private Handler handler = new Handler();
    public ProgressDialog pBar;
    /**
     * Read when the activity is constructed; the downloaded file is written to this path plus
     * strLocalFileName.
     */
    private String strSdPath = Environment.getExternalStorageDirectory().getPath();
    private static DatabaseHelper m_DatabaseHelper = null;

    /**
     * Called when the activity is first created.
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Must be set before doNewVersionUpdate starts a download, or Instance() in the progress
        // callback would construct a new object instead of returning this one.
        self_ = this;
        CommonTransferWebService.getAndroidSDKVersion();
        doNewVersionUpdate();
    }

    /**
     * Instance
     * 
     * @return UpdateActivity
     */
    public static UpdateActivity Instance() {
        // Returns the stored activity when onCreate has run; otherwise it creates one with the
        // plain constructor.
        if (null == self_) {
            self_ = new UpdateActivity();
        }
        return self_;
    }

    /**
     * doNewVersionUpdate is New version update operation.
     */
    private void doNewVersionUpdate() {

        StringBuffer sb = new StringBuffer();
        sb.append(CommonTransferWebService.strContent);
        
        Dialog dialog = new CustomDialog.Builder(UpdateActivity.this)
        .setTitle(R.string.update_soft)
        .setMessage(sb.toString())
        .setPositiveButton(R.string.update_wait, new DialogInterface.OnClickListener() {
            // Closes the activity without downloading anything.
            public void onClick(DialogInterface dialog, int whichButton) {
                finish();
            }
        })
        .setNegativeButton(R.string.update_at_once, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // pBar must be built here before downFile, because downFile shows it at once and
                // down and downFailed later cancel it.
                pBar = new ProgressDialog(UpdateActivity.this);
                pBar.setTitle(R.string.update_start_download);
                pBar.setMessage("请稍候...");
                pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                downFile(CommonTransferWebService.strDownLoadUrl);
            }
        }).create();
        dialog.show();
    }

    String ftpUrl = "";
    String strHost = "";
    /**
     * Set to 21 inside downFile; any port given in the URL is not used.
     */
    int strPort ;
    String strFilename = "";
    String strLocalFileName = "";

    String ftpName      = "FTP_USER_PLACEHOLDER";
    String ftpPSw       = "FTP_PASSWORD_PLACEHOLDER";

    ContinueFtp ftp;
    /**
     * downFile is down apk file.
     * 
     * @param url
     */
    void downFile(final String url) {
        pBar.show();

        // The network work runs off the main thread, so its results reach the UI only through
        // handler.
        new Thread() {
            public void run() {
                try {
                    // A non-ftp url is hex encoded and encrypted
                    if (!url.substring(0,4).equals("ftp:")) {
                        // The hex text is decoded to bytes, decrypted, and the result becomes the
                        // FTP URL. A url shorter than four characters makes substring throw, and
                        // the final catch turns that into downFailed.
                        byte[] decryptByPublicKey = CertificateCoder.decryptByPublicKey(
                                Hex.decodeHex(url.toCharArray()), ""); 
                        ftpUrl = new String(decryptByPublicKey);
                    } else {
                        ftpUrl = url;
                    }
                        
                    URL aURL = new URL(ftpUrl);

                    strHost = aURL.getHost();
                    // The port is fixed at 21.
                    strPort = 21;
                    strFilename = aURL.getFile();
                    // The leading slash is kept, so a path of "/pub/new.apk" gives "/new.apk".
                    // strSdPath + "/new.apk" is then a file in the storage root, and update()
                    // removes the slash with substring(1).
                    strLocalFileName = strFilename.substring(strFilename.lastIndexOf("/"));
                    
                    ftpName = "FTP_TEST_USER_PLACEHOLDER";
                    ftpPSw = "FTP_PASSWORD_PLACEHOLDER";
                    ftp = new ContinueFtp(strHost,"21",ftpName,ftpPSw,strFilename, strLocalFileName);
                    boolean bOpen = ftp.connect(strHost, strPort, ftpName, ftpPSw);
                    if (bOpen) {
                        ftp.download(new DownloadProgressListener() {
                            @Override
                            public void onDownloadSize(int i) {
                                // Only 100 (done) and -1 (no such file) are acted on; any other
                                // value is ignored, since the spinner shows no percentage.
                                if (i == 100) {
                                    // The file name is stored in the database before the installer
                                    // opens.
                                    m_DatabaseHelper = DatabaseHelper.getInstance(UpdateActivity.Instance(), "widgetManager", null, -1);
                                    m_DatabaseHelper.upDateApkEdition(-1, 1, strLocalFileName);
                                    down();
                                } else if (i == -1) {
                                    // the server has no such file
                                    downFailed();
                                }
                                
                            }
                        }, strFilename, strSdPath + strLocalFileName);
                    }else{
                        // A failed connect closes the connection and reports the failure like any
                        // other error.
                        ftp.disconnect();
                        downFailed();
                    }
                   
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    downFailed();
                } catch (DecoderException e1) {
                    e1.printStackTrace();
                    downFailed();
                } catch (Exception e1) {
                    // Catches any other failure, such as a decryption error or a short url, and
                    // reports it the same way.
                    e1.printStackTrace();
                    downFailed();
                }
            }
        }.start();

    }

    /**
     * downFailed closes the progress dialog and tells the user the download failed.
     */
    private void downFailed() {
        // The dialog and the toast must run on the main thread, so this is posted from the worker.
        handler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                Toast.makeText(UpdateActivity.this, R.string.remote_update_error_message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * down is down operation.
     */
    void down() {
        // Posted so that the dialog is cancelled and the install starts on the main thread.
        handler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                update();
            }
        });
    }

    /**
     * update opens the downloaded apk for installation.
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This points at the same file the download wrote, because strSdPath is the external
        // storage directory's path. The apk MIME type asks the system to open the package
        // installer.
        intent.setDataAndType(Uri.fromFile(new File(Environment
                .getExternalStorageDirectory(), strLocalFileName.substring(1))),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

}
