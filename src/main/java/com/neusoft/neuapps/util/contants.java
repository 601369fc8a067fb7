package com.neusoft.neuapps.util;

/**
 * contants is the constants value.
 */
public class contants {

    /** CONTANTS_ELEVEN  int define is the constant value(11).*/
    public static final int CONTANTS_ELEVEN = 11;
    /** CONTANTS_FIVE  int define is the constant value(5).*/
    public static final int CONTANTS_FIVE = 5;
    /** CONTANTS_FOUR  int define is the constant value(4).*/
    public static final int CONTANTS_FOUR = 4;
    /** CONTANTS_HUNDRED  int define is the constant value(100).*/
    public static final int CONTANTS_HUNDRED = 100;
    /** CONTANTS_ONE  int define is the constant value(1).*/
    public static final int CONTANTS_ONE = 1;
    /** CONTANTS_SEVEN  int define is the constant value(7).*/
    public static final int CONTANTS_SEVEN = 7;
    /** CONTANTS_SIX  int define is the constant value(6).*/
    public static final int CONTANTS_SIX = 6;
    /** CONTANTS_TEN  int define is the constant value(10).*/
    public static final int CONTANTS_TEN = 10;
    /** CONTANTS_THREE  int define is the constant value(3).*/
    public static final int CONTANTS_THREE = 3;
    /** CONTANTS_TWELVE  int define is the constant value(12).*/
    public static final int CONTANTS_TWELVE = 12;
    /** CONTANTS_TWO  int define is the constant value(2).*/
    public static final int CONTANTS_TWO = 2;
    /** CONTANTS_ZERO  int define is the constant value(0).*/
    public static final int CONTANTS_ZERO = 0;
    /** CONTANTS_HANDLER_TEN  int define is the constant value(10).*/
    public static int CONTANTS_HANDLER_TEN = 10;
    /** CONTANTS_HANDLER_TWELVE  int define is the constant value(12).*/
    public static int CONTANTS_HANDLER_TWELVE = 12;
    /** CONTANTS_DOWNLOAD_ZERO  int define is the constant value(0).*/
    public static int CONTANTS_DOWNLOAD_ZERO = 0;
    /** VARIABLE_WEB_DOWNLOAD_ZERO  int define is the variable value(0).*/
    public static int VARIABLE_WEB_DOWNLOAD_ZERO = 0;
    /** CONTANTS_WEB_DOWNLOAD_ZERO  int define is the constant value(0).*/
    public static int CONTANTS_WEB_DOWNLOAD_ZERO = 0;
    /** APP_ICON_HEIGHT is  define the main icon height.  */
    public static int APP_ICON_HEIGHT = 60;
    /** APP_ICON_WIDTH is  define the main icon widith.  */
    public static int APP_ICON_WIDTH = 60;
}
