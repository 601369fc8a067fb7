package com.neusoft.API.Widget.Messaging;

import android.content.Context;

import java.util.ArrayList;

public class EmailServiceJS {

    /**
     * Intent action for the service to act as passive mode and deliver the SEND mail result
     */
    public static final String SEND_MAIL_RESULT = "oms.mail.extra.SEND_MAIL_SUCCESS";
    /**
     * Intent action for the service to act as passive mode and deliver new emails.
     */
    public static final String NEW_EMAIL_COUNT = "oms.mail.intent.extra.NEWMAIL_COUNT";

    /**
     * Define the utilized Email projection projection
     */
    public static final String[] EmailProjection = new String[]{"_id",
            "_msgbox",//邮件归属box：收件箱    发件箱    草稿箱
            "_to",
            "_from",
            "_cc",
            "_bcc",
            "_date",
            "_subject",
            "_flags", // 已经阅读/未阅读，收到/未收到;回复/未回复;参考/未参考等
            "_totalsize",//邮件总大小
            "_replyto",
            "_account"};

    /**
     * Define the utilized Email Part projection
     */
    public static final String[] EmailPartProjection = new String[]{"_id", "_account",
            "_message", "_mimetype", "_charset", "_size", "_filename", "_flags", "_data"};

    /**
     * Define the utilized Email Account projection
     */
    public static final String[] EmailAccountProjection = new String[]{"_id",
            "_username", "_flags"};

    private static final String TAG = "EmailServiceJS";

    private static EmailServiceJS mInstance = null;

    private Context mContext;

    private EmailServiceJS(Context context) {
        mContext = context;
    }

    public static EmailServiceJS getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new EmailServiceJS(context);
        }
        return mInstance;

    }

    /**
     * Not supported; does nothing.
     *
     * @param folderName the folder to create
     */
    public void createFolder(String folderName) {

    }

    /**
     * Not supported; does nothing.
     *
     * @param folderName -the folder that need to clear its message.
     */
    public void deleteAllMessage(String folderName) {

    }

    /**
     * Not supported; does nothing.
     *
     * @param folderName the folder need to delete.
     */
    public void deleteFolder(String folderName) {

    }

    public void deleteMessage(String folderName, String messageId) {

    }

    /**
     * Not supported; does nothing.
     *
     * @param destFolderName -folder as destination for the message
     * @param message        -message that need to copied to the destination
     */
    public void copyToFolder(String destFolderName, Message message) {

    }

    ;

    /**
     * Not supported.
     *
     * @param folderName the folder that contain the messages.
     * @param msgId      specially message id.
     * @return always null
     */
    public Message getMessage(String folderName, int msgId) {
        Message message = null;

        return message;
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
     * @param folderName the name of the mail folder
     * @return always null
     */
    public ArrayList<Integer> getMessageCount(String folderName) {
        return null;
    }

    /**
     * Not supported.
     *
     * @param accountId The identification of an account in question
     * @return always null
     */
    public ArrayList getUserCreatedFolders(long accountId) {

        return null;
    }

    /**
     * Not supported; does nothing.
     *
     * @param destFolderName the dest folder as destination of mail
     * @param message        message need to send to the dest folder
     */
    public void moveToFolder(String destFolderName, Message message) {

    }

    /**
     * Not supported; does nothing.
     *
     * @param emailAddress -the mail that need to be set active.
     */
    public void setCurrentEmailAccount(String emailAddress) {

    }

    /**
     * Not supported.
     *
     * @return always null
     */
    public EmailAccount getCurrentEmailAccount() {

        return null;
    }

    /**
     * Not supported; does nothing.
     *
     * @param account the email account that will be deleted.
     */
    public void deleteEmailAccount(String account) {

    }

    /**
     * Not supported.
     *
     * @return always null
     */
    public ArrayList<EmailAccount> getEmailAccounts() {

        ArrayList<EmailAccount> emailaccount = null;

        return emailaccount;
    }

    /**
     * Not supported.
     *
     * @return always null
     */
    public ArrayList<EmailAccount> getAllEmailAccount() {
        return null;
    }

	public void sendMessage(Message Message) {
		
	}


}
