/*
 * Represents a stored shortcut by its database ID, and fetches its name, icon and launch intent
 * from OneTapDb on every call rather than keeping them. inflate and inflateRemotes both show the
 * stored icon and, unless text is hidden, the stored name; the label is hidden when the name is
 * empty. A RemoteViews click opens ActionExcutorActivity with ACTION_LAUNCHABLE and the shortcut's
 * stored intent as EXTRA_DATA. flatten writes the ID in a "shortcut:" form.
 */
package com.mivavan.onetap.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mivavan.onetap.db.OneTapDb;
import com.mivavan.onetap.ui.ActionExcutorActivity;
import com.belrolia.onetap.R;

public class ShortcutAction implements Action {

    public static final String SCHEME = "shortcut";
    /**
     * Row ID in OneTapDb that every lookup uses; it is the only state this action holds.
     */
    private long shortcutId;

    public ShortcutAction(long id) {
        shortcutId = id;
    }

    @Override
    public View inflate(Context context, ThemeHelper themeHelper) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.layout_notification_item, null);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        ImageView img = (ImageView) contentView.findViewById(R.id.img_notification_icon);
        TextView nameView = (TextView) contentView.findViewById(R.id.text_notification_label);

        // getIcon returns null when the database has no bitmap, which leaves the image view empty
        // here.
        BitmapDrawable drawable = getIcon(context, themeHelper);
        img.setImageDrawable(drawable);

        switch (themeHelper.textVisibility) {
            case TEXT_HIDDEN:
                nameView.setVisibility(View.GONE);
                break;

            default:
                String name = getLabel(context);
                if (!TextUtils.isEmpty(name)) {
                    nameView.setVisibility(View.VISIBLE);
                    nameView.setTextColor(themeHelper.textColor);
                    nameView.setText(name);
                    // The dimension resource is already in pixels, so COMPLEX_UNIT_PX applies it
                    // without rescaling.
                    nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.notification_text_size));
                } else {
                    nameView.setVisibility(View.GONE);
                }
                break;
        }

        return contentView;
    }

    @Override
    public RemoteViews inflateRemotes(Context context, ThemeHelper themeHelper, int extraCaller,
            int orientation) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                Helper.getItemLayoutRes(orientation));

        BitmapDrawable drawable = getIcon(context, themeHelper);
        // With no stored bitmap, the image view keeps whatever the layout itself specifies.
        if (drawable != null) {
            remoteViews.setImageViewBitmap(R.id.img_notification_icon, drawable.getBitmap());
        }

        switch (themeHelper.textVisibility) {
            case TEXT_HIDDEN:
                remoteViews.setViewVisibility(R.id.text_notification_label, View.GONE);
                break;
            default:
                String name = getLabel(context);
                if (!TextUtils.isEmpty(name)) {
                    remoteViews.setViewVisibility(R.id.text_notification_label, View.VISIBLE);
                    remoteViews.setTextColor(R.id.text_notification_label, themeHelper.textColor);
                    remoteViews.setTextViewText(R.id.text_notification_label, name);
                    // RemoteViews calls TextView.setTextSize(float) on the label by method name, and
                    // that takes scaled points, so the pixel size is turned back into them.
                    remoteViews.setFloat(R.id.text_notification_label, "setTextSize",
                            context.getResources().getDimension(R.dimen.notification_text_size)
                                    / context.getResources().getDisplayMetrics().scaledDensity);
                } else {
                    remoteViews.setViewVisibility(R.id.text_notification_label, View.GONE);
                }
                break;
        }

        // Same caller rule as in SettingToggleAction: a notification gets a click handler only
        // when IS_HONEYCOMB holds, and the random request code keeps separate PendingIntents from
        // being reused with stale extras.
        switch(extraCaller) {
            case CALLER_NOTIFICATION:
                if (!IS_HONEYCOMB) break;

            default:
                Intent i = new Intent(context, ActionExcutorActivity.class)
                    .setAction(ACTION_LAUNCHABLE);
                i.putExtra(EXTRA_CALLER, extraCaller);
                // The stored intent is read now and carried inside this intent, so a click uses
                // the intent as it was when the views were built.
                i.putExtra(EXTRA_DATA, getLaunchIntent(context));
                PendingIntent pi = PendingIntent.getActivity(context, RANDOM.nextInt(), i, 0);
                remoteViews.setOnClickPendingIntent(R.id.btn_notification, pi);
                break;
        }

        return remoteViews;
    }

    public long getShortcutId() {
        return shortcutId;
    }

    @Override
    public String flatten() {
        // ID 42 flattens to "shortcut:42".
        return SCHEME + ":" + shortcutId;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return OneTapDb.getInstance(context).getShortcutIntent(shortcutId);
    }

    @Override
    public BitmapDrawable getIcon(Context context, ThemeHelper themeHelper) {
        Bitmap bm = OneTapDb.getInstance(context).getShortcutIcon(shortcutId);
        if (bm != null) {
            return new BitmapDrawable(bm);
        }

        return null;
    }

    @Override
    public String getLabel(Context context) {
        return OneTapDb.getInstance(context).getShortcutName(shortcutId);
    }

}
