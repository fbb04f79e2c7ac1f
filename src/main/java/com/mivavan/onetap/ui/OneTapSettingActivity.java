/*
 * Shows three grids of setting actions (quick toggles, setting shortcuts and other actions) on a
 * paged Workspace with one tab button per page. A tap either runs the tapped action or, when the
 * activity was started for ACTION_CREATE_SHORTCUT, returns a home-screen shortcut for it to the
 * caller. A launch with ACTION_SHORTCUT instead unflattens an action from EXTRA_DATA, optionally
 * vibrates, runs it and finishes. The tab buttons call snapToScreen, and onScreenChanged marks the
 * matching button as selected. The page index is written under SAVED_POS in the default
 * preferences on destroy and read back on a fresh create.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.SETTING;
import com.mivavan.onetap.model.SettingToggleAction;
import com.mivavan.onetap.model.ThemeHelper;
import com.mivavan.onetap.ui.adapter.SettingAdapter;
import com.mivavan.onetap.ui.view.Workspace;
import com.mivavan.onetap.util.LocaleUtil;
import com.mivavan.onetap.util.Util;
import com.mivavan.onetap.util.setting.SettingToggler;
import com.belrolia.onetap.R;

import java.util.ArrayList;

/**
 * Implementing CONST lets its constants, such as ACTION_SHORTCUT, EXTRA_DATA and ICON_DARK_BLUE,
 * be used without qualification.
 */
public class OneTapSettingActivity extends Activity implements CONST, View.OnClickListener, AdapterView.OnItemClickListener, Workspace.OnScreenChangeListener {

    /**
     * These buttons map to workspace pages 0, 1 and 2, and onScreenChanged keeps exactly one of
     * them selected.
     */
    private View mOtherBtn;
    private View mShortcutBtn;
    private View mQuickBtn;

    private Workspace mSettingWorkspace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate and setContentView, so whatever it changes is in place
        // before the layout is inflated.
        LocaleUtil.setLocale(this);
        super.onCreate(savedInstanceState);

        // This is the shortcut launch path. It runs the action packed in EXTRA_DATA, and a null
        // result from unflatten skips running the action but still calls finish.
        if (ACTION_SHORTCUT.equals(getIntent().getAction())) {
            Action action = Action.Helper.unflatten(getIntent().getStringExtra(EXTRA_DATA));
            if (action != null) {
                // Vibration follows the VIBRATE_QUICKBAR preference, which is on when nothing has
                // been stored.
                if (SettingActivity.isVibrateQuickBar(this)) {
                    Util.vibrate(this);
                }
                Action.Helper.excute(this, action);
            }
            finish();
        }

        setContentView(R.layout.activity_onetap_setting);

        Util.setupAds(this);

        // Each grid gets its own adapter, built from a fixed list filtered by isSupported. All
        // three grids share this activity as their click listener, which reads the tapped item
        // from whichever adapter was clicked.
        GridView gridToggle = (GridView) findViewById(R.id.grid_toggle);
        gridToggle.setAdapter(SettingAdapterEx.getQuickAdapter(this));
        gridToggle.setOnItemClickListener(this);

        GridView shortcutGrid = (GridView) findViewById(R.id.grid_setting_shortcut);
        shortcutGrid.setAdapter(SettingAdapterEx.getShortcutAdapter(this));
        shortcutGrid.setOnItemClickListener(this);

        GridView otherGrid = (GridView) findViewById(R.id.grid_other);
        otherGrid.setAdapter(SettingAdapterEx.getOtherAdapter(this));
        otherGrid.setOnItemClickListener(this);

        mSettingWorkspace = (Workspace) findViewById(R.id.workspace_setting);

        mQuickBtn = findViewById(R.id.btn_quick_setting);
        mShortcutBtn = findViewById(R.id.btn_setting_shortcut);
        mOtherBtn = findViewById(R.id.btn_other);

        mSettingWorkspace.setOnScreenChangeListener(this);

        mQuickBtn.setOnClickListener(this);
        mShortcutBtn.setOnClickListener(this);
        mOtherBtn.setOnClickListener(this);

