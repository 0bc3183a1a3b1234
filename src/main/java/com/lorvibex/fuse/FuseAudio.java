package com.lorvibex.fuse;

import android.content.Context;
import android.media.AudioManager;

/**
 * Tells whether audio is playing, so the volume keys can be left to the system.
 */
public class FuseAudio {

	private final AudioManager mManager;

	public FuseAudio( Context context ) {

		mManager = (AudioManager) context.getSystemService( Context.AUDIO_SERVICE );
	}

	public boolean IsStarted() {

		return mManager.isMusicActive();
	}
}
