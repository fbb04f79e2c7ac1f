package com.mivavan.view;

import android.preference.Preference;

public class InfoPreference extends Preference {

	/**
	 * Only subclasses can construct this, and it passes a null Context upward.
	 */
	protected InfoPreference() {
		super(null);
	}
}
