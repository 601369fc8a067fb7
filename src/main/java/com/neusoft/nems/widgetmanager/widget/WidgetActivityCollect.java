/*
 * Keeps a static table of the widget UUIDs currently shown, one per activity index. set and remove
 * fill and clear entries, makeStatusIntent sends the whole table as a status message, and
 * isUUIDExist tests whether a UUID is listed. initalize stores the first non-null context it
 * receives, which makeStatusIntent needs to build the intent.
 */
package com.neusoft.nems.widgetmanager.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.neusoft.nems.widgetmanager.common.util.Constants;

public class WidgetActivityCollect {
    
    private static final boolean LOG = false;

    private static final String TAG = "WidgetActivityCollect";
    
    private static Context m_oContext = null;    //global context
    
    /** UUIDs of the widgets shown, by activity index */
    private static String[] m_sUuids = new String[4];
    
    public static boolean initalize(Context oContext) {
        boolean bRet = false;
        if(null==m_oContext && null!=oContext) {
            m_oContext = oContext;
            bRet = true;
        }
        return bRet;
    }
    
    public static boolean uninitalize() {
        m_oContext = null;
        return true;
    }
    
    public static void remove(int iIndex) {
        if( (-1<iIndex) && (iIndex<m_sUuids.length) ) {
            m_sUuids[iIndex] = null;
        }
    }

    public static void set(int iIndex, String sUuid) {
        if( (-1<iIndex) && (iIndex<m_sUuids.length) && (null!=sUuid) ) {
            m_sUuids[iIndex] = sUuid;
        }
    }
    
    /**
     * initalize must have run first to supply the context. The array is sent as it is, so free
     * slots arrive as null entries.
     */
    public static Intent makeStatusIntent() {

        Bundle oBundle = new Bundle();
        oBundle.putInt("MessageTarget", 20001);
        oBundle.putInt("MessageSource", 80001);
        oBundle.putInt("MessageAction", 20001);
        oBundle.putStringArray("WidgetUUID", m_sUuids);

        Intent oIntent = new Intent(m_oContext, Constants.MESSAGENODE_FRAMECLASS);
        oIntent.putExtras(oBundle);
        return oIntent;
    }
    
    /**
     * Null slots never match, because equals is called on the non-null argument.
     */
    public static boolean isUUIDExist(String uuid){
    	boolean result =false;
    	if(uuid!=null){
    		
    		for(String str:m_sUuids){
    			if(uuid.equals(str))
    				return true;
    		}
    		
    	}
    	return result;
    }
}
