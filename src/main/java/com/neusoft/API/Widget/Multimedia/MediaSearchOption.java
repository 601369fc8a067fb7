package com.neusoft.API.Widget.Multimedia;

import android.content.Context;

/**
 * class MediaSearchOption Function : used as a parameter.
 * 
 */
public class MediaSearchOption extends MediaLib{

	private String location = null;
	private int mediatype;
	
	public MediaSearchOption(Context paramContext) {
		super(paramContext);
	}
	
	/**
	 * getLocation
	 * @return String
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * getMediatype
	 * @return int
	 */
	public int getMediatype() {
		return mediatype;
	}
	
	/**
	 * setLocation
	 * @param local
	 */
	public void setLocation(String local) {
		this.location = local;
	}
	
	/**
	 * setMediatype
	 * @param type
	 */
	public void setMediatype(int type) {
		this.mediatype = type;
	}
	
}
