package com.mivavan.common.billing;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the store's in-app billing purchase database: one row per owned product id, in a
 * small SQLite table. The stand-in BillingService completes no purchase, so only a test's own
 * call to recordPurchase puts a row here.
 */
public class PurchaseDatabase {

	private static final String TABLE = "purchased";

	private final SQLiteOpenHelper mHelper;

	public PurchaseDatabase(Context context) {
		mHelper = new SQLiteOpenHelper(context, "purchase.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id TEXT PRIMARY KEY)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/** Column "_id" holds the product id. */
	public Cursor queryAllPurchasedItems() {
		return mHelper.getReadableDatabase().query(TABLE, new String[] { "_id" }, null, null,
				null, null, null);
	}

	public void recordPurchase(String productId) {
		ContentValues values = new ContentValues();
		values.put("_id", productId);
		mHelper.getWritableDatabase().replace(TABLE, null, values);
	}

	public void close() {
		mHelper.close();
	}
}
