/*
 * Supplies the items of a list of widget entities to a grid, one layout per item. initalize must
 * store the class-wide context first, because the constructor passes that context to the base
 * adapter along with the item layout resource from GridItemLayoutUtil.
 */
package com.neusoft.nems.widgetmanager.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.neusoft.nems.widgetmanager.common.util.GridItemLayoutUtil;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;

import java.util.List;

/**
 * 类的说明
 * 
 * <ul>
 * <li>业务说明：现实到grid的adapter</li>
 * </ul>
 * 
 */
public class ImageAdapter extends ArrayAdapter<WidgetEntity> {

	// log
	private final static String TAG = "ImageAdapter";

	private final static boolean LOG = false;

	private static Context m_oContext = null;

	/**
	 * Keeps only the first non-null context and returns true just then; later calls leave the
	 * stored context as it is and return false.
	 */
	public static boolean initalize(Context oContext) {
		boolean bRet = false;

		if (null != oContext && null == m_oContext) {
			m_oContext = oContext;
			bRet = true;
		}

		return bRet;
	}

	public ImageAdapter(List<WidgetEntity> items) {
		super(m_oContext, GridItemLayoutUtil.getResourceID(), items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout oItemLayout = null;

		String sUuid = null;

		// Reuses the layout GridItemLayoutUtil holds for the item's uuid and builds one only when
		// none is found; convertView is not used, and a null item is looked up with a null uuid.
		WidgetEntity oWidgetEntity = this.getItem(position);
		if (null != oWidgetEntity) {
			sUuid = oWidgetEntity.getStrUuid();
		}
		oItemLayout = GridItemLayoutUtil.getItemLayout(sUuid);
		if (null == oItemLayout) {
			oItemLayout = GridItemLayoutUtil.makeItemLayout(oWidgetEntity);
		}

		return oItemLayout;
	}
}
