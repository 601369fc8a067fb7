/*
 * Small stand-in for the ksoap2 library (org.ksoap2), which Maven Central doesn't serve.
 * A SOAP Fault received in a reply.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;

	SoapFault(String faultcode, String faultstring) {
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}

	/** Reads the Fault element the parser stands on (its faultcode and faultstring children). */
	static SoapFault parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		String code = null;
		String string = null;
		while (xp.nextTag() == XmlPullParser.START_TAG) {
			String name = xp.getName();
			if (name.equals("faultcode")) {
				code = xp.nextText();
			} else if (name.equals("faultstring")) {
				string = xp.nextText();
			} else {
				int depth = xp.getDepth();
				while (xp.next() != XmlPullParser.END_TAG || xp.getDepth() > depth) {
				}
			}
		}
		return new SoapFault(code, string);
	}
}
