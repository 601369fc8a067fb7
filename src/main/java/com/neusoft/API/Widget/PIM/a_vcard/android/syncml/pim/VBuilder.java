package com.neusoft.API.Widget.PIM.a_vcard.android.syncml.pim;

import java.util.List;

/**
 * Receives parse events. start/end bracket the whole input, startRecord/endRecord each element,
 * and startProperty/endProperty each property.
 */
public interface VBuilder {
	public void start();
	
	public void end();
	
	//parse the next element
	public void startRecord(String type);
	
	//parsing completed
	public void endRecord();
	
	//parse the next property
	public void startProperty();
	
	//parsing completed
	public void endProperty();
	
	public void propertyName(String name);
	
	public void propertyGroup(String group);
	
	public void propertyParamType(String type);
	
	public void propertyParamValue(String value);
	
	//the value could be a comma-separated list. The VBuilder
	//should be able to handle this (if necessary)
	public void propertyValues(List<String> values);
}
