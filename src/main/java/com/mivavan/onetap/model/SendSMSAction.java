/*
 * Stores a phone number as an SMS action, serializes it as "sms:" followed by the number, and
 * opens an SMS compose screen for that number.
 */
package com.mivavan.onetap.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belrolia.onetap.R;

public class SendSMSAction extends ContactAction {
    public static final String SCHEME = "sms";

    public SendSMSAction(String tel) {
        super(tel);
    }

    @Override
    public String flatten() {
        // For the number 12345 this returns "sms:12345".
        return SCHEME + ":" + mContact;
    }

    @Override
    public Intent getLaunchIntent(Context context) {        
        // ACTION_SENDTO with an smsto: URI opens a compose screen; NEW_TASK allows starting it
        // from a non-activity context.
        final Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mContact));
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return smsIntent;
    }

	@Override
	public int getIconResId() {
		return R.drawable.action_sms;
	}
    
}
