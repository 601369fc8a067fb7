/*
 * Exposes Android call-log and dialing operations to a web page. It reads, counts and deletes
 * call-log rows through a content resolver taken from Dummy.context, and it starts voice calls
 * with an ACTION_CALL intent. The search methods turn the caller's criteria into an SQL selection
 * string, copy a range of the sorted cursor into the shared callRecords list, and then send a
 * javascript: callback through the ApiJsBridge; the page is expected to collect the results
 * afterwards with onCallRecordsFound1. Type names such as
 * Widget.Telephony.CallRecordTypes.RECEIVED become TYPE clauses through
 * getCallRecordTypeSelection, which the delete, count, lookup and search methods all use. Call
 * events and state changes are pushed to the page as escaped JavaScript string arguments.
 */
package com.neusoft.API.Widget.Telephony;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.webkit.WebView;

import com.neusoft.API.JSBridge.ApiJsBridge;
import com.neusoft.API.common.Dummy;
import com.neusoft.API.common.JavaArrayJSWrapper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

public class TelephonyJS
{
    private static final String TAG = "TelephonyJS";
    /**
     * Prefixed to the dialed number to form the tel: URI for the ACTION_CALL intent in
     * initiateVoiceCall.
     */
    private static final String SCHEME_TEL = "tel:";
    private Context mContext = null;
    private ApiJsBridge m_oApiJsBridge = null;
    public static TelephonyJS instance;
    public static WebView webview = null;
    private ContentResolver mContentResolver;
    public static CallRecordTypes callrecordtypes;
    public Object onCallRecordsFound = null;
    /**
     * Holds the results of the last findCallRecords or findCallRecords1 call. It is created on
     * first use and cleared at the start of each search, so each new search replaces the results
     * that onCallRecordsFound1 hands to the page.
     */
    ArrayList callRecords = null;

    /**
     * Keeps the bridge used for page callbacks and takes the content resolver from Dummy.context,
     * which must already be set when this object is constructed or the constructor throws.
     */
    public TelephonyJS(ApiJsBridge oApiJsBridge)
    {
        m_oApiJsBridge = oApiJsBridge;
        mContentResolver = Dummy.context.getContentResolver();
    }

    /**
     * Returns a new, separate CallRecord on each call, after logging entry.
     */
    public CallRecord CallRecord()
    {
        writelog("enter CallRecord");
        CallRecord instance = new CallRecord();
        return instance;
    }

    /**
     * Columns read by getCallRecordData. The search queries and getCallRecordTypeCursor request
     * only these columns, so every column that getCallRecordData looks up is present in their
     * cursors.
     */
    private static String calllogProjection[] =
    { CallLog.Calls._ID, CallLog.Calls.TYPE, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DURATION,
            CallLog.Calls.DATE };

    /**
     * Not supported; always returns null.
     */
    public synchronized static TelephonyJS getInstance(Context context, WebView _webview)
    {
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public static TelephonyJS generateInstance(Context context)
    {
        return null;
    }

    /**
     * Not supported; always returns null.
     */
    public static TelephonyJS getDefault()
    {
        return null;
    }

    /**
     * Reads the detailed information values of the current row of a call log
     * cursor into a call record.
     */
    private CallRecord getCallRecordData(Cursor callCursor, String address)
    {

        CallRecord callRecord = new CallRecord();

        // Each column is found with getColumnIndexOrThrow. If one is missing, the
        // IllegalArgumentException is caught and logged, and the fields set so far stay on the
        // record, so the method returns a partly filled record instead of failing.
        try
        {

            int colIdx = callCursor.getColumnIndexOrThrow(CallLog.Calls._ID);
            String callRecordId = callCursor.getString(colIdx);
            callRecord.setCallRecordId(callRecordId);
            Log.i(TAG, callRecordId);

            colIdx = callCursor.getColumnIndexOrThrow(CallLog.Calls.NUMBER);
            String callRecordAddress = callCursor.getString(colIdx);
            callRecord.setCallRecordAddress(callRecordAddress);
            Log.i(TAG, callRecordAddress);

            colIdx = callCursor.getColumnIndexOrThrow(CallLog.Calls.DATE);
            long callRecordStartTime = callCursor.getLong(colIdx);
            Log.i(TAG, "date=" + String.valueOf(callRecordStartTime));
            callRecord.setCallRecordStartTime(callRecordStartTime);

            colIdx = callCursor.getColumnIndexOrThrow(CallLog.Calls.DURATION);
            long callRecordDuration = callCursor.getLong(colIdx);
            callRecord.setCallRecordDuration(callRecordDuration);

            colIdx = callCursor.getColumnIndexOrThrow(CallLog.Calls.TYPE);
            int callType = callCursor.getInt(colIdx);

            // The numeric TYPE becomes a display string through mapCallTypeToString; for example,
            // INCOMING_TYPE becomes "received".
            String callrecordType = mapCallTypeToString(callType);
            callRecord.setCallRecordType(callrecordType);
            Log.i(TAG, callrecordType);

            // cached contact name stored in the call log
            String callRecordName = callCursor.getString(callCursor.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));

            // CACHED_NAME is null when the call log holds no cached contact name. The empty string
            // keeps the record's name non-null.
            if (callRecordName == null)
            {
                callRecordName = "";
            }
            callRecord.setCallRecordName(callRecordName);
            Log.i(TAG, callRecordName);
        }
        catch (IllegalArgumentException e)
        {
            Log.w(TAG, "Column does not exist!");
        }

        return callRecord;
    }

