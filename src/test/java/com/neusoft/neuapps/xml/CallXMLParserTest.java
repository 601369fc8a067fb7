/*
 * Checks that CallXMLParser.SAXParser flattens an XML reply into XmlSaveData tokens in document
 * order, keyed startTag, endTag or carrying text. The tests find an element's value as the token
 * right after its start tag.
 */
package com.neusoft.neuapps.xml;

import static org.junit.Assert.*;

import java.util.ArrayList;

import org.junit.Test;

/** A server reply flattened into the tokens CommonTransferWebService's loops read. */
public class CallXMLParserTest {

	static String tokens(ArrayList<XmlSaveData> data) {
		StringBuilder sb = new StringBuilder();
		for (XmlSaveData d : data) {
			// Start tags print with "<", end tags with "/" and text bare, so status around S001
			// renders as "<status S001 /status".
			sb.append(d.getKeys().equals("startTag") ? "<" : d.getKeys().equals("endTag") ? "/" : "")
					.append(d.getValue()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test public void replyBecomesTokensInDocumentOrder() {
		ArrayList<XmlSaveData> data = new CallXMLParser().SAXParser(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean><status>S001</status>"
				+ "<money>12</money><exception></exception></bean></info>");
		// The empty exception element gives no text token, so its start and end tags sit side by
		// side.
		assertEquals("<info <bean <status S001 /status <money 12 /money <exception /exception /bean /info",
				tokens(data));
		// the loops take an element's value as the token after its start tag
		int i = 0;
		while (!(data.get(i).getKeys().equals("startTag") && data.get(i).getValue().equals("money"))) i++;
		assertEquals("12", data.get(i + 1).getValue().toString());
	}

	@Test public void textWithAnEntityIsOneWholeToken() {
		ArrayList<XmlSaveData> data = new CallXMLParser().SAXParser(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><info><bean>"
				+ "<ceepPackUrl>ftp://h/a?x=1&amp;y=2</ceepPackUrl></bean></info>");
		int i = 0;
		while (!(data.get(i).getKeys().equals("startTag") && data.get(i).getValue().equals("ceepPackUrl"))) i++;
		assertEquals("ftp://h/a?x=1&y=2", data.get(i + 1).getValue().toString());
		// The decoded ampersand does not split the text, so the next token is already the end tag.
		assertEquals("endTag", data.get(i + 2).getKeys());
	}

	@Test public void brokenReplyGivesAnEmptyList() {
		// The status element is closed by a bean end tag, and the parser then returns no tokens at
		// all.
		assertEquals(0, new CallXMLParser().SAXParser("<info><bean><status>S001</bean>").size());
	}
}
