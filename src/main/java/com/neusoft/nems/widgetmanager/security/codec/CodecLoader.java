/*
 * Maps a decoder name to a codec, ignoring case: GF or AES128. Each is created on first request
 * and then reused from a static field, so every caller shares one instance. Any other name, or a
 * blank one, gives null.
 */
package com.neusoft.nems.widgetmanager.security.codec;

public class CodecLoader {
	private static final String TAG = "CodecLoader";
	private static final boolean LOG = false;
	
	private static GF mGF = null;
	private static AES128 mAES128 = null;
	
	public static ICodec load(String sDecoder) {
		ICodec oRet = null;
		
		if (null != sDecoder && 0 < sDecoder.length()) {
			if (true == sDecoder.equalsIgnoreCase("GF")) {
				if (null == mGF) {
					mGF = new GF();
				}
				oRet = mGF;
			} else if (true == sDecoder.equalsIgnoreCase("AES128")) {
				if (null == mAES128) {
					mAES128 = new AES128();
				}
				oRet = mAES128;
			}
		}
		
		return oRet;
	}
	
}
