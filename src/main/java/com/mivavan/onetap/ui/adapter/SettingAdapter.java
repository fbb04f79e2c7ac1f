/*
 * Offers system setting actions. The default constructor puts an entry that launches this app's
 * OneTapSettingActivity first, then adds each listed SETTING that reports itself supported, in
 * array order. getView draws a SettingToggleAction with a white-themed icon found through two
 * ThemeHelper maps and its setting name. Any other action uses its own default-theme icon and
 * label.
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
import com.mivavan.onetap.model.AppLaunchAction;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.model.SettingToggleAction;
import com.mivavan.onetap.model.ThemeHelper;
import com.mivavan.onetap.ui.OneTapSettingActivity;
import com.belrolia.onetap.R;

import java.util.ArrayList;

public class SettingAdapter extends ArrayAdapter<Action> {

    public SettingAdapter(Context context, ArrayList<Action> actions) {
        super(context, 0, 0, actions);
    }

    public SettingAdapter(Context context) {
        super(context, 0, 0, new ArrayList<Action>());
        // Built from this context's package name and the settings activity's class name, so it
        // always sits at position 0.
        add(new AppLaunchAction(context.getPackageName(), OneTapSettingActivity.class.getName()));
        SETTING[] displayOnSupportedVersion = new SETTING[]{SETTING.AIRPLANE, SETTING.WIFI, SETTING.WIFI_SETTING, SETTING.AUTOSYNC, SETTING.SYNC_SETTINGS, SETTING.SYNC_NOW, SETTING.BLUETOOTH, SETTING.BLUETOOTH_SETTINGS,
                SETTING.MOBILEDATA, SETTING.APN, SETTING.TETHERING, SETTING.WIFI_TETHERING, SETTING.USB_TETHERING, SETTING.NFC_SETTINGS, SETTING.GPS, SETTING.SILENT, SETTING.VIBRATE, SETTING.VOLUMN_SETTINGS,
                SETTING.SOUND_SETTINGS, SETTING.SCREENROTATION, SETTING.UIMODE, SETTING.SCREENOFF_TIME, SETTING.BRIGHTNESS, SETTING.SCREEN_BRIGHTNESS, SETTING.AUTO_BRIGHTNESS, SETTING.FONT_SCALE,
                SETTING.APPLICATION_MANAGER, SETTING.RUNNING_SERVICE, SETTING.BATTERY_INFO, SETTING.INPUT_SETTINGS};
        for (SETTING settingType : displayOnSupportedVersion) {
            // Settings the device does not support are left out, so positions after position 0
            // vary by device.
            if (settingType.isSupported()) {
                add(new SettingToggleAction(settingType));
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_action, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.btn_notification_icon);
        TextView txt = (TextView) convertView.findViewById(R.id.btn_notification_label);
        Action action = getItem(position);
        if (action instanceof SettingToggleAction) {
            SETTING setting = ((SettingToggleAction) action).getSetting();
            // Two lookups: the setting maps to a key in SETTING_MAP, and that key maps to a
            // drawable in WHITE_MAP, so toggles always use the white icon set.
            icon.setImageResource(ThemeHelper.WHITE_MAP.get(ThemeHelper.SETTING_MAP.get(setting)));
            txt.setText(setting.getName(getContext()));
        } else {
            // Non-toggle actions, such as the launch entry, draw through their own getIcon and
            // getLabel.
            icon.setImageDrawable(action.getIcon(getContext(), ThemeHelper.DEFAULT));
            txt.setText(action.getLabel(getContext()));
        }
        return convertView;

    }
}
