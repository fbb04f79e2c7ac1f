/*
 * Shows a picker with a "Sync all" row followed by each account the AccountManager reports, closes
 * it on a tap and passes the chosen Account to the listener. Each row is a text view with an icon
 * for the account type, built once per type and then reused.
 */
package com.mivavan.onetap.ui.dialog;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mivavan.onetap.util.SizedDrawable;
import com.mivavan.onetap.util.setting.SyncNowUtil;
import com.belrolia.onetap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountDialog {

	public static void show(Context context, final onAccountSelectedListener listener) {
		final Account[] accs = AccountManager.get(context).getAccounts();
		final List<Account> list = new ArrayList<Account>();
		
		// This entry is not registered with the system and is always at index 0, so listeners can
		// tell it apart by its type string.
		list.add(new Account("Sync all", "1tap.syncall"));
		
		for (Account acc : accs) {
			list.add(acc);
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setAdapter(new AccountAdapter(context, list), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which indexes the same list the adapter shows, so 0 is "Sync all" and n is
				// accs[n - 1].
				Account acc = list.get(which);
				listener.onSelect(acc);
			}
		});
		
		builder.create().show();
	}

	private static class AccountAdapter extends ArrayAdapter<Account> {
		
		private HashMap<String, Drawable> iconMap;
		
		public AccountAdapter(Context context, List<Account> objects) {
			super(context, 0, 0, objects);
			iconMap = new HashMap<String, Drawable>();
		}
				
		/**
		 * Accounts of the same type share one cached Drawable, so the icon lookup runs once per
		 * type.
		 */
		private Drawable getIcon(String type) {
			if (iconMap.containsKey(type))
				return iconMap.get(type);
			
			Drawable icon = new SizedDrawable(
					SyncNowUtil.getAccountTypeIcon(getContext(), type), 72, 72);
			iconMap.put(type, icon);
			return icon;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_account, null);
			}
			// The row layout's root must be a TextView, because the view is cast directly.
			TextView tv = (TextView) convertView;
			Account acc = getItem(position);
			tv.setText(acc.name);
			tv.setCompoundDrawablesWithIntrinsicBounds(getIcon(acc.type), null	, null, null);
			return convertView;
		}
	}
	
	public interface onAccountSelectedListener {
		void onSelect(Account account);
	}
}
