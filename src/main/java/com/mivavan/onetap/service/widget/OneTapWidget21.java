/*
 * Records the 2x1 size in the shared static WIDGET_SIZE before running the base provider's update
 * for its widget ids.
 */
package com.mivavan.onetap.service.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

public class OneTapWidget21 extends OneTapWidget {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WIDGET_SIZE = WIDGET_2x1;
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
