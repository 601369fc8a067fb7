/*
 * Reads a widget configuration file into a validWidgetEntity and returns it, or returns null when
 * the file cannot be turned into a tag tree or breaks one of the checks below. parse() builds the
 * tree through WidgetConfigTree from the path of getFileUrl(), then parseWidget checks the root
 * widget element, records which widget namespaces it declares, copies its attributes, and hands
 * each child element in document order to parseWidgetChildLevel, stopping on the first child that
 * returns false. The entity, the namespace flags, the JIL 1.2 prefix and the per-element counters
 * are instance fields shared by these methods. Root attributes are always read before any child,
 * which matters because the update element needs the version taken from the root. parse() clears
 * only the entity, so the flags, prefix and counters keep their values for the life of the parser
 * instance.
 */
package com.neusoft.nems.widgetmanager.common.xml;

import android.util.Log;

import com.neusoft.nems.widgetmanager.entity.validWidgetEntity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Validating parser for a widget config tree; parse() overrides the BaseParser entry point and
 * relies on its getFileUrl() for the file location, while everything else is private helpers
 * driven from parse().
 */
public class WidgetConfigTreeParser extends BaseParser
{
    /**
     * Tag used for the Log.e messages written when building the tree or walking it throws.
     */
    private static final String TAG = "WidgetConfigTreeParser";
    private static final boolean LOG = false;
    /**
     * Element and attribute names matched against the tag tree; nearly every comparison uses
     * equalsIgnoreCase, except href and period inside update, which must match exactly in lower
     * case.
     */
    private static final String WIDGET = "widget";
    private static final String UUID = "id";
    private static final String VERSION = "version";
    private static final String HEIGHT = "height";
    private static final String WIDTH = "width";
    private static final String VIEWMODES = "viewmodes";
    private static final String NAME = "name";
    private static final String SHORT = "short";
    private static final String AUTHOR = "author";
    private static final String EMAIL = "email";
    private static final String HREF = "href";
    private static final String DESCRIPTION = "description";
    private static final String LICENSE = "license";
    private static final String ICON = "icon";
    private static final String SRC = "src";
    private static final String PERIOD = "period";
    private static final String REQUIRED = "required";
    private static final String DECRYPT = "decrypt";
    private static final String ALGORITHM = "algorithm";
    private static final String FEATURE = "feature";
    private static final String CONTENT = "content";
    private static final String ACCESS = "access";
    private static final String NETWORK = "network";
    private static final String LOCALFS = "localfs";
    private static final String REMOTE_SCRIPTS = "remote_scripts";
    private static final String READONLY = "readonly";
    private static final String PREFERENCE = "preference";
    private static final String LOADING_AUDIO = "loading_audio";
    private static final String PATH = "path";
    private static final String UPDATE = "update";

    // the file extension of widget icon
    private static final String[] ICONFILE_EXT =
    {
        ".png", ".svg", ".ico", ".gif", ".jpg"
    };

    // Feature names for JIL 1.2
    private static final String[] FEATURENAMES12 =
    {
        "http://jil.org/jil/api/1.1/config",
        "http://jil.org/jil/api/1.1/account",
        "http://jil.org/jil/api/1.1/accountinfo",
        "http://jil.org/jil/api/1.1.1/callrecordtypes",
        "http://jil.org/jil/api/1.1.1/datanetworkinfo",
        "http://jil.org/jil/api/1.1.1/file",
        "http://jil.org/jil/api/1.1.1/pim",
        "http://jil.org/jil/api/1.1.1/radioinfo",
        "http://jil.org/jil/api/1.1.1/telephony",
        "http://jil.org/jil/api/1.1.1/widgetmanager",
        "http://jil.org/jil/api/1.1.2/camera",
        "http://jil.org/jil/api/1.1.2/videoplayer",
        "http://jil.org/jil/api/1.1.4/messagefoldertypes",
        "http://jil.org/jil/api/1.1.5/applicationtypes",
        "http://jil.org/jil/api/1.1.5/datanetworkconnectiontypes",
        "http://jil.org/jil/api/1.1.5/exception",
        "http://jil.org/jil/api/1.1.5/exceptiontypes",
        "http://jil.org/jil/api/1.1.5/radiosignalsourcetypes",
        "http://jil.org/jil/api/1.1/accelerometerinfo",
        "http://jil.org/jil/api/1.1/addressbookitem",
        "http://jil.org/jil/api/1.1/attachment",
        "http://jil.org/jil/api/1.1/audioplayer",
        "http://jil.org/jil/api/1.1/calendaritem",
        "http://jil.org/jil/api/1.1/callrecord",
        "http://jil.org/jil/api/1.1/device",
        "http://jil.org/jil/api/1.1/deviceInfo",
        "http://jil.org/jil/api/1.1/devicestateinfo",
        "http://jil.org/jil/api/1.1/eventrecurrencetypes",
        "http://jil.org/jil/api/1.1/message",
        "http://jil.org/jil/api/1.1/messagequantities",
        "http://jil.org/jil/api/1.1/messagetypes",
        "http://jil.org/jil/api/1.1/positioninfo",
        "http://jil.org/jil/api/1.1/powerinfo",
        "http://jil.org/jil/api/1.1/messaging",
        "http://jil.org/jil/api/1.1/multimedia",
        "http://jil.org/jil/api/1.1/widget"
    };

    // Feature names for JIL 1.0
    private static final String[] FEATURENAMES10 =
    {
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
        "http://jil.org/jil/api/1.1/xmlHttpRequest",
        "unrestricted"
    };

