package com.neusoft.API.Widget.Messaging;

import android.util.Log;

import com.neusoft.API.common.JavaArrayJSWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Message implements Serializable {
	private static final long serialVersionUID = 1L;
	private static String TAG = "Message";
	public static final int CALLBACK = 5;
	public static final int BCC = 129;
	public static final int CC = 130;
	public static final int TO = 151;
	public static final int FROM = 137;
	public static final String EMAIL = "email";
	public static final String SMS = "sms";
	public static final String MMS = "mms";
	private Long mDate = null;

	public ArrayList<Attachment> attachments = null;

	public ArrayList<String> bccAddress = null;
	public String body = null;
	public String callbackAddress = null;
	public ArrayList<String> ccAddress = null;

	public ArrayList<String> destinationAddress = null;
	public Boolean isRead = true;
	public String messageId = null;
	public Boolean messagePriority = false;
	public String messageType = null;
	public String sourceAddress = null;
	public String subject = null;
	public Integer validityPeriodHours = null;
	public Date time = null;

	ArrayList arrayList = null;

	/*
	 * constructor
	 */
	public Message() {
		this.attachments = new ArrayList<Attachment>();

		this.bccAddress = new ArrayList<String>();

		this.ccAddress = new ArrayList<String>();
		this.callbackAddress = null;
		this.sourceAddress = null;
		this.destinationAddress = new ArrayList<String>();
		this.subject = null;
		this.body = null;
		this.isRead = false;
		this.messageId = null;
		this.messagePriority = false;

		this.messageType = null;
		this.validityPeriodHours = null;

		this.time = null;
	}

	/*
	 * Wraps the list from the last address or attachment lookup for use from
	 * JS.
	 */
	public JavaArrayJSWrapper onCallRecordsFound1() {
		JavaArrayJSWrapper tmp = new JavaArrayJSWrapper(arrayList.toArray());
		return tmp;
	}

	/*
	 * Adds one or more ';'-separated addresses to the BCC, CC, destination,
	 * from or callback address field depending on addressType ("bcc", "cc",
	 * "destination", "from" or "callback", case-insensitive). The from and
	 * callback fields keep the last address given. Returns the address type
	 * code, or 0 if the type is unknown.
	 */
	public int addAddress(String addressType, String addresse) {

		int addreType = 0;
		if (addressType.equalsIgnoreCase("bcc")) {
			addreType = BCC;
		}
		if (addressType.equalsIgnoreCase("cc")) {
			addreType = CC;
		}
		if (addressType.equalsIgnoreCase("destination")) {
			addreType = TO;
		}
		if (addressType.equalsIgnoreCase("from")) {
			addreType = FROM;
		}
		if (addressType.equalsIgnoreCase("callback")) {
			addreType = CALLBACK;
		}

		String[] Adderesses = addresse.split(";");

		for (int i = 0; i < Adderesses.length; i++) {

			if (Adderesses[i] != null) {

				switch (addreType) {

				case 151:
					/* addressType is TO */
					if (this.destinationAddress == null) {
						this.destinationAddress = new ArrayList<String>();
					}
					this.destinationAddress.add(Adderesses[i]);

					break;

				case 137:
					/* addressType is FROM */
					this.sourceAddress = Adderesses[i];
					break;

				case 129:
					/* addressType is BCC */
					if (this.bccAddress == null) {
						this.bccAddress = new ArrayList<String>();
					}

					this.bccAddress.add(Adderesses[i]);

					break;

				case 130:
					/* addressType is CC */
					if (this.ccAddress == null) {
						this.ccAddress = new ArrayList<String>();
					}

					this.ccAddress.add(Adderesses[i]);

					break;

				case 5:
					/* addressType is CALLBACK */
					this.callbackAddress = Adderesses[i];
					break;

				default:
					Log.w(TAG, "unknow Address type");

				}
			}
		}

		return addreType;
	}

	/*
	 * Removes one or more ';'-separated addresses from the BCC, CC or
	 * destination address list. An emptied destination list becomes null.
	 */
	public void deleteAddress(String addressType, String addresse) {

		int addreType = 0;
		if (addressType.equalsIgnoreCase("bcc")) {
			addreType = BCC;
		}
		if (addressType.equalsIgnoreCase("cc")) {
			addreType = CC;
		}
		if (addressType.equalsIgnoreCase("destination")) {
			addreType = TO;
		}

		String[] Adderesses = addresse.split(";");

		for (int i = 0; i < Adderesses.length; i++) {

			if (Adderesses[i] != null) {

				switch (addreType) {

				case 151:
					/* addressType is TO */
					ArrayList<String> list1 = new ArrayList<String>();
					list1 = this.destinationAddress;
					if (list1 != null) {
						for (int j = 0; j < list1.size(); j++) {
							if (Adderesses[i].equals(list1.get(j))) {
								list1.remove(j--);
							}
						}
						if (list1.size() == 0) {
							this.destinationAddress = null;
						} else {

							this.destinationAddress = list1;
						}

					}

					break;

				case 129:
					/* addressType is BCC */

					ArrayList<String> list2 = new ArrayList<String>();
					list2 = this.bccAddress;
					if (list2 != null) {
						for (int j = 0; j < list2.size(); j++) {
							if (Adderesses[i].equals(list2.get(j))) {
								list2.remove(j--);
							}
						}
						this.bccAddress = list2;
					}

					break;

				case 130:
					/* addressType is CC */
					ArrayList<String> list3 = new ArrayList<String>();
					list3 = this.ccAddress;
					if (list3 != null) {
						for (int j = 0; j < list3.size(); j++) {
							if (Adderesses[i].equals(list3.get(j))) {
								list3.remove(j--);
							}
						}
						this.ccAddress = list3;
					}

					break;

				default:
					Log.w(TAG, "unknow Address type");

				}
			}
		}

		return;
	}

	/*
	 * Adds an attachment to the attachments list of the Message. The
	 * attachment to add is a full filename (including path) to local file. A
	 * new Attachment object with this name is returned to the caller.Adding an
	 * attachment when the new attachment’s fileFullName is equal to another
	 * attachment’s fileFullName in the attachment list is ignored. This method
	 * returns the new Attachment that was added or null if no attachment was
	 * added to the list.
	 */
	public Attachment addAttachment(String fileFullName) {
		/* Local Variable */
		boolean bFind = false;
		Attachment attach = null;
		if (fileFullName == null || fileFullName == "") {
			Log
					.i(TAG, "fileFullName == NULL");
		}

		if (fileFullName != null && fileFullName != "") {

			for (int index = 0; index < this.attachments.size(); index++) {
				if (fileFullName.equals(this.attachments.get(index).getFilePath())) {
					// file is Exist
					bFind = true;
					break;
				}
			}
			if (bFind == false) {
				String temp1 = new String();
				String temp2 = new String();

				int fileNameIndex = fileFullName.lastIndexOf("\\");
				if (fileNameIndex >= 0) {
					temp1 = fileFullName.substring(fileNameIndex + 1);
				} else {
					fileNameIndex = fileFullName.lastIndexOf("/");
					if (fileNameIndex < 0) {
						Log.i(TAG,
								"fileFullName is invalid=" + fileFullName);
						return attach;
					} else {
						temp1 = fileFullName.substring(fileNameIndex + 1);
					}
				}
				int Index = temp1.lastIndexOf(".");

				if (Index >= 0) {
					temp2 = temp1.substring(Index + 1);
				} else {
					temp2 = "Unknown";
				}

				attach = new Attachment(temp1, fileFullName, temp2, temp1
						+ fileFullName);
				this.attachments.add(attach);
			} else {
				Log.i(TAG, "fileFullName is exist");
			}
		}

		return attach;
	}

	/*
	 * Method Name：deleteAttachment Description：delete chosen attachment
	 * Arguments: attachment Return Type：void
	 */
	public void deleteAttachment(Attachment attachment) {
		/* Local Variable */
		ArrayList<Attachment> arrList = null;
		/* Initialize Variable  */
		arrList = this.attachments;
		/* logic */
		Log.i(TAG, "attachment == NULL");
		if (this.attachments == null || this.attachments.size() == 0) {
			Log.i(TAG, "this.mAttachments == NULL");
		}
		if ((this.attachments != null)
				&& (this.attachments.size() != 0)) {
			for (int index = 0; index < arrList.size(); index++) {
				if (arrList.get(index) == attachment) {
					arrList.remove(index);
				}
			}
		}
		return;

	}

	/*
	 * Method Name：saveAttachment 
	 * Description：save a copy of the attachment file to a new location. 
	 * Arguments: fileFullName, attachment Return Type：void
	 */
	public void saveAttachment(String fileFullName, Attachment attachment) {
		/* Local Variable */
		boolean result = false;
		File file = null;

		/* logic */
		Log
				.i(TAG, "fileFullName or attachment == NULL");

		file = new File(fileFullName);
		if (file.exists() && file.canWrite() == false) {
			Log.i(TAG,
					"fileFullName can not  be writed");
		} else {
			for (int index = 0; index < this.attachments.size(); index++) {
				if (this.attachments.get(index) == attachment) {
					result = true;
					break;
				}
			}
			if (result == false) {
				Log.i(TAG, "attachment is not exist");
			} else {
				FileInputStream fin = null;
				FileOutputStream fout = null;
				try {
					File in = new File(attachment.getFilePath());
					File out = new File(fileFullName);
					fin = new FileInputStream(in);
					fout = new FileOutputStream(out);
					int cc = 0;
					byte[] buffer = new byte[1024];
					while (true) {
						cc = fin.read(buffer);

						if (cc == -1)
							break;

						fout.write(buffer, 0, cc);
					}

					fin.close();
					fout.close();
				} catch (Exception e) {
					Log.i(TAG, "saveAttachment is failed");
				} finally {
					try {
						if (fin != null)
							fin.close();
					} catch (Exception e) {
					}
					try {
						if (fout != null)
							fout.close();
					} catch (Exception e) {
					}
				}
			}
		}

	}

	/*
	 * Returns the addresses of the given type (bcc, cc, destination, source
	 * or callback), or null if there are none or the type is unknown.
	 */
	public ArrayList<String> getAddress(String addressType) {
		arrayList = null;

		int addreType = 0;
		if (addressType.equalsIgnoreCase("source")) {
			addreType = FROM;
		}
		if (addressType.equalsIgnoreCase("callback")) {
			addreType = CALLBACK;
		}
		if (addressType.equalsIgnoreCase("destination")) {
			addreType = TO;
		}
		if (addressType.equalsIgnoreCase("bcc")) {
			addreType = BCC;
		}
		if (addressType.equalsIgnoreCase("cc")) {
			addreType = CC;
		}
		switch (addreType) {

		case 151:
			/* addressType is TO */
			if ((this.destinationAddress != null)
					&& (this.destinationAddress.size() != 0)) {
				arrayList = this.destinationAddress;
			} else {
				arrayList = null;
				Log
						.i(TAG, "DestinationAddress == NULL");
			}
			break;

		case 137:
			/* addressType is FROM */
			if (this.sourceAddress == null) {
				arrayList = null;
				Log.i(TAG, "SourceAddress == NULL");
			} else {
				arrayList = new ArrayList<String>();
				arrayList.add(this.sourceAddress);
			}
			break;

		case 129:
			/* addressType is BCC */
			if ((this.bccAddress != null)
					&& (this.bccAddress.size() != 0)) {
				arrayList = this.bccAddress;
			} else {
				arrayList = null;
				Log
						.i(TAG, "mBccAddress == NULL");
			}
			break;

		case 130:
			/* addressType is CC */
			if ((this.ccAddress != null) && (this.ccAddress.size() != 0)) {
				arrayList = this.ccAddress;
			} else {
				arrayList = null;
				Log.i(TAG, "mCcAddress == NULL");
			}
			break;

		case 5:
			/* addressType is CALLBACK */
			if (this.callbackAddress == null) {
				arrayList = null;
			} else {
				arrayList = new ArrayList<String>();
				arrayList.add(this.callbackAddress);
			}
			break;

		default:
			arrayList = null;
			Log.w(TAG, "unknow Address type");

		}

		return arrayList;
	}

	/*
	 * Returns all the attachments of the message.
	 */
	public ArrayList<Attachment> getAttachments() {
		if (arrayList == null) {
			arrayList = new ArrayList<Attachment>();
		}
		arrayList = this.attachments;
		return arrayList;
	}

	/*
	 * Returns all the BCC addresses of the message.
	 */
	public ArrayList<String> getBccAddress() {
		if (arrayList == null) {
			arrayList = new ArrayList<String>();
		}
		arrayList = this.bccAddress;
		return arrayList;
	}

	/*
	 * Returns all the CC addresses of the message.
	 */
	public ArrayList<String> getCcAddress() {
		if (arrayList == null) {
			arrayList = new ArrayList<String>();
		}
		arrayList = this.ccAddress;
		return arrayList;
	}

	/*
	 * Returns the callback address of the message
	 */
	public String getCallbackAddress() {
		return this.callbackAddress;
	}

	/*
	 * Returns all the destination addresses of the message.
	 */
	public ArrayList<String> getDestinationAddress() {
		if (arrayList == null) {
			arrayList = new ArrayList<String>();
		}
		arrayList = this.destinationAddress;
		return arrayList;
	}

	/*
	 * Returns the source address of the message
	 */
	public String getSourceAddress() {
		return this.sourceAddress;
	}

	/*
	 * Indicates the status of the message, whether it has been read or not
	 */
	public Boolean getIsRead() {
		return this.isRead;
	}

	/*
	 * The Message’s body
	 */
	public String getBody() {
		return this.body;
	}

	/*
	 * The Message’s Date
	 */
	public Long getDate() {
		return this.mDate;
	}

	/*
	 * The Message’s Id
	 */
	public String getMessageId() {
		return this.messageId;
	}

	/*
	 * The Message’s Priority
	 */
	public Boolean getMessagePriority() {
		return this.messagePriority;
	}

	/*
	 * The Message’s type
	 */
	public String getMessageType() {
		return this.messageType;
	}

	/*
	 * Subject of the message
	 */
	public String getSubject() {
		return this.subject;
	}

	/*
	 * Message’s validity period, in hours
	 */
	public Integer getValidityPeriodHours() {
		return this.validityPeriodHours;
	}

	public String getTime() {
		Log.d(TAG, "getTime enter");
		if (time == null) {
			return null;
		} else {
			return dateToString(time);
		}
	}

	public void setAttachments(String fileFullName) {
		addAttachment(fileFullName);
	}

	public void setBccAddress(String address) {
		addAddress("bcc", address);
	}

	public void setCcAddress(String address) {
		addAddress("cc", address);
	}

	public void setCallbackAddress(String callbackAddresse) {
		addAddress("callback", callbackAddresse);
	}

	public void setDestinationAddress(String address) {
		addAddress("destination", address);
	}

	public void setSourceAddress(String sourceAddresse) {
		addAddress("from", sourceAddresse);
	}

	public void setIsRead(boolean read) {
		Boolean readValue = new Boolean(read);
		this.isRead = readValue;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setDate(long date) {
		Long dateValue = new Long(date);
		this.mDate = dateValue;
	}

	public void setMessageId(String id) {
		if (id != null) {
			String str = id.trim();
			this.messageId = str;
		}
	}

	public void setMessagePriority(boolean priority) {
		Boolean priorityValue = new Boolean(priority);
		this.messagePriority = priorityValue;
	}

	public void setMessageType(String type) {
		this.messageType = type;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setValidityPeriodHours(int hours) {
		Integer hoursValue = new Integer(hours);
		this.validityPeriodHours = hoursValue;
	}

	public void setTime(Date date) {
		Log.d(TAG, "setTime enter");
		this.time = date;
	}

	public static String dateToString(Date time) {

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String ctime = formatter.format(time);

		return ctime;

	}
}
