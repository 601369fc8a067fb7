package com.neusoft.API.Widget.PIM.a_vcard.android.syncml.pim.vcard;

/**
 *  <b>Note:</b><br>
 *  This exception will be thrown if some unsupported version of vCard is specified.
 *
 */
public class VCardVersionException extends VCardException {
	/**
	 * A VCardException, so any VCardException handler also catches this.
	 */
	public VCardVersionException(){
	}

    public VCardVersionException(String message) {
        super(message);
    }
}
