package com.neusoft.API.Widget.PIM.a_vcard.android.text;

import android.text.Spanned;

/**
 * This is the interface for text to which markup objects can be
 * attached and detached.  Not all Spanned objects are
 * Spannable, but all Spannable objects are Spanned.
 * <p/>
 * Note that <code>Spannable</code> objects are not thread-safe so you should
 * never attempt to mutate one from a thread other than the one that created
 * it.  Specifically, you should not attempt to attach a Span to a
 * <code>Spannable</code> object from another thread.
 */
public interface Spannable extends Spanned {
    /**
     * Attaches the given markup object to the specified range
     * <code>[start,end]</code> of the text.
     * <p/>
     * If the specified range already has an instance of the same object
     * (compared by identity), then that one is removed first.
     * <p/>
     * You can hand any object you like in here, but objects that you
     * attach to ranges of text and expect to get notifications for
     * must be instances of one of the following interfaces:
     * {@link NoCopySpan}, {@link ParcelableSpan}, {@link CharacterStyle},
     * {@link ParagraphStyle}, or {@link UpdateLayout}.
     *
     * @param what  the object to be spanned over the range.
     * @param start the start point of the range.
     * @param end   the end point of the range.
     * @param flags either {@link Spanned#SPAN_EXCLUSIVE_EXCLUSIVE},
     *              {@link Spanned#SPAN_EXCLUSIVE_INCLUSIVE},
     *              {@link Spanned#SPAN_INCLUSIVE_EXCLUSIVE}, or
     *              {@link Spanned#SPAN_INCLUSIVE_INCLUSIVE}
     *              if the span wishes to be inclusive at its start or end.
     */
    void setSpan(Object what, int start, int end, int flags);

    /**
     * Removes the specified markup object from the specified
     * text.  Do nothing if the object is not currently attached
     * to any part of the text.
     */
    void removeSpan(Object what);
}
