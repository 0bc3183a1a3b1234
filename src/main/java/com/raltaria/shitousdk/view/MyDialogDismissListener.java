/*
 * Runs on every dismissal of a MyDialog: it stops any running download and, unless updateMode is
 * 1, hands control back to the activity's buttons.
 */
package com.raltaria.shitousdk.view;

import android.content.DialogInterface;

import com.raltaria.shitousdk.main.ShiTouFirstActivity;

final class MyDialogDismissListener implements
		DialogInterface.OnDismissListener {
	final MyDialog dialog;

	MyDialogDismissListener(MyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		if (dialog.downloader != null) {
			dialog.downloader.cancel();
			// Cleared so that a second dismissal does not cancel it again.
			dialog.downloader = null;
		}
		if (this.dialog.updateMode != 1) {
			ShiTouFirstActivity activity = (ShiTouFirstActivity) dialog.context;
			activity.prepareButtons();
		}
	}
}
