/*
 * Byte-array and file-name forms of decoding and encoding, implemented by GF and AES128.
 */
package com.neusoft.nems.widgetmanager.security.codec;

public interface ICodec {
	byte[] decode(byte[] data);
	byte[] encode(byte[] data);
	byte[] decode(String sFilename);
	byte[] encode(String sFilename);
}
