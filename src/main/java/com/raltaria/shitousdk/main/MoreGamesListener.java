/*
 * Click handler for the more-games button. If the game-center app is installed it opens that app
 * directly; otherwise it requests the app's info from the server and passes the result to the
 * activity's gameCallback.
 */
package com.raltaria.shitousdk.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.raltaria.shitousdk.update.UpdateInfoReader;

/**
 * 更多游戏按钮监听器
 */
final class MoreGamesListener implements View.OnClickListener
{
	final ShiTouFirstActivity activity;

	MoreGamesListener(ShiTouFirstActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		PackageManager pm = activity.getPackageManager();
		// Scans every installed application for the package, comparing names case-insensitively;
		// the first match starts its FirstActivity and returns, so no network request is made.
		for (ApplicationInfo info : pm
				.getInstalledApplications(0))
		{
			if (info.packageName.equalsIgnoreCase("com.raltaria.shitougame"))
			{
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.raltaria.shitougame",
						"com.raltaria.shitougame.FirstActivity"));
				intent.setAction(Intent.ACTION_VIEW);
				activity.startActivity(intent);
				return;
			}
		}
		// The response arrives in GameInfoCallback, which installs a cached APK or offers a
		// download.
		UpdateInfoReader infoReader = new UpdateInfoReader();
		infoReader.setListener(activity.gameCallback);
		String url = "http://api.gamecenter.example/v1/game/newcenter?version=1.0&&token=YOUR_API_TOKEN";
		infoReader.request(url);
	}
}
