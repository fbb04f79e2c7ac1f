package com.mivavan.onetap.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mivavan.common.billing.BillingService;
import com.mivavan.common.billing.Consts;
import com.mivavan.common.billing.PurchaseDatabase;
import com.mivavan.common.billing.PurchaseObserver;
import com.mivavan.common.billing.ResponseHandler;
import com.mivavan.onetap.billing.BillingHelper;
import com.mivavan.onetap.billing.PlayStoreUtils;
import com.mivavan.onetap.ui.actionpanel.QuickActionPanel;
import com.belrolia.onetap.R;

import java.util.HashSet;
import java.util.Set;

/**
 * An {@link Activity} that displays the features one is purchasing in app, as well as giving the user a way to purchase
 * the in app products.
 */
public class BillingActivity extends Activity
{

    /**
     * Log tag shared by every log call in this activity and its observer.
     */
    private static final String TAG = "Billing";

    /**
     * Preference key marking that the transactions have already been restored.
     */
    private static final String DB_INITIALIZED = "db_initialized";

    /**
     * Gets the billing-supported, purchase-state, purchase-response and restore callbacks once it
     * is registered with ResponseHandler.
     */
    private MivaVanPurchaseObserver mMivaVanPurchaseObserver;
    private Button mBeginner;
    private Button mPremium;
    private Button mUltimate;

    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private static final int DIALOG_RESTORING = 3;

    /**
     * The developer payload that is sent with subsequent purchase requests.
     */
    private String mPayloadContents = null;

    private PurchaseDatabase mPurchaseDatabase;
    /**
     * Product ids the user owns. Filled from the local purchase database and from purchase-state
     * callbacks, and emptied only by a refund. updateBilling reads only this set.
     */
    private Set<String> mOwnedItems = new HashSet<String>();
    private BillingService mBillingService;

