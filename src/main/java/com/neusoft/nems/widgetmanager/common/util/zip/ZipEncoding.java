package com.neusoft.nems.widgetmanager.common.util.zip;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * A character encoding.
 *
 */
interface ZipEncoding {

    /**
     * Check, whether the given string may be losslessly encoded using this
     * encoding.
     * 
     * @param name
     *            A file name or ZIP comment.
     * @return Whether the given name may be encoded with out any losses.
     */
    boolean canEncode(String name);

    /**
     * Encode a file name or a comment into a byte buffer according to this
     * encoding.
     * 
     * @param name
     *            A file name or ZIP comment.
     * @return A byte buffer with a backing array, containing the given name
     *         encoded according to this encoding.
     * @throws IOException on error
     */
    ByteBuffer encode(String name) throws IOException;

    /**
     * Decode file name or comment.
     * 
     * @param data
     *            An byte array containing the encoded form of a file name or a comment.
     * @return The decoded form.
     * @throws IOException on error
     */
    String decode(byte[] data) throws IOException;

}
