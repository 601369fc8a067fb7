/*
 * Makes each fling on the gallery move the selection by one item: the fling becomes a single left
 * or right D-pad key press instead of a free scroll. The direction comes from the two touch
 * positions when both events exist, and otherwise from the sign of the horizontal velocity. At
 * either end of the list, the selection is first set to the opposite end before the key is sent.
 */
package com.neusoft.neuapps.appsCenter.commonUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class ProductGallery extends Gallery {

    public ProductGallery(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
    	int keyCode;
    	
        if(e1!=null && e2!=null)
        {
        	if (isScrollingLeftWithAction(e1, e2)) {
                keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
                if(getSelectedItemPosition()==0)
                {
                	this.setSelection(getCount()-1);
                }
            } else {
                keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                if(getSelectedItemPosition()==getCount()-1)
                {
                	this.setSelection(0);
                }
            }
        }
        else
        {
	        // Without both touch events, only the horizontal velocity decides the direction.
	        if (isScrollingLeft(velocityX, velocityY)) {
	        	keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
	        } else {
	        	keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
	        }
        }
        
        // The key event passed here is null, and returning true marks the fling as handled.
        this.onKeyDown(keyCode, null);
        return true;
    }

    private boolean isScrollingLeft(final float velocityX, final float velocityY) {
        return velocityX > 0;
    }

    private boolean isScrollingLeftWithAction(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }
}
