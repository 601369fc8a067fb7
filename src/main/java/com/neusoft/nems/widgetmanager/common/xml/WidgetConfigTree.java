/*
 * Reads an XML file at a given path into a WidgetConfig.Tag tree using a namespace-aware pull
 * parser. A stack holds the open tags. A synthetic root is pushed at document start, and a new Tag
 * is pushed for each start tag and filled with its name, attributes and namespaces. Text is
 * appended to the top tag, and each end tag pops the current tag and attaches it to the tag below.
 * At document end the root's first child, the document element, is returned; a failure is logged
 * and leaves the result null, and the file stream is closed in every case.
 */
package com.neusoft.nems.widgetmanager.common.xml;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 
 * parse xml file
 * 
 */
public class WidgetConfigTree {

    private static final String TAG = "WidgetConfigTree";

    private static final boolean LOG = false;

    public WidgetConfig.Tag parse(String sXml) {
        Stack<WidgetConfig.Tag> oTagStack = new Stack<WidgetConfig.Tag>();

        WidgetConfig.Tag oRet = null;

        FileInputStream oInputStream = null;

        try {
            File rfXml = new File(sXml);

            oInputStream = new FileInputStream(rfXml);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);

            XmlPullParser oParser = factory.newPullParser();
            oParser.setInput(oInputStream, null);

            int eventType = oParser.getEventType();

            boolean bLoop = true;
            while (bLoop) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // The root stays at the bottom of the stack, so every real tag has a parent to
                    // attach to.
                    oTagStack.push(new WidgetConfig.Tag(true));
                    break;

                case XmlPullParser.END_DOCUMENT:
                    // the root holds the document element as its first child
                    WidgetConfig.Tag oRoot = oTagStack.peek();
                    // If the root is not on top, some tag was left open; this is logged and null
                    // is returned.
                    if (oRoot.isRoot()) {
                        ArrayList<WidgetConfig.Tag> oChilds = oRoot.getChilds();
                        if (null != oChilds && oChilds.size() > 0) {
                            oRet = oChilds.get(0);
                        }
                    } else {
                        Log.e(TAG, "parse Error|find Xml Error");
                    }
                    bLoop = false;
                    break;

                case XmlPullParser.START_TAG:
                    // Stack.push returns the pushed tag, so it can be filled in place.
                    WidgetConfig.Tag oTag = oTagStack.push(new WidgetConfig.Tag());

                    oTag.setName(oParser.getName());
                    oTag.setPrefix(oParser.getPrefix());
                    oTag.setNamespace(oParser.getNamespace());

                    int iAttrCount = oParser.getAttributeCount();
                    for (int i = 0; i < iAttrCount; i++) {
                        WidgetConfig.Attribute oAttr = new WidgetConfig.Attribute();

                        oAttr.setName(oParser.getAttributeName(i));
                        oAttr.setPrefix(oParser.getAttributePrefix(i));
                        oAttr.setNamespace(oParser.getAttributeNamespace(i));

                        oAttr.setValue(oParser.getAttributeValue(i));
                        oAttr.setType(oParser.getAttributeType(i));

                        oTag.appendAttribute(oAttr);
                    }

                    // Because of the extra root, stack size minus one equals the parser's depth.
                    // getNamespaceCount then counts every declaration in scope, not only those on
                    // this tag. For example, a child under a document element that declares one
                    // namespace, with one declaration of its own, gets a count of 2 and both
                    // entries.
                    int iNamespaceCount = oParser.getNamespaceCount(oTagStack
                            .size() - 1);
                    for (int i = 0; i < iNamespaceCount; i++) {
                        WidgetConfig.Namespace oNamespace = new WidgetConfig.Namespace();
                        oNamespace.setPrefix(oParser.getNamespacePrefix(i));
                        oNamespace.setUri(oParser.getNamespaceUri(i));

                        oTag.appendNamespaces(oNamespace);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // stack pop
                    WidgetConfig.Tag oCurrent = oTagStack.pop();

                    String sEndTag = oParser.getName();
                    String sStartTag = oCurrent.getName();

                    // current father
                    WidgetConfig.Tag oFather = null;
                    if (null != sEndTag && sEndTag.equals(sStartTag)) {
                        // The root pushed at document start keeps the stack non-empty here.
                        oFather = oTagStack.peek();
                        if (null == oFather) {
                            Log.e(TAG, "parse Error|oFather");
                        }
                    } else {
                        Log.e(TAG, "parse Error|" + sStartTag + "," + sEndTag);
                    }

                    if (null != oFather) {
                        oFather.appendChilds(oCurrent);
                    } else {
                        // Stopping before END_DOCUMENT leaves the result null.
                        bLoop = false;
                    }

                    break;

                case XmlPullParser.TEXT:
                    WidgetConfig.Tag oTag1 = oTagStack.peek();
                    // appendText drops null input, so a null text adds no node.
                    oTag1.appendText(oParser.getText());
                    break;
                default:
                    break;
                }
                eventType = oParser.next();
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or malformed XML, is logged and the method
            // returns null.
            Log.e(TAG, "parse Error|ex=" + e);
        } finally {
            if (null != oInputStream) {
                try {
                    oInputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, "close Error|ex=" + e);
                }
            }
        }

        return oRet;
    }
}
