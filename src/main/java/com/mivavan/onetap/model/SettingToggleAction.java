/*
 * Represents a one-tap toggle for a SETTING value with an optional extra string, and renders it
 * either as an in-app View or as RemoteViews whose click opens ActionExcutorActivity with action
 * ACTION_SETTING. Both renderers take the icon from the SETTING and the theme, and both follow one
 * label rule. SYNC_NOW shows the first '&'-separated part of the extra, decoded, unless text is
 * hidden; other settings show their name only when text is always shown. flatten writes the
 * setting ID and extra in a "setting:" form, and getLaunchIntent builds the same activity intent
 * without a caller extra.
 */
package com.mivavan.onetap.model;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.mivavan.onetap.ui.ActionExcutorActivity;
import com.belrolia.onetap.R;

import java.net.URLDecoder;

public class SettingToggleAction implements Action {

    private SETTING mSetting;
    /**
     * Optional extra that is sent as EXTRA_DATA_2 and appended after '@' by flatten; SYNC_NOW also
     * takes its label from it.
     */
    private String mExtra;
    public static final String SCHEME = "setting";
    public static final String SCHEME_EXECUTABLE = "executable";

    public SettingToggleAction(SETTING setting) {
        this.mSetting = setting;
    }

    public SettingToggleAction(SETTING setting, String extra) {
        this.mSetting = setting;
        this.mExtra = extra;
    }

    public SETTING getSetting() {
        return mSetting;
    }

    public String getExtra() {
        return mExtra;
    }

    @Override
    public View inflate(Context context, ThemeHelper themeHelper) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.layout_notification_item, null);
        // Width 0 with weight 1 gives each item an equal share of a horizontal LinearLayout row.
        contentView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        ImageView img = (ImageView) contentView.findViewById(R.id.img_notification_icon);
        TextView tv = (TextView) contentView.findViewById(R.id.text_notification_label);

        img.setImageResource(mSetting.getIconResId(context, themeHelper));

        if (mSetting == SETTING.SYNC_NOW) {
            switch (themeHelper.textVisibility) {
                case TEXT_HIDDEN:
                    tv.setVisibility(View.GONE);
                    break;

                default:
                    tv.setTextColor(themeHelper.textColor);
                    // For an extra such as "Work%20Mail&x", the part before the first '&' is
                    // "Work%20Mail", which is shown as "Work Mail".
                    tv.setText(URLDecoder.decode(mExtra.split("&")[0]));
                    break;
            }
        } else {
            // Non-sync settings keep their label only under TEXT_ALWAYS_SHOW; every other mode
            // hides it.
            switch (themeHelper.textVisibility) {
                case TEXT_ALWAYS_SHOW:
                    tv.setTextColor(themeHelper.textColor);
                    tv.setText(mSetting.getName(context));
                    break;
                default:
                    tv.setVisibility(View.GONE);
                    break;
            }
        }

        return contentView;
    }

    @Override
    public RemoteViews inflateRemotes(Context context, ThemeHelper themeHelper, int extraCaller,
            int orientation) {
        // RemoteViews carries the layout to another process, so views are changed through their
        // IDs rather than found and set directly; Helper.getItemLayoutRes picks the layout by
        // orientation.
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                Helper.getItemLayoutRes(orientation));

        remoteViews.setImageViewResource(R.id.img_notification_icon,
                mSetting.getIconResId(context, themeHelper));

        if (mSetting == SETTING.SYNC_NOW) {
            switch (themeHelper.textVisibility) {
                case TEXT_HIDDEN:
                    remoteViews.setViewVisibility(R.id.text_notification_label, View.GONE);
                    break;
                default:
                    remoteViews.setTextColor(R.id.text_notification_label, themeHelper.textColor);
                    remoteViews.setTextViewText(R.id.text_notification_label,
                            URLDecoder.decode(mExtra.split("&")[0]));
                    break;
            }
        } else {
            switch (themeHelper.textVisibility) {
                case TEXT_ALWAYS_SHOW:
                    remoteViews.setTextColor(R.id.text_notification_label, themeHelper.textColor);
                    remoteViews.setTextViewText(R.id.text_notification_label, mSetting.getName(context));
                    break;
                default:
                    remoteViews.setViewVisibility(R.id.text_notification_label, View.GONE);
                    break;
            }
        }

        // Callers other than CALLER_NOTIFICATION always get a click handler; for
        // CALLER_NOTIFICATION the case falls through to default only when IS_HONEYCOMB is true,
        // and otherwise the button gets no PendingIntent.
        switch(extraCaller) {
            case CALLER_NOTIFICATION:
                if (!IS_HONEYCOMB) break;

            default:
                Intent i = new Intent(context, ActionExcutorActivity.class)
                        .setAction(ACTION_SETTING);
                i.putExtra(EXTRA_CALLER, extraCaller);
                i.putExtra(EXTRA_DATA, mSetting.ID);
                if (!TextUtils.isEmpty(mExtra)) {
                    i.putExtra(EXTRA_DATA_2, mExtra);
                }

                // A random request code keeps this PendingIntent from matching an earlier one
                // whose intent differs only in extras; with flags 0, such a match would be
                // returned with its old extras.
                PendingIntent pi = PendingIntent.getActivity(context, RANDOM.nextInt(), i, 0);
                remoteViews.setOnClickPendingIntent(R.id.btn_notification, pi);
                break;
        }

        return remoteViews;
    }

    @Override
    public String flatten() {
        // With ID 3 this gives "setting:3", or "setting:3@abc" when the extra is "abc"; an empty
        // extra is treated as absent.
        return TextUtils.isEmpty(mExtra) ? SCHEME + ":" + mSetting.ID
                : SCHEME + ":" + mSetting.ID + "@" + mExtra;
    }

    @Override
    public Drawable getIcon(Context context, ThemeHelper themeHelper) {
        // Without a theme, the icon comes from ThemeHelper.SETTING_MAP for this setting instead of
        // the themed lookup.
        if (themeHelper == null) {
            return context.getResources().getDrawable(ThemeHelper.SETTING_MAP.get(mSetting));
        } else {
            return context.getResources().getDrawable(mSetting.getIconResId(context, themeHelper));
        }
    }

    @Override
    public String getLabel(Context context) {
        return mSetting.getName(context);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // Same intent as the click handler in inflateRemotes, but without EXTRA_CALLER.
        Intent i = new Intent(context, ActionExcutorActivity.class);
        i.setAction(ACTION_SETTING);
        i.putExtra(EXTRA_DATA, mSetting.ID);
        if (!TextUtils.isEmpty(mExtra)) {
            i.putExtra(EXTRA_DATA_2, mExtra);
        }
        return i;
    }
}
