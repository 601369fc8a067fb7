/*
 * Small stand-in for the ksoap2 library (org.ksoap2), which Maven Central doesn't serve.
 * One SOAP 1.1 exchange over HTTP: the envelope is POSTed to the URL with its SOAPAction,
 * and the reply (also on HTTP 500, which carries a Fault) is parsed into envelope.bodyIn.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException,
			XmlPullParserException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			OutputStream out = conn.getOutputStream();
			KXmlSerializer xw = new KXmlSerializer();
			xw.setOutput(out, "UTF-8");
			xw.startDocument("UTF-8", null);
			envelope.write(xw);
			xw.endDocument();
			out.close();

			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null || (code != 200 && code != 500)) {
				throw new IOException("HTTP request failed, HTTP status: " + code);
			}
			try {
				KXmlParser xp = new KXmlParser();
				xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
				xp.setInput(in, null);
				envelope.parse(xp);
			} finally {
				in.close();
			}
			if (code != 200) {
				throw new IOException("HTTP request failed, HTTP status: " + code);
			}
		} finally {
			conn.disconnect();
		}
	}
}
