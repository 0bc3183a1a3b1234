/*
 * Runs the update dialog the app shows at start against the served game centre. A click on the
 * action button downloads the offered apk with progress, checks its md5 and installs it. An apk
 * already in the update folder installs with no download. A digest mismatch offers a retry that
 * downloads again, in both ShitouVersionUpdateDialog and MyDialog. Cancel closes the dialog and
 * leaves the main screen usable, while Back in forced mode finishes the activity. Each test starts
 * the activity through start() and waits for the dialog, since it shows up only after start
 * returns.
 */
package com.raltaria.shitousdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.raltaria.shitousdk.ServerHost;
import com.raltaria.shitousdk.update.UpdateInfo;
import com.raltaria.shitousdk.util.AppUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest extends ServerHost {

	private Activity activity;

	private ShitouVersionUpdateDialog updateDialog() {
		activity = start();
		// Polls until the latest dialog is showing before casting it, because the check for an
		// update ends after start returns.
		assertTrue(await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		return (ShitouVersionUpdateDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * The md5 here is not expected to match the served file, so each download ends in the retry
	 * state.
	 */
	private static UpdateInfo wrongMd5() {
		UpdateInfo info = new UpdateInfo();
		info.setDurl("http://api.gamecenter.example/files/ShitouGame.apk");
		info.setPacketName("game");
		info.setVername("2.0");
		info.setMd5("00000000000000000000000000000000");
		return info;
	}

	@Test
	public void updateDownloadsWithProgressChecksMd5AndInstalls() {
		ShitouVersionUpdateDialog dialog = updateDialog();
		dialog.actionButton.performClick();
		// The button reads "please wait" and the progress bar shows while the download runs.
		assertEquals("请稍候...", dialog.actionButton.getText().toString());
		assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());

		String path = installed(started(activity));

		// The installed file is named from the offered packet name and version name, here
		// "com.raltaria.shitousdk" and "1.1".
		assertTrue(path.endsWith("/shitougame/gameupdate/com.raltaria.shitousdk1.1.apk"));
		// The downloaded file must hash the same as the file the server offers.
		assertEquals(AppUtils.getFileMd5(new File(data, "files/ShiTou1.1.apk").getPath()), AppUtils.getFileMd5(path));
		assertFalse(dialog.isShowing());
		assertTrue(dialog.progressText.getText().toString().startsWith("已下载 "));
		assertTrue(dialog.speedText.getText().toString().matches("下载速度 .+/s"));
	}

	@Test
	public void alreadyDownloadedUpdateInstallsWithoutDownloading() throws Exception {
		ShitouVersionUpdateDialog dialog = updateDialog();
		File there = new File(AppUtils.getUpdateDir(activity) + "com.raltaria.shitousdk1.1.apk");
		// The file is placed under the expected name before the click, so the dialog can install
		// it straight away.
		Files.copy(new File(data, "files/ShiTou1.1.apk").toPath(), there.toPath());

		dialog.actionButton.performClick();

		assertEquals(there.getPath(), installed(started(activity)));
		// No request for the apk may reach the server.
		assertEquals(0, served("/files/ShiTou1.1.apk"));
	}

	@Test
	public void wrongMd5OffersRetryWhichDownloadsAgain() {
		// MyDialog starts its download as soon as showUpdate runs, while ShitouVersionUpdateDialog
		// waits for a click on its action button.
		for (Dialog dialog : new Dialog[] { new ShitouVersionUpdateDialog(start()), new MyDialog(start()) }) {
			long before = served("/files/ShitouGame.apk");
			StandardTextView action;
			if (dialog instanceof MyDialog) {
				((MyDialog) dialog).showUpdate("石头游戏", wrongMd5());
				action = ((MyDialog) dialog).actionButton;
			} else {
				((ShitouVersionUpdateDialog) dialog).showUpdate("ShiTou", wrongMd5());
				action = ((ShitouVersionUpdateDialog) dialog).actionButton;
				action.performClick();
			}
			dialog.show();
			assertTrue(await(() -> action.getText().toString().equals("重新下载")));
			// The retry button must be focusable so that it can be reached without touch.
			assertTrue(action.isFocusable());

			action.performClick();
			assertEquals("请稍候...", action.getText().toString());
			assertTrue(await(() -> action.getText().toString().equals("重新下载")));
			// Two fetches are expected, one for the first attempt and one for the retry.
			assertEquals(before + 2, served("/files/ShitouGame.apk"));
		}
	}

	@Test
	public void cancelClosesTheDialogAndMakesTheButtonsFocusable() {
		ShitouVersionUpdateDialog dialog = updateDialog();

		dialog.cancelButton.performClick();

		assertFalse(dialog.isShowing());
		assertEquals(View.FOCUSABLE, find(activity, "进入游戏").getFocusable());
		assertEquals(View.FOCUSABLE, find(activity, "更多游戏").getFocusable());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backInForcedModeClosesTheDialogAndFinishes() throws Exception {
		// The offered version is given model=1, which the test expects to make the update forced.
		put("com.raltaria.shitousdk.properties", "vercode=2\nvername=1.1\nid=7\nosver=14\nmodel=1\nfile=ShiTou1.1.apk\n");
		ShitouVersionUpdateDialog dialog = updateDialog();

		// In forced mode, Back closes the dialog and finishes the activity too.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}
}
