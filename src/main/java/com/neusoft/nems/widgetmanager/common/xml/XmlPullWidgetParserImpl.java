/*
 * Builds a WidgetContainerStruct of WidgetEntity records from the input stream of BaseParser, with
 * two readers. parse, the override, treats the stream as an Excel workbook read through jxl. Each
 * data row of the first sheet becomes one entity, combining fixed defaults with name, id, size,
 * year, month and category code from set columns, plus paths built from the system installed path.
 * parse1 reads the same XML widget list as the update parser, also taking the update href and
 * period, and turns icon and content into paths under the installed folder when each widget
 * closes. The Excel reader prints errors and returns whatever it built, while the XML reader
 * rethrows them unchecked.
 */
package com.neusoft.nems.widgetmanager.common.xml;

import android.util.Xml;

import com.neusoft.nems.widgetmanager.entity.WidgetContainerStruct;
import com.neusoft.nems.widgetmanager.entity.WidgetEntity;
import com.neusoft.nems.widgetmanager.system.SystemEnvironmentHolder;

import java.io.IOException;
import java.io.InputStream;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.xmlpull.v1.XmlPullParser;

/**
 * Xml Pull解析。
 */
public class XmlPullWidgetParserImpl extends BaseParser {
    /**
     * 更新补丁的xml
     */        
    // 补丁的总集合开始标识
    private final String WIDGET_LIST                = "widget-list";
    // 更新地址标识符
    private final String HREF                       = "href";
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
    // update标识符
    private final String UPDATE                     = "update";
    // period标识符
    private final String PERIOD                     = "period";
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

