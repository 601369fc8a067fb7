package com.neusoft.neuapps.util;

 /**
 * SlsLog holds the log hooks.
 */
public class SlsLog {

    /**
     * info1 walks the stack up to the SlsLog frame; nothing is printed.
     * 
     * @param info
     */
    public static void info1(String info){

        Thread mCurrentThread = Thread.currentThread();
        StackTraceElement[] mStackTraceElement = mCurrentThread.getStackTrace();
        boolean mIsNextPrint = false;
        for (int i = 0; i < mStackTraceElement.length; i++) {
            if (!mIsNextPrint) {
                if (mStackTraceElement[i].getClassName().startsWith(SlsLog.class.getName())) {
                    mIsNextPrint = true;
                }
            }else{
                break;
            }
        }
    
    }
    /**
     * err walks the stack up to the SlsLog frame; nothing is printed.
     * @param info
     */
    public static void err(String info){
        Thread mCurrentThread = Thread.currentThread();
        StackTraceElement[] mStackTraceElement = mCurrentThread.getStackTrace();
        boolean mIsNextPrint = false;
        for (int i = 0; i < mStackTraceElement.length; i++) {
            if (!mIsNextPrint) {
                if (mStackTraceElement[i].getClassName().startsWith(SlsLog.class.getName())) {
                    mIsNextPrint = true;
                }
            }else{
                break;
            }
        }
    }
}
