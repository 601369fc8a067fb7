package com.neusoft.neuapps.webservice;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

/**
 * One SOAP 1.1 exchange driven the way SoapManageBusiness.soapInfo drives it, against a server
 * made here on 127.0.0.1 that reads the envelope and answers from what it read.
 */
public class SoapExchangeTest {
	static final String NS = "http://webservice.server.neusoft.com";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	HttpServer server;
	String soapAction;

	/** Answers with the request's method and its property text, or a Fault for "fail". */
	String start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ceeps/webservice/TVBoxPayWebService", ex -> {
			soapAction = ex.getRequestHeaders().getFirst("SOAPAction");
			String reply;
			int code = 200;
			try (InputStream in = ex.getRequestBody()) {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setNamespaceAware(true);
				Element body = (Element) f.newDocumentBuilder().parse(in)
						.getElementsByTagNameNS(ENV, "Body").item(0);
				Element call = (Element) body.getElementsByTagName("*").item(0);
				String method = call.getLocalName();
				String text = call.getElementsByTagName(method).item(0).getTextContent();
				if (!NS.equals(call.getNamespaceURI()) || text.contains("fail")) {
					code = 500;
					reply = "<v:Fault><faultcode>v:Client</faultcode><faultstring>no " + method
							+ "</faultstring></v:Fault>";
				} else {
					reply = "<ns:" + method + "Response xmlns:ns=\"" + NS + "\"><ns:return>"
							+ text.replace("&", "&amp;").replace("<", "&lt;")
							+ "</ns:return></ns:" + method + "Response>";
				}
			} catch (Exception e) {
				throw new java.io.IOException(e);
			}
			byte[] b = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><v:Envelope xmlns:v=\"" + ENV
					+ "\"><v:Header/><v:Body>" + reply + "</v:Body></v:Envelope>").getBytes("UTF-8");
			ex.sendResponseHeaders(code, b.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(b); }
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ceeps/webservice/TVBoxPayWebService";
	}

	@After public void stop() { if (server != null) server.stop(0); }

	static String call(String url, String method, String xml) throws Exception {
		SoapObject request = new SoapObject(NS, method);
		request.addProperty(method, xml);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		envelope.setOutputSoapObject(request);
		new HttpTransportSE(url).call(NS + method, envelope);
		return ((SoapObject) envelope.bodyIn).getProperty(0).toString();
	}

	@Test public void requestXmlGoesOutAndReplyTextComesBack() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><userId>7&amp;8</userId></bean></info>";
		assertEquals(xml, call(start(), "tv_getMoney", xml));
		assertEquals("\"" + NS + "tv_getMoney\"", soapAction);
	}

	@Test public void faultReplyIsThrownAsSoapFault() throws Exception {
		try {
			call(start(), "tv_recharge", "fail");
			fail();
		} catch (SoapFault e) {
			assertEquals("no tv_recharge", e.faultstring);
		}
	}
}
