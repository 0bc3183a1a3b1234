/*
 * Drives the game activity under Robolectric and checks what reaches FuseEngine, whose calls
 * collection holds the engine calls as strings, whose frames counter counts drawn frames and whose
 * handed array keeps the objects given to the engine. play builds the activity, gives it a surface
 * and waits for frames, so the input and lifecycle checks run against a render thread that is
 * already drawing. The After method presses Back on a game that is still running. Through
 * ServerHost, each test also has the game center server running on a fresh copy of the data.
 */
package com.lorvibex.fuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.lorvibex.tokitori.tokitori;
import com.raltaria.shitousdk.ServerHost;
import com.raltaria.shitousdk.main.ShiTouFirstActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

import standin.FuseEngine;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends ServerHost {

	private ActivityController<tokitori> controller;
	private SurfaceView view;

	/** Opens the game and gives it a surface whose buffer is half the view's size. */
	private tokitori play(Intent intent) {
		// setup runs the activity through create, start and resume. deliverSurface with 0.5 makes
		// the buffer half the view's size, which is why the tests below take w and h as half the
		// view's width and height. Waiting for more than 3 frames makes sure drawing has begun
		// before any input is sent.
		controller = Robolectric.buildActivity(tokitori.class, intent).setup();
		view = StartApp.deliverSurface(controller.get(), 0.5f);
		assertTrue(await(() -> FuseEngine.frames.get() > 3));
		return controller.get();
	}

	private boolean called(String call) {
		return await(() -> FuseEngine.calls.contains(call));
	}

	private void key(int action, int keyCode, int scanCode) {
		view.dispatchKeyEvent(new KeyEvent(0, 0, action, keyCode, 0, 0, 0, scanCode));
	}

	@After
	public void endTheRenderThread() {
		// Back finishes a game that is still running, and the await gives that finish time to take
		// effect before ServerHost's After method stops the server.
		if (controller != null && !controller.get().isFinishing()) {
			key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
			await(() -> controller.get().isFinishing());
		}
	}

	@Test
	public void enterGameStartsTheGameActivity() {
		ShiTouFirstActivity launcher = start();

		find(launcher, "进入游戏").performClick();
		Intent intent = shadowOf(launcher).getNextStartedActivity();

		assertEquals(tokitori.class.getName(), intent.getComponent().getClassName());
		tokitori game = play(intent);
		assertTrue(FuseEngine.calls.contains("FuseOnInit"));
		((ViewGroup) view.getParent()).removeView(view);
		assertTrue(game.isFinishing());
	}

	@Test
	public void gameRunsTheEngineAndHandsItInput() {
		tokitori game = play(null);
		Object[] handed = FuseEngine.handed;
		assertTrue(handed[0] instanceof MainTask && handed[1] instanceof FuseSensor);
		assertTrue(handed[2] instanceof FuseUtils && handed[3] instanceof FuseAudio);
		int w = view.getWidth() / 2, h = view.getHeight() / 2;
		assertEquals(1, FuseEngine.calls.stream().filter(c -> c.startsWith("FuseOnCreate")).count());
		// The creation call carries the buffer size as WxH, the files directory with a trailing
		// slash, the device model, the SDK level and "Android", each separated by a space. The
		// count check above requires this call to come exactly once.
		assertTrue(FuseEngine.calls.contains("FuseOnCreate " + w + "x" + h + " " + game.getFilesDir().getAbsolutePath()
				+ "/ " + Build.MODEL + " " + Build.VERSION.SDK_INT + " Android"));
		assertTrue(called("FuseOnEvent 45 0 0 0"));

		// Key A reaches the engine as 29, which is its key code, and not as its scan code 30. The
		// unknown key code falls back to its scan code, 300. The second number of each call is 1
		// for down and 0 for up.
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 30);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 30);
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_UNKNOWN, 300);
		assertTrue(called("FuseOnInput 29 1") && called("FuseOnInput 29 0") && called("FuseOnInput 300 1"));

		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 80, 0));
		// The touch at (100, 80) is scaled by buffer size over view size. With a half-size buffer
		// this gives about (50, 40), truncated to int as onTouchEvent does.
		assertTrue(called("FuseOnTouch 0 0 " + (int) (100f * w / view.getWidth()) + " " + (int) (80f * h / view.getHeight())));
		// The trackball move of 1.5 and -2 arrives as 98304 and -131072, which are each value
		// times 65536 (1.5 × 65536 = 98304, -2 × 65536 = -131072).
		view.onTrackballEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1.5f, -2f, 0));
		assertTrue(called("FuseOnEvent 41 98304 -131072 5"));

		Configuration keyboard = new Configuration(game.getResources().getConfiguration());
		keyboard.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
		// Exposing the hardware keyboard must change the event sent at start from "45 0 0 0" to
		// "45 0 1 0".
		game.onConfigurationChanged(keyboard);
		assertTrue(called("FuseOnEvent 45 0 1 0"));

		// An activity pause sends FuseOnPause with 1, while losing window focus alone sends it
		// with 0, as the next test shows.
		controller.pause();
		assertTrue(called("FuseOnPause 1"));
		controller.resume();
		assertTrue(called("FuseOnResume"));

		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0);
		assertTrue(await(game::isFinishing));
		assertTrue(FuseEngine.calls.contains("FuseOnDraw quit"));
	}

	@Test
	public void engineResumesOnlyOnceDisplayAndFocusAreBack() {
		play(null);

		// After focus is lost, a pause and resume are not enough: for 600 ms of looper time no
		// FuseOnResume may appear, and the engine resumes only once focus comes back.
		view.onWindowFocusChanged(false);
		assertTrue(called("FuseOnPause 0"));
		controller.pause();
		controller.resume();
		StartApp.runUntil(() -> false, 600);
		assertFalse(FuseEngine.calls.contains("FuseOnResume"));

		view.onWindowFocusChanged(true);
		assertTrue(called("FuseOnResume"));
	}

	@Test
	public void engineThatFailsToStartFinishesTheGameAndEndsTheLoop() {
		// failCreate makes the engine's creation fail. The activity must then finish, the render
		// thread of the MainTask handed first must end, and no frame may be drawn.
		FuseEngine.failCreate = true;
		controller = Robolectric.buildActivity(tokitori.class).setup();
		view = StartApp.deliverSurface(controller.get(), 0.5f);

		assertTrue(await(controller.get()::isFinishing));
		MainTask task = (MainTask) FuseEngine.handed[0];
		assertTrue(await(() -> !task.mThread.isAlive()));
		assertEquals(0, FuseEngine.frames.get());
	}

	@Test
	public void renderThreadLetsGoOfTheSurfaceBeforeItIsDestroyedAndTakesTheNextOne() throws Exception {
		tokitori game = play(null);
		MainTask task = (MainTask) FuseEngine.handed[0];
		// mEgl is private to the render thread, so reflection reads its FuseEgl in order to look
		// at the EGL surface directly.
		Field field = MainTask.RenderThread.class.getDeclaredField("mEgl");
		field.setAccessible(true);
		FuseEgl egl = (FuseEgl) field.get(task.mThread);
		SurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();

		// When surfaceDestroyed returns, EGL must already hold no window surface, so nothing is
		// drawn to a holder whose surface is gone. Delivering a new surface must then bring back
		// both the surface and new frames.
		task.mRenderSurface.surfaceDestroyed(holder);
		assertFalse(egl.hasSurface());

		int shown = FuseEngine.frames.get();
		StartApp.deliverSurface(game, 0.5f);
		assertTrue(await(() -> FuseEngine.frames.get() > shown + 3 && egl.hasSurface()));
	}

	@Test
	public void backKeyOfR800IsItsScanCodeAndVolumeKeysGoToTheSystemWhileAudioPlays() {
		// With this model set, Back with scan code 305 reaches the engine as 305, both down and
		// up, and does not finish the game. Back with scan code 158 goes as key code 4 and does
		// finish it.
		ShadowBuild.setModel("SO-01D R800i");
		tokitori game = play(null);

		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 305);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 305);
		assertTrue(called("FuseOnInput 305 1") && called("FuseOnInput 305 0"));
		assertFalse(game.isFinishing());

		KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
		// onKeyDown keeps the volume key, returning true, while no music plays. Once isMusicActive
		// reports true it returns false so the system handles the key, and the engine is still
		// given key code 24.
		assertTrue(view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		shadowOf((AudioManager) game.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
		assertFalse(view.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
		assertTrue(called("FuseOnInput 24 1"));

		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 158);
		assertTrue(called("FuseOnInput 4 1"));
		assertTrue(await(game::isFinishing));
	}

	@Test
	public void keypadChangeTellsHiddenFromExposed() {
		Configuration before = new Configuration();
		Configuration after = new Configuration();
		before.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_NO;
		after.hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
		FuseTouch touch = FuseTouch.getInstance();

		// getInstance hands back the same object each time. getKeypadChange takes the new
		// configuration first, so hiding the keyboard gives 1, exposing it gives 2, and no change
		// gives 0.
		assertSame(touch, FuseTouch.getInstance());
		assertEquals(1, touch.getKeypadChange(after, before));
		assertEquals(2, touch.getKeypadChange(before, after));
		assertEquals(0, touch.getKeypadChange(after, after));
	}
}
