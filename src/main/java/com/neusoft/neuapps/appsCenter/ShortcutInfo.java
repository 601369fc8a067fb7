/*
 * Plain holder for a shortcut's title, icon path, uuid and kind, plus a copy constructor and a
 * debug dump helper.
 */
package com.neusoft.neuapps.appsCenter;

import android.util.Log;

import java.util.ArrayList;

/**
 * Shortcut entry holding a title, icon path, uuid and kind.
 */
class ShortcutInfo {
	String sTitle;
	String sIconPath;
	String sUuid;
	String sKind;
	
	public ShortcutInfo(String title, String iconPath, String uuid, String kind)
	{
		sTitle = title;
		sIconPath = iconPath;
		sUuid = uuid;
		sKind = kind;
	}
	
    /**
     * Copies each field reference into a new entry, so both entries share the same strings.
     */
    public ShortcutInfo(ShortcutInfo info) 
    {
		sTitle = info.sTitle;
		sIconPath = info.sIconPath;
		sUuid = info.sUuid;
		sKind = info.sKind;
    }

	public void setIcon(String sIconPath) {
		this.sIconPath = sIconPath;
	}
	public String getIcon(){
		return sIconPath;
	}
	
    @Override
    public String toString() {
		return "ShortcutInfo(title=" + sTitle.toString() + ")";
    }
    
    /**
     * Logs each entry's title and icon path at debug level under the given tag.
     */
    public static void dumpShortcutInfoList(String tag, String label, ArrayList<ShortcutInfo> list) 
    {
		for (ShortcutInfo info : list) 
		{
			Log.d(tag, "   title=\"" + info.sTitle + " icon=" + info.sIconPath);	   
		}
    }

}
