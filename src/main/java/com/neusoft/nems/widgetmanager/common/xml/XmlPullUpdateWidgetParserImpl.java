/*
 * Reads an XML widget list from the input stream supplied by BaseParser and turns it into a
 * WidgetContainerStruct of WidgetEntity objects. One pull-parser loop creates the container at the
 * document start. It opens a new entity on each widget start tag and fills it from that tag's
 * attributes and from the text of the child tags that follow. When the widget end tag arrives, the
 * entity is added to the container. The current entity is the only state carried between events,
 * so each child tag is written into the most recently opened widget. Any parse or number error is
 * logged and rethrown unchecked.
 */
package com.neusoft.nems.widgetmanager.common.xml;

import android.util.Log;
import android.util.Xml;

import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;

import org.xmlpull.v1.XmlPullParser;

/**
 * 补丁xml解析
 *
 */
public class XmlPullUpdateWidgetParserImpl extends BaseParser {
    /**
     * 更新补丁的xml
     */        
    // 补丁的总集合开始标识
    private final String WIDGET_LIST                = "widget-list";
    // 桌面补丁数量
    private final String DOCK_NUM                   = "dock-num";
    // 补丁标识符
    private final String WIDGET                     = "widget";
    // 版本标识符
    private final String VERSION                    = "version";
    // 高度标识符
    private final String HEIGHT                     = "height";
    // 宽度标识符
    private final String WIDTH                      = "width";
    // 大小标识符
    private final String SIZE                       = "size";
    // 类别标识符
    private final String CATEGORY_ID                = "category-id";
    // UUID标识符
    private final String UUID                       = "uuid";
    // 补丁名标识符
    private final String NAME                       = "name";
    // 补丁权重标识符
    private final String RATING                     = "rating";
    // 图标路径标识符
    private final String ICON                       = "icon";
    // 内容路径标识符
    private final String CONTENT                    = "content";
    // 文件名路径标识符
    private final String FILE_NAME                  = "file-name";
    // 解压文件夹标识符
    private final String INSTALLED_FOLDER           = "installed-folder";
    // 页上面板的补丁序列开始标识符
    private final String PAGE_WIDGET                = "page-widget";
    // 停息部分面板的补丁序列开始标识符
    private final String DOCK_WIDGET                = "dock-widget";
    // 音频文件标识符
    private final String AUDIO_WIDGET               = "loading_audio";
    //xml路径
    private String strSource                  = null;
    
