package com.mivavan.about;

import android.app.Activity;
import android.content.Intent;

import com.belrolia.onetap.R;
import com.mivavan.about.frament.FragmentAboutUs;
import com.mivavan.about.ui.WrapperActivity;

/**
 * Opens the about screen: WrapperActivity hosting FragmentAboutUs.
 */
public class About {

    public static void show(Activity activity, boolean hasAds) {
        Intent intent = new Intent(activity, WrapperActivity.class);
        intent.putExtra("c", FragmentAboutUs.class.getName());
        intent.putExtra("t", activity.getString(R.string.about_us));
        activity.startActivity(intent);
    }
}