    /**
     * Looks up the remote name for a number in the
     * ContactsContract.Contacts database when no cached name is given.
     */
    private String getContactNameByNumber(String phoneNumber, String cachedName)
    {
        if (phoneNumber != null && phoneNumber.length() > 1)
        {
        }

        String contactName = null;
        Uri phoneLookupUri = ContactsContract.Contacts.CONTENT_FILTER_URI;
        Uri contactMatchUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));

        // The contacts provider is queried only when no cached name was passed in; otherwise the
        // method returns null without a lookup.
        if (cachedName == null)
        {
            String cols[] = new String[]
            { ContactsContract.PhoneLookup.DISPLAY_NAME };
            cols = new String[]
            { "name" };
            Cursor contactLookupCursor = mContentResolver.query(contactMatchUri, null, null, null, null);
            if (contactLookupCursor != null)
            {
                boolean hasRow = true;
                if (contactLookupCursor.getCount() > 1)
                {
                    hasRow = contactLookupCursor.moveToFirst();
                }
                String phname = null;
                if (hasRow)
                {
                    Integer nameindex = contactLookupCursor.getColumnIndexOrThrow("name");
                    phname = contactLookupCursor.getString(nameindex);
                    contactName = phname;
                }
                contactLookupCursor.close();
            }
        }
        return contactName;
    }

    /**
     * return the call type as string
     * 
     * @param callType
     * @return
     */
    private static String mapCallTypeToString(int callType)
    {
        // map the call type to the appropriate string.
        String callRecordType = "Unknow";

        // VOICEMAIL_TYPE is reported as "outgoing", the same as OUTGOING_TYPE. Any other type
        // value keeps the default string.
        if (callType == CallLog.Calls.INCOMING_TYPE)
        {
            callRecordType = "received";
        }
        else if ((callType == CallLog.Calls.OUTGOING_TYPE) || (callType == CallLog.Calls.VOICEMAIL_TYPE))
        {
            callRecordType = "outgoing";
        }
        else if (callType == CallLog.Calls.MISSED_TYPE)
        {
            callRecordType = "missed";
        }

        return callRecordType;
    }

    /**
     * Deletes all the call records associated with a perticular type based on
     * the given criteria. You may replace this code by the logically required
     * piece of code.
     */
    public boolean deleteAllCallRecords(String callrecordType)
    {
        boolean deleteAllCallRecords = false;

        // Only the three known type names produce a selection. A null or unknown name makes the
        // method log and return false without deleting anything, so it can never clear the whole
        // log by accident.
        String selection = getCallRecordTypeSelection(callrecordType);
        if (selection == null)
        {
            Log.w(TAG, "call type is not valid, delete All call record failed");
        }
        else
        {
            Uri rowUri = CallLog.Calls.CONTENT_URI;
            // The count of deleted rows is ignored: true means the delete was issued, even when no
            // row matched.
            mContentResolver.delete(rowUri, selection, null);
            deleteAllCallRecords = true;
        }
        return deleteAllCallRecords;
    }

    /**
     * Deletes the specified call record from the call log.
     */
    public boolean deleteCallRecord(String callrecordType, String callRecordId)
    {
        boolean deleteCallRecord = false;
        if (callRecordId == null)
        {
            Log.w(TAG, "id is not valid, delete call record failed");
            return deleteCallRecord;
        }
        // record id selection
        String id_selection = CallLog.Calls._ID + "=?";
        Log.i(TAG, id_selection);
        // The id is bound to the ? placeholder and the type clause is appended with "and", so a
        // row is deleted only when both match. For example, id "17" with OUTGOING gives _id=? and
        // type=2 with the argument {"17"}.
        StringBuffer buffer = new StringBuffer(id_selection);
        String selection = getCallRecordTypeSelection(callrecordType);
        if (selection == null)
        {
            Log.w(TAG, "call type is not valid, delete call record failed");
            return deleteCallRecord;
        }
        // call type selection
        String where = " and " + selection;
        buffer.append(where);

        Uri rowUri = CallLog.Calls.CONTENT_URI;
        // delete the specified call record.
        int iDelResult = mContentResolver.delete(rowUri, buffer.toString(), new String[]
        { callRecordId });

        Log.i(TAG, String.valueOf(iDelResult));

        // Returns true once the delete has run, whatever iDelResult is; a zero count is only
        // logged.
        deleteCallRecord = true;

        return deleteCallRecord;
    }

    /**
     * Finds the call records matching the given record, keeps the ones in the
     * given index range and notifies the web view.
     */

    public void findCallRecords1(CallRecord paramCallRecord, int startIndex, int endIndex)
    {
        String arg_id = paramCallRecord.getCallRecordId();
        String arg_name = paramCallRecord.getCallRecordName();
        String arg_type = paramCallRecord.getCallRecordType();
        Long arg_duration = paramCallRecord.getCallRecordDuration();
        Date arg_date = paramCallRecord.getCallRecordStartTime();
        String arg_address = paramCallRecord.getCallRecordAddress();
        // The selection starts with the always-true 1=1 so that each criterion that is present can
        // be appended with a leading "and", whichever ones are given.
        StringBuilder str_Url = new StringBuilder("1=1 ");
        ArrayList<String> selectionArgs = new ArrayList<String>();

        // The address uses LIKE but is bound unchanged, so wildcards apply only if the caller put
        // % or _ in it.
        if (arg_address != null)
        {
            arg_address.length();
            str_Url.append(" and " + CallLog.Calls.NUMBER + " like ?");
            selectionArgs.add(arg_address);
        }
        // Duration and start time are written into the SQL text as numbers, not bound. The date
        // must equal the stored millisecond value exactly to match.
        if (paramCallRecord.getCallRecordDuration() != null)
        {
            long value = paramCallRecord.getCallRecordDuration();
            String str_duration = " and " + CallLog.Calls.DURATION + "=" + value;
            str_Url.append(str_duration);
        }

        if (arg_date != null)
        {
            long long_time = arg_date.getTime();
            String str_time = " and " + CallLog.Calls.DATE + "= " + long_time + " ";
            str_Url.append(str_time);
        }
        if (arg_id != null)
        {
            str_Url.append(" and " + CallLog.Calls._ID + " like ?");
            selectionArgs.add(arg_id);
        }
        // A null or unknown type gives a null selection and is left out of the filter, so the
        // search then covers every call type.
        String type = getCallRecordTypeSelection(arg_type);
        if (arg_type != null && type != null)
        {
            String str_type = " and " + type + " ";
            str_Url.append(str_type);
        }

        Uri callUri = CallLog.Calls.CONTENT_URI;

        Cursor callCursor = mContentResolver.query(callUri, calllogProjection, str_Url.toString(),
                selectionArgs.toArray(new String[0]), "date DESC");

        int callCursorCount = 0;

        if (callCursor != null)
        {
            callCursorCount = callCursor.getCount();
        }
        // The same list object is reused and cleared, so any reference taken from an earlier
        // search sees the new results.
        if (callRecords == null)
        {
            callRecords = new ArrayList();
        } else
        {
            callRecords.clear();
        }

        callCursor.moveToFirst();
        int nStartIndex = 0;
        int nEndIndex = 0;
        // Negative bounds are clamped to 0. Both bounds are inclusive, so startIndex 0 and
        // endIndex 9 yield up to ten records, newest first.
        if (startIndex < 0)
        {
            nStartIndex = 0;
        }
        else
        {
            nStartIndex = startIndex;
        }
        if (endIndex < 0)
        {
            nEndIndex = 0;
        } else
        {
            nEndIndex = endIndex;
        }
        for (int i = nStartIndex; i <= nEndIndex; i++)
        {
            // moveToPosition returns false past the last row, which ends the loop early when the
            // range is longer than the result set.
            if (!callCursor.moveToPosition(i))
            {
                break;
            }
            CallRecord ret_CallRecord = getCallRecordData(callCursor, null);
            callRecords.add(ret_CallRecord);
        }
        callCursor.close();
        if (m_oApiJsBridge != null)
        {
            // Signals the page through myCallBack2; findCallRecords uses findCallRecordcallback
            // instead.
            m_oApiJsBridge.sendMsgToWebView("javascript:myCallBack2()");
        }
    }

    /**
     * Searches the call log with string criteria. For each criterion, null, an empty string or a
     * lone "*" means no filter, and a "*" inside a value becomes SQL % for a LIKE match. Results
     * are paged by an inclusive index range and announced to the page with findCallRecordcallback.
     */
    public void findCallRecords(String arg_address, long callRecordDuration, String arg_id, String arg_name,
            String arg_date, String arg_type, int startIndex, int endIndex) throws ParseException
    {
        Log.i(TAG, "findCallRecords begin");
        Log.i(TAG, "callRecordId=" + arg_id);
        Log.i(TAG, "callRecordName=" + arg_name);
        Log.i(TAG, "callRecordType=" + arg_type);
        String arg_duration = String.valueOf(callRecordDuration);
        Log.i(TAG, "callRecordDuration=" + arg_duration);
        Log.i(TAG, "arg_time=a" + arg_date + "b");
        // A lone "*" or an empty address is normalised to the empty string, which the check below
        // treats as no address filter; null is skipped there as well.
        if (arg_address != null)
        {
            if (arg_address.length() > 0)
            {

                if (arg_address.equals("*"))
                    arg_address = "";
            }
            else
            {
                arg_address = "";
            }
        }
        Log.i(TAG, "callRecordAddress=" + arg_address);
        StringBuilder str_Url = new StringBuilder("1=1 ");
        ArrayList<String> selectionArgs = new ArrayList<String>();
        if (arg_address != null && arg_address.trim().length() > 0)
        {

            String str_Address = "";
            // For example, "555*" becomes "555%" and is bound to NUMBER LIKE ?, while "5551234"
            // has no star and is bound to NUMBER = ?.
            String value = arg_address.replace("*", "%");
            if (arg_address.indexOf("*") >= 0)
            {
                str_Address = " and " + CallLog.Calls.NUMBER + " like ?";
                selectionArgs.add(value);
            }
            else
            {
                str_Address = " and " + CallLog.Calls.NUMBER + " = ?";
                selectionArgs.add(arg_address);
            }
            str_Url.append(str_Address);
        }
        // The name follows the same rules as the address and is matched against CACHED_NAME, the
        // name cached in the call log.
        if (arg_name != null)
        {
            if (arg_name.length() > 0)
            {

                if (arg_name.equals("*"))
                    arg_name = "";
            }
            else
            {
                arg_name = "";
            }
        }
        if (arg_name != null && arg_name.trim().length() > 0)
        {

            String str_name = "";
            String value = arg_name.replace("*", "%");
            if (arg_name.indexOf("*") >= 0)
            {
                str_name = " and " + CallLog.Calls.CACHED_NAME + " like ?";
                selectionArgs.add(value);
            }
            else
            {
                str_name = " and " + CallLog.Calls.CACHED_NAME + " = ?";
                selectionArgs.add(arg_name);
            }
            str_Url.append(str_name);
        }
        // String.valueOf of a long is never null or empty and never "*" or "NaN". In practice,
        // only a duration of 0 is dropped as "no filter", and every other value is kept.
        if (String.valueOf(callRecordDuration) != null)
        {
            if (String.valueOf(callRecordDuration).length() > 0)
            {

                if (String.valueOf(callRecordDuration).equals("*"))
                    arg_duration = "";
                else if (String.valueOf(callRecordDuration).equals("0"))
                    arg_duration = "";
                else if (String.valueOf(callRecordDuration).equals("NaN"))
                    arg_duration = "";
                else
                    arg_duration = String.valueOf(callRecordDuration);
            }
            else
            {
                arg_duration = "";
            }
        }
        String arg_time = "";
        // For the start time, "*" or an empty string means no time filter; any other text is kept
        // and parsed below.
        if (arg_date != null)
        {
            try
            {
                Log.i(TAG, "time");

                if (arg_date.length() > 0)
                {

                    if (arg_date.equals("*"))
                        arg_time = "";
                    else
                        arg_time = arg_date;
                }
                else
                {
                    arg_time = "";
                }
            }
            catch (Exception e)
            {
                Log.i(TAG, e.getMessage());
            }
        }
        Log.i(TAG, "arg_time=" + arg_time);
        // The duration is quoted into the SQL text instead of being bound. A value from a long
        // contains no star, so it takes the = branch; for example, 45 gives duration = '45'.
        if (arg_duration != null && arg_duration.trim().length() > 0)
        {

            String str_duration = "";
            String value = arg_duration.replace("*", "%");
            if (arg_duration.indexOf("*") >= 0)
            {
                str_duration = " and " + CallLog.Calls.DURATION + " like '" + value + "'";
            }
            else
            {
                str_duration = " and " + CallLog.Calls.DURATION + " = '" + arg_duration + "'";
            }
            str_Url.append(str_duration);
        }
        if (arg_time != null && arg_time.trim().length() > 0)
        {

            // match the whole minute of the given start time
            long m_sec2;
            try
            {
                // Parses the text with the Date(String) constructor and truncates the result to
                // the whole minute. For example, 12:34:56.789 becomes 12:34:00.000, and rows from
                // that instant through 60000 ms later match, because BETWEEN includes both ends.
                m_sec2 = (new Date(arg_time).getTime()) / 60000L * 60000L;
            }
            catch (IllegalArgumentException e)
            {
                // Text that Date cannot parse throws IllegalArgumentException. The search then
                // ends with a new empty result list and still sends the callback, so the page
                // reads zero records.
                Log.w(TAG, "invalid start time: " + arg_time);
                callRecords = new ArrayList();
                if (m_oApiJsBridge != null)
                {
                    m_oApiJsBridge.sendMsgToWebView("javascript:findCallRecordcallback()");
                }
                return;
            }
            Date date2 = new Date(m_sec2);
            String str_time = " and " + CallLog.Calls.DATE + " between " + date2.getTime() + " and "
                    + (date2.getTime() + 60000);
            str_Url.append(str_time);
        }
        // The id follows the same rules as the address and is matched against _ID, with LIKE when
        // it contains a star.
        if (arg_id != null)
        {
            if (arg_id.length() > 0)
            {

                if (arg_id.equals("*"))
                    arg_id = "";
            }
            else
            {
                arg_id = "";
            }
        }
        if (arg_id != null && arg_id.trim().length() > 0)
        {

            String str_id = "";
            String value = arg_id.replace("*", "%");
            if (arg_id.indexOf("*") >= 0)
            {
                str_id = " and " + CallLog.Calls._ID + " like ?";
                selectionArgs.add(value);
            }
            else
            {
                str_id = " and " + CallLog.Calls._ID + " = ?";
                selectionArgs.add(arg_id);
            }
            str_Url.append(str_id);
        }
        String type = getCallRecordTypeSelection(arg_type);
        // A null or unknown type name gives a null selection, which adds no type filter.
        if (arg_type != null && type != null && arg_type != "" && type != "")
        {
            String str_type = " and " + type + " ";
            str_Url.append(str_type);
        }

        Uri callUri = CallLog.Calls.CONTENT_URI;

        String str_query = str_Url.toString();
        Log.i(TAG, str_query);
        // Rows come back newest first by date, so index 0 is the most recent matching call and the
        // index range pages backward in time.
        Cursor callCursor = mContentResolver.query(callUri, calllogProjection, str_query,
                selectionArgs.toArray(new String[0]), "date DESC");

        int callCursorCount = 0;

        if (callCursor != null)
        {
            callCursorCount = callCursor.getCount();
        }
        if (callRecords == null)
        {
            callRecords = new ArrayList();
        }
        else
        {
            callRecords.clear();
        }

        callCursor.moveToFirst();
        int nStartIndex = 0;
        int nEndIndex = 0;
        if (startIndex < 0)
        {
            nStartIndex = 0;
        }
        else
        {
            nStartIndex = startIndex;
        }
        if (endIndex < 0)
        {
            nEndIndex = 0;
        }
        else
        {
            nEndIndex = endIndex;
        }
        // A start greater than the end sends the callback with the cleared, empty list.
        if (nStartIndex > nEndIndex)
        {
            if (m_oApiJsBridge != null)
            {
                m_oApiJsBridge.sendMsgToWebView("javascript:findCallRecordcallback()");
            }
        }
        else if (callCursor.getCount() >= nStartIndex)
        {
            for (int i = nStartIndex; i <= nEndIndex; i++)
            {
                if (!callCursor.moveToPosition(i))
                {
                    break;
                }
                CallRecord ret_CallRecord = getCallRecordData(callCursor, null);
                callRecords.add(ret_CallRecord);
            }
            if (m_oApiJsBridge != null)
            {
                m_oApiJsBridge.sendMsgToWebView("javascript:findCallRecordcallback()");
            }
            Log.i(TAG, "findCallRecords end");
        }
        else
        {
            // A start beyond the row count copies nothing, so the page is signalled with an empty
            // list.
            if (m_oApiJsBridge != null)
            {
                m_oApiJsBridge.sendMsgToWebView("javascript:findCallRecordcallback()");
            }
        }
        callCursor.close();
    }

    /**
     * Wraps the list from the most recent search for the page. callRecords must already have been
     * set by findCallRecords or findCallRecords1.
     */
    public JavaArrayJSWrapper onCallRecordsFound1()
    {
        JavaArrayJSWrapper wrapper = new JavaArrayJSWrapper(callRecords.toArray());
        return wrapper;
    }

    /**
     * Returns the specified call record from the call log.
     */
    public CallRecord getCallRecord(String callrecordType, String paramString)
    {
        CallRecord retCallRecord = null;
        Log.w(TAG, "getCallRecord000");
        // call record id
        int recordId = Integer.valueOf(paramString);
        Log.i(TAG, String.valueOf(recordId));
        retCallRecord = getCallRecord(callrecordType, recordId);
        return retCallRecord;
    }

    /**
     * Returns the specified call record from the call log.
     */
    public CallRecord getCallRecordS(String callrecordType, String paramString)
    {
        CallRecord retCallRecord = null;
        Log.w(TAG, "getCallRecord222");
        // call record id
        int recordId = Integer.valueOf(paramString);
        Log.i(TAG, String.valueOf(recordId));
        retCallRecord = getCallRecord(callrecordType, recordId);
        return retCallRecord;
    }

    public CallRecord getCallRecord(String callrecordType, int callRecordId)
    {
        CallRecord retCallRecord = null;
        Log.w(TAG, "getCallRecord111");
        if (String.valueOf(callRecordId) == null)
        {
            Log.w(TAG, "id is not valid, delete call record failed");
        }
        // record id selection
        String id_selection = CallLog.Calls._ID + "='" + String.valueOf(callRecordId) + "'";
        Log.i(TAG, id_selection);
        // The id is quoted into the selection text rather than bound; for example, id 17 of a
        // missed call gives _id='17' and type=3.
        StringBuffer buffer = new StringBuffer(id_selection);
        String selection = getCallRecordTypeSelection(callrecordType);
        // A null or unknown type returns null without querying the provider.
        if (selection == null)
        {
            Log.w(TAG, "call type is not valid, delete call record failed");
            return null;
        }
        // call type selection
        String where = " and " + selection;
        buffer.append(where);

        Uri rowUri = CallLog.Calls.CONTENT_URI;
        // query the specified call record.
        String sUri = buffer.toString();
        Log.i(TAG, sUri);
        // A null projection requests every column, which includes all the columns that
        // getCallRecordData reads.
        Cursor callCursor = mContentResolver.query(rowUri, null, sUri, null, null);

        // move to the record
        callCursor.moveToFirst();

        int count = callCursor.getCount();
        // When no row matches, the result stays null.
        if (count > 0)
        {
            retCallRecord = getCallRecordData(callCursor, null);
        }

        callCursor.close();
        callCursor = null;

        return retCallRecord;
    }

    /**
     * count call records for a given criteria.
     */
    public int getCallRecordCnt(String callrecordType)
    {
        int iCallRecordCnt = 0;
        // The type is checked first, so an unknown name returns 0 instead of counting the whole
        // log, which is what getCallRecordTypeCursor would return for it.
        String selection = getCallRecordTypeSelection(callrecordType);
        if (selection == null)
        {
            Log.w(TAG, "call type is not valid, get call record failed");
        }
        else
        {
            Cursor callCursor = getCallRecordTypeCursor(callrecordType);
            if (callCursor != null)
            {
                iCallRecordCnt = callCursor.getCount();
                callCursor.close();
                callCursor = null;
            }
        }
        return iCallRecordCnt;
    }

    /**
     * get call Record Cursor
     */
    public Cursor getCallRecordTypeCursor(String callrecordType)
    {
        // A null selection from an unknown type is only logged; the query then runs unfiltered and
        // returns every call-log row. The caller must close the returned cursor.
        String selection = getCallRecordTypeSelection(callrecordType);
        if (selection == null)
        {
            Log.w(TAG, "unknow Call record Type");
        }
        Uri callUri = CallLog.Calls.CONTENT_URI;
        Cursor callCursor = mContentResolver.query(callUri, calllogProjection, selection, null, "date DESC");

        return callCursor;
    }

    public String getCallRecordTypeSelection(String callrecordType)
    {
        // Matches the three names regardless of case and produces a TYPE clause, for example
        // type=1 for RECEIVED. Any other input, including null, returns null, which callers treat
        // either as an invalid type or as no filter.
        String selection = null;
        // call type selection
        if (callrecordType != null)
        {
            if (callrecordType.equalsIgnoreCase("Widget.Telephony.CallRecordTypes.RECEIVED"))
            {
                selection = CallLog.Calls.TYPE + "=" + CallLog.Calls.INCOMING_TYPE;
            }
            else if (callrecordType.equalsIgnoreCase("Widget.Telephony.CallRecordTypes.OUTGOING"))
            {
                selection = CallLog.Calls.TYPE + "=" + CallLog.Calls.OUTGOING_TYPE;
            }
            else if (callrecordType.equalsIgnoreCase("Widget.Telephony.CallRecordTypes.MISSED"))
            {
                selection = CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE;
            }
        }

        return selection;
    }

    /**
     * Initiates a voice call.
     */
    public void initiateVoiceCall(String paramString)
    {

        Log.i("API_TEST", "call initiateVoiceCall");
        // Only numbers accepted by isGlobalPhoneNumber are dialed; anything else returns silently.
        // ACTION_CALL places the call directly and needs the CALL_PHONE permission, and
        // FLAG_ACTIVITY_NEW_TASK allows startActivity to be called from a context that is not an
        // activity.
        if (PhoneNumberUtils.isGlobalPhoneNumber(paramString))
        {
            Log.i("API_TEST", "call initiateVoiceCall 02");
            Intent i = new Intent(Intent.ACTION_CALL, Uri.parse(SCHEME_TEL + paramString));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Dummy.context.startActivity(i);
        }
        return;
    }

    public void writelog(String str)
    {
        if (str != null)
        {
            Log.w(TAG, str);
        }
    }

    /**
     * Passes a call event to the web view.
     */
    public void onCallEvent1(String callerId, String string)
    {
        Log.d(TAG, "type  " + callerId);
        // Both values pass through toJsStringContent before being placed between single quotes, so
        // quotes or backslashes in them cannot end the JavaScript string. m_oApiJsBridge must be
        // non-null here.
        m_oApiJsBridge.sendMsgToWebView("javascript:Telephony_onCallEvent('" + toJsStringContent(callerId) + "','"
                + toJsStringContent(string) + "')");

    }

    public static void onCallEvent(String callerId, String string)
    {
        // Sends the message through the static bridge method with a null first argument and calls
        // myCallBack3, not the Telephony_onCallEvent function that onCallEvent1 uses.
        ApiJsBridge.sendMsgToWebView(null,
                "javascript:myCallBack3('" + toJsStringContent(callerId) + "','" + toJsStringContent(string) + "')");
    }

    /**
     * Writes a value as the content of a single-quoted JavaScript string
     * literal, using unicode escapes for everything but letters, digits and
     * common dial characters.
     */
    private static String toJsStringContent(String value)
    {
        // String.valueOf turns null into the text "null", so a null value reaches the page as that
        // word.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '+' || c == '#'
                    || c == '*' || c == ' ')
            {
                sb.append(c);
            }
            else
            {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public static void onCallStateChange(int state)
    {
        // The int state is placed in the script without escaping, because its text holds only
        // digits and possibly a minus sign. For example, state 1 gives
        // javascript:myCallBack3('1').
        ApiJsBridge.sendMsgToWebView(null,
                "javascript:myCallBack3('" + state + "')");
    }
}
