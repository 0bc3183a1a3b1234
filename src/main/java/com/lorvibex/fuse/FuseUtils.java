package com.lorvibex.fuse;

import android.content.Context;

/**
 * Gives the engine the activity's context for its own platform calls.
 */
public class FuseUtils {

	final Context mContext;

	public FuseUtils( Context context ) {

		mContext = context;
	}
}
