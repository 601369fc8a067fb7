package com.neusoft.API.Widget.PIM.a_vcard.android.text;

/**
 * A CharSequence that can copy a range of its chars into an array.
 */
public interface GetChars extends CharSequence {
    /**
     * Copies the chars from start to end into dest, starting at index destoff.
     */
    public void getChars(int start, int end, char[] dest, int destoff);
}
