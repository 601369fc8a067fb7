/*
 * Holds two column-name string constants that every implementing type inherits.
 */
package com.neusoft.API.Widget.PIM.a_vcard.android.provider;

public interface BaseColumns
{
	public static final String _ID = "_id";
	public static final String _COUNT = "_count";
}
