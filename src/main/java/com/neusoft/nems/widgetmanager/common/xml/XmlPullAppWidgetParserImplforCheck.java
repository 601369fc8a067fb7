package com.neusoft.nems.widgetmanager.common.xml;

import android.util.Log;
import android.util.Xml;

import com.neusoft.nems.widgetmanager.entity.validWidgetEntity;
import com.neusoft.nems.widgetmanager.exception.BusinessException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 基于Pull的XML解析器，用于接口检测用
 */
public class XmlPullAppWidgetParserImplforCheck extends BaseParser {
	private static final String TAG = "XmlPullAppWidgetParserImplforCheck";

	/**
	 * 解析widget配置文件，校验不通过时返回null
	 * 
	 * @throws Exception
	 */
	@Override
	public validWidgetEntity parse() throws Exception {
		Log.d("XmlPullAppWidgetParserImpl.parse: ", "parse widget config xml file.");
		try{
			//create a parser from a factory
			XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			factory.setNamespaceAware(true);
			m_oParser = factory.newPullParser();
			
			//set input for parser
			m_oParser.setInput(getInputStream(), null);
			
			int eventType = m_oParser.getEventType();
			String attributeValue = "";
			boolean needBreak = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !needBreak) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT://0
					if (m_oValidWidget == null) {
						m_oValidWidget = new validWidgetEntity();
					}
					break;

				case XmlPullParser.START_TAG://2
					String name = m_oParser.getName();
					if (name.equalsIgnoreCase(WIDGET)) {
						//widget标签不允许有前缀
						if (isW3cProfix()==null) {
							//规范标签数目
							m_iWidgetTagNum++;
							int igetDepth=m_oParser.getDepth();
							//widget须为根标签，且xml中只能有一个widget标签
							if(1<igetDepth || 1<m_iWidgetTagNum) 	{
								sendErrorInfo("tag WIDGET error");				
							}
							
							//命名空间个数
							int iGetNamespaceCount=10;
							
							//判断是不是W3C命名空间，获得W3C命名空间对应的前缀
							String W3c_NamespaceName =null;
							for(int i=0;i<iGetNamespaceCount ;i++){
								String NamespacePrefix=null;
								String NamespaceName=null;
								try{
									NamespaceName=isValidNAMESPACE(m_oParser.getNamespaceUri(i));
									NamespacePrefix=m_oParser.getNamespacePrefix(i);
								}catch(Exception e){
									
								}
								try{
									//判断命名空间类型
									if("http://www.w3.org/ns/widgets".equals(NamespaceName) ){
										//不允许有前缀
										if(NamespacePrefix!=null){	
											sendErrorInfo("This is not valid widget");									
											return null;
										}
										if(m_iW3CNamespaceCount==0){
											W3c_NamespaceName=NamespaceName;
										}
										m_iW3CNamespaceCount++;
									}
									//识别JIL1.2命名空间，存储它的前缀
									if("http://www.jil.org/ns/widgets1.2".equals(NamespaceName) ){
										if(NamespacePrefix==null){							
											sendErrorInfo("This is not valid widget");									
											return null;
										}else{
											if(m_iJIL12NamespaceProfixCount==0){
												m_sJIL12NamespaceProfix = NamespacePrefix;
											}
											m_iJIL12NamespaceProfixCount++;							
										}
									}
									//JIL命名空间不做处理
									if("http://www.jil.org/ns/widgets".equals(NamespaceName) ){

									}
								}catch(Exception e){
									
								}
							}
							
							//只能有一个W3C命名空间
							if("http://www.w3.org/ns/widgets".equals(W3c_NamespaceName) && m_iW3CNamespaceCount == 1) 	{
								
								Log.i("XMLNS",W3c_NamespaceName);
								m_oValidWidget.setWidget_xmlns(W3c_NamespaceName);
								
								//0或1个version
								if ( m_oParser.getAttributeValue(null, "version") != null) {
									
									attributeValue = m_oParser.getAttributeValue(
											null, VERSION);
									if (attributeValue != null) {
										// 如果已经有version，则无效
										if (m_oValidWidget.getWidget_version() != null) {
											sendErrorInfo("There is too many versions ! ");									
											return null;
										}
										attributeValue = attributeValue.trim();
										m_oValidWidget.setWidget_version(attributeValue);

									}
								}
								
								//0或1个viewmodes
								if ( m_oParser.getAttributeValue(null, "viewmodes") != null) {
									
									if (m_oValidWidget.getWidget_viewmodes() != null) {
										eventType = m_oParser.next();
									} else {
										m_oValidWidget.setWidget_viewmodes(m_oParser.getAttributeValue(null,
												VIEWMODES));
									}
								}
								
								//0或1个height
								Integer tmpint_height;
								if ( m_oParser.getAttributeValue(null, "height") == null) {
									//height 不存在
									tmpint_height=null;
								}else{
									tmpint_height=strToInt(m_oParser.getAttributeValue(null, "height"));
								}
								
								//0或1个width
								Integer tmpint_width;
								if ( m_oParser.getAttributeValue(null, "width") == null) {
									//width 不存在
									tmpint_width=null;
								}else{
									tmpint_width=strToInt(m_oParser.getAttributeValue(null, "width"));
								}
								
						
								if ( tmpint_height!= null) {
									//已有height或height不大于0时，存0
									if(m_oValidWidget.getWidget_height()==0&&0<tmpint_height){
										m_oValidWidget.setWidget_height(tmpint_height);
									}else{
										m_oValidWidget.setWidget_height(0);
									}							
								}
								if ( tmpint_width!= null) {
									if(m_oValidWidget.getWidget_width()==0&&0<tmpint_width){
										m_oValidWidget.setWidget_width(tmpint_width);
									}else{
										m_oValidWidget.setWidget_width(0);
									}							
								}

								//0或1个id
								if ( m_oParser.getAttributeValue(null, "id") != null) {
									if (m_oValidWidget.getWidget_id() != null) {
										eventType = m_oParser.next();
										break;
									}
									attributeValue = m_oParser.getAttributeValue(
											null, UUID);
									if (attributeValue != null) {
										attributeValue = transformString(attributeValue);
										attributeValue = attributeValue.trim();
									}
									m_oValidWidget.setWidget_id(attributeValue);
								}
								break;
							}else{
								sendErrorInfo("NameSpace error");									
								return null;
							}
						}else{
							//此处如果进入invalid widget的处理，均直接返回，不接着进行处理
							sendErrorInfo("invalid widget");									
							return null;
						}
					} else if (name.equalsIgnoreCase(NAME)) {
						if (isW3cProfix()==null) {
							// name标签及内容，存0或1个
							if (m_oValidWidget.getName() != null) {
								eventType = m_oParser.next();
								break;
							}
							// 有short属性且第一个属性带前缀时不存
							if (m_oParser.getAttributeValue(null, "short") != null
									&& m_oParser.getAttributePrefix(0) != null) {
								eventType = m_oParser.next();
								break;
							}
							
							// name short属性
							if (m_oParser.getAttributeValue(null, "short")!= null) {
								attributeValue = m_oParser.getAttributeValue(
										null, SHORT);
								attributeValue = transformString(attributeValue);
								m_oValidWidget.setName_short(attributeValue);
							}

							attributeValue = readMultiTags(m_oParser);
							if(attributeValue != null) {
								attributeValue = transformString(attributeValue);
								m_oValidWidget.setName(attributeValue);
							}
						} else {
							eventType = m_oParser.next();
						}
					} else if (name
							.equalsIgnoreCase(PREFERENCE)) {
						eventType = m_oParser.next();
					} else if (name
							.equalsIgnoreCase(DESCRIPTION)) {
						if (isW3cProfix()==null) {
							//存0或1个
							if (m_oValidWidget.getDescription() != null) {
								eventType = m_oParser.next();
								break;
							}
							
							attributeValue = readMultiTags(m_oParser);
							if ( attributeValue!= null) {
								attributeValue = transformString(attributeValue);
								m_oValidWidget.setDescription(attributeValue);
							}
						} else {
							eventType = m_oParser.next();
						}
					} else if (name
							.equalsIgnoreCase(AUTHOR)) {
						if (isW3cProfix()==null) {
							//存0或1个
							if ( m_oParser.getAttributeValue(null, "href") != null) {
								m_oValidWidget.setAuthor_href(m_oParser.getAttributeValue(
										null, "href"));
							}
							if ( m_oParser.getAttributeValue(null, "email") != null) {
								m_oValidWidget.setAuthor_email(m_oParser.getAttributeValue(
										null, "email"));
							}
							attributeValue = readMultiTags(m_oParser);
							
							if(m_oValidWidget.getAuthor() != null && attributeValue != null) {
								eventType = m_oParser.next();
								break;
							} 
							if ( attributeValue!= null) {
								attributeValue = transformString(attributeValue);
							}
							m_oValidWidget.setAuthor(attributeValue);
						} else {
							eventType = m_oParser.next();
						}
					} else if (name
							.equalsIgnoreCase(LICENSE)) {
						if (isW3cProfix()==null) {
							//存0或1个
							if(m_oValidWidget.getLicense() != null || m_oValidWidget.getLicense_href() != null) {
								eventType = m_oParser.next();
								break;
							} 
							// 没有href属性时不存license
							if (m_oParser.getAttributeValue(null, "href")== null) {
								break;
							}					

							m_oValidWidget.setLicense_href(m_oParser.getAttributeValue(
									null, "href"));
							
							//存储license的内容
							attributeValue = transformString(readMultiTags(m_oParser));
							m_oValidWidget.setLicense(attributeValue);
						} else {
							eventType = m_oParser.next();
						}
					} else if (name
							.equalsIgnoreCase(ICON)) {
						//存0或1个
						if (isW3cProfix()==null && m_oValidWidget.getIcon() == null) {
							int iIconTagAttrCount = m_oParser.getAttributeCount();
							String iconTagAttrName = "";
							String attributePrefix = "";
							String URLattributeValue=null;
							for (int j = 0; j < iIconTagAttrCount; j++) {
								attributePrefix = m_oParser.getAttributePrefix(j);
								iconTagAttrName = m_oParser.getAttributeName(j);
								attributeValue = m_oParser.getAttributeValue(j);
								if (attributePrefix != null) {
									// 忽略带前缀的属性
									continue;
								}
								if (attributeValue != null) {
									attributeValue = attributeValue.trim();
								}else{
									continue;
								}
								if(1<=attributeValue.length() && SRC.equals(iconTagAttrName)
										&& XmlPullAppWidgetParserImplforCheckJIL.isIconFile(attributeValue)){
									URLattributeValue=attributeValue;
									break;
								}
							}
							
							m_oValidWidget.setIcon(URLattributeValue);
						}
					} else if (name
							.equalsIgnoreCase(CONTENT)) {
						if (isW3cProfix()==null) {
							//存0或1个					
							if (m_oValidWidget.getContent() != null) {
								eventType = m_oParser.next();
								break;
							}
							m_oValidWidget.setContent("");
							if(m_oParser.getAttributeValue(null, SRC) == null ) break;
							
							m_oValidWidget.setContent(m_oParser.getAttributeValue(null, SRC));					
						} else {
							eventType = m_oParser.next();
						}
					} else if (name
							.equalsIgnoreCase(FEATURE)) {
						//存0或n个
						
						//需要JIL1.2的命名空间，否则不解析feature
						if(isW3cProfix()==null && m_sJIL12NamespaceProfix!=null){
							//name 必须给出，否则不作检测
							if(m_oParser.getAttributeValue(null, NAME)==null){
								eventType = m_oParser.next();
								break;
							}

							//required为"true"，而且名字符合1.2
							if(StrTRUE.equals(
									m_oParser.getAttributeValue(null, REQUIRED))
									&& "1.2".equalsIgnoreCase(
											isValidFeatureName(m_oParser.getAttributeValue(
									null, NAME)))){
								eventType = m_oParser.next();
								break;
							}
							
							//required为"false"
							if(StrFALSE.equals(
									m_oParser.getAttributeValue(null, REQUIRED))){
								eventType = m_oParser.next();
								break;
							}
							
							//未设required，而且名字符合1.2
							if(
									m_oParser.getAttributeValue(null, REQUIRED)==null 
									&& "1.2".equalsIgnoreCase(
											isValidFeatureName(m_oParser.getAttributeValue(
											null, NAME)))){
								
								eventType = m_oParser.next();
								break;
							}
							
							//其他情况返回错误
							sendErrorInfo("invalid requird");									
							return null;
						}
						eventType = m_oParser.next();

					} else if (name
							.equalsIgnoreCase(PREFERENCE)) {
						
						if (isW3cProfix()==null) {
							//0或1个readonly
							if ( m_oParser.getAttributeValue(null, "preference")!= null) {
								if( !StrTRUE.equalsIgnoreCase(
										m_oParser.getAttributeValue(null, READONLY)))
								{
									if( !StrFALSE.equalsIgnoreCase(
											m_oParser.getAttributeValue(null, READONLY))){
										sendErrorInfo("invalid readonly");									
										return null;
									}
								}
							}
						} else {
							eventType = m_oParser.next();
						}
					} 
					else if (name
							.equalsIgnoreCase(DECRYPT)) {
						if (isW3cProfix()==null) {
							String strRequired=null;
							String strAlgorithm=null;

							strRequired=m_oParser.getAttributeValue(null, REQUIRED);
							strAlgorithm=m_oParser.getAttributeValue(null, ALGORITHM);
							
							//如果前两个属性有前缀，或已存过decrypt信息，则不存
							int iDecryptAttrCount = m_oParser.getAttributeCount();
							if((0<iDecryptAttrCount && m_oParser.getAttributePrefix(0)!=null)
									|| (1<iDecryptAttrCount && m_oParser.getAttributePrefix(1)!=null)
									|| m_oValidWidget.getDecrypt_algorithm() != null || m_oValidWidget.getDecrypt_required() != null){

								eventType = m_oParser.next();
								break;
							}						


							if(strRequired!=null&&!"".equals(strRequired.trim())){
								//正确的标签规范性检查
								if(StrTRUE.equalsIgnoreCase(strRequired)||StrFALSE.equalsIgnoreCase(strRequired))
								{
									//若required为true
									if(StrTRUE.equalsIgnoreCase(strRequired))
										if(strAlgorithm!=null){

										m_oValidWidget.setDecrypt_algorithm(strAlgorithm); 
										m_oValidWidget.setDecrypt_required(strRequired);
										
										break;
									}
									else{
										sendErrorInfo("invalid algorithm");								
										return null;
									}
										//若为false,对应的加密方式strAlgorithm可以任意
										else if(StrFALSE.equalsIgnoreCase(strRequired)){

											m_oValidWidget.setDecrypt_algorithm(strAlgorithm);
											
											m_oValidWidget.setDecrypt_required(strRequired);
											break;
									}
								}
								
								//required 不为 true和false
								else{
									sendErrorInfo("invalid require");																
									return null;
								}
								
							}
							//未添加required属性时报错
							else{
								sendErrorInfo("invalid require");									
								return null;
							}
							
						}
						eventType = m_oParser.next();
						
					}
					else if (name
							.equalsIgnoreCase(UPDATE)) {
						if(m_sJIL12NamespaceProfix != null && m_sJIL12NamespaceProfix.equals(isJILProfix())&&(m_oValidWidget.getUpdate_href()==null ||m_oValidWidget.getPeroid()<0)){

							String sVersion = m_oValidWidget.getWidget_version();
							String sHref = null;
							int iPeriod = -1;
							int iAttributeCount = m_oParser.getAttributeCount();
							for (int iAttrIndex = 0; iAttrIndex < iAttributeCount;
							++iAttrIndex) {
								String sPrefix = m_oParser.getAttributePrefix(iAttrIndex);
								String sName = m_oParser.getAttributeName(iAttrIndex);
								String sValue = m_oParser.getAttributeValue(iAttrIndex);
								if (sPrefix != null) {
									// 忽略带前缀的属性
									continue;
								}

								if (sValue != null) {
									sValue = sValue.trim();
								}else{
									continue;
								}

								if(1<=sValue.length()){
									if (null == sHref && HREF.equals(sName)) {
										sHref = sValue;
									} 
									else if (0 > iPeriod && PERIOD.equals(sName) &&
											1 == sValue.length()) {
										char cPeriod = sValue.charAt(0);
										if ('0' <= cPeriod && '3' >= cPeriod) {
											iPeriod = cPeriod - '0';
										}
									}
								}
							}
							if (null != sVersion && 0 < sVersion.length() && null != sHref && 
									-1 < iPeriod) {
								m_oValidWidget.setUpdate_href(sHref);
								m_oValidWidget.setPeroid(iPeriod);
							}
							else {

								sendErrorInfo("invalid peroid");									

								return null;
							} 
						}
						
					}
					else if (name
							.equals(ACCESS)) {
						//prefix 处理
						if(m_sJIL12NamespaceProfix != null && m_sJIL12NamespaceProfix.equals(isJILProfix()))
							{

							int countNetwork=0;
							int countLocalfs=0;
							int countFemote_scripts=0;
							int iAttributeCount = m_oParser.getAttributeCount();
							for (int i = 0; i < iAttributeCount;
							++i) {
								String attributeName=m_oParser.getAttributeName(i);
								String attributeValueProfix=m_oParser.getAttributePrefix(i);
								//去掉所有prefix不为空的名字
								if(attributeValueProfix!=null){
									continue;
								}
								if(attributeName.equals(NETWORK)){
									countNetwork++;
									//保证每个只存在1个
									if(countNetwork>1){
										sendErrorInfo("access network has too many");
										return null;
									}

									attributeValue=m_oParser.getAttributeValue(i);
									if(attributeValue.equals(StrTRUE)||attributeValue.equals(StrFALSE)){
										
									}else{
										sendErrorInfo("access network has error");
										return null;
									}
								}
								else if(attributeName.equals(LOCALFS))
								{
									countLocalfs++;
									if(countLocalfs>1){
										sendErrorInfo("access localfs has too many");
										return null;
									}
									attributeValue=m_oParser.getAttributeValue(i);
									//规范性检查
									if(attributeValue.equals(StrTRUE)||attributeValue.equals(StrFALSE)){
										
									}else{							
										sendErrorInfo("access network has error");
										return null;
									}
								}
								else if(attributeName.equals("remote_scripts"))
								{
									countFemote_scripts++;
									if(countFemote_scripts>1){
										sendErrorInfo("access remote_scripts has too many");
										return null;
									}
									attributeValue=m_oParser.getAttributeValue(i);
									if(attributeValue.equals(StrTRUE)||attributeValue.equals(StrFALSE)){
										
									}else
									{
										sendErrorInfo("access remote_scripts has error");
										return null;
									}
								}
								else
								{
									//未知名字
									continue;
								}
							}
							
						}else{
							eventType =m_oParser.next();
						}
					}
					
					break;

				case XmlPullParser.END_TAG://3
					break;

				case XmlPullParser.TEXT:// 4
					break;


				default:
					break;
				}
				
