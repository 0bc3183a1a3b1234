/*
 * Tests the first screen. On start it puts its app key and channel into the analytics settings and
 * keeps the channel in the "config" preferences, starts ShiTouService, sends a statistics report,
 * caches the help image and checks for an update, showing a dialog when a newer version exists.
 * Each test starts the activity against the server's data and waits on the looper for the parts
 * that finish later.
 */
package com.raltaria.shitousdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltaria.shitousdk.ServerHost;
import com.raltaria.shitousdk.util.AppUtils;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest extends ServerHost {

	@Test
	public void startScreenReadsConfigAndShowsItsViews() {
		ShiTouFirstActivity activity = start();

		assertEquals("5233b7794a4eed2a33eb6623", AnalyticsConfig.getAppkey());
		assertEquals("shitou_official", AnalyticsConfig.getChannel());
		assertEquals("shitou_official",
				activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("channel", null));
		assertEquals(View.VISIBLE, find(activity, "进入游戏").getVisibility());
		assertEquals(View.VISIBLE, find(activity, "更多游戏").getVisibility());
		// The first child of the help image's parent must already hold a drawable right after
		// start.
		ViewGroup root = (ViewGroup) activity.helpImageView.getParent();
		assertNotNull(((ImageView) root.getChildAt(0)).getDrawable());
		assertEquals(ShiTouService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void channelKeptFromAnEarlierStartWins() {
		// A channel saved by an earlier start wins over the configured one. It is used both in the
		// analytics settings and in the report query, where it appears as channel=first_channel
		// between other parameters.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("channel", "first_channel").commit();

		start();

		assertEquals("first_channel", AnalyticsConfig.getChannel());
		assertTrue(await(() -> server.log().stream().anyMatch(l -> l.contains("&channel=first_channel&"))));
	}

	@Test
	public void statisticsReachTheServerWithEachValueUnderItsKey() {
		start();

		// The report query lists its parameters in this order: model; the timestamp as
		// yyyy/MM/dd/HH:mm:ss; a uuid that is not the text null; the package; version name and
		// code; the OS level as osver; sdkver from the configuration; the channel; and the device
		// model as device.
		String expected = "model=1&timestamp=\\d{4}/\\d\\d/\\d\\d/\\d\\d:\\d\\d:\\d\\d&uuid=(?!null&)[^&]+"
				+ "&packet=com.raltaria.shitousdk&vername=1.0&vercode=1&osver=" + Build.VERSION.SDK_INT
				+ "&sdkver=2.1&channel=shitou_official&device=" + Build.MODEL;
		assertTrue(await(() -> server.log().stream()
				.anyMatch(l -> l.matches("stats.example/1.html 200 stats: " + expected))));
	}

	@Test
	public void deviceIdFallsBackWhenThePhoneIdIsRefused() {
		Context app = RuntimeEnvironment.getApplication();
		// Even when permission to read the phone state is refused, buildDeviceInfo must still give
		// a deviceId that is not null.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);

		assertNotNull(AppUtils.buildDeviceInfo(app).deviceId);
	}

	@Test
	public void helpImageIsShownAndFetchedAgainOnlyWhenItChanges() throws Exception {
		ShiTouFirstActivity first = start();
		assertTrue(await(() -> first.helpImageView.getDrawable() != null));
		// The png from the server is cached as game_help.jpg with the same md5. A second start
		// with an unchanged image shows the cached one without downloading it again. After the
		// server's file changes, a third start downloads it a second time and the cache holds the
		// new bytes.
		File cached = new File(first.getCacheDir(), "game_help.jpg");
		assertEquals(AppUtils.getFileMd5(new File(data, "files/game_help.png").getPath()),
				AppUtils.getFileMd5(cached.getPath()));

		ShiTouFirstActivity second = start();
		assertTrue(await(() -> second.helpImageView.getDrawable() != null));
		assertEquals(1, served("/files/game_help.png"));

		put("files/game_help.png", "another image");
		ShiTouFirstActivity third = start();
		assertTrue(await(() -> third.helpImageView.getDrawable() != null && served("/files/game_help.png") == 2));
		assertEquals("another image", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void helpImageWhoseDownloadDoesNotMatchItsMd5IsDropped() throws Exception {
		ShiTouFirstActivity activity = start();
		assertTrue(await(() -> activity.helpImageView.getDrawable() != null));
		File cached = new File(activity.getCacheDir(), "game_help.jpg");
		// The cache is overwritten with known text, so any replacement of the file would be
		// visible.
		Files.write(cached.toPath(), "cached".getBytes(StandardCharsets.UTF_8));

		// This local server answers requests whose path contains "layout" with one entry whose md5
		// cannot match the body. It answers every other request with "corrupt".
		HttpServer corrupt = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		corrupt.createContext("/", exchange -> {
			byte[] body = (exchange.getRequestURI().getPath().contains("layout")
					? "{\"data\":[{\"md5\":\"00000000000000000000000000000000\",\"img\":\"http://api.gamecenter.example/h.png\"}]}"
					: "corrupt").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		corrupt.start();
		System.setProperty("http.proxyPort", String.valueOf(corrupt.getAddress().getPort()));
		try {
			// run is called directly, so the whole check finishes on the test thread before the
			// asserts. A download that fails the md5 check must leave the cached file untouched
			// and no temporary file behind.
			new LayoutImageThread(activity).run();
		} finally {
			corrupt.stop(0);
		}

		assertEquals("cached", new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));
		assertFalse(new File(activity.getCacheDir(), "game_help_temp.jpg").exists());
	}

	@Test
	public void newerVersionOpensTheUpdateDialogWithCancelInMode0() {
		ShiTouFirstActivity activity = start();

		// The sample data hold a newer version, so the dialog shows both buttons, and its update
		// button has the id 6001.
		assertTrue(await(() -> activity.updateDialog != null && activity.updateDialog.isShowing()));
		View content = activity.updateDialog.getWindow().getDecorView();
		assertNotNull(standin.StartApp.find(content, "ShiTou  有新版本更新"));
		assertEquals(View.VISIBLE, standin.StartApp.find(content, "立即更新").getVisibility());
		assertEquals(View.VISIBLE, standin.StartApp.find(content, "取消").getVisibility());
		assertEquals("立即更新", ((TextView) activity.updateDialog.findViewById(6001)).getText().toString());
	}

	@Test
	public void forcedUpdateDialogHasNoCancel() throws Exception {
		// These properties give vercode 2 with model=1, and the dialog then has the update button
		// but no Cancel button.
		put("com.raltaria.shitousdk.properties", "vercode=2\nvername=1.1\nid=7\nosver=14\nmodel=1\nfile=ShiTou1.1.apk\n");
		ShiTouFirstActivity activity = start();

		assertTrue(await(() -> activity.updateDialog != null && activity.updateDialog.isShowing()));
		View content = activity.updateDialog.getWindow().getDecorView();
		assertNotNull(standin.StartApp.find(content, "立即更新"));
		assertNull(standin.StartApp.find(content, "取消"));
	}

	@Test
	public void sameVersionOrNoAnswerMakesTheButtonsFocusable() throws Exception {
		// A vercode equal to the app's own (1), or no properties file at all, shows no dialog, and
		// both buttons become focusable once the check has ended.
		put("com.raltaria.shitousdk.properties", "vercode=1\nvername=1.0\nid=7\nosver=14\nfile=ShiTou1.1.apk\n");
		ShiTouFirstActivity same = start();
		assertTrue(await(() -> find(same, "进入游戏").getFocusable() == View.FOCUSABLE
				&& find(same, "更多游戏").getFocusable() == View.FOCUSABLE));
		assertNull(same.updateDialog);

		new File(data, "com.raltaria.shitousdk.properties").delete();
		ShiTouFirstActivity none = start();
		assertTrue(await(() -> find(none, "进入游戏").getFocusable() == View.FOCUSABLE
				&& find(none, "更多游戏").getFocusable() == View.FOCUSABLE));
		assertNull(none.updateDialog);
	}
}
