/*
 * Closes a MyDialog from its cancel button and asks its ShiTouFirstActivity to prepare its
 * buttons.
 */
package com.raltaria.shitousdk.view;

import android.view.View;

import com.raltaria.shitousdk.main.ShiTouFirstActivity;

final class MyDialogCancelListener implements View.OnClickListener {
	final MyDialog dialog;

	MyDialogCancelListener(MyDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View paramView) {
		// The button exists only in mode 0, so the dismiss listener also calls prepareButtons for
		// this dismissal.
		dialog.dismiss();
		ShiTouFirstActivity activity = (ShiTouFirstActivity) dialog.context;
		activity.prepareButtons();

	}
}
