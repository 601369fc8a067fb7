package com.neusoft.neuapps.appsCenter;

import com.neusoft.nems.widgetmanager.entity.WidgetEntity;

import java.io.File;
import java.util.LinkedList;

/**
 * PURPOSE: This class is to manage the app entities built from widget entities, such as uuid, sound ...  
 */
public class AppEntityManager {
	
	/**
	 * linked list for app entity
	 */
    private LinkedList<AppEntity> mAvailableEntities = new LinkedList<AppEntity>();

    /**
     * set widget entities
     * @param 		list for widget entity
     * @return 		void
     */
    public synchronized void setWidgetEntities(LinkedList<WidgetEntity> widgetEntities) {
          // Entries are appended and existing ones kept, so calling this twice with the same
          // widgets duplicates uuids; lookups then find the first.
          for(WidgetEntity widgetEntity: widgetEntities){
        	  if(widgetEntity != null){
        		  AppEntity rAppEntity;
        		  File file = new File(widgetEntity.getStrAudio());
        		  // A sound is only loaded when the audio file exists; otherwise the entity has no
        		  // sound. AppsCenterAnimation.sAudio must be set before this runs.
        		  if(file.exists()){
        			  rAppEntity = new AppEntity(widgetEntity.getStrUuid(),AppsCenterAnimation.sAudio.newSound(widgetEntity.getStrAudio()));
        		  }else{
        			  rAppEntity = new AppEntity(widgetEntity.getStrUuid(),null);
        		  } 
        		  mAvailableEntities.addLast(rAppEntity);
        	  }
          }
    }
    /**
     * add widget entity
     * @param 		widget entity
     * @return 		void
     */
    public synchronized void addWidgetEntity(WidgetEntity widgetEntity){
    	if(widgetEntity != null){
  		  // The file is not checked here; a failed load leaves the entity with a null sound.
  		  AppEntity rAppEntity = new AppEntity(widgetEntity.getStrUuid(),AppsCenterAnimation.sAudio.newSound(widgetEntity.getStrAudio()));
  		  mAvailableEntities.addLast(rAppEntity);
    	}
    }

	/**
	 * remove widget entity
	 * @param 		uuid
	 * @return 		void
	 */
	public synchronized void removeWidgetEntity(String strUUID) {
		if(mAvailableEntities != null){
			int nLength = mAvailableEntities.size();
			for(int i = 0;i < nLength;i++){
				// Only the first entity with this uuid is removed.
				if(mAvailableEntities.get(i).getUuid().equals(strUUID)){
					mAvailableEntities.remove(i);
					break;
				}
			}
		}		
	}

    /**
     * reset to empty
     */
    public synchronized void reset() {
        mAvailableEntities.clear();       
    }   
    
	/**
	 * dispose memory
	 */
	public synchronized void dispose(){
		mAvailableEntities.clear();
	}
	
	/**
	 * get app entity
	 * @param 		uuid
	 * @return 		an app entity, or null if none matches
	 */
	public synchronized AppEntity getAppEntityThroughUUID(String strUUID){
		// Returns the first entity whose uuid matches, or null if none does.
		AppEntity rAppEntity = null;
		for(AppEntity appEntity : mAvailableEntities){
			if(appEntity.getUuid().equals(strUUID)){
				rAppEntity = appEntity;
				break;
			}
		}
		return rAppEntity;
	}
	
}
