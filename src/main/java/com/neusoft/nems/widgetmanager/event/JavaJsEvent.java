/*
 * Mutable event record for passing data between JavaScript and Java. A caller creates it with
 * fixed numbers of int, string and object argument slots, fills in ids, action and arguments, and
 * the handler writes results into the int, string and object return fields. The argument arrays
 * are sized once in the constructor, with each count clamped to 0 to 100, and are not reassigned
 * afterwards. Index access outside those bounds is ignored: getters return a default and setters
 * return false.
 */
package com.neusoft.nems.widgetmanager.event;

/**
 * JavaJsEvent用于JS中和JAVA中传递数据
 */
public class JavaJsEvent {
    private int mEventId;                       // 事件ID
    private int mObjectId;                      // 控件ID
    private int mObjectName;                    // 操作对象类型
    private Object mObject;                     // 操作对象
    private int mAction;                        // 动作ID
    private int[] mIntArg;                      // 输入参数
    private String[] mStrArg;                   // 输入参数
    private Object[] mObjArg;
    private int mIntRet;                        // 返回值
    private String mStrRet;                     // 返回值
    private Object mObjRet;                     // 返回对象

    /**
     * For example, new JavaJsEvent(-3, 250, 7) creates 0 int slots, 100 string slots and 7 object
     * slots.
     */
    public JavaJsEvent(int iIntArgSum, int iStrArgSum, int iObjArgSum) {
        mEventId = 0;
        mObjectId = 0;
        mObjectName = 0;
        mObject = null;
        mAction = 0;

        // 参数个数限制在0到100之间, 防止过量的储存空间申请
        if (0 > iIntArgSum) {
            iIntArgSum = 0;
        }
        if (100 < iIntArgSum) {
            iIntArgSum = 100;
        }

        if (0 > iStrArgSum) {
            iStrArgSum = 0;
        }
        if (100 < iStrArgSum) {
            iStrArgSum = 100;
        }
        
        if (0 > iObjArgSum) {
            iObjArgSum = 0;
        }
        // The upper clamp goes into iObjArgLen instead of iObjArgSum, but only iObjArgLen sizes
        // the array, so the effect matches the other two counts.
        int iObjArgLen = iObjArgSum;
        if (100 < iObjArgSum) {
            iObjArgLen = 100;
        }
        mIntArg = new int[iIntArgSum];
        mStrArg = new String[iStrArgSum];
       mObjArg = new Object[iObjArgLen];
           

        // Results start at 0 and null, so getStrRet returns "" until a handler sets a string.
        mIntRet = 0;
        mStrRet = null;
        mObjRet = null;
    }

    public int getEventId() {
        return mEventId;
    }

    public void setEventId(int e) {
        this.mEventId = e;
    }

    public int getObjectId() {
        return mObjectId;
    }

    public void setObjectId(int id) {
        this.mObjectId = id;
    }

    public int getObjectName() {
        return mObjectName;
    }

    public void setObjectName(int t) {
        this.mObjectName = t;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object o) {
        this.mObject = o;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int a) {
        this.mAction = a;
    }

    public int getIntArgSum() {
        // Returns the slot count fixed at construction, between 0 and 100.
        return ((null == mIntArg) ? 0 : mIntArg.length);
    }

    // 输入参数
    public int getIntArg(int idx) {
        int iRet = 0;
        // The check -1 < idx means idx >= 0; an out-of-range read returns 0, which looks the same
        // as a stored 0.
        if ((-1 < idx) && (idx < mIntArg.length)) {
            iRet = mIntArg[idx];
        }
        return iRet;
    }

    public boolean setIntArg(int idx, int dat) {
        boolean bRet = false;
        // An out-of-range index leaves the array unchanged and returns false, so callers can
        // detect a rejected write.
        if ((-1 < idx) && (idx < mIntArg.length)) {
            mIntArg[idx] = dat;
            bRet = true;
        }
        return bRet;
    }

    public int getStrArgSum() {
        return ((null == mStrArg) ? 0 : mStrArg.length);
    }

    public String getStrArg(int idx) {
        String sRet = null;
        if ((-1 < idx) && (idx < mStrArg.length)) {
            sRet = mStrArg[idx];
        }
        // Both unset slots and out-of-range indexes come back as "", so callers cannot tell them
        // apart from a stored empty string.
        if (null == sRet) {
            sRet = "";
        }
        return sRet;
    }

    public boolean setStrArg(int idx, String sDat) {
        boolean bRet = false;
        if ((-1 < idx) && (idx < mStrArg.length)) {
            mStrArg[idx] = sDat;
            bRet = true;
        }
        return bRet;
    }
    
    public Object getObjArg(int idx) {
        Object oRet = null;
        // Returns null for an out-of-range index as well as for an unset or null slot.
        if ((-1 < idx) && (idx < mObjArg.length)) {
        	oRet = mObjArg[idx];
        }
        return oRet;
    }

    public boolean setObjArg(int idx, Object o) {
        boolean bRet = false;
        if ((-1 < idx) && (idx < mObjArg.length)) {
        	mObjArg[idx] = o;
            bRet = true;
        }
        return bRet;
    }
    
    // 处理结果返回
    public int getIntRet() {
        return mIntRet;
    }

    public void setIntRet(int iRet) {
        this.mIntRet = iRet;
    }

    public String getStrRet() {
        // Maps null to "" in the same way getStrArg does, so callers never receive null here.
        return ((null == mStrRet) ? "" : mStrRet);
    }

    public void setStrRet(String sRet) {
        this.mStrRet = sRet;
    }

    public Object getObjRet() {
        return mObjRet;
    }

    public void setObjRet(Object oRet) {
        this.mObjRet = oRet;
    }
}
