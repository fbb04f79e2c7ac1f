package com.mivavan.onetap.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.mivavan.onetap.ui.BillingActivity;
import com.belrolia.onetap.R;

/**
 * Opens the billing screen and names the products it sells.
 */
public class BillingHelper {

	/**
	 * The five products. level is the package a product gives: 1 Beginner, 2 Premium, 3 Ultimate;
	 * an upgrade gives the same package as the full product.
	 */
	public enum CATALOG {
		BEGINNER("beginner", 1), PREMIUM("premium", 2), ULTIMATE("ultimate", 3),
		PREMIUM_UPGRADE("premium_upgrade", 2), ULTIMATE_UPGRADE("ultimate_upgrade", 3);

		public final String sku;
		final int level;

		CATALOG(String sku, int level) {
			this.sku = sku;
			this.level = level;
		}
	}

	public static void startBillingActivity(Context context) {
		context.startActivity(new Intent(context, BillingActivity.class));
	}

	/**
	 * Tells that more quick bars need an upgrade; "check now" opens the billing screen.
	 */
	public static void showBillindDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(R.string.upgrade)
				.setMessage(R.string.alert_more_quick_bars)
				.setPositiveButton(R.string.check_now, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startBillingActivity(activity);
					}
				}).setNegativeButton(R.string.later, null).show();
	}
}
