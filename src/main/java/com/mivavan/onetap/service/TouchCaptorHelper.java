/*
 * Adds a one-pixel overlay window that sees touches outside itself and stores the raw x coordinate
 * of the latest touch in the static CLICK_POS. NotificationService creates it below Honeycomb and
 * releases it in onDestroy. CompatibilityHelper falls back to CLICK_POS when a click intent
 * carries no position.
 */
package com.mivavan.onetap.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.mivavan.exception.ExceptionActivity;
import com.mivavan.onetap.CONST;

public class TouchCaptorHelper extends View implements CONST, View.OnTouchListener {

    /**
     * Stays -1 until a touch arrives; callers treat values below 1 as no position.
     */
    public static int CLICK_POS = -1;

    public TouchCaptorHelper(Context context) {
        super(context);
        setupTouchCaptor();
    }

    public void setupTouchCaptor() {
        try {
            setOnTouchListener(this);
            // NOT_TOUCH_MODAL with WATCH_OUTSIDE_TOUCH lets touches elsewhere reach other windows
            // while this view is still told of them.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(1, 1,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    PixelFormat.TRANSLUCENT);
            layoutParams.x = 1;
            layoutParams.y = 1;
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).addView(this,
                    layoutParams);
        } catch (Exception e) {
            ExceptionActivity.startActivity(getContext(), e, true);
        }
    }

    public void release() {
        // Removal errors are ignored, so release on a view that was never added ends quietly.
        try {
            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                    .removeView(this);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        CLICK_POS = (int) event.getRawX();
        // Returns false so the event is never consumed.
        return false;
    }
}
