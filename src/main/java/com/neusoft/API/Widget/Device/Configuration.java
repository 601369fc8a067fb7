/*
 * Holds the widget engine's settings (data connection type, server addresses, preload directory,
 * engine version and feature flags) behind a lazily created singleton. The fields are private with
 * no setters, and init assigns nothing, so each getter returns its field's initial value. The
 * static list of XPath-style keys is filled once when the class loads.
 */
package com.neusoft.API.Widget.Device;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
	private static final String TAG = "WidgetConfiguration";
	/**
	 * XPath-style keys into a WidgetEngine configuration document, added in the static block below
	 * in a fixed order.
	 */
	private static final List<String> mXpath = new ArrayList<String>();

	private static Configuration _instance = null;

	private boolean mGalleryEnable = true;
	private String mWidgetEngineVersion = "";
	private String mDataConnection = "cmnet";
	private boolean mAccessControlEnable = true;

	private String mNRServer = "http://203.0.113.10:8082/csg/1.0";
	private String mGalleryServer = "http://gallery.example";
	private String mPreloadWidgetDir = "/system/webwidgets";

	static {
		mXpath.add("/WidgetEngine/EnableLog");
		mXpath.add("/WidgetEngine/EnableAccessControl");
		mXpath.add("/WidgetEngine/NRServer");
		mXpath.add("/WidgetEngine/WidgetManager/PreloadWidgetDir");
		mXpath.add("/WidgetEngine/WidgetManager/GalleryServer");
		mXpath.add("/WidgetEngine/WidgetManager/HttpConnectionType");
		mXpath.add("/WidgetEngine/WidgetEngineVersion");
		mXpath.add("/WidgetEngine/Version");
		mXpath.add("/WidgetEngine/WidgetManager/GalleryEnable");
		mXpath.add("/WidgetEngine/WidgetManager/WidgetFormat/JilEnableCertificate");
		mXpath.add("/WidgetEngine/WidgetManager/WidgetFormat/JilRejectUnsignedWidget");
	}

	/**
	 * Builds and initializes the instance inside a lock on the class object, so concurrent first
	 * calls still produce a single instance.
	 */
	public static Configuration getConfigurationSigleTon() {
		synchronized (Configuration.class) {
			if (null == _instance) {
				_instance = new Configuration();
				_instance.init();
			}
			return _instance;
		}
	}

	private Configuration init() {
		return null;
	}

	public String getDataConnectionType() {
		return mDataConnection;
	}

	public String getGalleryServer() {
		return mGalleryServer;
	}

	public String getNRServer() {
		return mNRServer;
	}

	public String getPreloadWidgetDir() {
		return mPreloadWidgetDir;
	}

	public String getWidgetEngineVersion() {
		return mWidgetEngineVersion;
	}

	/**
	 * @return the mAccessControlEnable
	 */
	public boolean isAccessControlEnable() {
		return mAccessControlEnable;
	}

	public boolean isGalleryEnable() {
		return mGalleryEnable;
	}
}
