package com.neusoft.API.Widget.PIM.a_vcard.android.syncml.pim.vcard;

/**
 *  <b>Note:</b><br>
 *  This exception will be thrown if there is unexpected vCard format is found.
 *
 */
public class VCardException extends Exception {
	/**
	 * Common base type, so one catch clause covers every vCard failure.
	 */
	public VCardException(){
	}
	
    public VCardException(String message) {
        super(message);
    }
}
