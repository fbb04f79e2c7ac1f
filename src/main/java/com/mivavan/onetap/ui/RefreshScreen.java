/*
 * An activity that finishes at once in onCreate, so starting it shows nothing and returns straight
 * away.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.os.Bundle;

public class RefreshScreen extends Activity{

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	finish();
    }
}
