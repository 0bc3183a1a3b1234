package com.lorvibex.tokitori;

import com.lorvibex.fuse.Fuse;

/**
 * The game's activity: the Fuse host running the game's native engine.
 */
public class tokitori extends Fuse {

	static {
		System.loadLibrary( "tokitori" );
	}
}
