/*
 * Handles the version-check response. With no data it makes the activity's buttons focusable at
 * once. Otherwise it stores the info on the activity and lets UpdateChecker decide, passing it the
 * activity's handler.
 */
package com.raltaria.shitousdk.main;

import android.util.Log;

import com.raltaria.shitousdk.data.ResultCallback;
import com.raltaria.shitousdk.update.UpdateChecker;
import com.raltaria.shitousdk.update.UpdateInfo;

/**
 * 版本更新
 */
final class VersionCheckCallback extends ResultCallback
{
	VersionCheckCallback(ShiTouFirstActivity activity)
	{
		this.activity = activity;
	}

	final ShiTouFirstActivity activity;

	@Override
	public final void onEmpty()
	{
		activity.prepareButtons();
	}

	@Override
	public final void onResult(Object result)
	{
		// latestInfo must be set before checkUpdate, because MessageHandler reads it when it
		// builds the update dialog.
		activity.latestInfo = (UpdateInfo) result;
		Log.e("dev_user", "HttpSecesssHandler");
		new UpdateChecker(this.activity, this.activity.latestInfo)
				.checkUpdate(this.activity.handler);
	}
}
