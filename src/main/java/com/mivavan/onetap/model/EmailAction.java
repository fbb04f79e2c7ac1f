/*
 * Sends mail to a stored address: flatten writes "email:<address>", and the launch intent wraps an
 * action-less mailto: intent in a chooser titled "Send E-mail via".
 */
package com.mivavan.onetap.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belrolia.onetap.R;

public class EmailAction extends ContactAction {
	public static final String SCHEME = "email";

	public EmailAction(String contactInfo) {
		super(contactInfo);
	}

	@Override
	public String flatten() {
		return SCHEME + ":" + mContact;
	}

	@Override
	public Intent getLaunchIntent(Context context) {
		Intent intent = new Intent();
		intent.setData(Uri.parse("mailto:" + mContact));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		return Intent.createChooser(intent, "Send E-mail via");
	}

	@Override
	public int getIconResId() {
		return R.drawable.action_email;
	}

	@Override
	public String getLabel(Context context) {
		// The label is the raw address, with no contact-name lookup.
		return mContact;
	}

}
