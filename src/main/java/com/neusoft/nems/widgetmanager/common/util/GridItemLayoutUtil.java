/*
 * Builds and caches the grid item views for widgets, one LinearLayout per widget uuid, all
 * inflated from the same layout resource. initalize must run first to store the context and
 * inflater; until then makeItemLayout and dupItemLayout return null. makeItemLayout fills the
 * name, icon and running badge and stores the view in a static map, which getItemLayout,
 * setRunStatus and removeItemLayout then look up by uuid. dupItemLayout copies an item's text and
 * images into one shared view that is reused for every call.
 */
package com.neusoft.nems.widgetmanager.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.nems.widgetmanager.R;
import com.neusoft.nems.widgetmanager.activity.WidgetActivityControl;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;

import java.io.File;
import java.util.HashMap;

public class GridItemLayoutUtil {
	
	private static final boolean LOG = false;
	private static final String TAG = "GridItemLayoutUtil";

	/**
	 * Set once by initalize; later calls keep the first context and inflater.
	 */
	private static Context m_oContext = null;
	private static LayoutInflater m_oInflater = null;
	
	private static int m_iResItemLayoutXml = R.layout.manager_bg;
	private static int m_iResItemLayout = R.id.ItemLayout;
	private static int m_iResItemImage = R.id.ItemImage;
	private static int m_iResItemRunning = R.id.ItemRunImage;
	private static int m_iResItemText = R.id.ItemText;
	private static int m_iResDefIcon = R.drawable.icon;
	private static int m_iResRunIcon = R.drawable.running;
	
	/**
	 * Inflated lazily on the first dupItemLayout call and reused afterward, so every call returns
	 * the same object overwritten with the latest item's content.
	 */
	private static LinearLayout m_oItemViewDuped = null;
	/**
	 * Keyed by widget uuid; calling makeItemLayout again for a uuid replaces the earlier view.
	 */
	private static HashMap<String, LinearLayout> m_oItemViewCache = new HashMap<String, LinearLayout>();

	
	/**
	 * 
	* Description :    Initalize GridItemLayoutUtil class.
	* <br/>
	* <br/>Input :     Context;
	* <br/>
	* <br/>return :    true／false;
	 */
	public static boolean initalize(Context oContext) {

		boolean bRet = false;

		// Example: the first call with a context returns true, and any later call returns false
		// and changes nothing.
		if( null!=oContext && null==m_oContext ) {
			
			m_oInflater = (LayoutInflater) oContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			m_oContext = oContext;
			bRet = true;
		}
		return bRet;
	}
	/**
	 * 
	* Description: Get Layout Xml ID.
	* <br/>
	* <br/>Input :N/A;
	* <br/>
	* <br/>return: m_iResItemLayoutXml;
	 */
	public static int getResourceID() {
		return m_iResItemLayoutXml;
	}

	/**
	 * 
	* Description: Duplicate Item Layout.
	* <br/>
	* <br/>Input : item layout;
	* <br/>
	* <br/>return: new layout;
	 */
	public static LinearLayout dupItemLayout(LinearLayout oItem) {
		LinearLayout oRet = null;
		LinearLayout oDupItem = m_oItemViewDuped;

		if( null==oDupItem ) {
			Context oContext = m_oContext;
			if( null!=oItem && null!=oContext ) {
				LayoutInflater oInflater = m_oInflater;
				if( null!=oInflater ) {
					// Inflated without a parent; the item view is then found by id inside the
					// inflated tree.
					ViewGroup oViewGroup = (ViewGroup) oInflater.inflate(m_iResItemLayoutXml, null, false);
					if( null!=oViewGroup ) {
						oDupItem = (LinearLayout) oViewGroup.findViewById(m_iResItemLayout);
						m_oItemViewDuped = oDupItem;
					}
				}
			}
		}

		// Text, main image and run badge are copied; the same Drawable objects are set on both
		// views rather than copies of them.
		if( null!=oDupItem ) {
			TextView oItemTextView = (TextView) oItem.findViewById(m_iResItemText);
			TextView oDupItemTextView = (TextView) oDupItem.findViewById(m_iResItemText);
			if( null!=oDupItemTextView && null!=oItemTextView ) {
				oDupItemTextView.setText(oItemTextView.getText());
			}
			
			ImageView oItemImageView = (ImageView) oItem.findViewById(m_iResItemImage);
			ImageView oDupItemImageView = (ImageView) oDupItem.findViewById(m_iResItemImage);
			if( null!=oDupItemImageView && null!=oItemImageView ) {
				oDupItemImageView.setImageDrawable(oItemImageView.getDrawable());
			}
			
			ImageView oItemImageRunView = (ImageView) oItem.findViewById(m_iResItemRunning);
			ImageView oDupItemImageRunView = (ImageView) oDupItem.findViewById(m_iResItemRunning);
			if( null!=oDupItemImageRunView && null!=oItemImageRunView ) {
				oDupItemImageRunView.setImageDrawable(oItemImageRunView.getDrawable());
			}	
					
			oRet = oDupItem;
		}

		return oRet;
	}
		
