/*
 * Small stand-in for the ksoap2 library (org.ksoap2), which Maven Central doesn't serve.
 * An element with a namespace, a name and named properties (its child elements).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
	final String namespace;
	final String name;
	final ArrayList<String> propertyNames = new ArrayList<String>();
	final ArrayList<Object> properties = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		properties.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index);
	}
}
