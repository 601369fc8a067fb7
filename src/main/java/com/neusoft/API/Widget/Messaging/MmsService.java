package com.neusoft.API.Widget.Messaging;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.neusoft.API.common.Dummy;
import com.neusoft.API.common.JavaArrayJSWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MmsService {

	private static final String TAG = "MmsServiceJS";
	/**
	 * Used for every content-resolver query and delete here; it is the Context passed to the first
	 * getInstance call.
	 */
	private Context mContext;
	private static MmsService mInstance = null;
	/**
	 * Static, so one page receives the notifications from all searches; findMessages only notifies
	 * when this has been set.
	 */
	public static WebView webview = null;
	public static ArrayList mSendingIdList = null;

	public static final String MMS_RECEIVED_ACTION = "android.intent.action.MMS_RECEIVED_ACTION";
	public static final String MMS_RECEIVED_MIMETYPE = "vnd.android/mms";

	public static String[] MmsProjection = new String[] { "_id", // 0
			"date", // 1
			"rev_date", // 2
			"msg_box", // 3
			"m_id", // 4
			"read", // 5
			"ct_t", // 6
			"ct_l", // 7
			"security", // 8
			"m_cls", // 9
			"sub", // 10
			"sub_cs", // 11
			"pri", // 12
			"m_size", // 13
			"m_type", // 14
			"folder_id" // 15

	};

	public static String[] MmsPartProjection = new String[] { "_id", "mid", "seq", "ct", "cid", "chset", "cl", "_data" };

	public static String[] MmsAddrProjection = new String[] { "address", "contact_id", "msg_id", "charset", "type" };

	private MmsService(Context context) {
		mContext = context;

	}

	/**
	 * Lazy singleton: later calls return the existing instance and ignore their context argument.
	 */
	public static MmsService getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MmsService(context);
		}
		return mInstance;
	}

	// ***********************Function that wraps the found messages for
	// JavaScript*************//

	ArrayList list = null; // here list must be global

	/**
	 * Wraps the strings stored by the last findMessages call; list is null until findMessages has
	 * run with a non-empty folder name and startInx <= endInx, so that call must come first.
	 */
	public JavaArrayJSWrapper onCallRecordsFound1() {
		JavaArrayJSWrapper tmp = new JavaArrayJSWrapper(list.toArray());
		return tmp;

	}

	// *************************Function to remove duplicate values of ArrayList
	// ****************//

	public static void removeDuplicate(ArrayList arlList) {
		// Rebuilds the list from a HashSet, so the order after the call is unspecified; for
		// example ["7","3","7"] becomes the two ids 3 and 7 in any order.
		HashSet h = new HashSet(arlList);
		arlList.clear();
		arlList.addAll(h);
	}

	// *******************Function that returns int according to
	// folderType****************************//

	private int getIntType(String folderType) {
		// Case-insensitive mapping: inbox 1, outbox 2, sentbox 3, draft 4, all 5; any other name,
		// such as "sent" or "drafts", stays 0 and lands in each caller's default branch.
		int type = 0;

		if (folderType.equalsIgnoreCase("inbox")) {
			type = 1;
		}

		if (folderType.equalsIgnoreCase("outbox")) {

			type = 2;
		}

		if (folderType.equalsIgnoreCase("sentbox")) {

			type = 3;

		}

		if (folderType.equalsIgnoreCase("draft")) {

			type = 4;

		}
		if (folderType.equalsIgnoreCase("all")) {

			type = 5;

		}

		return type;
	}

	// ********************** Copying a Message to a folder is not
	// implemented, method does nothing at the moment ******************//

	public void copyToFolder(String folderName, Message message) {

	}

	// ********************* Creating a folder is not
	// implemented**********************//
	public boolean createFolder(String folderName) {
		return false;
	}

	// **********************Function to delete all messages of the given
	// folder
	// ******************************//

	public void deleteAllMessage(String folderName) {

		Uri uri;
		Cursor cur;

		// A null or empty folder name is logged and then ends the call with nothing deleted.
		if (folderName == null || folderName.length() == 0) {
			Log.w(TAG, "folderName is null");
		}

		if (folderName == null || folderName.length() == 0) {
			return;
		}

		int i = getIntType(folderName);

		switch (i) {
		case 1:
			uri = Uri.parse("content://mms/inbox");

			break;
		case 2:
			uri = Uri.parse("content://mms/outbox");
			break;

		case 3:
			uri = Uri.parse("content://mms/sent/");

			break;
		case 4:
			uri = Uri.parse("content://mms/drafts");

			break;
		case 5:
			uri = Uri.parse("content://mms");

			break;

		default:
			Log.i(TAG, "folder type not found");
			return;
		}

		cur = mContext.getContentResolver().query(uri, null, null, null, null);

		String Id = new String();
		ArrayList<String > Id2 = new ArrayList<String>();
		ArrayList<String > Id1 = new ArrayList<String>();

		// Collects every thread_id (de-duplicated below) and every message _id in the folder; an
		// empty folder leaves both lists empty so the delete loop does not run.
		if (cur.getCount() != 0) {
			cur.moveToFirst();
			do {

				Id = cur.getString(cur.getColumnIndex("thread_id"));

				Id2.add(Id);
				Id = cur.getString(cur.getColumnIndex("_id"));
				Id1.add(Id);

			}

			while (cur.moveToNext());
			removeDuplicate(Id2);
		}
		cur.close();

		// Tries every thread and id pair; only a pair where the id really belongs to that thread
		// matches a row. For example, 2 threads and 5 messages give 10 delete calls, of which 5
		// can remove a row.
		for (int j = 0; j < Id2.size(); j++) {

			uri = Uri.parse("content://mms/");

			for (int k = 0; k < Id1.size(); k++)

			{
				mContext.getContentResolver().delete(uri, "_id like '" + Id1.get(k) + "' and thread_id like '" + Id2.get(j) + "'", null);
			}

		}

	}

	// ***********************Deleting a folder is not
	// implemented*********************//

	public void deleteFolder(String folderName) {
	

	}

	// **********************This is function to delete the message with the
	// given id from the folder****************//

	public void deleteMessage(String folderName, String id) {
		Cursor cur;
		Uri uri;

		// A null or empty folder name or id is logged and ends the call.
		if (folderName == null || folderName.length() == 0 || id == null || id.length() == 0) {
			Log.i(TAG, "folderName or id is null");
		}

		if (folderName == null || folderName.length() == 0 || id == null || id.length() == 0) {
			return;
		}

		int i = getIntType(folderName);

		switch (i) {
		case 1:
			uri = Uri.parse("content://mms/inbox");

			break;
		case 2:
			uri = Uri.parse("content://mms/outbox");
			break;

		case 3:
			uri = Uri.parse("content://mms/sent");

			break;
		case 4:
			uri = Uri.parse("content://mms/drafts");

			break;
		case 5:
			uri = Uri.parse("content://mms");

			break;

		default:
			Log.i(TAG, "FolderType not found, aborting delete message");
			return;
		}
		// Looks the id up inside the chosen folder first, so an id from another folder is reported
		// as not found and nothing is deleted.
		cur = mContext.getContentResolver().query(uri, null, "_id like ?", new String[] { id }, null);

		if (cur.getCount() == 0) {
			Log.i(TAG, "id is not found");

		} else {
			cur.moveToFirst();
			String name = cur.getString(cur.getColumnIndex("thread_id"));

			// Deletes by the message's own URI, narrowed to the thread_id read from the folder
			// row.
			uri = Uri.parse("content://mms/" + id);
			mContext.getContentResolver().delete(uri, "thread_id like '" + name + "'", null);

		}
		cur.close();

	}

	// ***********************Folder names are not supported, always returns
	// null********************* //

	public ArrayList<String> getFolderNames() {

		return null;
	}

	// ***********************Function that returns Date***********************//

	public static Date LongTODate(long lTime) {
		// lTime is milliseconds since the epoch, as the date column supplies it; the formatted
		// text goes only to standard output, and the returned Date carries the same instant.
		SimpleDateFormat sdf;
		sdf = new SimpleDateFormat("yyyy-MM-DD hh:mm:ss");
		Date date = new Date();
		date.setTime(lTime);
		System.out.println(sdf.format(date));
		return date;
	}

	// *********************Function to check whether a String consists of
	// digits only********************************//

	public boolean isNumberic(String string) {
		// The whole string must consist of ASCII digits; an empty string also matches because the
		// pattern allows zero digits.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(string);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	// *********************Function to get Message
	// Data***********************************//

	public Message getMessageData(Cursor cursor) {

		// The type is always "mms"; every other field is filled from the cursor row the caller has
		// already positioned.
		Message message = new Message();
		String id;
		Date date;
		message.setMessageType("mms");
		try {

			int i = cursor.getColumnIndexOrThrow("_id");
			id = cursor.getString(i);
			message.setMessageId(id);
			i = cursor.getColumnIndexOrThrow("sub");
			String subject = cursor.getString(i);
			message.setSubject(subject);
			i = cursor.getColumnIndexOrThrow("date");
			long ldate = cursor.getLong(i);
			date = LongTODate(ldate);
			message.setTime(date);
			message.setDate(ldate);

			// Address rows are read from the message's own addr sub-table, keyed by the _id just
			// read.
			Uri uri1_addr = Uri.parse("content://mms/" + id + "/addr");
			Cursor cur1;
			cur1 = mContext.getContentResolver().query(uri1_addr, null, null, null, null);
			cur1.moveToFirst();

			do {
				// Addresses that are not purely digits, such as e-mail addresses, are skipped, as
				// are rows whose type code is none of the five listed.
				i = cur1.getColumnIndexOrThrow("address");
				String tof = cur1.getString(i); // /////address of the
												// message////////

				if (isNumberic(tof) == true) {

					int j = cur1.getColumnIndexOrThrow("type");
					int t = cur1.getInt(j);
					// address types: 137 from, 151 to, 129 bcc, 130 cc, 5 callback
					if (t == 137) {
						message.addAddress("from", tof);
					}

					if (t == 151) {
						message.addAddress("destination", tof);
					}

					if (t == 129) {
						message.addAddress("bcc", tof);
					}

					if (t == 130) {
						message.addAddress("cc", tof);
					}

					if (t == 5) {
						message.addAddress("callback", tof);
					}

				}

			} while (cur1.moveToNext());
			cur1.close();

			i = cursor.getColumnIndexOrThrow("read");

			// Only a read value of exactly 1 marks the message as read; 0 or any other value
			// leaves it unread.
			int isRead = cursor.getInt(i);
			if (isRead == 1)
				message.setIsRead(true);

			else
				message.setIsRead(false);

			// The exp column is read from the message row and stored unchanged as the validity
			// period.
			i = cursor.getColumnIndexOrThrow("exp");
			Integer expiryTime = cursor.getInt(i);

			message.setValidityPeriodHours(expiryTime);// Validity period in
														// hours

			Uri uri2_part = Uri.parse("content://mms/part");
			Cursor cur2_part;
			// Every part row whose mid matches the id adds its _data file path as an attachment.
			cur2_part = mContext.getContentResolver().query(uri2_part, null, "mid like '" + id + "'", null, null);
			cur2_part.moveToFirst();
			String temp = new String();

			do {

				i = cur2_part.getColumnIndexOrThrow("_data");
				String path = cur2_part.getString(i); // /////file
														// path////////

				message.addAttachment(path);

			} while (cur2_part.moveToNext());
			cur2_part.close();

		} catch (IllegalArgumentException e) {
			// A missing column ends the conversion early, so the returned Message keeps only the
			// fields set before that column; if exp were missing, the addresses and read flag
			// would be set but no attachments.
			Log.w(TAG, e.toString() + "Column does not exist!");
		}

		return message;

	}

	// *******************This is the function to get data based on
	// Index************************* //

	public Message getMessage(String folderName, int index) {
		Cursor cursor;
		// A null or empty folder name returns this empty Message, while an unknown folder name
		// returns null.
		Message msg = new Message();
		if (folderName == null || folderName.length() == 0) {
			Log.w(TAG, "folderName is null");
		}

		if (folderName == null || folderName.length() == 0) {
			return msg;
		}

		int i = getIntType(folderName);
		switch (i) {
		case 1:

			Uri uri_inbox = Uri.parse("content://mms/inbox");
			cursor = mContext.getContentResolver().query(uri_inbox, null, null, null, null);
			break;

		case 2:
			Uri uri_outbox = Uri.parse("content://mms/outbox");
			cursor = mContext.getContentResolver().query(uri_outbox, null, null, null, null);
			break;

		case 3:
			Uri uri_sent = Uri.parse("content://mms/sent");
			cursor = mContext.getContentResolver().query(uri_sent, null, null, null, null);
			break;

		case 4:
			Uri uri_draft = Uri.parse("content://mms/drafts");
			cursor = mContext.getContentResolver().query(uri_draft, null, null, null, null);
			break;
		case 5:
			Uri uri_all = Uri.parse("content://mms");
			cursor = mContext.getContentResolver().query(uri_all, null, null, null, null);
			break;

		default:

			Log.i(TAG, "folder type not found");
			return null;

		}
		if (cursor.getCount() != 0) {

			// index is a zero-based cursor position; in a folder of 3 messages, index 3 fails here
			// and the empty Message is returned.
			boolean isExit = cursor.moveToPosition(index);

			if (isExit) {

				msg = getMessageData(cursor);

			}

			else {
				Log.i(TAG, "Do not find the message");
			}

		} // if end
		else {
			Log.i(TAG, "the folder is null");
		}
		cursor.close();

		return msg;
	}

	// ********************* This is the function to get
	// MessageQuantities*********************** //

	public MessageQuantities getMessageQuantities(String folderName) {

		// A null or empty folder name returns null; an unknown folder name returns an empty
		// MessageQuantities.
		MessageQuantities mq = new MessageQuantities();
		Cursor cur;

		String type = new String();
		int ReadiHit = 0;
		int UnReadiHit = 0;

		if (folderName == null || folderName.length() == 0) {

			Log.w(TAG, "Unknown folderName");
			mq = null;
		}

		if (folderName == null || folderName.length() == 0) {
			return mq;
		}

		int i = getIntType(folderName);

		switch (i) {
		case 1:

			Uri uri_inbox = Uri.parse("content://mms/inbox");
			cur = mContext.getContentResolver().query(uri_inbox, null, null, null, null);
			break;

		case 2:
			Uri uri_outbox = Uri.parse("content://mms/outbox");
			cur = mContext.getContentResolver().query(uri_outbox, null, null, null, null);
			break;

		case 3:
			Uri uri_sent = Uri.parse("content://mms/sent");
			cur = mContext.getContentResolver().query(uri_sent, null, null, null, null);
			break;

		case 4:
			Uri uri_draft = Uri.parse("content://mms/drafts");
			cur = mContext.getContentResolver().query(uri_draft, null, null, null, null);
			break;
		case 5:
			Uri uri_all = Uri.parse("content://mms");
			cur = mContext.getContentResolver().query(uri_all, null, null, null, null);
			break;

		default:
			Log.i(TAG, "folder type not found");
			return mq;

		}

		// The total counts every row, but only read values "0" and "1" are tallied, so unread plus
		// read can be less than the total.
		if (cur.getCount() != 0) {
			mq.setTotalMessageCnt(cur.getCount());
			cur.moveToFirst();

			do {
				type = cur.getString(cur.getColumnIndex("read"));
				if (type.equals("0")) {
					UnReadiHit++;
				}

				if (type.equals("1")) {
					ReadiHit++;
				}

			}

			while (cur.moveToNext());
			mq.setTotalMessageReadCnt(ReadiHit);
			mq.setTotalMessageUnreadCnt(UnReadiHit);

		} else

		{
			Log.i(TAG, "the folder is null");

		}
		cur.close();

		return mq;
	}

	// *****************Moving a message to a folder is not
	// implemented********************* //

	public void moveToFolder(String folderName, Message message) {
		

	}

	// ********************This is the function to find all
	// messages******************** //

	public void findMessages(Message comparisonMsg, String folderName, int startInx, int endInx, String notRead) {

		// startInx and endInx are only compared here; the results are not sliced by them.
		if ((folderName != null && folderName.length() != 0) && (startInx <= endInx)) {
			if (list == null) {
				list = new ArrayList();

			} else {
				list.clear();
			}

			ArrayList<String> mid2 = new ArrayList<String>();
			String msgString = new String();
			// All search criteria come from comparisonMsg; an empty or null field means that
			// criterion is not applied.
			ArrayList<Attachment> attachment1 = comparisonMsg.getAttachments();
			String sourceAddress = comparisonMsg.getSourceAddress();
			ArrayList<String> destinationAddress = comparisonMsg.getDestinationAddress();
			String callbackAddress = comparisonMsg.getCallbackAddress();
			String subject = comparisonMsg.getSubject();
			String body = comparisonMsg.getBody();
			boolean priority = comparisonMsg.getMessagePriority();
			boolean isRead = comparisonMsg.getIsRead();
			String isread = new String();
			if (isRead) {

				isread = "1";

			} else {
				isread = "0";
			}
			String messId = comparisonMsg.getMessageId();
			String messType = comparisonMsg.getMessageType();
			Integer expTime = comparisonMsg.getValidityPeriodHours();
			long time;
			if (comparisonMsg.getTime() == null) {
				time = 0L;
			} else {
				time = 0L;
			}

			ArrayList<String> lst = new ArrayList<String>();

			Uri uri = null;
			Cursor cur;

			// **************Folder selection********************************

			boolean flag = false;
			// All three stages below query within this folder's URI.
			int i = getIntType(folderName);

			// An unknown folder name leaves uri null, so the search is skipped and the page is
			// still notified.
			switch (i) {
			case 1:
				uri = Uri.parse("content://mms/inbox");

				break;
			case 2:
				uri = Uri.parse("content://mms/outbox");
				break;

			case 3:
				uri = Uri.parse("content://mms/sent");

				break;
			case 4:
				uri = Uri.parse("content://mms/drafts");

				break;
			case 5:
				uri = Uri.parse("content://mms");

				break;

			default:
				Log.i(TAG, "folder type not found");

				break;
			}

			// *************Part of attachment Match************************

			if (uri != null) {
				boolean flag1 = false;
				// Attachment criteria become SQL LIKE conditions with bound arguments, each value
				// wrapped in % so it matches anywhere in the column.
				String sql1 = new String("1 = 1");
				ArrayList<String> partArgs = new ArrayList<String>();
				String fileName = new String();
				ArrayList<String> attMessageId = new ArrayList<String>();

				if (attachment1 != null && attachment1.size() != 0) {
					// sql1, partArgs and flag1 are not reset per attachment, so each later query
					// carries the conditions of all earlier ones. With file names "a" and "b", the
					// first query binds "%a%", the second binds "%a%" and "%b%" together.
					for (int j = 0; j < attachment1.size(); j++) {
						if (attachment1.get(j).getFileName() != null && attachment1.get(j).getFileName().trim().length() > 0) {

							sql1 = sql1 + " and fn like ?";
							partArgs.add("%" + attachment1.get(j).getFileName() + "%");
							flag1 = true;
						}

						if (attachment1.get(j).getFilePath() != null && attachment1.get(j).getFilePath().trim().length() > 0) {

							sql1 = sql1 + " and cl like ?";
							partArgs.add("%" + attachment1.get(j).getFilePath() + "%");
							flag1 = true;
						}
						if (attachment1.get(j).getMIMEType() != null && attachment1.get(j).getMIMEType().trim().length() > 0) {

							sql1 = sql1 + " and ct like ?";
							partArgs.add("%" + attachment1.get(j).getMIMEType() + "%");
							flag1 = true;
						}

						// flag records that an attachment filter actually ran, which later decides
						// whether attMessageId takes part in the intersection.
						if (flag1 == true) {
							flag = true;
							Uri uri_part = Uri.parse("content://mms/part");
							cur = mContext.getContentResolver().query(uri_part, null, sql1, partArgs.toArray(new String[0]), null);
							if (cur.getCount() != 0) {
								cur.moveToFirst();

								do {

									fileName = cur.getString(cur.getColumnIndex("mid"));

									attMessageId.add(fileName);

								}

								while (cur.moveToNext());

							} // if end
							cur.close();
						}

					}

					// attMessageId holds the mid values of matching parts, which are the owning
					// message ids.
					removeDuplicate(attMessageId);
				}

				String sql = new String("1 = 1");
				String Id = new String();
				boolean flag2 = false;
				ArrayList<String> addressId1 = new ArrayList<String>();
				ArrayList<String> addressId2 = new ArrayList<String>();
				ArrayList<String> addressId3 = new ArrayList<String>();
				ArrayList<String> List1 = new ArrayList<String>();

				// This folder cursor is walked once per address criterion, querying each message's
				// addr rows.
				cur = mContext.getContentResolver().query(uri, null, null, null, null);

				if (cur.getCount() != 0) {
					
					if (sourceAddress != null && sourceAddress.trim().length() > 0) {
						// A '*' in the pattern becomes the SQL '%' wildcard, so "555*" matches any
						// address starting with 555.
						if (sourceAddress.indexOf("*") >= 0) {
							sourceAddress = sourceAddress.replace("*", "%");
						}

						flag2 = true;
						// Type 137 is the from address in getMessageData's address codes; flag2
						// marks that an address filter ran.
						sql = sql + " and type like 137 and address like ?";                  //////////from address
						cur.moveToFirst();
						do {
							Id = cur.getString(cur.getColumnIndex("_id"));
							Uri newUri = Uri.parse("content://mms/" + Id + "/addr");
							Cursor addrCur = mContext.getContentResolver().query(newUri, null, sql, new String[] { sourceAddress }, null);

							if (addrCur.getCount() != 0) {
								addressId1.add(Id);

							}
							addrCur.close();
						}

						while (cur.moveToNext());

						removeDuplicate(addressId1);

					} // source address end

					// Reset so the callback query does not inherit the source conditions.
					sql = "1 = 1";
					if (callbackAddress != null && callbackAddress.trim().length() > 0) {
						if (callbackAddress.indexOf("*") >= 0) {
							callbackAddress = callbackAddress.replace("*", "%");
						}
						sql = sql + " and type like 5 and address like ?";                 ////////callback address
						cur.moveToFirst();
						do {

							Id = cur.getString(cur.getColumnIndex("_id"));
							Uri newUri = Uri.parse("content://mms/" + Id + "/addr");
							Cursor addrCur = mContext.getContentResolver().query(newUri, null, sql, new String[] { callbackAddress }, null);

							if (addrCur.getCount() != 0) {
								addressId2.add(Id);

							}
							addrCur.close();
						}

						while (cur.moveToNext());

						removeDuplicate(addressId2);

						// When the source filter also ran, only ids found by both remain; if
						// either list is empty, List1 stays empty.
						if (flag2 == true) {
							if (addressId1 != null && addressId1.size() != 0 && addressId2 != null && addressId2.size() != 0) {
								for (int j = 0; j < addressId2.size(); j++) {
									if (addressId1.contains(addressId2.get(j))) {
										List1.add(addressId2.get(j));
									}
								}
							}
						}

						else {
							flag2 = true;
							List1 = addressId2;

						}
					}
					// callbackAddress End

					sql = "1 = 1";
					// Destination patterns are bound through dstArgs, in step with the conditions
					// added to sql.
					ArrayList<String> dstArgs = new ArrayList<String>();

					if (destinationAddress != null && destinationAddress.size() != 0) {
						ArrayList<String> dstaddrList = new ArrayList<String>();

						for (int j = 0; j < destinationAddress.size(); j++) {
							if (destinationAddress.get(j).indexOf("*") >= 0) {
								dstaddrList.add(j, destinationAddress.get(j).replace("*", "%"));
							} else {
								dstaddrList.add(j, destinationAddress.get(j));
							}
							// Conditions and arguments accumulate, so the second pass needs a
							// single type-151 row whose address matches both the first and the
							// second pattern.
							sql += " and type like 151 and address like ?";
							dstArgs.add(dstaddrList.get(j));

							cur.moveToFirst();

							do {

								Id = cur.getString(cur.getColumnIndex("_id"));
								Uri newUri = Uri.parse("content://mms/" + Id + "/addr");
								Cursor addrCur = mContext.getContentResolver().query(newUri, null, sql, dstArgs.toArray(new String[0]), null);

								if (addrCur.getCount() != 0) {

									addressId3.add(Id);

								}
								addrCur.close();
							}

							while (cur.moveToNext());
						}

						removeDuplicate(addressId3);

						if (flag2 == true) {
							if (List1 != null && List1.size() != 0 && addressId3 != null && addressId3.size() != 0) {
								for (int j = 0; j < addressId3.size(); j++) {
									if (List1.contains(addressId3.get(j))) {
										lst.add(addressId3.get(j));
									}
								}
							}
						}

						else {
							flag2 = true;
							lst = addressId3;
						}

					} else if (flag2 == true) {
						// With no destination criterion, the result is the callback-and-source
						// intersection when a callback was given, otherwise the source matches
						// alone.
						lst = (callbackAddress != null && callbackAddress.trim().length() > 0) ? List1 : addressId1;
					}

				} // if end
				cur.close();

				// put together the mms with address and attachments

				if (flag == true && flag2 == true) {

					// When both address and attachment filters ran, only ids found by both kinds
					// of filter remain.
					lst = mixArraryList(lst, attMessageId);
				} else if (flag == true) {
					// With only attachment filters, their message ids are the address-stage
					// result.
					lst = attMessageId;
				}

				// ****************Search Other Data************************

				String sql2 = new String("1 = 1");
				ArrayList<String> otherArgs = new ArrayList<String>();
				boolean flag3 = false;
				String Id1 = new String();
				ArrayList<String> otherData = new ArrayList<String>();

				// These criteria run as one query over the folder; flag3 marks that at least one
				// was applied.
				if (messId != null && messId.trim().length() > 0) {
					if (messId.indexOf("*") >= 0) {
						messId = messId.replace("*", "%");
					}

					sql2 = sql2 + " and _id like ?";
					// The id pattern is wrapped in %, so "12" also matches ids such as 112 or 120.
					otherArgs.add("%" + messId + "%");
					flag3 = true;
				}

				if (subject != null && subject.trim().length() > 0) {
					if (subject.indexOf("*") >= 0) {
						subject = subject.replace("*", "%");
					}

					// The subject is bound without added %, so it must match whole unless the
					// caller used '*'.
					sql2 = sql2 + " and sub like ?";
					otherArgs.add(subject);
					flag3 = true;
				}

				// The read filter applies only when notRead is non-empty, and then uses the
				// comparison message's read flag as "1" or "0".
				if (notRead.trim().length() > 0) {
					if (isread != null && isread.trim().length() > 0) {
						sql2 = sql2 + " and read like '%" + isread + "%'";
						flag3 = true;
					}
				}

				if (expTime != null) {
					sql2 = sql2 + " and exp like '%" + expTime + "%'";
					flag3 = true;
				}

				if (time != 0L) {
					sql2 = sql2 + " and date like '%" + time + "%'";
					flag3 = true;
				}

				// Every _id returned here is collected into otherData.
				if (flag3 == true) {
					cur = mContext.getContentResolver().query(uri, null, sql2, otherArgs.toArray(new String[0]), null);
					Cursor cur1;
					cur1 = cur;
					if (cur1.getCount() != 0) {
						cur1.moveToFirst();

						do {
							Id1 = cur.getString(cur.getColumnIndex("_id"));
							otherData.add(Id1);

						}

						while (cur.moveToNext());
					}
					cur.close();

				}

				// other data end

				ArrayList<String> finalList = new ArrayList<String>();

				// When both stages ran, only ids found by both reach the result; otherwise the
				// stage that ran decides.
				if (flag3 == true && (flag == true || flag2 == true)) {
					finalList = mixArraryList(lst, otherData);
				} else if (flag3 == true) {
					finalList = otherData;
				} else {
					finalList = lst;
				}

				// function to get message by iD

				if (finalList.size() != 0 && finalList != null) {

					for (int j = 0; j < finalList.size(); j++) {

						// Each surviving id is fetched again from the folder, converted by
						// getMessageData and serialized by MessageToString.
						cur = mContext.getContentResolver().query(uri, null, "_id like '" + finalList.get(j) + "'", null, null);
						cur.moveToFirst();
						Message msg = new Message();
						msg = getMessageData(cur);
						msgString = MessageToString(msg);
						mid2.add(msgString);
						cur.close();
					}
				}

				// Replaces the shared result; when the folder name is unknown this step is skipped
				// and list stays as the empty list cleared above.
				list = mid2;

			}

			// Nothing is announced while the static webview is unset. The folder name is escaped
			// because it sits inside a single-quoted JavaScript literal.
			if (webview != null)
			webview.loadUrl("javascript:Messaging_onMessagesFound('mms','" +

			escapeJsString(folderName) + "')");

		}

		else {
			Log.i(TAG, "folderName or index is not right");
		}

	}

	// ******************Encodes a value for a single-quoted JavaScript string*******************//

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int k = 0; k < value.length(); k++) {
			char c = value.charAt(k);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ' || c == '_' || c == '-' || c == '.') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	// ******************The function to return string*******************//

	private String MessageToString(Message msg) {

		// Each list-valued field starts as null, so concatenation produces text like "null,a,b";
		// the substring(5) calls below drop the five characters "null," and leave "a,b". An empty
		// list leaves the field as the text "null".
		String attachmentsss = null;
		String bccAddressss = null;
		String bodyy = null;
		String callbackNumberr = null;
		String ccAddressss = null;
		String dstAddressss = null;
		int isReadd = 0;
		String messageIdd = null;
		String messageTypee = null;
		int messagePriorityy = 0;
		String sourceAddresss = null;
		String subjecttt = null;
		String timeee = null;

		Integer validityPeriodHourssss = null;
		ArrayList<String> addressArray = new ArrayList<String>();

		if (msg.getAttachments().size() > 0) {

			for (int j = 0; j < msg.getAttachments().size(); j++) {
				// Each attachment is encoded as fileName?MIMEType?size, and entries are separated
				// by commas.
				attachmentsss = attachmentsss + "," + msg.getAttachments().get(j).getFileName() + "?" + msg.getAttachments().get(j).getMIMEType() + "?" + msg.getAttachments().get(j).getSize();
			}
			attachmentsss = attachmentsss.substring(5);
		}

		addressArray = msg.getBccAddress();

		int addresslength = addressArray.size();

		if (addresslength > 0) {
			for (int j = 0; j < addresslength; j++) {
				bccAddressss = bccAddressss + "," + addressArray.get(j);

			}
			bccAddressss = bccAddressss.substring(5);

		}

		// Semicolons separate fields in the result, so any in the body are rewritten as "%*%" to
		// keep the field count fixed.
		bodyy = msg.getBody().replace(";", "%*%");
		callbackNumberr = msg.getCallbackAddress();

		addressArray.clear();

		addressArray = msg.getCcAddress();

		addresslength = addressArray.size();
		if (addresslength > 0) {
			for (int j = 0; j < addresslength; j++) {
				ccAddressss = ccAddressss + "," + addressArray.get(j);

			}
			ccAddressss = ccAddressss.substring(5);

		}

		addressArray.clear();

		addressArray = msg.getDestinationAddress();
		addresslength = addressArray.size();
		Log.i(TAG, "addresslength = " + addresslength);
		if (addresslength > 0) {
			Log.i(TAG, "in ");
			for (int j = 0; j < addresslength; j++) {
				Log.i(TAG, "before " + dstAddressss);
				dstAddressss = dstAddressss + "," + addressArray.get(j);
				Log.i(TAG, "after " + dstAddressss);
			}
			dstAddressss = dstAddressss.substring(5);

			Log.i(TAG, "5 " + dstAddressss);

		}
		if (msg.getIsRead()) {
			isReadd = 1;
		}

		messageIdd = msg.getMessageId();

		messageTypee = msg.getMessageType();

		if (msg.getMessagePriority()) {
			messagePriorityy = 1;
		}

		sourceAddresss = msg.getSourceAddress();

		subjecttt = msg.getSubject();

		timeee = msg.getTime();

		validityPeriodHourssss = msg.getValidityPeriodHours();

		// Fourteen fields joined by ';' in the fixed order attachments, bcc, body, callback, cc,
		// destination, read, id, type, priority, source, subject, time, validity; read and
		// priority are written as 1 or 0.
		return attachmentsss +

		";" +

		bccAddressss +

		";" +

		bodyy +

		";" +

		callbackNumberr +

		";" +

		ccAddressss +

		";" +

		dstAddressss +

		";" +

		isReadd +

		";" +

		messageIdd +

		";" +

		messageTypee +

		";" +

		messagePriorityy +

		";" +

		sourceAddresss +

		";" +

		subjecttt +

		";" +

		timeee +

		";" +

		validityPeriodHourssss;

	}

	// ****************************This is call back function of find
	// all*******************************************//

	public ArrayList onMessageFound2() {

		// Returns the same list object that findMessages last stored.
		return list;
	}

	// ********************This is function that r1.retainAll(r2)but
	// slow*******************//

	public static ArrayList<String> mixArraryList(ArrayList<String> list1, ArrayList<String> list2) {
		// Keeps list1's order and duplicates, keeping only items also in list2; for example
		// [3,5,7] with [7,3] gives [3,7]. Either list null or empty gives an empty result.
		ArrayList<String> array = new ArrayList<String>();
		if ((list1 != null && list1.size() != 0) && (list2 != null && list2.size() != 0)) {
			for (int j = 0; j < list1.size(); j++) {

				if (list2.contains(list1.get(j))) {
					array.add(list1.get(j));

				}
			}

		}
		return array;
	}

	// ******************Opens the system send dialog with fixed text and
	// image************************* //

	public void sendMessage(Message message) {
		// Launches the send activity through Dummy.context rather than mContext.
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra("sms_body", "some text");
    	it.putExtra(Intent.EXTRA_STREAM, "file:///sdcard/test.jpeg");
	    it.setType("image/png");
	    Dummy.context.startActivity(it);

	}

	

}
