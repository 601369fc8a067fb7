package com.neusoft.API.Widget.PIM.a_vcard.android.syncml.pim.vcard;

import java.util.ArrayList;

/**
 * One contact to be written by VCardComposer: name, company and title, with its phones and its
 * contact methods (e-mail, postal address), typed by the android.provider.Contacts constants.
 */
public class ContactStruct {
    public String name;
    public String company;
    public String title;

    final ArrayList<PhoneData> phoneList = new ArrayList<PhoneData>();
    final ArrayList<ContactMethod> contactmethodList = new ArrayList<ContactMethod>();

    static class PhoneData {
        int type;
        String data;
        boolean isPrimary;
    }

    static class ContactMethod {
        int kind;
        int type;
        String data;
        boolean isPrimary;
    }

    /** type is a Contacts.Phones TYPE_* value; the label is not kept, the type names the line. */
    public void addPhone(int type, String data, String label, boolean isPrimary) {
        PhoneData phone = new PhoneData();
        phone.type = type;
        phone.data = data;
        phone.isPrimary = isPrimary;
        phoneList.add(phone);
    }

    /** kind is Contacts.KIND_*, type a Contacts.ContactMethods TYPE_* value; the label is not kept. */
    public void addContactmethod(int kind, int type, String data, String label, boolean isPrimary) {
        ContactMethod method = new ContactMethod();
        method.kind = kind;
        method.type = type;
        method.data = data;
        method.isPrimary = isPrimary;
        contactmethodList.add(method);
    }
}
