/*
 * Rebuilds and tears down the app's home-screen widgets. At startup, loadWidgets asks
 * AppWidgetManager for the ids placed under each of the four provider subclasses. For each id it
 * reads the action set and size from OneTapDb, builds a WidgetHolder, and registers it in the
 * shared OneTapApplication.WIDGETMAP before refreshing it. onDeleted reverses this by releasing
 * the holder, dropping it from the map and deleting the database row. createWidgetViews builds the
 * RemoteViews tree from an ActionSet, and the static WIDGET_SIZE is overwritten by each subclass's
 * onUpdate.
 */
package com.mivavan.onetap.service.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.widget.RemoteViews;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.OneTapApplication;
import com.mivavan.onetap.db.OneTapDb;
import com.mivavan.onetap.model.Action;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.model.ThemeHelper;
import com.mivavan.onetap.service.WidgetHolder;
import com.belrolia.onetap.R;

public class OneTapWidget extends AppWidgetProvider implements CONST {
    /**
     * Static and shared by all four subclasses, so it holds whatever the subclass that ran
     * onUpdate most recently wrote.
     */
    public static int WIDGET_SIZE = WIDGET_1x4;

    /**
     * Each provider class is visited in turn, because the widget manager reports ids per provider
     * component and a placed widget belongs to exactly one of them.
     */
    public static void loadWidgets(Context context) {
        loadWidgets(context, OneTapWidget14.class);
        loadWidgets(context, OneTapWidget41.class);
        loadWidgets(context, OneTapWidget11.class);
        loadWidgets(context, OneTapWidget21.class);
    }

    private static void loadWidgets(Context context, Class<?> clazz) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, clazz));
        OneTapDb db = OneTapDb.getInstance(context);
        // Each id gets its own fresh holder, built from the action set and size stored for that id
        // rather than from the static WIDGET_SIZE.
        for (int id : widgetIds) {
            WidgetHolder widget = new WidgetHolder(context);
            ActionSet actions = db.getWidgetAction(id);
            int size = db.getWidgetSize(id);
            // A holder is only registered and refreshed when load returns true, so a widget that
            // fails to load stays out of WIDGETMAP and is not redrawn.
            if (widget.load(id, actions, size)) {
                OneTapApplication.WIDGETMAP.put(id, widget);
                widget.refreshWidget();
            }
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        OneTapDb db = OneTapDb.getInstance(context);
        for (int appWidgetId : appWidgetIds) {
            // The map lookup may return null, for example for a widget whose load failed at
            // startup, so release and removal are guarded.
            WidgetHolder widget = OneTapApplication.WIDGETMAP.get(appWidgetId);
            if (widget != null) {
                widget.release();
                OneTapApplication.WIDGETMAP.remove(appWidgetId);
            }
            // The database row is deleted whether or not a holder was found, so widgets that never
            // loaded are still cleaned out of storage.
            db.deleteWidget(appWidgetId);
        }
    }

    /**
     * Size 501 selects the 1x4 layout and portrait items. Every other size falls to the 4x1 layout
     * and landscape items.
     */
    public static RemoteViews createWidgetViews(Context context, ActionSet actions, int size) {
        RemoteViews views;
        int orientation;
        switch (size) {
            case WIDGET_1x4:
                views = new RemoteViews(context.getPackageName(), R.layout.widget_base_1x4);
                orientation = Configuration.ORIENTATION_PORTRAIT;
                break;
            default:
                views = new RemoteViews(context.getPackageName(), R.layout.widget_base_4x1);
                orientation = Configuration.ORIENTATION_LANDSCAPE;
                break;
        }

        // The item container is emptied before the loop appends to it, so the result holds only
        // this set's items and not any children the layout carries.
        views.removeAllViews(R.id.layout_notification_items_holder);
        // The background is applied by naming the view method setBackgroundResource, because
        // RemoteViews can only call view methods by name on the remote side.
        views.setInt(R.id.img_notification_bg, "setBackgroundResource",
                actions.getBgResId(context));
        // The flag places dividers only between items and never before the first one; with 3 items
        // on a non-1x4 widget and a divider style set, 2 dividers are added.
        boolean isFirst = true;
        ThemeHelper iconHelper = new ThemeHelper(actions.getIconSet(), actions.getTextColor(),
                actions.getTextVisibility());
        for (Action item : actions) {
            if (isFirst) {
                isFirst = false;
            } else {
                if (actions.getDivider() != DIVIDER_NONE && size != WIDGET_1x4) {// 1x4
                    // widget
                    // doesn't have
                    // divider
                    RemoteViews divider = new RemoteViews(context.getPackageName(),
                            ThemeHelper.getDividerResId(actions.getDivider()));
                    views.addView(R.id.layout_notification_items_holder, divider);
                }
            }
            // The orientation chosen in the switch is passed to each item, so items are inflated
            // in portrait form for the 1x4 layout and in landscape form for all other sizes.
            RemoteViews itemRemotes = item.inflateRemotes(context, iconHelper, CALLER_WIDGET,
                    orientation);
            views.addView(R.id.layout_notification_items_holder, itemRemotes);
        }
        return views;
    }

}
