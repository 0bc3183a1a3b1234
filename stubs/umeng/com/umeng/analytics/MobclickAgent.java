/*
 * Stand-in for the Umeng analytics SDK, which no registry serves with these calls: it marks the
 * analytics session of an activity by logging its resume and pause. Not the vendor's code.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "session resumed: " + context.getClass().getName()
				+ ", appkey " + AnalyticsConfig.getAppkey() + ", channel " + AnalyticsConfig.getChannel());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "session paused: " + context.getClass().getName());
	}
}
