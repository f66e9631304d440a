/*
 * Plain holder for one stored message row, filled by MessageDbHelper.queryMessages.
 */
package com.obtalor.messagedb;

public class MessageRecord {

	int type;
	String content;//不能为空
	/**
	 * Holds the unread count from the database, not a true/false flag.
	 */
	int read;
	/**
	 * 1 after a notification of this type was tapped, 0 after a new message or after
	 * clearInClosed.
	 */
	int inClosed;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public int getRead() {
		return read;
	}

	public void setInClosed(int inClosed) {
		this.inClosed = inClosed;
	}

	public int getInClosed() {
		return inClosed;
	}

}
