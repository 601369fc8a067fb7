/*
 * Serializable value holder for the update information that gatherRemoteWidgetInfo gets from
 * XmlRemoteStatusParserImpl.parse, together with local install paths, category data and a linked
 * WidgetEntity. Every field has a plain getter and setter with no validation, copying or side
 * effects. Fields start as null, 0 or false, except the sub-category ID, which starts as "00".
 */
package com.neusoft.nems.widgetmanager.update.entity;

import com.neusoft.nems.widgetmanager.entity.WidgetEntity;

import java.io.Serializable;

/**
 * widget更新对象，封装从远程获取的xml数据。
 * 
 */
public class EngineUpdateEntity implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable after compatible class changes; changing
     * the value makes existing serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String status = null;
    private String msg = null;
    private String versionLabel = null;
    private String versionDesc = null;
    private String chversionDesc = null;
    private String downloadUrl = null;
    /**
     * A long despite the int prefix; it stays 0 until set, so 0 cannot be told apart from an unset
     * size.
     */
    private long intDownloadSize = 0;

    private String strRating = null;

    private String strUUId = null;
    private String localurlpath = null;
    private String widgetName = null;
    private String version = null;

    private String strIcon = null;
    private String strContent = null;

    private String strFilename = null;
    private String locationpage = null;
    /**
     * Integer rather than int, so null means no category was set, and callers that unbox it get a
     * NullPointerException.
     */
    private Integer intCategoryId = null;
    private String currentversion = null;
    /**
     * Held as a String, not a number; callers must parse it themselves.
     */
    private String intUpdateTimes = null;
    private String period = null;

    private String tempIcon = null;
    private String tempLocalurlpath = null;

    private String tempWidgetInstallFolder = null;
    private String widgetInstallFolder = null;
    private String updateFilePath = null;

    private String strUpdate = null;

    private String url = null;

    /**
     * Because the field is not transient, serializing an instance with this set succeeds only if
     * WidgetEntity is itself serializable. The setter stores the reference, so changes to that
     * object are visible through both holders.
     */
    private WidgetEntity widgetEntity = null;
    /**
     * Defaults to false until setWidgetAutoUpdate is called.
     */
    private boolean mIsWidgetAutoUpdate = false;
    private String strAudio = null;

    private int isPaid = 0;
    /**
     * Read and written through getPackageYM and setPackageYM, whose names drop the str prefix, so
     * bean tools see the property as packageYM.
     */
    private String strPackageYM = null;
    // Sub Category ID
    private String iSubCategoryId = "00";

    public String getStrAudio() {
        return strAudio;
    }

    public void setStrAudio(String StrAudio) {
        strAudio = StrAudio;
    }

    public int getIsPaid() {
        return isPaid;
    }

    /**
     * Stores any int unchecked; no range is enforced here.
     */
    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public String getPackageYM() {
        return strPackageYM;
    }

    public void setPackageYM(String PackageYM) {
        strPackageYM = PackageYM;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVersionLabel() {
        return versionLabel;
    }

    public void setVersionLabel(String versionLabel) {
        this.versionLabel = versionLabel;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getChversionDesc() {
        return chversionDesc;
    }

    public void setChversionDesc(String chversionDesc) {
        this.chversionDesc = chversionDesc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Stored as given, with no check that it is non-null or a valid URL; downloadRemoteWidget
     * takes its URL from a WidgetUpdateEntity, not from this class.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getIntDownloadSize() {
        return intDownloadSize;
    }

    public void setIntDownloadSize(long intDownloadSize) {
        this.intDownloadSize = intDownloadSize;
    }

    public String getStrUUId() {
        return strUUId;
    }

    public void setStrUUId(String strUUId) {
        this.strUUId = strUUId;
    }

    public String getLocalurlpath() {
        return localurlpath;
    }

    public void setLocalurlpath(String localurlpath) {
        this.localurlpath = localurlpath;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getWidgetInstallFolder() {
        return widgetInstallFolder;
    }

    public void setWidgetInstallFolder(String widgetInstallFolder) {
        this.widgetInstallFolder = widgetInstallFolder;
    }

    public String getUpdateFilePath() {
        return updateFilePath;
    }

    public void setUpdateFilePath(String updateFilePath) {
        this.updateFilePath = updateFilePath;
    }

    public String getStrIcon() {
        return strIcon;
    }

    public void setStrIcon(String strIcon) {
        this.strIcon = strIcon;
    }

    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public String getStrFilename() {
        return strFilename;
    }

    public void setStrFilename(String strFilename) {
        this.strFilename = strFilename;
    }

    public String getLocationpage() {
        return locationpage;
    }

    public void setLocationpage(String locationpage) {
        this.locationpage = locationpage;
    }

    public Integer getIntCategoryId() {
        return intCategoryId;
    }

    public void setIntCategoryId(Integer intCategoryId) {
        this.intCategoryId = intCategoryId;
    }

    public String getStrRating() {
        return this.strRating;
    }

    public void setStrRating(String rating) {
        this.strRating = rating;
    }

    public String getCurrentversion() {
        return currentversion;
    }

    public void setCurrentversion(String currentversion) {
        this.currentversion = currentversion;
    }

    public String getIntUpdateTimes() {
        return intUpdateTimes;
    }

    public void setIntUpdateTimes(String intUpdateTimes) {
        this.intUpdateTimes = intUpdateTimes;
    }

    public String getTempIcon() {
        return tempIcon;
    }

    public void setTempIcon(String tempIcon) {
        this.tempIcon = tempIcon;
    }

    public String getTempLocalurlpath() {
        return tempLocalurlpath;
    }

    public void setTempLocalurlpath(String tempLocalurlpath) {
        this.tempLocalurlpath = tempLocalurlpath;
    }

    public String getTempWidgetInstallFolder() {
        return tempWidgetInstallFolder;
    }

    public void setTempWidgetInstallFolder(String tempWidgetInstallFolder) {
        this.tempWidgetInstallFolder = tempWidgetInstallFolder;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStrUpdate() {
        return strUpdate;
    }

    public void setStrUpdate(String strUpdate) {
        this.strUpdate = strUpdate;
    }

    public void setWidgetEntity(WidgetEntity widgetEntity) {
        this.widgetEntity = widgetEntity;
    }

    public WidgetEntity getWidgetEntity() {
        return widgetEntity;
    }

    /**
     * Uses the is prefix for the boolean, so bean tools see the property as widgetAutoUpdate, not
     * by its field name.
     */
    public boolean isWidgetAutoUpdate() {
        return mIsWidgetAutoUpdate;
    }

    public void setWidgetAutoUpdate(boolean autoUpdate) {
        this.mIsWidgetAutoUpdate = autoUpdate;
    }

    // For SubCategory
    public String getSubCategoryId() {
        // Returns "00" until setSubCategoryId is called; passing null replaces the default with
        // null instead of restoring it.
        return iSubCategoryId;
    }

    // For SubCategory
    public void setSubCategoryId(String subCategoryId) {
        this.iSubCategoryId = subCategoryId;
    }
}
