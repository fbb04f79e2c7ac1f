/*
 * Holds an icon, label and package name for one app, plus a shared static list that ALL creates
 * lazily and random samples.
 */
package com.mivavan.onetap.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Random;

public class RecommendedApp {
	public final Drawable icon;
	public final String label;
	public final String pkg;

	private static ArrayList<RecommendedApp> ALLS = null;

	/**
	 * Creates the list on the first call and returns the same instance afterwards; the context is
	 * not read.
	 */
	public static ArrayList<RecommendedApp> ALL(Context context) {
		if (ALLS == null) {
			ALLS = new ArrayList<RecommendedApp>();
		}
		return ALLS;
	}

	public static RecommendedApp random(Context context) {
		ArrayList<RecommendedApp> apps = ALL(context);
		// nextInt throws IllegalArgumentException when the list is empty, so callers need at least
		// one entry.
		int index = new Random().nextInt(apps.size());
		while (index >= apps.size() || index < 0) {
			index = new Random().nextInt(apps.size());
		}
		return apps.get(index);
	}

	public RecommendedApp(Drawable icon, String label, String pkg) {
		this.icon = icon;
		this.label = label;
		this.pkg = pkg;
	}
}
