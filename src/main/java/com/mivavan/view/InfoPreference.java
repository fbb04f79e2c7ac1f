package com.mivavan.view;

import android.content.Context;
import android.preference.Preference;

public class InfoPreference extends Preference {

	/**
	 * Only subclasses can construct this, and it passes their Context upward.
	 */
	protected InfoPreference(Context context) {
		super(context);
	}
}