    /**
     * Entity being filled during one parse() call; it is created only after the tree parses, set
     * back to null when parse() finishes, and also set to null by parseWidget when the namespaces
     * are rejected.
     */
    private validWidgetEntity m_oWidgetEntity = null;

    /**
     * Prefix bound to the JIL 1.2 namespace URI on the root element; access and update children
     * are only accepted when their own prefix equals it, and while it is null no prefixed access
     * tag can match.
     */
    private String m_sJil12NamespaceProfix = null;

    /**
     * Namespace flags set from the root element's declarations; they pick the xmlns stored on the
     * entity, decide whether a required feature is checked against the JIL name lists, and decide
     * whether an update element is examined at all.
     */
    private boolean m_bWidgetW3C = false;
    private boolean m_bWidgetJIL10 = false;
    private boolean m_bWidgetJIL12 = false;

    /**
     * Counters that make only the first qualifying element of each kind count; a later element of
     * the same kind is skipped but still returns true. Icon and loading_audio count only an
     * accepted value, so a rejected element does not block a later one, while the others count as
     * soon as the element is entered.
     */
    private int m_iCountAccess = 0;
    private int m_iCountFeature = 0;
    private int m_iCountIcon = 0;
    private int m_iCountLicense = 0;
    private int m_iCountAuthor = 0;
    private int m_iCountDescription = 0;
    private int m_iCountName = 0;
    private int m_iCountPreference = 0;
    private int m_iCountCentent = 0;
    private int m_iCountLoading_audio = 0;

    /**
     * Looks a feature name up in the JIL 1.0 list first and the JIL 1.2 list second, returning 10,
     * 12 or -1 when it is in neither; a null name matches nothing and gives -1.
     */
    private static int isValidJILFeatureName(String sName)
    {
        int iRet = -1;

        int i = 0;
        for (i = 0; i < FEATURENAMES10.length; i++)
        {
            if (FEATURENAMES10[i].equals(sName))
            {
                iRet = 10;
                break;
            }
        }

        // The 1.2 list is only searched after a miss in the 1.0 list, so a name present in both,
        // such as the 1.1/config entry, reports 10 and never 12.
        if (0 > iRet)
        {
            for (i = 0; i < FEATURENAMES12.length; i++)
            {
                if (FEATURENAMES12[i].equals(sName))
                {
                    iRet = 12;
                    break;
                }
            }
        }

        return iRet;
    }

    /**
     * Decides whether a file name ends in one of the extensions of ICONFILE_EXT, comparing without
     * regard to case; null, a name without a dot, or a name with any other extension gives false.
     */
    private static boolean isIconFile(String sName)
    {
        boolean bRet = false;
        String sExtName = null;
        int i = -1;

        if (sName != null)
        {
            sName = sName.trim();
            // The extension is taken from the last dot, so for "img/logo.tar.GIF" sExtName becomes
            // ".GIF", which matches ".gif" ignoring case and gives true.
            i = sName.lastIndexOf('.');
            if (-1 < i)
            {
                sExtName = sName.substring(i);
            }
        }

        // A name ending in a bare dot yields ".", which is non-empty but matches no extension, so
        // the result stays false.
        if (null != sExtName && sExtName.length() > 0)
        {
            for (i = 0; i < ICONFILE_EXT.length; i++)
            {
                if (ICONFILE_EXT[i].equalsIgnoreCase(sExtName))
                {
                    bRet = true;
                    break;
                }
            }
        }

        return bRet;
    }

    /**
     * Converts a trimmed decimal string to int, returning 0 for anything that cannot be converted
     * instead of throwing.
     */
    private static int strToInt(String strNum)
    {
        int tmp = 0;
        try
        {
            // For " 240 " this gives 240; "240px", an empty string, a value beyond the int range
            // such as "99999999999", or a null argument all throw and land in the catch.
            tmp = Integer.valueOf(strNum.trim());
        } catch (Exception e)
        {
            // Because failures map to 0, a stored height or width of 0 cannot be told apart from
            // an explicit "0" in the file.
            tmp = 0;
        }
        return tmp;
    }

    /**
     * Returns the filled entity only when both the tree parse and parseWidget succeed; every other
     * outcome, including exceptions, ends in null after being logged.
     */
    @Override
    public validWidgetEntity parse() throws Exception
    {
        validWidgetEntity oRet = null;

        // Clearing first lets the second try block tell whether the tree step produced a root tag.
        m_oWidgetEntity = null;

        WidgetConfig.Tag oTag = null;

        try
        {
            WidgetConfigTree oWidgetConfigTree = new WidgetConfigTree();

            // Any exception while building the tree is logged and swallowed; the entity then stays
            // null and parseWidget is never called.
            oTag = oWidgetConfigTree.parse(getFileUrl().getPath());

            // A null root tag without an exception is handled the same way as a failure: no entity
            // is created and null is returned.
            if (null != oTag)
            {
                m_oWidgetEntity = new validWidgetEntity();
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "parse Debug|WidgetConfigTree ex=" + ex);
        }

        try
        {
            // The null check comes first because parseWidget and parseWidgetChildLevel dereference
            // m_oWidgetEntity without checking it; an exception thrown inside them is logged and
            // also gives null.
            if ((null != m_oWidgetEntity) && parseWidget(oTag))
            {
                oRet = m_oWidgetEntity;
            }
        }
        catch (Exception ex)
        {
            Log.e(TAG, "parse Debug|handleWidget ex=" + ex);
        }

        // The field is cleared so the parser does not keep the entity after returning; oRet still
        // refers to the same filled object.
        m_oWidgetEntity = null;

        return oRet;
    }

