/*
 * Tells the user that an app an action needs is missing or too old, showing an icon, name and
 * message given as resource ids, and sends them to the market page for that package. show() packs
 * these into extras and adds NEW_TASK, so it can be started from a context that is not an
 * activity. onCreate closes at once if there is no intent or package, or if the flag says the
 * requirement is met. OK opens the market listing and closes the screen, and cancel only closes
 * it.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavan.onetap.util.LocaleUtil;
import com.mivavan.onetap.util.Util;
import com.belrolia.onetap.R;

public class MissingRequestAppActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Extra keys shared by show() and onCreate.
	 */
	static final String PACKAGE = "pkg";
	static final String FLAG = "flag";
	static final String APP_ICON = "appicon";
	static final String APP_NAME = "appname";
	static final String APP_MESSAGE = "appmessage";

	private String mPackage;


	public static final void show(Context context, String pkg, int flag,
			int iconResId, int nameResId, int messageResId) {
		Intent data = new Intent(context, MissingRequestAppActivity.class);
		data.putExtra(PACKAGE, pkg);
		data.putExtra(FLAG, flag);
		data.putExtra(APP_ICON, iconResId);
		data.putExtra(APP_NAME, nameResId);
		data.putExtra(APP_MESSAGE, messageResId);
		data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleUtil.setLocale(this);
		super.onCreate(savedInstanceState);
		setTitle(R.string.missing_request_app);
		setContentView(R.layout.activity_missing_request_app);

		Intent data = getIntent();
		if (data == null) {
			finish();
		} else {
			mPackage = data.getStringExtra(PACKAGE);
			// If the flag extra is absent, the default means the requirement is met, so the screen
			// closes.
			int flag = data.getIntExtra(FLAG, Util.PACKAGE_MEET_REQUEST);
			int appName = data.getIntExtra(APP_NAME, R.string.app_name);
			int appIcon = data.getIntExtra(APP_ICON, R.string.app_icon);
			int appMessage = data.getIntExtra(APP_MESSAGE,
					R.string.missing_request_app_too_old);
			if (TextUtils.isEmpty(mPackage) || flag == Util.PACKAGE_MEET_REQUEST) {
				finish();
			} else {
				ImageView ivIcon = (ImageView) findViewById(R.id.image_appicon);
				TextView tvName = (TextView) findViewById(R.id.text_appname);
				TextView tvMessage = (TextView) findViewById(R.id.text_message);
				Button btnOk = (Button) findViewById(R.id.action_ok);
				Button btnCancel = (Button) findViewById(R.id.action_cancel);
				ivIcon.setImageResource(appIcon);
				tvName.setText(appName);
				// flag 2: installed version too old, flag 1: not installed
				if (flag == Util.PACKAGE_TOO_OLD) {
					// For an outdated app the passed message is ignored and the fixed too-old text
					// is shown.
					tvMessage.setText(R.string.missing_request_app_too_old);
					btnOk.setText(R.string.update);
				} else if (flag == Util.PACKAGE_NOT_INSTALL) {
					tvMessage.setText(appMessage);
					btnOk.setText(R.string.install);
				}
				btnOk.setOnClickListener(this);
				btnCancel.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id= v.getId();
		if(id == R.id.action_ok){
			startMarketAppActivity(this, mPackage);
			finish();
		}else if(id == R.id.action_cancel){
			finish();
		}
	}
	/**
	 * Builds a view intent from a format string resource and the package name. Any failure to
	 * start it, such as no app handling the link, is caught and only printed.
	 */
	public static void startMarketAppActivity(Context context, String pkgname) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.common_market_app_pattern,
					pkgname)));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
