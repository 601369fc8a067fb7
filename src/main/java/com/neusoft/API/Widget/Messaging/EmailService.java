package com.neusoft.API.Widget.Messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.common.Dummy;
import com.neusoft.API.common.JavaArrayJSWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * <strong>Service to access emails.</strong>
 * 
 */
public class EmailService {

	/**
	 * Intent action for the service to act as passive mode and deliver the SEND
	 * mail result
	 */

	public static final String SEND_MAIL_RESULT = "oms.mail.extra.SEND_MAIL_SUCCESS";

	/**
	 * Intent action for the service to act as passive mode and deliver new
	 * emails.
	 */
	public static final String NEW_EMAIL_COUNT = "oms.mail.intent.extra.NEWMAIL_COUNT";

	/**
	 * Define the utilized Email projection projection
	 */
	public static final String[] EmailProjection = new String[] { "_id",
			"_msgbox", "_to", "_from", "_cc", "_bcc", "_date", "_subject",
			"_flags", "_totalsize", "_replyto", "_account" };

	/**
	 * Define the utilized Email Part projection
	 */
	public static final String[] EmailPartProjection = new String[] { "_id",
			"_account", "_message", "_mimetype", "_charset", "_size",
			"_filename", "_flags", "_data" };

	/**
	 * Define the utilized Email Account projection
	 */
	public static final String[] EmailAccountProjection = new String[] { "_id",
			"_username", "_flags" };

	private static final String TAG = "EmailServiceJS";

	private static EmailService mInstance = null;

	private Context mContext;

	public static ToDoDB dataOper;

	private EmailService(Context context) {
		mContext = context;
	}

