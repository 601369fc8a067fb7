/*
 * Builds a WidgetEntity from the widget configuration XML read through the inherited URL stream. A
 * single pass over pull events creates the entity at document start. Then, for each start tag
 * matched case-insensitively, it copies values: the version, height, width and id attributes of
 * widget; the text of name; href and period from update; and src from icon and content. Any
 * exception is logged and rethrown as BusinessException with code 106.
 */
package com.neusoft.nems.widgetmanager.common.xml;

import android.util.Log;
import android.util.Xml;

import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.exception.BusinessException;

import org.xmlpull.v1.XmlPullParser;

/**
 * 小部件XML解析器实现类.<br/>
 * 
 * 
 */
public class XmlPullAppWidgetParserImpl extends BaseParser {

    private final String WIDGET = "widget";
    private final String VERSION = "version";
    private final String HEIGHT = "height";
    private final String WIDTH = "width";
    private final String UUID = "id";
    /**
     * The entity's uuid comes from this "id" attribute.
     */
    private final String NAME = "name";
    private final String ICON = "icon";
    private final String SRC = "src";
    private final String CONTENT = "content";
    private final String UPDATE = "update";
    private final String HREF = "href";
    private final String PERIOD = "period";

    @Override
    public WidgetEntity parse() throws Exception {
        Log.d("XmlPullAppWidgetParserImpl.parse: ", "parse widget config xml file.");

        WidgetEntity widgetEntity = null;
        XmlPullParser parser = Xml.newPullParser();

        try {
            // setFileUrl must be set beforehand; a null encoding lets the parser detect the
            // document's encoding.
            parser.setInput(getInputStream(), null);

            boolean done = false;
            // The loop ends when END_DOCUMENT is reached.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT
                    && !done; eventType = parser.next()) {
                switch (eventType) {
                // 文件开始
                case XmlPullParser.START_DOCUMENT:
                    // START_DOCUMENT is the first event, so the entity exists before any tag
                    // handler uses it.
                    if (widgetEntity == null) {
                        widgetEntity = new WidgetEntity();
                    }
                    break;

                // 遍历文档
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    if (name.equalsIgnoreCase(WIDGET)) {
                        widgetEntity.setStrVersion(parser.getAttributeValue(null, VERSION));
                        // A missing attribute gives null, "120" gives 120, and a non-numeric value
                        // throws NumberFormatException, which becomes BusinessException below.
                        Integer intHeight = parser.getAttributeValue(null, HEIGHT) == null ? null
                                : Integer.valueOf(Integer.parseInt(parser.getAttributeValue(null, HEIGHT)));
                        Integer intWidth = parser.getAttributeValue(null, WIDTH) == null ? null
                                : Integer.valueOf(Integer.parseInt(parser.getAttributeValue(null, WIDTH)));
                        widgetEntity.setIntHeight(intHeight);
                        widgetEntity.setIntWidth(intWidth);
                        widgetEntity.setStrUuid(parser.getAttributeValue(null, UUID));

                    } else if (name.equalsIgnoreCase(NAME)) {
                        // nextText reads the element's text and moves to its end tag; it throws if
                        // the element holds child elements.
                        String strName = parser.nextText();
                        widgetEntity.setStrName(strName);
                    } else if (name.equalsIgnoreCase(UPDATE)) {
                        String strUpdate, strPeriod;
                        // An absent href or period leaves that field of the entity unchanged.
                        if (parser.getAttributeValue(null, HREF) != null) {
                            strUpdate = parser.getAttributeValue(null, HREF);
                            widgetEntity.setStrUpdate(strUpdate);
                        }
                        if (parser.getAttributeValue(null, PERIOD) != null) {
                            strPeriod = parser.getAttributeValue(null, PERIOD);
                            widgetEntity.setPeriod(strPeriod);
                        }
                    } else if (name.equalsIgnoreCase(ICON)) {
                        // Both icon and content take their value from the src attribute.
                        String strIcon = parser.getAttributeValue(null, SRC);
                        widgetEntity.setStrIcon(strIcon);
                    } else if (name.equalsIgnoreCase(CONTENT)) {
                        widgetEntity.setStrContent(parser.getAttributeValue(null, SRC));
                    }
                    break;

                default:
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("XmlPullWidgetParserImpl.parse: ", "got exception.", e);
            throw new BusinessException(106);
        }

        // On success the entity is non-null, because it is created at the document's first event.
        return widgetEntity;
    }
}
