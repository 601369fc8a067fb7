/*
 * Reads and writes the device's contacts and calendar events through the platform content
 * providers on behalf of a web page, turning the page's field values into provider rows and
 * provider rows back into AddressBookItem and CalendarItem objects. Every provider call goes
 * through Dummy.context, so that context must be non-null before any method runs. Calendar URIs
 * are fixed once, by SDK level, in the static block. Search and list methods share the instance
 * list resultList: each clears or replaces it and then fills it. After findAddressBookItems fills
 * it, a javascript callback tells the page to fetch it through onAddressBookItemsFound1. Calendar
 * reads query event rows and hand each row to getCalendarItem(Cursor, String, String), which also
 * reads the event's reminders to work out the alarm date.
 */
package com.neusoft.API.Widget.PIM;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.provider.Settings;
import android.text.format.Time;
import android.util.Log;
import android.webkit.WebView;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.Widget.PIM.a_vcard.android.syncml.pim.vcard.ContactStruct;
import com.neusoft.API.Widget.PIM.a_vcard.android.syncml.pim.vcard.VCardComposer;
import com.neusoft.API.Widget.PIM.a_vcard.android.syncml.pim.vcard.VCardException;
import com.neusoft.API.common.Dummy;
import com.neusoft.API.common.JavaArrayJSWrapper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance keeps resultList and the bridge reference between calls, so a search and the later
 * fetch of its results must use the same instance; the calendar URI strings are static and shared
 * by all instances.
 */
public class PimJS {
	private static String TAG = "PimJS"; // Used for debugging.

	public static WebView webview = null;
	public static final String[] ALERT_PROJECTION = new String[] { "_id",
			"event_id"};

	/**
	 * Fixed calendar row id that only the numeric addCalendarItem overload writes as calendar_id;
	 * the CalendarItem overload instead looks up the first calendar the provider returns.
	 */
	private static int _calendarId = 1;
	/**
	 * getCalendarItem(Cursor, String, String) and getCalendarItem(String) read columns by index
	 * into this array: 0 _id, 1 title, 2 description, 5 hasAlarm, 7 dtstart, 10 rrule, 14 dtend,
	 * so reordering or inserting entries changes which column each field is read from.
	 */
	public static final String[] EVENT_PROJECTION = new String[] {
			"_id",
			"title",
			"description",
			"eventLocation",
			"allDay",
			"hasAlarm",
			"calendar_id",
			"dtstart",
			"duration",
			"eventTimezone",
			"rrule",
			"_sync_id",
			"transparency",
			"visibility",
			"dtend"
	};
	/**
	 * Index 1, "minutes", is the column name getCalendarItem(Cursor, String, String) reads from
	 * each reminder row.
	 */
	public static final String[] REMINDERS_PROJECTION = new String[] {
			"_id",
			"minutes"
	};
	/**
	 * Reminder offsets in minutes, ascending, from 5 up to 10080, which is 7 × 1440, one week.
	 */
	public static final int[] ALARM_MINUTE = new int[] { 5, 10, 15, 20, 25, 30, 45, 60, 120, 180, 720, 1440, 2880, 10080 };
	/**
	 * Raw list shared by findAddressBookItems, findCalendarItems, getCalendarItems and
	 * getAvailableAddressGroupNames. Depending on which of them ran last, it holds
	 * AddressBookItem, CalendarItem or String values. It stays null until one of them runs, and
	 * each run drops the previous contents.
	 */
	ArrayList resultList = null;

	/**
	 * Only findAddressBookItems uses the bridge, to send its completion callback; when it is null
	 * the search still fills resultList but the page is not told.
	 */
	private ApiJsBridge m_oApiJsBridge = null;

	public Object onAddressBookItemsFound = null;
	/**
	 * Assigned in the static block below before any instance exists; every calendar method builds
	 * its Uri from these four strings.
	 */
	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";
	private static String calanderAlertsURL = "";

	String[] peopleProjection = { "_id", "name", "notes" };
	String[] groupProjection = { "_id", "title" };
	String[] groupMembershipProjection = { "_id", "group_id", "person" };
	String[] phonesProjection = { "_id", "label", "type", "number", "number_key" };
	String[] OrganizationssProjection = { "_id", "label", "type", "title", "company" };
	String[] methodProjection = { "_id", "data", "type", "kind", "isprimary" };

