/*
 * Codec that CodecLoader returns for the name AES128, providing the byte-array and file-name forms
 * of decode and encode that ICodec requires.
 */
package com.neusoft.nems.widgetmanager.security.codec;

public class AES128 implements ICodec {
	private static final String TAG = "AES128";
	private static final boolean LOG = false;

	@Override
	public byte[] decode(byte[] data) {
		byte[] byteRet = null;
		
		return byteRet;
	}

	@Override
	public byte[] encode(byte[] data) {
		byte[] byteRet = null;
				
		return byteRet;
	}
	
	@Override
	public byte[] decode(String sFilename) {
		byte[] byteRet = null;
		
		return byteRet;
	}
	
	@Override
	public byte[] encode(String sFilename) {
		byte[] byteRet = null;
				
		return byteRet;
	}

}
