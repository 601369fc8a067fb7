package com.neusoft.nems.widgetmanager.common.xml;

import java.util.ArrayList;

/**
 * 
 * parse xml file
 * 
 */
public class WidgetConfig {
    private static final String TAG = "WidgetConfig";

    private static final boolean LOG = false;

    // 视为普通空格的空白字符
    private static final char WHITESPACE[] = { 133, 160, 5760, 6158, 8232, 8233, 8239, 8287,
            12288, ' ', '\t', '\n', '\u000B', '\f', '\r', '\u2000', '\u2001', '\u2002', '\u2003',
            '\u2004','\u2005', '\u2006', '\u2007', '\u2008','\u2009', '\u200A' };

    public static String transformString(String sStr) {
        String sRet = null;

        // 第一步,对于空即""返回原值
        if (null != sStr) {
            char char_pre = 0;
            char char_cur;
            char[] myBuffer = sStr.toCharArray();
            StringBuffer strBuffer = new StringBuffer();

            if (null != myBuffer && null != strBuffer) {
                for (int i = 0; i < sStr.length(); i++) {
                    // 将当前字符定义为char_cur
                    char_cur = myBuffer[i];

                    // 判断是否是空格,如果是空格部分,全部置换为普通的空格
                    for (int k = 0; k < WHITESPACE.length; k++) {
                        if (char_cur == WHITESPACE[k]) {
                            char_cur = ' ';
                            break;
                        }
                    }

                    if (char_cur == ' ' && char_pre == ' ') {
                        continue;
                    }

                    char_pre = char_cur;
                    strBuffer.append(char_cur);
                }

                // 字符串带有空格,先去空格..
                sRet = strBuffer.toString().trim();
            }
        }

        return sRet;
    }

    public static class Attribute {
        private static final String ITAG = "WidgetConfig.Attribute";

        private static final boolean ILOG = false;

        private String m_sName = null;
        private String m_sPrefix = null;
        private String m_sNamespace = null;
        private String m_sValue = null;
        private String m_sType = null;

        /**
         * 
         * Method Name:getName
         * <p>
         * 
         * @return String
         */
        public String getName() {
            return m_sName;
        }

        /**
         * 
         * Method Name:setName
         * <p>
         * 
         * @param sName String
         */
        public void setName(String sName) {
            m_sName = sName;
        }

        /**
         * 
         * Method Name:getPrefix
         * <p>
         * 
         * @return String
         */
        public String getPrefix() {
            return m_sPrefix;
        }

        /**
         * 
         * Method Name:setPrefix
         * <p>
         * 
         * @param sPrefix String
         */
        public void setPrefix(String sPrefix) {
            m_sPrefix = sPrefix;
        }

        /**
         * 
         * Method Name:getNamespace
         * <p>
         * 
         * @return String
         */
        public String getNamespace() {
            return m_sNamespace;
        }

        /**
         * 
         * Method Name:setNamespace
         * <p>
         * 
         * @param sNamespace String
         */
        public void setNamespace(String sNamespace) {
            m_sNamespace = sNamespace;
        }

        /**
         * 
         * Method Name:getValue
         * <p>
         * 
         * @return String
         */
        public String getValue() {
            return m_sValue;
        }

        /**
         * 
         * Method Name:setValue
         * <p>
         * 
         * @param sValue String
         */
        public void setValue(String sValue) {
            m_sValue = WidgetConfig.transformString(sValue);
        }

        /**
         * 
         * Method Name:getType
         * <p>
         * 
         * @return String
         */
        public String getType() {
            return m_sType;
        }

        /**
         * 
         * Method Name:setType
         * <p>
         * 
         * @param sType String
         */
        public void setType(String sType) {
            m_sType = sType;
        }

        /**
         * 
         * Method Name:clear
         * <p>
         * 
         * @param iDeep int
         * @param iIndex int
         */
        public void clear(int iDeep, int iIndex) {
            m_sName = null;
            m_sPrefix = null;
            m_sNamespace = null;
            m_sValue = null;
            m_sType = null;
        }

        /**
         * 
         * Method Name:dump
         * <p>
         * 
         * @param sHeader String
         */
        public void dump(String sHeader) {
        }
    }

    public static class Namespace {
        private static final String ITAG = "WidgetConfig.Namespace";

        private static final boolean ILOG = false;

        private String m_sPrefix = null;
        private String m_sUri = null;

        /**
         * 
         * Method Name:getPrefix
         * <p>
         * 
         * @return String
         */
        public String getPrefix() {
            return m_sPrefix;
        }

        /**
         * 
         * Method Name:setPrefix
         * <p>
         * 
         * @param sPrefix String
         */
        public void setPrefix(String sPrefix) {
            m_sPrefix = sPrefix;
        }

        /**
         * 
         * Method Name:getUri
         * <p>
         * 
         * @return String
         */
        public String getUri() {
            return m_sUri;
        }

