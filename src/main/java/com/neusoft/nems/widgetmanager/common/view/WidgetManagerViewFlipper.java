/*
 * Flips between child views and tracks whether the last page change has finished. Each of
 * showNext, showPrevious and showLast performs the flip, marks the flipper busy and records the
 * time of the action. hasEnd later reports the flipper free again once both the in and out
 * animations have ended, or once more than one second has passed since the last flip. init sizes
 * the flipper's height from the screen height minus fixed bar heights.
 */
package com.neusoft.nems.widgetmanager.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ViewFlipper;

import com.neusoft.nems.widgetmanager.common.util.DateUtil;
import com.neusoft.nems.widgetmanager.common.util.ScreenUtil;

public class WidgetManagerViewFlipper extends ViewFlipper {
    private static final String TAG = "WidgetManagerViewFlipper";

    private static final boolean LOG = false;

    // 最后成功执行上下页动作时间
    private long m_lLastActionTime = 0L;

    /**
     * True while no flip is pending; each flip sets it false and only hasEnd sets it back to true.
     */
    private boolean m_bFlipperOK = true;

    public WidgetManagerViewFlipper(Context context) {
        super(context);
    }

    public WidgetManagerViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void initalize(Context oContext) {
    }

    @Override
    public void showNext() {
        super.showNext();

        m_bFlipperOK = false;

        doneAction();
    }

    /**
     * Behaves exactly like showPrevious, including the busy flag and the timestamp.
     */
    public void showLast() {
        super.showPrevious();

        m_bFlipperOK = false;

        doneAction();
    }

    @Override
    public void showPrevious() {
        super.showPrevious();

        m_bFlipperOK = false;

        doneAction();
    }

    public boolean hasEnd() {
        boolean bRet = m_bFlipperOK;

        if (!m_bFlipperOK) {
            boolean bInOK = true;
            Animation oAnimation = getInAnimation();
            if (oAnimation != null) {
                bInOK = oAnimation.hasEnded();
                if (bInOK) {
                    // An ended animation is removed from the flipper, so later flips have no in
                    // animation unless a new one is set.
                    setInAnimation(null);
                }
            }

            boolean bOutOK = true;
            oAnimation = getOutAnimation();
            if (oAnimation != null) {
                bOutOK = oAnimation.hasEnded();
                if (bOutOK) {
                    setOutAnimation(null);
                }
            }

            // The one-second timeout frees the flipper even if an animation never reports its end;
            // for example, with an animation still running 1.2 s after the flip, canAction returns
            // true and hasEnd returns true.
            if ((bInOK && bOutOK) || canAction()) {
                bRet = true;
            } else {
                bRet = false;
            }

            m_bFlipperOK = bRet;
        }

        return bRet;
    }

    /**
     * <p>
     * Method Name:init
     * </p>
     * <p>
     * Description:init
     * </p>
     * .
     * 
     * @param oContext
     */
    public void init(Context oContext) {
        int iScreenHeight = ScreenUtil.getLogicHeight(oContext);
        // screen height minus the fixed top and bottom bar heights, in dip
        int iFlipperHeight = ScreenUtil.dip2px(ScreenUtil.px2dip(iScreenHeight)
                - 50 - 30);
        ViewGroup.LayoutParams oLayoutParams = this.getLayoutParams();
        // Layout params exist only once the view has a parent; a computed height of zero or less
        // is ignored.
        if (oLayoutParams != null && iFlipperHeight > 0) {
            oLayoutParams.height = iFlipperHeight;
        }
    }

    /**
     * short time can't action.
     * 
     * @return yes:true no:false
     */
    private boolean canAction() {
        // 新ACTION和最后ACTION时间超过了1秒code为真，否则为假
        return (DateUtil.getCurrentTime() - m_lLastActionTime) > 1000 * 1;
    }

    /**
     * 
     * <p>
     * Method Name:doneAction
     * </p>
     * <p>
     * Description:do it
     * </p>
     * .
     */
    private void doneAction() {
        // Read by canAction to measure the one-second interval.
        m_lLastActionTime = DateUtil.getCurrentTime();
    }

}
