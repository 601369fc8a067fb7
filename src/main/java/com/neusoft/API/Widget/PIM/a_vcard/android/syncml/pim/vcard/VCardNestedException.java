package com.neusoft.API.Widget.PIM.a_vcard.android.syncml.pim.vcard;

/**
 *  <b>Note:</b><br>
 *  This exception will be thrown if nested contact is found in the vCard format.
 *
 */
public class VCardNestedException extends VCardException {
	/**
	 * A VCardException, so any VCardException handler also catches this.
	 */
	public VCardNestedException(){
	}
	
    public VCardNestedException(String message) {
        super(message);
    }
}
