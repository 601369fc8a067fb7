/*
 * Reads an engine update status reply, held as an XML string, into one EngineUpdateEntity. setXml
 * must store the text before parse runs. parse wraps the text in a reader, creates the entity at
 * the document start and copies the text of each known child tag into it. The result and
 * engine_info wrapper tags are passed over. Any parse or number error is logged and reported as
 * BusinessException with code 302.
 */
package com.neusoft.nems.widgetmanager.common.xml;

import android.util.Log;
import android.util.Xml;

import com.neusoft.nems.widgetmanager.exception.BusinessException;
import com.neusoft.nems.widgetmanager.update.entity.EngineUpdateEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;

public class XmlRemoteStatusParserImpl extends BaseParser {
	
	//result标识符
	private String RESULT = "result";
	//engine_info标识符
	private String ENGINEINFO = "engine_info";
	//status标识符
	private String STATUS = "status";
	//msg标识符
	private String MSG = "msg";
	//version_label标识符
	private String VERSIONLABEL = "version_label";
	// chversion_desc标识符
	private String CHVERSIONDESC = "chversion_desc";
	// version_desc标识符
	private String VERSIONDESC = "version_desc";
	// download_url标识符
	private String DOWNLOADURL = "download_url";
	// download_size标识符
	private String INTDOWNLOADSIZE = "download_size";
	/**
	 * Raw reply text; parse reads it directly, so setXml has to be called first.
	 */
	private String xml;
	
	@Override
	public EngineUpdateEntity parse() throws BusinessException{
		Log.v("XmlRemoteStatusParserImpl", "into parse");
		//引擎更新信息
        EngineUpdateEntity engineUpdateEntity      = null;
        
        // getBytes and InputStreamReader both use the platform default charset, so the bytes
        // decode back to the same characters.
        ByteArrayInputStream bin = new ByteArrayInputStream(xml.getBytes());  
        InputStreamReader in = new InputStreamReader(bin);
         
        //取得XmlPullParser新实例
        XmlPullParser parser                          = Xml.newPullParser();

        try {
            // 取得输入流
            parser.setInput(in);
            
            // 取得第一个事件名称
            int eventType                             = parser.getEventType();

            // 循环读取每个事件节点，直到文档节点
            // 如果是文档结束事件返回
            boolean bEnd                              = false;
            while (eventType != XmlPullParser.END_DOCUMENT && (!bEnd)) {
                String strNodeName                    = null;
                switch (eventType) {
                // 读取头节点
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT comes first, so the entity exists before any child tag is
					// copied into it.
					if (engineUpdateEntity == null) {
						engineUpdateEntity = new EngineUpdateEntity();
					}
					break;
                    
				case XmlPullParser.START_TAG:
					// 得到开始标记节点名
					strNodeName = parser.getName();

					// Tags are matched ignoring case. A repeated tag overwrites the earlier value,
					// and unknown tags are ignored.
					if (!strNodeName.equalsIgnoreCase(RESULT)
							&& !strNodeName.equalsIgnoreCase(ENGINEINFO)) {

						// 当前的节点为ChversionDesc类型时
						if (strNodeName.equalsIgnoreCase(CHVERSIONDESC)) {
							engineUpdateEntity.setChversionDesc(parser
									.nextText());
						}
						// 当前节点为DownloadUrl
						else if (strNodeName.equalsIgnoreCase(DOWNLOADURL)) {
							engineUpdateEntity.setDownloadUrl(parser.nextText());
						}
						// 当前节点为IntDownloadSize
						else if (strNodeName.equalsIgnoreCase(INTDOWNLOADSIZE)) {
							// Non-numeric size text makes parseLong throw, which turns into the
							// BusinessException below.
							engineUpdateEntity
									.setIntDownloadSize(Long
											.parseLong(parser.nextText()));
						}
						// 当前节点为VersionDesc
						else if (strNodeName.equalsIgnoreCase(VERSIONDESC)) {
                            engineUpdateEntity.setVersionDesc(parser.nextText());
                        }
						// 当前节点为VersionLabel
                        else if (strNodeName.equalsIgnoreCase(VERSIONLABEL)) {
                            engineUpdateEntity.setVersionLabel(parser.nextText());
                        }
                        // 当前节点为Msg
                        else if (strNodeName.equalsIgnoreCase(MSG)) {
                            engineUpdateEntity.setMsg(parser.nextText());
                        }
                        // 当前节点为Status
                        else if (strNodeName.equalsIgnoreCase(STATUS)) {
                            engineUpdateEntity.setStatus(parser.nextText());
                        }
					}
					break;
                    
				// End tags carry no data here; those of text tags are already consumed by
				// nextText.
				case XmlPullParser.END_TAG:
					break;
                }

                // 取得下一个事件名
                eventType                             = parser.next();
            }
        }
        catch (Exception e) {
            Log.e("XmlRemoteStatusParserImpl.parse: ", "got exception.", e);
            // The original exception survives only in the log; callers see code 302 alone.
            throw new BusinessException(302);
        }
        
        // Fields whose tags never appeared keep whatever values EngineUpdateEntity starts with.
        return engineUpdateEntity;
	}

	/**
	 * Stores the reply text that parse will read.
	 */
	public void setXml(String xml1) {
		this.xml = xml1;
	}
}
