/*
 * Routes messaging requests from the JavaScript bridge to per-type services. Each operation takes
 * a type string, or the message's own type, and forwards to the SMS, MMS or email service picked
 * by a case-insensitive match on "sms", "mms" or "email". The constructor fixes the three services
 * and the bridge, and only the SMS search receives the bridge. Sending runs on a new
 * SendMessageThread for each message. getFolderNames stores its result in the shared arrayList
 * field, which onCallRecordsFound1 later wraps.
 */
package com.neusoft.API.Widget.Messaging;

import android.content.Context;
import android.util.Log;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.common.Dummy;
import com.neusoft.API.common.JavaArrayJSWrapper;

import java.util.ArrayList;

public class Messaging {
    private static Messaging mInstance;
    private static final String TAG = "Messaging";
    SmsService mSmsService;
    MmsService mMmsService;
    EmailService mEmailService;
    private Context mContext;
    private Message mMessage;
    /**
     * Starts null and is only assigned by getFolderNames, so onCallRecordsFound1 depends on that
     * call having run first.
     */
    ArrayList arrayList=null;
    JavaArrayJSWrapper javajs=null;
    private ApiJsBridge m_oApiJsBridge = null;

    public static Messaging getInstance() {
        Messaging messaging = null;
        return messaging;
    }

    /**
     * Wraps the list left by the most recent getFolderNames call as a JavaScript-facing array.
     */
    public JavaArrayJSWrapper onCallRecordsFound1() {
		JavaArrayJSWrapper tmp = new JavaArrayJSWrapper(arrayList.toArray());
		return tmp;
	}
    
    /**
     * The services come from their getInstance methods with the shared Dummy.context, not from a
     * context passed in here.
     */
    public Messaging(ApiJsBridge oApiJsBridge) {
    	
    	m_oApiJsBridge = oApiJsBridge;
    	mContext=Dummy.context;
        mSmsService = SmsService.getInstance(Dummy.context);
        mMmsService = MmsService.getInstance(Dummy.context);
        mEmailService = EmailService.getInstance(Dummy.context);  
    }

    public void onMessagesFound(ArrayList<Message> messagesFound, String folderName) {
    }

    public void onMessageArrived() {
    }

    public void onMessageSendingFailure(Message msg, String error) {
    }

    /**
     * The argument order differs by service: SMS takes (message, folder) while MMS takes (folder,
     * message).
     */
    public void copyMessageToFolder(Message msg, String destinationFolder) {
    	String type = msg.getMessageType();
    	if("sms".equalsIgnoreCase(type)) {
    		mSmsService.copyToFolder(msg, destinationFolder);
    	}
    	if("mms".equalsIgnoreCase(type)){
    		mMmsService.copyToFolder(destinationFolder,msg);
    	}
    	if("email".equalsIgnoreCase(type)) {
    	}
    }

    /**
     * A null type is only logged. "sms".equalsIgnoreCase(null) is false, so no service is called
     * after the warning.
     */
    public void createFolder(String type,String folderName) {
    	if(type == null) {
    		Log.w(TAG, "Message Type is null");
    	}
    	if("sms".equalsIgnoreCase(type)) {
    		mSmsService.createFolder(folderName);
    	}
    	if("mms".equalsIgnoreCase(type)) {
    		mMmsService.createFolder(folderName);
    	}
    	if("email".equalsIgnoreCase(type)) {
    		mEmailService.createFolder(folderName);
    	}
    }

    /**
     * Returns null for a null type. Otherwise it returns a new Message whose type is set only when
     * the input matches one of the MessageTypes names.
     */
    public Message createMessage(String type) {
    	Message message = null;
    	
    	if(type == null || type == "")
    	{
    		Log.w(TAG,"Message Type is null");
    		return message;
    	}
    	
    	message = new Message();
    		
    	MessageTypes messageTypes = new MessageTypes();

    	if(type.equalsIgnoreCase(messageTypes.getSMSMessage()))
    	{
    		message.setMessageType("sms");
    	}
    	if(type.equalsIgnoreCase(messageTypes.getMMSMessage()))
    	{
    		message.setMessageType("mms");
    	}
    	if(type.equalsIgnoreCase(messageTypes.getEmailMessage()))
    	{
    		// Stored as "eMail". The dispatchers compare with equalsIgnoreCase, so this still
    		// reaches the email branches.
    		message.setMessageType("eMail");
    	}
        return message;
    }

