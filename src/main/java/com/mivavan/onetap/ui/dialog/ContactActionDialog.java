/*
 * Shows a dialog titled with a contact's name and lists one row for each way to reach them. A tap
 * closes the dialog and passes the chosen action to the listener. The adapter builds all its rows
 * once, in its constructor, from the contact's numbers and email addresses. Each row shows the
 * action's icon in the default theme and its contact text.
 */
package com.mivavan.onetap.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.ActionPickListener;
import com.mivavan.onetap.model.CallAction;
import com.mivavan.onetap.model.ContactAction;
import com.mivavan.onetap.model.EmailAction;
import com.mivavan.onetap.model.SendSMSAction;
import com.mivavan.onetap.model.ThemeHelper;
import com.mivavan.onetap.util.Contact;
import com.mivavan.onetap.util.setting.CallUtil;
import com.belrolia.onetap.R;

import java.util.ArrayList;

public class ContactActionDialog extends Dialog {

	public static void showDialog(Context context, Contact contact, ActionPickListener listener) {
		new ContactActionDialog(context, contact, listener).show();
	}
	
	private ContactActionDialog(Context context, Contact contact, final ActionPickListener listener) {
		super(context);
		
		setTitle(contact.name);
		
		ListView list = new ListView(context);
		list.setAdapter(new ContactAdapter(context, contact));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The clicked item comes from the adapter, so it is one of the actions built in
				// loadContact.
				listener.onPick((Action) parent.getItemAtPosition(position));
			}
			
		});
		
		setContentView(list);
	}

	/**
	 * Holds a row's two child views in the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView name;
		ImageView icon;
	}
	
	private class ContactAdapter extends ArrayAdapter<ContactAction> {

		public ContactAdapter(Context context, Contact contact) {
			super(context, 0, 0, new ArrayList<ContactAction>());
			loadContact(contact);
		}
		
		/**
		 * For each number, a call action comes first, only when the device can place calls, and
		 * then an SMS action; the emails follow after all numbers. For example, two numbers and
		 * one email give five rows on a phone and three on a device without telephony. A null
		 * numbers or emails list would throw here.
		 */
		private void loadContact(Contact contact) {
			boolean canCall = CallUtil.canPhone(getContext());
			for (String number : contact.numbers) {
				if (canCall)
					add(new CallAction(number));
				add(new SendSMSAction(number));
			}			
			for (String email : contact.emails) 
				add(new EmailAction(email));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_action, null);
				
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.btn_notification_label);
				holder.icon = (ImageView) convertView.findViewById(R.id.btn_notification_icon);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			ContactAction action = getItem(position);
			holder.icon.setImageDrawable(action.getIcon(getContext(), ThemeHelper.DEFAULT));
			holder.name.setText(action.getContactInfo(getContext()));
			
			return convertView;
		}
	}

}
