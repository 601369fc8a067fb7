package com.neusoft.neuapps.appsCenter;

/**
 * PURPOSE: This class is to encapsulate one widget entity related info,such as uuid, sound...  
 */
public class AppEntity {
	/**
	 * uuid
	 */
	private String mUuid;
	/**
	 * sound
	 */
	private Sound mSound;
	
	/**
	 * constructor
	 */
	public AppEntity(){
		this(null,null);
	}
	
	/**
	 * constructor
	 * @param uuid
	 * @param mSound
	 */
	public AppEntity(String uuid, Sound mSound){
		mUuid = uuid;
		this.mSound = mSound; 
	}
	
	/**
	 * @return the mUuid
	 */
	public String getUuid() {
		return mUuid;
	}
	
	/**
	 * @return the mSound
	 */
	public Sound getSound(){
	   // Null when no sound was loaded or after dispose.
	   return mSound;
	}

	/**
	 * dispose
	 */
	public void dispose(){
		// Clearing the field after disposing makes later calls do nothing.
		if(mSound != null){
			mSound.dispose();
			mSound = null;
		}
	}
	
}
