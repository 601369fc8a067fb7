/*
 * Builds one vCard 2.1 entry in a StringBuilder in a fixed order: the header, the name lines,
 * organization and title, every phone, then e-mail and postal addresses, then END. The helper line
 * turns each field into a "NAME;PARAMS:value" line. phoneType and methodType supply the type
 * parameters. The charset test runs per line, so only lines whose own value holds non-ASCII text
 * get the marker.
 */
package com.neusoft.API.Widget.PIM.a_vcard.android.syncml.pim.vcard;

import android.provider.Contacts;

/**
 * Writes a ContactStruct as vCard 2.1 text: N, FN, ORG, TITLE, TEL, EMAIL and ADR, each line
 * ending in CRLF. Empty fields are left out; values with non-ASCII text are marked CHARSET=UTF-8.
 */
public class VCardComposer {
    /**
     * The only version accepted; any other value makes createVCard throw before anything is
     * written.
     */
    public static final int VERSION_VCARD21_INT = 1;

    private static final String CRLF = "\r\n";

    public String createVCard(ContactStruct struct, int vcardversion) throws VCardException {
        if (vcardversion != VERSION_VCARD21_INT) {
            throw new VCardException("version not match " + vcardversion);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VCARD").append(CRLF);
        sb.append("VERSION:2.1").append(CRLF);
        // N and FN are written even when the name is missing, as empty values, and the whole name
        // goes into N unsplit.
        String name = struct.name == null ? "" : struct.name;
        line(sb, "N", "", name);
        line(sb, "FN", "", name);
        if (!isEmpty(struct.company)) {
            line(sb, "ORG", "", struct.company);
        }
        if (!isEmpty(struct.title)) {
            line(sb, "TITLE", "", struct.title);
        }
        for (ContactStruct.PhoneData phone : struct.phoneList) {
            if (!isEmpty(phone.data)) {
                // Example: a primary mobile number gives TEL;CELL;PREF:value, and an unknown type
                // falls back to ;VOICE.
                line(sb, "TEL", phoneType(phone.type) + (phone.isPrimary ? ";PREF" : ""), phone.data);
            }
        }
        for (ContactStruct.ContactMethod method : struct.contactmethodList) {
            if (isEmpty(method.data)) {
                continue;
            }
            String type = methodType(method.type) + (method.isPrimary ? ";PREF" : "");
            // Kinds other than e-mail and postal are skipped without a line, as are entries with
            // no data.
            if (method.kind == Contacts.KIND_EMAIL) {
                line(sb, "EMAIL", ";INTERNET" + type, method.data);
            } else if (method.kind == Contacts.KIND_POSTAL) {
                // the whole address goes into the street part
                line(sb, "ADR", type, ";;" + method.data + ";;;;");
            }
        }
        sb.append("END:VCARD").append(CRLF);
        return sb.toString();
    }

    /**
     * Parameters come before the charset marker, so a non-ASCII work e-mail reads
     * EMAIL;INTERNET;WORK;CHARSET=UTF-8:value.
     */
    private static void line(StringBuilder sb, String name, String params, String value) {
        sb.append(name).append(params);
        if (!isAscii(value)) {
            sb.append(";CHARSET=UTF-8");
        }
        sb.append(':').append(value).append(CRLF);
    }

    private static String phoneType(int type) {
        switch (type) {
        case Contacts.Phones.TYPE_HOME:
            return ";HOME;VOICE";
        case Contacts.Phones.TYPE_MOBILE:
            return ";CELL";
        case Contacts.Phones.TYPE_WORK:
            return ";WORK;VOICE";
        default:
            return ";VOICE";
        }
    }

    private static String methodType(int type) {
        switch (type) {
        case Contacts.ContactMethods.TYPE_HOME:
            return ";HOME";
        case Contacts.ContactMethods.TYPE_WORK:
            return ";WORK";
        default:
            return "";
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Any char above 0x7F counts as non-ASCII. The value is never null here, because callers test
     * isEmpty first or replace a null name with "".
     */
    private static boolean isAscii(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) > 0x7f) {
                return false;
            }
        }
        return true;
    }
}
