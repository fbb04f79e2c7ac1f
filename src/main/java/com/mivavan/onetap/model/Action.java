package com.mivavan.onetap.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.util.Util;
import com.mivavan.onetap.util.setting.SettingToggler;
import com.belrolia.onetap.R;

import java.util.Random;

/**
 * Action which CutPoint perform
 * 
 *
 */
public interface Action extends CONST{
	
	
	/**
	 * Shared source of PendingIntent request codes. Extras are not compared when PendingIntents
	 * are matched, so distinct codes keep each item's launch data apart.
	 */
	public static final Random RANDOM = new Random();
	
	/**
	 * Create small & small view for appear in Notification/Popup 
	 * @param context
	 */
	public View inflate(Context context, ThemeHelper theme);
	
	/**
	 * 
	 * @param context
	 * @param theme
	 * @param callerId the caller id
	 * @param orientation
	 */
	public RemoteViews inflateRemotes(Context context, ThemeHelper theme, int callerId, int orientation);
	
	/**
	 * String format: 
	 * 		
		 * <action type>:<data>;
			
			Where <action type> may be:
				- app => Launch Application [data=<Launchable Activity Component>@<Activity Package>, ex: app:com.android.clock.Alarms@com.android.clock]
				- call => Make a call [data=phone number]
				- email => Send Email [data=email to send] 
				- sms => Send SMS [data=phone number] 
				- shortcut => Shortcut [data=ID]
				- recall => Recall last call [data=unnecessary, ex: recall:unnecessary]
				- setting => Toggle a setting [data= settingId, ex: setting:101]
				- note => Note [data=String, ex: note:"this is a note"] 
				- executable => Reboot toggle

	 */
	public String flatten();
	
	/**
	 * Get Icon for the CutPoint
	 * @param context
	 */
	public Drawable getIcon(Context context, ThemeHelper theme);
	
	public String getLabel(Context context);
	/**
	 * Get Launcher/Exection Intent
	 * @param context
	 */
	public Intent getLaunchIntent(Context context);
	
	/**
	 * Helper for ActionSet
	 *
	 */
	public static class Helper {
		/**
		 * Rebuilds an action from a string made by flatten(); the URI scheme picks the type. An
		 * unknown scheme returns null. Numeric ids that don't parse throw NumberFormatException,
		 * and "app" data without '@' throws on the split.
		 */
		public static Action unflatten(String string) {
			Uri uri = Uri.parse(string);
			String type = uri.getScheme();
			Action action = null;
			if("setting".equals(type)) {
				String data = uri.getEncodedSchemeSpecificPart();
				// "setting:<id>@<param>" carries a parameter after the first '@'; without '@' the
				// whole part is the setting id.
				if(data.indexOf('@') != -1) {
					int end = data.indexOf('@');
					int id = Integer.parseInt(data.substring(0, end));
					SETTING setting = SETTING.create(id);
					String param = data.substring(end + 1);
					action = new SettingToggleAction(setting, param);
				} else {
					int id = Integer.parseInt(data);
					SETTING setting = SETTING.create(id);
					action = new SettingToggleAction(setting);
				}
				
			}else if("executable".equals(type)) {
				// Any data after "executable:" is ignored; this scheme always maps to the REBOOT
				// setting.
				action =  new SettingToggleAction( SETTING.REBOOT);
			}else if("call".equals(type)) {
				action = new CallAction(uri.getSchemeSpecificPart());
			}else if("sms".equals(type)) {
				action = new SendSMSAction(uri.getSchemeSpecificPart());
			}else if("email".equals(type)) {
				action = new EmailAction(uri.getSchemeSpecificPart());
			}else if("app".equals(type)) {
				String data = uri.getSchemeSpecificPart();
				// The class comes before '@' and the package after it, the reverse of the
				// constructor's argument order.
				String clazz = data.split("@")[0];
				String pack = data.split("@")[1];
				action = new AppLaunchAction(pack, clazz);
			}else if("recall".equals(type)) {
				action = new RecallAction();
			}else if("note".equals(type)) {
				// NoteAction.flatten() URI-encodes the text, so decoding here restores the
				// original message.
				action = new NoteAction(Uri.decode(uri.getSchemeSpecificPart()));
			}else if("shortcut".equals(type)) {
				action = new ShortcutAction(Long.parseLong(uri.getSchemeSpecificPart()));
			}
			return action;
		}

		/**
		 * Only landscape uses the wide item layout; portrait and undefined orientations get the
		 * portrait layout.
		 */
		public static int getItemLayoutRes(int orientation) {
			return orientation == Configuration.ORIENTATION_LANDSCAPE ? R.layout.layout_notification_item : R.layout.layout_notification_item_port;
		}
		
		/**
		 * Run Action based on its type
		 * @param contxt
		 * @param action
		 */
		public static void excute(Context contxt, Action action) {
			// Setting toggles run in place and collapse the status bar only when the setting is
			// not instantly executable. All other actions collapse it first and then start their
			// intent. Any failure is shown as a toast rather than thrown.
			if(action instanceof SettingToggleAction) {
				SETTING setting = ((SettingToggleAction) action).getSetting();
				SettingToggler.toggle(contxt, setting, null);
				if(!setting.isInstantExcutable())
					Util.collapseStatusBar(contxt);
			}else {
				Util.collapseStatusBar(contxt);
				try {
					contxt.startActivity(action.getLaunchIntent(contxt).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(contxt, "Therer are error when excute action.\nDetails: " + e.getMessage(),
							Toast.LENGTH_LONG).show();
				}
			} 
		}
		
	}
	

}