    /**
     * The buttons are matched by identity against the three fields. A click from any other view
     * leaves sku null and does nothing. A false return from requestPurchase means the request
     * could not be sent, so the not-supported dialog is shown.
     */
    private View.OnClickListener buyListener = new View.OnClickListener() {
        public void onClick(View v) {
        	Log.e(TAG, "onClick " + v);
        	
        	String sku = null;
        	
        	if(v == mBeginner){
        		sku = BillingHelper.CATALOG.BEGINNER.sku;
        	} else if(v == mPremium){
        		sku = BillingHelper.CATALOG.PREMIUM.sku;
        	} else if(v == mUltimate){
        		sku = BillingHelper.CATALOG.ULTIMATE.sku;
        	}
        	
        	if(sku != null){
	            if (!mBillingService.requestPurchase(sku, mPayloadContents)) {
	                createDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message).show();
	            }
        	}
        }
    };
    
    /**
     * Only Premium and Ultimate have upgrade SKUs, so a click on Beginner here does nothing.
     */
    private View.OnClickListener upgradeListener = new View.OnClickListener() {
        public void onClick(View v) {
        	String sku = null;
        	
        	if(v == mPremium){
        		sku = BillingHelper.CATALOG.PREMIUM_UPGRADE.sku;
        	} else if(v == mUltimate){
        		sku = BillingHelper.CATALOG.ULTIMATE_UPGRADE.sku;
        	}
        	
        	if(sku != null){
	            if (!mBillingService.requestPurchase(sku, mPayloadContents)) {
	                createDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message).show();
	            }
        	}
        }
    };

    
    /**
     * Called when the activity is first created. Here, we simply set up our UI, initialize some local resources, and the
     * in app billing service.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_billing);

        // The Handler is created on the UI thread in onCreate, so the observer's callbacks can
        // safely touch the buttons.
        mMivaVanPurchaseObserver = new MivaVanPurchaseObserver(new Handler());
        mBillingService = new BillingService();
        mBillingService.setContext(this);
        mPurchaseDatabase = new PurchaseDatabase(this);
        
        mBeginner = (Button) findViewById(R.id.btn_package_beginner);
        mPremium  = (Button) findViewById(R.id.btn_package_premium);
        mUltimate  = (Button) findViewById(R.id.btn_package_ultimate);
        
        // All buttons start enabled. updateBilling is the only place that disables them for owned
        // tiers.
        mBeginner.setEnabled(true);
        mPremium.setEnabled(true);
        mUltimate.setEnabled(true);

        /*
         * Register the observer to receive billing support, purchase and refund messages.
         */
        
        ResponseHandler.register(mMivaVanPurchaseObserver);

        // check if billing is supported.
        if (!mBillingService.checkBillingSupported()) {
            // The service could not be reached at all. This is a different case from the
            // asynchronous "not supported" answer, which arrives in onBillingSupported.
            showDialog(DIALOG_CANNOT_CONNECT_ID);
        }
        
        findViewById(R.id.btn_options).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QuickActionPanel quickAction = new QuickActionPanel(BillingActivity.this);
				quickAction.addActionItem(null, getString(R.string.reload_billing));
				quickAction.setOnActionItemClickListener(new QuickActionPanel.OnActionItemClickListener() {
					
					@Override
					public void onItemClick(int pos) {
						// A forced reload restores transactions even if the preference says this
						// was already done.
						mMivaVanPurchaseObserver.restoreDatabase(true);
					}
				});
				quickAction.show(v);
			}
		});
    }

    @Override
    protected void onStart(){
        super.onStart();
        
        // Registered again here because onStop unregisters. Callbacks are only received while the
        // activity is started.
        ResponseHandler.register(mMivaVanPurchaseObserver);
        
        // Reloads ownership from the database each time the activity becomes visible. The set is
        // not cleared first, so ids already in it stay.
        initializeOwnedItems();
    }
    
    @Override
    protected void onStop(){
    	super.onStop();
    	ResponseHandler.unregister(mMivaVanPurchaseObserver);
    }

    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	
    	// The database and the service binding live for the whole activity lifetime and are
    	// released only here.
    	mPurchaseDatabase.close();
        mBillingService.unbind();
    }

    /**
     * showDialog calls this once per id and keeps the result. That kept instance is what
     * dismissDialog(DIALOG_RESTORING) later closes. An unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

    	switch (id)
        {
        	case DIALOG_CANNOT_CONNECT_ID:
        		dialog = createDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
        		break;
        		
        	case DIALOG_BILLING_NOT_SUPPORTED_ID:
        		dialog = createDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
        		break;
        	case DIALOG_RESTORING:
        		ProgressDialog _dialog =  ProgressDialog.show(this, null,
                        getString(R.string.restoring_transactions));
            	dialog = _dialog;
        		
        		break;
        }

        return dialog;
    }

    private class MivaVanPurchaseObserver extends PurchaseObserver {
        public MivaVanPurchaseObserver(Handler handler) {
            super(BillingActivity.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
        	// When billing is supported, transactions are restored only the first time, unless the
        	// preference flag is missing.
        	if (supported) {
        		 restoreDatabase(false);
        	} else {
        		showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
        	}
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
        	Log.e(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

            // Only PURCHASED and REFUNDED change ownership. Other states are logged and ignored.
            if (purchaseState == Consts.PurchaseState.PURCHASED || purchaseState == Consts.PurchaseState.REFUNDED) {
            	updateBought(itemId, purchaseState);
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            Log.e(TAG, request.mProductId + ": " + responseCode);
            
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.e(TAG, "purchase was successfully sent to server");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                Log.e(TAG, "user canceled purchase");
            } else {
                Log.e(TAG, "purchase failed");
            }
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            // Dismissed before the result is checked, so the progress dialog goes away on failure
            // too. This depends on restoreDatabase having shown DIALOG_RESTORING first.
            dismissDialog(DIALOG_RESTORING);
        	if (responseCode == Consts.ResponseCode.RESULT_OK) {
                // Update the shared preferences so that we don't perform
                // a RestoreTransactions again.
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                // The flag is set only on RESULT_OK. After a failed restore, the next
                // billing-supported callback tries again.
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
                
            } else {
                String text = "RestoreTransactions error: " + responseCode;
                Toast.makeText(BillingActivity.this, text, Toast.LENGTH_LONG).show();
            }
        }
        
        /**
         * Restores when forceReload is true or when a restore has never succeeded. Otherwise it
         * does nothing and shows no dialog.
         */
        private void restoreDatabase(boolean forceReload) {
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            boolean initialized = prefs.getBoolean(DB_INITIALIZED, false);
            if (forceReload || !initialized) {
                mBillingService.restoreTransactions();
                showDialog(DIALOG_RESTORING);
            }
        }
        
        /**
         * If the state is {@link Consts.PurchaseState#PURCHASED}, we are adding the product ID to the set of owned items.
         * If it is refunded, we're removing it.
         * @param productID The product ID for the item that was purchased.
         * @param state The {@link Consts.PurchaseState} of the purchase.
         */
        private void updateBought(String productID, Consts.PurchaseState state) {
        	// Adding an id twice or removing one that is absent leaves the set unchanged. Either
        	// way the buttons are refreshed.
        	if (state == Consts.PurchaseState.PURCHASED) {
        		mOwnedItems.add(productID);
        	} else if(state == Consts.PurchaseState.REFUNDED){
        		mOwnedItems.remove(productID);
        	}
            // Notify the UI.
            updateBilling();
        }
    }

    /**
     * Loads all owned items from the local purchase database and updates the purchase buttons accordingly.
     */
    private void initializeOwnedItems() {
        
    	/*
    	 * NOT THREADED, JUST DOING IT IN THE FOREGROUND
    	 */

    	
    		/*
             * Load a cursor over the database that contains the user's purchases of the in app items available in this catalog.
             * 
             * See the {@link PurchaseDatabase} class for more information on interacting and maintaining the local data cache.
             */
            Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
            
            // The cursor is closed even if reading throws. getColumnIndexOrThrow throws if the
            // query has no "_id" column.
            try{
	            if (cursor != null) {
	            	if(cursor.moveToFirst()){
		                int productIdCol = cursor.getColumnIndexOrThrow("_id");
		            	
		                /*
		                 * Iterate over each of the cursor's items (each of which represents an in app item)
		                 */
		                do {
		                	String productId = cursor.getString(productIdCol);
		                	
		                	/*
		                	 * Add to the set of owned items.
		                	 */
		                    mOwnedItems.add(productId);
		                } while (cursor.moveToNext());
	            	}
	            }
            } finally{
            	 cursor.close();
            }
        
        /*
         * Refresh the buttons for the owned items.
         */
        updateBilling();
    }

    /**
     * Creates a dialog.
     * 
     * @param titleId The resource ID for the dialog's title
     * @param messageId The resource ID for the dialog's message
     */
    private Dialog createDialog(int titleId, int messageId) {
    	// "Learn more" opens the help URL after PlayStoreUtils substitutes the language and
    	// region.
    	DialogInterface.OnClickListener onButtonClick = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
    			String url = getString(R.string.help_url);
    			String replaced = PlayStoreUtils.replaceLanguageAndRegion(url);
    			
		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replaced));
		        startActivity(intent);
			}
		};
		
        // The dialog cannot be cancelled, so the user has to pick OK or "learn more".
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.learn_more, onButtonClick);
        return builder.create();
    }

    /**
     * Tiers nest: Ultimate covers Premium and Beginner, and Premium covers Beginner. The checks go
     * from the highest tier down. For example, owning PREMIUM_UPGRADE disables Premium and
     * Beginner and offers the Ultimate upgrade. Owning PREMIUM only offers Ultimate at full price
     * through buyListener. In the Ultimate branch no listener is set, because every button is
     * disabled.
     */
    private void updateBilling() {
        final Set<String> pSubscriptions = mOwnedItems;
        
        if (pSubscriptions.contains(BillingHelper.CATALOG.ULTIMATE.sku)
        		|| pSubscriptions.contains(BillingHelper.CATALOG.ULTIMATE_UPGRADE.sku)
        		) {
        	mUltimate.setText(R.string.bought);
        	mUltimate.setEnabled(false);
        	mPremium.setText(R.string.bought);
        	mPremium.setEnabled(false);
        	mBeginner.setText(R.string.bought);
        	mBeginner.setEnabled(false);
        } else if (pSubscriptions.contains(BillingHelper.CATALOG.PREMIUM.sku)
        		|| pSubscriptions.contains(BillingHelper.CATALOG.PREMIUM_UPGRADE.sku)) {
        	mPremium.setText(R.string.bought);
        	mPremium.setEnabled(false);
        	mBeginner.setText(R.string.bought);
        	mBeginner.setEnabled(false);
			if(pSubscriptions.contains(BillingHelper.CATALOG.PREMIUM_UPGRADE.sku)){
				mUltimate.setText(R.string.ultimate_upgrade);
				mUltimate.setOnClickListener(upgradeListener);
        	} else {
        		mUltimate.setText(R.string.ultimate);
        		mUltimate.setOnClickListener(buyListener);
        	}
        } else if (pSubscriptions.contains(BillingHelper.CATALOG.BEGINNER.sku)) {
        	mBeginner.setText(R.string.bought);
        	mBeginner.setEnabled(false);
        	mPremium.setText(R.string.premium_upgrade);
        	mPremium.setOnClickListener(upgradeListener);
        	mUltimate.setText(R.string.ultimate_upgrade);
        	mUltimate.setOnClickListener(upgradeListener);
        } else {
            mUltimate.setText(R.string.ultimate_buy);
            mPremium.setText(R.string.premium_buy);
            mBeginner.setText(R.string.beginner_buy);
            
            mUltimate.setOnClickListener(buyListener);
            mPremium.setOnClickListener(buyListener);
            mBeginner.setOnClickListener(buyListener);
        }
    }

    /**
     * Shows an error on all purchase buttons and disables them.
     */
    private void setError() {
    	mUltimate.setText(R.string.error);
    	mUltimate.setEnabled(false);
    	mPremium.setText(R.string.error);
    	mPremium.setEnabled(false);
    	mBeginner.setText(R.string.error);
    	mBeginner.setEnabled(false);
    }
}
