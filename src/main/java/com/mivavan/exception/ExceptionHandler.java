package com.mivavan.exception;

import android.content.Context;

/**
 * Shows ExceptionActivity for an uncaught exception, then hands the exception on to the handler
 * that was installed before this one.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Context context;
    private final boolean newTask;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionHandler(Context context, boolean newTask) {
        this.context = context;
        this.newTask = newTask;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        try {
            ExceptionActivity.startActivity(context, e, newTask);
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        }
    }
}
