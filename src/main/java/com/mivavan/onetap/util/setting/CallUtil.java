package com.mivavan.onetap.util.setting;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Reads of the contacts provider, the call log and the SMS inbox.
 */
public class CallUtil {

	/**
	 * Ids of the contacts that have at least one phone number, each once.
	 */
	public static ArrayList<Long> getAllPhones(Context context) {
		return getContactIds(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
	}

	/**
	 * Ids of the contacts that have at least one e-mail address, each once.
	 */
	public static ArrayList<Long> getAllEmails(Context context) {
		return getContactIds(context, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID);
	}

	private static ArrayList<Long> getContactIds(Context context, Uri uri, String idColumn) {
		ArrayList<Long> result = new ArrayList<Long>();
		Cursor cur = context.getContentResolver().query(uri, new String[]{idColumn}, null, null,
				null);
		if (cur != null) {
			while (cur.moveToNext()) {
				long id = cur.getLong(0);
				if (!result.contains(id)) {
					result.add(id);
				}
			}
			cur.close();
		}
		return result;
	}

	/**
	 * The display name of the contact that owns the number, or the number itself when no contact
	 * does.
	 */
	public static String getContactName(Context context, String number) {
		if (TextUtils.isEmpty(number)) {
			return number;
		}
		String result = number;
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		Cursor cur = context.getContentResolver().query(uri,
				new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
		if (cur != null) {
			if (cur.moveToFirst() && !TextUtils.isEmpty(cur.getString(0))) {
				result = cur.getString(0);
			}
			cur.close();
		}
		return result;
	}

	/**
	 * The number of the most recent call in the call log, or null when the log is empty.
	 */
	public static String getLastCall(Context context) {
		String result = null;
		Cursor cur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[]{CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DATE + " DESC");
		if (cur != null) {
			if (cur.moveToFirst()) {
				result = cur.getString(0);
			}
			cur.close();
		}
		return result;
	}

	public static int getUnreadSMSCount(Context context) {
		int result = 0;
		Cursor cur = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[]{"_id"}, "read=0", null, null);
		if (cur != null) {
			result = cur.getCount();
			cur.close();
		}
		return result;
	}

	/**
	 * False on devices without a phone radio, such as Wi-Fi-only tablets.
	 */
	public static boolean canPhone(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
}
