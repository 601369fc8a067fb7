package com.neusoft.API.common;

/**
 * Like JavaArrayJSWrapper, but the array is static, so init on any instance replaces it for every
 * instance.
 */
public class JavaArrayJSWrapperoutside{

	private static Object[] innerArray;

	public void init(Object[] a) {
		innerArray = a;
	}

	public int length(){
		return innerArray.length;
	}
	public Object get(int index){
		return innerArray[index];
	}

}
