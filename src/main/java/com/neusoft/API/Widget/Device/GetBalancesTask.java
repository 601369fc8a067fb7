/*
 * Requests the account balance for the phone's own number from the configured server and records
 * the parsed result. start reads the line number and builds the URL, getRequestBody turns them
 * into an XML GetCustomerBalancesInfo request, and the bytes are posted with the handler made in
 * the constructor. The request may include a security token obtained through GetSecurityTokenTask.
 * When a response body is handed to parseResponseBody, it copies the text of a cash element into
 * userAccountBalance and GetBalancesInterface, and the text of an errorCode element into
 * errorCode. The tag flags carry state from a start-tag event to the text event that follows it.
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

public class GetBalancesTask extends AbstractTask {
  private static final String TAG = "GetBalancesTask";
  private String mMSISDN = null;
  private String mUrl = null;
  private String errorCode = null;
  private boolean isCashTag = false;
  private boolean isErrorTag = false;
  private Context mContext = null;
  private AbstractHttpHandler mHandler;
  /**
   * Starts at the same sentinel value GetBalancesInterface uses and keeps it until the text of a
   * cash element has been parsed.
   */
  private double userAccountBalance = 9.221120237041091E18;

  /**
   * The response handler is created once here and reused by every start call; mContext is kept for
   * the telephony and network lookups.
   */
  public GetBalancesTask(Context paramContext, Handler paramHandler)
  {
    super(paramContext, paramHandler);
    this.mContext = paramContext;
    this.mHandler = newResponseHandler();
  }

  public double getAccountBalance()
  {
    return this.userAccountBalance;
  }

  public String getErrCode()
  {
    return this.errorCode;
  }

  /**
   * Builds the request as UTF-8 XML in memory: a Request root in the NR namespace holding
   * operation, an optional securityToken and CustomerBalancesRequest with msisdn. start sets
   * mMSISDN before calling this; called on its own, mMSISDN is still null.
   */
  protected byte[] getRequestBody()
  {
    byte[] arrayOfByte;
    try
    {
      Log.v("GetBalancesTask", "start getRequestBody ");
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      FastXmlSerializer localXmlSerializer = new FastXmlSerializer();
      localXmlSerializer.setOutput(localByteArrayOutputStream, "utf-8");
      localXmlSerializer.startDocument("utf-8", Boolean.valueOf(true));
      localXmlSerializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
      localXmlSerializer.startTag(null, "Request");
      localXmlSerializer.attribute(null, "xmlns", "http://csg.jil.org/NR");
      localXmlSerializer.text("\n");
      localXmlSerializer.startTag(null, "operation");
      localXmlSerializer.text("GetCustomerBalancesInfo");
      localXmlSerializer.endTag(null, "operation");
      
      // a security token is only added when no data connection is up
      if (((TelephonyManager)this.mContext.getSystemService("phone")).getDataState() != 2)
      {
        // The token is read back through getToken, which returns the static
        // GetSecurityTokenTask.token, so the text written is whatever token was last stored by any
        // token task.
        GetSecurityTokenTask localGetSecurityTokenTask = new GetSecurityTokenTask(this.mContext, null);
        localGetSecurityTokenTask.start();
        localGetSecurityTokenTask.getToken();
        localXmlSerializer.startTag(null, "securityToken");
        localXmlSerializer.text(localGetSecurityTokenTask.getToken());
        localXmlSerializer.endTag(null, "securityToken");
      }
      
      localXmlSerializer.startTag(null, "CustomerBalancesRequest");
      localXmlSerializer.startTag(null, "msisdn");
      localXmlSerializer.text(this.mMSISDN);
      localXmlSerializer.endTag(null, "msisdn");
      localXmlSerializer.endTag(null, "CustomerBalancesRequest");
      localXmlSerializer.endTag(null, "Request");
      localXmlSerializer.endDocument();
      // The stream is flushed before toByteArray so the returned bytes hold the whole document.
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

  protected void parseResponseBody(byte[] paramArrayOfByte)
    throws XmlPullParserException, IOException
  {
    while (true)
    {
      // The bytes are decoded and re-encoded with the platform default charset and then read
      // through a reader, so non-ASCII text depends on that charset. The outer loop runs once
      // because of the break at its end.
      String content = new String(paramArrayOfByte);
     
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(content.getBytes());
      InputStreamReader localInputStreamReader = new InputStreamReader(localByteArrayInputStream);
      KXmlParser localKXmlParser = new KXmlParser();
      localKXmlParser.setInput(localInputStreamReader);
      // Event numbers follow XmlPullParser: 0 START_DOCUMENT, 1 END_DOCUMENT, 2 START_TAG, 3
      // END_TAG, 4 TEXT. An empty document skips the loop entirely.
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
            // A flag stays set until the next text event, so an empty cash or errorCode element
            // leaves it set and the next text anywhere in the document is taken instead.
            if (localKXmlParser.getName().equals("errorCode"))
              this.isErrorTag = true;
            if (localKXmlParser.getName().equals("cash"))
              this.isCashTag = true;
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
            if (this.isCashTag)
            {
              this.isCashTag = false;
              // Text such as "12.50" gives 12.5. Non-numeric text makes parseDouble throw an
              // unchecked NumberFormatException, which leaves this method.
              this.userAccountBalance = Double.parseDouble(localKXmlParser.getText());
              GetBalancesInterface.getDefault();
              // Writes into shared static state; a parsed value equal to the sentinel is dropped
              // there, so the previously stored balance stays while this task's field still
              // changes.
              GetBalancesInterface.setBalance(this.userAccountBalance);
            }
            if (this.isErrorTag)
            {
              this.isErrorTag = false;
              // The raw error text is kept as it is and returned by getErrCode.
              this.errorCode = localKXmlParser.getText();
              GetBalancesInterface.getDefault();
              GetBalancesInterface.setBalanceIsValid(false);
            }
          }
        }
      }
      
      break;
    }
  }

  public void start()
  {
    // The line number is read each time start runs and before the body is built, because
    // getRequestBody writes it into msisdn.
    this.mMSISDN = ((TelephonyManager)this.mContext.getSystemService("phone")).getLine1Number();
    this.mUrl = (Configuration.getConfigurationSigleTon().getNRServer() + "/tariffinfo");
    Log.d("GetBalancesTask", this.mUrl);
    byte[] arrayOfByte = getRequestBody();
    if (arrayOfByte == null)
      return;
    // Posts to the configured NR server plus /tariffinfo, passing null as the third argument and
    // the handler built in the constructor.
    NetworkManager.getInstance(this.mContext).requestURL("POST", this.mUrl, null, arrayOfByte, this.mHandler);
  }
}
