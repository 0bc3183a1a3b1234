/*
 * Click handler for the enter-game button: it starts the tokitori activity from the first-screen
 * activity, which it keeps only to build and start the Intent.
 */
package com.raltaria.shitousdk.main;

import android.content.Intent;
import android.view.View;

import com.lorvibex.tokitori.tokitori;

/**
 * 进入游戏按钮监听器
 */
final class EnterGameListener implements View.OnClickListener
{
	final ShiTouFirstActivity activity;

	EnterGameListener(ShiTouFirstActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent(this.activity, tokitori.class);
		this.activity.startActivity(intent);
	}
}
