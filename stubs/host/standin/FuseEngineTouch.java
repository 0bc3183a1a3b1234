/*
 * Stand-in for the game's native Fuse engine, touch part: a Robolectric shadow of FuseTouch's
 * native method that logs each touch into FuseEngine's calls.
 */
package standin;

import com.lorvibex.fuse.FuseTouch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FuseTouch.class)
public class FuseEngineTouch {

	@Implementation
	protected static void FuseOnTouch(int action, int id, int x, int y) {
		FuseEngine.log("FuseOnTouch " + action + " " + id + " " + x + " " + y);
	}
}
