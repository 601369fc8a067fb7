/*
 * Asks the configured server's /tariffinfo path for the customer tariff of the phone's own number
 * and reduces the reply to a subscription type. start reads the line number, builds the body with
 * getRequestBody and posts it with the handler. parseResponseBody looks for a prepay element and
 * maps its text to prepaid, postpaid or other, which getSubscriptionType then returns. Like
 * GetBalancesTask, it asks GetSecurityTokenTask for a token when no data connection is up. The
 * isPerpayTag flag links a prepay start tag to the text event that follows it.
 */
package com.neusoft.API.Widget.Device;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.util.FastXmlSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTariffTask extends AbstractTask
{
  private String mUrl = null;
  private String mMSISDN = null;
  private boolean isPerpayTag = false;
  /**
   * Stays null until a prepay element with text has been parsed.
   */
  private String userSubscriptionType = null;
  private static final String TAG = "GetTariffTask";
  /**
   * Field initializers run after the super call, so the handler is made once the AbstractTask
   * constructor has returned, the same point at which the other tasks create theirs.
   */
  private AbstractHttpHandler mHandler = newResponseHandler();

  public GetTariffTask(Context paramContext, Handler paramHandler)
  {
    super(paramContext, paramHandler);
  }

  /**
   * Builds a UTF-8 GetCustomerTariffInfo request in the NR namespace with an optional
   * securityToken, the msisdn set by start, and detailsInfo set to true.
   */
  protected byte[] getRequestBody()
  {
    byte[] arrayOfByte=null;
    try
    {
      Log.v("GetTariffTask", "Ready get RequestBody ");
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      FastXmlSerializer localXmlSerializer = new FastXmlSerializer();
      localXmlSerializer.setOutput(localByteArrayOutputStream, "utf-8");
      localXmlSerializer.startDocument("utf-8", Boolean.valueOf(true));
      localXmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
      localXmlSerializer.startTag(null, "Request");
      localXmlSerializer.attribute(null, "xmlns", "http://csg.jil.org/NR");
      localXmlSerializer.text("\n");
      localXmlSerializer.startTag(null, "operation");
      localXmlSerializer.text("GetCustomerTariffInfo");
      localXmlSerializer.endTag(null, "operation");
      
      // a security token is only added when no data connection is up
      if (((TelephonyManager)mContext.getSystemService("phone")).getDataState() !=  TelephonyManager.DATA_CONNECTED)
      {
        // start sends the request and parses the answer before it returns, so getToken reads
        // the token just parsed; it stays null when no token came back.
        GetSecurityTokenTask localGetSecurityTokenTask = new GetSecurityTokenTask(mContext, null);
        localGetSecurityTokenTask.start();
        localGetSecurityTokenTask.getToken();
        localXmlSerializer.startTag(null, "securityToken");
        localXmlSerializer.text(localGetSecurityTokenTask.getToken());
        localXmlSerializer.endTag(null, "securityToken");
      }
      
      localXmlSerializer.startTag(null, "CustomerTariffInfoRequest");
      localXmlSerializer.startTag(null, "msisdn");
      localXmlSerializer.text(this.mMSISDN);
      localXmlSerializer.endTag(null, "msisdn");
      localXmlSerializer.startTag(null, "detailsInfo");
      localXmlSerializer.text("true");
      localXmlSerializer.endTag(null, "detailsInfo");
      localXmlSerializer.endTag(null, "CustomerTariffInfoRequest");
      localXmlSerializer.endTag(null, "Request");
      localXmlSerializer.endDocument();
      localByteArrayOutputStream.flush();
      arrayOfByte = localByteArrayOutputStream.toByteArray();  
      
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      // The failure path matches the other tasks: error 1001 with the exception message, the
      // finished callback, and a null body that start does not post.
      setError(1001, localException.getMessage());
      finishedCallback();
      arrayOfByte = null;
    }
    return arrayOfByte;
  }

  public String getSubscriptionType()
  {
    return this.userSubscriptionType;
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
        // END_TAG, 4 TEXT. An empty document skips the loop, and the break at the end makes the
        // outer loop run only once.
        int i = localKXmlParser.getEventType();
        if (i != 1)
        {
          if (i == 0) {
            System.out.println("Start document:");
          }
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
              int j = localKXmlParser.getAttributeCount();
              // equals compares content, so a new String instance matches the parsed name.
              if (localKXmlParser.getName().equals(new String("prepay")))
                this.isPerpayTag = true;
              for (int k = 0; k < j; k++)
              {
                System.out.println(localKXmlParser.getAttributeName(k));
                System.out.println(localKXmlParser.getAttributeValue(k));
              }
            }
            if (i == 3)
              System.out.println(localKXmlParser.getName());
            if (i == 4)
            {
              System.out.println(localKXmlParser.getText());
              if (this.isPerpayTag)
              {
                this.isPerpayTag = false;
                this.userSubscriptionType = localKXmlParser.getText();
                // "prepay" text true/false maps to the subscription type
                if (this.userSubscriptionType != null)
                {
                  // The comparison ignores case but does not trim, so "TRUE" gives prepaid and
                  // "False" gives postpaid, while "1" or " true" with a leading space gives other.
                  if (this.userSubscriptionType.equalsIgnoreCase("true"))
                    this.userSubscriptionType = "prepaid";
                  else if (this.userSubscriptionType.equalsIgnoreCase("false"))
                    this.userSubscriptionType = "postpaid";
                  else
                    this.userSubscriptionType = "other";
                }
              }
            }
          }
        }
        
        break;
      }
  }

  public void start()
  {
    // The line number is read before getRequestBody runs, because the body writes it into msisdn.
    this.mMSISDN = ((TelephonyManager)this.mContext.getSystemService("phone")).getLine1Number();
    this.mUrl = (Configuration.getConfigurationSigleTon().getNRServer() + "/tariffinfo");
    Log.d("GetTariffTask", this.mUrl);
    byte[] body = getRequestBody();
    // A null body means the error was already reported, so no request is posted.
    if (body != null)
      NetworkManager.getInstance(this.mContext).requestURL("POST", this.mUrl, null, body, this.mHandler);
  }
}
