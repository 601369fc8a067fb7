/*
 * Names four message folders as string constants, with instance getters that return the same
 * values.
 */
package com.neusoft.API.Widget.Messaging;

public class MessageFolderTypes {
	public static final String INBOX = "inbox";
	public static final String OUTBOX = "outbox";
	public static final String SENTBOX = "sentbox";
	/**
	 * The value is "draft", without the trailing s of the constant name.
	 */
	public static final String DRAFTS = "draft";

	public String getINBOX() {
		return INBOX;
	}

	public String getOUTBOX() {
		return OUTBOX;
	}

	public String getSENTBOX() {
		return SENTBOX;
	}

	public String getDRAFTS() {
		return DRAFTS;
	}

}