	static {

		// Build.VERSION.SDK is a string, hence the parse. Level 8 and later use the
		// com.android.calendar authority, and earlier levels use the calendar authority. The
		// tables, calendars, events, reminders and calendar_alerts, are the same in both branches.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			calanderURL = "content://com.android.calendar/calendars";
			calanderEventURL = "content://com.android.calendar/events";
			calanderRemiderURL = "content://com.android.calendar/reminders";
			calanderAlertsURL = "content://com.android.calendar/calendar_alerts";
		} else {
			calanderURL = "content://calendar/calendars";
			calanderEventURL = "content://calendar/events";
			calanderRemiderURL = "content://calendar/reminders";
			calanderAlertsURL = "content://calendar/calendar_alerts";
		}


	}

	/**
	 * this is the constructor
	 */
	public PimJS(final ApiJsBridge oApiJsBridge) {
		// The bridge is kept only for the javascript callback at the end of findAddressBookItems
		// and may be null.
		m_oApiJsBridge = oApiJsBridge;
	}


	/**
	 * Returns a new item bound to Dummy.context; the item is not stored in the provider until it
	 * is passed to addAddressBookItem.
	 */
	public AddressBookItem createAddressBookItem(){
		Log.i(TAG, "createAddressBookItem begin");
		AddressBookItem obj = new AddressBookItem(Dummy.context);
		Log.i(TAG, "createAddressBookItem end");
		return obj;
	}

	/**
	 * Returns a new empty list that the caller fills with AddressBookItem objects;
	 * exportAsVCard(ArrayList) casts every element to AddressBookItem.
	 */
	public ArrayList<AddressBookItem> createExportBookItemList(){
		Log.i(TAG, "createExportBookItemList begin");
		ArrayList<AddressBookItem> obj = new ArrayList<AddressBookItem>();
		Log.i(TAG, "createExportBookItemList end");
		return obj;
	}

	/**
	 * Returns a new item bound to Dummy.context for the caller to fill and pass to
	 * addCalendarItem, modifyCalendarItem or findCalendarItems.
	 */
	public CalendarItem createCalendarItem() {
		Log.i(TAG, "createAddressBookItem begin");
		CalendarItem obj = new CalendarItem(Dummy.context);
		Log.i(TAG, "createAddressBookItem end");
		return obj;
	}

	/**
	 * Same result as createAddressBookItem: a fresh item bound to Dummy.context.
	 */
	public AddressBookItem AddressBookItem(){
		Log.i(TAG, "AddressBookItem() begin");
		AddressBookItem obj = new AddressBookItem(Dummy.context);
		Log.i(TAG, "AddressBookItem() end");
		return obj;
	}

	private List getAddressBookGroupMembers(String paramString) {
		return null;
	}

	/**
	 * this is for PIM web-API.
	 * @param addressBookItem
	 */
	public void addAddressBookItem(AddressBookItem addressBookItem){
		// Copies the item's nine fields into locals and passes them to the string overload. A null
		// field stays null, an empty field becomes "", and any other value is passed as it is, so
		// the values reach the overload unchanged. The fullName log above runs before the try.
		Log.i(TAG, "addAddressBookItem1 begin");
		Log.i(TAG, addressBookItem.fullName);
		String addressBookItemId = null;
		String address = null;
		String company = null;
		String eMail = null;
		String fullName = null;
		String homePhone = null;
		String mobilePhone = null;
		String title = null;
		String workPhone = null;

		// Any exception thrown by the copying, the logging or the provider inserts is caught and
		// only logged, so the caller gets no sign that the contact was not stored.
		try{
			if( addressBookItem.addressBookItemId!=null){
				if(addressBookItem.addressBookItemId.length()>0){
					addressBookItemId = addressBookItem.addressBookItemId;
				}else{
					addressBookItemId = "";
				}
			}
			if( addressBookItem.address!=null){
				if(addressBookItem.address.length()>0){
					address = addressBookItem.address;
				}else{
					address = "";
				}
			}
			if( addressBookItem.company!=null){
				if(addressBookItem.company.length()>0){
					company = addressBookItem.company;
				}else{
					company = "";
				}
			}
			if( addressBookItem.eMail!=null){
				if(addressBookItem.eMail.length()>0){
					eMail = addressBookItem.eMail;
				}else{
					eMail = "";
				}
			}
			if( addressBookItem.fullName!=null){
				if(addressBookItem.fullName.length()>0){
					fullName = addressBookItem.fullName;
				}else{
					fullName = "";
				}
			}
			if( addressBookItem.homePhone!=null){
				if(addressBookItem.homePhone.length()>0){
					homePhone = addressBookItem.homePhone;
				}else{
					homePhone = "";
				}
			}
			if( addressBookItem.mobilePhone!=null){
				if(addressBookItem.mobilePhone.length()>0){
					mobilePhone = addressBookItem.mobilePhone;
				}else{
					mobilePhone = "";
				}
			}
			if( addressBookItem.title!=null){
				if(addressBookItem.title.length()>0){
					title = addressBookItem.title;
				}else{
					title = "";
				}
			}
			if( addressBookItem.workPhone!=null){
				if(addressBookItem.workPhone.length()>0){
					workPhone = addressBookItem.workPhone;
				}else{
					workPhone = "";
				}
			}

			Log.i(TAG, address);
			Log.i(TAG, company);
			Log.i(TAG, eMail);
			Log.i(TAG, fullName);
			Log.i(TAG, homePhone);
			Log.i(TAG, mobilePhone);
			Log.i(TAG, title);
			Log.i(TAG, workPhone);

			// The id is passed on, but the string overload ignores it and always creates a new raw
			// contact.
			addAddressBookItem(addressBookItemId, address, company, eMail, fullName, homePhone, mobilePhone, title, workPhone);
		}catch(Exception e ){
			Log.i(TAG, e.toString() + "---->" + e.getMessage());
		}
		Log.i(TAG, "addAddressBookItem1 end");
	}

	/**
	 * Inserts a new raw contact with its name, phone numbers (mobile, home, work),
	 * e-mail, organization and postal address.
	 */
	public void addAddressBookItem(String addressBookItemId, String address, String company, String eMail, String fullName, String homePhone, String mobilePhone, String title, String workPhone){
		// Creates a contact by first inserting an empty raw-contact row to get its id. It then
		// inserts seven Data rows tied to that id: the name, the mobile, home and work phones, the
		// e-mail, the organization and the postal address. Each Data row is inserted even when its
		// value is null or empty. The raw contact must exist first because each Data row needs
		// RAW_CONTACT_ID.
		ContentValues values = new ContentValues();
		// raw contact
		Uri rawContactUri = Dummy.context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
		// parseId takes the last path segment of the returned URI as the new row's id; for a URI
		// ending in /raw_contacts/42 it yields 42.
		long rawContactId = ContentUris.parseId(rawContactUri);
		// The same ContentValues is reused for every insert and cleared before each one, so no
		// column from one row leaks into the next.
		values.clear();

		// name
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, fullName);
		Dummy.context.getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, mobilePhone);
		values.put(Phone.TYPE, Phone.TYPE_MOBILE);
		Dummy.context.getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, homePhone);
		values.put(Phone.TYPE, Phone.TYPE_HOME);
		Dummy.context.getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		values.put(Phone.NUMBER, workPhone);
		values.put(Phone.TYPE, Phone.TYPE_WORK);
		Dummy.context.getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
		values.put(Email.DATA, eMail);
		// The address is written whole into StructuredPostal.DATA, the formatted-address column,
		// not split into street, city and so on.
		values.put(Email.TYPE, Email.TYPE_WORK);
		Dummy.context.getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
		values.put(Organization.COMPANY, company);
		values.put(Organization.TITLE, title);
		values.put(Organization.TYPE, Organization.TYPE_WORK);
		Dummy.context.getContentResolver().insert(Data.CONTENT_URI, values);

		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE);
		values.put(StructuredPostal.DATA, address);
		// The address row is typed as work. findAddressBookItems and getAddressBookItem read this
		// same data column back as the address.
		values.put(StructuredPostal.TYPE, StructuredPostal.TYPE_WORK);
		Dummy.context.getContentResolver().insert(Data.CONTENT_URI, values);
	}

	/**
	 * Returns true for null, "", and text made only of whitespace; for example "  " trims to ""
	 * and counts as empty, while " a " does not.
	 */
	private boolean ifEmpty(String input) {
		if (input == null || input.length() == 0 || "".equals(input)|| "".equals(input.trim())) {
			return true;
		}
		return false;
	}

	/**
	 * Updates an existing event, found by the item's calendarItemId, and then rebuilds its
	 * reminders. The start, end and alarm dates must be non-null, because getTime is called on
	 * each. The id must parse as a long for the reminder step.
	 */
	public void modifyCalendarItem(CalendarItem calendarItem){
		Date alarmDate = calendarItem.getAlarmDate();
		boolean alarmed = calendarItem.getAlarmedb();
		String calendarId = calendarItem.getCalendarItemId();
		Date eventEndTime = calendarItem.getEventEndTime();
		String eventName = calendarItem.getEventName();
		String eventNotes = calendarItem.getEventNotes();
		String eventRecurrence = calendarItem.getEventRecurrence();
		Date eventStartTime = calendarItem.getEventStartTime();

		Log.i(TAG, "eventStartTime = " + eventStartTime);
		Log.i(TAG, "calendarId = " + calendarId);
		Log.i(TAG, "eventEndTime = " + eventEndTime);
		Log.i(TAG, "alarmDate = " + alarmDate);
		Log.i(TAG, "alarmed = " + alarmed);
		Log.i(TAG, "eventName = " + eventName);
		Log.i(TAG, "eventNotes = " + eventNotes);
		Log.i(TAG, "eventRecurrence = " + eventRecurrence);

		ContentValues event = new ContentValues();
		event.put("title", eventName);
		event.put("description", eventNotes);

		long start = eventStartTime.getTime();
		Log.i(TAG, "startTime = " + start);
		long end = eventEndTime.getTime();
		Log.i(TAG, "eventEndTime = " + end);
		event.put("dtstart", Long.valueOf(start));
		event.put("dtend", Long.valueOf(end));
		// hasAlarm is stored as 1 or 0; getCalendarItem(Cursor, String, String) reads 1 back as
		// true and anything else as false.
		int ihasAlarmed = 0;
		if(alarmed){
			ihasAlarmed = 1;
		}
		event.put("hasAlarm", ihasAlarmed);

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(eventStartTime);

		// The recurrence type is converted to a rule string with the start date given as a
		// Calendar. When the result is null or empty, rrule is left out of the update, so the
		// event keeps whatever rule it already had.
		String rrule = EventRecurrenceTypes.RecurrenceTypes2RFC2445(mCalendar, eventRecurrence);
		Log.d(TAG, "eventRecurrence = " + eventRecurrence);
		if (rrule != null && !"".equals(rrule)) {
			event.put("rrule", rrule);
		}

		// The item id is appended as the last path segment, so the update reaches only that one
		// event row, events/<id>.
		Uri Calendar_Events_CONTENT_URI = Uri.withAppendedPath(Uri.parse(calanderEventURL), calendarItem.getCalendarItemId());

		int re = Dummy.context.getContentResolver().update(Calendar_Events_CONTENT_URI, event, null, null);
		Log.d(TAG, "re = " + re);
		
		// delete alarm entries and set again!
		String[] eventArgs = { String.valueOf(calendarItem.getCalendarItemId()) };
		// All reminders of the event are deleted one by one, each through its own reminders/<id>
		// URI, before at most one new reminder is inserted. Without this step, every edit would
		// add another reminder to the ones already there.
		Cursor alerts = Dummy.context.getContentResolver().query(Uri.parse(calanderRemiderURL), null, "event_id = ?", eventArgs, null);
		if(alerts.moveToFirst()) {
			do {
				int id_col = alerts.getColumnIndex("_id");
				String _id = alerts.getString(id_col);
				Uri iuri = Uri.parse(calanderRemiderURL);
				iuri = ContentUris.withAppendedId(iuri, Long.parseLong(_id));
				Dummy.context.getContentResolver().delete(iuri, null, null);
			} while (alerts.moveToNext());
		}
		
		alerts.close();
		ContentValues alarmEvent = new ContentValues();
		
		// The reminder is keyed to the same event id that was updated above.
		alarmEvent.put("event_id", Long.parseLong(calendarItem.getCalendarItemId()));
		// A zero alarm time, the epoch, means no alarm: the old reminders are still deleted, but
		// none is added.
		if(alarmDate.getTime() != 0){
			Log.i(TAG, "alarmDate.getTime()!= 0");
			// minutes between the alarm and the event start
			long altime = (eventStartTime.getTime() - alarmDate.getTime()) / (60000);
			// Example: a start of 10:00 and an alarm at 09:45 differ by 900000 ms, and 900000 /
			// 60000 gives 15 minutes. Integer division drops any seconds, and an alarm after the
			// start gives a negative value. The value is stored as text.
			alarmEvent.put("minutes", "" + altime);

			// set alarm
			Dummy.context.getContentResolver().insert(Uri.parse(calanderRemiderURL), alarmEvent);
		}
	}

	/**
	 * this is for PIM web-API.
	 * @param addressBookItem
	 */
	public void modifyAddressBookItem(AddressBookItem addressBookItem){
		// Same field copying as addAddressBookItem(AddressBookItem): null stays null, and empty or
		// non-empty text passes through unchanged. Failures in the string overload are caught
		// below and only logged.
		Log.i(TAG, "modifyAddressBookItem begin");
		Log.i(TAG, addressBookItem.fullName);
		String addressBookItemId = null;
		String address = null;
		String company = null;
		String eMail = null;
		String fullName = null;
		String homePhone = null;
		String mobilePhone = null;
		String title = null;
		String workPhone = null;

		try{
			if( addressBookItem.addressBookItemId!=null){
				if(addressBookItem.addressBookItemId.length()>0){
					addressBookItemId = addressBookItem.addressBookItemId;
				}else{
					addressBookItemId = "";
				}
			}
			if( addressBookItem.address!=null){
				if(addressBookItem.address.length()>0){
					address = addressBookItem.address;
				}else{
					address = "";
				}
			}
			if( addressBookItem.company!=null){
				if(addressBookItem.company.length()>0){
					company = addressBookItem.company;
				}else{
					company = "";
				}
			}
			if( addressBookItem.eMail!=null){
				if(addressBookItem.eMail.length()>0){
					eMail = addressBookItem.eMail;
				}else{
					eMail = "";
				}
			}
			if( addressBookItem.fullName!=null){
				if(addressBookItem.fullName.length()>0){
					fullName = addressBookItem.fullName;
				}else{
					fullName = "";
				}
			}
			if( addressBookItem.homePhone!=null){
				if(addressBookItem.homePhone.length()>0){
					homePhone = addressBookItem.homePhone;
				}else{
					homePhone = "";
				}
			}
			if( addressBookItem.mobilePhone!=null){
				if(addressBookItem.mobilePhone.length()>0){
					mobilePhone = addressBookItem.mobilePhone;
				}else{
					mobilePhone = "";
				}
			}
			if( addressBookItem.title!=null){
				if(addressBookItem.title.length()>0){
					title = addressBookItem.title;
				}else{
					title = "";
				}
			}
			if( addressBookItem.workPhone!=null){
				if(addressBookItem.workPhone.length()>0){
					workPhone = addressBookItem.workPhone;
				}else{
					workPhone = "";
				}
			}

			Log.i(TAG, address);
			Log.i(TAG, company);
			Log.i(TAG, eMail);
			Log.i(TAG, fullName);
			Log.i(TAG, homePhone);
			Log.i(TAG, mobilePhone);
			Log.i(TAG, title);
			Log.i(TAG, workPhone);

			// Unlike the add path, the id matters here: it is the contact id that every update in
			// the string overload selects on.
			modifyAddressBookItem(addressBookItemId, address, company, eMail, fullName, homePhone, mobilePhone, title, workPhone);
		}catch(Exception e ){
			Log.i(TAG, e.toString() + "---->" + e.getMessage());
		}
		Log.i(TAG, "modifyAddressBookItem end");
	}

	/**
	 * Updates the name, phone numbers (home, mobile, work), address, e-mail
	 * and organization of an existing contact.
	 */
	public void modifyAddressBookItem(String addressBookItemId, String address, String company, String eMail, String fullName, String homePhone, String mobilePhone, String title, String workPhone){
		// Changes an existing contact's Data rows in place, matching them by CONTACT_ID plus mime
		// type, or by phone type for the phones. Because only update is used, a detail row the
		// contact never had is not created, and that value is silently not stored. Each update's
		// row count is logged, except for the name.
		ContentValues values = new ContentValues();

		// name
		values.put(StructuredName.DISPLAY_NAME, fullName);
		// The contact id is bound as a ? argument, and the mime type is written into the selection
		// as a quoted literal taken from the library constant.
		String selection = Data.CONTACT_ID + "=? AND " +
					Data.MIMETYPE + "='" + StructuredName.CONTENT_ITEM_TYPE + "'";
		String[] nameArgs = { addressBookItemId };

		Dummy.context.getContentResolver().update(Data.CONTENT_URI, values,selection, nameArgs);
		values.clear();

		// home phone
		values.put(Phone.NUMBER, homePhone);

		String[] idArgs = { addressBookItemId };
		// data2 holds the phone type: 1 home, 2 mobile, 3 work, matching Phone.TYPE_HOME,
		// TYPE_MOBILE and TYPE_WORK. The mime literal equals Phone.CONTENT_ITEM_TYPE. The same
		// idArgs array is reused by all three phone updates and by the organization update.
		String where="contact_id = ?";  
		where+=" and mimetype = 'vnd.android.cursor.item/phone_v2'"; 
		where+=" and data2 = 1";

		int re = Dummy.context.getContentResolver().update(Data.CONTENT_URI, values, where, idArgs);
		Log.d(TAG, "end modify homephone  = " + re);
		
		// mobile phone
		values.clear();
		values.put(Phone.NUMBER, mobilePhone);
		where = "contact_id = ?";  
		where+=" and mimetype = 'vnd.android.cursor.item/phone_v2'"; 
		where+=" and data2 = 2";

		re = Dummy.context.getContentResolver().update(Data.CONTENT_URI, values, where, idArgs);
		Log.d(TAG, "end modify mobilephone  = " + re);
		
		// work phone
		values.clear();
		values.put(Phone.NUMBER, workPhone);

		where = "contact_id = ?";  
		where+=" and mimetype = 'vnd.android.cursor.item/phone_v2'"; 
		where+=" and data2 = 3";

		re = Dummy.context.getContentResolver().update(Data.CONTENT_URI, values, where, idArgs);
		Log.d(TAG, "end modify workphone  = " + re);
		
		// Address
		values.clear();
		// The whole address replaces the formatted-address column, mirroring how
		// addAddressBookItem writes it.
		values.put(StructuredPostal.DATA, address);

		selection = Data.CONTACT_ID + "=? AND " +
					Data.MIMETYPE + "='" + StructuredPostal.CONTENT_ITEM_TYPE + "'";
		String[] addressArgs = { addressBookItemId };

		re = Dummy.context.getContentResolver().update(Data.CONTENT_URI, values, selection, addressArgs);
		
		Log.d(TAG, "end modify address  = " + re);
		
		// eMail
		values.clear();
		values.put(Email.DATA, eMail);

		selection = Data.CONTACT_ID + "=? AND " +
					Data.MIMETYPE + "='" + Email.CONTENT_ITEM_TYPE + "'";
		String[] emailArgs = { addressBookItemId };

		re = Dummy.context.getContentResolver().update(Data.CONTENT_URI, values, selection, emailArgs);
		Log.d(TAG, "end modify email  = " + re);

		// company
		values.clear();
		// Company and title live in the same organization row, so one update changes both; a
		// contact with several organization rows has all of them overwritten.
		values.put(Organization.COMPANY, company);
		values.put(Organization.TITLE, title);

		where = "contact_id = ?";  
		where+=" and mimetype = 'vnd.android.cursor.item/organization' "; 

		re = Dummy.context.getContentResolver().update(Data.CONTENT_URI, values, where, idArgs);
		Log.d(TAG, "end modify company  = " + re);
	}

	/**
	 * this is for PIM web-API, add a calendar item.
	 */
	public void addCalendarItem(CalendarItem calendarItem){
		// Inserts a new event into the first calendar the provider lists, then adds one reminder
		// if the alarm date is not the epoch. The start, end and alarm dates must be non-null.
		Date alarmDate = calendarItem.getAlarmDate();
		boolean alarmed = calendarItem.getAlarmedb();
		String calendarId = calendarItem.getCalendarItemId();
		Date eventEndTime = calendarItem.getEventEndTime();
		Log.i(TAG, "eventEndTime = " + eventEndTime);
		String eventName = calendarItem.getEventName();
		String eventNotes = calendarItem.getEventNotes();
		String eventRecurrence = calendarItem.getEventRecurrence();
		Date eventStartTime = calendarItem.getEventStartTime();
		Log.i(TAG, "eventStartTime = " + eventStartTime);

		// without an end time the event lasts one hour
		if(eventEndTime.getTime() == 0)
		{
			// 1*60*60*1000 is 3600000 ms; for example, a start of 14:00 with no end gives an end
			// of 15:00.
			eventEndTime = new Date(eventStartTime.getTime() + 1*60*60*1000);
			Log.i(TAG, "eventEndTimeSS = " + eventEndTime);
		}

		// the event goes into the first calendar found
		String calId = ""; 
		Log.i(TAG, "calanderURL =  " + calanderURL);
		// All calendars are queried with no selection or sort order, so "first" is whatever row
		// the provider returns first.
		Cursor userCursor = Dummy.context.getContentResolver().query(Uri.parse(calanderURL), null, null, null, null);
		Log.i(TAG, "userCursor =  " + userCursor.getCount());
		if (userCursor.getCount() > 0) {
			userCursor.moveToFirst();
			calId = userCursor.getString(userCursor.getColumnIndex("_id"));  
		}		
		
		ContentValues event = new ContentValues();
		event.put("title", eventName);
		event.put("description", eventNotes);
		
		userCursor.close();
		// With no calendar on the device, nothing is inserted and the method returns without
		// telling the caller.
		if ("".equals(calId)) {
			Log.i(TAG, "nocalendar id ");
			return;
		} else {
			event.put("calendar_id", calId);
		}
		
		long start = eventStartTime.getTime();
		Log.i(TAG, "startTime = " + start);
		long end = eventEndTime.getTime();
		Log.i(TAG, "eventEndTime = " + end);
		event.put("dtstart", Long.valueOf(start));
		event.put("dtend", Long.valueOf(end));
		int ihasAlarmed = 0;
		if(alarmed){
			ihasAlarmed = 1;
		}
		event.put("hasAlarm", ihasAlarmed);

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(eventStartTime);

		String rrule = EventRecurrenceTypes.RecurrenceTypes2RFC2445(mCalendar, eventRecurrence);
		Log.d(TAG, "eventRecurrence = " + eventRecurrence);
		if (rrule != null && !"".equals(rrule)) {
			event.put("rrule", rrule);
		}		


		// insert returns the new event's URI, and its last path segment is parsed as the event id;
		// for example, .../events/57 gives 57, which keys the reminder below.
		long id = Long.parseLong(Dummy.context.getContentResolver().insert(Uri.parse(calanderEventURL), event).getLastPathSegment());
		//Event Id from the Calendar Application.

		ContentValues values = new ContentValues();
		values.put("event_id", id);

		// Same rule as in modifyCalendarItem: an epoch alarm date means no reminder. Otherwise the
		// offset is the start minus the alarm, in whole minutes.
		if(alarmDate.getTime() != 0){
			Log.i(TAG, "alarmDate.getTime()!= 0");
			// minutes between the alarm and the event start
			long altime = (eventStartTime.getTime() - alarmDate.getTime()) / (60000);
			values.put("minutes", "" + altime);

			Dummy.context.getContentResolver().insert(Uri.parse(calanderRemiderURL), values);// alarm time!
		}
	}

	/**
	 * this is for PIM web-API, add a calendar item.
	 * @param dalarmDate: the reminder minutes, 0 for no reminder.
	 * @param deventStartTime: the start time.
	 * @param deventEndTime: the end time.
	 * @param eventTitle: title of calendar
	 * @param eventNotes: the note of calendar
	 * @param eventRecurranceType: repeat type
	 * @param alarmed: the hasAlarm value
	 */
	public void addCalendarItem(double dalarmDate, double deventStartTime, double deventEndTime, String eventTitle, String eventNotes, String eventRecurranceType,double alarmed)
	{
		// Numeric-argument form of adding an event. calendar_id is always _calendarId, and the
		// recurrence text is stored as rrule exactly as given, with no conversion. The location is
		// always "Event Location". The alarm flag is written by a second update after the insert,
		// and a reminder row is added only for a non-zero minute count.
		Log.i(TAG, "addCalendarItem begin");
		Uri Calendar_Events_CONTENT_URI = Uri.parse(calanderEventURL);
		Uri Calendar_Reminders_CONTENT_URI = Uri.parse(calanderRemiderURL);

		ContentResolver contentResolver = Dummy.context.getContentResolver();
		ContentValues values = new ContentValues();

		int iCalendarId = _calendarId;
		values.put("calendar_id", iCalendarId);

		if(eventTitle != null){
			values.put("title", eventTitle);
		}
		if(eventNotes!= null ){
			values.put("description", eventNotes);
		}
		if(eventRecurranceType!=null){
			Time localTime = new Time();
			localTime.setToNow();

			values.put("rrule", eventRecurranceType);
		}

		values.put("eventLocation", "Event Location");

		Date localDate1 = new Date();

		// The start and end are stored only when a title is given, so an event inserted with a
		// null title has no dtstart or dtend.
		if(eventTitle != null){
			values.put("dtstart", deventStartTime);
			values.put("dtend", deventEndTime);
		}
		Uri eventUri = contentResolver.insert(Calendar_Events_CONTENT_URI, values);

		values.clear();
		long eventId = 0;
		// A null URI from the insert skips the alarm update, the reminder and the end log.
		if (eventUri != null) {
			eventId = ContentUris.parseId(eventUri);
			// hasAlarm is written by an update on the new event's own URI, after the insert has
			// produced the id.
			values.put("hasAlarm", alarmed);//alarm time!
			contentResolver.update(eventUri, values, null, null);
			
			if(dalarmDate != 0){
				values.clear();
				// dalarmDate is a count of minutes before the start, per the parameter note, not a
				// date. Method 1 is one of the two methods getCalendarItem(Cursor, String, String)
				// reads reminders back for.
				values.put("minutes", dalarmDate);
				values.put("method", 1);
				values.put("event_id", eventId);
				contentResolver.insert(Calendar_Reminders_CONTENT_URI, values);
			}

			Log.i(TAG, "addCalendarItem end");
		}
	}

	/**
	 * this is a api interface for PIM web-API.
	 * add a address book group.
	 */
	public void createAddressBookGroup(String groupName){
		// Adds a group to the legacy Contacts.Groups table only when no group with that name
		// exists, so repeated calls with the same name create one group. A null or empty name does
		// nothing.
		Log.i(TAG, "createAddressBookGroup begin");

		String groupname = groupName;
		Log.i(TAG, "groupName=" + groupName);
		if(groupname==null|| groupname.equals("")){
			return;
		}

		ContentResolver localContentResolver = Dummy.context.getContentResolver();
		Uri Group_Contents_CONTENT_URI = Contacts.Groups.CONTENT_URI;

		String mgroupProjection[] = groupProjection;
		String[] arrayOfString2 = { groupname };
		// The duplicate check filters on the column named by Contacts.People.NAME, with the name
		// bound as a ? argument.
		String str3 = Contacts.People.NAME + " = ?";//name
		Log.i(TAG, str3);
		Cursor localCursor2 = localContentResolver.query(Group_Contents_CONTENT_URI, null ,str3 , arrayOfString2, null);
		int count = localCursor2.getCount();
		// A zero count means no group has that name, so the insert goes ahead. The cursor is
		// closed on both branches.
		if(count==0){
			ContentValues startscrValues = new ContentValues();
			startscrValues.put(Contacts.Groups.NAME, groupName);

			Uri Group_Contents_CONTENT_URI2 = Contacts.Groups.CONTENT_URI;

			localContentResolver.insert(Group_Contents_CONTENT_URI2, startscrValues);
			localCursor2.close();

			Log.i(TAG, "createAddressBookGroup end");
		}	else	{
			Log.i(TAG, "createAddressBookGroup,group already exist, return");
			localCursor2.close();
		}
	}

	/**
	 * this is an api interface for PIM web-API. delete a address book group.
	 * @param groupName
	 */
	public void deleteAddressBookGroup(String groupName){
		// Deletes every legacy group whose name equals the argument and then notifies observers of
		// the ContactsContract groups URI. A null or empty name deletes nothing and sends no
		// notification.
		Log.i(TAG, "deleteAddressBookGroup begin");

		ContentResolver contentResolver = Dummy.context.getContentResolver();

		String groupname = groupName;
		Log.i(TAG, "groupname=" + groupname);
		if(groupname!=null && !groupname.equals("")){
			Uri uri = Contacts.Groups.CONTENT_URI;
			int count;
			Log.i(TAG,"Contacts.Groups.CONTENT_URI = " + uri.toString());
			String localgroupMembershipSelectionClause = Contacts.Groups.NAME+" = "+ "?"; 
			Log.i(TAG,localgroupMembershipSelectionClause);
			String[] localStrs = {groupName};
					
			// delete returns how many rows matched; when several groups share the name, all of
			// them are removed in this one call.
			count = contentResolver.delete(uri ,
							 localgroupMembershipSelectionClause,
							 localStrs);
			Log.i(TAG,"ContactsContract.Groups.CONTENT_URI =  " + ContactsContract.Groups.CONTENT_URI.toString());
			Log.i(TAG,"count=" + String.valueOf(count));
			// The notification goes to ContactsContract.Groups.CONTENT_URI even though the delete
			// ran on the legacy URI, so observers registered on the newer URI also hear of the
			// change.
			contentResolver.notifyChange(ContactsContract.Groups.CONTENT_URI, null);
		}

		Log.i(TAG, "deleteAddressBookGroup end");
	}


   /**
     * @param userId the id of the raw contact to delete
     */
   public void deleteAddressBookItem(String userId)
   {
	 // Deletes the raw contact whose _id equals the argument. Null or empty ids do nothing, and
	 // any exception is caught and logged.
	 try{
	   Log.i(TAG, userId);
	   Log.i(TAG, "deleteAddressBookItem begin");
	   
	   String tmpUserId = userId;
	   Log.i(TAG, "userid=" + tmpUserId);
	   if(tmpUserId!=null && !tmpUserId.equals("")){
		   String[] paramArrayOfString = {userId};
		     
		   ContentResolver contentResolver = Dummy.context.getContentResolver();
		   
		   Uri uri = ContactsContract.RawContacts.CONTENT_URI;
		   String tempStr = ContactsContract.RawContacts._ID + " = ?";
		   Log.i(TAG,tempStr);
		   // The id is bound as a ? argument. The returned count is 0 when no raw contact has that
		   // id and 1 when one does.
		   int count = contentResolver.delete(uri, tempStr, paramArrayOfString);
		   
		   Log.i(TAG,String.valueOf(count));
	   }
	   Log.i(TAG, "deleteAddressBookItem end");
	 }catch(Exception e)
	   {
		   Log.i(TAG,e.getMessage());
	   }
   }
   
  /**
   * Deletes one event by id and then deletes its reminders.
   */
  public void deleteCalendarItem(String eventId){
  	Log.i(TAG, "deleteCalendarItem begin");
	String tStr = eventId;
	Log.i(TAG, "eventId=" + tStr);
	// Only digit strings get past this check, so parseLong and the concatenated event_id selection
	// see only digits. A digit string outside the long range still makes parseLong throw
	// NumberFormatException.
	if(tStr==null || tStr.equals("") || !isNumberic(tStr)){
		return;
	}
	Uri deleteUri = null;
	deleteUri = Uri.parse(calanderEventURL);
	long eventIDLong = 0;
	eventIDLong = Long.parseLong(eventId);
	deleteUri = ContentUris.withAppendedId(deleteUri, eventIDLong);
	// The event row goes first. Its reminders are then found by event_id, and each is deleted
	// through its own reminders/<id> URI.
	int rows = Dummy.context.getContentResolver().delete(deleteUri, null, null);
	// delete the reminders of this event
	Cursor alerts = Dummy.context.getContentResolver().query(Uri.parse(calanderRemiderURL), null, "event_id =" + eventId, null, null);
	// The end log is written only when the event had at least one reminder.
	if(alerts != null && alerts.getCount()>0){
		if(alerts.moveToFirst()) {
			do {
				int id_col = alerts.getColumnIndex("_id");
				String _id = alerts.getString(id_col);
				Uri iuri = Uri.parse(calanderRemiderURL);
				iuri = ContentUris.withAppendedId(iuri, Long.parseLong(_id));
				Dummy.context.getContentResolver().delete(iuri, null, null);
			} while (alerts.moveToNext());
		}
		Log.i(TAG, "deleteCalendarItem end");
	}
  }

  	public void exportAsVCard(String fileName, String[] fieldsArray) {
	}

	/**
	 * this is for web API.
	 * Searches the contacts; "*" in a value is a wildcard and a value of only "*" matches all.
	 * The matches from startInx up to endInx are kept for onAddressBookItemsFound1().
	 */
	public void findAddressBookItems(String address, String company, String addressBookItemId, String eMail, String fullName, String homePhone, String mobilePhone, String title, String workPhone, int startInx, int endInx) throws ParseException {
		// Finds contacts in three stages. First the contacts table is queried, filtered by id and
		// display name. Then each kind of detail is looked up for every candidate, dropping any
		// candidate that lacks a searched value. Finally the surviving candidates in the startInx
		// to endInx window are copied into resultList. For every field, null, "", "*" and
		// whitespace-only text add no filter. Text containing "*" becomes a SQL LIKE with "%" in
		// its place, and other text must match exactly.
		try {
			Log.i(TAG, "findAddressBookItems begin");
			String maddress = null;
			String mcompany = null;
			String maddressBookItemId = null;
			String meMail = null;
			String mfullName = null;
			String mhomePhone = null;
			String mmobilePhone = null;
			String mtitle = null;
			String mworkPhone = null;

			// Example: "*" and "" both become "", which later counts as no filter; "Jo*" is kept
			// and later becomes LIKE 'Jo%'; null stays null and also adds no filter.
			if (address != null) {
				if (address.length() > 0 && !address.equals("*")) {
					maddress = address;
				} else {
					maddress = "";
				}
			}
			if (company != null) {
				if (company.length() > 0 && !company.equals("*")) {
					mcompany = company;
				} else {
					mcompany = "";
				}
			}
			if (addressBookItemId != null) {
				if (addressBookItemId.length() > 0 && !addressBookItemId.equals("*")) {
					maddressBookItemId = addressBookItemId;
				} else {
					maddressBookItemId = "";
				}
			}
			if (eMail != null) {
				if (eMail.length() > 0 && !eMail.equals("*")) {
					meMail = eMail;
				} else {
					meMail = "";
				}
			}
			if (fullName != null) {
				if (fullName.length() > 0 && !fullName.equals("*")) {
					mfullName = fullName;
				} else {
					mfullName = "";
				}
			}
			if (homePhone != null) {
				if (homePhone.length() > 0 && !homePhone.equals("*")) {
					mhomePhone = homePhone;
				} else {
					mhomePhone = "";
				}
			}
			if (mobilePhone != null) {
				if (mobilePhone.length() > 0 && !mobilePhone.equals("*")) {
					mmobilePhone = mobilePhone;
				} else {
					mmobilePhone = "";
				}
			}
			if (title != null) {
				if (title.length() > 0 && !title.equals("*")) {
					mtitle = title;
				} else {
					mtitle = "";
				}
			}
			if (workPhone != null) {
				if (workPhone.length() > 0 && !workPhone.equals("*")) {
					mworkPhone = workPhone;
				} else {
					mworkPhone = "";
				}
			}

			Log.i(TAG, maddress);
			Log.i(TAG, mcompany);
			Log.i(TAG, maddressBookItemId);
			Log.i(TAG, meMail);
			Log.i(TAG, mfullName);
			Log.i(TAG, mhomePhone);
			Log.i(TAG, mmobilePhone);
			Log.i(TAG, mtitle);
			Log.i(TAG, mworkPhone);

			// Earlier results are dropped before the search starts, so the callback always sees
			// only this search's matches.
			if (resultList == null) {
				resultList = new ArrayList();
			} else {
				resultList.clear();
			}
			ArrayList<AddressBookItem> templist = new ArrayList<AddressBookItem>();

			// people
			String peoplesql = "1 = 1 ";
			// peoplesql starts as "1 = 1 " so that each condition can be added with " and ",
			// whether or not another condition came before it.
			if (maddressBookItemId != null && maddressBookItemId.trim().length() > 0) {
				// DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles any
				// quote inside it. Example: "12*" gives _id like '12%', and O'Brien becomes
				// 'O''Brien'.
				String value = maddressBookItemId.replace("*", "%");
				if (maddressBookItemId.indexOf("*") >= 0) {
					peoplesql += " and _id like " + DatabaseUtils.sqlEscapeString(value);
				} else {
					peoplesql += " and _id = " + DatabaseUtils.sqlEscapeString(maddressBookItemId);
				}
			}
			if (mfullName != null && mfullName.trim().length() > 0) {
				String value = mfullName.replace("*", "%");
				if (mfullName.indexOf("*") >= 0) {
					peoplesql += " and display_name like " + DatabaseUtils.sqlEscapeString(value);
				} else {
					peoplesql += " and display_name = " + DatabaseUtils.sqlEscapeString(mfullName);
				}
			}
			// The contacts are the aggregated ContactsContract.Contacts rows, and their _id is the
			// contact_id that every detail query below filters on.
			Cursor peoplecursor = Dummy.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, peoplesql, null, null);
			if (peoplecursor.getCount() != 0) {
				peoplecursor.moveToFirst();
				do {
					AddressBookItem temp = new AddressBookItem();
					String _idstr = peoplecursor.getString(peoplecursor.getColumnIndex("_id"));
					Log.d(TAG, "_idstr = " + _idstr);
					temp.setAddressBookItemId(_idstr);
					String namestr = peoplecursor.getString(peoplecursor.getColumnIndex("display_name"));
					Log.d(TAG, "namestr = " + namestr);
					temp.setfullName(namestr);
					templist.add(temp);
				} while (peoplecursor.moveToNext());
				peoplecursor.close();
			}

			// fill in the details; an item that misses a searched value is marked to be removed
			for (AddressBookItem item : templist) {
				// home phone
				String homephonesql = "contact_id = " + item.getaddressBookItemId();
				// data2 = 1 restricts the query to home numbers. The contact id comes from the
				// provider row read above, so it is written into the selection directly.
				homephonesql += " and data2 = 1";
				boolean searchhomephone = false;
				if (mhomePhone != null && mhomePhone.trim().length() > 0) {
					StringBuffer value = new StringBuffer(mhomePhone.replace("*", "%"));
					StringBuffer sb = new StringBuffer(mhomePhone);
					if (mhomePhone.indexOf("*") >= 0) {
						homephonesql += " and data1 like " + DatabaseUtils.sqlEscapeString(value.toString());
					} else {
						homephonesql += " and data1 = " + DatabaseUtils.sqlEscapeString(sb.toString());
					}
					// The flag records that a home-phone value was searched for. When the contact
					// then has no matching row, the check below marks it for removal and continue
					// skips its remaining detail lookups.
					searchhomephone = true;
				}
				Log.d(TAG, "homephonesql = " + homephonesql);
				Cursor homephoneCursor = Dummy.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, homephonesql, null, null);
				if (homephoneCursor != null) {
					if (homephoneCursor.getCount() == 0 && searchhomephone) {
						homephoneCursor.close();
						item.setToRemove(true);
						continue;
					}
					// Each matching row's number is handed to the setter in cursor order. Without
					// a search value, every home number of the contact is read this way.
					if (homephoneCursor.moveToFirst()) {
						do {
							String str_number = homephoneCursor.getString(homephoneCursor.getColumnIndex("data1"));
							item.sethomePhone(str_number);
						} while (homephoneCursor.moveToNext());
					}
					homephoneCursor.close();
				}

				// mobile phone
				String mobilephonesql = "contact_id = " + item.getaddressBookItemId();
				// Same pattern for mobile numbers, data2 = 2: a searched value with no match marks
				// the contact for removal.
				mobilephonesql += " and data2 = 2";
				boolean searchmobilephone = false;
				if (mmobilePhone != null && mmobilePhone.trim().length() > 0) {
					StringBuffer value = new StringBuffer(mmobilePhone.replace("*", "%"));
					StringBuffer sb = new StringBuffer(mmobilePhone);
					if (mmobilePhone.indexOf("*") >= 0) {
						mobilephonesql += " and data1 like " + DatabaseUtils.sqlEscapeString(value.toString());
					} else {
						mobilephonesql += " and data1 = " + DatabaseUtils.sqlEscapeString(sb.toString());
					}
					searchmobilephone = true;
				}
				Cursor mobilephoneCursor = Dummy.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, mobilephonesql, null, null);
				if (mobilephoneCursor != null) {
					if (mobilephoneCursor.getCount() == 0 && searchmobilephone) {
						mobilephoneCursor.close();
						item.setToRemove(true);
						continue;
					}
					if (mobilephoneCursor.moveToFirst()) {
						do {
							String str_number = mobilephoneCursor.getString(mobilephoneCursor.getColumnIndex("data1"));
							item.setmobilePhone(str_number);
						} while (mobilephoneCursor.moveToNext());
					}
					mobilephoneCursor.close();
				}

				// work phone
				String workphonesql = "contact_id = " + item.getaddressBookItemId();
				// Same pattern for work numbers, data2 = 3.
				workphonesql += " and data2 = 3";
				boolean searchworkphone = false;
				if (mworkPhone != null && mworkPhone.trim().length() > 0) {
					StringBuffer value = new StringBuffer(mworkPhone.replace("*", "%"));
					StringBuffer sb = new StringBuffer(mworkPhone);
					if (mworkPhone.indexOf("*") >= 0) {
						workphonesql += " and data1 like " + DatabaseUtils.sqlEscapeString(value.toString());
					} else {
						workphonesql += " and data1 = " + DatabaseUtils.sqlEscapeString(sb.toString());
					}
					searchworkphone = true;
				}
				Cursor workphoneCursor = Dummy.context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, workphonesql, null, null);
				if (workphoneCursor != null) {
					if (workphoneCursor.getCount() == 0 && searchworkphone) {
						workphoneCursor.close();
						item.setToRemove(true);
						continue;
					}
					if (workphoneCursor.moveToFirst()) {
						do {
							String str_number = workphoneCursor.getString(workphoneCursor.getColumnIndex("data1"));
							item.setworkPhone(str_number);
						} while (workphoneCursor.moveToNext());
					}
					workphoneCursor.close();
				}

				// address
				String addresssql = "contact_id = " + item.getaddressBookItemId();
				// No mime filter is needed here, because StructuredPostal.CONTENT_URI returns only
				// postal rows. data1 is the formatted address that addAddressBookItem writes.
				boolean searchaddress = false;
				if (maddress != null && maddress.trim().length() > 0) {
					String value = maddress.replace("*", "%");
					if (maddress.indexOf("*") >= 0) {
						addresssql += " and data1 like " + DatabaseUtils.sqlEscapeString(value);
					} else {
						addresssql += " and data1 = " + DatabaseUtils.sqlEscapeString(maddress);
					}
					searchaddress = true;
				}
				Cursor addressCursor = Dummy.context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null, addresssql, null, null);
				if (addressCursor != null) {
					if (addressCursor.getCount() == 0 && searchaddress) {
						addressCursor.close();
						item.setToRemove(true);
						continue;
					}
					if (addressCursor.moveToFirst()) {
						do {
							String str_number = addressCursor.getString(addressCursor.getColumnIndex("data1"));
							item.setaddress(str_number);
						} while (addressCursor.moveToNext());
					}
					addressCursor.close();
				}

				// e-mail
				String emailsql = "contact_id = " + item.getaddressBookItemId();
				// Email.CONTENT_URI returns only e-mail rows, and data1 holds the address.
				boolean searchemail = false;
				if (meMail != null && meMail.trim().length() > 0) {
					String value = meMail.replace("*", "%");
					if (meMail.indexOf("*") >= 0) {
						emailsql += " and data1 like " + DatabaseUtils.sqlEscapeString(value);
					} else {
						emailsql += " and data1 = " + DatabaseUtils.sqlEscapeString(meMail);
					}
					searchemail = true;
				}
				Cursor emailCursor = Dummy.context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, emailsql, null, null);
				if (emailCursor != null) {
					if (emailCursor.getCount() == 0 && searchemail) {
						emailCursor.close();
						item.setToRemove(true);
						continue;
					}
					if (emailCursor.moveToFirst()) {
						do {
							String str_number = emailCursor.getString(emailCursor.getColumnIndex("data1"));
							item.seteMail(str_number);
						} while (emailCursor.moveToNext());
					}
					emailCursor.close();
				}

				// company
				String companysql = "contact_id = " + item.getaddressBookItemId();
				// This query runs on the generic Data URI, so the organization mime type must be
				// named. data1 is Organization.COMPANY.
				companysql += " and mimetype = 'vnd.android.cursor.item/organization' ";
				boolean searchcompany = false;
				if (mcompany != null && mcompany.trim().length() > 0) {
					String value = mcompany.replace("*", "%");
					if (mcompany.indexOf("*") >= 0) {
						companysql += " and data1 like " + DatabaseUtils.sqlEscapeString(value);
					} else {
						companysql += " and data1 = " + DatabaseUtils.sqlEscapeString(mcompany);
					}
					searchcompany = true;
				}
				Cursor companyCursor = Dummy.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, companysql, null, null);
				if (companyCursor != null) {
					if (companyCursor.getCount() == 0 && searchcompany) {
						companyCursor.close();
						item.setToRemove(true);
						continue;
					}
					if (companyCursor.moveToFirst()) {
						do {
							String str_number1 = companyCursor.getString(companyCursor.getColumnIndex("data1"));
							item.setcompany(str_number1);
						} while (companyCursor.moveToNext());
					}
					companyCursor.close();
				}

				// title
				String titlesql = "contact_id = " + item.getaddressBookItemId();
				// The organization row is queried again, this time matching data4, which is
				// Organization.TITLE.
				titlesql += " and mimetype = 'vnd.android.cursor.item/organization' ";
				boolean searchtitle = false;
				if (mtitle != null && mtitle.trim().length() > 0) {
					String value = mtitle.replace("*", "%");
					if (mtitle.indexOf("*") >= 0) {
						titlesql += " and data4 like " + DatabaseUtils.sqlEscapeString(value);
					} else {
						titlesql += " and data4 = " + DatabaseUtils.sqlEscapeString(mtitle);
					}
					searchtitle = true;
				}
				Cursor tileCursor = Dummy.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, titlesql, null, null);
				if (tileCursor != null) {
					if (tileCursor.getCount() == 0 && searchtitle) {
						tileCursor.close();
						item.setToRemove(true);
						continue;
					}
					if (tileCursor.moveToFirst()) {
						do {
							String str_number = tileCursor.getString(tileCursor.getColumnIndex("data4"));
							item.settitle(str_number);
						} while (tileCursor.moveToNext());
					}
					tileCursor.close();
				}
			}

			Log.i(TAG, "templist.size() = " + templist.size());
			Log.i(TAG, "paramInt1 = " + startInx);
			Log.i(TAG, "paramInt2 = " + endInx);
			// finalsize counts only the contacts that were kept. Each kept contact whose position
			// falls in [startInx, endInx) is added. Example: with kept contacts A, B, C, D,
			// startInx 1 and endInx 3 return B and C, since endInx is exclusive.
			int finalsize = 0;
			for (AddressBookItem item : templist) {
				Log.i(TAG, "######");
				Log.i(TAG, "item.isToRemove() = " + item.isToRemove());
				Log.i(TAG, "finalsize = " + finalsize);
				if (!item.isToRemove()) {
					if (finalsize >= startInx && finalsize < endInx) {
						resultList.add(item);
					}
					finalsize++;
				}
			}

			// The message carries no data; the page is expected to call onAddressBookItemsFound1
			// to read resultList.
			ApiJsBridge oApiJsBridge = m_oApiJsBridge;
			if (oApiJsBridge != null) {
				oApiJsBridge.sendMsgToWebView("javascript:findAddressBookItemcallback()");
			}
			Log.i(TAG, "end findAddressBookItems");
		} catch (Exception e) {
			Log.i(TAG, e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the current contents of resultList, whichever find or get call filled it last.
	 * resultList must already exist, because toArray is called on it.
	 */
	public JavaArrayJSWrapper onAddressBookItemsFound1() {
		JavaArrayJSWrapper tmp = new JavaArrayJSWrapper(resultList.toArray());
		return tmp;
	}
 
	/**
	 * this is for web API
	 * 
	 */
	public JavaArrayJSWrapper findCalendarItems(CalendarItem calendarItem, int startInx, int endInx){
		// Searches events by building one selection from the item's fields. Zero start and end
		// times add no time bounds. The alarm date is checked after the query, row by row. The
		// alarm date, id, end time, notes and start time must be non-null, because toString or
		// getTime is called on each. Returns null when no row matches, and otherwise a wrapper
		// around resultList.
		Log.i(TAG, "findCalendarItems begin");
		Uri Calendar_Events_CONTENT_URI = Uri.parse(calanderEventURL);
		Uri Calendar_Reminders_CONTENT_URI = Uri.parse(calanderRemiderURL);

		Date alarmDate = calendarItem.getAlarmDate();
		String alarmed = calendarItem.getAlarmed();
		String calendarId = calendarItem.getCalendarItemId();
		Date eventEndTime = calendarItem.getEventEndTime();
		String eventName = calendarItem.getEventName();
		String eventNotes = calendarItem.getEventNotes();
		String eventRecurrence = calendarItem.getEventRecurrence();
		Date eventStartTime = calendarItem.getEventStartTime();
		Log.d(TAG, "alarmDate = " + alarmDate.toString());
		Log.d(TAG, "alarmed = " + alarmed);
		Log.d(TAG, "calendarId = " + calendarId.toString());
		Log.d(TAG, "eventEndTime = " + eventEndTime.toString());
		Log.d(TAG, "eventName = " + eventName);
		Log.d(TAG, "eventNotes = " + eventNotes.toString());
		Log.d(TAG, "eventRecurrence = " + eventRecurrence);
		Log.d(TAG, "eventStartTime = " + eventStartTime.toString());

		// Earlier results are dropped even when this search then matches nothing and returns null.
		if(resultList==null){
			resultList = new ArrayList();
		}else{
			resultList.clear();
		}
		ContentResolver localContentResolver = Dummy.context.getContentResolver();

		String localEventSelectionClause;
		
		localEventSelectionClause = "1=1 ";
		
		StringBuilder sBuilder = new StringBuilder();
		long startMillis = eventStartTime.getTime();
				
		long endMillis = eventEndTime.getTime();
		// Example: a start of 1000 and an end of 5000 give "1=1  and dtstart>=1000  and
		// (dtend<=5000 or dtend is null)". Events with no dtend pass the end bound.
		if (startMillis != 0) {
			sBuilder = sBuilder.append(" and ").append("dtstart").append(">=");
			sBuilder.append(Long.toString(startMillis)).append(" ");
		}

		if (endMillis != 0) {
			sBuilder.append(" and (").append("dtend").append("<=");
			sBuilder.append(Long.toString(endMillis)).append(" or ").append("dtend").append(" is null)");
		}

		if(sBuilder != null){
			localEventSelectionClause += sBuilder.toString();
		}
				
		// The id is always compared with LIKE. "*" becomes "%", and without a wildcard LIKE
		// matches the exact id. Before SDK 8 the column is written as Events._id.
		if (calendarId != null && !"".equals(calendarId)) {
			if (calendarId.indexOf("*") >= 0) {
				calendarId = calendarId.replace('*', '%');
				Log.i(TAG, "body = " + calendarId);
			}

			if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
				localEventSelectionClause += " and " + "_id" + " like " + DatabaseUtils.sqlEscapeString(calendarId);
			} else {
				localEventSelectionClause += " and " + "Events._id" + " like " + DatabaseUtils.sqlEscapeString(calendarId);
			}
			
		}

		//Event Name
		if (eventName != null && !"".equals(eventName)) {
			// Without "*" this is still LIKE, which in SQLite ignores ASCII case and treats "_" as
			// a one-character wildcard, so "meeting" also finds "Meeting".
			if (eventName.indexOf("*") >= 0) {
				eventName = eventName.replace('*', '%');
				Log.i(TAG, "body = " + eventName);
			}

			localEventSelectionClause += " and title like " + DatabaseUtils.sqlEscapeString(eventName);
		}

		// Event Notes
		if (eventNotes != null && !"".equals(eventNotes)) {
			if (eventNotes.indexOf("*") >= 0) {
				eventNotes = eventNotes.replace('*', '%');
				Log.i(TAG, "body = " + eventNotes);
			}

			localEventSelectionClause += " and description like " + DatabaseUtils.sqlEscapeString(eventNotes);
		}

		// Event Recurrence
		if ("not_repeat".equals(eventRecurrence)) {
			// The literal "not_repeat" selects only events with no rule; for any other type, the
			// branch below checks the converted search rule instead.
			localEventSelectionClause += " and rrule is null";
		} else if(!"".equals(EventRecurrenceTypes.RecurrenceTypes2RFC2445forSearch(eventRecurrence))) {
			// The search form of the rule is matched as a substring, with % on both sides. An
			// empty conversion adds no recurrence filter.
			localEventSelectionClause += " and rrule like " + DatabaseUtils.sqlEscapeString("%" + EventRecurrenceTypes.RecurrenceTypes2RFC2445forSearch(eventRecurrence) + "%");
		}

		// alarm
		if (alarmed != null && !"".equals(alarmed)) {
			// The text "true" selects hasAlarm = 1, and any other non-empty text selects hasAlarm
			// = 0; null or empty text adds no alarm filter.
			if ("true".equals(alarmed)) {
				localEventSelectionClause += " and hasAlarm = 1";
			} else {
				localEventSelectionClause += " and hasAlarm = 0";
			}
		}

		Log.i(TAG,localEventSelectionClause);
		
		Log.i(TAG,"startInx = " + startInx);
		Log.i(TAG,"endInx = " + endInx);
		
		Cursor localCursor = localContentResolver.query(Calendar_Events_CONTENT_URI, null, localEventSelectionClause, null, null);
		
		Log.i(TAG, "localCursor.getCount " + localCursor.getCount());
		
		JavaArrayJSWrapper tmp = null;
		
		if(localCursor.getCount() > 0) {
			// The system setting is read once per search, defaults to "1" when absent, and is
			// passed unchanged to each getCalendarItem call.
			String str4 = android.provider.Settings.System.getString(localContentResolver, "calendar_alert_type");
			Log.i(TAG, "str4 = " + str4);
			if(str4 == null) {
				str4 = "1";
			}
			
			CalendarItem cal_value;
			if(localCursor.moveToFirst()) {
				int i = 0;
				do {
					// i runs from 0, so at most 201 rows, indices 0 to 200, are turned into items;
					// rows after that are never read.
					if (i > 200) {
						break;
					}
					 
					int id_col = localCursor.getColumnIndex("_id");
					
					String _id = localCursor.getString(id_col);
					Log.d(TAG, "cal_value.id_col() = " + _id);
					cal_value = getCalendarItem(localCursor, _id, str4);
					long tAlarmDate = cal_value.getAlarmDate().getTime();
					// i counts every event row, so the window indexes query rows before the alarm
					// filter. With an alarm date set, rows in the window whose computed alarm
					// differs, compared by Date.equals to the millisecond, are dropped and not
					// replaced.
					if(alarmDate.getTime() != 0){
						// the event's alarm time is "alarmDate".
						if(i>=startInx&&i<endInx){
							if(cal_value.getAlarmDate().equals(alarmDate)){
								Log.d(TAG, "alarmtime != 0");
								resultList.add(cal_value);
							}
						}
					}else{
						if(i>=startInx&&i<endInx){
							Log.d(TAG, "alarmtime == 0");
							resultList.add(cal_value);
						}
					}
					i++;
				} while(localCursor.moveToNext());
			}

			tmp = new JavaArrayJSWrapper(resultList.toArray());
			Log.i(TAG, "tmp.length =  " + tmp.length());
			Log.i(TAG, "findCalendarItems end");
		}
		localCursor.close();
		return tmp;
	}
	
	
	/**
	 * this is for web API
	 * getAddressBookGroupMembers
	 * @param paramString1:groupName
	 * @param onGetAddressBookGroupMembers
	 */
	public void getAddressBookGroupMembers(String paramString1,String onGetAddressBookGroupMembers){
	}


	/**
	 * The pattern "[0-9]*" also matches the empty string, so "" gives true, "12" true and "12a"
	 * false. A null argument makes matcher throw.
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}


	/**
	 * this is for web API
	 * @param addressBookItemId: the id of address
	 */
	public AddressBookItem getAddressBookItem(String addressBookItemId){
		// query in the database by the 'addressBookItemId'
		// return an AddressBookItem.
		Log.i(TAG, "getAddressBookItem begin");
		// Builds one contact from two generations of the contacts API. The person, phones and
		// organizations come from the legacy Contacts tables, keyed by the person id. The e-mail
		// and address come from ContactsContract Data rows keyed by CONTACT_ID. The same id string
		// is used for both. Returns null for an empty id or when no person row matches.
		AddressBookItem addressBookItem = null;
		String userId = addressBookItemId;
		// Only "" returns early. A null id goes on to the queries with String.valueOf(null), which
		// gives the text "null".
		if(userId!=null&& userId.equals("")){
			return addressBookItem;
		}
		String tmpStr;
		ContentResolver contentResolver = Dummy.context.getContentResolver();

		String[] idArgs = { String.valueOf(addressBookItemId) };
		// The column is qualified with the table name, people._id, and the id is bound as a ?
		// argument.
		tmpStr = "people._id = ?";
		Cursor personCursor = contentResolver.query(Contacts.People.CONTENT_URI, null,
				tmpStr,
				idArgs, null);

		int cntPerson = personCursor.getCount();
		Log.i(TAG, String.valueOf(cntPerson));

		if(personCursor != null && personCursor.getCount() >= 1){
			addressBookItem = new AddressBookItem(Dummy.context);
			personCursor.moveToFirst();
			String str_personId = personCursor.getString(personCursor.getColumnIndex(Contacts.People._ID));
			addressBookItem.setAddressBookItemId(str_personId);

			String str_name = personCursor.getString(personCursor.getColumnIndex(Contacts.People.NAME));
			addressBookItem.setfullName(str_name);
			personCursor.close();

			//Phone Numbers
			String phonewhere = Contacts.Phones.PERSON_ID + " = ?";
			Cursor phonesCursor = contentResolver.query(Contacts.Phones.CONTENT_URI, null, phonewhere, idArgs, null);
			if (phonesCursor != null&&phonesCursor.getCount()>0) {
				if (phonesCursor.moveToFirst())
				{
					do
					{
						// Type TYPE_HOME fills the home phone and TYPE_MOBILE the mobile phone.
						// Every other type, such as fax or other, is stored as the work phone.
						// When several rows map to the same field, the setter is called once for
						// each row.
						int str_intType = phonesCursor.getInt(phonesCursor.getColumnIndex(Contacts.Phones.TYPE));
						String str_number = phonesCursor.getString(phonesCursor.getColumnIndex(Contacts.Phones.NUMBER));
						if (str_intType == Contacts.Phones.TYPE_HOME) {
							addressBookItem.sethomePhone(str_number);
						}
						else if(str_intType == Contacts.Phones.TYPE_MOBILE){
							addressBookItem.setmobilePhone(str_number);
						}
						else
						{
							addressBookItem.setworkPhone(str_number);
						}
					}
					while (phonesCursor.moveToNext());
				}

				phonesCursor.close();
			}

			// company name, title
			String organizationwhere = Contacts.Organizations.PERSON_ID + " = ?";
			Cursor organizationsCursor1 = contentResolver.query(Contacts.Organizations.CONTENT_URI, null, organizationwhere, idArgs, null);

			int i =organizationsCursor1.getCount();
			if (organizationsCursor1 != null&&organizationsCursor1.getCount()>0) {
				// Only work-type organization rows set the company and title; rows of other types
				// are logged and skipped.
				for (organizationsCursor1.moveToFirst(); !organizationsCursor1.isAfterLast(); organizationsCursor1.moveToNext()) {
					int iType = organizationsCursor1.getInt(organizationsCursor1.getColumnIndex(Contacts.Organizations.TYPE));
					Log.i(TAG, "TYpe"+String.valueOf(iType));
					if (iType == Contacts.Organizations.TYPE_WORK)		{
						String str_compnay = organizationsCursor1.getString(organizationsCursor1.getColumnIndex(Contacts.Organizations.COMPANY));
						addressBookItem.setcompany(str_compnay);

						String str_title = organizationsCursor1.getString(organizationsCursor1.getColumnIndex(Contacts.Organizations.TITLE));
						addressBookItem.settitle(str_title);
					}
				}
				organizationsCursor1.close();
			}

			String email=null, address=null;
			// The loop reads every e-mail row and keeps the last one; the postal loop below does
			// the same for the address.
			Cursor emailscr = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, Data.CONTACT_ID + " = ?", idArgs, null);
			while(emailscr.moveToNext())
			{
				email = emailscr.getString(emailscr.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
			}
			emailscr.close();

			Cursor localCursor = contentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, null,
					Data.CONTACT_ID + " = ?", idArgs, null);

			while(localCursor.moveToNext())
			{
				address = localCursor.getString(localCursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA));
			}
			localCursor.close();

			// The setters run only when a value was found, so an item without one keeps whatever
			// its constructor set.
			if (email  != null)	{
				addressBookItem.seteMail(email);
				Log.d(TAG, "email " + email);
			}

			if (address  != null)	{
				Log.d(TAG, "add " + address);
				addressBookItem.setaddress(address);
			}

			Log.i(TAG, "getAddressBookItem end");
		}
		return addressBookItem;
	}

    /**
	 * this is for PIM web-API.
	 * @return the total count of address book items.
     */
	public int getAddressBookItemsCount(){
		// Counts the rows of the aggregated ContactsContract.Contacts table with no filter, and
		// returns 0 when the query gives no cursor.
		Log.i(TAG, "getAddressBookItemsCount begin");
		int cnt = 0;
		Uri Person_CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
		String[] mProjection = peopleProjection;
		ContentResolver localContentResolver = Dummy.context.getContentResolver();
		Cursor localCursor = localContentResolver.query(Person_CONTENT_URI, null, null, null, null);

		if (localCursor != null){
			cnt = localCursor.getCount();

			if (cnt != 0){
				Log.i(TAG, "getAddressBookItemsCount end");
			}
		}

		if (localCursor != null) {
			localCursor.close();
		}
		return cnt;
	}

	/**
	 * this is for PIM web-API.
	 * writes the given address book items to /sdcard/export.vcf as vCards.
     */
	public void exportAsVCard(ArrayList array){
		// Writes every element of the list, each cast to AddressBookItem, as one vCard into
		// /sdcard/export.vcf, UTF-8 encoded, with a newline after each card. The caught exceptions
		// are only printed, so a failure partway leaves the cards written so far in the file. An
		// element of another type makes the cast throw, and that exception reaches the caller.
		Log.i(TAG, "exportAsVCard  = " + array.size());
		OutputStreamWriter writer = null;
		try{
			// FileOutputStream without the append flag truncates the file, so each export replaces
			// the previous one.
			writer = new OutputStreamWriter(
					new FileOutputStream("/sdcard/export.vcf") ,"UTF-8");

			// write vcard to local file
			for (int i=0; i<array.size(); i++) {
				VCardComposer composer = new VCardComposer();
				ContactStruct contact = new ContactStruct();

				AddressBookItem temp = (AddressBookItem)array.get(i);
				// A null or empty name is written as "undefined", so every card has a name.
				contact.name = ("".equals(temp.fullName) || temp.fullName == null) ? "undefined" : temp.fullName;
				Log.d(TAG, "temp.company = " + temp.company);
				Log.d(TAG, "temp.mobilePhone = " + temp.mobilePhone);
				Log.d(TAG, "temp.homePhone = " + temp.homePhone);
				Log.d(TAG, "temp.workPhone = " + temp.workPhone);
				Log.d(TAG, "temp.eMail = " + temp.eMail);
				Log.d(TAG, "temp.address = " + temp.address);
				Log.d(TAG, "temp.title = " + temp.title);
				// Fields equal to the text "undefined" are left off the card. Null fields are not
				// caught by this test and are passed to the composer as they are.
				if (!"undefined".equals(temp.company)) {
					contact.company = temp.company;
				}

				if (!"undefined".equals(temp.mobilePhone)) {
					// The mobile number is flagged as primary and the home and work numbers are
					// not. The postal address below is also flagged primary.
					contact.addPhone(Contacts.Phones.TYPE_MOBILE, temp.mobilePhone,
							"CELL", true );
				}

				if (!"undefined".equals(temp.homePhone)) {
					contact.addPhone(Contacts.Phones.TYPE_HOME, temp.homePhone,
							"HOME", false );
				}

				if (!"undefined".equals(temp.workPhone)) {
					contact.addPhone(Contacts.Phones.TYPE_WORK, temp.workPhone,
							"WORK", false );
				}

				if (!"undefined".equals(temp.eMail)) {
					// The e-mail is added with the custom type and an empty label.
					contact.addContactmethod(Contacts.KIND_EMAIL, Contacts.ContactMethods.TYPE_CUSTOM, temp.eMail, "", false );
				}

				if (!"undefined".equals(temp.address)) {
					contact.addContactmethod(Contacts.KIND_POSTAL, Contacts.ContactMethods.TYPE_HOME, temp.address, null, true);
				}

				if (!"undefined".equals(temp.title)) {
					contact.title = temp.title;
					// The title gets a trailing CRLF appended before the card is composed.
					contact.title += "\r\n";
				}

				String vcardString = composer.createVCard(contact, 1);
				writer.write(vcardString);
				writer.write("\n");
			}

			writer.close();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (VCardException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
	 * this is for PIM web-API.
	 * get the available address group names.
     */
	public ArrayList getAvailableAddressGroupNames(){
		// Lists the name of every legacy contact group. It replaces resultList with the names and
		// returns that same list object. A later find or get call will therefore clear or change
		// the list the caller holds. Returns null when the query gives no cursor.
		Log.i(TAG, "getAvailableAddressGroupNames begin");

		ContentResolver localContentResolver = Dummy.context.getContentResolver();
		Uri Group_CONTENT_URI = Contacts.Groups.CONTENT_URI;
		String[] mProjection = groupProjection;
		String[] arrayOfString1 = null;

		String mSelectionClause = null;

		Cursor localCursor = localContentResolver.query(Group_CONTENT_URI, null,
				mSelectionClause, arrayOfString1, null);
		if (localCursor != null){
			String str2 = "getAvailableAddressGroupNames,cursor.getCount()="+localCursor.getCount();
			int count = localCursor.getCount();
			if(resultList!= null){
				resultList.clear();
			}else{
				resultList = new ArrayList();
			}
			String[] groupArray = new String[count];

			// The loop stops at the reported count or when the cursor runs out, whichever comes
			// first.
			for(int i=0;i<count;i++){
				if(!localCursor.moveToNext()){
					break;
				}
				int ind = localCursor.getColumnIndex(Contacts.Groups.NAME);
				String str1 = localCursor.getString(ind);
				Log.i(TAG,"getAvailableAddressGroupNames,name=" + str1);

				resultList.add(str1);
				groupArray[i] = str1;
			}
			Log.i(TAG, "getAvailableAddressGroupNames end");
			// The name array built alongside is not part of the result; only resultList is
			// returned.
			return resultList;
		}
		return null;
	}

	/**
	 * this is for web API
	 * @param calid
	 * @return the calendar item of the alert, or null
	 */
	public CalendarItem getCalByAlertId(String calid){
		// Finds the event behind a calendar alert and loads it through getCalendarItem(String).
		// Returns null when no alert matches.
		Log.i(TAG, "getCalByAlertId begin");
		String event_id = "";
		CalendarItem cal_value2 = null;
		Cursor alertCursor = null;
		// From SDK 8 on, the argument is compared with the alarmTime column, so it must be an
		// alarm time. Earlier levels treat it as the alert row id and append it to the URI, where
		// it must parse as a long.
		if (Integer.parseInt(Build.VERSION.SDK) >= 8) {
			Uri ALERTS_CONTENT_URI = Uri.parse(calanderAlertsURL);
			String[] alarmArgs = { String.valueOf(calid) };
			alertCursor = Dummy.context.getContentResolver().query(ALERTS_CONTENT_URI,
					null, "alarmTime = ?" , alarmArgs, null);
		} else {
			Uri ALERTS_CONTENT_URI = ContentUris.withAppendedId(Uri.parse(calanderAlertsURL), Long.parseLong(calid));
			alertCursor = Dummy.context.getContentResolver().query(ALERTS_CONTENT_URI,
					null, null , null, null);
		}
		
		int count = alertCursor.getCount();
		if (count > 0) {
			// When several alerts match, the event id is taken from the last row.
			if (alertCursor.moveToLast()) {
				event_id = alertCursor.getString(alertCursor.getColumnIndex("event_id"));
				Log.d(TAG, "event_id  " + event_id);
			}
		}

		if (!"".equals(event_id)) {
			cal_value2 = getCalendarItem(event_id);
		}
		Log.i(TAG, "getCalByAlertId end");
		return cal_value2;
	}
	
	/**
	 * this is for web API
	 * @param eventId
	 * return CalendarItem, or null if there is no such event
	 */
	public CalendarItem getCalendarItem(String eventId){
		// Loads one event through the events/<id> URI using EVENT_PROJECTION and delegates to the
		// cursor overload. Returns null when no row exists. The alert setting is passed on without
		// the "1" default that the list methods apply.
		Uri Calendar_Events_CONTENT_URI = Uri.parse(calanderEventURL);
		Uri Calendar_Reminders_CONTENT_URI = Uri.parse(calanderRemiderURL);

		ContentResolver contentResolver = Dummy.context.getContentResolver();
		CalendarItem cal_value = null;
		String alertSetting  = Settings.System.getString(contentResolver, "calendar_alert_type");
		new CalendarItem();
		Uri singleUri = Uri.withAppendedPath(Calendar_Events_CONTENT_URI, eventId);
		// The id is appended as a path segment, so the query selects that single event.
		Cursor localCursor = contentResolver.query(singleUri, EVENT_PROJECTION, null, null, null);
		int count = 0;
		if(localCursor != null){
			count = localCursor.getCount();
		}
		if(count > 0){
			if(localCursor.moveToFirst()) {
				int col_index = localCursor.getColumnIndex(EVENT_PROJECTION[0]);
				
				String _id = String.valueOf(localCursor.getLong(col_index));
				cal_value = getCalendarItem(localCursor,_id,alertSetting);
				Log.i(TAG,"value.calendarItemId = "+ cal_value.calendarItemId);
			}
		}
		return cal_value;
	}
	
    /**
	 * this is for web API
     * @param startDate: the start time to compare.
     * @param endDate : the end time to compare.
     * @return
     */
    public JavaArrayJSWrapper getCalendarItems(Date startDate, Date endDate){
    	Log.i(TAG, "getCalendarItems begin1");
    	// Converts both dates to epoch milliseconds and delegates; a null date throws before any
    	// query runs.
    	long startMillis = startDate.getTime();
    	long endMillis = endDate.getTime();
    	
    	return getCalendarItems(startMillis, endMillis);
    }
    
	/**
	 * this is for web API
     * @param startMillis: the start time to compare, type long.
     * @param endMillis : the end time to compare, type long.
     * @return
     */
    public JavaArrayJSWrapper getCalendarItemsL(long startMillis, long endMillis){
    	// Delegates unchanged to getCalendarItems(long, long).
    	Log.i(TAG, "getCalendarItemsL begin");
    	
    	return getCalendarItems(startMillis, endMillis);
    }
    
	/**
	 * this is for web API
     * @param startMillis: the start time to compare.
     * @param endMillis : the end time to compare.
     * @return
     */
    public JavaArrayJSWrapper getCalendarItems(long startMillis, long endMillis){
			// Lists events between two times and turns each row into a CalendarItem. Returns null
			// when nothing matches. In that case resultList is left untouched, because it is reset
			// only once a first row exists.
			Log.i(TAG, "getCalendarItems begin");
			Uri Calendar_Events_CONTENT_URI = Uri.parse(calanderEventURL);
			Uri Calendar_Reminders_CONTENT_URI = Uri.parse(calanderRemiderURL);

			ContentResolver contentResolver = Dummy.context.getContentResolver();
			CalendarItem cal_value;
			String where = "";
			String str3;
			
			// The selection actually used is in where. With start S and end E it is "dtstart>=S
			// and (dtend<=E or dtend is null)". With only S it is "dtstart>=S", and with only E it
			// is "1=1 and (dtend<=E or dtend is null)". With both zero it is "", which matches
			// every event. Example: S 1000 and E 5000 give dtstart>=1000 and (dtend<=5000 or dtend
			// is null).
			if (startMillis != 0) {
				str3 = "dtstart".concat(">=");
				str3 += Long.toString(startMillis);
				where = str3;
			} else {
				str3 = "1=1";
			}

			if(endMillis == 0) {
				str3 += " or " + "dtend";
				str3 += " is null";
			} else {
				str3 += " and (" + "dtend";
				str3 += "<=";
				str3 += Long.toString(endMillis);
				str3 += " or " + "dtend";
				str3 += " is null)";
				where = str3;
			}
			
			Log.i(TAG, "where = " + where);

			// The setting defaults to "1" when absent, as in findCalendarItems.
			String alertSetting  = android.provider.Settings.System.getString(contentResolver, "calendar_alert_type");
			if(alertSetting == null) {
				alertSetting = "1";
			}
			int count = 0;
			
			Cursor localCursor = contentResolver.query(Calendar_Events_CONTENT_URI, EVENT_PROJECTION, where, null, null);

			if(localCursor != null){
				count = localCursor.getCount();
			}
			JavaArrayJSWrapper tmp = null;
			
			if(count > 0){
				if(localCursor.moveToFirst()){

					if(resultList==null){
						resultList = new ArrayList();
					}else{
						resultList.clear();
					}
					
					do{
						int id_col = localCursor.getColumnIndex("_id");
						
						String _id = localCursor.getString(id_col);
						cal_value = getCalendarItem(localCursor, _id, alertSetting);
						resultList.add(cal_value);
					}while(localCursor.moveToNext());
					Log.i(TAG, "got calenders");
					tmp = new JavaArrayJSWrapper(resultList.toArray());
				}
			}
			if(localCursor != null){
				localCursor.close();
			}
			return tmp;
    }
    
    /**
	 * this is for web API
     * @param localCursor
     * @param eventId
     * @return a CalendarItem, which represents the calendar.
     */
    public CalendarItem getCalendarItem(Cursor localCursor, String eventId, String alertSetting) {
			// Builds a CalendarItem from the cursor's current row. The row must hold the
			// EVENT_PROJECTION columns, because each is read by name. The reminders of the event
			// are queried to set the alarm date. eventId must parse as an int.
			Uri Calendar_Reminders_CONTENT_URI = Uri.parse(calanderRemiderURL);
			ContentResolver contentResolver = Dummy.context.getContentResolver();
			CalendarItem cal_value;
			cal_value = new CalendarItem();
			int col_index = localCursor.getColumnIndex(EVENT_PROJECTION[0]);
			
			String _id = String.valueOf(localCursor.getLong(col_index));
			cal_value.setCalendarItemId(_id);
	
			col_index = localCursor.getColumnIndex(EVENT_PROJECTION[7]);
			cal_value.setEventStartTime(localCursor.getLong(col_index));
			
			col_index = localCursor.getColumnIndex(EVENT_PROJECTION[14]);
			cal_value.setEventEndTime(localCursor.getLong(col_index));
			
			col_index = localCursor.getColumnIndex(EVENT_PROJECTION[1]);
			cal_value.setEventName(localCursor.getString(col_index));
			
			col_index = localCursor.getColumnIndex(EVENT_PROJECTION[2]);
			cal_value.setEventNotes(localCursor.getString(col_index));
			
			col_index = localCursor.getColumnIndex(EVENT_PROJECTION[10]);
			String tmp = localCursor.getString(col_index);
			Log.i(TAG, "tmp = " + tmp);
			
			// The stored rule text, which may be null, is converted back to a recurrence type name
			// before it is set on the item.
			cal_value.setEventRecurrence(EventRecurrenceTypes.RFC24452RecurrenceTypes(tmp));
	
			col_index = localCursor.getColumnIndex(EVENT_PROJECTION[5]);
			// hasAlarm 1 gives true, and any other value, including 0 or a null read as 0, gives
			// false.
			int iAlarmed = localCursor.getInt(col_index);
			boolean bAlarmd = false;
			if(iAlarmed == 1)
			{
				bAlarmd = true;
			}
			
			cal_value.setAlarmed(bAlarmd);
			
			{
				// Integer.parseInt limits the id to the int range; a larger id or a null one
				// throws NumberFormatException.
				Integer Eve_Id = Integer.parseInt(eventId);
				// reminders of this event with the alert or the default method
				String WHERE = String.format("event_id=%d AND (method=1 OR method=0)", Eve_Id);
				String[] reminderProjection = REMINDERS_PROJECTION;
				
				Cursor reminderCursor = contentResolver.query(Calendar_Reminders_CONTENT_URI, null, WHERE, null, null);
				int minutes = 0;
				// Only the last reminder's minutes are kept. With no reminder rows, minutes stays
				// 0 and the alarm date equals the start.
				while (reminderCursor.moveToNext()) {
					col_index = reminderCursor.getColumnIndex(REMINDERS_PROJECTION[1]);
					minutes = reminderCursor.getInt(col_index);
				}
				reminderCursor.close();
					// the alarm date is the start time minus the reminder minutes
					Date localDate = new Date(localCursor.getLong(localCursor.getColumnIndex("dtstart")));

					// setMinutes rolls a negative value back into earlier hours. Example: a start
					// of 10:05 with a 15-minute reminder gives setMinutes(5 - 15 = -10), which
					// yields 09:50.
					int tmpMinutes = localDate.getMinutes() - minutes;
					localDate.setMinutes(tmpMinutes);
					cal_value.setAlarmDate(localDate.getTime());
				}
			return cal_value;
    }
    
    /**
     * Returns the same epoch milliseconds as date.getTime(), going through a Calendar in the
     * default zone; a null date throws.
     */
    public static long getMillis(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.getTimeInMillis();
	}
 
  /**
   * Same test as isNumeric: "[0-9]*" accepts "" and any run of digits. deleteCalendarItem relies
   * on it to reject ids with other characters.
   */
  public boolean isNumberic(String string)
  {
    return Pattern.compile("[0-9]*").matcher(string).matches();
  }

  /**
   * Transfer the EventRecurrenceType of Android Calendar to W3C calendar property
   * @param intEventRecurrenceType: is the frequency of calendar's RRULE.
   */
  public String parseEventRecurrenceToEventRecurrenceType(int intEventRecurrenceType) {
	  	// Maps a frequency number to a type name: 4 gives "DAILY", 5 gives "WEEKLY_ON_DAY", and
	  	// every other value, including 6, keeps "NOT_REPEAT". The every-weekday and
	  	// monthly-day-count checks only write log lines and do not change the result.
	  	String eventRecurrenceType = "NOT_REPEAT";
	    EventRecurrence eventRecurrence = new EventRecurrence();
	    eventRecurrence.freq = intEventRecurrenceType;

	    switch (eventRecurrence.freq){
	      case 4: // daily
	        Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, DAILY");
	        eventRecurrenceType = "DAILY";
	        break;
	      case 5: // weekly
	        if (eventRecurrence.repeatsOnEveryWeekDay()) {
	           Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, EVERY_WEEKDAY");
	        }
	        Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, WEEKLY_ON_DAY");
	        eventRecurrenceType = "WEEKLY_ON_DAY";
	        break;
	      case 6: // monthly, keeps the default value
	        if (eventRecurrence.repeatsMonthlyOnDayCount()){
	          Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, MONTHLY_ON_DAY_COUNT");
	        }
	        Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, MONTHLY_ON_DAY");
	        break;
	      default:
	        break;
	    }

	    Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, YEARLY");
	    return eventRecurrenceType;
    }

    /**
     * Same mapping as the int overload, applied to the freq that EventRecurrence.parse sets from
     * the rule text.
     */
    private String parseEventRecurrenceToEventRecurrenceType(String eventRecurrence){
    	String eventRecurrenceType = "NOT_REPEAT";

    	Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, eventRecurrence=" + eventRecurrence);
    	EventRecurrence eventRecurrence2 = new EventRecurrence();
    	eventRecurrence2.parse(eventRecurrence);

    	switch (eventRecurrence2.freq){
    	case 4: // daily
    		Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, DAILY");
    		eventRecurrenceType = "DAILY";
    		break;
    	case 5: // weekly
    		if (eventRecurrence2.repeatsOnEveryWeekDay()) {
    			Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, EVERY_WEEKDAY");
    		}
    		Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, WEEKLY_ON_DAY");
    		eventRecurrenceType = "WEEKLY_ON_DAY";
    		break;
    	case 6: // monthly, keeps the default value
    		if (eventRecurrence2.repeatsMonthlyOnDayCount()){
    			Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, MONTHLY_ON_DAY_COUNT");
    		}
    		Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, MONTHLY_ON_DAY");
    		break;
    	default:
    		break;
    	}

    	Log.i(TAG, "parseEventRecurrenceToEventRecurrenceType, YEARLY");
    	return eventRecurrenceType;
    }

    String addTaskItem(TaskItem taskItem){
		return null;
    }

	Array getTaskList(){
    	Array array = null;
    	return array;
    }

    Boolean updateTaskItem(TaskItem taskItem){
    	return true;
    }
    
    Boolean deleteTaskItem(String linkId){
    	return true;
    }

	    class findCalendarItemsThread extends Thread{
	    	private String uuid = null;
			private String calendarItemId;
			private String eventName;
			private String eventNotes;
			private String eventRecurranceType;
			private double alarmed;
	    	private double dalarmDate, deventStartTime, deventEndTime, dstartInx, dendInx;

	    	findCalendarItemsThread(){

	    	}

	    	findCalendarItemsThread(String uuid,double dalarmDate, double alarmed,String calendarItemId, double deventEndTime, String eventName, String eventNotes,String eventRecurranceType,double deventStartTime, double dstartInx, double dendInx){
	    		this.uuid = uuid;
	    		this.dalarmDate = dalarmDate;
	    		this.alarmed = alarmed;
	    		this.calendarItemId = calendarItemId;
	    		this.deventEndTime = deventEndTime;
	    		this.eventName = eventName;
	    		this.eventNotes = eventNotes;
	    		this.eventRecurranceType = eventRecurranceType;
	    		this.deventStartTime = deventStartTime;
	    		this.dstartInx = dstartInx;
	    		this.dendInx = dendInx;
	    	}
	    }


	/**
	 * Removes duplicates as judged by equals and hashCode, changing the list in place. The
	 * surviving elements come back in HashSet iteration order, not their earlier order, so [a, b,
	 * a] leaves one a and one b in either order.
	 */
	public static void removeDuplicate(ArrayList arlList) {
		HashSet h = new HashSet(arlList);
		arlList.clear();
		arlList.addAll(h);
	}

	/**
	 * Logs at warning level under the tag "PIM" rather than TAG; a null string is ignored.
	 */
	public void writelog(String str)
	{
		if (str != null)
		{
			Log.w("PIM", str);
		}
	}
	
	public static PimJS getDefault() {
		return null;
	}

	public static PimJS generateInstance(final Context context) {
		return null;
	}

	synchronized public static PimJS getInstance(final Context context,final WebView view)
	{
		return null;
	}

	}
