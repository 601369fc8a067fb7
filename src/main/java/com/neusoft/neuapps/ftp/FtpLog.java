/*
 * Logging hook whose appendMethodB accepts a message and discards it.
 */
package com.neusoft.neuapps.ftp;

public class FtpLog {

	public static void appendMethodB(String content) {
	}
}
