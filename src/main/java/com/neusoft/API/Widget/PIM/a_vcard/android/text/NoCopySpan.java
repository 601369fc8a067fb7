package com.neusoft.API.Widget.PIM.a_vcard.android.text;

/**
 * A NoCopySpan is a markup object that can be attached to a {@link Spannable}
 * object.  The NoCopySpan will not travel with the Spannable if the
 * Spannable is copied into a new Spannable object (for example, if the
 * Spannable is duplicated onto the clipboard).  Both the start and end
 * point of a NoCopySpan are treated as starting points and will never
 * be adjusted when text is inserted and deleted.
 */
public interface NoCopySpan {

    /**
     * Empty marker implementation. An instance can be attached directly as a span that is not
     * copied.
     */
    public class Concrete implements NoCopySpan { }
}