    /**
     * Validates the root element and fills the entity from it, then walks its children; returns
     * true only when the root is an unprefixed widget element with an acceptable namespace set and
     * every child returned true.
     */
    private boolean parseWidget(WidgetConfig.Tag oTag)
    {
        boolean bRet = false;
        int i = 0;

        if (oTag != null)
        {
            String sTagName = oTag.getName();

            if (null != sTagName)
            {
                // The root name is compared ignoring case, so <Widget> is accepted; any other root
                // name returns false and parse() yields null.
                if (WIDGET.equalsIgnoreCase(sTagName))
                {
                    String sTagPrefix = oTag.getPrefix();
                    // A prefixed root such as <w:widget> leaves bTagOK false, so bRet stays false
                    // and the children are never read.
                    boolean bTagOK = (null == sTagPrefix);

                    // The getWidget_id() check gates the whole root block; if an id is already
                    // present, bRet stays false and no child is processed.
                    if (bTagOK && (null == m_oWidgetEntity.getWidget_id()))
                    {
                        ArrayList<WidgetConfig.Namespace> oNamespaces = oTag.getNamespaces();

                        if (oNamespaces != null)
                        {
                            // Each declaration is checked separately, so a root can set more than
                            // one flag; a repeated JIL 1.2 declaration with another prefix
                            // overwrites the stored prefix with the later one.
                            for (i = 0; i < oNamespaces.size(); i++)
                            {
                                WidgetConfig.Namespace oNamespace = oNamespaces.get(i);
                                if (oNamespace != null)
                                {
                                    String sPrefix = oNamespace.getPrefix();
                                    String sUri = oNamespace.getUri();
                                    // URIs are compared exactly; the W3C and JIL 1.0 namespaces
                                    // count only as default declarations without a prefix, while
                                    // JIL 1.2 counts only when declared with a prefix.
                                    if ((sPrefix == null) && "http://www.w3.org/ns/widgets".equals(sUri))
                                    {
                                        m_bWidgetW3C = true;
                                    }
                                    else if ((sPrefix != null) && "http://www.jil.org/ns/widgets1.2".equals(sUri))
                                    {
                                        m_bWidgetJIL12 = true;
                                        m_sJil12NamespaceProfix = sPrefix;
                                    }
                                    else if ((sPrefix == null) && "http://www.jil.org/ns/widgets".equals(sUri))
                                    {
                                        m_bWidgetJIL10 = true;
                                    }
                                }
                            }
                        }

                        // Outcomes of this block: JIL 1.0 alone or with W3C stores the JIL 1.0
                        // URI; W3C with JIL 1.2, or W3C alone, stores the W3C URI; JIL 1.2 alone
                        // or no known namespace rejects the widget. When all three flags are set
                        // the block is skipped, no xmlns is stored and parsing continues.
                        if (!(m_bWidgetW3C && m_bWidgetJIL12 && m_bWidgetJIL10))
                        {
                            if (m_bWidgetJIL10)
                            {
                                m_oWidgetEntity.setWidget_xmlns("http://www.jil.org/ns/widgets");
                            }
                            else if (m_bWidgetW3C && m_bWidgetJIL12)
                            {
                                m_oWidgetEntity.setWidget_xmlns("http://www.w3.org/ns/widgets");
                            }
                            else if (m_bWidgetW3C)
                            {
                                m_oWidgetEntity.setWidget_xmlns("http://www.w3.org/ns/widgets");
                            }
                            else
                            {
                                // Rejection nulls the entity and returns false before any
                                // attribute or child is read, so parse() returns null.
                                m_oWidgetEntity = null;
                                return false;
                            }
                        }

                        /* /////////////////////////////////////////////////////////// */
                        /* ////////////////  widget attributes  //////////////////// */
                        /* /////////////////////////////////////////////////////////// */

                        ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();

                        // A root without an attribute list is still accepted; only the version,
                        // id, size and view mode setters are skipped.
                        if (oAttributes != null)
                        {
                            for (i = 0; i < oAttributes.size(); i++)
                            {
                                WidgetConfig.Attribute oAttribute = oAttributes.get(i);

                                if (oAttribute != null)
                                {
                                    String sAttrPrefix = oAttribute.getPrefix();
                                    String sAttrName = oAttribute.getName();
                                    String sAttrValue = oAttribute.getValue();

                                    // counters start over for every attribute
                                    int iCountVersion = 0;
                                    int iCountUuid = 0;
                                    int iCountHeight = 0;
                                    int iCountwidth = 0;
                                    int iCountViewmodes = 0;

                                    // Attributes carrying a prefix, or missing a name or value,
                                    // are ignored without failing the parse.
                                    if ((sAttrPrefix == null) && (sAttrName != null) && (sAttrValue != null))
                                    {
                                        // Since the counters below are reset for each attribute, a
                                        // repeated attribute name is handled again and, for every
                                        // one of these five names, a later occurrence overwrites
                                        // the value stored from an earlier one.
                                        if (VERSION.equalsIgnoreCase(sAttrName))
                                        {
                                            if (0 == iCountVersion)
                                            {
                                                // A whitespace-only version is not stored; the
                                                // version then stays unset, and any update element
                                                // that is processed later fails because it needs a
                                                // non-empty version.
                                                sAttrValue = sAttrValue.trim();
                                                iCountVersion++;
                                                if (null != sAttrValue && 0 < sAttrValue.length())
                                                {
                                                    m_oWidgetEntity.setWidget_version(sAttrValue);
                                                }
                                            }
                                        }
                                        else if (UUID.equalsIgnoreCase(sAttrName))
                                        {
                                            if (0 == iCountUuid)
                                            {
                                                // Unlike the version, the trimmed id is stored even
                                                // when it is empty.
                                                sAttrValue = sAttrValue.trim();
                                                iCountUuid++;

                                                if (null != sAttrValue)
                                                {
                                                    m_oWidgetEntity.setWidget_id(sAttrValue);
                                                }
                                            }
                                        }
                                        else if (HEIGHT.equalsIgnoreCase(sAttrName))
                                        {
                                            // The height is boxed before storing; with a non-null
                                            // value, which the filter above guarantees, it is
                                            // never null here, and a value like "auto" is stored
                                            // as 0.
                                            Integer iHeight = null;

                                            if (null != sAttrValue)
                                            {
                                                iHeight = Integer.valueOf(strToInt(sAttrValue));
                                            }

                                            if (0 == iCountHeight)
                                            {
                                                iCountHeight++;
                                                m_oWidgetEntity.setWidget_height(iHeight);
                                            }

                                        }
                                        else if (WIDTH.equalsIgnoreCase(sAttrName))
                                        {
                                            Integer iWidth = null;
                                            if (null != sAttrValue)
                                            {
                                                iWidth = Integer.valueOf(strToInt(sAttrValue));
                                            }

                                            if (0 == iCountwidth)
                                            {
                                                iCountwidth++;
                                                m_oWidgetEntity.setWidget_width(iWidth);
                                            }
                                        }
                                        else if (VIEWMODES.equalsIgnoreCase(sAttrName) && 0 == iCountViewmodes)
                                        {
                                            // View modes are stored exactly as written, without
                                            // trimming or checking their content.
                                            iCountViewmodes++;
                                            m_oWidgetEntity.setWidget_viewmodes(sAttrValue);
                                        }
                                    }
                                }
                            }
                        }
                        /* /////////////////////////////////////////////////////////// */
                        /* //////////////  end widget attributes  ////////////////// */
                        /* /////////////////////////////////////////////////////////// */
                        bRet = true;
                    }

                    /* /////////////////////////////////////////////////////////// */
                    /* ///////////////////  widget childs  /////////////////////// */
                    /* /////////////////////////////////////////////////////////// */
                    ArrayList<WidgetConfig.Tag> oChildTags = oTag.getChilds();
                    // Children are examined only when the root was accepted; a root with no child
                    // list succeeds on its own.
                    if (bRet && (null != oChildTags))
                    {
                        for (i = 0; i < oChildTags.size(); i++)
                        {
                            WidgetConfig.Tag oChildTag = oChildTags.get(i);

                            // Children are handled in document order and the first false ends the
                            // loop, so bRet carries that false back to parse(), which then returns
                            // null; earlier children may already have written to the entity.
                            bRet = parseWidgetChildLevel(oChildTag);
                            if (!bRet)
                            {
                                break;
                            }
                        }
                    }

                    /* /////////////////////////////////////////////////////////// */
                    /* /////////////////  end widget childs  ///////////////////// */
                    /* /////////////////////////////////////////////////////////// */

                }
            }
        }

        return bRet;
    }

