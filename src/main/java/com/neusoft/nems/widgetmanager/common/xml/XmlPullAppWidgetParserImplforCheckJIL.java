package com.neusoft.nems.widgetmanager.common.xml;

import android.util.Log;
import android.util.Xml;

import com.neusoft.nems.widgetmanager.entity.validWidgetEntity;
import com.neusoft.nems.widgetmanager.exception.BusinessException;

import org.xmlpull.v1.XmlPullParser;

/**
 * Checks a widget config.xml against the JIL rules and collects its values
 * into a {@link validWidgetEntity}.
 */
public class XmlPullAppWidgetParserImplforCheckJIL extends BaseParser {

    private static final String TAG = "XmlPullAppWidgetParserImplforCheckJIL";
    private static final boolean LOG = false;

    private static final String DIR = "dir";
    private static final String XMLNS = "xmlns";
    private static final String XMLLANG = "xml:lang";
    private static final String VERSION = "version";
    private static final String HEIGHT = "height";
    private static final String WIDTH = "width";
    private static final String AUTHOR = "author";
    private static final String LICENSE = "license";
    private static final String HREF = "href";
    private static final String ICON = "icon";
    private static final String SRC = "src";
    private static final String UUID = "id";
    private static final String WIDGET = "widget";
    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";
    private static final String EMAIL = "email";
    private static final String SHORT = "short";
    private static final String UPDATE = "update";
    private static final String CONTENT = "content";
    private static final String PERIOD = "period";
    private static final String REQUIRED = "required";
    private static final String FEATURE = "feature";
    private static final String PARAM = "param";
    private static final String LANG = "lang";
    private static final String SPAN = "span";
    private static final String BILLING = "billing";

    private static final String DECRYPT = "decrypt";
    private static final String ALGORITHM = "algorithm";
    private static final String VIEWMODES = "viewmodes";
    private static final String MAXIMUM_DISPLAY_MODE = "maximum_display_mode";

    private static final String ACCESS = "access";
    private static final String NETWORK = "network";
    private static final String LOCALFS = "localfs";
    private static final String REMOTE_SCRIPTS = "remote_scripts";

    private static final String StrTRUE = "true";
    private static final String StrFALSE = "false";

    private static final char[] White_Space = {'\u0085', '\u00A0', '\u1680',
            '\u180E', '\u2028', '\u2029', '\u202F', '\u205F', '\u3000', ' ',
            '\t', '\n', '\u000B', '\f', '\r', '\u2000', '\u2001', '\u2002',
            '\u2003', '\u2004', '\u2005', '\u2006', '\u2007', '\u2008',
            '\u2009', '\u200A'};

    private static final String[] ICONFILE_EXT = new String[]{".png", ".svg",
            ".ico", ".gif", ".jpg"};
    private static final String[] FEATURENAMES10 = new String[]{
            "http://jil.org/jil/api/1.1/accountInfo",
            "http://jil.org/jil/api/1.1/addressbook",
            "http://jil.org/jil/api/1.1/application",
            "http://jil.org/jil/api/1.1/calendar",
            "http://jil.org/jil/api/1.1/camera",
            "http://jil.org/jil/api/1.1/clipboard",
            "http://jil.org/jil/api/1.1/config",
            "http://jil.org/jil/api/1.1/filesystem",
            "http://jil.org/jil/api/1.1/location",
            "http://jil.org/jil/api/1.1/messaging",
            "http://jil.org/jil/api/1.1/deviceInfo",
            "http://jil.org/jil/api/1.1/telephony",
            "http://jil.org/jil/api/1.1/url",
            "http://jil.org/jil/api/1.1/widgetManager",
            "http://jil.org/jil/api/1.1/xmlHttpRequest", "unrestricted"};

    private static final String[] NAMESPACE = new String[]{
            "http://www.w3.org/ns/widgets", "http://www.jil.org/ns/widgets",
            "http://www.jil.org/ns/widgets1.2"};

    private validWidgetEntity m_oValidWidget = null;
    private int m_iWidgetTagNum = 0;

    public static boolean isIconFile(String sFileName) {

        String sExtName = null;
        if (null != sFileName) {
            sFileName = sFileName.trim();
            int iDotPos = sFileName.lastIndexOf('.');
            if (-1 < iDotPos) {
                sExtName = sFileName.substring(iDotPos);
            }
        }
        boolean bRet = false;
        if ((null != sExtName) && (0 < sExtName.length())) {

            for (int i = 0; i < XmlPullAppWidgetParserImplforCheckJIL.ICONFILE_EXT.length; i++) {
                if (XmlPullAppWidgetParserImplforCheckJIL.ICONFILE_EXT[i]
                        .equalsIgnoreCase(sExtName)) {
                    bRet = true;
                    break;
                }
            }
        }

        return bRet;

    }

