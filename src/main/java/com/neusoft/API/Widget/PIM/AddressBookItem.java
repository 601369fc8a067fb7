/*
 * Holds one contact's fields as public strings and moves them between a by-name string interface
 * and the Android legacy Contacts provider. Callers fill the fields through setAttributeValue or
 * the setters, and update() then writes them to the person, organization, phone and contact-method
 * rows keyed by addressBookItemId. getAddressGroupNames and setAddressGroupNames read and add
 * group memberships for that same id. The arrayList field is shared by getAddressGroupNames,
 * getAvailableAttributes and onCallRecordsFound1, so each list-returning call clears and refills
 * the list an earlier call returned. The provider-backed methods need an instance built with the
 * Context constructor, which sets _context and the projections.
 */
package com.neusoft.API.Widget.PIM;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.ContactMethods;
import android.provider.Contacts.GroupMembership;
import android.provider.Contacts.Groups;
import android.provider.Contacts.Organizations;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;
import android.util.Log;

import com.neusoft.API.common.Dummy;
import com.neusoft.API.common.JavaArrayJSWrapper;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class AddressBookItem {
	private static String TAG = "AddressBookItem";
	/**
	 * Shared instance; generateInstance and getDefault build it only while it is null, so once it
	 * exists the context passed to a later generateInstance call is ignored.
	 */
	private static AddressBookItem instance=null;
	private Context _context = null;

	public String address = null; // 地址
	public String addressBookItemId = null; // 通讯录条目的id
	public String company = null; // 所在公司
	public String eMail = null; // 电子邮件
	public String fullName = null;
	public String homePhone = null; // 住宅电话
	public String mobilePhone = null; // 移动电话
	public String title = null;
	public String workPhone = null; // 工作电话
	/**
	 * Only stored and returned through its two accessors; no other method here reads it.
	 */
	private boolean toRemove=false;
	public boolean isToRemove() {
		return toRemove;
	}

	public void setToRemove(boolean toRemove) {
		this.toRemove = toRemove;
	}


	/**
	 * Returns the shared instance, creating it with this context only on the first call.
	 */
	public static AddressBookItem generateInstance(Context context) {
		Log.d(TAG, "generateInstance");
		if (instance == null) {
			instance = new AddressBookItem(context);
		}
		return instance;
	}
    
	/**
	 * Same lazy creation as generateInstance, but it takes its context from the static field on
	 * Dummy, so whichever of the two runs first fixes the instance's context.
	 */
	public static AddressBookItem getDefault(){
		Log.d(TAG, "getDefault");
		if (instance == null) {
			
			instance = new AddressBookItem(Dummy.context);
		}
		return instance;
	}
    /**
     * Sets every field to an empty string, so getAvailableAttributes returns nine empty values.
     * _context and the projections stay null here, so the provider-backed methods need an instance
     * from the Context constructor instead.
     */
    public AddressBookItem(){
		address = "";
		addressBookItemId = "";
		company = "";
		eMail = "";
		fullName = "";
		homePhone = "";
		mobilePhone = "";
		title = "";
		workPhone = "";
		toRemove = false;
    }
	/**
	 * Result list reused across calls: it is created on first use, then cleared and refilled,
	 * never replaced.
	 */
	ArrayList<String> arrayList=null;
	/**
	 * Leaves the nine fields at their null initial values, so getAvailableAttributes returns an
	 * empty list until some field is set.
	 */
	public AddressBookItem(Context context) {
		Log.d(TAG, "AddressBookItem");
		methodProjection = new String[] { People._ID, ContactMethods.DATA, ContactMethods.TYPE, ContactMethods.KIND, ContactMethods.ISPRIMARY };
		peopleProjection = new String[] { People._ID, People.NAME, People.NOTES };

		phonesProjection = new String[] { Phones._ID, Phones.LABEL, Phones.TYPE, Phones.NUMBER, Phones.NUMBER_KEY };
		OrganizationProjection = new String[] { Organizations._ID, Organizations.LABEL, Organizations.TYPE,
				Organizations.TITLE, Organizations.COMPANY };
		groupProjection = new String[] { Groups._ID, Groups.NAME };
		groupMembershipProjection = new String[] { GroupMembership._ID, GroupMembership.GROUP_ID,
				GroupMembership.PERSON_ID };
		
		_context = context;
	

	}

	/**
	 * Column lists passed to the provider queries; they are assigned only by the Context
	 * constructor.
	 */
	String[] methodProjection;
	String[] peopleProjection;

	String[] phonesProjection;
	String[] OrganizationProjection;
	String[] groupProjection;
	String[] groupMembershipProjection;

	/**
	 * Wraps whatever arrayList currently holds, so the result reflects the last run of
	 * getAddressGroupNames or getAvailableAttributes; one of them has to run first.
	 */
	public JavaArrayJSWrapper onCallRecordsFound1() {
		JavaArrayJSWrapper tmp = new JavaArrayJSWrapper(arrayList.toArray());
		return tmp;
	}

	/**
	 * Looks up the membership rows for addressBookItemId and then, for each row, queries the group
	 * with that id. Each matching group name is appended to arrayList, so the list holds names in
	 * membership order. If nothing is found, it comes back cleared and empty.
	 */
	public ArrayList<String> getAddressGroupNames() {
		if(arrayList==null)
			arrayList = new ArrayList<String>();
		else
			arrayList.clear();
		Log.i(TAG, "getAddressGroupNames");
		int groupname;
		Cursor cursor_groupmembership = null;
		Log.i(TAG, "getAvailableAddressGroupNames begin");
		Log.i(TAG,"getAddressGroupNames-userid = "+this.addressBookItemId);
		// 根据用户id在组成员关系表中搜索组ID
		// 获得ContentResolver
		ContentResolver mcontentgroupmembership = _context.getContentResolver();
		// LIKE with a bound id that has no wildcards matches the id text exactly, so id "5" does
		// not also match "15".
		cursor_groupmembership = mcontentgroupmembership.query(GroupMembership.CONTENT_URI, groupMembershipProjection, "person._id like ?", new String[] { this.addressBookItemId }, null);
				
		if (cursor_groupmembership != null && cursor_groupmembership.getCount()!=0) {
			// 根据ID得到组的名称，添加到集合中
			Cursor cursor_group = null;
			ContentResolver mcontentgroup = _context.getContentResolver();
			// The do-while reads before advancing, so the cursor must sit on its first row; the
			// getCount check guarantees that row exists.
			cursor_groupmembership.moveToFirst();
			do {
				groupname = cursor_groupmembership.getColumnIndex(GroupMembership.GROUP_ID);
				String groupid = cursor_groupmembership.getString(groupname);
				// "system_id is null" keeps only groups that are not system groups, so a
				// membership in a system group adds no name.
				cursor_group = mcontentgroup.query(Groups.CONTENT_URI, groupProjection, "system_id is null and _id like ?", new String[] { groupid }, null);
				if(cursor_group != null && cursor_group.getCount()!=0)
				{		
					Log.i( TAG, "getAddressGroupNames-cursorOfGroup is found , groupid="+groupid);
					cursor_group.moveToFirst();
					do {
						groupname = cursor_group.getColumnIndex(Groups.NAME);
						// 将组名经过此句添加到ArrayList集合中
						arrayList.add(cursor_group.getString(groupname));
						Log.i(TAG,"getAddressGroupNames-groupname = "+  cursor_group.getString(groupname));
					} while (cursor_group.moveToNext());
				// Each per-membership group cursor is closed inside the loop before the next
				// membership row opens another.
				cursor_group.close();
			}
			else
			{
				Log.i( TAG, "getAddressGroupNames-cursorOfGroup is not found , groupid="+groupid);
				if (cursor_group != null) cursor_group.close();
			}
			} while (cursor_groupmembership.moveToNext());
			
			// 关闭组成员关系
			cursor_groupmembership.close();
			Log.i(TAG,"getAddressGroupNames-la.size()=" + arrayList.size());
			Log.i( TAG, "getAddressGroupNames end");
		} else {
			Log.i(TAG,"getAddressGroupNames-cursor_groupmembership==null");
			if (cursor_groupmembership != null) cursor_groupmembership.close();
		}
		return arrayList;
	}

	public void exportAsVCard(ArrayList groups) {

		
		Log.i(TAG, "exportAsVCard  "+groups.size());
		

	}

	/**
	 * Adds memberships only. For each name it finds non-system groups whose name matches and
	 * inserts one membership row per match for addressBookItemId. Existing memberships are neither
	 * removed nor checked first. A null or empty array writes nothing and only logs.
	 */
	public void setAddressGroupNames(String[] ArrayOfGroup) {
		
		Cursor cursorOfGroup = null;
		Log.i(TAG, "setAddressGroupNames");
		// 添加通讯录
		Log.i(TAG, "setAddressGroupNames-createAddressBookGroup begin");
		Log.i(TAG, "setAddressGroupNames-userid=" + this.addressBookItemId);
		if ((null != ArrayOfGroup) && 0 != ArrayOfGroup.length) {
			int groupcolumnindex = -1;
			ContentResolver mcontentgroupmembership_setAddressGroupNames = _context.getContentResolver();
			// 根据组名来获取组的id
			ContentResolver mcontentgroup_setAddressGroupNames = _context.getContentResolver();
			for (int i = 0; i < ArrayOfGroup.length; i++) {
				// The name is bound into LIKE, so '%' or '_' in it act as wildcards and one name
				// can match several groups. For example, {"Friends","Work"} runs two queries; if
				// only "Friends" exists, exactly one row is inserted.
				cursorOfGroup = mcontentgroup_setAddressGroupNames.query(Groups.CONTENT_URI, groupProjection, "system_id is null and name like ?", new String[] { ArrayOfGroup[i] }, null);
				if(cursorOfGroup != null && cursorOfGroup.getCount() != 0)
				{	
					cursorOfGroup.moveToFirst();
					do {
						groupcolumnindex = cursorOfGroup.getColumnIndex(Groups._ID);// 获取列索引
						String groupiname = cursorOfGroup.getString(groupcolumnindex);// 获取组的id
						Log.i(TAG, "createAddressBookGroup-groupiname=" + groupiname);
						// 插入组的成员关系表
						ContentValues values = new ContentValues();
						values.put(GroupMembership.GROUP_ID, groupiname);
						// Person id comes from addressBookItemId as it is now, so the id must be
						// set before this call.
						values.put(GroupMembership.PERSON_ID, this.getaddressBookItemId());
						mcontentgroupmembership_setAddressGroupNames.insert(GroupMembership.CONTENT_URI, values);
						values.clear();	
								
					} while (cursorOfGroup.moveToNext());
					cursorOfGroup.close();
				} else {
					Log.i(TAG, "setAddressGroupNames-group " + ArrayOfGroup[i] + " is not found");
					if (cursorOfGroup != null) cursorOfGroup.close();
				}
			}
			Log.i(TAG, "setAddressGroupNames end");
		} else {
			Log.i(TAG, "setAddressGroupNames-ArrayOfGroup is null");
			if(null == this.addressBookItemId || "".equals(this.addressBookItemId))
			{
				Log.i(TAG, "setAddressGroupNames-addressBookItemId is null");
			}
			
		}
	}
	
	/**
	 * Returns field values, not attribute names, in fixed order: address, id, company, e-mail,
	 * name, home, mobile, title, work. Null fields are skipped. For example, with only fullName
	 * "Ann" set after the Context constructor, the result is ["Ann"].
	 */
	public ArrayList<String> getAvailableAttributes() {
		if(arrayList==null)
			arrayList = new ArrayList<String>();
		else
			arrayList.clear();
		
		

		
        if(address!=null){arrayList.add(this.getaddress());}
        if(addressBookItemId!=null){arrayList.add(this.getaddressBookItemId());}
        if(company!=null){arrayList.add(this.getcompany());}
        if(eMail!=null){arrayList.add(this.geteMail());}
        if(fullName!=null){arrayList.add(this.getfullName());}
        if(homePhone!=null){arrayList.add(this.gethomePhone());}
        if(mobilePhone!=null){arrayList.add(this.getmobilePhone());}
        if(title!=null){arrayList.add(this.gettitle());}
        if(workPhone!=null){arrayList.add(this.getworkPhone());}
        return arrayList;
	}

	/**
	 * Compares the name case-insensitively against the nine field names, so "EMAIL" returns eMail.
	 * An unknown, null or empty name returns null.
	 */
	public String getAttributeValue(String attribute) {
		
		String tmp=new String();
		String ret=null;
		if(attribute==null||attribute.length()==0) Log.i(TAG, "getAttributeValue-attribute == null");
		if(attribute!=null&&attribute.length()!=0) {
			if(attribute.equalsIgnoreCase("address")) ret = getaddress();
			if(attribute.equalsIgnoreCase("addressBookItemId")) ret = getaddressBookItemId();
			if(attribute.equalsIgnoreCase("company")) ret = getcompany();
			if(attribute.equalsIgnoreCase("eMail")) ret = geteMail();
			if(attribute.equalsIgnoreCase("fullName")) ret = getfullName();
			if(attribute.equalsIgnoreCase("homePhone")) ret = gethomePhone();
			if(attribute.equalsIgnoreCase("mobilePhone")) ret = getmobilePhone();
			if(attribute.equalsIgnoreCase("title")) ret = gettitle();
			if(attribute.equalsIgnoreCase("workPhone")) ret = getworkPhone();
		}
		// Logs even when attribute is null, since string concatenation prints "null".
		Log.i(TAG, attribute + " = " +ret);
		return ret;
	}

	/**
	 * Uses the same case-insensitive names as getAttributeValue. An unknown, null or empty name
	 * changes nothing, and the value is stored as given, null included.
	 */
	public void setAttributeValue(String attribute, String value) {
		if(attribute==null||attribute.length()==0) Log.i(TAG, "getAttributeValue-attribute == null");
		if(attribute==null||attribute.length()==0) return;
		if(attribute.equalsIgnoreCase("address")) setaddress(value);
		if(attribute.equalsIgnoreCase("addressBookItemId")) setAddressBookItemId(value);
		if(attribute.equalsIgnoreCase("company")) setcompany(value);
		if(attribute.equalsIgnoreCase("eMail")) seteMail(value);
		if(attribute.equalsIgnoreCase("fullName")) setfullName(value);
		if(attribute.equalsIgnoreCase("homePhone")) sethomePhone(value);
		if(attribute.equalsIgnoreCase("mobilePhone")) setmobilePhone(value);
		if(attribute.equalsIgnoreCase("title")) settitle(value);
		if(attribute.equalsIgnoreCase("workPhone")) setworkPhone(value);
		
	}

	public String getaddress() {
		return address;
	}

	public String getaddressBookItemId() {
		return addressBookItemId;
	}

	public String getcompany() {
		return company;
	}

	public String geteMail() {
		return eMail;
	}

	public String getfullName() {
		return fullName;
	}

	public String gethomePhone() {
		return homePhone;
	}

	public String getmobilePhone() {
		return mobilePhone;
	}

	public String gettitle() {
		return title;
	}

	public String getworkPhone() {
		return workPhone;
	}

	public void setaddress(String value) {
		address = value;
	}

	public void setcompany(String value) {
		company = value;
	}

	public void seteMail(String value) {
		eMail = value;
	}

	public void setfullName(String value) {
		fullName = value;
	}

	public void sethomePhone(String value) {
		homePhone = value;
	}

	public void setmobilePhone(String value) {
		mobilePhone = value;
	}

	public void settitle(String value) {
		title = value;
	}

	public void setworkPhone(String value) {
		workPhone = value;
	}

	public void setAddressBookItemId(String value) {
		addressBookItemId = value;
	}
	// 判断字符串是否是数字
    public boolean isNumberic(String str)
    {
            // "[0-9]*" must match the whole string, so "123" is true, "12a" is false and "" is
            // true. The pattern is compiled on every call.
            Pattern pattern = Pattern.compile("[0-9]*");
            return pattern.matcher(str).matches();
    }
	/**
	 * Writes the fields back for addressBookItemId. A non-numeric id returns without writing, and
	 * a null or empty id only logs. The name goes to the person row; the work organization, the
	 * home, mobile and work phones and the work e-mail and address go to that person's rows of
	 * their own kind and type.
	 */
	public void update() {
		
		
		ContentResolver mcontent = null;
		Cursor cursor_update = null;
		
		
		Log.i( TAG, "update");
		
		Log.i(TAG, "update begin");
		Log.i(TAG, "address="+address);
		Log.i(TAG, "addressBookItemId="+addressBookItemId);
		Log.i(TAG, "company="+company);
		Log.i(TAG, "eMail="+eMail);
		Log.i(TAG, "fullName="+fullName);
		Log.i(TAG, "homePhone="+homePhone);
		Log.i(TAG, "mobilePhone="+mobilePhone);
		Log.i(TAG, "title="+title);
		Log.i(TAG, "workPhone="+workPhone);
		// 非数字的id不做处理
		if (addressBookItemId != null && !"".equals(addressBookItemId) && !isNumberic(addressBookItemId)) {
			return;
		}
		if (addressBookItemId == null || "".equals(addressBookItemId)) {
			Log.i(TAG, "addressBookItemId is null");

		}
		else
		{
			
			ContentValues personValues = new ContentValues(); 
		
			// 创建ContentResolver对象
			ContentResolver mcontentperson = _context.getContentResolver();
			// For id "5" this is People.CONTENT_URI with "/5" appended; every later write targets
			// this path or one of its sub-directories.
			Uri personUri = Uri.withAppendedPath(People.CONTENT_URI, addressBookItemId);

			// 更新联系人姓名
			if (fullName == null) {
				// Replaces a null name in the field itself, so getfullName returns "Unnamed"
				// afterwards.
				fullName = "Unnamed";
			}
			personValues.put(People.NAME, fullName);
			mcontentperson.update(personUri, personValues, null, null);
			// 更新组织表
			personValues.clear();
			
			mcontent = _context.getContentResolver();
			ContentValues mOrganization = new ContentValues();
			cursor_update = mcontent.query(Organizations.CONTENT_URI, OrganizationProjection, "person._id like ?", new String[] { this.addressBookItemId }, null);
			
			
			Log.i( TAG, "Organizations,cursor!=null");
			cursor_update.moveToFirst();
			cursor_update.close();
			mOrganization.put(Organizations.TYPE, Organizations.TYPE_WORK);
			mOrganization.put(Organizations.PERSON_ID, addressBookItemId);
			mOrganization.put(Organizations.TITLE, title);
			mOrganization.put(Organizations.COMPANY, company);
			// Updates only existing work-type organization rows under this person; an update
			// inserts nothing, so a contact with no such row still has none after this.
			mcontentperson.update(Uri.withAppendedPath(personUri, Organizations.CONTENT_DIRECTORY), mOrganization,
					Organizations.TYPE + "=?", new String[] { "" + Organizations.TYPE_WORK });
			// 提交数据
			mOrganization.clear();

	
			// 更新电话
			Uri phoneUri = Uri.withAppendedPath(personUri, People.Phones.CONTENT_DIRECTORY);
			ContentValues mPhone = new ContentValues();// ContentValues用来向ContentProvider中添加数据
			mcontent = _context.getContentResolver();
			String[] str = new String[1];
			str[0] = addressBookItemId;
			cursor_update = mcontent.query(Phones.CONTENT_URI, phonesProjection, Phones.TYPE+ " like "+Phones.TYPE_HOME+" and person._id like ?", new String[] { this.addressBookItemId }, null);
			
			
			Log.i( TAG, "homePhone,cursor != null");
			cursor_update.moveToFirst();
			cursor_update.close();
			mPhone.put(Phones.TYPE, Phones.TYPE_HOME);
			mPhone.put(Phones.NUMBER, homePhone);
			// Sets the number on the person's existing home-type phone rows only. A null homePhone
			// is written as null, and a person without a home phone gets no new row. The mobile
			// and work blocks below follow the same pattern.
			mcontentperson.update(phoneUri, mPhone, Phones.TYPE + "=?", new String[] { "" + Phones.TYPE_HOME });
			// 提交数据
			mPhone.clear();

			cursor_update = mcontent.query(Phones.CONTENT_URI, phonesProjection, Phones.TYPE+ " like "+Phones.TYPE_MOBILE+" and person._id like ?", new String[] { this.addressBookItemId }, null);
			Log.i( TAG, "cursor of mobilePhone != null");
			cursor_update.moveToFirst();// 移到第一行
			cursor_update.close();
			mPhone.put(Phones.TYPE, Phones.TYPE_MOBILE);
			mPhone.put(Phones.NUMBER, mobilePhone);
			mcontentperson.update(phoneUri, mPhone, Phones.TYPE + "=?", new String[] { "" + Phones.TYPE_MOBILE });
			// 提交数据
			mPhone.clear();

			cursor_update = mcontent.query(Phones.CONTENT_URI, phonesProjection, Phones.TYPE+ " like "+Phones.TYPE_WORK+" and person._id like ?", new String[] { this.addressBookItemId }, null);
			Log.i( TAG, "cursor of workPhone != null");
			cursor_update.moveToFirst();
			cursor_update.close();
			mPhone.put(Phones.TYPE, Phones.TYPE_WORK);
			mPhone.put(Phones.NUMBER, workPhone);
			mcontentperson.update(phoneUri, mPhone, Phones.TYPE + "=?", new String[] { "" + Phones.TYPE_WORK });
			// 提交数据
			mPhone.clear();
			

			// 更新邮件、地址 Uri
			Uri i_personUri = Uri.withAppendedPath(personUri, People.ContactMethods.CONTENT_DIRECTORY);
			ContentValues con_values = new ContentValues();
			mcontent = _context.getContentResolver();
			cursor_update = mcontent.query(ContactMethods.CONTENT_URI, methodProjection, ContactMethods.KIND+ " like "+Contacts.KIND_EMAIL+" and "+ContactMethods.TYPE+ " like "+Contacts.ContactMethodsColumns.TYPE_WORK+" and person._id like ?", new String[] { this.addressBookItemId }, null);
			
			Log.i( TAG, "eMail,cursor!=null");
			cursor_update.moveToFirst();
			cursor_update.close();
			con_values.put(ContactMethods.KIND, Contacts.KIND_EMAIL);
			con_values.put(ContactMethods.TYPE, Contacts.ContactMethodsColumns.TYPE_WORK);
			con_values.put(ContactMethods.DATA, eMail);
			// Selects by kind and type together, so only the work e-mail rows change; the ints are
			// bound as strings through "" + value.
			mcontentperson.update(i_personUri, con_values, ContactMethods.KIND + "=? and " + ContactMethods.TYPE + "=?",
					new String[] { "" + Contacts.KIND_EMAIL, "" + Contacts.ContactMethodsColumns.TYPE_WORK });
			con_values.clear();

			cursor_update = mcontent.query(ContactMethods.CONTENT_URI, methodProjection, ContactMethods.KIND+ " like "+Contacts.KIND_POSTAL+" and "+ContactMethods.TYPE+ " like "+Contacts.ContactMethodsColumns.TYPE_WORK+" and person._id like ?", new String[] { this.addressBookItemId }, null);
			Log.i( TAG, "address,cursor!=null");

			cursor_update.moveToFirst();// 移到第一行
			cursor_update.close();
			con_values.put(ContactMethods.KIND, Contacts.KIND_POSTAL);
			con_values.put(ContactMethods.TYPE, Contacts.ContactMethodsColumns.TYPE_WORK);
			con_values.put(ContactMethods.DATA, address);
			// Same pattern for the work postal address, which takes the address field as its data.
			mcontentperson.update(i_personUri, con_values, ContactMethods.KIND + "=? and " + ContactMethods.TYPE + "=?",
					new String[] { "" + Contacts.KIND_POSTAL, "" + Contacts.ContactMethodsColumns.TYPE_WORK });
			// 提交数据
			con_values.clear();
			Log.i(TAG, "update end");
		}
	}

}
