/*
 * Handles messages on the activity's main thread, so background work can change the UI only by
 * sending messages. A message with what 0 loads a help image file, what 1 opens the version-update
 * dialog from latestInfo, and what 2 makes the buttons focusable.
 */
package com.raltaria.shitousdk.main;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.raltaria.shitousdk.view.ShitouVersionUpdateDialog;
import com.raltaria.shitousdk.view.StandardTextView;

import java.io.File;
import java.io.FileInputStream;

final class MessageHandler extends Handler
{
	MessageHandler(ShiTouFirstActivity activity)
	{
		this.activity = activity;
	}
	
	final ShiTouFirstActivity activity;
	@Override
	@SuppressWarnings("deprecation")
	public final void handleMessage(Message msg) {
		switch (msg.what) {
	// 加载图片
		case 0:
			try {
				FileInputStream in = new FileInputStream((File) msg.obj);
				BitmapDrawable drawable = new BitmapDrawable(in);
				activity.helpImageView.setImageDrawable(drawable);
				in.close();
			} catch (Exception e) {
				Log.e("ShiTouFirstActivity", "Exception by setImageBitmap()", e);
			}
			break;
	// 更新
		case 1:
			// The dialog title is the app's label resource, so the application must declare its
			// label as a string resource.
			activity.updateDialog = new ShitouVersionUpdateDialog(
					activity);
			activity.updateDialog.showUpdate(activity.getResources().getString(
					activity.getApplicationInfo().labelRes), activity.latestInfo);
			activity.updateDialog.show();
			// Looks up view id 6001 inside the dialog and gives it focus so a remote can confirm
			// at once; the dialog must contain a StandardTextView with that id.
			StandardTextView updateButton = (StandardTextView) activity.updateDialog
					.findViewById(6001);
			updateButton.requestFocus();
			break;
		case 2:
			activity.prepareButtons();
			break;
		default:
			break;
		}
	}
}