	/**
	 * 
	* Description: Get Item Layout by Uuid.
	* <br/>
	* <br/>Input : uuid;
	* <br/>
	* <br/>return: item layout;
	 */
	public static LinearLayout getItemLayout(String sUuid) {
		LinearLayout oRet = null;

		// A null uuid returns null without touching the map.
		if( null!=sUuid ) {
			oRet = m_oItemViewCache.get(sUuid);
		}

		return oRet;
	}
	
	/**
	 * 
	* Description: Remove Item Layout by Uuid.
	* <br/>
	* <br/>Input : uuid;
	* <br/>
	* <br/>return: N/A;
	 */
	public static void removeItemLayout(String sUuid) {
		
		if( null!=sUuid ) {
			m_oItemViewCache.remove(sUuid);
		}
	}
	
	/**
	 * 
	* Description:Set item Layout to running Status. 
	* <br/>
	* <br/>Input : Uuid bIsRun;
	* <br/>
	* <br/>return: N/A;
	 */
	public static void setRunStatus(String sUuid, boolean bIsRun) {
	
		LinearLayout oItemLayout = getItemLayout(sUuid);
		if( null!=oItemLayout ) {
		    try{
	    		ImageView oRunningView = (ImageView) oItemLayout.findViewById(m_iResItemRunning);
	    		if( null!=oRunningView ) {
	    			// True shows the running icon and false clears the badge with a null bitmap;
	    			// invalidate forces the redraw.
	    			oRunningView.setImageBitmap((bIsRun) ? BitmapUtil.getBitmap(m_iResRunIcon, true) : null);
	    			oRunningView.invalidate();
				}
		    }catch(Exception ex){
				Log.e(LOG?GridItemLayoutUtil.class.getName():TAG, "setRunStatus Error|ex=" + ex);
		    }
		}
	}
	
	/**
	 * 
	* Description: Make ItemLayout. 
	* <br/>
	* <br/>Input: WidgetEntity;
	* <br/>
	* <br/>return: LinearLayout;
	 */
	public static LinearLayout makeItemLayout(WidgetEntity oWidgetEntity) {

		LinearLayout oRet = null;
		
		if( null!=oWidgetEntity ) {
	    	
	    	LinearLayout oItemLayout = null;
	    	final String sUuid = oWidgetEntity.getStrUuid();
	    	
	    	LayoutInflater oInflater = m_oInflater;
	    	if( null!=oInflater ) {
	    		// Here the inflated root itself is cast to LinearLayout, whereas dupItemLayout
	    		// searches the tree for the item id.
	    		oItemLayout = (LinearLayout) oInflater.inflate(m_iResItemLayoutXml, null);
	    	}
			
	    	if( null!=oItemLayout ) {
	    		
	    	    TextView oTextView = (TextView) oItemLayout.findViewById(m_iResItemText);
	    	    if( null!=oTextView ) {
	    	    	String sName = oWidgetEntity.getStrName();
	    	    	// A null name becomes an empty string before StringUtils.validate sees it.
	    	    	if( null == sName ) {
	    	    		sName = "";
	    			}
	    	    	oTextView.setText(StringUtils.validate(sName));
				}

	    		ImageView oImageView = (ImageView) oItemLayout.findViewById(m_iResItemImage);
	    		if( null!=oImageView ) {
    	    		File iconFile = new File(oWidgetEntity.getStrIcon());
	    	    	Bitmap oBitmap;
					// The widget's own icon is used only when its path names an existing regular
					// file; otherwise the default resource icon is shown.
					if (iconFile.exists() && iconFile.isFile()){ 
						oBitmap = BitmapUtil.getBitmap(oWidgetEntity.getStrIcon(), true);
					}else{
						 oBitmap = BitmapUtil.getBitmap(m_iResDefIcon, true);
					}
	    	    	oImageView.setImageBitmap(oBitmap);
				}
	    	    
	    		ImageView oRunningView = (ImageView) oItemLayout.findViewById(m_iResItemRunning);
	    		if( null!=oRunningView ) {
	    			Bitmap oBitmap = null;
	    			// The badge reflects WidgetActivityControl at build time, so a new item starts
	    			// with the current run state.
	    			if( WidgetActivityControl.exist(sUuid) ) {
	    				oBitmap = BitmapUtil.getBitmap(m_iResRunIcon, true);
	    			}
	    			oRunningView.setImageBitmap(oBitmap);
				}
	        
	    		oItemLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
	    		// Only views that inflated successfully are cached; a failed inflate returns null
	    		// and leaves the map unchanged.
	    		m_oItemViewCache.put(sUuid, oItemLayout);
	    		oRet = oItemLayout;
			}
			
		}
		
	    return oRet;
    }
}
