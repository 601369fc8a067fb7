package com.neusoft.neuapps.util;

/**
 * LogInfo holds the debug log hook.
 */
public class LogInfo {

    /**
     * appendMethodB does nothing.
     * @param info
     */
    public static void appendMethodB(String info){
    }
}
