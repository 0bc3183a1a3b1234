/*
 * Handles a click on a version update dialog. If AppUtils finds an already downloaded package for
 * the update, the file goes to the dialog's success path. Otherwise a downloader is started with
 * the dialog as its listener, and the dialog switches to a downloading state. In that state the
 * title shows the version name followed by a fixed label, the speed, progress and progress-bar
 * views appear, the cancel button hides, and the action button loses focus and shows fixed text.
 */
package com.raltaria.shitousdk.view;

import android.view.View;

import com.raltaria.shitousdk.data.UpdateDownloader;
import com.raltaria.shitousdk.update.UpdateInfo;
import com.raltaria.shitousdk.util.AppUtils;

import java.io.File;

final class UpdateClickListener implements View.OnClickListener {
	
	final ShitouVersionUpdateDialog dialog;
	
	private final UpdateInfo updateInfo;
	private final String versionName;
	
	UpdateClickListener(ShitouVersionUpdateDialog dialog, UpdateInfo updateInfo, String versionName) {
		this.dialog = dialog;
		this.updateInfo = updateInfo;
		this.versionName = versionName;
	}

	@Override
	public final void onClick(View view) {
		// Install an already downloaded package, otherwise start downloading it
		String path = AppUtils.getApkPath(dialog.context, updateInfo);
		  if (path == null) {
		   dialog.downloader = new UpdateDownloader(dialog.context, updateInfo);
		   dialog.downloader.setListener(dialog);
		   dialog.downloader.startDownload();
		   dialog.titleText.setText(new StringBuilder(String.valueOf(versionName)).append(
		     "  \u6b63\u5728\u4e0b\u8f7d").toString());
		   dialog.speedText.setVisibility(View.VISIBLE);
		   dialog.progressText.setVisibility(View.VISIBLE);
		   if (dialog.cancelButton != null) {
		    dialog.cancelButton.setVisibility(View.INVISIBLE);
		    dialog.cancelButton.setFocusable(false);
		   }
		   dialog.actionButton.setFocusable(false);
		   dialog.actionButton.setText("\u8bf7\u7a0d\u5019...");
		   dialog.progressBar.setVisibility(View.VISIBLE);
		   // Focus moves to the progress bar because the update and cancel buttons are now
		   // unfocusable.
		   dialog.progressBar.requestFocus();
		  } else {
		   // Reuses the dialog's post-download handling for a file that already exists, so no
		   // download starts.
		   dialog.onSuccess(new File(path));
		  }
	}

}
