/*
 * Caches one grid cell's child views; ProductAdapter stores it as the cell's tag so recycled cells
 * skip findViewById.
 */
package com.neusoft.neuapps.appsCenter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProductItemHolder {

	RelativeLayout icon_layout;
	ImageView icon;
	RelativeLayout price_Layout;
	ImageView cover;
	TextView name;
	TextView age;
	TextView kind;
	ImageView done;

}
