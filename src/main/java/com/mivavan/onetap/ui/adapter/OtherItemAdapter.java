/*
 * Offers miscellaneous actions in item_action rows. One constructor wraps a given list. The other
 * builds a fixed list in this order: four setting actions added unconditionally, a RecallAction
 * only if the device can place calls, a note action, then each further setting that reports itself
 * supported. getView shows each action's default-theme icon and label, with a fixed label for the
 * recall entry.
 */
package com.mivavan.onetap.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.NoteAction;
import com.mivavan.onetap.model.RecallAction;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.model.SettingToggleAction;
import com.mivavan.onetap.model.ThemeHelper;
import com.mivavan.onetap.util.setting.CallUtil;
import com.belrolia.onetap.R;

import java.util.ArrayList;

public class OtherItemAdapter extends ArrayAdapter<Action> {
    public OtherItemAdapter(Context context, ArrayList<Action> actions) {
        super(context, 0, 0, actions);
    }

    public OtherItemAdapter(Context context) {
        super(context, 0, 0, new ArrayList<Action>());
        // Added without an isSupported check, unlike the second array.
        SETTING[] safeDisplay = new SETTING[]{SETTING.MIVAVAN_EXPLORER, SETTING.RAM_BOOSTER_BOOST_NOW, SETTING.RAM_BOOSTER_SHOW_RUNNING_APPS, SETTING.SMART_SETTINGS};
        for (SETTING settingType : safeDisplay) {
            add(new SettingToggleAction(settingType));
        }
        // Only devices that CallUtil.canPhone accepts get the recall entry, so item positions
        // shift by one on other devices.
        if (CallUtil.canPhone(context)) {
            add(new RecallAction());
        }
        // The label passed here is a literal string, not a resource.
        add(new NoteAction("Note"));
        SETTING[] displayOnSupportedVersion = new SETTING[]{SETTING.HOME, SETTING.LOCK_SCREEN, SETTING.SEARCH, SETTING.NEWMESSAGE, SETTING.NEWEVENT,
                SETTING.CAMERA, SETTING.MEDIA_SCAN, SETTING.MEDIA_PREVIOUS, SETTING.MEDIA_PLAY, SETTING.MEDIA_PAUSE, SETTING.MEDIA_STOP, SETTING.MEDIA_NEXT,
                SETTING.MEDIA_RECORD, SETTING.WIRELESS_ADB, SETTING.REBOOT, SETTING.SET_WALLPAPER, SETTING.SET_LIVE_WALLPAPER};
        for (SETTING settingType : displayOnSupportedVersion) {
            // Unsupported settings are dropped and the array order of the rest is kept.
            if (settingType.isSupported())
                add(new SettingToggleAction(settingType));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is used, so both views are looked up on every bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_action, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.btn_notification_icon);
        TextView txt = (TextView) convertView.findViewById(R.id.btn_notification_label);
        Action action = getItem(position);
        icon.setImageDrawable(action.getIcon(getContext(), ThemeHelper.DEFAULT));
        // The recall entry always shows "Last call" instead of its own getLabel text.
        if (action instanceof RecallAction) {
            txt.setText("Last call");
        } else {
            txt.setText(action.getLabel(getContext()));
        }
        return convertView;

    }
}