				eventType = m_oParser.next();
			}

		}catch(Exception e){

			Log.e(TAG, "got exception.", e);
			
			throw new BusinessException(106);
		}

		return m_oValidWidget;

	}

	/**
	 * 读取当前标签内的全部文本（含嵌套标签），
	 * 在xml解析中解析name/description/author/license
	 * 
	 * @throws BusinessException
	 *             如果解析过程中抛出异常
	 */
	private String readMultiTags(XmlPullParser a_oParser) throws BusinessException {
		try{

		String strParserText = m_oParser.getText();
		strParserText = (null == strParserText) ? "" : strParserText;
		int iEventType = m_oParser.next();
		if(XmlPullParser.END_TAG==iEventType){
			return strParserText;
		}
		int iStartTagCount = 1;
		while (0 != iStartTagCount) {

			if (XmlPullParser.END_DOCUMENT == iEventType) {
				Log.e(TAG, "readMultiTags Debug|END_DOCUMENT");
				throw new BusinessException(106);
			}

			if (XmlPullParser.START_TAG == iEventType) {
				iStartTagCount++;
			}else if (XmlPullParser.END_TAG == iEventType) {
				iStartTagCount--;
			}
			if(null != m_oParser.getText()){
				strParserText += m_oParser.getText();
			}
			if (0 != iStartTagCount) {
				iEventType = m_oParser.next();
			}
		}
		return strParserText;
		}catch(Exception e){
			e.printStackTrace();
			throw new BusinessException(106);
		}
	}


	/**
	 * 将strNum转化为int返回,处理异常
	 * 
	 * @param strNum
	 * @return
	 */
	private int strToInt(String strNum) {
		int tmp=0;
		try{
			
			tmp=Integer.valueOf(strNum.trim());
		}catch(Exception e){

			
		}
		return tmp;
	}
	
	private static final String UUID = "id";
	private static final String VERSION = "version";
	private static final String WIDTH = "width";
	private static final String HEIGHT = "height";
	private static final String VIEWMODES = "viewmodes";
	
	private static final String EMAIL = "email";
	private static final String AUTHOR = "author";
	private static final String ICON = "icon";
	private static final String HREF = "href";
	private static final String LANG = "lang";
	private static final String NAME = "name";
	private static final String FEATURE = "feature";
	private static final String PARAM = "param";	
	private static final String DESCRIPTION = "description";
	private static final String LICENSE = "license";
	private static final String CONTENT = "content";
	private static final String PREFERENCE = "preference";
	private static final String READONLY = "readonly";
	private static final String PERIOD = "period";
	
	private static final String ACCESS = "access";		
	private static final String NETWORK = "network";
	private static final String LOCALFS = "localfs";
	private static final String REMOTE_SCRIPTS = "remote_scripts";	
	
	private static final String WIDGET = "widget";

	private static final String SHORT = "short";

	private static final String DECRYPT = "decrypt";
	private static final String REQUIRED = "required";
	private static final String ALGORITHM = "algorithm";
	private static final String SPAN = "span";

	private static final String UPDATE = "update";

	
	private static final String XMLLANG="xml:lang";
	private static final String XMLNS="xmlns";
	private static final String DIR="dir";
	
	private static final String SRC="src";
	
	private static final String StrTRUE="true";
	private static final String StrFALSE="false";

	private String m_sJIL12NamespaceProfix = null;
	
	private static final boolean LOG=false;
	
	
	private XmlPullParser m_oParser = Xml.newPullParser();
	

	private static final char[] White_Space = { '\u0085', '\u00A0', '\u1680',
		'\u180E', '\u2028', '\u2029', '\u202F', '\u205F', '\u3000', '\u0020',
		'\u0009', '\n', '\u000B', '\u000C', '\r', '\u2000', '\u2001', '\u2002',
		'\u2003', '\u2004', '\u2005', '\u2006', '\u2007', '\u2008', '\u2009',
		'\u200A' };

	
	private static final String[] FEATURENAMES12 = {
			"http://jil.org/jil/api/1.1/config"	
			, "http://jil.org/jil/api/1.1/account"
			
			, "http://jil.org/jil/api/1.1/accountinfo"   
			, "http://jil.org/jil/api/1.1.1/callrecordtypes"
			, "http://jil.org/jil/api/1.1.1/datanetworkinfo" 
			, "http://jil.org/jil/api/1.1.1/file" 
			, "http://jil.org/jil/api/1.1.1/pim" 
			, "http://jil.org/jil/api/1.1.1/radioinfo"  
			, "http://jil.org/jil/api/1.1.1/telephony"  
			, "http://jil.org/jil/api/1.1.1/widgetmanager"
			
			,"http://jil.org/jil/api/1.1.2/camera"  
			, "http://jil.org/jil/api/1.1.2/videoplayer" 
		
			, "http://jil.org/jil/api/1.1.4/messagefoldertypes" 
		
			, "http://jil.org/jil/api/1.1.5/applicationtypes" 
			, "http://jil.org/jil/api/1.1.5/datanetworkconnectiontypes" 
			, "http://jil.org/jil/api/1.1.5/exception" 
			, "http://jil.org/jil/api/1.1.5/exceptiontypes"  
			
			, "http://jil.org/jil/api/1.1.5/radiosignalsourcetypes" 
			, "http://jil.org/jil/api/1.1/accelerometerinfo"
			, "http://jil.org/jil/api/1.1/addressbookitem"
			, "http://jil.org/jil/api/1.1/attachment"
			, "http://jil.org/jil/api/1.1/audioplayer"
			, "http://jil.org/jil/api/1.1/calendaritem"
			, "http://jil.org/jil/api/1.1/callrecord"
			, "http://jil.org/jil/api/1.1/device"
			, "http://jil.org/jil/api/1.1/deviceInfo"
			, "http://jil.org/jil/api/1.1/devicestateinfo"		
			, "http://jil.org/jil/api/1.1/eventrecurrencetypes"
			, "http://jil.org/jil/api/1.1/message"
			, "http://jil.org/jil/api/1.1/messagequantities" 
			, "http://jil.org/jil/api/1.1/messagetypes"
			, "http://jil.org/jil/api/1.1/positioninfo"  
			, "http://jil.org/jil/api/1.1/powerinfo"
			
			, "http://jil.org/jil/api/1.1/messaging"
			,"http://jil.org/jil/api/1.1/multimedia"
			,"http://jil.org/jil/api/1.1/widget"
			
	};

	private static final String[] NAMESPACE = {
		"http://www.w3.org/ns/widgets",
		"http://www.jil.org/ns/widgets",
		"http://www.jil.org/ns/widgets1.2"
	};

	//W3C命名空间与JIL1.2命名空间出现次数
	private int m_iW3CNamespaceCount=0;
	private int m_iJIL12NamespaceProfixCount=0;
	
	private validWidgetEntity m_oValidWidget = null;
	// ------------------------------------------------------------
	// utility
	// ------------------------------------------------------------

	private static String isValidNAMESPACE(String NAMESPACEName) {
		String sRet = null;
		for (int i = 0; i < NAMESPACE.length; i++) {
			if (NAMESPACE[i].equals(NAMESPACEName)) {
				sRet = NAMESPACEName;
				break;
			}
		}
		return sRet;
	}

	private static String isValidFeatureName(String FeatureName) {
		String sRet = null;
		for (int i = 0; i < FEATURENAMES12.length; i++) {
			if (FEATURENAMES12[i].equals(FeatureName)) {
				sRet = "1.2";
				break;
			}
		}
		return sRet;
	}
	
	private String isW3cProfix(){
		String W3cProfix=null;
		try{
			W3cProfix=m_oParser.getPrefix();
		}catch(Exception e){
			Log.e("maiximum is null ","maiximum is null!");
		}
		return W3cProfix;
	}


	private String isJILProfix(){
		String JILProfix="It is should have a initialization";
		try{
			JILProfix=m_oParser.getPrefix();
		}catch(Exception e){
			Log.e("maiximum is null ","maiximum is null!");
		}
		return JILProfix;
	}
	
	
	private int m_iWidgetTagNum=0;
	
	private int m_iAccessCount=0;
	private int m_iBilling=0;
	private int m_iMaxDisplayModeCount=0;


	private int m_iMaxDisplayModeHeightCount=0;
	private int m_iMaxDisplayModeWidthCount=0;

	
	private void sendErrorInfo(String error){
		m_oParser=null;
		m_oValidWidget=null;
		Log.e("config file error",error);
		
	}
	
	/**
	 * transformString replaces two or more sequential spaces with only
	 * one space. Any other white space characters will also be replaced
	 * by a plain space.
	 * @param theString --- the String that should be transformed.
	 */
	private static String transformString(String theString) {	
		
		char[] myBuffer = theString.toCharArray();
		char char_cur=0;
		char char_pre=0;
		StringBuffer strBuffer=new StringBuffer();
		for(int i=0;i<theString.length();i++){

			char_cur=myBuffer[i];
			for(int k=0;k<White_Space.length;k++){
				if(char_cur==White_Space[k]){
					char_cur=(char)' ';	
					break;
				}	
			}
			if(char_cur!=' '||char_pre!=' '){
				char_pre=char_cur;
				strBuffer.append(char_cur);
			}			
		}		
		return strBuffer.toString().trim();
	}
	
}
