/*
 * Sends one SOAP 1.1 call with ksoap2 and returns the first value of the reply body as a string.
 * The method name is both the operation and the name of the single parameter, whose value is the
 * XML text. The request and the reply are both written to WebServiceLog. A failed connectivity
 * check, a SOAP fault, an I/O or parse error and any other exception are all reported to the
 * caller as BusinessException.
 */
package com.neusoft.neuapps.webservice;

import android.util.Log;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class SoapManageBusiness {
	/**
	 * The SOAPAction is this namespace with the method name appended directly, with no separator
	 * between them.
	 */
	private static final String NAMESPACE = "http://webservice.server.neusoft.com";
	
	private static String TAG="SoapManageBusiness";
	/**
	 * 调用Webservice获取服务器端的信息
	 * @param url
	 * @param methodname，调用的方法名称
	 * @param strXml，调用的xml内容
	 * @return  strResult，返回的解析过的xml数据
	 * @throws BusinessException when the server cannot be reached, or the call fails or its reply
	 *         cannot be read
	 * */
	public static String soapInfo(String url,String methodname,String strXml) throws BusinessException{
		String strResult = "";
		
		SoapObject request = new SoapObject(NAMESPACE, methodname);
		SoapSerializationEnvelope envelope = null;
		try {
			WebServiceLog.appendMethodB("输入前："+methodname+"::"+strXml);
			//判断是否可以连接到互联网
			if (CommonTransferWebService.checkInternetConnection()) {
				//传入参数
				request.addProperty(methodname, strXml);
				//环境变量
				envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.dotNet = false;
				envelope.setOutputSoapObject(request);
				// A new transport is built for every call, and ksoap2's default timeout applies
				// because none is passed.
				HttpTransportSE transport = new HttpTransportSE(url);
				//调用过程
				transport.call(NAMESPACE+methodname,
						envelope);
				// A reply body of any other type makes this cast throw, which the last handler
				// turns into BusinessException; an empty body fails the same way at
				// getProperty(0).
				SoapObject responseinfo = (SoapObject) envelope.bodyIn;
				//返回值--获取解析过后的xml内容
				strResult = responseinfo.getProperty(0).toString();
				WebServiceLog.appendMethodB("输入后："+methodname+"::"+strResult);
			} else {
				throw new BusinessException();
			}
		} catch (SoapFault e) {
			Log.e(TAG, "异常：" + e.toString());
			throw new BusinessException();
		} catch (IOException e) {
			Log.e(TAG, "异常：" + e.toString());
			throw new BusinessException();
		} catch (XmlPullParserException e) {
			Log.e(TAG, "异常：" + e.toString());
			throw new BusinessException();
		} catch (Exception e){
			Log.e(TAG, "异常：" + e.toString());
			throw new BusinessException();
		}
		return strResult;
	}
}
