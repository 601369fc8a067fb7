/*
 * Small stand-in for the ksoap2 library (org.ksoap2), which Maven Central doesn't serve.
 * Only what com.neusoft.neuapps.webservice.SoapManageBusiness uses: a SOAP 1.1 envelope
 * written to and read from XML.
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {
	public static final int VER11 = 110;
	/** SOAP 1.1 envelope namespace */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	/** Writes Envelope and Body around bodyOut. */
	public void write(XmlSerializer xw) throws IOException {
		xw.setPrefix("v", ENV);
		xw.startTag(ENV, "Envelope");
		xw.startTag(ENV, "Body");
		writeBody(xw);
		xw.endTag(ENV, "Body");
		xw.endTag(ENV, "Envelope");
	}

	/**
	 * Reads a reply envelope: skips the Header, sets bodyIn from the first element of the Body,
	 * throws SoapFault when that element is a Fault.
	 */
	public void parse(XmlPullParser xp) throws IOException, XmlPullParserException {
		xp.nextTag();
		xp.require(XmlPullParser.START_TAG, ENV, "Envelope");
		xp.nextTag();
		if (xp.getName().equals("Header") && ENV.equals(xp.getNamespace())) {
			skip(xp);
			xp.nextTag();
		}
		xp.require(XmlPullParser.START_TAG, ENV, "Body");
		xp.nextTag();
		if (xp.getEventType() == XmlPullParser.START_TAG) {
			if (xp.getName().equals("Fault") && ENV.equals(xp.getNamespace())) {
				throw SoapFault.parse(xp);
			}
			bodyIn = parseBody(xp);
		}
	}

	protected void writeBody(XmlSerializer xw) throws IOException {
	}

	/** Reads the element the parser stands on, up to its end tag. */
	protected Object parseBody(XmlPullParser xp) throws IOException, XmlPullParserException {
		skip(xp);
		return null;
	}

	private static void skip(XmlPullParser xp) throws IOException, XmlPullParserException {
		int depth = xp.getDepth();
		while (xp.next() != XmlPullParser.END_TAG || xp.getDepth() > depth) {
		}
	}
}