    /*
     * 以xml方式解析补丁列表
     */
    public WidgetContainerStruct parse1() {
        //定义补丁总集合，保存列表集合
        WidgetContainerStruct widgetListEntity      = null;
        //当前节点的补丁
        WidgetEntity currentWidgetEntity      = null;
        
        //取得XmlPullParser新实例
        XmlPullParser parser                          = Xml.newPullParser();

        // A null encoding lets the parser detect it from the XML declaration. Any error, including
        // a bad number in an attribute or child tag, is rethrown below without being logged.
        try {
            // 取得输入流
            parser.setInput(getInputStream(), null);
            
            // 取得第一个事件名称
            int eventType                             = parser.getEventType();

            // 循环读取每个事件节点，直到文档节点
            // 如果是文档结束事件返回
            boolean bEnd                              = false;
            // bEnd is never changed, so only END_DOCUMENT or an exception ends the loop.
            while (eventType != XmlPullParser.END_DOCUMENT && (!bEnd)) {
                String strNodeName                    = null;
                switch (eventType) {
                // START_DOCUMENT is the first event after setInput, so the container is created
                // before any widget is stored.
                case XmlPullParser.START_DOCUMENT:
                    if (widgetListEntity == null) {
                        widgetListEntity              = new WidgetContainerStruct();
                    }
                    break;
                    
                case XmlPullParser.START_TAG:
                    // 得到开始标记节点名
                    strNodeName                       = parser.getName();


                    // Tag names are matched ignoring case. The widget-list root, page-widget,
                    // dock-widget and unlisted tags do nothing, so widgets in both sections are
                    // handled alike.
                    if(!strNodeName.equalsIgnoreCase(WIDGET_LIST)) {
                        // 判断节点
                        if(strNodeName.equalsIgnoreCase(PAGE_WIDGET)) {

                        }
                        //dock节点
                        else if(strNodeName.equalsIgnoreCase(DOCK_WIDGET)) {
                            
                        }
                        // 得到当前标记节点为Widget时Widget信息
                        else if(strNodeName.equalsIgnoreCase(WIDGET)) {
                            // Each widget start tag begins a fresh entity. Version is stored even
                            // when missing, as null, while height, width and size are set only
                            // when present.
                            currentWidgetEntity       = new WidgetEntity();

                            // 得到版本属性                            
                            currentWidgetEntity.setStrVersion(parser.getAttributeValue(null, VERSION));

                            
                            // 得到高度属性
                            if (parser.getAttributeValue(null, HEIGHT) != null) {
                                // Non-numeric text makes parseInt throw and aborts the whole
                                // parse.
                                currentWidgetEntity.setIntHeight(Integer.parseInt(parser.getAttributeValue(null, HEIGHT)));
                            }
                            
                            // 得到宽度属性
                            if (parser.getAttributeValue(null, WIDTH) != null) {
                                currentWidgetEntity.setIntWidth(Integer.parseInt(parser.getAttributeValue(null, WIDTH)));
                            }
                            
                            // 补丁大小标识符
                            if (parser.getAttributeValue(null, SIZE) != null) {
                                currentWidgetEntity.setLSize(Long.parseLong(parser.getAttributeValue(null, SIZE)));
                            }

                        }
                        //当前的节点为CategoryId类型时
                        else if(strNodeName.equalsIgnoreCase(CATEGORY_ID)) {
                            // nextText leaves the parser on this element's end tag, and the loop's
                            // next() skips past it, so only widget and wrapper end tags reach the
                            // END_TAG case.
                            currentWidgetEntity.setIntCategoryId(Integer.parseInt(parser.nextText()));
                        }
                        //当前的节点为update类型时
                        else if(strNodeName.equalsIgnoreCase(UPDATE)) {

                            // update carries its data in attributes rather than text, so the
                            // parser is not advanced here. href and period are written only when
                            // present.
                            if (parser.getAttributeValue(null, HREF) != null) {
                                currentWidgetEntity.setStrUpdate(parser.getAttributeValue(null,HREF));
                            }
                            if(parser.getAttributeValue(null,PERIOD)!=null){
                                currentWidgetEntity.setPeriod(parser.getAttributeValue(null,PERIOD));
                            }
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
                            // The icon is kept relative for now; the installed-folder prefix is
                            // added at the widget's closing tag.
                            String strIcon = parser.nextText();
                            currentWidgetEntity.setStrIcon(strIcon);
                        }
                        //当前节点为content
                        else if(strNodeName.equalsIgnoreCase(CONTENT)) {
                            String strContent = parser.nextText();
                            currentWidgetEntity.setStrContent(strContent);
                        }
                        // file name标识符
                        else if(strNodeName.equalsIgnoreCase(FILE_NAME)) {
                            currentWidgetEntity.setStrFilename(parser.nextText());
                        }
                        // Installed Folder标识符
                        else if(strNodeName.equalsIgnoreCase(INSTALLED_FOLDER)) {
                            // This folder later serves as the prefix for icon and content.
                            String strFolder = parser.nextText();
                            currentWidgetEntity.setStrInstalledFolder(strFolder);
                        }
                        // 音频文件内容
                        else if(strNodeName.equalsIgnoreCase(AUDIO_WIDGET)) {
                            String strAudio = parser.nextText();
                            currentWidgetEntity.setStrAudio(strAudio);
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    strNodeName                    = parser.getName();
                    // Prefixing at the closing tag makes the result independent of the order of
                    // child tags. Only the folder part is lowercased: folder "Apps/Clock/" and
                    // content "Index.html" give "apps/clock/Index.html". The two parts are joined
                    // directly, so the folder text must end with its own separator.
                    if (strNodeName.equalsIgnoreCase(WIDGET)
                            && currentWidgetEntity != null) {
                        //内容和图标路径为相对路径，以解压文件夹为前缀拼成绝对路径
                        currentWidgetEntity.setStrContent(currentWidgetEntity.getStrInstalledFolder().toLowerCase()+currentWidgetEntity.getStrContent());
                        currentWidgetEntity.setStrIcon(currentWidgetEntity.getStrInstalledFolder().toLowerCase()+currentWidgetEntity.getStrIcon());

                        // The entity is stored only after both paths have been prefixed.
                        widgetListEntity.putPageWidget(currentWidgetEntity);
                       
                    }
                    break;
                }

                // 取得下一个事件名
                eventType                             = parser.next();
            }
        }
        catch (Exception e) {
            // Wrapped without logging; callers get an unchecked exception and no partial list.
            throw new RuntimeException(e);
        }
        
        return widgetListEntity;
    }

	/**
	 * 从Excel表格解析补丁列表
	 */
	@Override
	public WidgetContainerStruct parse() {
		// Stays null if the workbook cannot be opened, and in that case is returned as null.
		WidgetContainerStruct widgetListEntity = null;
		InputStream is = null;
		Workbook wb = null;
		try {
			is = getInputStream();
			// jxl reads the whole workbook from the stream; an unreadable file throws into the
			// catch below.
			wb = Workbook.getWorkbook(is);
			wb.getNumberOfSheets();
			// Only the first sheet is read.
			Sheet sheet = wb.getSheet(0);
			//内容行数
			int maxContentRows = sheet.getRows();
			//内容列数
			sheet.getColumns();
			
			// Every widget path is built from the installed directory plus the folder name in
			// column 2.
			String strFilepath = SystemEnvironmentHolder.getInstance().getStrSystemInstalledPath();
			// With installed path P and folder "story1" in column 2, the icon becomes P followed
			// by "story1/Icon.png", the content P followed by "story1/index.html", and the
			// installed folder P followed by "story1/". No separator is inserted between P and the
			// folder name.
			String strIcon = "/Icon.png";
			String strHtml = "/index.html";
			
			// Every entity gets this same relative audio path, with no folder prefix.
			String strAudio = "sounds/sound_StoryName.mp3";
			
			//定义补丁总集合，保存列表集合
			widgetListEntity      			= new WidgetContainerStruct();
			// 逐行读取表格内容，第一行为表头
			for(int i = 1; i < maxContentRows; i++) {
				// 判断行是否存在，如不存在，则退出循环。
				Cell cellTemp = sheet.getCell(3, i);
				// Row 0 is the header. The loop stops at the first row whose column 3, the uuid,
				// is empty, so rows after a gap are skipped even when getRows counts them.
				String strIdTemp = cellTemp.getContents();
				if(strIdTemp.equals("")) {
					break;
				}

				//当前节点的补丁
				WidgetEntity currentWidgetEntity      = new WidgetEntity();
				// 版本号
				currentWidgetEntity.setStrVersion("1.0");
				// 高度
				currentWidgetEntity.setIntHeight(0);
				// 宽度
				currentWidgetEntity.setIntWidth(0);
				// 分类ID标识符
				currentWidgetEntity.setIntCategoryId(Integer.parseInt("0"));
				// feed路径
				currentWidgetEntity.setStrUpdate("");
				// 更新间隔时间
				currentWidgetEntity.setPeriod("");
				// 评级
				currentWidgetEntity.setStrRating("");
				// 大小
				String strSize = sheet.getCell(4, i).getContents();
				// Sizes may carry thousands separators, so "1,234,567" becomes 1234567. An empty
				// cell leaves the size unset, and other non-digit text makes parseLong throw,
				// which ends the loop through the catch.
				if(!strSize.equals("")) {
					strSize = strSize.replaceAll(",", "");
					currentWidgetEntity.setLSize(Long.parseLong(strSize));
				}
				
				// 补丁标识符
				currentWidgetEntity.setStrUuid(sheet.getCell(3, i).getContents());
				// 补丁名
				currentWidgetEntity.setStrName(sheet.getCell(1, i).getContents());
				// 图标路径
				currentWidgetEntity.setStrIcon(strFilepath + sheet.getCell(2, i).getContents() + strIcon);
				// 补丁新闻内容路径
				currentWidgetEntity.setStrContent(strFilepath + sheet.getCell(2, i).getContents() + strHtml);
				// Filename路径
				currentWidgetEntity.setStrFilename(sheet.getCell(2, i).getContents());
				// 解压文件夹标识符
				currentWidgetEntity.setStrInstalledFolder(strFilepath + sheet.getCell(2, i).getContents() + "/");
				// 音频文件内容
				currentWidgetEntity.setStrAudio(strAudio);
				//子分类id
				String strCategoryId = "";
				// Column 8 holds a category label. Each of the seven labels below maps to a
				// two-digit code from "01" to "07"; any other label, or an empty cell, leaves the
				// code as an empty string.
				String strCategoryTemp = sheet.getCell(8, i).getContents();
				if(strCategoryTemp.equals("健康")) {
					strCategoryId = "05";
				}
				else if(strCategoryTemp.equals("科学")) {
					strCategoryId = "04";
				}
				else if(strCategoryTemp.equals("社会")) {
					strCategoryId = "01";
				}
				else if(strCategoryTemp.equals("艺术")) {
					strCategoryId = "02";
				}
				else if(strCategoryTemp.equals("语言")) {
					strCategoryId = "03";
				}
				else if(strCategoryTemp.equals("生活")) {
					strCategoryId = "06";
				}
				else if(strCategoryTemp.equals("认知")) {
					strCategoryId = "07";
				}
				
				// The code is set even when it is empty.
				currentWidgetEntity.setSubCategoryId(strCategoryId);
				
				// 年份
				String strYear = "";
				String strUuid = sheet.getCell(3, i).getContents();
				 // Month comes from column 7 only when the uuid is not exactly 17 characters long;
				 // otherwise it is forced to "0".
				 if(strUuid.length()!=17){
					 currentWidgetEntity.setStrMonth(sheet.getCell(7,i).getContents());
				 }else{
					 currentWidgetEntity.setStrMonth("0"); 
				 }
				
				// Year is copied from column 6 as text, without checking it.
				strYear = sheet.getCell(6, i).getContents();
				currentWidgetEntity.setStrYear(strYear);
				
				// Each row that passes the empty-uuid check adds exactly one entity.
				widgetListEntity.putPageWidget(currentWidgetEntity);				
			}
			
			// Setting wb to null after closing keeps the finally block from closing the workbook a
			// second time.
			wb.close();
			wb = null;
		}
		catch(Exception e) {
			// Errors are only printed. Rows read before the failure stay in the container and are
			// returned; if the failure came before the container was created, null is returned.
			System.out.println(e);
		}
		finally {
			// Reached with a non-null wb only when an exception skipped the close above.
			if (wb != null) {
				wb.close();
			}
			// The stream is closed on every path. A failure to close it is printed and does not
			// change the result.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					System.out.println(e);
				}
			}
		}
		
		// Returns the container, or null if it was never created.
		return widgetListEntity;
	}
}
