package com.neusoft.API.Widget.Messaging;

public class MessageQuantities {
	private static final long serialVersionUID = 1L;
	private int totalMessageCnt = 0;
	private int totalMessageReadCnt = 0;
	private int totalMessageUnreadCnt = 0;

	/*
	 * Returns the total number of messages
	 */
	public int getTotalMessageCnt() {
		return totalMessageCnt;
	}

	/*
	 * Returns the total number of read messages
	 */
	public int getTotalMessageReadCnt() {
		return totalMessageReadCnt;
	}

	/*
	 * Returns the total number of unread messages
	 */
	public int getTotalMessageUnreadCnt() {
		return totalMessageUnreadCnt;
	}

	/*
	 * Sets the total number of messages
	 */
	public void setTotalMessageCnt(int cnt) {
		this.totalMessageCnt = cnt;
	}

	/*
	 * Sets the total number of read messages
	 */
	public void setTotalMessageReadCnt(int readCnt) {
		this.totalMessageReadCnt = readCnt;
	}

	/*
	 * Sets the total number of unread messages
	 */
	public void setTotalMessageUnreadCnt(int unreadCnt) {
		this.totalMessageUnreadCnt = unreadCnt;
	}
}
