/*
 * Takes log text through appendMethodB and does nothing with it.
 */
package com.neusoft.neuapps.webservice;

public class WebServiceLog {
	public static void appendMethodB(String content) {
	}
}
