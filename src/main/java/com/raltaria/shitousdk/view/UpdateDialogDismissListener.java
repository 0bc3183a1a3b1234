/*
 * On every dismissal of a ShitouVersionUpdateDialog, cancels and forgets its downloader if one
 * exists, and outside mode 1 calls prepareButtons on the ShiTouFirstActivity.
 */
package com.raltaria.shitousdk.view;

import android.content.DialogInterface;

import com.raltaria.shitousdk.main.ShiTouFirstActivity;

final class UpdateDialogDismissListener implements
		DialogInterface.OnDismissListener {
	final ShitouVersionUpdateDialog dialog;

	UpdateDialogDismissListener(ShitouVersionUpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		if (dialog.downloader != null) {
			dialog.downloader.cancel();
			dialog.downloader = null;
		}
		// Mode 1 skips this step; in that mode the back key path finishes the activity instead.
		if (this.dialog.updateMode != 1) {
			ShiTouFirstActivity activity = (ShiTouFirstActivity) dialog.context;
			activity.prepareButtons();
		}
	}
}
