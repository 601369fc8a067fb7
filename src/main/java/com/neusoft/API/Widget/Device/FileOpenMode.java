/*
 * Gives file open modes as numbers that each instance holds, with getters and setters, on top of
 * DeviceJS, which receives the bridge through the constructor.
 */
package com.neusoft.API.Widget.Device;

import com.neusoft.API.JSBridge.ApiJsBridge;

public class FileOpenMode extends DeviceJS {
	
	/**
	 * Has no initializer, so getAppend returns null until setAppend is called.
	 */
	Number Append;
	
	/**
	 * The other modes run from 0 for Create to 5 for WriteOnly; setters can change them, so two
	 * instances may hold different values.
	 */
	Number Create = 0;

	Number Exclusive = 1;
	
	Number ReadOnly = 2;
	
	Number ReadWrite = 3;

	Number Truncate = 4;

	Number WriteOnly = 5;

	
	public Number getAppend() {
		return this.Append;
	}

	public void setAppend(Number Append) {
		this.Append = Append;
	}

	public Number getCreate() {
		return this.Create;
	}

	public void setCreate(Number Create) {
		this.Create = Create;
	}

	public Number getExclusive() {
		return this.Exclusive;
	}

	public void setExclusive(Number Exclusive) {
		this.Exclusive = Exclusive;
	}

	public Number getReadOnly() {
		return ReadOnly;
	}

	public void setReadOnly(Number ReadOnly) {
		this.ReadOnly = ReadOnly;
	}

	public Number getReadWrite() {
		return ReadWrite;
	}

	public void setReadWrite(Number ReadWrite) {
		this.ReadWrite = ReadWrite;
	}

	public Number getTruncate() {
		return Truncate;
	}

	public void setTruncate(Number Truncate) {
		this.Truncate = Truncate;
	}

	public Number getWriteOnly() {
		return WriteOnly;
	}

	public void setWriteOnly(Number WriteOnly) {
		this.WriteOnly = WriteOnly;
	}
	
	public FileOpenMode(ApiJsBridge bridge) {
		super(bridge);

	}

}
