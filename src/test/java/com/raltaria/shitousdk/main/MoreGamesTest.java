/*
 * Tests the More games button of the first screen. When the game center package is installed, the
 * button starts that app's FirstActivity and makes no newcenter request. Otherwise it installs
 * ShitouGame.apk, either by downloading it or by reusing a file with the same md5 that is already
 * in the update folder. When the server has no answer, it shows a long toast.
 */
package com.raltaria.shitousdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.Toast;

import com.raltaria.shitousdk.ServerHost;
import com.raltaria.shitousdk.util.AppUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest extends ServerHost {

	@Test
	public void installedGameCentreIsStarted() {
		PackageInfo game = new PackageInfo();
		game.packageName = "com.raltaria.shitougame";
		ShiTouFirstActivity activity = start();
		// Adding the package to the shadow package manager is what lets the app find the game
		// center as installed.
		shadowOf(activity.getPackageManager()).installPackage(game);

		find(activity, "更多游戏").performClick();

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.raltaria.shitougame.FirstActivity", intent.getComponent().getClassName());
		assertEquals(0, served("/v1/game/newcenter"));
	}

	@Test
	public void gameCentreIsDownloadedAtOnceAndInstalled() {
		ShiTouFirstActivity activity = start();

		find(activity, "更多游戏").performClick();
		// installed() checks that this is an APK view intent and returns its path. The file lands
		// in shitougame/gameupdate, matches the server's copy by md5 and is fetched exactly once.
		String path = installed(started(activity));

		assertTrue(path.endsWith("/shitougame/gameupdate/ShitouGame.apk"));
		assertEquals(AppUtils.getFileMd5(new File(data, "files/ShitouGame.apk").getPath()), AppUtils.getFileMd5(path));
		assertEquals(1, served("/files/ShitouGame.apk"));
	}

	@Test
	public void downloadedGameCentreWithTheSameMd5IsInstalledAtOnce() throws Exception {
		ShiTouFirstActivity activity = start();
		File there = new File(AppUtils.getUpdateDir(activity) + "ShitouGame.apk");
		// A file identical to the server's already sits in the update folder, so the install
		// starts on it and the file is never fetched.
		Files.copy(new File(data, "files/ShitouGame.apk").toPath(), there.toPath());

		find(activity, "更多游戏").performClick();

		assertEquals(there.getPath(), installed(started(activity)));
		assertEquals(0, served("/files/ShitouGame.apk"));
	}

	@Test
	public void noAnswerShowsTheNetworkToast() {
		// Without newcenter.properties the server has no data for the request, and the resulting
		// toast carries the title and the network message.
		new File(data, "newcenter.properties").delete();
		ShiTouFirstActivity activity = start();

		find(activity, "更多游戏").performClick();

		assertTrue(await(() -> ShadowToast.getLatestToast() != null));
		View toast = ShadowToast.getLatestToast().getView();
		assertNotNull(standin.StartApp.find(toast, "提示"));
		assertNotNull(standin.StartApp.find(toast, "请检查网络连接"));
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
