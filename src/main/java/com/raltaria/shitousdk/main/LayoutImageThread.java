/*
 * Fetches layout metadata for this package in the background and refreshes the cached help image
 * when the server MD5 differs from the cached file's. The new image is downloaded to a temp file
 * that replaces the cached one only after its own MD5 matches. Whatever image file exists at the
 * end is posted to the activity's handler with what 0, so the UI thread displays it.
 */
package com.raltaria.shitousdk.main;

import android.os.Message;
import android.util.Log;

import com.raltaria.shitousdk.util.AppUtils;
import com.raltaria.shitousdk.util.HttpHelper;

import java.io.File;

import org.json.JSONObject;

final class LayoutImageThread extends Thread
{
	LayoutImageThread(ShiTouFirstActivity activity)
	{
		this.activity = activity;
	}

	final ShiTouFirstActivity activity;

	@Override
	public final void run()
	{
		String json = HttpHelper.fetchContent("http://api.gamecenter.example/v1/game/layout/search?version=1.0&token=YOUR_API_TOKEN&packetname="
				+ this.activity.getApplication().getPackageName());
		File help = new File(this.activity.getCacheDir(), "game_help.jpg");
		if (json != null && !json.trim().equals(""))
		{
			try
			{
				// Only the first entry of the data array is used; a missing array or entry throws,
				// which is caught below and leaves any existing image in place.
				JSONObject helpObj = new JSONObject(json).getJSONArray("data")
						.getJSONObject(0);
				String md5 = helpObj.getString("md5");
				// A case-insensitive mismatch between the server digest and the cached file's
				// digest marks the help image as stale.
				boolean newHelp = md5 != null ? md5.compareToIgnoreCase(
						AppUtils.getFileMd5(help.getAbsolutePath())) != 0
						: true;

				if (newHelp)
				{
					File help_temp = new File(this.activity.getCacheDir(),
							"game_help_temp.jpg");
					String help_url = helpObj.getString("img");
					if (help_url != null && !help_url.equals("")
							&& HttpHelper.downloadFile(help_url, help_temp))
					{
						// 下载到的图片需要进行md5校验
						newHelp = md5
								.compareToIgnoreCase(AppUtils
										.getFileMd5(help_temp.getAbsolutePath())) == 0;
						if (newHelp)
						{
							help.delete();
							help_temp.renameTo(help);
						} else
						{
							help_temp.delete();
						}
					}
				}
			} catch (Exception e)
			{
				Log.e("ShiTouFirstActivity", "Exception by new JSONObject(in) ",
						e);
			}
		}
		// The file is posted whenever one exists, including an older cached copy when fetching or
		// verifying failed.
		if (help.exists())
		{
			Message message = new Message();
			message.what = 0;
			message.obj = help;
			this.activity.handler.sendMessage(message);
		}
	}
}
