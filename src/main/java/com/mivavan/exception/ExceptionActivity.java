package com.mivavan.exception;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the stack trace of an error.
 */
public class ExceptionActivity extends Activity {
    private static final String EXTRA_TRACE = "trace";

    /**
     * newTask is needed when the context is not an activity.
     */
    public static void startActivity(Context context, Throwable e, boolean newTask) {
        Intent intent = new Intent(context, ExceptionActivity.class);
        intent.putExtra(EXTRA_TRACE, Log.getStackTraceString(e));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setTextIsSelectable(true);
        text.setText(getIntent().getStringExtra(EXTRA_TRACE));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