        /**
         * 
         * Method Name:setUri
         * <p>
         * 
         * @param sUri String
         */
        public void setUri(String sUri) {
            m_sUri = sUri;
        }

        /**
         * 
         * Method Name:clear
         * <p>
         * 
         * @param iDeep int
         * @param iIndex int
         */
        public void clear(int iDeep, int iIndex) {
            m_sPrefix = null;
            m_sUri = null;
        }

        /**
         * 
         * Method Name:dump
         * <p>
         * 
         * @param sHeader String
         */
        public void dump(String sHeader) {
        }
    }

    public static class Node {
        private static final String ITAG = "WidgetConfig.Node";

        private static final boolean ILOG = false;

        private int m_iType = -1;
        private String m_sText = null;

        public Node(int iType) {
            m_iType = iType;
        }

        /**
         * 
         * Method Name:getNodeType
         * <p>
         * 
         * @return int
         */
        public final int getNodeType() {
            return m_iType;
        }

        /**
         * 
         * Method Name:getNodeText
         * <p>
         * 
         * @return String
         */
        public final String getNodeText() {
            return m_sText;
        }

        /**
         * 
         * Method Name:setNodeText
         * <p>
         * 
         * @param sText String
         */
        public final void setNodeText(String sText) {
            m_sText = WidgetConfig.transformString(sText);
        }

        /**
         * 
         * Method Name:clear
         * <p>
         * 
         * @param iDeep int
         * @param iIndex int
         */
        public void clear(int iDeep, int iIndex) {
            m_sText = null;
        }
    }

    public static class Tag extends Node {
        private static final String ITAG = "WidgetConfig.Tag";

        private static final boolean ILOG = false;

        private boolean m_bRoot = false;

        private String m_sName = null;
        private String m_sPrefix = null;
        private String m_sNamespace = null;

        private ArrayList<Namespace> m_oNamespaces = new ArrayList<Namespace>();

        private ArrayList<Attribute> m_oAttributes = new ArrayList<Attribute>();

        private ArrayList<Node> m_oTexts = new ArrayList<Node>();

        private ArrayList<Tag> m_oChilds = new ArrayList<Tag>();

        private ArrayList<Node> m_oNodes = new ArrayList<Node>();

        public Tag() {
            super(C_TYPE_TAG);
        }

        public Tag(boolean bRoot) {
            super(C_TYPE_TAG);

            m_bRoot = bRoot;
        }

        /**
         * 
         * Method Name:isRoot
         * <p>
         * 
         * @return boolean
         */
        public boolean isRoot() {
            return m_bRoot;
        }

        /**
         * 
         * Method Name:getName
         * <p>
         * 
         * @return String
         */
        public String getName() {
            return m_sName;
        }

        /**
         * 
         * Method Name:setName
         * <p>
         * 
         * @param sName String
         */
        public void setName(String sName) {
            m_sName = sName;
        }

        /**
         * 
         * Method Name:getPrefix
         * <p>
         * 
         * @return String
         */
        public String getPrefix() {
            return m_sPrefix;
        }

        /**
         * 
         * Method Name:setPrefix
         * <p>
         * 
         * @param sPrefix String
         */
        public void setPrefix(String sPrefix) {
            m_sPrefix = sPrefix;
        }

        /**
         * 
         * Method Name:getNamespace
         * <p>
         * 
         * @return String
         */
        public String getNamespace() {
            return m_sNamespace;
        }

        /**
         * 
         * Method Name:setNamespace
         * <p>
         * 
         * @param sNamespace String
         */
        public void setNamespace(String sNamespace) {
            m_sNamespace = sNamespace;
        }

        /**
         * 
         * Method Name:getText
         * <p>
         * 
         * @return String
         */
        public String getText() {
            String sRet = null;

            for (int i = 0; i < m_oTexts.size(); i++) {
                Node oNode = m_oTexts.get(i);
                if (null == oNode) {
                    continue;
                }

                String sText = oNode.getNodeText();
                if (null == sText) {
                    continue;
                }

                if (null == sRet) {
                    sRet = sText;
                } else {
                    sRet = sRet + sText;
                }
            }

            if (null != sRet) {
                sRet = WidgetConfig.transformString(sRet);
            }

            return sRet;
        }

        /**
         * 
         * Method Name:getTextNesting
         * <p>
         * 
         * @return String
         */
        public String getTextNesting() {
            String sRet = getTextNesting(0);
            if (null != sRet) {
                sRet = WidgetConfig.transformString(sRet);
            }
            if (null == sRet) {
                sRet = "";
            }

            return sRet;
        }

