package com.neusoft.API.Widget.PIM.a_vcard.android.syncml.pim;

/**
 * One property of a VNode. VNode only holds a list of these; nothing reads a member.
 */
public class PropertyNode {
}
