package com.mivavan.onetap.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.mivavan.onetap.ui.adapter.ContactAdapter;

import java.util.ArrayList;

/**
 * A contact's name with its phone numbers and e-mail addresses, read from the contacts provider.
 */
public class Contact {

	public String name;
	public ArrayList<String> numbers;
	public ArrayList<String> emails;

	public Contact(Context context, ContactAdapter.People people) {
		name = people.name;
		numbers = query(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.NUMBER, people.id);
		emails = query(context, ContactsContract.CommonDataKinds.Email.CONTENT_URI,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID,
				ContactsContract.CommonDataKinds.Email.DATA, people.id);
	}

	private static ArrayList<String> query(Context context, Uri uri, String idColumn,
			String column, long id) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cur = context.getContentResolver().query(uri, new String[]{column},
				idColumn + "=?", new String[]{String.valueOf(id)}, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				result.add(cur.getString(0));
			}
			cur.close();
		}
		return result;
	}
}
