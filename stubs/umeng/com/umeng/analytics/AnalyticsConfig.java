/*
 * Stand-in for the Umeng analytics SDK, which no registry serves with these calls: it only keeps
 * the app key and the channel that the app hands it. Not the vendor's code.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	private static String appkey;
	private static String channel;

	public static void setAppkey(String key) {
		appkey = key;
	}

	public static void setChannel(String name) {
		channel = name;
	}

	public static String getAppkey() {
		return appkey;
	}

	public static String getChannel() {
		return channel;
	}
}
