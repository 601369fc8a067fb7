package com.neusoft.API.Widget.PIM.a_vcard.android.text;

/**
 * A SpanWatcher receives notifications for when markup
 * objects are attached to, removed from or moved within a
 * {@link Spannable} object.
 *
 */
public interface SpanWatcher extends NoCopySpan {
    /**
     * This method is called to notify you that the specified object
     * has been attached to the specified range of the text.
     */
    public void onSpanAdded(Spannable text, Object what, int start, int end);

    /**
     * This method is called to notify you that the specified object
     * has been removed from the specified range of the text.
     */
    public void onSpanRemoved(Spannable text, Object what, int start, int end);

    /**
     * This method is called to notify you that the specified object
     * has had its range changed from <code>[ostart, oend]</code> to
     * <code>[nstart, nend]</code>.
     */
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend,
                              int nstart, int nend);
}
