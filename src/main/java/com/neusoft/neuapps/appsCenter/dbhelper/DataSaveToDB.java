/*
 * Reads and updates app-center data through AppsCenterDatabaseHelper, fetching the helper again on
 * each call with MoreActivity's instance as context. When that instance is null, most methods skip
 * the database and return false. saveSensorData also writes a widget's x/y position to the
 * widget-manager database, then stores a sensor row stamped with the current time and the screen
 * resolution. updateSensorData deletes sensor rows by a time string. Several methods only acquire
 * the helper and return false without writing anything.
 */
package com.neusoft.neuapps.appsCenter.dbhelper;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.neusoft.nems.widgetmanager.databasehelper.DatabaseHelper;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.neuapps.appsCenter.MoreActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class DataSaveToDB {
	/**
	 * Query ID constants for the queryID argument of saveDataToDB.
	 */
	private final int userGetVersion = 0;
	private final int userTryVerRegister = 1;
	private final int userRegisterInfo = 2;
	private final int appDisNewAppPack = 3;
	private final int appFeedbackDownloadInfo = 4;
	private final int getCeepNewVerson = 5;
	private final int ceepFeedbackDownloadInfo = 6;
	private final int  sendSensorData= 7;
	private final int userTryLogin = 8;
	private final int  feedbackCeepTime = 9;
	private final int  userLogin = 10;
	private AppsCenterDatabaseHelper mAppsCenterDatabaseHelper = null;
	/**
	 * Status stored with each sensor row: -1 sent, 1 not yet sent, 0 send failed. It stays 1
	 * because no method here changes it.
	 */
	private int isSensorDataSend = 1; //-1: 成功， 1: 未发送， 0：发送失败
	
	public DataSaveToDB(){
		
	}

	public void saveDeleteWidgetDataToDB(LinkedList<WidgetEntity> data){
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, 2);
		}
	}

	public void saveDataToDB(int queryID,String xmlStr){
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, 2);
			switch (queryID) {
			case userGetVersion:
				break;
			default:
				break;
			}
		}
	}
	
	/**
	* @Title: saveSensorData
	* @Description: 保存传感器数据到数据库
	* @return boolean
	*/
	public boolean saveSensorData(Context c, String x, String y, String sreXML,String widgetId){
		DatabaseHelper m_oDatabase = DatabaseHelper.getInstance(MoreActivity.getInstance(),
				"widgetManager", null, 2);
		m_oDatabase.upDateWidget(widgetId, x, y, -1, -1);
		// With an activity instance, the helper is requested with the activity and version -1;
		// without one, the caller's context and version 2 are used.
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, -1);
		}else{
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(c, "db_appsmanager", null, 2);
		}
		// updateSensorData deletes rows by a dateTime string, so a caller matching this row must
		// pass a value in the same yyyy-MM-dd HH:mm:ss form.
		return mAppsCenterDatabaseHelper.saveToTB_sensorData(getStrUsedTime(),
				getresolution(), sreXML,
				x,y,isSensorDataSend,widgetId);
	}
	
	/**
	* @Title: updateSensorData
	* @Description: 传感器数据发送成功后，删除对应时间的传感器数据记录
	* @param dateTime
	* @return void
	*/
	public void updateSensorData(String dateTime){
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, 2);
			mAppsCenterDatabaseHelper.deleteRecordFromtB_sensorData(dateTime);
		}
	}
	
	/**
	* @Title: getresolution
	* @Description: 获取IQON分辨率
	* @return String
	*/
	private String getresolution(){
		// Uses the fixed string when there is no activity. Otherwise it joins the default
		// display's width and height, so 1280 wide and 752 high gives "1280x752".
		String resolution = null;
		resolution = "1280x752";
		if(MoreActivity.getInstance() != null){
			Display display = ((WindowManager)MoreActivity.getInstance().getSystemService(MoreActivity.getInstance().WINDOW_SERVICE)).getDefaultDisplay(); 
			resolution = display.getWidth()+"x"+display.getHeight();
		}
		return resolution;
	}
	
	/**
	* @Title: getStrUsedTime
	* @Description: 获取IQON上的日期时间
	* @return String
	*/
	public String getStrUsedTime(){
		// Local time on a 24-hour clock with second resolution, so two rows saved within the same
		// second get the same timestamp.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
	
	/**
	* @Title: updateIntegerData
	* @Description: 更新int值
	* @param table
	* @param key
	* @param value
	* @param searchword
	* @param searchValue
	* @return boolean
	*/
	public boolean updateIntegerData(String table, String key, int value, String searchword, String searchValue){
		// Returns false without touching the database when there is no activity instance;
		// otherwise it returns the helper's result.
		boolean ret = false;
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, 2);
			ret = mAppsCenterDatabaseHelper.updateIntegerValueFromTable(table, key, value, searchword, searchValue);
		}
		return ret;
	}

	/**
	 * Only fetches the helper and always returns false; none of its arguments are stored.
	 */
	public boolean saveFeedBackCeepUsedTime(String dateTime,String totalTime,int isSent){
		boolean ret = false;
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, 2);
		}
		return ret;
	}

	public boolean updateFeedBackCeepUsedTimeStatus(String dateTime){
		boolean ret = false;
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, 2);
		}
		return ret;
	}
	
	/**
	 * Passes every argument straight to updateStringValueFromTable, so the table updated is
	 * whichever one the caller names.
	 */
	public boolean updateTB_register(String table, String key, String value,
			String searchword, String searchValue){
		boolean ret = false;
		if(MoreActivity.getInstance() != null){
			mAppsCenterDatabaseHelper = AppsCenterDatabaseHelper.getInstance(MoreActivity.getInstance(), "db_appsmanager", null, 2);
			ret = mAppsCenterDatabaseHelper.updateStringValueFromTable(table, key, value, searchword, searchValue);
		}
		return ret;
	}
}