    /**
     * Handles one child of the widget root, choosing a branch by the case-insensitive tag name;
     * returns false only for a null child or for the specific violations in the content, feature,
     * decrypt, access and update branches, and true for everything else, including unknown or
     * repeated tags.
     */
    private boolean parseWidgetChildLevel(WidgetConfig.Tag oTag)
    {
        boolean bRet = false;
        int i = 0;

        // A null entry in the child list gives false, which stops parseWidget and fails the whole
        // parse.
        if (oTag != null)
        {
            String sTagName = oTag.getName();

            // equalsIgnoreCase with a null tag name is simply false, so a nameless tag falls
            // through every named branch below.
            if (NAME.equalsIgnoreCase(sTagName))
            {
                String sTagPrefix = oTag.getPrefix();
                String sTagText = oTag.getTextNesting();
                boolean bTagOK = (null == sTagPrefix);
                int iCountShort = 0;
                String sName;

                // Only the first unprefixed name element is used; later ones, and prefixed ones,
                // are skipped but still return true.
                if (bTagOK && (0 == m_iCountName))
                {
                    m_iCountName++;

                    sName = sTagText.trim();
                    if (null != sName)
                    {
                        // The stored name is the untrimmed text; the trimmed copy in sName only
                        // feeds the null check.
                        m_oWidgetEntity.setName(sTagText);
                    }

                    ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();

                    if (null != oAttributes)
                    {
                        for (i = 0; i < oAttributes.size(); i++)
                        {
                            WidgetConfig.Attribute oAttribute = oAttributes.get(i);

                            if (null != oAttribute)
                            {
                                String sAttrPrefix = oAttribute.getPrefix();
                                String sAttrName = oAttribute.getName();
                                String sAttrValue = oAttribute.getValue();
                                String sShrotName = "";

                                if ((sAttrPrefix == null) && (sAttrName != null) && (sAttrValue != null))
                                {
                                    // Only the first short attribute is honoured, and its trimmed
                                    // value replaces the name taken from the text, so <name
                                    // short="Clock">World Clock</name> leaves the entity name as
                                    // "Clock".
                                    if (SHORT.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue && 0 == iCountShort)
                                        {
                                            sShrotName = sAttrValue.trim();
                                            if (null != sShrotName)
                                            {
                                                m_oWidgetEntity.setName(sShrotName);
                                            }
                                            iCountShort++;
                                        }
                                    }

                                }

                            }
                        }
                    }
                }

                bRet = true;

            }
            else if (PREFERENCE.equalsIgnoreCase(sTagName))
            {
                String sTagPrefix = oTag.getPrefix();
                boolean bTagOK = (null == sTagPrefix);

                // Only the first unprefixed preference element has its attributes read, and no
                // preference data is written to the entity.
                if (bTagOK && (0 == this.m_iCountPreference))
                {
                    this.m_iCountPreference++;

                    ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();

                    if (null != oAttributes)
                    {
                        for (i = 0; i < oAttributes.size(); i++)
                        {
                            WidgetConfig.Attribute oAttribute = oAttributes.get(i);

                            if (null != oAttribute)
                            {
                                String sAttrPrefix = oAttribute.getPrefix();
                                String sAttrName = oAttribute.getName();
                                String sAttrValue = oAttribute.getValue();
                                if ((sAttrPrefix == null) && (sAttrName != null) && (sAttrValue != null))
                                {
                                    // A readonly attribute ends the scan with true whatever its
                                    // value; without one the branch also returns true below, so a
                                    // preference element never makes the parse fail.
                                    if (READONLY.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue)
                                        {
                                            // any readonly value is accepted
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                bRet = true;

            }
            else if (DESCRIPTION.equalsIgnoreCase(sTagName))
            {
                String sTagPrefix = oTag.getPrefix();
                String sTagText = oTag.getTextNesting();
                boolean bTagOK = (null == sTagPrefix);

                // Only the first unprefixed description element is stored, as raw text including
                // surrounding whitespace.
                if (bTagOK && (0 == m_iCountDescription))
                {
                    m_iCountDescription++;
                    String sDescription = sTagText;

                    if (null != sDescription)
                    {
                        m_oWidgetEntity.setDescription(sTagText);
                    }
                }

                bRet = true;

            }
            else if (AUTHOR.equalsIgnoreCase(sTagName))
            {
                String sTagPrefix = oTag.getPrefix();
                String sTagText = oTag.getTextNesting();
                boolean bTagOK = (null == sTagPrefix);

                // The first unprefixed author element supplies the author text, stored untrimmed,
                // plus optional href and email attributes.
                if (bTagOK && (0 == m_iCountAuthor))
                {
                    m_iCountAuthor++;

                    String sAuthor = sTagText;
                    if (null != sAuthor)
                    {
                        m_oWidgetEntity.setAuthor(sAuthor);
                    }

                    ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();

                    // These counters live per author element, so within it only the first href and
                    // the first email are kept, each trimmed before storing.
                    int iCountHerf = 0;
                    int iCountEmail = 0;

                    if (null != oAttributes)
                    {
                        for (i = 0; i < oAttributes.size(); i++)
                        {
                            WidgetConfig.Attribute oAttribute = oAttributes.get(i);

                            if (null != oAttribute)
                            {
                                String sAttrPrefix = oAttribute.getPrefix();
                                String sAttrName = oAttribute.getName();
                                String sAttrValue = oAttribute.getValue();

                                if ((sAttrPrefix == null) && (sAttrName != null) && (sAttrValue != null))
                                {

                                    String sEmail = "";
                                    if (HREF.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue && 0 == iCountHerf)
                                        {
                                            String sHerf = sAttrValue.trim();
                                            if (null != sHerf)
                                            {
                                                m_oWidgetEntity.setAuthor_href(sHerf);
                                                iCountHerf++;
                                            }
                                        }

                                    }
                                    else if (EMAIL.equalsIgnoreCase(sAttrName))
                                    {

                                        if (null != sAttrValue && 0 == iCountEmail)
                                        {
                                            sEmail = sAttrValue.trim();
                                            if (null != sEmail)
                                            {
                                                m_oWidgetEntity.setAuthor_email(sEmail);
                                                iCountEmail++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                bRet = true;

            }
            else if (LICENSE.equalsIgnoreCase(sTagName))
            {

                String sTagPrefix = oTag.getPrefix();
                String sTagText = oTag.getTextNesting();
                boolean bTagOK = (null == sTagPrefix);

                // Only the first unprefixed license element is stored; its text is kept untrimmed.
                if (bTagOK && (0 == m_iCountLicense))
                {
                    m_iCountLicense++;

                    String sLincense = sTagText;
                    if (null != sLincense)
                    {
                        m_oWidgetEntity.setLicense(sLincense);
                    }

                    ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();

                    int iCountLicJIL12 = 0;

                    if (null != oAttributes)
                    {
                        for (i = 0; i < oAttributes.size(); i++)
                        {
                            WidgetConfig.Attribute oAttribute = oAttributes.get(i);

                            if (null != oAttribute)
                            {
                                String sAttrPrefix = oAttribute.getPrefix();
                                String sAttrName = oAttribute.getName();
                                String sAttrValue = oAttribute.getValue();

                                if ((sAttrPrefix == null) && (sAttrName != null) && (sAttrValue != null))
                                {
                                    // Each href attribute overwrites the license href with its raw
                                    // value, so when several are present the last one in the list
                                    // is kept.
                                    if (HREF.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue)
                                        {
                                            m_oWidgetEntity.setLicense_href(sAttrValue);
                                            iCountLicJIL12++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                bRet = true;

            }
            else if (ICON.equalsIgnoreCase(sTagName))
            {
                String sTagPrefix = oTag.getPrefix();
                boolean bTagOK = (null == sTagPrefix);

                int iCountHerf = 0;

                // Icon elements keep being examined until one supplies a usable src; for example
                // src="img/logo.PNG" is accepted, while src="logo.bmp" is rejected and a later
                // icon element is still tried.
                if (bTagOK && (0 == m_iCountIcon))
                {
                    ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();

                    if (null != oAttributes)
                    {
                        for (i = 0; i < oAttributes.size(); i++)
                        {
                            WidgetConfig.Attribute oAttribute = oAttributes.get(i);

                            if (null != oAttribute)
                            {
                                String sAttrPrefix = oAttribute.getPrefix();
                                String sAttrName = oAttribute.getName();
                                String sAttrValue = oAttribute.getValue();

                                if ((sAttrPrefix == null) && (sAttrName != null) && (sAttrValue != null))
                                {

                                    if (SRC.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue)
                                        {
                                            String sIcon = sAttrValue.trim();
                                            // The trimmed source must be non-empty and end in an
                                            // ICONFILE_EXT extension; a second valid src inside
                                            // the same icon element overwrites the first, because
                                            // the loop continues after acceptance.
                                            if ((1 <= sIcon.length()) && isIconFile(sIcon))
                                            {
                                                m_oWidgetEntity.setIcon(sIcon);
                                                m_iCountIcon++;
                                                iCountHerf++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                bRet = true;

            }
            else if (LOADING_AUDIO.equalsIgnoreCase(sTagName))
            {
                String sTagPrefix = oTag.getPrefix();
                boolean bTagOK = (null == sTagPrefix);

                int iCountHerf = 0;

                // Loading audio elements are examined until one supplies a non-empty trimmed path;
                // no extension check is applied to the path.
                if (bTagOK && (0 == m_iCountLoading_audio))
                {
                    ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();

                    if (null != oAttributes)
                    {
                        for (i = 0; i < oAttributes.size(); i++)
                        {
                            WidgetConfig.Attribute oAttribute = oAttributes.get(i);

                            if (null != oAttribute)
                            {
                                String sAttrPrefix = oAttribute.getPrefix();
                                String sAttrName = oAttribute.getName();
                                String sAttrValue = oAttribute.getValue();

                                if ((sAttrPrefix == null) && (sAttrName != null) && (sAttrValue != null))
                                {

                                    if (PATH.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue)
                                        {
                                            String strAudio = sAttrValue.trim();
                                            if (1 <= strAudio.length())
                                            {
                                                m_oWidgetEntity.setStrAudio(strAudio);
                                                m_iCountLoading_audio++;
                                                iCountHerf++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                bRet = true;
            }
            else if (CONTENT.equalsIgnoreCase(sTagName))
            {

                String sTagPrefix = oTag.getPrefix();
                boolean bTagOK = (null == sTagPrefix);

                int iCountSrc = 0;

                // Only the first unprefixed content element is read, and the counter rises on
                // entry, so a content element without src still blocks every later one.
                if (bTagOK && (0 == m_iCountCentent))
                {
                    m_iCountCentent++;

                    ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();

                    if (null != oAttributes)
                    {
                        for (i = 0; i < oAttributes.size(); i++)
                        {
                            WidgetConfig.Attribute oAttribute = oAttributes.get(i);

                            if (null != oAttribute)
                            {
                                String sAttrPrefix = oAttribute.getPrefix();
                                String sAttrName = oAttribute.getName();
                                String sAttrValue = oAttribute.getValue();

                                if ((sAttrPrefix == null) && (sAttrName != null) && (sAttrValue != null))
                                {

                                    if (SRC.equalsIgnoreCase(sAttrName))
                                    {

                                        // The first src is stored untrimmed; a second src
                                        // attribute on the same element takes the else branch and
                                        // fails the whole parse.
                                        if (0 == iCountSrc && (null != sAttrValue))
                                        {
                                            m_oWidgetEntity.setContent(sAttrValue);
                                            iCountSrc++;
                                        }
                                        else
                                        {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                bRet = true;

            }
            else if (FEATURE.equalsIgnoreCase(sTagName))
            {
                String sTagPrefix = oTag.getPrefix();
                boolean bTagOK = (null == sTagPrefix);
                String sName = null;
                String sRequird = null;

                int iJILversion = -1;

                int iRequirdCount = 0;

                // Only the first unprefixed feature element is checked at all; every later feature
                // element is ignored and returns true.
                if (bTagOK && (0 == m_iCountFeature))
                {
                    m_iCountFeature++;

                    ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();

                    if (null != oAttributes)
                    {
                        for (i = 0; i < oAttributes.size(); i++)
                        {
                            WidgetConfig.Attribute oAttribute = oAttributes.get(i);

                            if (null != oAttribute)
                            {
                                String sAttrPrefix = oAttribute.getPrefix();
                                String sAttrName = oAttribute.getName();
                                String sAttrValue = oAttribute.getValue();

                                if ((sAttrPrefix == null) && (sAttrName != null) && (sAttrValue != null))
                                {
                                    // The raw name value is kept, and a repeated name attribute
                                    // replaces the earlier one, so the last occurrence is what
                                    // gets checked.
                                    if (NAME.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue)
                                        {
                                            String sTmpName = sAttrValue.trim();
                                            if (null != sTmpName)
                                            {
                                                sName = sAttrValue;
                                            }
                                        }
                                    }
                                    else if (REQUIRED.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue)
                                        {
                                            // The required value must be exactly "true" or "false"
                                            // in lower case; "TRUE", "yes" or a second required
                                            // attribute returns false and fails the parse.
                                            if (sAttrValue.equals("true") || sAttrValue.equals("false"))

                                            {
                                                if (iRequirdCount < 1)
                                                {
                                                    sRequird = sAttrValue;
                                                    iRequirdCount++;
                                                }
                                                else
                                                    return false;
                                            }
                                            else
                                                return false;
                                        }
                                    }
                                }
                            }
                        }

                        /* /////////////////////////////////////////////////////////// */
                        /* ////////////// Required / Optional Features /////////////// */
                        /* /////////////////////////////////////////////////////////// */

                        if ("true".equals(sRequird))
                        {
                            // A required feature without a name is accepted, and a feature whose
                            // required is "false" or absent is never checked against the lists.
                            if (null == sName)
                            {
                                return true;
                            }

                            // isValidJILFeatureName reports 10 for names in both lists, so
                            // membership in the 1.2 list is tested separately with contains; for
                            // the 1.1/config name iJILversion is 10 yet bListed12 is true.
                            iJILversion = isValidJILFeatureName(sName);
                            boolean bListed10 = (10 == iJILversion);
                            boolean bListed12 = Arrays.asList(FEATURENAMES12).contains(sName);
                            // a required feature must be listed for a JIL version the widget declares
                            if ((m_bWidgetJIL12 || m_bWidgetJIL10)
                                    && !((bListed12 && m_bWidgetJIL12) || (bListed10 && m_bWidgetJIL10)))
                            {
                                // Reached when the widget declares JIL 1.0 or 1.2 but the required
                                // name is not listed for a declared version; for a widget
                                // declaring only JIL 1.2, the 1.1/camera name appears only in the
                                // 1.0 list and is rejected. A widget declaring neither JIL
                                // namespace skips this check.
                                return false;
                            }
                        }

                        /* /////////////////////////////////////////////////////////// */
                        /* ////////// end Required / Optional Features /////////////// */
                        /* /////////////////////////////////////////////////////////// */
                    }
                }

                bRet = true;

            }
            else if (DECRYPT.equalsIgnoreCase(sTagName))
            {
                String sTagPrefix = oTag.getPrefix();
                boolean bTagOK = (null == sTagPrefix);

                int iAlgorCount = 0;

                String sAlogrith = null;
                String sRequird = null;

                // Decrypt elements are processed while no decrypt requirement has been stored, so
                // after a "false" element a later one is still examined.
                if (bTagOK && (null == m_oWidgetEntity.getDecrypt_required()))
                {
                    ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();

                    if (null != oAttributes)
                    {
                        for (i = 0; i < oAttributes.size(); i++)
                        {
                            WidgetConfig.Attribute oAttribute = oAttributes.get(i);

                            if (null != oAttribute)
                            {
                                String sAttrPrefix = oAttribute.getPrefix();
                                String sAttrName = oAttribute.getName();
                                String sAttrValue = oAttribute.getValue();

                                if ((sAttrPrefix == null) && (sAttrName != null) && (sAttrValue != null))
                                {
                                    // The algorithm is kept raw and untrimmed, and a later
                                    // algorithm attribute replaces an earlier one.
                                    if (ALGORITHM.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue)
                                        {
                                            String sTmpName = sAttrValue.trim();
                                            if (null != sTmpName)
                                            {
                                                sAlogrith = sAttrValue;
                                            }

                                        }
                                    }
                                    else if (REQUIRED.equalsIgnoreCase(sAttrName))
                                    {
                                        // Only the first required attribute is examined; any later
                                        // required attribute is skipped without being validated.
                                        if (null != sAttrValue && 0 == iAlgorCount)
                                        {
                                            if ("true".equals(sAttrValue) || "false".equals(sAttrValue))
                                            {
                                                sRequird = sAttrValue;
                                                iAlgorCount++;
                                            }
                                            else
                                                return false;
                                        }
                                    }
                                }
                            }
                        }

                        // "true" stores the algorithm, which may still be null, together with the
                        // requirement; "false" stores nothing; a missing required attribute fails
                        // the whole parse. Without any attribute list the element is accepted
                        // unchecked.
                        if ("true".equals(sRequird))
                        {
                            m_oWidgetEntity.setDecrypt_algorithm(sAlogrith);
                            m_oWidgetEntity.setDecrypt_required(sRequird);

                        }
                        else if (!"false".equals(sRequird))
                        {
                            return false;
                        }
                    }
                }

                bRet = true;

            }
            else if (ACCESS.equalsIgnoreCase(sTagName))
            {
                String sTagPrefix = oTag.getPrefix();
                // Access is accepted only with a prefix equal to the stored JIL 1.2 prefix, so an
                // unprefixed access tag, or any access tag when no JIL 1.2 namespace was declared,
                // is ignored with true.
                boolean bTagOK = false;

                int networkCount = 0;
                int localfsCount = 0;
                int remote_scriptsCount = 0;

                if (null == sTagPrefix)
                {
                    bTagOK = false;
                }
                else if ((null != sTagPrefix) && sTagPrefix.equals(this.m_sJil12NamespaceProfix))
                {
                    bTagOK = true;
                }

                // Only the first matching access element is validated, and the counter rises
                // before its attributes are read.
                if (bTagOK && (0 == m_iCountAccess))
                {
                    m_iCountAccess++;

                    ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();

                    if (null != oAttributes)
                    {
                        for (i = 0; i < oAttributes.size(); i++)
                        {
                            WidgetConfig.Attribute oAttribute = oAttributes.get(i);

                            if (null != oAttribute)
                            {
                                String sAttrPrefix = oAttribute.getPrefix();
                                String sAttrName = oAttribute.getName();
                                String sAttrValue = oAttribute.getValue();

                                if ((sAttrPrefix == null) && (sAttrName != null) && (sAttrValue != null))
                                {
                                    if (NETWORK.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue)
                                        {

                                            // Each of network, localfs and remote_scripts must be
                                            // exactly "true" or "false" and appear at most once; a
                                            // bad value or repeat fails the parse. The values are
                                            // only validated, never stored, and other attribute
                                            // names are ignored.
                                            if (sAttrValue.equals("true") || sAttrValue.equals("false"))
                                            {
                                                if (networkCount == 0)
                                                {
                                                    networkCount++;
                                                }
                                                else
                                                    return false;
                                            }
                                            else
                                            {
                                                return false;
                                            }
                                        }
                                    }
                                    else if (LOCALFS.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue)
                                        {
                                            if (sAttrValue.equals("true") || sAttrValue.equals("false"))
                                            {
                                                if (localfsCount == 0)
                                                {
                                                    localfsCount++;
                                                }
                                                else
                                                    return false;
                                            }
                                            else
                                            {
                                                return false;
                                            }
                                        }
                                    }
                                    else if (REMOTE_SCRIPTS.equalsIgnoreCase(sAttrName))
                                    {
                                        if (null != sAttrValue)
                                        {
                                            if (sAttrValue.equals("true") || sAttrValue.equals("false"))
                                            {
                                                if (remote_scriptsCount == 0)
                                                {
                                                    remote_scriptsCount++;
                                                }
                                                else
                                                    return false;
                                            }
                                            else
                                            {
                                                return false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                bRet = true;
            }
            else if (((this.m_bWidgetW3C && this.m_bWidgetJIL12) || this.m_bWidgetJIL10)
                    && sTagName.equalsIgnoreCase(UPDATE))
            {
                // This branch is reached only for widgets declaring W3C with JIL 1.2, or JIL 1.0;
                // otherwise an update element falls to the final else and is ignored.
                String sTagPrefix = oTag.getPrefix();
                String sUri = oTag.getNamespace();
                boolean bTagOK = false;
                // An unprefixed update must carry the JIL 1.0 namespace URI, while a prefixed one
                // must use the stored JIL 1.2 prefix; anything else is ignored with true.
                if (null == sTagPrefix)
                {
                    if ("http://www.jil.org/ns/widgets".equals(sUri))
                    {
                        bTagOK = true;
                    }
                }
                else
                {
                    if (sTagPrefix.equals(this.m_sJil12NamespaceProfix))
                    {
                        bTagOK = true;
                    }
                }
                // Processing repeats while either the update href or the period is still unset on
                // the entity, so once both are set later update elements are ignored.
                if (bTagOK
                        && ((null == this.m_oWidgetEntity.getUpdate_href()) || (this.m_oWidgetEntity.getPeroid() < 0)))
                {
                    // The version comes from the root attributes, which parseWidget reads before
                    // any child, so it is already final here.
                    String sVersion = this.m_oWidgetEntity.getWidget_version();
                    String sHref = null;
                    int iPeriod = -1;

                    ArrayList<WidgetConfig.Attribute> oAttributes = oTag.getAttributes();
                    if (null != oAttributes)
                    {
                        for (i = 0; i < oAttributes.size(); i++)
                        {
                            WidgetConfig.Attribute oAttribute = oAttributes.get(i);
                            if (null != oAttribute)
                            {
                                String sAttrPrefix = oAttribute.getPrefix();
                                String sAttrName = oAttribute.getName();
                                String sAttrValue = oAttribute.getValue();
                                if ((null == sAttrPrefix) && (null != sAttrName) && (null != sAttrValue))
                                {
                                    sAttrValue = sAttrValue.trim();
                                    // Values are trimmed first and empty ones dropped; href and
                                    // period names are compared case-sensitively, unlike
                                    // elsewhere, and only the first usable value of each is kept.
                                    if (1 <= sAttrValue.length())
                                    {
                                        if ((null == sHref) && HREF.equals(sAttrName))
                                        {
                                            sHref = sAttrValue;
                                        }
                                        else if ((iPeriod < 0) && PERIOD.equals(sAttrName)
                                                && (1 == sAttrValue.length()))
                                        {
                                            // The period must be a single digit from 0 to 3 after
                                            // trimming; period=" 2 " gives 2, while "4" or "10" is
                                            // ignored and leaves iPeriod at -1.
                                            char cPeriod = sAttrValue.charAt(0);
                                            if (('0' <= cPeriod) && ('3' >= cPeriod))
                                            {
                                                iPeriod = (int) cPeriod - (int) '0';
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Without a non-empty version, an href and a valid period the update
                        // element fails the whole parse, so an update with period="5" causes
                        // parse() to return null.
                        if ((null == sVersion) || (0 >= sVersion.length()) || (null == sHref) || (0 > iPeriod))
                        {
                            return false;
                        }
                        else
                        {
                            // Href and period are written together only after every check passes,
                            // so a failing update element leaves both untouched.
                            this.m_oWidgetEntity.setUpdate_href(sHref);
                            this.m_oWidgetEntity.setPeroid(iPeriod);
                        }
                    }
                }
                bRet = true;
            }
            else
            {
                // Unrecognised child tags are ignored and return true, so they never stop the walk
                // over the remaining children.
                bRet = true;
            }

        }

        return bRet;
    }

}
