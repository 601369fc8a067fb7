/*
 * Mutable serializable record for one widget, covering update and version data, size and
 * dimensions, category ids, identity, name, rating, icon, content and install paths, a bitmap,
 * paid flag, period, install date, decryption settings and a list position. The constructor tags
 * each instance with the root name "widget" through BaseEntity. Accessors store and return values
 * as given, with no validation or conversion. Most fields start null; the dimensions start at 0,
 * the sub-category at "00" and the item position at -1.
 */
package com.neusoft.nems.widgetmanager.entity;

import android.graphics.Bitmap;

public class WidgetEntity extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /**
     * Every new instance starts with the root name "widget"; a later setRootName call can still
     * replace it.
     */
    public WidgetEntity(){
    	this.setRootName("widget");
    }
    //update
    private String strUpdate = null;
    /**
     * The update count is held as a String, so callers must parse it before doing any arithmetic.
     */
    private String intUpdateTimes = null;
    //version
    private String strVersion = null;
    //height
    private int intHeight = 0;
    //width
    private int intWidth = 0;
    //size
    private Long lSize = null;
    //categoryid
    private Integer intCategoryId = null;
    //uuid
    private String strUuid = null;
    //name
    private String strName = null;
    //rating
    private String strRating = null;
    
    //icon
    private String strIcon = null;
    //content
    private String strContent = null;
    
    //fileName
    private String strFilename = null;
    
    //installfolder
    private String strInstalledFolder = null;

    /**
     * An in-memory image kept next to the strIcon string; the setter stores the reference it is
     * given.
     */
    private Bitmap bitmap = null;
    //本地路径
    private String localpath = null;
    
    private String strAudio = null;
    
    private int isPaid = 0;    //if isPaid = 1 : vip widget ; else if isPaid=0 : free widget 
    
    private String strPackageYM = null;
    // 本地或服务器widget
    private String locationflag = null; 
    
    private String currentversion = null; // 本地widget当前版本
    
    /**
     * Held as a String rather than a boolean, so callers compare its text themselves.
     */
    private String isEngine = null;   //本地是否存在引擎
    
    private String  period= null;  //周期
    /**
     * Kept as raw text; nothing here parses or checks the date format.
     */
    private String intallationDate = null;  // 安装日期

    private String decrypt_required = null;
    
    //加密算法
    private String decrypt_algorithm = null;
    
    //Item的位置
    private int m_iItemPosition = -1;

    public String getIntUpdateTimes() {
		return intUpdateTimes;
	}

	public void setIntUpdateTimes(String intUpdateTimes) {
		this.intUpdateTimes = intUpdateTimes;
	}

	public String getStrUpdate() {
		return strUpdate;
	}

	public void setStrUpdate(String strUpdate) {
		this.strUpdate = strUpdate;
	}

	/**
	 * Declared between the accessors, and unlike most strings here it starts as "00", so
	 * getSubCategoryId returns "00" until it is set.
	 */
	private String iSubCategoryId = "00";
	
	public String getStrVersion() {
        return strVersion;
    }

    public void setStrVersion(String strVersion) {
        this.strVersion = strVersion;
    }

    public int getIntHeight() {
        return intHeight;
    }

    /**
     * Takes an Integer but stores a primitive int, so passing null throws NullPointerException on
     * unboxing.
     */
    public void setIntHeight(Integer intHeight) {
        this.intHeight = intHeight;
    }

    public int getIntWidth() {
        return intWidth;
    }

    /**
     * Same unboxing as setIntHeight: a null argument throws NullPointerException.
     */
    public void setIntWidth(Integer intWidth) {
        this.intWidth = intWidth;
    }

    public Long getLSize() {
        return lSize;
    }

    /**
     * The size stays a boxed Long, so null can mean not set, unlike the int dimensions, which fall
     * back to 0.
     */
    public void setLSize(Long size) {
        this.lSize = size;
    }

    public Integer getIntCategoryId() {
        return intCategoryId;
    }

    /**
     * The category id is boxed and may be null, while the sub-category is a separate String with
     * its own "00" default.
     */
    public void setIntCategoryId(Integer intCategoryId) {
        this.intCategoryId = intCategoryId;
    }

    public String getStrUuid() {
        return strUuid;
    }

    public void setStrUuid(String strUuid) {
        this.strUuid = strUuid;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrRating() {
        return strRating;
    }

    public void setStrRating(String strRating) {
        this.strRating = strRating;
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

    public String getStrInstalledFolder() {
        return strInstalledFolder;
    }

    public void setStrInstalledFolder(String strInstalledFolder) {
        this.strInstalledFolder = strInstalledFolder;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getLocalpath() {
        return localpath;
    }

    public void setLocalpath(String localpath) {
        this.localpath = localpath;
    }

    public String getCurrentversion() {
        return currentversion;
    }

    public void setCurrentversion(String currentversion) {
        this.currentversion = currentversion;
    }

    public String getLocationflag() {
        return locationflag;
    }

    public void setLocationflag(String locationflag) {
        this.locationflag = locationflag;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        // The period is stored as a String here; validWidgetEntity keeps its peroid as an int, so
        // copying between the two needs parsing.
        this.period = period;
    }
    public void setIntallationDate(String intallationDate) {
        this.intallationDate = intallationDate;
    }

    public String getIntallationDate() {
        return intallationDate;
    }

    public void setIsEngine(String isEngine) {
        this.isEngine = isEngine;
    }

    public String getIsEngine() {
        return isEngine;
    }
    /**
     * The parameter name differs from the field, but the value is still written to
     * decrypt_required.
     */
    public void setDecrypt_required(String decrypy_required) {
        this.decrypt_required = decrypy_required;
    }

    public String getDecrypt_required() {
        return decrypt_required;
    }

    public void setDecrypt_algorithm(String decrypy_algrithm) {
        this.decrypt_algorithm = decrypy_algrithm;
    }

    public String getDecrypt_algorithm() {
        return decrypt_algorithm;
    }
    
    /**
     * Returns -1 until setItemPosition is called; no range check ties the value to any list size.
     */
    public int getItemPosition(){
    	return m_iItemPosition;
    }
    
    public void setItemPosition(int iItemPosition){
    	m_iItemPosition = iItemPosition;
    }
    public String getStrAudio() {
        return strAudio;
    }

    public void setStrAudio(String strAudio) {
        this.strAudio = strAudio;
    }
    /**
     * No range check: any int is stored, though the field's comment gives meaning only to 0 and 1.
     */
    public int getIsPaid(){
    	return isPaid;
    }
    public void setIsPaid(int isPaid){
    	this.isPaid = isPaid;
    }
    /**
     * These accessors drop the str prefix that the other String accessors carry, so look them up
     * by these names.
     */
    public String getPackageYM() {
		return strPackageYM;
	}

	public void setPackageYM(String packageYM) {
		strPackageYM = packageYM;
	}
	
	 public String getSubCategoryId() {
		return iSubCategoryId;
	}

	public void setSubCategoryId(String subCategoryId) {
		iSubCategoryId = subCategoryId;
	}
    /**
     * Year and month are separate strings, both null until set; strMonth is declared at the end of
     * the class, which Java allows because fields are visible to every method.
     */
    private String strYear = null;
	public String getStrYear() {
		return strYear;
	}

	public void setStrYear(String strYear) {
		this.strYear = strYear;
	}

	public String getStrMonth() {
		return strMonth;
	}

	public void setStrMonth(String strMonth) {
		this.strMonth = strMonth;
	}

	private String strMonth = null;
}
