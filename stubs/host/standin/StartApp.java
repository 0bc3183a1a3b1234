/*
 * The README's start: runs the app as a user would, under Robolectric (the Android host), against
 * the stand-in servers. It does the host's part and no more: points the app's URLs at
 * GameCenterServer through the JVM's proxy settings, mounts external storage, builds the launcher
 * activity, lets the main looper and the background tasks run, hands a started game activity its
 * surface, and prints what the screen shows and what the server logged.
 *   -Ddata=<folder>          the server's data folder (stubs/sample)
 *   -Dstats.key=<key>        the statistics DES key the server decrypts with
 *   -Dclick=<text>,<text>    views to click, by their text, after the start; BACK presses Back
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvibex.fuse.Fuse;
import com.raltaria.shitousdk.main.ShiTouFirstActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		GameCenterServer server = new GameCenterServer(new File(System.getProperty("data", "stubs/sample")),
				System.getProperty("stats.key", ""));
		try {
			host(server);
			Activity activity = Robolectric.buildActivity(ShiTouFirstActivity.class).setup().get();
			runFor(3000);
			for (String text : System.getProperty("click", "").split(",")) {
				if (!text.isEmpty()) {
					System.out.println("== click " + text);
					click(activity, text);
					runFor(3000);
				}
			}
			System.out.println("== screen");
			print(activity.getWindow().getDecorView(), "  ");
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== dialog");
				print(dialog.getWindow().getDecorView(), "  ");
			}
			Toast toast = ShadowToast.getLatestToast();
			if (toast != null) {
				System.out.println("== toast");
				print(toast.getView(), "  ");
			}
			System.out.println("== finishing: " + activity.isFinishing());
			for (Intent intent; (intent = shadowOf(activity).getNextStartedService()) != null;) {
				System.out.println("== service started: " + intent);
			}
			for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
				System.out.println("== activity started: " + intent + (intent.getData() != null ? " " + intent.getData().getPath() : ""));
				if (intent.getComponent() != null && Fuse.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()))) {
					playGame(intent);
				}
			}
			System.out.println("== server log");
			for (String line : server.log()) {
				System.out.println("  " + line);
			}
		} finally {
			server.stop();
		}
	}

	/** The host's part: the servers reached through the proxy, and a device with storage. */
	public static void host(GameCenterServer server) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 2048, 2048);
	}

	/** Runs the main looper, while background work goes on, until done or the time is up. */
	public static boolean runUntil(BooleanSupplier done, long millis) {
		long end = System.nanoTime() + millis * 1000000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.nanoTime() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	private static void runFor(long millis) {
		runUntil(() -> false, millis);
	}

	/**
	 * The host's part for the game: the render surface gets its surface, as a device gives it,
	 * with a buffer of the view's size times bufferScale.
	 */
	public static SurfaceView deliverSurface(Activity game, float bufferScale) {
		SurfaceView view = (SurfaceView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, (int) (view.getWidth() * bufferScale), (int) (view.getHeight() * bufferScale));
		}
		return view;
	}

	private static void playGame(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> game = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(game, intent).setup().get();
		SurfaceView view = deliverSurface(activity, 1);
		runFor(1000);
		System.out.println("== game: " + FuseEngine.frames.get() + " frames shown; the user presses Back");
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		runUntil(activity::isFinishing, 3000);
		System.out.println("== game finishing: " + activity.isFinishing() + "; engine calls:");
		for (String call : FuseEngine.calls) {
			System.out.println("  " + call);
		}
	}

	private static void click(Activity activity, String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean inDialog = dialog != null && dialog.isShowing();
		if (text.equals("BACK")) {
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			if (inDialog) {
				dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			} else {
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			}
			return;
		}
		View view = inDialog ? find(dialog.getWindow().getDecorView(), text) : null;
		if (view == null) {
			view = find(activity.getWindow().getDecorView(), text);
		}
		if (view == null) {
			System.out.println("== nothing shows " + text);
		} else {
			view.performClick();
		}
	}

	public static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void print(View view, String indent) {
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view instanceof TextView) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof ImageView) {
			line.append(((ImageView) view).getDrawable() != null ? " image shown" : " no image");
		}
		line.append(view.getVisibility() == View.VISIBLE ? " visible" : " hidden");
		line.append(view.isFocusable() ? " focusable" : "").append(view.isFocused() ? " focused" : "");
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
