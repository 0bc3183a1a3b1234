/*
 * Only stores the Context passed to its constructor; it has no other members.
 */
package com.raltaria.shitousdk.clean;

import android.content.Context;

public class MemorySpaceInfoUtils {

	Context context;

	public MemorySpaceInfoUtils(Context context) {
		this.context = context;
	}
}
