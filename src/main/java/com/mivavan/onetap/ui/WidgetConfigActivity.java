/*
 * Configures a newly placed home-screen widget: it reads the widget id from the launching intent,
 * opens NotificationSetupActivity for a result, and on success stores the returned ActionSet,
 * links it to the widget, caches a WidgetHolder in OneTapApplication.WIDGETMAP and pushes the
 * first RemoteViews. The RESULT_OK intent carrying the widget id tells the host that setup
 * succeeded; finishing without it leaves the default cancelled result.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.mivavan.onetap.CONST;
import com.mivavan.onetap.OneTapApplication;
import com.mivavan.onetap.db.OneTapDb;
import com.mivavan.onetap.model.ActionSet;
import com.mivavan.onetap.service.WidgetHolder;
import com.mivavan.onetap.service.widget.OneTapWidget;
import com.mivavan.onetap.util.LocaleUtil;

public class WidgetConfigActivity extends Activity implements CONST {
    
    /**
     * Request code for the setup screen; onActivityResult does not check it, since this is the
     * only request started here.
     */
    private static final int REQUEST_EDITOR = 101;
    
    /**
     * Stays invalid when the launching intent has no extras.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	LocaleUtil.setLocale(this);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        } else {
            finish();
        }
        
        Intent i = new Intent(this, NotificationSetupActivity.class);
        startActivityForResult(i, REQUEST_EDITOR);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK) {
            ActionSet notification = data.getParcelableExtra(EXTRA_NOTIFICATION_SET);
            // The set is stored before returnResult, which then records the widget row against
            // notification.getId().
            OneTapDb.getInstance(this).insertNotification(notification);
            returnResult(notification);
        } else finish();
    }
    
    private void returnResult(ActionSet notification) {
        final int widgetSize = OneTapWidget.WIDGET_SIZE;
        OneTapDb.getInstance(this).insertWidget(widgetId, notification.getId(), widgetSize);
        WidgetHolder holder = new WidgetHolder(getApplicationContext());
        // The holder is cached only when load reports success; the widget row and the views are
        // written either way.
        if (holder.load(widgetId, notification, widgetSize)) {
            OneTapApplication.WIDGETMAP.put(widgetId, holder);
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        RemoteViews views = OneTapWidget.createWidgetViews(this, notification, widgetSize);
        appWidgetManager.updateAppWidget(widgetId, views);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

}
