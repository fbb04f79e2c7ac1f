package com.mivavan.common.billing;

/**
 * Stand-in for the constants of the store's in-app billing service. Only the values the app
 * compares with, and the one the stand-in answers a purchase with, are here.
 */
public class Consts {

	public enum PurchaseState {
		PURCHASED, REFUNDED
	}

	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR
	}
}
