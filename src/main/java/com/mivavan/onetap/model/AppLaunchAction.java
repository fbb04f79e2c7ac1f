/*
 * Launches one activity of an installed package, named by package and class. It draws itself
 * either as a live View or as RemoteViews. In the RemoteViews case a tap fires a PendingIntent to
 * ActionExcutorActivity that carries the intent from getLaunchIntent. flatten writes
 * "app:<class>@<package>", and Action.Helper.unflatten splits that back at '@'. The static
 * getFullResIcon loads an application icon at the launcher's large-icon density and caches that
 * density after its first use.
 */
package com.mivavan.onetap.model;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mivavan.onetap.ui.ActionExcutorActivity;
import com.mivavan.onetap.util.BitmapUtil;
import com.mivavan.onetap.util.Util;
import com.belrolia.onetap.R;

/**
 * CutPoint launcher
 * 
 *
 */
public class AppLaunchAction implements Action {

	public static final String SCHEME = "app";
	/**
	 * -1 means the density has not been fetched yet; it is shared by all instances and set once
	 * inside getFullResIcon.
	 */
	private static int ICON_DPI = -1;

	private String pkg;
	private String clazz;

	public AppLaunchAction(String pack, String clazz) {
		this.pkg = pack;
		this.clazz = clazz;
	}

	@Override
	public View inflate(Context context, ThemeHelper theme) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_notification_item, null);
		// Zero width with weight 1 makes every item share the parent LinearLayout's width equally.
		view.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
		ImageView imgIcon = (ImageView) view.findViewById(R.id.img_notification_icon);
		TextView txtLabel = (TextView) view.findViewById(R.id.text_notification_label);
		imgIcon.setImageDrawable(getIcon(context, theme));
		// Only TEXT_ALWAYS_SHOW shows the label; any other value, TEXT_DEPEND_ON included, hides
		// it, the opposite default to ContactAction.
		switch (theme.textVisibility) {
		
		case TEXT_ALWAYS_SHOW:
			txtLabel.setTextColor(theme.textColor);
			txtLabel.setText(Util.getName(context, pkg, clazz));
			break;
		default:
			txtLabel.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public RemoteViews inflateRemotes(Context context, ThemeHelper theme, int caller, int orientation) {
		// Landscape gets layout_notification_item and any other orientation gets
		// layout_notification_item_port.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), Action.Helper.getItemLayoutRes(orientation));
		Bitmap bitmapIcon = Util.getComponentIcon(context, pkg, clazz);
        bitmapIcon = BitmapUtil.resizeIconBitmap(bitmapIcon, context);
		// If no icon could be loaded, the layout's own image is left in place.
		if(bitmapIcon != null)
			remoteViews.setImageViewBitmap(R.id.img_notification_icon,
					bitmapIcon);
		
		switch (theme.textVisibility) {
		
		case TEXT_ALWAYS_SHOW:
			remoteViews.setTextColor(R.id.text_notification_label, theme.textColor);
			remoteViews.setTextViewText(R.id.text_notification_label, Util.getName(context, pkg, clazz));
			break;
		default:
			remoteViews.setViewVisibility(R.id.text_notification_label, View.GONE);
		}
		// For CALLER_NOTIFICATION before Honeycomb the break leaves the item with no click
		// handler; otherwise control falls through into default and attaches one.
		switch (caller) {
		case CALLER_NOTIFICATION:
			// only clickable on top from Honeycomb on
			if(!IS_HONEYCOMB)
				break;
		default:
			Intent intent = new Intent(context, ActionExcutorActivity.class).setAction(ACTION_LAUNCHABLE);
			intent.putExtra(EXTRA_CALLER, caller);
			intent.putExtra(EXTRA_DATA, getLaunchIntent(context));
			// A random request code keeps each PendingIntent distinct, so the system does not hand
			// back an earlier one that carries different extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 
					RANDOM.nextInt(), intent, 0);
			remoteViews.setOnClickPendingIntent(R.id.btn_notification, pendingIntent);
		}
		return remoteViews;
	}

	

	@Override
	public String flatten() {
		// Class comes before package to match unflatten's split order; an '@' inside either part
		// would break the round trip.
		return SCHEME + ":" + clazz + "@" + pkg;
	}

	@Override
	public BitmapDrawable getIcon(Context context, ThemeHelper theme) {
		Bitmap icon = Util.getComponentIcon(context, pkg, clazz);
		// Returns null when the component's icon cannot be obtained.
		return icon != null ? new BitmapDrawable(context.getResources(), icon) : null;
	}

	@Override
	public String getLabel(Context context) {
		return Util.getName(context, pkg, clazz);
	}

	@Override
	public Intent getLaunchIntent(Context context) {
		Intent intent = Util.getLaunchIntent(context, pkg, clazz);
		return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	@SuppressLint("NewApi")
	public static Drawable getFullResIcon( Context context,  String packageName) throws PackageManager.NameNotFoundException {

	        Drawable draw = null;
	        // From ICE_CREAM_SANDWICH_MR1 on, the icon is loaded at the launcher's large density;
	        // earlier versions use the plain application icon.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
	                if (ICON_DPI == -1) {
	                        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	                        ICON_DPI = am.getLauncherLargeIconDensity();
	                }

	                PackageManager pkMgr = context.getPackageManager();
	                // An unknown package throws NameNotFoundException here to the caller, whereas
	                // a failure in the resources lookup below is swallowed and leaves the result
	                // null.
	                ApplicationInfo application = pkMgr.getApplicationInfo(packageName, 0);
	                Resources resources = null;

	                try {
	                        resources = context.getPackageManager().getResourcesForApplication(packageName);
	                } catch (PackageManager.NameNotFoundException e) {}

	                if (resources != null) {
	                        int iconId = application.icon;
	                        // An icon id of 0 means the application declares no icon, so null is
	                        // returned.
	                        if (iconId != 0) {
	                                draw = resources.getDrawableForDensity(iconId, ICON_DPI);
	                        }
	                }
	        } else {
	                PackageManager pkMgr = context.getPackageManager();
	                draw = pkMgr.getApplicationIcon(packageName);
	        }

	        return draw;
	}
}
