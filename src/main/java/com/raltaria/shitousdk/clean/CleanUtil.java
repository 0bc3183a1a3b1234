/*
 * Holds a Context and three byte counters for cache, total and free space, each starting at zero.
 */
package com.raltaria.shitousdk.clean;

import android.content.Context;

public class CleanUtil {
	Context context;
	public static boolean enabled = true;
	long cacheBytes = 0;
	long totalBytes = 0;
	private long freeBytes = 0;

	public CleanUtil(Context context) {
		this.context = context;
	}
}