	public static EmailService getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new EmailService(context);
		}
		dataOper = new ToDoDB(context);
		return mInstance;

	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param folderName
	 *            the folder to create
	 */
	public void createFolder(String folderName) {

	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param folderName
	 *            -the folder that need to clear its message.
	 */
	public void deleteAllMessage(String folderName) {

	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param folderName
	 *            the folder need to delete.
	 */
	public void deleteFolder(String folderName) {

	}

	public void deleteMessage(String folderName, String messageId) {

	}

	/**
	 * save this email account into phone.
	 * 
	 * @param id
	 *            the email address used as account id.
	 * @param name
	 *            The name assigned to the account.
	 * @param password
	 *            password the email account password.
	 * 
	 */
	public void addEmailAccount(String id, String name, String password) {

		dataOper.insert(id, name, password);
	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param destFolderName
	 *            -folder as destination for the message
	 * @param Message
	 *            -message that need to copied to the destination
	 */
	public void copyToFolder(String destFolderName, Message Message) {

	};

	/**
	 * get Specially folder type.
	 * 
	 * @param folderName
	 *            the folder or message body that need to change into the int
	 * @return type specially type.
	 * 
	 */
	private int getIntType(String folderName) {

		int type = 0;
		if (folderName.equalsIgnoreCase("inbox")) {
			type = 1;
		}
		if (folderName.equalsIgnoreCase("outbox")) {
			type = 2;
		}
		if (folderName.equalsIgnoreCase("sentbox")) {
			type = 3;
		}
		if (folderName.equalsIgnoreCase("draft")) {
			type = 4;
		}
		if (folderName.equalsIgnoreCase("all")) {
			type = 5;
		}
		return type;
	}

	/**
	 * Not supported.
	 * 
	 * @param folderName
	 *            the folder that contain the messages.
	 * @param msgId
	 *            specially message id.
	 * @return always null
	 * 
	 */
	public Message getMessage(String folderName, int msgId) {
		return null;

	}

	/**
	 * Not supported.
	 * 
	 * @return always null
	 */
	public ArrayList<String> getFolderNames() {

		return null;
	}

	/**
	 * Not supported.
	 * 
	 * @param folderName
	 *            the name of the mail folder
	 * @return always null
	 */
	public ArrayList<Integer> getMessageCount(String folderName) {
		return null;

	}

	/**
	 * Not supported.
	 * 
	 * @param accountId
	 *            The identification of an account in question
	 * @return always null
	 */
	public ArrayList getUserCreatedFolders(long accountId) {
		return null;

	}

	/**
	 * Not supported; does nothing.
	 * 
	 * @param destFolderName
	 *            the dest folder as destination of mail
	 * @param message
	 *            message need to send to the dest folder
	 */
	public void moveToFolder(String destFolderName, Message message) {

	}

	/**
	 * Set the current mail address.
	 * 
	 * @param emailAddress
	 *            -the mail that need to be set active.
	 */
	public void setCurrentEmailAccount(String emailAddress) {
		SharedPreferences sharedata = Dummy.context.getSharedPreferences(
				"data", Dummy.context.MODE_PRIVATE);
		SharedPreferences.Editor sharedataedit = sharedata.edit();
		sharedataedit.putString("currentemailaccount", emailAddress);
		sharedataedit.commit();
	}

	/**
	 * Get the current email account information.
	 * 
	 * @return the email account information that this moment set to current.
	 */
	public EmailAccount getCurrentEmailAccount() {

		SharedPreferences sharedata = Dummy.context.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		EmailAccount eaccount = null;
		String accountid = sharedata.getString("currentemailaccount", null);
		if (!"".equals(accountid) && accountid != null) {
			Cursor cursor = this.dataOper.selectById(accountid);
			int nTotal = cursor.getCount();
			if (nTotal > 0) {
				cursor.moveToFirst();
				int id = cursor.getColumnIndex("_id");
				String maccountId = cursor.getString(id);
				String maccountName = cursor.getString(cursor
						.getColumnIndex("_name"));
				String maccountPassword = cursor.getString(cursor
						.getColumnIndex("_password"));
				eaccount = new EmailAccount(maccountId, maccountName,
						maccountPassword);
			}
			cursor.close();
		}

		return eaccount;

	}

	/**
	 * Delete the the email account information.
	 * 
	 * @param id
	 *            the id of the email account that will be deleted.
	 */
	public void deleteEmailAccount(String id) {
		this.dataOper.delete(id);

		SharedPreferences sharedata = Dummy.context.getSharedPreferences(
				"data", Context.MODE_PRIVATE);
		String accountid = sharedata.getString("currentemailaccount", null);

		if (id.equals(accountid)) {
			SharedPreferences sharedataedit = Dummy.context
					.getSharedPreferences("data", Context.MODE_PRIVATE);
			SharedPreferences.Editor sharedataeditSave = sharedataedit.edit();
			sharedataeditSave.putString("currentemailaccount", null);
			sharedataeditSave.commit();
		}
		;

		Log.d(TAG, "deleted EmailAccount");

	}

	/**
	 * Get email account information
	 * 
	 * @return If the list of email account is 0, will return null
	 */
	public JavaArrayJSWrapper getEmailAccounts() {
		Cursor mCursor = this.dataOper.select();
		JavaArrayJSWrapper emailAccounts = null;

		int count = mCursor.getCount();

		if (count != 0) // 利用cursor.getCount()判断是否有记录；
		{
			EmailAccount[] emailaccount = new EmailAccount[mCursor.getCount()];
			mCursor.moveToFirst();
			EmailAccount emailaccount1 = new EmailAccount();
			for (int i = 0; i < emailaccount.length; i++) {
				EmailAccount ea = new EmailAccount();
				// 取得ID、name和password字段        
				int id = mCursor.getColumnIndex("_id");
				ea.maccountId = mCursor.getString(id);
				int name = mCursor.getColumnIndex("_name");
				ea.maccountName = mCursor.getString(name);
				int password = mCursor.getColumnIndex("_password");
				ea.maccountPassword = mCursor.getString(password);
				emailaccount[i] = ea;
				mCursor.moveToNext();
			}
			emailAccounts = new JavaArrayJSWrapper(emailaccount);
		}
		mCursor.close();

		return emailAccounts;

	}

	public void sendMessage(Message message) 
	{
		// 取得会话

        Properties props = new Properties();    
		// 取得账号
        EmailAccount account = getCurrentEmailAccount();
        if (account == null) {
        	Log.e(TAG, "no current email account");
        	reportSendingFailure("No email account");
        	return;
        }
		String strFrom = account.maccountId;
        String passwd = account.maccountPassword;
        int idx = strFrom.lastIndexOf("@");
        String strHost = "";
        if (idx > 0)
        {
        	
        	strHost = strFrom.substring(idx+1, strFrom.length());
        	int yahoo = strHost.lastIndexOf("yahoo");
        	if (yahoo > 0)
        	{
	        		 props.setProperty("mail.smtp.host","smtp.mail." + strHost);
	        	     props.setProperty("mail.smtp.port","465");
	        	     props.setProperty("mail.smtp.socketFactory.class", 
	        	            "javax.net.ssl.SSLSocketFactory");
	        	     Log.i(TAG,"if");
        	}
        	else 
        		if (strHost.lastIndexOf("163")<0 && strHost.lastIndexOf("sina")<0)
        		{
        			props.setProperty("mail.smtp.host","smtp." + strHost);
        	        props.setProperty("mail.smtp.port","465");
        	        props.setProperty("mail.smtp.socketFactory.class", 
        	            "javax.net.ssl.SSLSocketFactory");
        	        Log.i(TAG,"else");
        		}
        		else
        		{
        			props.setProperty("mail.smtp.host","smtp." + strHost);
        			props.setProperty("mail.smtp.port","25");
        			Log.i(TAG,"163 or sina");
        		}
        }  
       props.setProperty("mail.smtp.socketFactory.fallback","false");
       props.put("mail.smtp.auth", "true");
        Session sendMailSession = 
            Session.getInstance(props, null);

        try {

            Transport transport = sendMailSession.getTransport("smtp");
            try {
            transport.connect("smtp." + strHost, strFrom, passwd);      

            javax.mail.Message newMessage = 
                new MimeMessage(sendMailSession);

            String mail_subject = message.getSubject();
            newMessage.setSubject(mail_subject);
            newMessage.setFrom(new InternetAddress(strFrom));
            ArrayList<String> BCcemailAddress = message.getBccAddress();
            ArrayList<String> CcemailAddress = message.getCcAddress();
            ArrayList<String> DestinationAddress = message.getDestinationAddress();
            Address[] CcAddress = new Address[CcemailAddress.size()];
            Address[] BCcAddress = new Address[BCcemailAddress.size()];
            Address[] addressTo = new Address[DestinationAddress.size()];
            for (int i = 0 ;i < CcemailAddress.size(); i++)
            {
            	CcAddress[i] = new InternetAddress(CcemailAddress.get(i));
            }
            for (int i = 0 ;i < BCcemailAddress.size(); i++)
            {
            	BCcAddress[i] = new InternetAddress(BCcemailAddress.get(i));
            }
            for (int i = 0 ;i < DestinationAddress.size(); i++)
            {
            	addressTo[i] = new InternetAddress(DestinationAddress.get(i));
            }
            newMessage.setRecipients(
                    javax.mail.Message.RecipientType.TO, addressTo);
            newMessage.setRecipients(
                    javax.mail.Message.RecipientType.BCC, BCcAddress);
            newMessage.setRecipients(
                    javax.mail.Message.RecipientType.CC, CcAddress);
            newMessage.setSentDate(new Date());
            //创建的邮件为MimeMultipart接口的实现类 MimeMultipart里面拥有多个多个BodyPart的实现类
            Multipart mainPart = new MimeMultipart();
            //body
            BodyPart html = new MimeBodyPart();
            html.setContent(message.getBody(), "text/html; charset=GBK");
            mainPart.addBodyPart(html);
            //attachment
     
            ArrayList<Attachment> aments = message.getAttachments();
        
            String[] attachFileNames = new String[aments.size()];
            for (int i = 0; i < aments.size(); i++)
            {
            	attachFileNames[i] = aments.get(i).getFilePath();	
            }
          
            if (attachFileNames != null && attachFileNames.length > 0) {
                for (int i = 0; i < attachFileNames.length; i++) {
                    MimeBodyPart attachment = new MimeBodyPart();
                    File file = new File(attachFileNames[i]);
                    FileDataSource fds=new FileDataSource(file);
                    attachment.setDataHandler(new DataHandler(fds));
                    attachment.setFileName(MimeUtility.encodeWord(file.getName(),"GBK",null));
                    mainPart.addBodyPart(attachment);
                }
        }
          
            newMessage.setContent(mainPart);
            newMessage.saveChanges();
         
            // recipient types without addresses are skipped, sending to none fails
            if (newMessage.getRecipients(javax.mail.Message.RecipientType.TO) != null) {
                transport.sendMessage(newMessage, 
                        newMessage.getRecipients(javax.mail.Message.RecipientType.TO));
            }
            
            if (newMessage.getRecipients(javax.mail.Message.RecipientType.BCC) != null) {
                transport.sendMessage(newMessage, 
                        newMessage.getRecipients(javax.mail.Message.RecipientType.BCC));
            }
            if (newMessage.getRecipients(javax.mail.Message.RecipientType.CC) != null) {
                transport.sendMessage(newMessage, 
                        newMessage.getRecipients(javax.mail.Message.RecipientType.CC));
            }
            } finally {
                transport.close();
            }
            System.out.println("OK");
        } catch (Exception e) {        
            System.out.println(e);      
            reportSendingFailure("Unknown error");
        }   
    }

    /**
     * Tells the widget pages, on the main thread, that the mail was not sent, as the SMS result
     * receiver does.
     */
    private void reportSendingFailure(final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                ApiJsBridge.sendMsgToWebView(null, "javascript:Messaging_onMessageSendingFailure('" + error + "')");
            }
        });
    }
}
