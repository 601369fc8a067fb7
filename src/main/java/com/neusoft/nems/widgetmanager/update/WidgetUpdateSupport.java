/*
 * Talks to the update server for a widget. gatherRemoteWidgetInfo builds a query URL from the
 * widget's update address, the screen size and a fixed user agent, fetches XML and parses it into
 * an EngineUpdateEntity. downloadRemoteWidget streams the file named by a download URL to local
 * storage, checking the server's content length before saving and again afterwards, when it
 * deletes a short file. Connection and space failures become BusinessException codes; other
 * failures yield null.
 */
package com.neusoft.nems.widgetmanager.update;

import android.util.Log;

import com.neusoft.nems.widgetmanager.common.util.FileUtils;
import com.neusoft.nems.widgetmanager.common.util.HttpClientUtil;
import com.neusoft.nems.widgetmanager.common.util.ScreenUtil;
import com.neusoft.nems.widgetmanager.common.xml.XmlRemoteStatusParserImpl;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.exception.BusinessException;
import com.neusoft.nems.widgetmanager.update.entity.EngineUpdateEntity;
import com.neusoft.nems.widgetmanager.update.entity.WidgetUpdateEntity;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * 升级支持功能。
 * 
 * 
 */
public class WidgetUpdateSupport {

    private static final String TAG = "WidgetUpdateSupport";

    private static final boolean LOG = false;

    /**
     * 获取远程widget的信息。
     * 
     * @param widgetEntity
     *            本地widget对象
     * @return EngineUpdateEntity 远程widget的信息对象
     * @throws BusinessException
     */
    public static EngineUpdateEntity gatherRemoteWidgetInfo(WidgetEntity widgetEntity)
            throws BusinessException {

        // Stays null when the GET returns no body, so callers must handle a missing answer.
        EngineUpdateEntity oRet = null;

        // HttpHeader
        HashMap<String, String> mpHeader = new HashMap<String, String>();
        mpHeader.put("version", widgetEntity.getStrVersion());
        mpHeader.put("User-Agent", "NEMS Android");

        // Request params
        ArrayList<BasicNameValuePair> lstData = new ArrayList<BasicNameValuePair>();

        String strUpdateUrl = widgetEntity.getStrUpdate();

        // add for DPI, UA
        String strScreeRate = "&DPI=" + ScreenUtil.getScreenWidth() + "x"
                + ScreenUtil.getScreenHeight();

        String UA =  "NEMS Android";
        UA = UA.replaceAll(" ", "%20");
        String strUrl = strUpdateUrl + strScreeRate + "&userAgent=" + UA;

        // Call get action
        String strResult = HttpClientUtil.processGetXml(strUrl, mpHeader, lstData);

        if (strResult != null) {
            XmlRemoteStatusParserImpl xmlRemoteParserImpl = new XmlRemoteStatusParserImpl();
            xmlRemoteParserImpl.setXml(strResult);

            oRet = xmlRemoteParserImpl.parse();

        }
        return oRet;
    }

    /**
     * 下载widget
     * 
     * @param widgetUpdateEntity
     */
    public static File downloadRemoteWidget(WidgetUpdateEntity widgetUpdateEntity)
            throws BusinessException {

        File oRet = null;

        // A missing entity or URL is only logged: the method returns null and throws nothing.
        if (widgetUpdateEntity == null || widgetUpdateEntity.getDownloadUrl() == null) {
            Log.e(TAG, "downloadRemoteWidget Debug|widget update entity is null.");

        } else {

           String strDownloadUrl = widgetUpdateEntity.getDownloadUrl();
           Log.d("WidgetUpdateSupport.strDownloadUrl: ", "Download widget " + strDownloadUrl + " .");

            ArrayList<BasicNameValuePair> lstData = new ArrayList<BasicNameValuePair>();

            boolean bErrorNoSpace = false;
            boolean bErrorConnect = false;

            String sFilename = null;
            int lDownloadSize = -1;

            HttpClientUtil oHttpClient = null;
            InputStream oInputStream = null;

            try {

                oHttpClient = new HttpClientUtil();
                oInputStream = oHttpClient.processGetInputStream(strDownloadUrl, null, lstData);

                if (oInputStream != null) {
                    lDownloadSize = oHttpClient.getContentLength();
                    // The same length is compared with the saved file further down; a non-positive
                    // length is reported as the same error 205 as a failed space check.
                    if (lDownloadSize > 0 && FileUtils.vaildateDownloadSize(lDownloadSize)) {
                        sFilename = strDownloadUrl.substring(strDownloadUrl.lastIndexOf("/") + 1);
                        if (sFilename != null && sFilename.length() > 0) {
                                oRet = FileUtils.createFile(sFilename, oInputStream);
                        }
                    } else {
                        bErrorNoSpace = true;
                    }

                } else {
                    bErrorConnect = true;
                }

            } catch (Exception ex) {
                Log.e(TAG, "downloadRemoteWidget Error|ex=" + ex);

            }

            // Cleanup runs whether or not the try block failed, and errors while closing are
            // ignored so they cannot replace the result.
            if (oHttpClient != null) {
                try {
                    oHttpClient.shutdown();
                } catch (Exception ex) {
                    // Do Nothing
                }
            }
            if (oInputStream != null) {
                try {
                    oInputStream.close();
                } catch (Exception ex) {
                    // Do Nothing
                }
            }

            if (oRet != null) {
                // incomplete download, remove the file
                if (oRet.length() != lDownloadSize) {
                    FileUtils.deleteFile(oRet);
                    oRet = null;
                }

            } else {
                if (bErrorConnect) {
                    throw new BusinessException(301);
                } else if (bErrorNoSpace) {
                    throw new BusinessException(205);
                } else {
                    if (sFilename != null) {
                        sFilename.length();
                    }
                }
            }
        }
        return oRet;
    }

}
