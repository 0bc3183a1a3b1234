/*
 * Injects one D-pad down key press from a separate thread, because sendKeyDownUpSync waits for the
 * event to be handled and can't run on the main thread; this moves focus onto the just-focusable
 * buttons. A failure is only logged.
 */
package com.raltaria.shitousdk.main;

import android.app.Instrumentation;
import android.util.Log;
import android.view.KeyEvent;

final class KeyInjectThread extends Thread
{
	KeyInjectThread(ShiTouFirstActivity activity)
	{
		this.activity = activity;
	}

	final ShiTouFirstActivity activity;

	@Override
	public final void run()
	{
		try
		{
			Instrumentation ins = new Instrumentation();
			ins.sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_DOWN);
		} catch (Exception e)
		{
			Log.e("ShiTouFirstActivity", "Exception by sendKeyDownUpSync()", e);
		}
	}
}