    private static String isValidFeatureName(String sFeatureName) {

        String sRet = null;

        for (int i = 0; i < XmlPullAppWidgetParserImplforCheckJIL.FEATURENAMES10.length; i++) {
            if (XmlPullAppWidgetParserImplforCheckJIL.FEATURENAMES10[i]
                    .equals(sFeatureName)) {
                sRet = "1.0";
                break;
            }
        }

        return sRet;
    }

    private static String isValidNAMESPACE(String sNamespace) {

        String sRet = null;

        for (int i = 0; i < XmlPullAppWidgetParserImplforCheckJIL.NAMESPACE.length; i++) {
            if (XmlPullAppWidgetParserImplforCheckJIL.NAMESPACE[i]
                    .equals(sNamespace)) {
                return sNamespace;
            }
        }

        return sRet;
    }

    private XmlPullParser m_oParser = Xml.newPullParser();

    @Override
    public validWidgetEntity parse() throws Exception {

        Log.d("XmlPullAppWidgetParserImpl.parse: ", "parse widget config xml file.");

        try {
            m_oParser.setInput(getInputStream(), null);
            int event_type = m_oParser.getEventType();
            boolean bEnd = false;

            while ((event_type != XmlPullParser.END_DOCUMENT) && (!bEnd)) {
                switch (event_type) {
                    case XmlPullParser.START_DOCUMENT:
                        if (null == m_oValidWidget) {
                            m_oValidWidget = new validWidgetEntity();
                        }
                        break;

                    case XmlPullParser.START_TAG:

                        String tagName = m_oParser.getName();

                        // tag_widget
                        if (tagName.equalsIgnoreCase("widget")) {
                            m_iWidgetTagNum = m_iWidgetTagNum + 1;
                            if ((1 < m_oParser.getDepth())
                                    || (1 < m_iWidgetTagNum)) {
                                sendErrorInfo("tag WIDGET error");
                                return null;
                            }

                            String sContent = null;

                            for (int ii = 0; ii < 10; ii++) {
                                String ns = null;
                                String nsPrefix = null;

                                try {
                                    ns = isValidNAMESPACE(m_oParser
                                            .getNamespaceUri(ii));
                                    nsPrefix = m_oParser.getNamespacePrefix(ii);
                                } catch (Exception e) {

                                }

                                try {
                                    if ("http://www.w3.org/ns/widgets"
                                            .equals(ns)) {
                                        if (null != nsPrefix) {
                                            Log.e("JIL10 W3CProfix", nsPrefix);
                                        } else {
                                            sendErrorInfo("NOT  JIL10 is w3c or JIL12");
                                            return null;
                                        }
                                    }

                                    if ("http://www.jil.org/ns/widgets1.2"
                                            .equals(ns)) {
                                        if (null != nsPrefix) {
                                            Log.e("JIL10 W3CProfix", nsPrefix);
                                        } else {
                                            sendErrorInfo("This is not valid widget");
                                            return null;
                                        }
                                    }

                                    if ("http://www.jil.org/ns/widgets"
                                            .equals(ns)) {
                                        if (null == nsPrefix) {
                                            sContent = ns;
                                            Log.e("JIL10Profix", "This is JIL 1.0");
                                        } else {
                                            sendErrorInfo("NOT  JIL 1.0");
                                            return null;
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }

                            if (null != sContent) {
                                m_oValidWidget.setWidget_xmlns(sContent);
                            }
                            // get the attribute of widget
                            sContent = m_oParser.getAttributeValue(null,
                                    "version");
                            if (null != sContent) {
                                if (null == m_oValidWidget.getWidget_version()) {
                                    m_oValidWidget
                                            .setWidget_version(sContent.trim());
                                } else {
                                    sendErrorInfo("There is too many versions ! ");
                                    return null;
                                }
                            }
                            Integer uiHeightInfo = null;
                            Integer uiWidthInfo = null;
                            if (null == m_oParser.getAttributeValue(null,
                                    "height")) {
                                uiHeightInfo = null;
                            } else {
                                uiHeightInfo = strToInt(m_oParser
                                        .getAttributeValue(null, "height"));
                            }

                            if (null == m_oParser.getAttributeValue(null,
                                    "width")) {
                                uiWidthInfo = null;
                            } else {
                                uiWidthInfo = strToInt(m_oParser
                                        .getAttributeValue(null, "width"));
                            }

                            if (null != uiHeightInfo) {
                                if ((0 == m_oValidWidget.getWidget_height())
                                        && (0 < uiHeightInfo.intValue())) {
                                    m_oValidWidget.setWidget_height(uiHeightInfo);
                                } else {
                                    m_oValidWidget.setWidget_height(0);
                                }
                            }

                            if (null != uiWidthInfo) {
                                if ((0 == m_oValidWidget.getWidget_width())
                                        && (0 < uiWidthInfo.intValue())) {
                                    m_oValidWidget.setWidget_width(uiWidthInfo);
                                } else {
                                    m_oValidWidget.setWidget_width(0);
                                }
                            }

                            if (null != m_oParser.getAttributeValue(null, "id")) {
                                if (null == m_oValidWidget.getWidget_id()) {
                                    sContent = m_oParser.getAttributeValue(
                                            null, "id");
                                    if (null != sContent) {
                                        sContent = transformString(sContent);
                                        if (null != sContent) {
                                            sContent = sContent.trim();
                                        }
                                    }
                                    m_oValidWidget.setWidget_id(sContent);
                                } else {
                                    m_oParser.next();
                                }

                            }
                        } // end tag_widget

                        else if (tagName.equalsIgnoreCase("name")) {
                            if (null == m_oValidWidget.getName()) {
                                if ((null != m_oParser.getAttributeValue(null,
                                        "short"))
                                        && (null != m_oParser
                                        .getAttributePrefix(0))) {
                                    m_oParser.next();
                                } else {

                                    String sTempContent = null;
                                    if (null != m_oParser.getAttributeValue(
                                            null, "short")) {
                                        sTempContent = transformString(m_oParser
                                                .getAttributeValue(null,
                                                        "short"));
                                        m_oValidWidget.setName_short(sTempContent);
                                    }
                                    sTempContent = readMultiTags(m_oParser);
                                    if (null != sTempContent) {
                                        sTempContent = transformString(sTempContent);
                                        m_oValidWidget.setName(sTempContent);
                                    }
                                }
                            } else {
                                m_oParser.next();
                            }

                        } // end tag_name
                        else if (tagName.equalsIgnoreCase("description")) {
                            if (null == m_oValidWidget.getDescription()) {
                                String sTempContent = null;
                                sTempContent = readMultiTags(m_oParser);
                                if (null != sTempContent) {
                                    sTempContent = transformString(sTempContent);
                                    m_oValidWidget.setDescription(sTempContent);
                                }
                            } else {
                                m_oParser.next();
                            }

                        } // end tag_description
                        else if (tagName.equalsIgnoreCase("author")) {
                            if (null != m_oParser
                                    .getAttributeValue(null, "href")) {
                                m_oValidWidget.setAuthor_href(m_oParser
                                        .getAttributeValue(null, "href"));
                            }

                            if (null != m_oParser.getAttributeValue(null,
                                    "email")) {
                                m_oValidWidget.setAuthor_email(m_oParser
                                        .getAttributeValue(null, "email"));
                            }

                            String sContent = null;
                            sContent = readMultiTags(m_oParser);

                            if ((null == m_oValidWidget.getAuthor())
                                    || (null == sContent)) {
                                if (null != sContent) {
                                    sContent = transformString(sContent);
                                }
                                m_oValidWidget.setAuthor(sContent);
                            } else {
                                m_oParser.next();
                            }
                        } // end author
                        else if (tagName.equalsIgnoreCase("license")) {
                            if ((m_oValidWidget.getLicense() == null)
                                    && (m_oValidWidget.getLicense_href() == null)) {
                                String sContent = null;
                                if (null != m_oParser.getAttributeValue(null,
                                        "href")) {
                                    sContent = m_oParser.getAttributeValue(
                                            null, "href");
                                    m_oValidWidget.setLicense_href(sContent);

                                    sContent = transformString(readMultiTags(m_oParser));
                                    m_oValidWidget.setLicense(sContent);
                                }
                            } else {

                                m_oParser.next();
                            }
                        } // end license
                        else if (tagName.equalsIgnoreCase("update")) {
                            if ((m_oValidWidget.getUpdate_href() != null)
                                    && (m_oValidWidget.getPeroid() >= 0)) {
                                break;
                            }

                            String sWidget_version = m_oValidWidget
                                    .getWidget_version();
                            String sHref = null;
                            int iDays = -1;

                            int iAttrCnt = m_oParser.getAttributeCount();
                            for (int i = 0; i < iAttrCnt; i++) {
                                String sAttrName = m_oParser
                                        .getAttributeName(i);
                                String sAttrValue = m_oParser
                                        .getAttributeValue(i);
                                if (null != sAttrValue) {
                                    sAttrValue = sAttrValue.trim();
                                    if (1 <= sAttrValue.length()) {
                                        if ((null == sHref)
                                                && "href".equals(sAttrName)) {
                                            sHref = sAttrValue;
                                        } else if ((iDays < 0)
                                                && "period".equals(sAttrName)
                                                && (1 == sAttrValue.length())) {
                                            char ch = sAttrValue.charAt(0);
                                            if (('0' <= ch) && ('3' >= ch)) {
                                                iDays = (int) (ch - '0');
                                            }
                                        }
                                    }
                                }
                            }

                            if ((null != sWidget_version)
                                    && (0 < sWidget_version.length())
                                    && (null != sHref) && (-1 < iDays)) {
                                m_oValidWidget.setUpdate_href(sHref);
                                m_oValidWidget.setPeroid(iDays);
                            } else {
                                sendErrorInfo("invalid peroid");
                                return null;
                            }

                        } // end update
                        else if (tagName.equalsIgnoreCase("icon")) {
                            if (null == m_oValidWidget.getIcon()) {
                                String sFileName = null;

                                boolean bF1 = false;
                                int iAttrCnt = m_oParser.getAttributeCount();
                                for (int i = 0; i < iAttrCnt; i++) {
                                    String sAttrName = m_oParser
                                            .getAttributeName(i);
                                    String sAttrValue = m_oParser
                                            .getAttributeValue(i);
                                    if (null != sAttrValue) {
                                        sAttrValue = sAttrValue.trim();
                                        if (1 <= sAttrValue.length()) {
                                            if (!bF1) {
                                                if ("src"
                                                        .equals(sAttrName)
                                                        && isIconFile(sAttrValue)) {
                                                    sFileName = sAttrValue;

                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                m_oValidWidget.setIcon(sFileName);
                            }
                        } // end icon
                        else if (tagName.equalsIgnoreCase("content")) {
                            if (null == m_oValidWidget.getContent()) {
                                m_oValidWidget.setContent("");
                                if (null != m_oParser.getAttributeValue(null,
                                        "src")) {
                                    m_oValidWidget.setContent(m_oParser
                                            .getAttributeValue(null, "src"));
                                }
                            } else {
                                m_oParser.next();
                            }
                        } // end content
                        else if (tagName.equalsIgnoreCase("feature")) {
                            if (null != m_oParser.getAttributeValue(null,
                                    "name")) {
                                if (StrTRUE.equals(m_oParser.getAttributeValue(
                                        null, "required"))
                                        && "1.0"
                                        .equalsIgnoreCase(isValidFeatureName(m_oParser
                                                .getAttributeValue(null, "name")))) {
                                    m_oParser.next();
                                } else if (StrFALSE.equals(m_oParser
                                        .getAttributeValue(null, "required"))) {

                                    m_oParser.next();
                                } else if (null == m_oParser.getAttributeValue(
                                        null, "required")) {

                                    m_oParser.next();
                                } else {

                                    sendErrorInfo("invalid requird");
                                    return null;
                                }
                            } else {

                                m_oParser.next();
                            }
                        } // end feature
                        else if (tagName.equalsIgnoreCase("decrypt")) {
                            String strRequired = m_oParser.getAttributeValue(
                                    null, "required");
                            String strAlgorithm = m_oParser.getAttributeValue(
                                    null, "algorithm");

                            if ((null == m_oParser.getAttributePrefix(0))
                                    && ((m_oParser.getAttributeCount() < 2)
                                    || (null == m_oParser.getAttributePrefix(1)))
                                    && (null == m_oValidWidget
                                    .getDecrypt_algorithm())
                                    && (null == m_oValidWidget
                                    .getDecrypt_required())) {

                                if ((null == strRequired)
                                        || "".equals(strRequired.trim())) {
                                    sendErrorInfo("invalid require");
                                    return null;
                                } else if ((!StrTRUE
                                        .equalsIgnoreCase(strRequired))
                                        && (!StrFALSE
                                        .equalsIgnoreCase(strRequired))) {

                                    sendErrorInfo("invalid require");
                                    return null;
                                } else if (StrTRUE.equalsIgnoreCase(strRequired)) {
                                    if (null != strAlgorithm) {
                                        m_oValidWidget
                                                .setDecrypt_algorithm(strAlgorithm);
                                        m_oValidWidget
                                                .setDecrypt_required(strRequired);
                                    } else {
                                        sendErrorInfo("invalid algorithm");
                                        return null;
                                    }

                                } else if (StrFALSE.equalsIgnoreCase(strRequired)) {

                                    m_oValidWidget
                                            .setDecrypt_algorithm(strAlgorithm);
                                    m_oValidWidget
                                            .setDecrypt_required(strRequired);
                                }
                            } else {
                                m_oParser.next();
                            }
                        }// end decrypt
                        else if (tagName.equals(ACCESS)) {
                            int acNetworkCount = 0;
                            int acLocalfsCount = 0;
                            int acRemoteScriptsCount = 0;
                            int acAttributeCount = m_oParser.getAttributeCount();
                            for (int i = 0; i < acAttributeCount; i++) {
                                String nameAttributeValue = m_oParser
                                        .getAttributeName(i);
                                if (nameAttributeValue.equals(NETWORK)) {
                                    acNetworkCount++;
                                    if (acNetworkCount > 1) {
                                        sendErrorInfo("access network has too many");
                                        return null;
                                    }
                                    String networkValue = m_oParser
                                            .getAttributeValue(i);
                                    if (!(networkValue.equals(StrTRUE)) &&
                                            !(networkValue.equals(StrFALSE))) {
                                        sendErrorInfo("access network has error");
                                        return null;
                                    }
                                } else if (nameAttributeValue.equals(LOCALFS)) {
                                    acLocalfsCount++;
                                    if (acLocalfsCount > 1) {
                                        sendErrorInfo("access localfs has too many");
                                        return null;
                                    }
                                    String localfsValue = m_oParser
                                            .getAttributeValue(i);
                                    if (!(localfsValue.equals(StrTRUE))
                                            && !(localfsValue.equals(StrFALSE))) {
                                        sendErrorInfo("access localfs has error");
                                        return null;
                                    }
                                } else if (nameAttributeValue
                                        .equals(REMOTE_SCRIPTS)) {
                                    acRemoteScriptsCount++;
                                    if (acRemoteScriptsCount > 1) {
                                        sendErrorInfo("access remote_scripts has too many");
                                        return null;
                                    }
                                    String remote_scriptsValue = m_oParser
                                            .getAttributeValue(i);
                                    if (!(remote_scriptsValue.equals(StrTRUE))
                                            && !(remote_scriptsValue
                                            .equals(StrFALSE))) {
                                        sendErrorInfo("access remote_scripts has error");
                                        return null;
                                    }
                                } else {
                                    // other attributes are ignored
                                }
                            }
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                event_type = m_oParser.next();
            }
        } catch (final Exception e) {
            Log.e(TAG, "got exception.", e);
            throw new BusinessException(106);
        }

        return m_oValidWidget;
    }

    private String readMultiTags(final XmlPullParser static_parser)
            throws BusinessException {
        String ret = "";

        try {
            ret = m_oParser.getText();
            if (null == ret) {
                ret = "";
            }

            int innerEventType = m_oParser.next();
            if (XmlPullParser.END_TAG != innerEventType) {
                int start_tag_count = 1;
                while (0 != start_tag_count) {
                    if (XmlPullParser.END_DOCUMENT == innerEventType) {
                        throw new BusinessException(106);
                    } else if (XmlPullParser.START_TAG == innerEventType) {
                        start_tag_count++;
                    } else if (XmlPullParser.END_TAG == innerEventType) {
                        start_tag_count--;
                    }

                    if (null != m_oParser.getText()) {
                        ret += m_oParser.getText();
                    }

                    if (0 != start_tag_count) {
                        innerEventType = m_oParser.next();
                    }

                }
            }
        } catch (Exception e) {
            throw new BusinessException(106);
        }

        return ret;
    }

    private int strToInt(String strNum) {
        int tmp = 0;
        try {
            tmp = Integer.valueOf(strNum.trim());

        } catch (Exception e) {

        }
        return tmp;
    }

    private void sendErrorInfo(String error) {
        m_oParser = null;
        m_oValidWidget = null;
        Log.e("config file error", error);
    }

    // Maps every whitespace variant to a plain space and collapses runs of spaces.
    private static String transformString(String theString) {
        char char_pre = '\0';
        char char_cur = '\0';

        char[] myBuffer = theString.toCharArray();
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < theString.length(); i++) {
            char_cur = myBuffer[i];

            for (int k = 0; k < White_Space.length; k++) {
                if (char_cur == White_Space[k]) {
                    char_cur = ' ';
                    break;
                }
            }
            if ((char_cur == ' ') && (char_pre == ' ')) {
                continue;
            }
            char_pre = char_cur;
            strBuffer.append(char_cur);
        }

        return strBuffer.toString().trim();
    }
}
