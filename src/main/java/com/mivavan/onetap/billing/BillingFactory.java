package com.mivavan.onetap.billing;

import android.content.Context;
import android.database.Cursor;

import com.mivavan.common.billing.PurchaseDatabase;
import com.belrolia.onetap.R;

/**
 * The app's licence state. The package follows what the billing store's PurchaseDatabase holds
 * as owned: Ultimate over Premium over Beginner. With nothing bought the package is Beginner and
 * the app is the free version.
 */
public class BillingFactory {

	public static Billing getBilling(Context context) {
		return new Billing(context);
	}

	public static class Billing {

		/**
		 * Indexed by package level: 0 nothing bought (free version), 1 Beginner, 2 Premium,
		 * 3 Ultimate.
		 */
		private static final int[] MAX_QUICK_BARS = { 1, 2, 4, 8 };
		private static final int[] PACKAGE_NAMES = { R.string.beginner, R.string.beginner,
				R.string.premium, R.string.ultimate };

		private final Context mContext;

		Billing(Context context) {
			mContext = context;
		}

		/**
		 * The stand-in store checks no signature, so the key is not kept; the catalog is fixed,
		 * so test mode adds no test products.
		 */
		public void setup(String base64PublicKey, boolean testMode) {
		}

		public boolean isFreeVersion() {
			return getLevel() == 0;
		}

		public int getMaxQuickBarCount() {
			return MAX_QUICK_BARS[getLevel()];
		}

		/** The package's display name, as getString(R.string.beginner) for Beginner. */
		public String getCurrentPackageName(Context context) {
			return context.getString(PACKAGE_NAMES[getLevel()]);
		}

		/** The highest package among the owned products of the catalog. */
		private int getLevel() {
			int level = 0;
			PurchaseDatabase db = new PurchaseDatabase(mContext);
			Cursor cursor = db.queryAllPurchasedItems();
			try {
				while (cursor.moveToNext()) {
					String sku = cursor.getString(0);
					for (BillingHelper.CATALOG product : BillingHelper.CATALOG.values()) {
						if (product.sku.equals(sku)) {
							level = Math.max(level, product.level);
						}
					}
				}
			} finally {
				cursor.close();
				db.close();
			}
			return level;
		}
	}
}
