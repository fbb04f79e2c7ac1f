/*
 * Requests manual syncs for device accounts and supplies icons for account types.
 * initializeAuthorities fills two lazily built static caches on first use. AUTHORITYMAP maps an
 * account type to the sync authorities registered for it, and mTypeToAuthDescription maps an
 * account type to its authenticator description. Each public method calls initializeAuthorities
 * before reading a cache, and once built the caches are not refreshed for the life of the process.
 * The SYNC_ALL marker type routes a single-account request or icon lookup to the all-accounts
 * behaviour.
 */
package com.mivavan.onetap.util.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.belrolia.onetap.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

public class SyncNowUtil {
	/**
	 * A pseudo account type meaning every account, matched in syncAccount and getAccountTypeIcon.
	 */
	public static final String SYNC_ALL = "1tap.syncall";
	
	private static HashMap<String, ArrayList<String>> AUTHORITYMAP = null;
	
	private static void initializeAuthorities(Context context) {
		// Each cache is built only when it is still null, so repeated calls cost nothing after the
		// first.
		if (AUTHORITYMAP == null) {
			AUTHORITYMAP = new HashMap<String, ArrayList<String>>();
			SyncAdapterType[] syncTypes = ContentResolver.getSyncAdapterTypes();
			if (syncTypes != null) {
				for (SyncAdapterType type : syncTypes) {
					ArrayList<String> authorities;
					// Sync adapters that share an account type are grouped together. For example,
					// two adapters of one type with authorities a and b give one entry mapping
					// that type to [a, b].
					if (AUTHORITYMAP.containsKey(type.accountType)) {
						authorities = AUTHORITYMAP.get(type.accountType);
					} else {
						authorities = new ArrayList<String>();
						AUTHORITYMAP.put(type.accountType, authorities);
					}
					authorities.add(type.authority);
				}
			}
		}
		
		if (mTypeToAuthDescription == null) {
			mTypeToAuthDescription = new HashMap<String, AuthenticatorDescription>();
			AuthenticatorDescription[] authDescs = AccountManager.get(context).getAuthenticatorTypes();
			for (int i = 0; i < authDescs.length; i++) {
				mTypeToAuthDescription.put(authDescs[i].type, authDescs[i]);
			}
		}
	}
	
	public static void syncAll(Context context) {
		initializeAuthorities(context);
		Account[] accounts = AccountManager.get(context).getAccounts();
		if (accounts != null) {
			for (Account account : accounts) {
				// Accounts whose type has no registered sync adapter get no lookup hit and are
				// skipped.
				ArrayList<String> authorities = AUTHORITYMAP.get(account.type);
				if (authorities != null) {
					for (String authority : authorities) {
						Bundle extras = new Bundle();
						// SYNC_EXTRAS_MANUAL marks the request as user-initiated.
						extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
						ContentResolver.requestSync(account, authority, extras);
					}
				}
			}
		}
	}
	
	public static void syncAccount(final Context ctx, final String extra) {
		String[] infos = extra.split("&");
		String name = URLDecoder.decode(infos[0]);
		String type = URLDecoder.decode(infos[1]);
		final Account acc = new Account(name, type);
		syncAccount(ctx, acc);
	}
	
	public static void syncAccount(final Context ctx, final Account account) {
		initializeAuthorities(ctx);
		// A SYNC_ALL type short-circuits to syncAll, whatever the account name is.
		if (SYNC_ALL.equals(account.type)) {
			syncAll(ctx);
		} else {
			ArrayList<String> authorities = AUTHORITYMAP.get(account.type);
			if (authorities != null) {
				for (String authority : authorities) {
					Bundle extras = new Bundle();
					extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
					ContentResolver.requestSync(account, authority, extras);
				}
			}
		}
	}
	
	private static HashMap<String, AuthenticatorDescription> mTypeToAuthDescription = null;
	/**
	 * Returns null when the type has no authenticator description or loading the icon fails. For
	 * SYNC_ALL it returns the app's own sync drawable without touching the caches.
	 */
	public static Drawable getAccountTypeIcon(final Context ctx, final String type) {
		Drawable result = null;
		if (SYNC_ALL.equals(type)) {
			result = ctx.getResources().getDrawable(R.drawable.action_sync);
		} else {
			initializeAuthorities(ctx);
			if (mTypeToAuthDescription.containsKey(type)) {
				try {
					AuthenticatorDescription desc = mTypeToAuthDescription.get(type);
					// The icon id belongs to the authenticator's package, so its resources are
					// read through a context created for that package.
					Context authContext = ctx.createPackageContext(desc.packageName, 0);
					result = authContext.getResources().getDrawable(desc.iconId);
				} catch (Exception e) {
					e.printStackTrace();
				}
	        }
		}
		return result;
	}
}
