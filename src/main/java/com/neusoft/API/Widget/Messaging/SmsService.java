package com.neusoft.API.Widget.Messaging;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.common.Dummy;
import com.neusoft.API.common.JavaArrayJSWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * SmsService provides interfaces to manipulate operations against SMS, such as
 * search SMS which meet certain conditions, send SMS, delete SMS, get SMS
 * information.
 * 
 */
public class SmsService {

	private static final String TAG = "SmsService";

	private Context mContext;
	private ContentResolver mContenResolver;
	/**
	 * Static web view shared by all instances and set through setwebview1; the search path below
	 * notifies the page through its ApiJsBridge argument instead.
	 */
	public static WebView webview = null;
	/**
	 * Created lazily by getInstance and keeps the Context passed on that first call.
	 */
	private static SmsService sInstance;

	/**
	 * Names the same seven columns that getMessageData reads from each provider row.
	 */
	public static final String[] smsProjection = { "_id", "address",
			"subject", "body", "date", "type", "read" };

	/**
	 * Action strings of the broadcast intents that send wraps in its sent and delivered
	 * PendingIntents.
	 */
	private String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	private String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";

	private String SDKVersion = Build.VERSION.SDK;

	public static final String SMS_SENT_ACTION = "com.neusoft.API.SmsServiceJS.SMS_SENT";
	public static final String SMS_SENT_FAILED = "com.neusoft.API.SmsServiceJS.SMS_SENT_FAILED";
	public static final String SMS_URI_MIME_TYPE = "com.neusoft.API.smsservicejs/smssent";
	
	

	public static void setwebview1(WebView w) {
		webview = w;
	}

	/**
	 * Keeps the context; the methods below fetch the resolver from the context again for each
	 * query or delete.
	 */
	public SmsService(Context context) {
		mContext = context;
		mContenResolver = mContext.getContentResolver();
	}

	/**
	 * Returns the same instance on every call after the first, and the context given on later
	 * calls is ignored.
	 */
	public static SmsService getInstance(Context context) {

		if (sInstance == null) {
			sInstance = new SmsService(context);
		}
		return sInstance;
	}

	/**
	 * Shared result buffer. findMessages fills it with serialized messages and getMappingAddress
	 * replaces it with an address list, so each call discards what the other left.
	 */
	ArrayList list = null;

	/**
	 * Wraps the current result list for the JavaScript side; list stays null until findMessages or
	 * getMappingAddress has run once, so one of them must be called first.
	 */
	public JavaArrayJSWrapper onCallRecordsFound1() {

		JavaArrayJSWrapper tmp = new JavaArrayJSWrapper(list.toArray());
		return tmp;
	}

	public class FindSMSThread extends Thread {
		private String uuid;
		private String mFolderName;
		private Message mComparisonMsg;
		private int startInx;
		private int endInx;

		public FindSMSThread(String uuid, String folderName,
				Message comparisonMsg, int startInx, int endInx) {
			this.uuid = uuid;
			this.mComparisonMsg = comparisonMsg;
			this.startInx = startInx;
			this.endInx = endInx;
			this.mFolderName = folderName;
		}
	}

	/*
	 * delete Duplicate element from a ArrayList
	 */

	public static void removeDuplicate(ArrayList arlList) {
		// Passes the elements through a HashSet, so elements equal by equals collapse to one, and
		// afterwards the list follows the set's iteration order rather than its original order.
		HashSet h = new HashSet(arlList);
		arlList.clear();
		arlList.addAll(h);
	}

	/**
	 * Wraps a millisecond epoch value, such as the provider's date column, in a Date.
	 */
	public static Date LongTODate(long times) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-DD hh:mm:ss");

