/*
 * Hosts one fragment chosen at runtime from the launching intent: extra "c" names the fragment
 * class, "t" gives an optional title, and bit 1 of the int extra "0" removes the title bar. The
 * fragment is created by reflection and placed in the content container; any failure finishes the
 * activity.
 */
package com.mivavan.about.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Window;

import com.mivavan.about.AboutResources;

public class WrapperActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent data = getIntent();

        int flags = data.getIntExtra("0", 0);
        // requestWindowFeature has to run before super.onCreate and setContentView, which is why
        // the flags are read first.
        if ((flags & 1) != 0) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(AboutResources.LayoutResources.lib_activity_fragment_wrapper);
        String title = data.getStringExtra("t");
        String fragmentCls = data.getStringExtra("c");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        try {
            // A null or unknown class name, a class without a public no-argument constructor, or
            // one that is not a support Fragment all end in the catch, which closes the activity.
            Class<?> clss = Class.forName(fragmentCls);
            getSupportFragmentManager().beginTransaction()
                    .replace(AboutResources.IdResources.content, (Fragment) clss.newInstance())
                    .commit();
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }
}
