/*
 * Names three message types as string constants, each also returned by an instance getter.
 */
package com.neusoft.API.Widget.Messaging;

public class MessageTypes {
	public static final String SMSMessage = "sms";
	public static final String MMSMessage = "mms";
	/**
	 * Spelled "eMail" in mixed case, so exact string comparisons must match that casing.
	 */
	public static final String EmailMessage = "eMail";

	public String getSMSMessage() {
		return SMSMessage;
	}

	public String getMMSMessage() {
		return MMSMessage;
	}

	public String getEmailMessage() {
		return EmailMessage;
	}

}
