/*
 * Mutable holder handed to downloadRemoteWidget; downloadNEMS sets only downloadUrl, and
 * downloadRemoteWidget reads only that field. Unlike EngineUpdateEntity it is not Serializable.
 */
package com.neusoft.nems.widgetmanager.update.entity;

/**
 * widget更新支持对象。
 * 
 *
 */
public class WidgetUpdateEntity {

	/**
	 * Must be non-null for a download to be attempted.
	 */
	private String downloadUrl;
	private String widgetUUID;
	private String localpath;
	private String widgetVersion;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getWidgetUUID() {
		return widgetUUID;
	}

	public void setWidgetUUID(String widgetUUID) {
		this.widgetUUID = widgetUUID;
	}

	public String getLocalpath() {
		return localpath;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}

	public String getWidgetVersion() {
		return widgetVersion;
	}

	public void setWidgetVersion(String widgetVersion) {
		this.widgetVersion = widgetVersion;
	}	 
}
