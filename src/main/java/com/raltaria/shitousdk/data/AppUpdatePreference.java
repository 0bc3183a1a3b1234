/*
 * Wraps a shared preference store and reads the saved download path, falling back to the external
 * storage root when none is stored.
 */
package com.raltaria.shitousdk.data;

import android.content.Context;
import android.os.Environment;

import com.raltaria.shitousdk.main.ConfigPreferences;

public class AppUpdatePreference extends ConfigPreferences {

	private static final String KEY_DOWNLOAD_PATH = "stone_game_down_path";

	public AppUpdatePreference(Context context) {
		super(context, "stone_update_share");
	}

	/**
	 * 下载路径
	 */
	public final String getDownloadPath() {
		return getPreferences().getString(KEY_DOWNLOAD_PATH, Environment.getExternalStorageDirectory().getPath());
	}

}
