/*
 * Pair set once in the constructor with no setters. value is an Object, so readers must cast it.
 */
package com.neusoft.neuapps.xml;

/**
 * 解析出的一个记号：startTag/endTag 加元素名，或 text 加一段文本
 */
public class XmlSaveData {
	private String keys;
	private Object value;

	public XmlSaveData(String keys, Object value) {
		this.keys = keys;
		this.value = value;
	}

	public String getKeys() {
		return keys;
	}

	public Object getValue() {
		return value;
	}
}
