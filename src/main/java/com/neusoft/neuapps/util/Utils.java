package com.neusoft.neuapps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Utils holds small helpers.
 */
public class Utils {

    /**
     * Decodes a new bitmap from a drawable resource on every call, with no cache: the caller
     * recycles it.
     * @param context
     * @param drawableId
     */
    public static Bitmap makeBitmapFromResourceId(Context context, int drawableId){
        return BitmapFactory.decodeResource(context.getResources(), drawableId);
    }
}
