/*
 * Shared base for actions tied to a contact string held in mContact. Subclasses supply the icon
 * resource, the launch intent and the flattened form. This class draws the themed icon and the
 * label, either as a View or as RemoteViews whose tap goes to ActionExcutorActivity in the same
 * way as in AppLaunchAction.
 */
package com.mivavan.onetap.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mivavan.onetap.ui.ActionExcutorActivity;
import com.mivavan.onetap.util.setting.CallUtil;
import com.belrolia.onetap.R;

public abstract  class ContactAction implements Action {
		
		/**
		 * Used by RecallAction, which leaves mContact null and overrides getContactInfo instead.
		 */
		public ContactAction() {}
		
		public ContactAction(String contactInfo) {
			mContact = contactInfo;
		}
		
		protected String mContact;
		/**
		 * Subclasses may override this to supply a value that is derived rather than stored;
		 * getLabel reads it through here.
		 */
		public String getContactInfo(Context context) {
			return mContact;
		}

		@Override
		public View inflate(Context context, ThemeHelper theme) {
			View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_item, null);
			view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			ImageView imgIcon = (ImageView) view.findViewById(R.id.img_notification_icon);
			TextView txtLabel = (TextView) view.findViewById(R.id.text_notification_label);
			imgIcon.setImageResource(theme.getThemedIcon(getIconResId()));
			// The label is shown for every visibility setting except TEXT_HIDDEN.
			switch (theme.textVisibility) {
			
			case TEXT_HIDDEN:
				txtLabel.setVisibility(View.GONE);
				break;
			default:
				txtLabel.setTextColor(theme.textColor);
				txtLabel.setText(getLabel(context));
			}
			return view;
		}

		@Override
		public RemoteViews inflateRemotes(Context context, ThemeHelper theme, int caller, int orientation) {
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Action.Helper.getItemLayoutRes(orientation));
			remoteViews.setImageViewResource(R.id.img_notification_icon,
					theme.getThemedIcon(getIconResId()));
			switch (theme.textVisibility) {
			
			case TEXT_HIDDEN:
				remoteViews.setViewVisibility(R.id.text_notification_label, View.GONE);
				break;
			default:
				remoteViews.setTextColor(R.id.text_notification_label, theme.textColor);
				remoteViews.setTextViewText(R.id.text_notification_label, getLabel(context));
			}
			// The case falls through: the break skips the click handler only on notifications
			// before Honeycomb.
			switch (caller) {
			case CALLER_NOTIFICATION:
				// only clickable on top from Honeycomb on
				if(!IS_HONEYCOMB)
					break;
			default:
				Intent intent = new Intent(context, ActionExcutorActivity.class).setAction(ACTION_LAUNCHABLE);
				intent.putExtra(EXTRA_CALLER, caller);
				intent.putExtra(EXTRA_DATA, getLaunchIntent(context));
				// A random request code stops the system from reusing an earlier PendingIntent
				// with stale extras.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 
						RANDOM.nextInt(), intent, 0);
				remoteViews.setOnClickPendingIntent(R.id.btn_notification, pendingIntent);
			}
			return remoteViews;
		}

		public abstract int getIconResId();
		@Override
		public Drawable getIcon(Context context, ThemeHelper theme) {
			return context.getResources().getDrawable(theme.getThemedIcon(getIconResId()));
		}

		@Override
		public String getLabel(Context context) {
			// Because this goes through getContactInfo, an override there also changes the label.
			return CallUtil.getContactName(context, getContactInfo(context));
		}
		
	}
