/*
 * Keeps a static list of activities that callers add and remove themselves; duplicates are
 * allowed, and remove drops the first match.
 */
package com.library.xlmobi.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存当前存活的Activity.
 */
public class ActivityCollector {

	private static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
