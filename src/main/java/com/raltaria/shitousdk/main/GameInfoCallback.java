/*
 * Receives the game-center info requested by MoreGamesListener. If a matching APK is already on
 * disk it installs it; otherwise it shows a download dialog. An empty result only shows a
 * network-check toast.
 */
package com.raltaria.shitousdk.main;

import java.io.File;

import com.raltaria.shitousdk.data.ResultCallback;
import com.raltaria.shitousdk.update.UpdateInfo;
import com.raltaria.shitousdk.util.AppUtils;
import com.raltaria.shitousdk.view.MyDialog;

/**
 * 更多游戏: 已下载则安装, 否则弹出下载对话框
 */
final class GameInfoCallback extends ResultCallback
{
	GameInfoCallback(ShiTouFirstActivity activity)
	{
		this.activity = activity;
	}

	final ShiTouFirstActivity activity;

	@Override
	public final void onEmpty()
	{
		ShiTouFirstActivity.showToast(activity, "提示", "请检查网络连接");
	}

	@Override
	public final void onResult(Object result)
	{
		activity.gameInfo = (UpdateInfo) result;
		// Overwriting the version and package names fixes the local file name, e.g. update dir +
		// "ShitouGame" + "" + ".apk", so the MD5 check always looks at the same path.
		this.activity.gameInfo.setVername("");
		this.activity.gameInfo.setPacketName("ShitouGame");
		String updateFileName = AppUtils.getUpdateDir(this.activity)
				+ this.activity.gameInfo.getPacketName()
				+ this.activity.gameInfo.getVername() + ".apk";

		// The server MD5 is compared with the local file's digest, ignoring case; a match means
		// the complete file is already present, so it is installed without downloading.
		if (this.activity.gameInfo.getMd5().equalsIgnoreCase(
				AppUtils.getFileMd5(updateFileName)))
		{
			this.activity.installApk(new File(updateFileName));
		} else
		{
			MyDialog update = new MyDialog(this.activity);
			update.showUpdate("石头游戏", this.activity.gameInfo);
			update.show();
		}
	}
}