        // The stored page is applied only on a fresh start, not when savedInstanceState is
        // present. A value of -1 means no page was ever stored, so the workspace keeps its default
        // page.
        if (savedInstanceState == null) {
            int position = PreferenceManager.getDefaultSharedPreferences(this).getInt(SAVED_POS, -1);

            if (position != -1)
                mSettingWorkspace.snapToScreen(position, true, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The page is saved on every destroy, including the finish that follows a non-instant
        // toggle, so the next open lands on the last page viewed.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(SAVED_POS, mSettingWorkspace.getCurrentScreen()).commit();
    }

    /**
     * One adapter class serves all three grids. The static factories decide which settings appear,
     * and getView binds an icon and a label for each item.
     */
    private static class SettingAdapterEx extends SettingAdapter {

        /**
         * Every item's icon in this adapter is built with this same helper, so all cells of a grid
         * share one look.
         */
        private ThemeHelper helper = new ThemeHelper(ICON_DARK_BLUE, Color.DKGRAY, TEXT_ALWAYS_SHOW);

        public static SettingAdapterEx getQuickAdapter(Context context) {
            ArrayList<Action> actions = new ArrayList<Action>();
            // The order of this array is the display order. Settings whose isSupported returns
            // false are dropped, so a grid position may not equal the index in this array.
            for (SETTING setting : new SETTING[]{
                    SETTING.AIRPLANE,
                    SETTING.WIFI,
                    SETTING.AUTOSYNC,
                    SETTING.BLUETOOTH,
                    SETTING.MOBILEDATA,
                    SETTING.WIFI_TETHERING,
                    SETTING.USB_TETHERING,
                    SETTING.GPS,
                    SETTING.SILENT,
                    SETTING.VIBRATE,
                    SETTING.VOLUMN_SETTINGS,
                    SETTING.SCREENROTATION,
                    SETTING.UIMODE,
                    SETTING.SCREENOFF_TIME,
                    SETTING.BRIGHTNESS,
                    SETTING.SCREEN_BRIGHTNESS,
                    SETTING.AUTO_BRIGHTNESS,
                    SETTING.FONT_SCALE,
                    SETTING.MEDIA_SCAN,
                    SETTING.LOCK_SCREEN,
                    SETTING.HOME,
                    SETTING.REBOOT,
            }) {
                if (setting.isSupported())
                    actions.add(new SettingToggleAction(setting));
            }
            return new SettingAdapterEx(context, actions);
        }

        /**
         * This works like getQuickAdapter: only supported entries are kept, in array order.
         */
        public static SettingAdapterEx getShortcutAdapter(Context context) {
            ArrayList<Action> actions = new ArrayList<Action>();
            for (SETTING setting : new SETTING[]{
                    SETTING.CAMERA,
                    SETTING.MEDIA_RECORD,
                    SETTING.SYNC_SETTINGS,
                    SETTING.BLUETOOTH_SETTINGS,
                    SETTING.APN,
                    SETTING.WIFI_SETTING,
                    SETTING.TETHERING,
                    SETTING.SOUND_SETTINGS,
                    SETTING.APPLICATION_MANAGER,
                    SETTING.RUNNING_SERVICE,
                    SETTING.BATTERY_INFO,
                    SETTING.SEARCH,
                    SETTING.NFC_SETTINGS,
                    SETTING.INPUT_SETTINGS,
            }) {
                if (setting.isSupported())
                    actions.add(new SettingToggleAction(setting));
            }
            return new SettingAdapterEx(context, actions);
        }

        /**
         * This follows the same filter-and-wrap pattern for the third page.
         */
        public static SettingAdapterEx getOtherAdapter(Context context) {
            ArrayList<Action> actions = new ArrayList<Action>();
            for (SETTING setting : new SETTING[]{
                    SETTING.RAM_BOOSTER_BOOST_NOW,
                    SETTING.RAM_BOOSTER_SHOW_RUNNING_APPS,
                    SETTING.NEWMESSAGE,
                    SETTING.NEWEVENT,
                    SETTING.MEDIA_PLAY,
                    SETTING.MEDIA_PAUSE,
                    SETTING.MEDIA_STOP,
                    SETTING.MEDIA_NEXT,
                    SETTING.MEDIA_PREVIOUS,
                    SETTING.MEDIA_PLAY_PAUSE,
                    SETTING.WIRELESS_ADB,
                    SETTING.SET_WALLPAPER,
                    SETTING.SET_LIVE_WALLPAPER,
            }) {
                if (setting.isSupported())
                    actions.add(new SettingToggleAction(setting));
            }
            return new SettingAdapterEx(context, actions);
        }

        public SettingAdapterEx(Context context, ArrayList<Action> settings) {
            super(context, settings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when one is given. Inflating with a null parent means the
            // item layout's root layout params are not applied.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_action_border,
                        null
                );
            }

            ImageView imgBtn = (ImageView) convertView.findViewById(R.id.btn_notification_icon);
            TextView lblText = (TextView) convertView.findViewById(R.id.btn_notification_label);

            // The icon and label are set on every call, so a reused cell always shows the item at
            // this position. notifyDataSetChanged in onItemClick runs this again for the visible
            // cells.
            Action item = getItem(position);
            imgBtn.setImageDrawable(item.getIcon(getContext(), helper));
            lblText.setText(item.getLabel(getContext()));

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because all three factories add only SettingToggleAction items.
        SettingToggleAction item = (SettingToggleAction) parent.getItemAtPosition(position);
        // In create-shortcut mode a tap returns a shortcut and never toggles the setting.
        if (isShortcutRequest()) {
            returnShortcutResult(item);
        } else {
            SETTING setting = item.getSetting();
            SettingToggler.toggle(
                    this,
                    setting,
                    item.getExtra()
            );
            // A setting that is not instantly executable closes the activity. Instant ones keep it
            // open and redraw the grid so that the cell can show the new state.
            if (!setting.isInstantExcutable()) {
                finish();
            } else {
                ((SettingAdapterEx) parent.getAdapter()).notifyDataSetChanged();
            }
        }
    }

    /**
     * This is the preference key for the last workspace page, written in onDestroy and read in
     * onCreate.
     */
    private static final String SAVED_POS = "OneTapSettingActivity.SAVED_POS";

    @Override
    public void onClick(View v) {
        // Indexes 0, 1 and 2 follow the page order quick, shortcut and other, the same indexes
        // that onScreenChanged checks.
        if (v.getId() == R.id.btn_quick_setting) {
            mSettingWorkspace.snapToScreen(0);

        } else if (v.getId() == R.id.btn_setting_shortcut) {
            mSettingWorkspace.snapToScreen(1);
        } else if (v.getId() == R.id.btn_other) {
            mSettingWorkspace.snapToScreen(2);
        }
    }

    @Override
    public void onScreenChanged(View newScreen, int newScreenIndex) {
        // Each button's selected flag is set from the new index, so the previous page's button is
        // cleared in the same pass.
        mQuickBtn.setSelected(newScreenIndex == 0);
        mShortcutBtn.setSelected(newScreenIndex == 1);
        mOtherBtn.setSelected(newScreenIndex == 2);
    }

    @Override
    public void onScreenChanging(View newScreen, int newScreenIndex) {
    }

    //Shortcut handling
    private Bitmap genShortcutIcon(final SettingToggleAction action) {
        // The icon is composed from the setting's image, looked up in SETTING_MAP, centred on the
        // shortcut_base drawable. The method returns null only when both decodes return null.
        Bitmap srcMain = BitmapFactory.decodeResource(getResources(), ThemeHelper.SETTING_MAP.get(action.getSetting()));
        Bitmap srcShortcutBase = BitmapFactory.decodeResource(getResources(), R.drawable.shortcut_base);
        if (srcMain == null && srcShortcutBase == null) return null;

        int canvasWidth, canvasHeight;
        int horizontalOffset = 0;
        int verticalOffset = 0;

        Bitmap destBitmap;

        // When the base decodes, the canvas takes the base's size. Otherwise the canvas is the
        // setting image's size with zero offsets. For example, a 72x72 base and a 48x48 image give
        // offsets of (72-48)/2 = 12 on each axis, while an image larger than the base gives
        // negative offsets and is clipped on every side.
        if (srcShortcutBase != null) {
            canvasWidth = srcShortcutBase.getWidth();
            canvasHeight = srcShortcutBase.getHeight();

            // center the setting icon on the base
            horizontalOffset = (srcShortcutBase.getWidth() - srcMain.getWidth()) / 2;
            verticalOffset = (srcShortcutBase.getHeight() - srcMain.getHeight()) / 2;

            // ARGB_8888 keeps an alpha channel, so the transparent areas of the base and the image
            // stay transparent.
            destBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);


        } else {
            canvasWidth = srcMain.getWidth();
            canvasHeight = srcMain.getHeight();
            destBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas destCanvas = new Canvas(destBitmap);
        Paint paint = new Paint();
        paint.setDither(true);

        if (srcShortcutBase != null) {
            destCanvas.drawBitmap(srcShortcutBase, 0f, 0f, paint);
            // Each source bitmap is recycled after it is drawn. Drawing copies its pixels into
            // destBitmap, so the returned bitmap does not depend on the sources.
            srcShortcutBase.recycle();
        }

        destCanvas.drawBitmap(srcMain, horizontalOffset, verticalOffset, paint);

        srcMain.recycle();

        return destBitmap;
    }

    private void returnShortcutResult(final SettingToggleAction action) {
        // The launch intent is tagged with EXTRA_CALLER = CALLER_SHORTCUT so the launched
        // component can tell a shortcut tap apart.
        Intent intent = action.getLaunchIntent(this);
        intent.putExtra(EXTRA_CALLER, CALLER_SHORTCUT);

        // This is the reply to the launcher's create-shortcut request: the launch intent, the
        // action's label as the name and, when it can be built, a bitmap icon.
        Intent shortcutResult = new Intent();
        shortcutResult.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        shortcutResult.putExtra(Intent.EXTRA_SHORTCUT_NAME, action.getLabel(this));

        try {
            // Any exception from decoding, sizing or drawing lands in the catch below, so
            // setResult still runs with the intent and the name.
            Bitmap shortcutIcon = genShortcutIcon(action);
            shortcutResult.putExtra(Intent.EXTRA_SHORTCUT_ICON, shortcutIcon);
        } catch (Exception e) {
            // the shortcut is still created without an icon
        }

        // setResult comes before finish so that the result reaches the caller when the activity
        // closes.
        setResult(RESULT_OK, shortcutResult);
        finish();
    }

    /**
     * This is true only for the standard ACTION_CREATE_SHORTCUT action; any other or null action
     * counts as a normal launch.
     */
    private boolean isShortcutRequest() {
        String action = getIntent().getAction();
        if (Intent.ACTION_CREATE_SHORTCUT.equals(action))
            return true;

        return false;
    }
}
