/*
 * A checked exception that carries an integer error code; its message is "key=" followed by the
 * code, for example key=5.
 */
package com.neusoft.nems.widgetmanager.exception;

/**
 * 业务异常信息（已知异常）。key 是错误码（见 Constants），随结果广播发出。
 */
public class BusinessException extends Exception {
	private static final long serialVersionUID = 1L;

	private int key = 0;

	/**
	 * 构造函数
	 * @param key 错误码
	 */
	public BusinessException(int key) {
		super("key=" + key);
		this.key = key;
	}

	public int getKey() {
		return key;
	}
}
