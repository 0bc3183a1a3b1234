/*
 * Stand-in for the game's native Fuse engine, which can't be had here: a Robolectric shadow of
 * MainTask's native methods. It keeps what the app hands it, logs each call, makes the EGL context
 * through the task on creation, shows a frame through the task about 60 times a second, and quits
 * (FuseOnDraw answers 2) once the back key has come down. It renders nothing. A test may set
 * failCreate to have the next FuseOnCreate fail, as an engine that can't start does.
 */
package standin;

import android.opengl.EGL14;
import android.util.Log;
import android.view.ViewParent;

import com.lorvibex.fuse.MainTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MainTask.class)
public class FuseEngine {

	/** Every call the engine received, in order, as "name arguments". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** The task, sensor, utils and audio objects from FuseOnInit. */
	public static volatile Object[] handed;
	public static final AtomicInteger frames = new AtomicInteger();
	public static volatile boolean failCreate;

	private static volatile MainTask task;
	private static volatile boolean quit;

	static void log(String call) {
		calls.add(call);
		Log.i("FuseEngine", call);
	}

	@Implementation
	protected static void FuseOnInit(Object task, Object sensor, Object utils, Object audio) {
		calls.clear();
		frames.set(0);
		quit = false;
		FuseEngine.task = (MainTask) task;
		handed = new Object[] { task, sensor, utils, audio };
		log("FuseOnInit");
	}

	@Implementation
	protected static boolean FuseOnCreate(Object caller, String appFullPath, String sdcardPath, String model,
			String osver, String os, int w, int h) {
		log("FuseOnCreate " + w + "x" + h + " " + sdcardPath + " " + model + " " + osver + " " + os);
		if (failCreate) {
			failCreate = false;
			return false;
		}
		return task.CreateEGL(new int[] { EGL14.EGL_RED_SIZE, 5, EGL14.EGL_GREEN_SIZE, 6, EGL14.EGL_BLUE_SIZE, 5,
				EGL14.EGL_DEPTH_SIZE, 16, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE });
	}

	@Implementation
	protected static int FuseOnDraw() {
		if (quit) {
			log("FuseOnDraw quit");
			return 2;
		}
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (task.onUpdateDisplay()) {
			frames.incrementAndGet();
		}
		return 0;
	}

	@Implementation
	protected static void FuseOnPause(int pause) {
		log("FuseOnPause " + pause);
	}

	@Implementation
	protected static void FuseOnResume() {
		log("FuseOnResume");
	}

	@Implementation
	protected static void FuseOnLeave() {
		log("FuseOnLeave");
	}

	@Implementation
	protected static void FuseOnResize(int w, int h) {
		log("FuseOnResize " + w + "x" + h);
	}

	@Implementation
	protected static int FuseOnInput(int input, int type) {
		log("FuseOnInput " + input + " " + type);
		if (input == 4 && type == 1) {
			quit = true;
		}
		return 0;
	}

	@Implementation
	protected static void FuseOnEvent(int type, int x, int y, int value) {
		log("FuseOnEvent " + type + " " + x + " " + y + " " + value);
	}

	@Implementation
	protected static boolean processTouchpadAsPointer(int instance, ViewParent vr, boolean ok) {
		log("processTouchpadAsPointer " + ok);
		return true;
	}
}
