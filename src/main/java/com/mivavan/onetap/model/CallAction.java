/*
 * Calls a stored phone number: flatten writes "call:<number>", and the launch intent is
 * ACTION_CALL on a tel: URI, which places the call directly instead of opening a dialer.
 */
package com.mivavan.onetap.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belrolia.onetap.R;

/**
 * Create & excute Call cut-point
 * 
 *
 */
public class CallAction extends ContactAction {
	public static final String SCHEME = "call";

	public CallAction(String contactInfo) {
		super(contactInfo);
	}

	@Override
	public String flatten() {
		return SCHEME + ":" + mContact;
	}

	@Override
	public int getIconResId() {
		return R.drawable.action_call;
	}

	@Override
	public Intent getLaunchIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mContact));
		return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
	}

}
