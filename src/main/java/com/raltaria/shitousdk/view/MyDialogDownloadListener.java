/*
 * Handles the action button of a MyDialog. It reuses a package that AppUtils.getApkPath already
 * finds; otherwise it starts a fresh UpdateDownloader, with the dialog as its listener, and puts
 * the dialog back into its downloading state. It writes the dialog's fields directly.
 */
package com.raltaria.shitousdk.view;

import android.view.View;

import com.raltaria.shitousdk.update.UpdateInfo;
import com.raltaria.shitousdk.data.UpdateDownloader;
import com.raltaria.shitousdk.util.AppUtils;

import java.io.File;

final class MyDialogDownloadListener implements View.OnClickListener {
	final MyDialog dialog;
	private final UpdateInfo downloadConfig;
	private final String versionName;

	MyDialogDownloadListener(MyDialog dialog, UpdateInfo downloadConfig,
			String version) {
		this.dialog = dialog;
		this.downloadConfig = downloadConfig;
		this.versionName = version;
	}

	@Override
	public final void onClick(View paramView) {
		String path = AppUtils.getApkPath(dialog.context, downloadConfig);
		// A null path means no package was found, so a new download starts and replaces any
		// earlier downloader reference.
		if (path == null) {
			dialog.downloader = new UpdateDownloader(dialog.context,
					downloadConfig);
			dialog.downloader.setListener(dialog);
			dialog.downloader.startDownload();
			dialog.titleText.setText(versionName + "  正在下载");
			dialog.speedText.setVisibility(View.VISIBLE);
			dialog.progressText.setVisibility(View.VISIBLE);
			if (dialog.cancelButton != null) {
				dialog.cancelButton.setVisibility(View.INVISIBLE);
				dialog.cancelButton.setFocusable(false);
			}
			dialog.actionButton.setFocusable(false);
			dialog.actionButton.setText("请稍候...");
			dialog.progressBar.setVisibility(View.VISIBLE);
			dialog.progressBar.requestFocus();
		} else {
			// An existing file skips the download and goes straight to the install path in
			// onSuccess.
			dialog.onSuccess(new File(path));
		}
	}
}