    /**
     * The branches are independent ifs. A type can equal at most one of the three strings, so at
     * most one service clears the folder.
     */
    public void deleteAllMessages(String type,String folderName) {
    	if(type == null) {
    		Log.w(TAG,"Message Type is null");
    	}
    	if("sms".equalsIgnoreCase(type)) {
    		mSmsService.deleteAllMessage(folderName);
    	}
    	if("mms".equalsIgnoreCase(type)) {
    		mMmsService.deleteAllMessage(folderName);
    	}
    	if("email".equalsIgnoreCase(type)) {
    		mEmailService.deleteAllMessage(folderName);
    	}
    }

    public void deleteEmailAccount(String accountID) {
    	mEmailService.deleteEmailAccount(accountID);
    }

    public void deleteFolder(String type,String folderName) {
    	// A null folderName is only warned about, and it is still forwarded to the matched
    	// service.
    	if(type == null || folderName ==null) {
    		Log.w(TAG,"MessageType or folderName is null");
    	}
    	if("sms".equalsIgnoreCase(type)) {
    		mSmsService.deleteFolder(folderName);
    	}
    	if("mms".equalsIgnoreCase(type)) {
    		mMmsService.deleteFolder(folderName);
    	}
    	if("email".equalsIgnoreCase(type)) {
    		mEmailService.deleteFolder(folderName);
    	}
    }

    /**
     * A null type is logged and nothing is deleted; otherwise type is dereferenced directly,
     * unlike the other dispatchers.
     */
    public void deleteMessage(String type, String folderName,String id) {
    	
    	if(type == null || folderName ==null) {
    		Log.w(TAG,"MessageType or folderName is null");
    		// When only folderName is null, the delete still goes ahead with a null folder.
    		if(type == null) return;
    	}
    	
    	if(type.equalsIgnoreCase("sms")){
    		mSmsService.deleteMessage(folderName,id);
    	}
    	if(type.equalsIgnoreCase("mms")){
    		mMmsService.deleteMessage(folderName,id);
    	}
    	if(type.equalsIgnoreCase("email")){
    		mEmailService.deleteMessage(folderName,id);
    	}
    }

    /**
     * The message type must be non-null because it is dereferenced directly. Results come back
     * through onMessageFound1 and onMessageFound2, not through a return value.
     */
    public void findMessages(Message msg, String folderName, int startInx, int endInx, String notRead) {
   	Log.i(TAG,"findMessage begin");
    	String type = msg.getMessageType();
    	if(type.equalsIgnoreCase("sms"))
    	{
    		mSmsService.findMessages(m_oApiJsBridge,msg, folderName, startInx, endInx, notRead);
    	}
    	if(type.equalsIgnoreCase("mms"))
    	{
    		mMmsService.findMessages(msg, folderName, startInx, endInx, notRead);
    	}
    	if(type.equalsIgnoreCase("email"))
    	{
    	}
    	Log.i(TAG,"findMessage end");
    }

    public ArrayList onMessageFound1() {
    	return mSmsService.onMessageFound1();
    }
    
    public ArrayList onMessageFound2() {
    	return mMmsService.onMessageFound2();
    }

    /**
     * No email list is kept, so the email slot is always null.
     */
    public ArrayList onMessageFound3() {
    	return null;
    }

