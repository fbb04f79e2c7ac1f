/*
 * Checks the crash path end to end. An exception nobody catches on a worker thread must start
 * ExceptionActivity showing its stack trace. ExceptionHandler must still pass the exception on to
 * the handler installed before it was built, and start its screen in a new task.
 */
package com.mivavan.exception;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void uncaughtExceptionShowsItsStackTrace() throws Exception {
		Thread t = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		t.start();
		// The uncaught-exception handler runs on the dying thread before that thread ends, so
		// after join the crash screen's start has already been recorded.
		t.join();
		Activity shown = Robolectric.buildActivity(ExceptionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// The report text is the first child of the first view in the content area.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		String text = ((TextView) scroll.getChildAt(0)).getText().toString();
		assertTrue(text.contains("IllegalStateException: boom"));
		// The lambda's frames belong to this class, so the printed trace must name it.
		assertTrue(text.contains("at " + CrashReportJobsTest.class.getName()));
	}

	@Test
	public void handlerHandsTheExceptionOnToThePreviousOne() {
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] seen = new Throwable[1];
		// This recorder is installed before ExceptionHandler is built, and it is where the
		// exception is expected to arrive.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> seen[0] = e);
		RuntimeException e = new RuntimeException();
		new ExceptionHandler(app, true).uncaughtException(Thread.currentThread(), e);
		// The default is restored before the asserts, so a failing assert cannot leave the
		// recorder in place for later tests.
		Thread.setDefaultUncaughtExceptionHandler(installed);
		assertSame(e, seen[0]);
		// The screen is started from the Application, which has no task of its own, so NEW_TASK
		// must be set.
		assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
