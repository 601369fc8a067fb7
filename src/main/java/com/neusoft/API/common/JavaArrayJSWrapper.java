/*
 * Exposes an array to script through length and get, keeping the caller's array reference.
 */
package com.neusoft.API.common;

public class JavaArrayJSWrapper{

	private Object[] innerArray;

	public JavaArrayJSWrapper(Object[] a) {
		this.innerArray = a;
	}

	public int length(){
		return innerArray.length;
	}
	public Object get(int index){
		return innerArray[index];
	}

}
