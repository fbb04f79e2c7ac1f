package org.baole.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad service: puts a plain placeholder marked as an ad into the container.
 * Nothing is fetched or shown from a network.
 */
public class AdUtil {

	public static void setup(Activity activity, int containerId) {
		TextView ad = new TextView(activity);
		ad.setText("Ad");
		ad.setTag("ad");
		ad.setContentDescription("Ad placeholder");
		((ViewGroup) activity.findViewById(containerId)).addView(ad);
	}
}
