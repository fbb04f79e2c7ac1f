/*
 * Redials the most recent call. The number comes from CallUtil.getLastCall each time the label,
 * the contact info or the intent is requested, so nothing is stored and flatten writes a fixed
 * placeholder.
 */
package com.mivavan.onetap.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivavan.onetap.util.setting.CallUtil;
import com.belrolia.onetap.R;

public class RecallAction extends ContactAction{
	public static final String SCHEME = "recall";

	@Override
	public String flatten() {
		// unflatten ignores this data part and builds RecallAction with no arguments.
		return SCHEME + ":" + "unnecessary";
	}

	@Override
	public Intent getLaunchIntent(Context context) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + CallUtil.getLastCall(context)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		return intent;
	}

	@Override
	public int getIconResId() {
		return R.drawable.action_recall;
	}

	@Override
	public String getContactInfo(Context context){
	  
		return CallUtil.getLastCall(context);
	}
	@Override
	public String getLabel(Context context) {
		return CallUtil.getContactName(context, CallUtil.getLastCall(context));
	}

}
