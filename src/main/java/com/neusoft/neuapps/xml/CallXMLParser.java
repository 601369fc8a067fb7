/*
 * Buffers SAX text callbacks and emits them as one token at the next tag boundary. Whitespace
 * between tags therefore also becomes text tokens. On any failure the caller gets an empty list
 * rather than a partial one.
 */
package com.neusoft.neuapps.xml;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 把返回的xml按文档顺序展开成记号：开始标签（startTag，元素名）、每段文本（text）、结束标签（endTag，元素名）。
 * 元素的文本就是其开始标签后的一个记号。解析出错时返回空表。
 */
public class CallXMLParser {

	public ArrayList<XmlSaveData> SAXParser(String strXml) {
		final ArrayList<XmlSaveData> list = new ArrayList<XmlSaveData>();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(
					new InputSource(new StringReader(strXml)), new DefaultHandler() {
						// Text gathered since the last tag. It is null when there is none, so an
						// empty element yields no text token at all.
						private StringBuilder text;

						private void flushText() {
							if (text != null) {
								list.add(new XmlSaveData("text", text.toString()));
								text = null;
							}
						}

						@Override
						public void startElement(String uri, String localName,
								String qName, Attributes attributes) {
							// Text that comes before a child's start tag is emitted first, which
							// keeps the tokens in document order.
							flushText();
							list.add(new XmlSaveData("startTag", qName));
						}

						@Override
						public void characters(char[] ch, int start, int length) {
							if (text == null) {
								text = new StringBuilder();
							}
							// SAX may split one run of text over several characters() calls, and
							// appending joins them into a single token.
							text.append(ch, start, length);
						}

						@Override
						public void endElement(String uri, String localName, String qName) {
							flushText();
							list.add(new XmlSaveData("endTag", qName));
						}
					});
		} catch (Exception e) {
			// Discards the tokens added before the error, so a malformed document never returns a
			// truncated list.
			list.clear();
		}
		return list;
	}
}