    /*
     * @see com.neusoft.nems.widgetmanager.common.xml.BaseParser#parse()
     */
    @Override
    public WidgetContainerStruct parse() {
        //定义补丁总集合，保存列表集合
        WidgetContainerStruct widgetListEntity      = null;
        //当前节点的补丁
        WidgetEntity currentWidgetEntity      = null;
        
        //取得XmlPullParser新实例
        XmlPullParser parser                          = Xml.newPullParser();

        // setInput with a null encoding lets the parser detect the encoding from the XML
        // declaration. Every failure inside this block goes to the catch below, including a
        // NumberFormatException from a numeric attribute or child tag.
        try {
            // 取得输入流
            parser.setInput(getInputStream(), null);
            
            // 取得第一个事件名称
            int eventType                             = parser.getEventType();

            // 循环读取每个事件节点，直到文档节点
            // 如果是文档结束事件返回
            boolean bEnd                              = false;
            // bEnd stays false throughout, so the loop ends only on reaching END_DOCUMENT or when
            // an exception leaves it.
            while (eventType != XmlPullParser.END_DOCUMENT && (!bEnd)) {
                String strNodeName                    = null;
                switch (eventType) {
                // getEventType returns START_DOCUMENT right after setInput, so the container
                // exists before any widget end tag reaches putPageWidget.
                case XmlPullParser.START_DOCUMENT:
                    if (widgetListEntity == null) {
                        widgetListEntity              = new WidgetContainerStruct();
                    }
                    break;
                    
                case XmlPullParser.START_TAG:
                    // 得到开始标记节点名
                    strNodeName                       = parser.getName();

                    // Tag names are compared ignoring case, so <Widget> matches as well. The
                    // widget-list root, page-widget, dock-widget and any unlisted tag change
                    // nothing, so widgets under either section are stored the same way.
                    if(!strNodeName.equalsIgnoreCase(WIDGET_LIST)) {
                        // 判断节点
                        if(strNodeName.equalsIgnoreCase(PAGE_WIDGET)) {
                        
                        }
                        //dock节点
                        else if(strNodeName.equalsIgnoreCase(DOCK_WIDGET)) {
                            
                        }
                        // 得到当前标记节点为Widget时Widget信息
                        else if(strNodeName.equalsIgnoreCase(WIDGET)) {
                            // A new entity replaces the previous one on each widget start tag. The
                            // version attribute is stored even when absent, as null, while height,
                            // width and size are set only when present.
                            currentWidgetEntity       = new WidgetEntity();

                            // 得到版本属性                            
                            currentWidgetEntity.setStrVersion(parser.getAttributeValue(null, VERSION));

                            
                            // 得到高度属性
                            if (parser.getAttributeValue(null, HEIGHT) != null) {
                                // A value such as "12px" makes parseInt throw, which aborts the
                                // whole parse through the catch below.
                                currentWidgetEntity.setIntHeight(Integer.parseInt(parser.getAttributeValue(null, HEIGHT)));
                            }
                            
                            // 得到宽度属性
                            if (parser.getAttributeValue(null, WIDTH) != null) {
                                currentWidgetEntity.setIntWidth(Integer.parseInt(parser.getAttributeValue(null, WIDTH)));
                            }
                            
                            // 补丁大小标识符
                            if (parser.getAttributeValue(null, SIZE) != null) {
                                // Size is parsed as a long, so values above 2147483647 still fit.
                                currentWidgetEntity.setLSize(Long.parseLong(parser.getAttributeValue(null, SIZE)));
                            }
                        }
                        //当前的节点为CategoryId类型时
                        else if(strNodeName.equalsIgnoreCase(CATEGORY_ID)) {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag. The loop's next() then steps past that end tag, so the END_TAG
                            // case never sees the end of these child tags.
                            currentWidgetEntity.setIntCategoryId(Integer.parseInt(parser.nextText()));
                        }
                        //当前节点为Uuid时
                        else if(strNodeName.equalsIgnoreCase(UUID)) {
                            currentWidgetEntity.setStrUuid(parser.nextText());
                        }
                        //当前节点为Name时
                        else if(strNodeName.equalsIgnoreCase(NAME)) {
                            currentWidgetEntity.setStrName(parser.nextText());
                        }
                        //当前节点为Rating时
                        else if(strNodeName.equalsIgnoreCase(RATING)) {
                            currentWidgetEntity.setStrRating(parser.nextText());
                        }
                        //当前节点为icon
                        else if(strNodeName.equalsIgnoreCase(ICON)) {
                            currentWidgetEntity.setStrIcon(parser.nextText());
                        }
                        //当前节点为content
                        else if(strNodeName.equalsIgnoreCase(CONTENT)) {
                            currentWidgetEntity.setStrContent(parser.nextText());
                        }
                        // file name标识符
                        else if(strNodeName.equalsIgnoreCase(FILE_NAME)) {
                            currentWidgetEntity.setStrFilename(parser.nextText());
                        }
                        // Installed Folder标识符
                        else if(strNodeName.equalsIgnoreCase(INSTALLED_FOLDER)) {
                            currentWidgetEntity.setStrInstalledFolder(parser.nextText());
                        }
                        // 音频文件内容
                        else if(strNodeName.equalsIgnoreCase(AUDIO_WIDGET)) {
                            currentWidgetEntity.setStrAudio(parser.nextText());
                        }
                    }
                    break;
                    
                case XmlPullParser.END_TAG:
                    String strName                    = parser.getName();
                    // Only the closing widget tag commits the entity, so every child tag read
                    // since its start tag is in it. Unlike parse1 in XmlPullWidgetParserImpl, icon
                    // and content are kept exactly as read, with no installed-folder prefix.
                    if (strName.equalsIgnoreCase(WIDGET)
                            && currentWidgetEntity != null) {
                        widgetListEntity.putPageWidget(currentWidgetEntity);
                    }
                    break;
                }

                // 取得下一个事件名
                eventType                             = parser.next();
            }
        }
        catch (Exception e) {
            // The error is logged and then rethrown wrapped in RuntimeException, so callers never
            // receive a partly filled container.
            Log.e("XmlPullWidgetParserImpl.parse: ", "got exception.", e);
            throw new RuntimeException(e);
        }
        
        // Holds each widget whose end tag was reached before END_DOCUMENT.
        return widgetListEntity;
    }

	/**
	 * Only stores the value in strSource; parse reads its input solely through getInputStream.
	 */
	public void setStrSource(String strSource) {
		this.strSource = strSource;
	}

	
}
