package com.mivavan.common.billing;

import android.content.Context;

/**
 * Stand-in for the store's in-app billing service. It binds to no store and answers unpaid:
 * billing is supported, restoring transactions restores nothing, and a purchase request is
 * answered with RESULT_ERROR, so no purchase is ever completed or recorded.
 */
public class BillingService {

	public static class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public static class RestoreTransactions {
	}

	/** There is no store to bind to, so the context is not needed. */
	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(true);
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		ResponseHandler.requestPurchaseResponse(new RequestPurchase(productId),
				Consts.ResponseCode.RESULT_ERROR);
		return true;
	}

	public boolean restoreTransactions() {
		ResponseHandler.restoreTransactionsResponse(new RestoreTransactions(),
				Consts.ResponseCode.RESULT_OK);
		return true;
	}

	public void unbind() {
	}
}
