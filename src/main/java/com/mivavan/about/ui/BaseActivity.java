/*
 * Base activity that runs ActivityHelper.beforeCreate ahead of the framework's onCreate, reports
 * each start to Analytics, and forwards lifecycle events to org.a.a.a when hasAdContainer is true.
 * Subclasses opt in through the hooks hasAdContainer, shouldLoadAd, getAdUnitId and hasCustomAd,
 * which default to false or null, so by default only the helper call and the start report are
 * added to the framework calls. setContentView runs the a.a setup, and the matching a.d, a.c and
 * a.b calls follow in onResume, onPause and onDestroy.
 */
package com.mivavan.about.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.mivavan.about.AboutResources;
import com.mivavan.analytics.Analytics;
import com.mivavan.common.ActivityHelper;

import org.a.a.a;
import org.a.a.c;

public class BaseActivity extends AppCompatActivity {

    public BaseActivity() {
    }

    private void loadAd(String unitId) {
        // Skips the a.a call when shouldLoadAd is false or getAdUnitId returns null or empty,
        // which is what the defaults give.
        if (shouldLoadAd() && !TextUtils.isEmpty(getAdUnitId())) {
            a.a(this, unitId, 100);
        }
    }

    private c getAdView() {
        // Returns null; this is what setContentView passes when hasCustomAd is true.
        return null;
    }

    protected boolean hasCustomAd() {
        return false;
    }

    protected String getAdUnitId() {
        return null;
    }

    protected boolean hasAdContainer() {
        return false;
    }

    protected boolean shouldLoadAd() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so whatever it does comes before the framework's creation
        // work.
        ActivityHelper.beforeCreate(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Gated on the same hasAdContainer check as the a.a setup in setContentView, so these
        // calls only follow a setup that ran.
        if (hasAdContainer()) {
            a.b();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (hasAdContainer()) {
            a.c();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasAdContainer()) {
            a.d();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.reportActivityStart(this);
    }

    @Override
    public void setContentView(int layoutResId) {
        // The hooks run after super.setContentView, so the layout holding ad_container is already
        // inflated; the container step comes first, then loading, then the custom view.
        super.setContentView(layoutResId);
        if (hasAdContainer()) {
            a.a(this, AboutResources.IdResources.ad_container);
        }
        if (shouldLoadAd()) {
            loadAd(getAdUnitId());
            if (hasCustomAd()) {
                a.a(this, getAdView());
            }
        }
    }
}
