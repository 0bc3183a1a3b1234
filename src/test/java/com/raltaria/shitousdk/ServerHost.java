/*
 * Base of the app tests. Before each test it copies the tree under stubs/sample into a new
 * temporary data folder, builds a GameCenterServer on that copy with STATS_KEY and hosts it
 * through StartApp. After each test it lets queued work run for 300 ms and stops the server. Its
 * helpers wait on the looper with a 10 second limit, count the requests answered, take started
 * intents and find views by their text.
 */
package com.raltaria.shitousdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raltaria.shitousdk.main.ShiTouFirstActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import standin.GameCenterServer;
import standin.StartApp;

/** Runs the app against the stand-in servers on a copy of the sample data, as the start does. */
public abstract class ServerHost {

	/**
	 * The key the server is built with for statistics. A server built with a different key answers
	 * reports with 500, as DownloadAndReportTest shows.
	 */
	public static final String STATS_KEY = "DES_KEY_PLACEHOLDER";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected File data;
	protected GameCenterServer server;

	@Before
	public void startServer() throws IOException {
		data = tmp.newFolder("data");
		try (Stream<Path> files = Files.walk(new File("stubs/sample").toPath())) {
			// files::iterator makes the walk usable in a for-each loop. The walk gives each
			// directory before its contents, and Files.copy of a directory creates it empty, so
			// the folders exist before their files are copied. The root maps onto the existing
			// data folder and is skipped.
			for (Path from : (Iterable<Path>) files::iterator) {
				Path to = data.toPath().resolve(new File("stubs/sample").toPath().relativize(from));
				if (!Files.isDirectory(to)) {
					Files.copy(from, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		server = new GameCenterServer(data, STATS_KEY);
		StartApp.host(server);
	}

	@After
	public void stopServer() {
		// Running the loop for 300 ms first lets work still queued by the test finish before the
		// server goes away.
		StartApp.runUntil(() -> false, 300);
		server.stop();
	}

	/** Writes a data file of the server. */
	protected void put(String name, String text) throws IOException {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected ShiTouFirstActivity start() {
		return Robolectric.buildActivity(ShiTouFirstActivity.class).setup().get();
	}

	protected static boolean await(BooleanSupplier done) {
		return StartApp.runUntil(done, 10000);
	}

	protected long served(String path) {
		// Counts the log lines for this path that were answered with 200. Failed requests are not
		// counted.
		return server.log().stream().filter(line -> line.startsWith("api.gamecenter.example" + path + " 200")).count();
	}

	/** Waits for the next activity that the app starts. */
	protected static Intent started(Activity activity) {
		Intent[] intent = new Intent[1];
		// getNextStartedActivity takes the intent off the queue, so the array keeps the one it
		// found. The result is null if nothing starts within 10 seconds.
		await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** The file that an install intent hands over, after checking that it is one. */
	protected static String installed(Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		return intent.getData().getPath();
	}

	protected static View find(Activity activity, String text) {
		return StartApp.find(activity.getWindow().getDecorView(), text);
	}
}