		Date d = new Date();
		d.setTime(times);
		return d;

	}

	/**
	 * Copy a SMS message to a folder. Not supported, does nothing.
	 * 
	 * @param message
	 *            The message should exist and not null;
	 * @param folderName
	 *            The folderName should exist and not null;
	 */
	public void copyToFolder(Message message, String folderName) {

	}

	/**
	 * Create a folder. Not supported.
	 * 
	 * @param folderName
	 *            The foldername should be unique
	 * @return always false
	 */
	public boolean createFolder(String folderName) {
		return false;
	}

	/**
	 * Always returns false without writing to the provider.
	 */
	private boolean insertMessageIntoBox(String msgdetails, String msgbody,
			String msgtime, String strFolderName, long dates, int flag) {

		return false;
	}

	// 自已定义的固定字段用于区分SMS包含的传递type字段
	private int getIntType(String strFolderName) {
		// Maps a folder name, ignoring case, to the type the other methods switch on: inbox 1,
		// outbox 2, sentbox 3, draft 4, all 5, and 0 for anything else, which the callers treat as
		// unknown. A null name throws a NullPointerException at the first comparison.
		int typeint = 0;

		if (strFolderName.equalsIgnoreCase("inbox")) {
			typeint = 1;
		}
		if (strFolderName.equalsIgnoreCase("outbox")) {
			typeint = 2;
		}
		if (strFolderName.equalsIgnoreCase("sentbox")) {
			typeint = 3;
		}
		if (strFolderName.equalsIgnoreCase("draft")) {
			typeint = 4;
		}
		if (strFolderName.equalsIgnoreCase("all")) {
			typeint = 5;
		}
		return typeint;

	}

	/**
	 * Deletes every row returned by uri through its conversation. It collects each row's thread_id
	 * and _id, closes the cursor, then issues a delete for every collected _id under every
	 * distinct thread. Example: rows 7 and 8 in thread 2 and row 9 in thread 3 give two thread
	 * URIs times three ids, which is six delete calls.
	 */
	private void deleteMessageInOrder(Uri uri) {
		Log.d("delete1", "content://sms/");
		Cursor cur = mContext.getContentResolver().query(uri, null, null, null,
				null);

		Log.d("delete2", "content://sms/");
		String id = new String();
		Log.d("delete3", "content://sms/");
		ArrayList<String> thread_id_array = new ArrayList<String>();
		Log.d("delete4", "content://sms/");
		ArrayList<String> id_array = new ArrayList<String>();
		Log.d("delete5", "content://sms/");
		int count = cur.getCount();
		Log.d("delete6", "content://sms/");
		// An empty result skips collection, so the delete loops below run zero times.
		if (cur.getCount() != 0) {
			Log.d("delete7", "content://sms/");
			cur.moveToFirst();

			do {
				String thread_id = cur
						.getString(cur.getColumnIndex("thread_id"));
				thread_id_array.add(thread_id);
				id = cur.getString(cur.getColumnIndex("_id"));
				id_array.add(id);
			} while (cur.moveToNext());

			// remove the same element
			removeDuplicate(thread_id_array);
		}
		// All ids are copied out before the cursor is closed, so the deletes below do not depend
		// on it.
		cur.close();
		Log.d("delete8", "content://sms/");
		for (int j = 0; j < thread_id_array.size(); j++) {
			Log.d("delete8", "content://sms/");
			Uri uri_threadId = null;
			// A row without a thread falls back to the root SMS URI.
			if (thread_id_array.get(j) == null) {
				uri_threadId = Uri.parse("content://sms/");
			} else {
				uri_threadId = Uri.parse("content://sms/conversations/"
						+ (String) thread_id_array.get(j));
			}
			for (int k = 0; k < id_array.size(); k++) {
				// The _id is matched with LIKE against a quoted literal built from the provider's
				// own value.
				mContext.getContentResolver().delete(
						uri_threadId,
						"_id like '" + (String) id_array.get(k) + "'", null);
			}
		}

	}

	/**
	 * Delete all SMS in a folder, if "all" was passed in, delete all SMS of all
	 * folders.
	 * 
	 * @param folderName
	 *            : 不能为空且存在
	 */
	public void deleteAllMessage(String folderName) {

		// A null or empty name is only logged; the check below then skips all work.
		if (folderName == null || folderName.length() == 0) {
			Log.w(TAG, "folderName is null");
		}

		if (folderName != null && folderName.length() != 0) {
			int folderType = getIntType(folderName);
			Uri uri_temp;
			switch (folderType) {
			case 1: {
				uri_temp = Uri.parse("content://sms/inbox");
				break;
			}
			case 2: {
				uri_temp = Uri.parse("content://sms/queued");
				break;
			}
			case 3: {
				uri_temp = Uri.parse("content://sms/sent/");
				break;
			}
			case 4: {
				uri_temp = Uri.parse("content://sms/draft");
				break;
			}
			case 5: {
				uri_temp = Uri.parse("content://sms/");
				break;
			}
			default: {
				Log.i(TAG, "folder type not found");
				return;
			}
			}
			// For all, the four folders are cleared one at a time instead of through the root URI.
			// folderType counts down from 5 to 2, deleting inbox, queued, sent and draft in that
			// order, and the loop ends when it reaches 1. On this path the uri_temp chosen by the
			// first switch is not used.
			if (5 == folderType) {

				while (folderType > 1) {
					switch (folderType) {
					case 2:
						uri_temp = Uri.parse("content://sms/draft");
						break;
					case 3:
						uri_temp = Uri.parse("content://sms/sent/");
						break;
					case 4:
						uri_temp = Uri.parse("content://sms/queued");
						break;
					case 5:
						uri_temp = Uri.parse("content://sms/inbox");
						break;
					default: {
						Log.i(TAG, "folder type not found");
						return;
					}
					}
					deleteMessageInOrder(uri_temp);
					folderType--;
				}
			} else {
				deleteMessageInOrder(uri_temp);
			}

		}
	}

	/*
	 * Delete a folder. Not supported.
	 * 
	 * @param folderName The folder should exist
	 * 
	 * @return always false
	 */
	public boolean deleteFolder(String folderName) {

		return false;
	}

	/**
	 * Delete the message identified by id
	 * 
	 * @param folderName
	 *            The folder should exist
	 * @param id
	 *            the String should be exist
	 */
	public void deleteMessage(String folderName, String id) {
		

		if (folderName == null || folderName.length() == 0 || id == null
				|| id.length() == 0) {
			Log.i(TAG, "folderName or id is null");
		} else {
			int folderType = this.getIntType(folderName);
			Uri uri_temp;
			switch (folderType) {

			case 1: {
				uri_temp = Uri.parse("content://sms/inbox");
				break;
			}
			case 2: {
				uri_temp = Uri.parse("content://sms/queued");
				break;
			}
			case 3: {
				uri_temp = Uri.parse("content://sms/sent");
				break;
			}
			case 4: {
				uri_temp = Uri.parse("content://sms/draft");
				break;
			}
			case 5: {
				uri_temp = Uri.parse("content://sms/");
				break;
			}
			default: {
				Log.i(TAG, "FolderType not found, aborting delete message");

				return;
			}
			}

			// Looks the id up inside the chosen folder only, so an id that belongs to another
			// folder is not found and nothing is deleted.
			Cursor cur = mContext.getContentResolver().query(uri_temp, null,
					"_id like ?", new String[] { id }, null);
			if (cur.getCount() == 0) {
				Log.i(TAG, "id is not found");

			} else {

				// Only the first match is used. Its thread_id decides whether the delete goes
				// through the conversation URI or, when null, the root URI, both filtered by the
				// same id.
				cur.moveToFirst();
				String thread_id = cur
						.getString(cur.getColumnIndex("thread_id"));
				Log.i(TAG, "str =  " + thread_id);
				if (thread_id == null) {
					uri_temp = Uri.parse("content://sms/");

					mContext.getContentResolver().delete(uri_temp,
							"_id like ?", new String[] { id });

				} else {
					uri_temp = Uri.parse("content://sms/conversations/"
							+ thread_id);
					mContext.getContentResolver().delete(uri_temp,
							"_id like ?", new String[] { id });

				}

			}
			cur.close();
		}
	}

	/**
	 * Search SMS information in a folder and notify the web view when done.
	 * 
	 * @param notRead
	 *            判断是否已读的插叙语句
	 */
	public void findMessages(ApiJsBridge oApiJsBridge,
			Message comparisonMsg, String folderName, int start, int end,
			String notRead) {

		Log.i(TAG, "findMessageSms begin");
		// Rejects a missing folder, a negative start, a start after end or a missing template.
		// This only logs, so no callback reaches the page and list keeps its previous contents.
		if (folderName == null || folderName.length() == 0 || start < 0
				|| start > end || comparisonMsg == null) {
			Log.i(TAG, "folderName or index is not right");
		} else {
			// Previous results are dropped before any query, so a later exception leaves list
			// empty or partly filled with no callback.
			if (list == null) {
				list = new ArrayList();
			} else {
				list.clear();
			}

			try {

				new String();

				String aCallbackNumber = comparisonMsg.getCallbackAddress();
				String aSourceAddressI = comparisonMsg.getSourceAddress();

				ArrayList<String> aDestinationAddressI = comparisonMsg
						.getDestinationAddress();

				String aSubjectI = comparisonMsg.getSubject();
				String aBodyI = comparisonMsg.getBody();
				boolean bReadI = comparisonMsg.getIsRead();
				new String();
				// Read flag of the template in the provider's form, 1 or 0; it is used only when
				// notRead is non-empty.
				String rRead = bReadI ? "1" : "0";

				String aMessageIdI = comparisonMsg.getMessageId();
				String aMessageTypeI = comparisonMsg.getMessageType();

				Integer aValidityPeriodI = comparisonMsg.getValidityPeriodHours();
				// Zero means no date condition; a non-null template date enables the time window
				// below.
				long date = 0;
				if (comparisonMsg.getDate() != null) {
					date = comparisonMsg.getDate();

					Log.i(TAG, "time =   " + date);
				}

				int rFolderType;
				Uri rUri = null;
				new ArrayList();
				boolean hasConditions = false;
				// Every condition is appended with and to this always-true base, so the clause
				// stays valid for any subset of conditions. argList holds the values for each ? in
				// the same order.
				String sql = new String("1 = 1");
				ArrayList<String> argList = new ArrayList<String>();

				if (aMessageIdI != null && aMessageIdI.trim().length() > 0) {
					// The page writes * as a wildcard, and it becomes SQL's % so LIKE matches any
					// run of characters. For example, 1380* matches every id that starts with
					// 1380, while a value without * must match whole.
					if (aMessageIdI.indexOf("*") >= 0) {
						aMessageIdI = aMessageIdI.replace("*", "%");
					}
					sql = sql + " and _id like ?";
					argList.add(aMessageIdI);
					hasConditions = true;
				}

				if (aBodyI != null && aBodyI.trim().length() > 0) {
					if (aBodyI.indexOf("*") >= 0) {
						aBodyI = aBodyI.replace('*', '%');

						Log.i(TAG, "body = " + aBodyI);
					}
					sql = sql + " and body like ?";
					argList.add(aBodyI);
					hasConditions = true;
				}

				if (notRead != null && notRead.trim().length() > 0) {
					// The read value is written into the text rather than bound, giving read like
					// '%1%' for a read template.
					sql = sql + " and read like '%" + rRead + "%'";
					hasConditions = true;
				}

				if (date != 0) {

					// Keeps dates within 5000 of the template date on either side. For example,
					// 1000000 gives between 995000 and 1005000, which for the provider's
					// millisecond dates is a five-second margin.
					sql = sql + " and date between " + (date - 5000) + " and "
							+ (date + 5000) + "";
					hasConditions = true;
				}

				rFolderType = getIntType(folderName);

				String[] projection = null;

				// 发件地址,短信主体
				String[] selectionArgs = null;

				// 排序方式
				String sortOrder = null;
				// The URI follows the folder type; an unknown type leaves rUri null and reaches
				// the final else branch, which returns.
				if (rFolderType == 1)
					rUri = Uri.parse("content://sms/" + "inbox");

				if (rFolderType == 2)
					rUri = Uri.parse("content://sms/" + "queued");

				if (rFolderType == 3)
					rUri = Uri.parse("content://sms/" + "sent");

				if (rFolderType == 4)
					rUri = Uri.parse("content://sms/" + "draft");

				if (rFolderType == 5)
					rUri = Uri.parse("content://sms/");

				// Inbox rows are matched on the sender address. Without any condition no query
				// runs, so an empty template returns no rows, yet the callback still fires.
				if (rFolderType == 1) {
					if (rFolderType == 1) {
						if (aSourceAddressI != null
								&& aSourceAddressI.trim().length() > 0) {
							if (aSourceAddressI.indexOf("*") >= 0) {
								aSourceAddressI = aSourceAddressI.replace("*",
										"%");
							}
							sql = sql + " and address like ?";
							argList.add(aSourceAddressI);
							hasConditions = true;
						}
					}

					if (!hasConditions) {

						Log
								.i(TAG,
										"there is no search conditions, aborting find message");
					} else {

						// Each matching row is read into a Message and flattened to the
						// semicolon-separated string built by MessageToString.
						selectionArgs = argList.toArray(new String[argList.size()]);
						Cursor cur = mContext.getContentResolver().query(rUri,
								projection, sql, selectionArgs, sortOrder);

						if (cur.getCount() != 0) {

							cur.moveToFirst();
							Message msg = new Message();
							do {
								msg = getMessageData(cur);
								String msgString = MessageToString(msg);
								list.add(msgString);
							} while (cur.moveToNext());
						}
						cur.close();
					}

				} else if (rFolderType == 2) {
					if (rFolderType == 2) {
						// For outbox, one query runs per destination address. Each copies argList
						// and appends only that address, so the shared conditions are reused
						// without earlier addresses, and the results of every pass pile up in
						// list. An address is itself a condition, so these queries run even when
						// the template is otherwise empty.
						if (aDestinationAddressI.size() != 0) {
							String sql1 = new String();
							ArrayList<String> addrsserArry = new ArrayList<String>();
							for (int m = 0; m < aDestinationAddressI.size(); m++) {
								addrsserArry.add(m, aDestinationAddressI.get(m)
										.replace("*", "%"));
								Log.i(TAG, "addrList" + m + " = "
										+ addrsserArry.get(m));
								sql1 = " and address like ?";
								ArrayList<String> argList1 = new ArrayList<String>(argList);
								argList1.add((String) addrsserArry.get(m));

								Cursor cur = mContext.getContentResolver()
										.query(rUri, projection, sql + sql1,
												argList1.toArray(new String[argList1.size()]),
												sortOrder);
								if (cur.getCount() != 0) {

									cur.moveToFirst();
									Message msg = new Message();
									do {
										msg = getMessageData(cur);
										String msgString = MessageToString(msg);
										list.add(msgString);
									} while (cur.moveToNext());
								}
								cur.close();
							}
						} else {
							// Without destination addresses, at least one other condition is
							// needed before the folder is queried.
							if (!hasConditions) {

								Log
										.i(
												TAG,
												"there is no search conditions, aborting find message");
							} else {

								selectionArgs = argList.toArray(new String[argList.size()]);
								Cursor cur = mContext.getContentResolver()
										.query(rUri, projection, sql,
												selectionArgs, sortOrder);

								if (cur.getCount() != 0) {

									cur.moveToFirst();
									Message msg = new Message();
									do {
										msg = getMessageData(cur);
										String msgString = MessageToString(msg);
										list.add(msgString);
									} while (cur.moveToNext());
								}
								cur.close();
								Log.i(TAG, "11111111" + list.size());
							}
						}
					}
				} else if (rFolderType == 3 || rFolderType == 4) {
					// Sent and draft repeat the outbox scheme against their own URIs.
					if (rFolderType == 3) {
						if (aDestinationAddressI.size() != 0) {

							String sql1 = new String();
							ArrayList<String> addrsserArry = new ArrayList<String>();
							for (int m = 0; m < aDestinationAddressI.size(); m++) {
								addrsserArry.add(m, aDestinationAddressI.get(m)
										.replace("*", "%"));

								sql1 = " and address like ?";
								ArrayList<String> argList1 = new ArrayList<String>(argList);
								argList1.add((String) addrsserArry.get(m));

								Cursor cur = mContext.getContentResolver()
										.query(rUri, projection, sql + sql1,
												argList1.toArray(new String[argList1.size()]),
												sortOrder);
								if (cur.getCount() != 0) {

									cur.moveToFirst();

									Message msg = new Message();
									do {
										msg = getMessageData(cur);
										String msgString = MessageToString(msg);
										list.add(msgString);
									} while (cur.moveToNext());
								}
								cur.close();
							}
						} else {

							if (!hasConditions) {

								Log
										.i(
												TAG,
												"there is no search conditions, aborting find message");
							} else {

								selectionArgs = argList.toArray(new String[argList.size()]);
								Cursor cur = mContext.getContentResolver()
										.query(rUri, projection, sql,
												selectionArgs, sortOrder);

								if (cur.getCount() != 0) {

									cur.moveToFirst();

									Message msg = new Message();
									do {
										msg = getMessageData(cur);
										String msgString = MessageToString(msg);
										list.add(msgString);
									} while (cur.moveToNext());
								}
								cur.close();
							}
						}
					}

					else if (rFolderType == 4) {
						if (aDestinationAddressI.size() != 0) {
							String sql1 = new String();
							ArrayList<String> addrsserArry = new ArrayList<String>();
							for (int m = 0; m < aDestinationAddressI.size(); m++) {
								addrsserArry.add(m, aDestinationAddressI.get(m)
										.replace("*", "%"));

								sql1 = " and address like ?";
								ArrayList<String> argList1 = new ArrayList<String>(argList);
								argList1.add((String) addrsserArry.get(m));

								Cursor cur = mContext.getContentResolver()
										.query(rUri, projection, sql + sql1,
												argList1.toArray(new String[argList1.size()]),
												sortOrder);
								if (cur.getCount() != 0) {

									cur.moveToFirst();
									Message msg = new Message();
									do {
										msg = getMessageData(cur);
										String msgString = MessageToString(msg);
										list.add(msgString);
									} while (cur.moveToNext());
								}
								cur.close();
							}
						} else {
							if (!hasConditions) {

								Log
										.i(
												TAG,
												"there is no search conditions, aborting find message");
							} else {

								selectionArgs = argList.toArray(new String[argList.size()]);
								Cursor cur = mContext.getContentResolver()
										.query(rUri, projection, sql,
												selectionArgs, sortOrder);

								if (cur.getCount() != 0) {

									cur.moveToFirst();

									Message msg = new Message();
									do {
										msg = getMessageData(cur);
										String msgString = MessageToString(msg);
										list.add(msgString);
									} while (cur.moveToNext());
								}
								cur.close();
							}
						}
					}
				} else if (rFolderType == 5) {

					// For all folders, the source address applies only to received rows (type 1)
					// and each destination address only to the rest (type <> 1). Both searches may
					// run and add to the same list, and the unfiltered query runs only when
					// neither address is given.
					rUri = Uri.parse("content://sms/");

					if (aSourceAddressI != null
							&& aSourceAddressI.trim().length() > 0) {
						if (aSourceAddressI.indexOf("*") >= 0) {
							aSourceAddressI = aSourceAddressI
									.replace("*", "%");
						}
						String sqlSrc = sql + " and type like 1"
								+ " and address like ?";
						ArrayList<String> argSrc = new ArrayList<String>(argList);
						argSrc.add(aSourceAddressI);
						hasConditions = true;

						if (!hasConditions) {

							Log
									.i(
											TAG,
											"there is no search conditions, aborting find message");
						} else {

							selectionArgs = argSrc.toArray(new String[argSrc.size()]);
							Cursor cur = mContext.getContentResolver().query(
									rUri, projection, sqlSrc, selectionArgs,
									sortOrder);

							if (cur.getCount() != 0) {

								cur.moveToFirst();
								Message msg = new Message();
								do {
									msg = getMessageData(cur);
									String msgString = MessageToString(msg);
									list.add(msgString);
								} while (cur.moveToNext());
							}
							cur.close();
						}
					}
					if (aDestinationAddressI.size() != 0) {
						String sql1 = new String();
						ArrayList<String> addrsserArry = new ArrayList<String>();
						for (int m = 0; m < aDestinationAddressI.size(); m++) {
							addrsserArry.add(m, aDestinationAddressI.get(m)
									.replace("*", "%"));
							sql1 = " and type <> 1" + " and address like ?";
							ArrayList<String> argList1 = new ArrayList<String>(argList);
							argList1.add((String) addrsserArry.get(m));
							Cursor cur = mContext.getContentResolver().query(
									rUri, projection, sql + sql1,
									argList1.toArray(new String[argList1.size()]),
									sortOrder);
							if (cur.getCount() != 0) {

								cur.moveToFirst();
								Message msg = new Message();
								do {
									msg = getMessageData(cur);
									String msgString = MessageToString(msg);
									list.add(msgString);
								} while (cur.moveToNext());
							}
							cur.close();
						}
					}
					if ((aSourceAddressI == null || aSourceAddressI.trim().length() == 0)
							&& aDestinationAddressI.size() == 0) {
						if (!hasConditions) {

							Log
									.i(
											TAG,
											"there is no search conditions, aborting find message");
						} else {
							Log.i(TAG, "sql = " + sql.toString());
							selectionArgs = argList.toArray(new String[argList.size()]);
							Cursor cur = mContext.getContentResolver().query(
									rUri, projection, sql, selectionArgs,
									sortOrder);

							if (cur.getCount() != 0) {
								Log.i(TAG, "Got Msg");
								cur.moveToFirst();
								Message msg = new Message();
								do {
									msg = getMessageData(cur);
									String msgString = MessageToString(msg);
									list.add(msgString);
								} while (cur.moveToNext());
							}
							cur.close();
						}
					}
				} else {

					Log.i(TAG, "FolderType not found, aborting find message");
					return ;
				}
				// 删除重复记录
				removeDuplicate(list);
				// Identical serialized strings, such as a row found under two destination
				// addresses, were just merged. The HashSet also leaves the list unordered, so page
				// boundaries do not follow provider order. A start past the end only logs and
				// sends no callback.
				if (start > list.size()) {
					Log.i(TAG, "startInx is too big!");
				} else if (start <= list.size()) {
					// end is inclusive and clamped to the last index. Example: 10 results with
					// start 2 and end 20 give end 9 and a page of 8 items. With 0 results and
					// start 0, end becomes -1, the page is empty and the callback still fires.
					if (end >= list.size()) {
						end = list.size() - 1;
					}
					ArrayList longlist = new ArrayList();

					for (int n = start; n <= end; n++) {
						longlist.add(list.get(n));
					}
					list.clear();
					list = longlist;
					// 调用js返回的方法；

					Log.i(TAG, "findMessageSms end");
					// The page is told only the type and folder and reads the page itself from
					// list, which now holds just this slice.
					String para = "javascript:Messaging_onMessagesFound('sms','"
							+ folderName + "')";
					oApiJsBridge.sendMsgToWebView(para);

				}
			} catch (Exception e) {
				// Any exception, whether from a query or from a null template field, ends the
				// search with a log entry and no callback.
				Log.i(TAG, "" + e);
			}
		}

	}

	/**
	 * Flattens a Message into fourteen semicolon-separated fields in a fixed order: attachments,
	 * bcc, body, callback, cc, destinations, read (1/0), id, type, priority (1/0), source,
	 * subject, time and validity hours. Absent values print as the text null.
	 */
	private String MessageToString(Message msgDetail) {

		String attachstring = null;
		String bccstring = null;
		String strbody = null;
		String strcallbackNumberder = null;
		String strccstring = null;
		String strdstString = null;
		int isRead = 0;
		String messageId = null;
		String messageType = null;
		int priority = 0;
		String sourceAddress = null;
		String subject = null;
		String strTime = null;
		Integer valValue = null;
		new ArrayList();

		// 获取附件信息
		int i = 0;
		// List fields start from null, so concatenation yields null,a,b and substring(5) strips
		// the five characters null, at the front. Example: attachments a.txt and b.png give
		// a.txt?text/plain?12,b.png?image/png?30. An empty list leaves the field null.
		if (msgDetail.getAttachments().size() > 0) {
			for (int index = 0; index < msgDetail.getAttachments().size(); index++) {

				attachstring = attachstring
						+ ","
						+ ((Attachment) msgDetail.getAttachments()
								.get(index)).getFileName()
						+ "?"
						+ ((Attachment) msgDetail.getAttachments()
								.get(index)).getMIMEType()
						+ "?"
						+ ((Attachment) msgDetail.getAttachments()
								.get(index)).getSize();
			}
			attachstring = attachstring.substring(5);
		}
		// 获取 bccAddress;
		ArrayList<String> arraylist = msgDetail.getBccAddress();
		i = arraylist.size();
		if (i > 0) {

			for (int t = 0; t < i; t++) {
				bccstring = bccstring + "," + arraylist.get(t);
			}
			bccstring = bccstring.substring(5);

		}
		// 获取短信正文
		strbody = msgDetail.getBody();
		// Semicolons in the body become %*% so they cannot be mistaken for field separators.
		strbody = strbody.replace(";", "%*%");
		// 获取callBackAddress（回复号码）;
		strcallbackNumberder = msgDetail.getCallbackAddress();
		arraylist.clear();
		// 获取ccAddress;
		arraylist = msgDetail.getCcAddress();
		i = arraylist.size();
		if (i > 0) {

			for (int t = 0; t < i; t++) {
				strccstring = strccstring + "," + arraylist.get(t);
			}

			strccstring = strccstring.substring(5);

		}
		arraylist.clear();

		// 获取目的地址;
		arraylist = msgDetail.getDestinationAddress();
		i = arraylist.size();

		Log.i(TAG, "addresslength = " + i);
		if (i > 0) {

			Log.i(TAG, "in ");
			for (int t = 0; t < i; t++) {
				Log.i(TAG, "before " + strdstString);
				strdstString = strdstString + "," + arraylist.get(t);

				Log.i(TAG, "after " + strdstString);

			}

			strdstString = strdstString.substring(5);
			Log.i(TAG, "5 " + strdstString);

		}

		// 获取是否已读状态
		if (msgDetail.getIsRead() == true) {
			isRead = 1;
		}

		// 获取 短信ID
		messageId = msgDetail.getMessageId();

		// 获取消息类型
		messageType = msgDetail.getMessageType();

		// 获取短信的紧急程度
		if (msgDetail.getMessagePriority()) {
			priority = 1;
		}

		// 获取短信的来源地址
		sourceAddress = msgDetail.getSourceAddress();
		// 获取短信主题
		subject = msgDetail.getSubject();
		// 获取短信的时间；
		strTime = msgDetail.getTime();

		// 获取短信的有效期时常；

		valValue = msgDetail.getValidityPeriodHours();

		String strmsg;
		strmsg = attachstring + ";" + bccstring + ";" + strbody + ";"
				+ strcallbackNumberder + ";" + strccstring + ";"
				+ strdstString + ";" + isRead + ";" + messageId + ";"
				+ messageType + ";" + priority + ";" + sourceAddress + ";"
				+ subject + ";" + strTime + ";" + valValue;
		return strmsg;

	}

	/**
	 * Returns the shared list object itself, so a later search that clears it also changes what
	 * the caller holds.
	 */
	public ArrayList onMessageFound1() {

		return list;

	}

	/**
	 * Get the newest inbox message from the given address whose body starts
	 * with the given text
	 * 
	 * @return the message
	 */
	public Message getCurrentMessage(String strPhoneNumber, String body) {

		// Searches the inbox for rows whose body starts with body, bound with a trailing %, and
		// whose address matches strPhoneNumber. It returns the first row in provider order, or an
		// empty Message when none match. A null number is bound as the text null.
		Uri uri = Uri.parse("content://sms/" + "inbox");
		String sql = new String("1 = 1");

		sql = sql + " and body like ?";
		sql = sql + " and address like ?";

		Cursor cur = mContext.getContentResolver().query(uri, null, sql,
				new String[] { body + "%", String.valueOf(strPhoneNumber) },
				null);
		Message msg = new Message();

		if (cur.getCount() != 0) {
			cur.moveToFirst();
			msg = getMessageData(cur);
		}
		cur.close();
		return msg;
	}

	/**
	 * Lists four names that getIntType accepts; all is accepted too but is not listed.
	 */
	public ArrayList<String> getFolderNames() {
		ArrayList<String> FN = new ArrayList<String>();
		FN.add("draft");
		FN.add("inbox");
		FN.add("outbox");
		FN.add("sentbox");

		return FN;
	}

	/**
	 * Builds a Message of type sms from the cursor's current row. Type 1 rows store the address as
	 * from, types 2 and 4 as destination, and other types get no address. Fields are set only
	 * after every column is found, so a missing column yields a Message with only its type set.
	 */
	public static Message getMessageData(Cursor cursor) {
		Message msg = new Message();
		msg.setMessageType("sms");
		try {
			int columnIndex;
			columnIndex = cursor.getColumnIndexOrThrow("address");
			String strAddress = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndexOrThrow("subject");
			String strSubject = cursor.getString(columnIndex);
			columnIndex = cursor.getColumnIndexOrThrow("_id");
			String strMessageId = cursor.getString(columnIndex);

			columnIndex = cursor.getColumnIndexOrThrow("body");
			String strBody = cursor.getString(columnIndex);

			columnIndex = cursor.getColumnIndexOrThrow("date");

			long dates = cursor.getLong(columnIndex);

			Date d = LongTODate(dates);

			columnIndex = cursor.getColumnIndexOrThrow("read");
			int statu = cursor.getInt(columnIndex);

			columnIndex = cursor.getColumnIndexOrThrow("type");
			int type = cursor.getInt(columnIndex);

			msg.setMessageId(strMessageId);
			msg.setSubject(strSubject);

			msg.setBody(strBody);
			msg.setDate(dates);
			msg.setTime(d);

			if (statu == 0)
				msg.setIsRead(false);
			else
				msg.setIsRead(true);

			if (type == 1)
				msg.addAddress("from", strAddress);

			if (type == 2 || type == 4)
				msg.addAddress("destination", strAddress);

		} catch (IllegalArgumentException e) {

			Log.w(TAG, e.toString() + "Column does not exist!");
		}
		return msg;
	}

	/**
	 * get the message by its absolute index
	 * 
	 * @param folderName
	 *            the folder to read from
	 * @param index
	 *            the absolute index of the message to get
	 * @return the message
	 */
	public Message getMessage(String folderName, int index) {
		// Returns null for a missing or unknown folder name, an empty folder, or an index outside
		// 0 to count-1. The index counts rows in the provider's default order for that folder. An
		// exception is logged and returns the initial empty Message.
		Message msg = new Message();
		if (folderName == null || folderName.length() == 0) {
			Log.w(TAG, "folderName is null");
			msg = null;
		} else {
			try {
				if (folderName != null && folderName.length() != 0) {
					Cursor cursor;
					int i = getIntType(folderName);
					switch (i) {
					case 1: {
						Log.i(TAG, "folderName is inbox");
						Uri uriInbox = Uri.parse("content://sms/inbox");
						cursor = mContext.getContentResolver().query(uriInbox,
								null, null, null, null);
						break;
					}
					case 2: {
						Uri uriOutbox = Uri.parse("content://sms/queued");
						cursor = mContext.getContentResolver().query(
								uriOutbox, null, null, null, null);
						break;
					}
					case 3: {
						Uri uriSent = Uri.parse("content://sms/sent");
						cursor = mContext.getContentResolver().query(uriSent,
								null, null, null, null);
						break;
					}
					case 4: {
						Uri uridraft = Uri.parse("content://sms/draft");
						cursor = mContext.getContentResolver().query(uridraft,
								null, null, null, null);
						break;
					}
					case 5: {
						Uri uriAll = Uri.parse("content://sms/");
						cursor = mContext.getContentResolver().query(uriAll,
								null, null, null, null);
						break;
					}
					default: {
						Log.i(TAG, "folder type not found");
						return null;
					}
					}
					if (cursor.getCount() > 0) {

						boolean boolpos = cursor.moveToPosition(index);
						if (boolpos == true) {
							msg = getMessageData(cursor);
							cursor.close();
						} else {
							Log.i(TAG, "Do not find the message");
							cursor.close();
							msg = null;
							return msg;
						}
					} else {
						Log.i(TAG, "the folder is null");
						cursor.close();
						msg = null;
						return msg;
					}
				}
			} catch (Exception e) {
				Log.i(TAG, "" + e);
			}
		}
		return msg;
	}

	/**
	 * get the quantities of the messages in a specific folder
	 * 
	 * @param folderName
	 *            should exist and not null
	 * @return the quatitities information of the messages in this folder
	 */
	public MessageQuantities getMessageQuantities(String folderName) {

		// Counts the rows of one folder, tallying read 1 as read and 0 as unread. A null or empty
		// name returns null, while an unknown name returns an empty MessageQuantities.
		MessageQuantities mq = new MessageQuantities();
		String str = new String();
		int j = 0;
		int k = 0;

		if (folderName == null || folderName.length() == 0) {
			Log.w(TAG, "Unknown folderName");
			mq = null;
		} else {
			if (folderName == null || folderName.length() == 0) {
				return null;
			}

			Cursor cursor;
			int i = getIntType(folderName);
			switch (i) {
			case 1: {
				Uri uriInbox = Uri.parse("content://sms/inbox");
				cursor = mContext.getContentResolver().query(uriInbox, null,
						null, null, null);
				break;
			}
			case 2: {
				Uri uriOutbox = Uri.parse("content://sms/queued");
				cursor = mContext.getContentResolver().query(uriOutbox, null,
						null, null, null);
				break;
			}
			case 3: {
				Uri uriSent = Uri.parse("content://sms/sent");
				cursor = mContext.getContentResolver().query(uriSent, null,
						null, null, null);
				break;
			}
			case 4: {
				Uri uridraft = Uri.parse("content://sms/draft");
				cursor = mContext.getContentResolver().query(uridraft, null,
						null, null, null);
				break;
			}
			case 5: {
				// For all, totals and read counts are summed over inbox, draft, outbox and
				// sentbox, and the unread count comes from the inbox alone. That takes nine
				// recursive calls, each querying its folder again.
				MessageQuantities allMq = new MessageQuantities();
				allMq.setTotalMessageCnt(this.getMessageQuantities("inbox")
						.getTotalMessageCnt()
						+ this.getMessageQuantities("draft")
								.getTotalMessageCnt()
						+ this.getMessageQuantities("outbox")
								.getTotalMessageCnt()
						+ this.getMessageQuantities("sentbox")
								.getTotalMessageCnt());
				allMq.setTotalMessageReadCnt(this.getMessageQuantities("inbox")
						.getTotalMessageReadCnt()
						+ this.getMessageQuantities("draft")
								.getTotalMessageReadCnt()
						+ this.getMessageQuantities("outbox")
								.getTotalMessageReadCnt()
						+ this.getMessageQuantities("sentbox")
								.getTotalMessageReadCnt());

				allMq.setTotalMessageUnreadCnt(this
						.getMessageQuantities("inbox")
						.getTotalMessageUnreadCnt());

				mq = allMq;
				return mq;
			}
			default: {
				Log.i(TAG, "folder type not found");
				return mq;
			}
			}
			// An empty folder keeps the counts of a fresh MessageQuantities.
			if (cursor.getCount() != 0) {

				mq.setTotalMessageCnt(cursor.getCount());
				cursor.moveToFirst();
				do {
					str = cursor.getString(cursor
							.getColumnIndex("read"));
					// A read value other than 0 or 1 is counted in the total only.
					if (str.equals("0"))
						j++;
					if (str.equals("1"))
						k++;

				} while (cursor.moveToNext());
				mq.setTotalMessageReadCnt(k);
				mq.setTotalMessageUnreadCnt(j);

			} else {

				Log.i(TAG, "the folder is null");

			}
			cursor.close();
		}
		return mq;
	}

	public void moveToFolder(String string, Message aMessageI) {

	}

	/**
	 * Send an SMS to each destination address
	 */
	public void send(ArrayList<String> destAddress, String aText,
			String aTitle, int aValidityMinutes) {
	
		if(destAddress == null || destAddress.size()==0){
    		Log.i(TAG, "destination address is null");
    		return;
    	}
		// Empty text is only logged and sending goes on; SmsManager then rejects it with the
		// IllegalArgumentException handled below.
		if(aText == null || aText.length() == 0){
    		Log.i(TAG, "messageBody is null");
    	}
		           
    	SmsManager smsManager = SmsManager.getDefault();
  		
    	// Both PendingIntents use request code 0 and no flags, and the same pair is passed with
    	// every part and every address.
    	final Intent  itSend = new Intent (SMS_SEND_ACTIOIN);
    	final Intent  itDeliver = new Intent(SMS_DELIVERED_ACTION);
    	
    	PendingIntent mSendPI;
    	PendingIntent mDeliverPI;
    	
    	  mSendPI = PendingIntent.getBroadcast(mContext, 0, itSend, 0);
    	
    	   mDeliverPI = PendingIntent.getBroadcast(mContext, 0, itDeliver, 0);
    
        
        // Texts over 70 characters, the limit of one UCS-2 SMS, are cut by divideMessage. Each
        // part goes to every address before the next part is sent.
        if (aText != null && aText.length()>70) {
            
            ArrayList<String> msgs = smsManager.divideMessage(aText);
            
            for (int i =0;i<msgs.size();i++)
            {
            	for (int j=0;j<destAddress.size();j++){

                    try {
                        smsManager.sendTextMessage(destAddress.get(j), null, msgs.get(i), mSendPI, mDeliverPI);
                        // Each part that SmsManager accepted is also passed to Dummy.saveMsg with
                        // the label sent.
                        Dummy.saveMsg(destAddress.get(j),msgs.get(i),"sent");
                    }
                    catch(IllegalArgumentException exception) {
                        Toast.makeText(mContext, "message Address or text can not empty", Toast.LENGTH_SHORT).show();
                        Log.w(TAG+"JS", "message Address or text is empty");
                        // break leaves only the address loop, so a failure skips the remaining
                        // addresses for this part while later parts are still sent.
                        break;
                    }
                    catch(StringIndexOutOfBoundsException exception) {
                        Log.w(TAG+"JS", "address format is not correct");
                        break;
                    }
                    catch(Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    
            	}
            	
            }       
        
        } else {                
        	// Short texts go out whole, once per address, and a failure stops the remaining
        	// addresses.
        	for (int j=0;j<destAddress.size();j++)
        	{
        		try {
        			smsManager.sendTextMessage(destAddress.get(j), null, aText, mSendPI, mDeliverPI);
        			Dummy.saveMsg(destAddress.get(j),aText,"sent");
        		}
        		catch(IllegalArgumentException exception) {
        			Toast.makeText(mContext, "message Address or text can not empty", Toast.LENGTH_SHORT).show();
        			Log.w(TAG+"JS", "message Address or text is empty");
        			break;
        		}
        		catch(StringIndexOutOfBoundsException exception) {
        			Log.w(TAG+"JS", "address format is not correct");
        			break;
        		}
        		catch (Exception e) {
        			e.printStackTrace();
        			break;
        		}
        	}
        	
        }
        // This is logged whether or not any send succeeded.
        Log.w(TAG+"JS", "Sms has been send out ");
	}

	/**
	 * Always returns false; nothing is saved.
	 */
	public boolean saveMessageToFolder(String strFolderName, Message msg) {
		return false;

	}

	/**
	 * Resets the shared list, then takes the source addresses for inbox or the destination
	 * addresses for outbox, sentbox and draft, and the returned list also becomes list. Any other
	 * folder, or a message without such addresses, returns null and leaves list empty.
	 */
	private ArrayList<String> getMappingAddress(String string, Message mct) {

		if (list == null) {
			list = new ArrayList();
		} else {
			list.clear();
		}

		int rFolderType = getIntType(string);
		ArrayList<String> alist = new ArrayList<String>();

		if (rFolderType == 1) {
			alist = mct.getAddress("source");
		}
		if (rFolderType == 3 || rFolderType == 4 || rFolderType == 2) {

			alist = mct.getAddress("destination");
		}

		if (alist.size() != 0) {
			list = alist;
			return list;
		}

		return null;
	}
}
