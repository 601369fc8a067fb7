/*
 * Substitution codec over letters and digits: each ASCII digit or letter is replaced by the table
 * entry at its index, and every other byte is copied unchanged, so the output has the input's
 * length. The flag picks the decode or encode table from Constants.
 */
package com.neusoft.nems.widgetmanager.security.codec;

import com.neusoft.nems.widgetmanager.common.util.Constants;
import com.neusoft.nems.widgetmanager.common.util.FileUtils;

public class GF implements ICodec {
	private static final String TAG = "GF";
	private static final boolean LOG = false;
	
	/**
	 * Returns null for null input and an empty array for empty input. The tables need at least 62
	 * entries. Example: 'b' looks up index 11 and 'C' looks up index 38.
	 */
	private static byte[] ende(byte[] data, boolean isDecode) {
		byte[] byteRet = null;
		
		if (null != data) {
			byteRet = new byte[data.length];
			if (data.length > 0) {
				byte[] conv = null;
				if (true == isDecode) {
					conv = Constants.C_CODEC_GF_DECODE;
				} else {
					conv = Constants.C_CODEC_GF_ENCODE;
				}

				// digits map to 0..9, lower case letters to 10..35, upper case letters to 36..61
				for (int k = 0; k < data.length; k++) {
					if ((data[k] >= '0') && (data[k] <= '9')) {
						byteRet[k] = conv[data[k] - '0'];
					} else if ((data[k] >= 'a') && (data[k] <= 'z')) {
						byteRet[k] = conv[data[k] - 'a' + 10];
					} else if ((data[k] >= 'A') && (data[k] <= 'Z')) {
						byteRet[k] = conv[data[k] - 'A' + 36];
					} else {
						byteRet[k] = data[k];
					}
				}
			}
			data = null;
		}
		return byteRet;
	}

	/**
	 * Returns null when the file reads as null or empty.
	 */
	private static byte[] ende(String sFilename, boolean isDecode) {
		byte[] byteRet = null;
		
		byte[] data = FileUtils.readFile(sFilename);
		if ((null != data) && (data.length > 0)) {
			byteRet = ende(data, isDecode);
		}
		return byteRet;
	}
	
	@Override
	public byte[] decode(byte[] data) {
		byte[] byteRet = ende(data, true);
		return byteRet;
	}

	@Override
	public byte[] encode(byte[] data) {
		byte[] byteRet = ende(data, false);		
		return byteRet;
	}
	
	@Override
	public byte[] decode(String sFilename) {
		byte[] byteRet = ende(sFilename, true);
		
		return byteRet;
	}
	
	@Override
	public byte[] encode(String sFilename) {
		byte[] byteRet = ende(sFilename, false);
				
		return byteRet;
	}

}
