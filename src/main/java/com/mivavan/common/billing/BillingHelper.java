/*
 * Static helpers for in-app billing. They open BillingActivity, read a product's stored purchase
 * state from PurchaseDatabase, and prepare billing through setup. setup stores the public key,
 * copies three action strings from resources into Consts, and then builds BillingActivity.CATALOG
 * from parallel resource arrays. Code that reads CATALOG or those Consts actions depends on setup
 * having run first. In test mode the catalog also gets four reserved android.test product ids
 * after the resource items.
 */
package com.mivavan.common.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belrolia.onetap.R;

public class BillingHelper {

	public static String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	/**
	 * Starts BillingActivity from any Context. Any Throwable thrown while launching is shown as a
	 * short toast with its message and is not rethrown.
	 */
	public static void showBillingActivity(Context c) {
		try {
			Intent intent = new Intent(c, BillingActivity.class);
			c.startActivity(intent);
		} catch (Throwable e) {
			Toast.makeText(c, "Error: " + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same launch, but through startActivityForResult, so the calling Activity's onActivityResult
	 * later receives requestCode.
	 */
	public static void showBillingActivity(Activity c, int requestCode) {
		try {
			Intent intent = new Intent(c, BillingActivity.class);
			c.startActivityForResult(intent, requestCode);
		} catch (Throwable e) {
			Toast.makeText(c, "Error: " + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Resolves a string resource to the product id and delegates to the String overload.
	 */
	public static Consts.PurchaseState getPurchaseState(Context context, int resId) {
		return getPurchaseState(context, context.getString(resId));
	}

	public static Consts.PurchaseState getPurchaseState(Context context,
			String productId) {
		// A new database object is opened for each lookup and closed right after the state is
		// read.
		PurchaseDatabase mPurchaseDatabase = new PurchaseDatabase(context);
		Consts.PurchaseState value = mPurchaseDatabase.getProductState(productId);
		mPurchaseDatabase.close();
		return value;
	}

	/**
	 * The parameter shadows the static field of the same name, so the assignment below must
	 * qualify it with the class.
	 */
	public static void setup(Context context, String BASE64_ENCODED_PUBLIC_KEY,
			boolean testMode) {
		BillingHelper.BASE64_ENCODED_PUBLIC_KEY = BASE64_ENCODED_PUBLIC_KEY;
		Consts.ACTION_CONFIRM_NOTIFICATION = context
				.getString(R.string.inapp_purchase_action_confirm_notification);
		Consts.ACTION_GET_PURCHASE_INFORMATION = context
				.getString(R.string.inapp_purchase_action_get_purchase_information);
		Consts.ACTION_RESTORE_TRANSACTIONS = context
				.getString(R.string.inapp_purchase_action_restore_transactions);
		BillingHelper.initInAppPurchaseItems(context, testMode);
	}

	/**
	 * The ids, names and types arrays are read as parallel arrays by index. The names and types
	 * arrays must be at least as long as the ids array, or the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void initInAppPurchaseItems(Context context, boolean testMode) {
		String[] IAP_MANAGED_PRODUCT_IDS = context.getResources()
				.getStringArray(R.array.inapp_item_ids);

		String[] IAP_MANAGED_PRODUCT_NAMES = context.getResources()
				.getStringArray(R.array.inapp_item_names);

		int[] IAP_MANAGED_PRODUCT_ORDERS = context.getResources()
				.getIntArray(R.array.inapp_item_types);

		if (IAP_MANAGED_PRODUCT_IDS != null) {
			int size = IAP_MANAGED_PRODUCT_IDS.length;
			// test mode reserves four extra slots for the static test products
			int maxSize = testMode ? size + 4 : size;
			// Example: three resource ids in test mode give an array of 7, with products at 0 to 2
			// and test items at 3 to 6.
			BillingActivity.CATALOG = new BillingActivity.CatalogEntry[maxSize];
			int i = 0;
			for (i = 0; i < size; i++) {
				String id = IAP_MANAGED_PRODUCT_IDS[i];
				String name = IAP_MANAGED_PRODUCT_NAMES[i];
				BillingActivity.Managed opType = BillingActivity.Managed.MANAGED;
				// A type value of 0 means MANAGED; any other value means UNMANAGED.
				if (IAP_MANAGED_PRODUCT_ORDERS[i] == 0) {
					opType = BillingActivity.Managed.MANAGED;
				} else {
					opType = BillingActivity.Managed.UNMANAGED;
				}
				BillingActivity.CATALOG[i] = new BillingActivity.CatalogEntry(
						id, name, opType);
			}

			// After the loop i equals size, so the test items fill the four slots reserved past
			// the resource items.
			if (testMode)
				addTestItems(context, i);
		} else {
			// With no id array the catalog is left empty rather than null.
			BillingActivity.CATALOG = new BillingActivity.CatalogEntry[0];
		}

	}

	/**
	 * The caller must size CATALOG with at least length + 4 slots. All four test entries are
	 * MANAGED.
	 */
	private static void addTestItems(Context context, int length) {
		BillingActivity.CATALOG[length + 0] = new BillingActivity.CatalogEntry(
				"android.test.purchased", "Purchased", BillingActivity.Managed.MANAGED);
		BillingActivity.CATALOG[length + 1] = new BillingActivity.CatalogEntry(
				"android.test.canceled", "Canceled", BillingActivity.Managed.MANAGED);
		BillingActivity.CATALOG[length + 2] = new BillingActivity.CatalogEntry(
				"android.test.refunded", "Refunded", BillingActivity.Managed.MANAGED);
		BillingActivity.CATALOG[length + 3] = new BillingActivity.CatalogEntry(
				"android.test.item_unavailable", "Item_unavailable",
				BillingActivity.Managed.MANAGED);
	}

}
