package com.lorvibex.fuse;

import android.content.res.Configuration;
import android.view.MotionEvent;

/**
 * Hands touch input to the engine in buffer pixels, and tells hardware keyboard changes apart.
 */
public class FuseTouch {

	private static FuseTouch sInstance = null;

	private float mScaleX = 1.0f;
	private float mScaleY = 1.0f;

	public static synchronized FuseTouch getInstance() {

		if ( sInstance == null )
			sInstance = new FuseTouch();

		return sInstance;
	}

	/**
	 * The factors that turn a view position into a buffer position.
	 */
	public void setScale( float x, float y ) {

		mScaleX = x;
		mScaleY = y;
	}

	/**
	 * 1 when the hardware keyboard became hidden, 2 when it became exposed, 0 otherwise.
	 */
	public int getKeypadChange( Configuration newConfig, Configuration oldConfig ) {

		if ( newConfig.hardKeyboardHidden == oldConfig.hardKeyboardHidden )
			return 0;

		if ( newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES )
			return 1;

		if ( newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO )
			return 2;

		return 0;
	}

	public boolean onTouchEvent( MotionEvent event ) {

		int action = event.getActionMasked();

		for ( int i = 0; i < event.getPointerCount(); i++ ) {

			FuseOnTouch( action, event.getPointerId( i ), (int)( event.getX( i ) * mScaleX ), (int)( event.getY( i ) * mScaleY ) );
		}

		return true;
	}

	// Native wrapper
	private static native void		FuseOnTouch( int action, int id, int x, int y );
}