	/**
	 * Packs a message into 14 fields joined by ';' in the order attachments, bcc, body, callback,
	 * cc, destination, read flag, id, type, priority flag, source, subject, time and validity.
	 * Null fields print as "null", and ';' in the body becomes "%*%" so it can't split a field.
	 */
	private String MessageToString(Message stringTo) {
		String info = new String();
		String attach = null;
		String bcc = null;
		String callback = null;
		String cc = null;
		String dst = null;
		int isRead = 0;
		String msgid = null;
		String type = null;
		int priority = 0;
		String src = null;
		String sub = null;
		String time = null;
		Integer validity = null;

		ArrayList<String> address = new ArrayList<String>();
		// 取出附件信息
		if (stringTo.getAttachments().size() > 0) {
			for (int i = 0; i < stringTo.getAttachments().size(); i++) {
				// attach starts null, so one attachment a.txt, text/plain, 10 gives
				// "null,a.txt?text/plain?10". substring(5) then drops "null," to leave
				// "a.txt?text/plain?10". The bcc, cc and dst lists are trimmed the same way.
				attach += ","
						+ stringTo.getAttachments().get(i).getFileName()
						+ "?"
						+ stringTo.getAttachments().get(i).getMIMEType()
						+ "?"
						+ stringTo.getAttachments().get(i).getSize();
			}
			attach = attach.substring(5);
		}

		// 密送
		address = stringTo.getBccAddress();
		int addresslength = address.size();
		if (addresslength > 0) {
			for (int i = 0; i < addresslength; i++) {
				bcc += "," + address.get(i);
			}
			bcc = bcc.substring(5);
		}

		// 内容信息
		String body = stringTo.getBody();
		// 替换内容中包含的分号
		body = body.replace(";", "%*%");

		// 回复电话
		callback = stringTo.getCallbackAddress();

		// 抄送
		address.clear();
		address = stringTo.getCcAddress();
		addresslength = address.size();
		if (addresslength > 0) {
			for (int i = 0; i < addresslength; i++) {
				cc += "," + address.get(i);
			}
			cc = cc.substring(5);
		}

		// 发送
		address.clear();
		address = stringTo.getDestinationAddress();
		addresslength =address.size();
		Log.i(TAG,"addresslength = "+addresslength);
		if (addresslength > 0) {
			Log.i(TAG,"in ");
			for (int i = 0; i < addresslength; i++) {
				Log.i(TAG,"before "+dst);
				dst += "," + address.get(i);
				Log.i(TAG,"after "+dst);
			}
			dst = dst.substring(5);
			Log.i(TAG,"5 "+dst);
		}

		// 信息已读
		isRead = stringTo.getIsRead() ? 1 : 0;

		// 信息id
		msgid = stringTo.getMessageId();

		// 信息类型
		type = stringTo.getMessageType();

		// 信息优先级
		priority = stringTo.getMessagePriority() ? 1 : 0;

		// 信息源地址
		src = stringTo.getSourceAddress();

		// 信息标题
		sub = stringTo.getSubject();

		// 信息时间
		time = stringTo.getTime();

		// 合法期
		validity = stringTo.getValidityPeriodHours();

		// The booleans isRead and priority appear as 1 or 0.
		info = attach + ";" + bcc + ";" + body + ";" + callback + ";" + cc
				+ ";" + dst + ";" + isRead + ";" + msgid + ";" + type + ";"
				+ priority + ";" + src + ";" + sub + ";" + time + ";"
				+ validity;

		return info;
	}
	
	//email call Method
	
	public EmailAccount getCurrentEmailAccount(){
		return mEmailService.getCurrentEmailAccount();
	}
	public JavaArrayJSWrapper getEmailAccounts(){
		return mEmailService.getEmailAccounts();
	}
	
	public void addEmailAccount(String id,String accountName, String password){
		mEmailService.addEmailAccount(id, accountName, password);
	}

    /**
     * Reuses or creates the field, then replaces it with the service's list on a match. An
     * unmatched or null type returns the empty list.
     */
    public ArrayList<String> getFolderNames(String type) {
    	if(null == arrayList) 
    	{
    		arrayList = new ArrayList<String>();
    	}
    	else 
    	{
    		arrayList.clear();
    	}
    	if (type == null) 
    	{
    		Log.w(TAG, "MessageType  is null");
    	}
    	if ("sms".equalsIgnoreCase(type)) 
    	{
    		arrayList = mSmsService.getFolderNames();
    	}
    	if ("mms".equalsIgnoreCase(type)) 
    	{
    		arrayList = mMmsService.getFolderNames();
    	}
    	if ("email".equalsIgnoreCase(type)) 
    	{
    		arrayList = mEmailService.getFolderNames();
    	}
    	
		return arrayList;
	}

