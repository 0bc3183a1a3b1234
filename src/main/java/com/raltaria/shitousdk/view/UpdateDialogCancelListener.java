/*
 * Closes a ShitouVersionUpdateDialog from its cancel button and has the ShiTouFirstActivity
 * prepare its buttons.
 */
package com.raltaria.shitousdk.view;

import android.view.View;

import com.raltaria.shitousdk.main.ShiTouFirstActivity;

final class UpdateDialogCancelListener implements View.OnClickListener {
	final ShitouVersionUpdateDialog dialog;

	UpdateDialogCancelListener(ShitouVersionUpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View paramView) {
		// Cancel exists only in mode 0, so UpdateDialogDismissListener also calls prepareButtons
		// for this dismissal.
		dialog.dismiss();
		ShiTouFirstActivity activity = (ShiTouFirstActivity) dialog.context;
		activity.prepareButtons();
	}
}
