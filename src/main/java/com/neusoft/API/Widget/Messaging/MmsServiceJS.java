/*
 * Keeps one process-wide MMS helper that getInstance creates with the first context passed in. It
 * also holds public column-name arrays for MMS message, part and address rows, plus constants for
 * an MMS-received action and MIME type. createFolder checks the folder name and builds a
 * live-folder intent, but it returns false on every path.
 */
package com.neusoft.API.Widget.Messaging;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

public class MmsServiceJS {
    private static final String TAG = "MmsServiceJS";
    private static MmsServiceJS mInstance = null;
    private Context mContext;
    
    public static final String MMS_RECEIVED_MIMETYPE = "vnd.android/mms";
    public static final String MMS_RECEIVED_ACTION = "android.intent.action.MMS_RECEIVED_ACTION";
    public static ArrayList mSendingIdList = null;
    /**
     * Column names for message rows. MmsPartProjection and MmsAddrProjection list the columns for
     * attachment parts and for sender and recipient addresses.
     */
    public static String MmsProjection[] = { 
       "_id", "date", "rev_date", "msg_box", "m_id", "read", 
       "ct_t", "ct_l", 
       "security", "m_cls", "sub", "sub_cs", "pri", 
       "m_size", "m_type", "folder_id"};

    public static String MmsPartProjection[] = { 
       "_id", "mid", "seq", "ct", 
       "cid", "chset", "cl", "_data" };

    public static String MmsAddrProjection[] = { 
       "address", "contact_id", "msg_id", "charset", "type" };

    
    /**
     * Lazily creates the instance. Later calls ignore their context and return the first instance.
     */
    public static MmsServiceJS getInstance(Context context)
    {
        if (mInstance == null)
        {
            mInstance = new MmsServiceJS(context);
        }
        return mInstance;
    }
    
    private MmsServiceJS(Context context)
    {
        mContext = context;
    }

    /**
	 * 创建文件夹
	 * @param folderName
	 * @return
	 */
    public boolean createFolder(String folderName) {
    	boolean bResult = false;
    	Uri mLiveFolderUri = Uri.parse("content://mms/liveFolder");

    	if (folderName == null || folderName.length() == 0) 
    	{
    		Log.w(TAG,"folder name not specified, aborting creating folder");
    		return bResult;
    	}

    	// The earlier return has already ruled out null and empty names, so this check only
    	// applies the quote and backslash rule. For example, a name containing a double quote is
    	// rejected.
    	if(folderName != null && folderName.length() != 0){
    		if(folderName.contains("\"") || folderName.contains("\\")){
    			Log.w(TAG,"folder name can not contains '\"' or '\\'");
    			return bResult;
    		}
    	}

    	Intent intent = new Intent();
    	intent.setData(mLiveFolderUri);
    	intent.putExtra("android.intent.extra.livefolder.NAME", folderName);
    	intent.putExtra("android.intent.extra.livefolder.DISPLAY_MODE", 2);
    	// The intent is not sent: nothing on the device takes it, and the MMS store has no folders
    	// to add to (see MmsService.createFolder), so no folder is made.
    	Log.w(TAG,"Create Folder: "+folderName+" is not supported");
    	return bResult;
    }
    
    public ArrayList<String> getFolderNames() {
    	return null;
    }
    
    public int getMessageCount(String folderName,boolean isUnReadOnly) {
        return 0;
    }
    
    public Message getMessage(String folderName, int messageID) {
    	return null;
	}
    
    public void sendMessage(Message message) {
    }

    public void moveToFolder(String destinationFolder, Message message) {
    }
    
    public void deleteMessage(String folderName, String messageId) {
    }

    public void deleteFolder(String folderName) {
    }
    
    public void deleteAllMessage(String folderName) {
    }

    public void copyToFolder(String destinationFolder, Message message) {
    }
    
    private void copyAttachmentData(Uri sourceUri, Uri destUri) {
    }
}
