/*
 * Wraps one named, private SharedPreferences file, opening it lazily on the first getPreferences
 * call and caching that instance so later calls return the same object.
 */
package com.raltaria.shitousdk.main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 类说明: 配置文件
 * 
 */
public class ConfigPreferences {
	
	protected ConfigPreferences(Context context, String name) {
		this.prefsName = name;
		this.context = context;
	}

	private String prefsName;
	private SharedPreferences prefs;
	private Context context;

	/**
	 * 获取配置文件
	 * @return
	 */
	public final SharedPreferences getPreferences() {
		if (prefs == null) {
			prefs = this.context.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		}
		return prefs;
	}
	
}
