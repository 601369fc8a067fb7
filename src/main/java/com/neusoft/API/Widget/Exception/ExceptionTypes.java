/*
 * Defines the string codes for error categories as constants, each also returned by an instance
 * getter of the same name.
 */
package com.neusoft.API.Widget.Exception;

public class ExceptionTypes
{

	public  static final String UNKNOWN = "unknown";
	public  static final String SECURITY = "security";
	public  static final String UNSUPPORTED = "unsupported";
	public  static final String INVALID_PARAMETER = "invalid_parameter";
    /**
     * Getters return the static constants unchanged, so instance and static access yield equal
     * strings.
     */
    public String getUNKNOWN()
    {
        return UNKNOWN;
    }
    
    public String getSECURITY()
    {
        return SECURITY;
    }
    
    public String getUNSUPPORTED()
    {
        return UNSUPPORTED;
    }
    
    public String getINVALID_PARAMETER()
    {
        return INVALID_PARAMETER;
    }
}
