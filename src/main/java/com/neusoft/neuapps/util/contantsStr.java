package com.neusoft.neuapps.util;

/**
 * contantsStr is the constants string value.
 */
public class contantsStr {

    /** FIRST_INITIAL_KEY string define the value is first_initial_key.*/
    public static final String FIRST_INITIAL_KEY = "first_initial_key";
    /** FIRST_INITIAL_VALUE string define the value is first_initial_value.*/
    public static final String FIRST_INITIAL_VALUE = "first_initial_value";
    /** STR_ERROE_EIGHTEEN  string define the value is E018.*/
    public static final String STR_ERROE_EIGHTEEN = "E018";
    /** STR_FAIL  string define the value is S002.*/
    public static final String STR_FAIL = "S002";
    /** STR_SUCCESS  string define the value is S001.*/
    public static final String STR_SUCCESS = "S001";
    /** STR_SUCCESS_ONE  string define the value is S0011.*/
    public static final String STR_SUCCESS_ONE = "S0011";
    /** STR_SUCCESS_ZERO  string define the value is S0010.*/
    public static final String STR_SUCCESS_ZERO = "S0010";
    /** STR_ZERO_ELEVEN  string define the value is 11.*/
    public static final String STR_ZERO_ELEVEN = "11";
    /** STR_ZERO_FIVE  string define the value is 05.*/
    public static final String STR_ZERO_FIVE = "05";
    /** STR_ZERO_FOUR  string define the value is 04.*/
    public static final String STR_ZERO_FOUR = "04";
    /** STR_ZERO_ONE  string define the value is 01.*/
    public static final String STR_ZERO_ONE = "01";
    /** STR_ZERO_SEVEN  string define the value is 07.*/
    public static final String STR_ZERO_SEVEN = "07";
    /** STR_ZERO_SIX  string define the value is 06.*/
    public static final String STR_ZERO_SIX = "06";
    /** STR_ZERO_THREE  string define the value is 03.*/
    public static final String STR_ZERO_THREE = "03";
    /** STR_ZERO_TWO  string define the value is 02.*/
    public static final String STR_ZERO_TWO = "02";
    /** STR_ZERO_ZERO  string define the value is 00.*/
    public static final String STR_ZERO_ZERO = "00";
}