    /**
     * Falls back to a fresh, empty Message when the type matches no service.
     */
    public Message getMessage(String type, String folderName, int index) {
        Message messageOne = new Message(); 
        if ("sms".equalsIgnoreCase(type)) 
        {
    		messageOne = mSmsService.getMessage(folderName, index);
    	}
        if ("mms".equalsIgnoreCase(type))
        {
        	messageOne = mMmsService.getMessage(folderName, index);
        }
        if("email".equalsIgnoreCase(type))
        {
        	messageOne = mEmailService.getMessage(folderName, index);
        }
        return messageOne;
    }
    
    /**
     * Looks up the message only in the SMS service, by sender and body.
     */
    public Message getCurrentMessage(String smsfrom,String smsBody){
    	Message message=null;
    	message = mSmsService.getCurrentMessage(smsfrom, smsBody);
    	return message;
    }
    
    /**
     * The type must be non-null. For email, or any unmatched type, it returns an empty
     * MessageQuantities.
     */
    public MessageQuantities getMessageQuantities(String type, String folderName){
    	MessageQuantities mq=new MessageQuantities();
    	if (type.equalsIgnoreCase("sms"))
        {
    		mq=mSmsService.getMessageQuantities(folderName);
        }
        if (type.equalsIgnoreCase("mms"))
        {
        	mq=mMmsService.getMessageQuantities(folderName);
        }
        if (type.equalsIgnoreCase("email"))
        {

        }
        
    	return mq;
    }

    public void moveMessageToFolder(Message messageToMove, String destinationFolder) {
    	String type = messageToMove.getMessageType();
    	if ("sms".equalsIgnoreCase(type))
    	{
    		mSmsService.moveToFolder(destinationFolder, messageToMove);
    	}
    	if ("mms".equalsIgnoreCase(type))
    	{
    		mMmsService.moveToFolder(destinationFolder,messageToMove);
    	}
    	if ("email".equalsIgnoreCase(type))
    	{
    		mEmailService.moveToFolder(destinationFolder,messageToMove);
    	}
    }

    /**
	 * 设置当前email账户
	 * @param accountID
	 */
    public void setCurrentEmailAccount(String accountID) {
    	mEmailService.setCurrentEmailAccount(accountID);
    }
    
    /**
	 * 发送信息
	 * @param msg
	 */
	public void sendMessage(Message msg)
	{
		// Returns at once. Dispatch and the service calls run on the new thread, so they happen on
		// a different thread from the caller.
		SendMessageThread sendThread = new SendMessageThread(msg);
		sendThread.start();
	}
    
    /**
     * Holds its own mMessage, which shadows the outer field, so each thread sends only the message
     * it was built with.
     */
    public class SendMessageThread extends Thread
    {
    	Message mMessage = null;
    	public SendMessageThread(Message msg){
    		mMessage = msg;
    	}
    	@Override
    	public void run(){
    		String type = mMessage.getMessageType();
        	if ("sms".equalsIgnoreCase(type))
        	{
        		SmsService smsServiceJS = mSmsService;
        		ArrayList<String>  destAddress = new ArrayList<String>();
         		// Only the addresses under the "Destination" key are used, and cc and bcc are not
         		// passed to the SMS send.
         		destAddress = mMessage.getAddress("Destination");
         		String body = mMessage.getBody();
         		String subject = mMessage.getSubject();
         		smsServiceJS.send(destAddress, body, subject, 24);
        	}
        	else if ("mms".equalsIgnoreCase(type))
        	{
        		// Logs the warning but still hands the message to the MMS service.
        		Log.w(TAG, "Send MMS Was not supported on tiger");
        		MmsService mmsServiceJS = mMmsService;
        		mmsServiceJS.sendMessage(mMessage);
        	}
        	else if ("email".equalsIgnoreCase(type))
        	{
        		Log.w(TAG, "Ready to Send Email with default account");
        		EmailService emailServiceJS = mEmailService;
        		emailServiceJS.sendMessage(mMessage);
        	}
        	else
        	{
        		// Any other type, including null, is only logged and nothing is sent.
        		Log.w(TAG, "unknown Message Type");
        	}
    	}
    }
}
