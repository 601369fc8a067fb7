package com.neusoft.API.Widget.PIM.a_vcard.android.syncml.pim;

import java.util.ArrayList;

/**
 *  <b>Note:</b><br>
 *  This class is not thread-safe.
 *
 */
public class VNode {

    /**
     * This field means the beginning-end of this node is processable or not.
     * If START/END exists but VNode itself is broken, we'll give up parsing the
     * node and set this value to 0, which means "not processable".
     */
    public int parseStatus = 1;
    /**
     * No default; stays null until assigned.
     */
    public String VName;

    /**
     * Starts empty rather than null, so properties can be added without a check.
     */
    public ArrayList<PropertyNode> propList = new ArrayList<PropertyNode>();

}
