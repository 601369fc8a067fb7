package com.neusoft.API.Widget.Messaging;

import java.io.Serializable;

public class EmailAccount implements Serializable {
    
	private static final long serialVersionUID = 1L;
	public String maccountId;
    public String maccountName;
    public String maccountPassword;    
    /**
     * Creates the new EmailAccount object
     */
    public EmailAccount()    {

    }

	public EmailAccount(String id,String name,String password) {
		maccountId=id;
		maccountName= name;
		maccountPassword = password;
	}

	private static final String TAG = "EmailAccount";
    
    
    /**
     * Gets the Id of the email account.
     *
     * @return the account id
     */
    public String getMaccountId(){
        return maccountId;
    }

        /**
     * Sets the email account id.
     *
     * @param accountId the account's id
     */
    public void setMaccountId(String accountId) {
        this.maccountId = accountId;
    }

    /**
     * Gets the name of the account.
     *
     * @return the account name
     */
    public String getMaccountName() {
        return maccountName;
    }

    /**
     * Sets the name of the account.
     *
     * @param Name name of the account
     */
    public void setMaccountName(String Name) {
        this.maccountName = Name;
    }

    /**
     * Gets the password of the account.
     *
     * @return the account password
     */
    public String  getMaccountPassword() {
        return maccountPassword;
    }

    /**
     * Sets the email account password.
     *
     * @param password account password
     */
    public void setMaccountPassword(String password) {
        this.maccountPassword = password;
    }
    
}
