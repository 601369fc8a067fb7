/*
 * Fetches a security token from the configured server's /authentication path and keeps it in the
 * static token field shared by all instances. start builds a GetSecurityToken request with fixed
 * authentication text and posts it with the handler from the constructor. parseResponseBody copies
 * the text after a token start tag into token and the text after an errorCode start tag into
 * errorCode. GetBalancesTask and GetTariffTask create one of these, call start and read getToken
 * to fill their securityToken element.
 */
package com.neusoft.API.Widget.Device;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.internal.util.FastXmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSecurityTokenTask extends AbstractTask {
  private String errorCode = null;
  private String mUrl = null;
  private boolean isErrorTag = false;
  private boolean isGetTokenTag = false;
  private AbstractHttpHandler mHandler;
  /**
   * Static, so a token parsed by any instance is seen by all and stays until a later response
   * overwrites it; it is null until a token has been parsed.
   */
  public static String token = null;

  public GetSecurityTokenTask(Context paramContext, Handler paramHandler)
  {
    super(paramContext, paramHandler);
    this.mHandler = newResponseHandler();
  }

  public String getErrCode()
  {
    return this.errorCode;
  }

  /**
   * Builds a UTF-8 Request in the NR namespace, also declaring the XML Schema instance prefix,
   * with operation GetSecurityToken and an Authentication block; unlike the other tasks it sets no
   * indentation and sends no msisdn.
   */
  protected byte[] getRequestBody()
  {
    byte[] arrayOfByte;
    try
    {
      Log.v("GetSecurityTokenTask", "start getRequestBody ");
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      FastXmlSerializer localXmlSerializer = new FastXmlSerializer();
      new FastXmlSerializer();
      localXmlSerializer.setOutput(localByteArrayOutputStream, "utf-8");
      localXmlSerializer.startDocument("utf-8", Boolean.valueOf(true));
      localXmlSerializer.startTag(null, "Request");
      localXmlSerializer.attribute(null, "xmlns", "http://csg.jil.org/NR");
      localXmlSerializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      localXmlSerializer.startTag(null, "operation");
      localXmlSerializer.text("GetSecurityToken");
      localXmlSerializer.endTag(null, "operation");
      localXmlSerializer.startTag(null, "Authentication");
      localXmlSerializer.startTag(null, "userName");
      localXmlSerializer.text("USER_NAME_PLACEHOLDER");
      localXmlSerializer.endTag(null, "userName");
      localXmlSerializer.startTag(null, "md5Password");
      localXmlSerializer.text("MD5_PASSWORD_PLACEHOLDER");
      localXmlSerializer.endTag(null, "md5Password");
      localXmlSerializer.endTag(null, "Authentication");
      localXmlSerializer.endTag(null, "Request");
      localXmlSerializer.endDocument();
      localByteArrayOutputStream.flush();
      arrayOfByte = localByteArrayOutputStream.toByteArray();

      
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // On failure, error 1001 is reported, the callback fires and the body is null. start then
      // sends no request.
      setError(1001, localException.getMessage());
      finishedCallback();
      arrayOfByte = null;
    }
    return arrayOfByte;
  }

  /**
   * Returns the shared static value, not one tied to this instance's own request.
   */
  public String getToken()
  {
    return token;
  }

  protected void parseResponseBody(byte[] paramArrayOfByte)
    throws XmlPullParserException, IOException
  {
    while (true)
    {
      String content = new String(paramArrayOfByte);
     
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(content.getBytes());
      InputStreamReader localInputStreamReader = new InputStreamReader(localByteArrayInputStream);
      KXmlParser localKXmlParser = new KXmlParser();
      localKXmlParser.setInput(localInputStreamReader);
      // Event numbers follow XmlPullParser: 0 START_DOCUMENT, 1 END_DOCUMENT, 2 START_TAG, 3
      // END_TAG, 4 TEXT.
      int i = localKXmlParser.getEventType();
      if (i != 1)
      {
        if (i == 0)
          System.out.println("Start document:");
        while (true)
        {
          i = localKXmlParser.next();
          if (i == 1)
          {
            System.out.println("End document");
            break;
          }
          if (i == 2)
          {
            System.out.println(localKXmlParser.getName());
            localKXmlParser.getAttributeCount();
            if (localKXmlParser.getName().equals("errorCode"))
              this.isErrorTag = true;
            if (localKXmlParser.getName().equals("token"))
              this.isGetTokenTag = true;
          }
          if (i == 3)
            System.out.println(localKXmlParser.getName());
          if (i == 4)
          {
            // the token itself is kept out of the output
            if (!this.isGetTokenTag)
              System.out.println(localKXmlParser.getText());
            // Each flag is cleared after one text event; an empty errorCode or token element
            // leaves its flag set, so the next text event anywhere is taken.
            if (this.isErrorTag)
            {
              this.isErrorTag = false;
              this.errorCode = localKXmlParser.getText();
            }
            if (this.isGetTokenTag)
            {
              this.isGetTokenTag = false;
              // Overwrites the shared token for every instance and every later getToken call.
              token = localKXmlParser.getText();
            }
          }
        }
      }
      
      // Logged after the loop, and also reached when the document is empty.
      Log.v("GetSecurityTokenTask", "Response body parsing............");
      break;
    }
  }

  public void start()
  {
    // The URL is rebuilt from the configured NR server on every start.
    this.mUrl = (Configuration.getConfigurationSigleTon().getNRServer() + "/authentication");
    Log.d("GetSecurityTokenTask", this.mUrl);
    byte[] arrayOfByte = getRequestBody();
    // A null body means getRequestBody has already reported the error, so nothing is posted.
    if (arrayOfByte == null)
      return;
    NetworkManager.getInstance(this.mContext).requestURL("POST", this.mUrl, null, arrayOfByte, this.mHandler);
  }
}