        /**
         * 
         * Method Name:getTextNesting
         * <p>
         * 
         * @param iDeep int
         * @return String
         */
        private String getTextNesting(int iDeep) {
            String sRet = null;

            if (C_NESTING_MAX <= iDeep) {
                return sRet;
            }

            if (null == m_oNodes) {
                return sRet;
            }

            for (int i = 0; i < m_oNodes.size(); i++) {
                Node oNode = m_oNodes.get(i);
                if (null == oNode) {
                    continue;
                }

                String sTagText = null;
                switch (oNode.getNodeType()) {
                case C_TYPE_NODE:
                    sTagText = oNode.getNodeText();
                    break;

                case C_TYPE_TAG:
                    sTagText = ((Tag) oNode).getTextNesting(iDeep + 1);
                    break;

                default:
                    break;
                }

                if (null == sTagText) {
                    continue;
                }

                if (null == sRet) {
                    sRet = sTagText;
                } else {
                    sRet = sRet + sTagText;
                }
            }

            return sRet;
        }

        /**
         * 
         * Method Name:appendText
         * <p>
         * 
         * @param sText String
         */
        public void appendText(String sText) {
            if (null == sText) {
                return;
            }

            sText = WidgetConfig.transformString(sText);
            if (null == sText) {
                return;
            }

            Node oNode = new Node(C_TYPE_NODE);
            oNode.setNodeText(sText);

            m_oNodes.add(oNode);
            m_oTexts.add(oNode);
        }

        /**
         * 
         * Method Name:getNodes
         * <p>
         * 
         * @return ArrayList<Node>
         */
        public ArrayList<Node> getNodes() {
            return m_oNodes;
        }

        /**
         * 
         * Method Name:getNamespaces
         * <p>
         * 
         * @return ArrayList<Namespace>
         */
        public ArrayList<Namespace> getNamespaces() {
            return m_oNamespaces;
        }

        /**
         * 
         * Method Name:appendNamespaces
         * <p>
         * 
         * @param oNamespace Namespace
         */
        public void appendNamespaces(Namespace oNamespace) {
            m_oNamespaces.add(oNamespace);
        }

        /**
         * 
         * Method Name:getAttributes
         * <p>
         * 
         * @return ArrayList<Attribute>
         */
        public ArrayList<Attribute> getAttributes() {
            return m_oAttributes;
        }

        /**
         * 
         * Method Name:setAttributes
         * <p>
         * 
         * @param oAttributes ArrayList<Attribute>
         */
        public void setAttributes(ArrayList<Attribute> oAttributes) {
            m_oAttributes = oAttributes;
        }

        /**
         * 
         * Method Name:appendAttribute
         * <p>
         * 
         * @param oAttribute Attribute
         */
        public void appendAttribute(Attribute oAttribute) {
            m_oAttributes.add(oAttribute);
        }

        /**
         * 
         * Method Name:getChilds
         * <p>
         * 
         * @return ArrayList<Tag>
         */
        public ArrayList<Tag> getChilds() {
            return m_oChilds;
        }

        /**
         * 
         * Method Name:appendChilds
         * <p>
         * 
         * @param oChild Tag
         */
        public void appendChilds(Tag oChild) {
            m_oNodes.add(oChild);

            m_oChilds.add(oChild);
        }

        /**
         * 
         * Method Name:clear
         * <p>
         * 
         * @param iDeep int
         * @param iIndex int
         */
        @Override
        public void clear(int iDeep, int iIndex) {
            super.clear(iDeep, iIndex);

            int i = iDeep + 1;

            for (int j = 0; j < m_oNamespaces.size(); j++) {
                Namespace oNamespace = m_oNamespaces.get(j);
                if (null == oNamespace) {
                    continue;
                }

                oNamespace.clear(i, j);
            }

            for (int j = 0; j < m_oAttributes.size(); j++) {
                Attribute oAttribute = m_oAttributes.get(j);
                if (null == oAttribute) {
                    continue;
                }

                oAttribute.clear(i, j);
            }

            for (int j = 0; j < m_oChilds.size(); j++) {
                Tag oTag = m_oChilds.get(j);
                if (null == oTag) {
                    continue;
                }

                oTag.clear(i, j);
            }

            for (int j = 0; j < m_oNodes.size(); j++) {
                Node oNode = m_oNodes.get(j);
                if (null == oNode) {
                    continue;
                }

                oNode.clear(i, j);
            }

            m_sName = null;
            m_sPrefix = null;
            m_sNamespace = null;

            m_oNamespaces.clear();

            m_oAttributes.clear();

            m_oTexts.clear();

            m_oChilds.clear();

            m_oNodes.clear();
        }

        /**
         * 
         * Method Name:dump
         * <p>
         * 
         * @param sHeader String
         */
        public void dump(String sHeader) {
            if (null == sHeader) {
                sHeader = "";
            }

            for (int i = 0; i < m_oNamespaces.size(); i++) {
                m_oNamespaces.get(i).dump(sHeader);
            }

            for (int i = 0; i < m_oAttributes.size(); i++) {
                m_oAttributes.get(i).dump(sHeader);
            }

            sHeader = sHeader + " ";
            for (int i = 0; i < m_oChilds.size(); i++) {
                m_oChilds.get(i).dump(sHeader);
            }
        }
    }

    private static final int C_NESTING_MAX = 16;

    private static final int C_TYPE_NODE = 0;

    private static final int C_TYPE_TAG = 1;

}
