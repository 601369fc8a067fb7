/*
 * Checked exception with no message or cause, so callers must catch or declare it.
 */
package com.neusoft.neuapps.webservice;

/**
 * 业务异常信息（已知异常）
 * */
public class BusinessException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * 构造函数
	 */
	public BusinessException() {
		super();
	}
}
