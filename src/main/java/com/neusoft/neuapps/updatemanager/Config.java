package com.neusoft.neuapps.updatemanager;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * Config gives the version of this program for the update check.
 */
public class Config {

    /**
     * 本程序的版本号（versionCode）
     * 
     * @param context
     * @return versionCode，取不到时为-1
     */
    public static int getVerCode(Context context) {
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (NameNotFoundException e) {
        }
        return verCode;
    }
}
