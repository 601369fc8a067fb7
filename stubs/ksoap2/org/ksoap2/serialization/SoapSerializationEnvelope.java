/*
 * Small stand-in for the ksoap2 library (org.ksoap2), which Maven Central doesn't serve.
 * Writes a SoapObject as the request body (SOAP encoding, properties as unqualified child
 * elements) and reads the reply body into a SoapObject whose properties are its child
 * elements: the text of a child without elements, or a SoapObject for one with elements.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** true: properties are written in the namespace of their object (.NET style) */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	@Override
	protected void writeBody(XmlSerializer xw) throws IOException {
		xw.setPrefix("i", XSI);
		xw.setPrefix("d", XSD);
		writeObject(xw, (SoapObject) bodyOut);
	}

	private void writeObject(XmlSerializer xw, SoapObject so) throws IOException {
		xw.startTag(so.namespace, so.name);
		String ns = dotNet ? so.namespace : "";
		for (int i = 0; i < so.properties.size(); i++) {
			Object value = so.properties.get(i);
			if (value instanceof SoapObject) {
				writeObject(xw, (SoapObject) value);
				continue;
			}
			xw.startTag(ns, so.propertyNames.get(i));
			if (value != null) {
				xw.attribute(XSI, "type", "d:string");
				xw.text(value.toString());
			}
			xw.endTag(ns, so.propertyNames.get(i));
		}
		xw.endTag(so.namespace, so.name);
	}

	@Override
	protected Object parseBody(XmlPullParser xp) throws IOException, XmlPullParserException {
		SoapObject so = new SoapObject(xp.getNamespace(), xp.getName());
		readElement(xp, so);
		return so;
	}

	/** Reads children into so; gives the element's text when it has no child elements. */
	private Object readElement(XmlPullParser xp, SoapObject so) throws IOException,
			XmlPullParserException {
		StringBuilder text = new StringBuilder();
		while (xp.next() != XmlPullParser.END_TAG) {
			if (xp.getEventType() == XmlPullParser.START_TAG) {
				SoapObject child = new SoapObject(xp.getNamespace(), xp.getName());
				so.addProperty(child.name, readElement(xp, child));
			} else if (xp.getEventType() == XmlPullParser.TEXT) {
				text.append(xp.getText());
			}
		}
		return so.properties.isEmpty() ? text.toString() : so;
	}
}
