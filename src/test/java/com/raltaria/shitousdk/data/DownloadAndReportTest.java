/*
 * Tests UpdateDownloader and StatsReporter against the server. download starts fetching a file
 * from the server's files folder and waits until the listener reports success or failure, storing
 * the outcome in result or failed. The tests check that a wrong md5 and unmounted storage both
 * fail, that a zip package is also unpacked, and when the reporter's failure flag is set.
 */
package com.raltaria.shitousdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.raltaria.shitousdk.ServerHost;
import com.raltaria.shitousdk.update.UpdateInfo;
import com.raltaria.shitousdk.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.GameCenterServer;
import standin.StartApp;

@RunWith(RobolectricTestRunner.class)
public class DownloadAndReportTest extends ServerHost {

	/**
	 * These are one-element arrays so the anonymous listener can write to them. JUnit makes a new
	 * instance for each test, so they start as null and false.
	 */
	private final File[] result = new File[1];
	private final boolean[] failed = new boolean[1];

	private UpdateInfo info(String file, String md5) {
		UpdateInfo info = new UpdateInfo();
		info.setDurl("http://api.gamecenter.example/files/" + file);
		info.setPacketName("game");
		info.setVername("1.0");
		// The id names the folder that a zip is unpacked into, while the package and version names
		// make up the file name, as in game1.0.zip and the folder 5 in the zip test.
		info.setId(5);
		info.setMd5(md5);
		return info;
	}

	private boolean download(UpdateInfo info) {
		UpdateDownloader downloader = new UpdateDownloader(RuntimeEnvironment.getApplication(), info);
		downloader.setListener(new UpdateListener() {
			public void onSuccess(File file) {
				result[0] = file;
			}

			public void onFailed() {
				failed[0] = true;
			}

			public void onProgress(int progress, int speed) {
			}
		});
		downloader.startDownload();
		// Returns true once either callback has fired within 10 seconds. The asserts that follow
		// say which one it was.
		return await(() -> result[0] != null || failed[0]);
	}

	@Test
	public void downloadWhoseMd5DiffersFailsAndKeepsNoFile() {
		// An md5 that is not the file's own makes the download fail, and no game1.0.apk is left in
		// the update folder.
		assertTrue(download(info("ShitouGame.apk", "00000000000000000000000000000000")));

		assertTrue(failed[0]);
		assertFalse(new File(AppUtils.getUpdateDir(RuntimeEnvironment.getApplication()) + "game1.0.apk").exists());
	}

	@Test
	public void downloadWithoutMountedStorageFails() {
		// With external storage unmounted, the download fails even though the md5 given is the
		// right one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

		assertTrue(download(info("ShitouGame.apk", AppUtils.getFileMd5(new File(data, "files/ShitouGame.apk").getPath()))));
		assertTrue(failed[0]);
	}

	@Test
	public void zipPackageIsAlsoUnzippedIntoItsIdFolder() throws Exception {
		// Builds a zip with one entry in the server's files folder and passes its real md5, so the
		// download passes the check.
		File zip = new File(data, "files/pack.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("assets/level1.dat"));
		out.write("level one".getBytes(StandardCharsets.UTF_8));
		out.close();

		assertTrue(download(info("pack.zip", AppUtils.getFileMd5(zip.getPath()))));

		String dir = AppUtils.getUpdateDir(RuntimeEnvironment.getApplication());
		assertEquals(new File(dir + "game1.0.zip"), result[0]);
		assertEquals("level one", new String(Files.readAllBytes(new File(dir + "5/assets/level1.dat").toPath()),
				StandardCharsets.UTF_8));
		// unzip of an archive that does not exist returns 0.
		assertEquals(0, UpdateDownloader.unzip(dir + "missing.zip", dir + "6"));
	}

	@Test
	public void statisticsAnsweredWith5xxMarkReportFailed() throws Exception {
		StatInfo info = new StatInfo();
		StatsReporter reporter = new StatsReporter(info);
		// The first report goes to the server that has the matching key, so reportFailed stays
		// false. After a server with another key is hosted, the next report is answered with 500,
		// which sets reportFailed. The 200 ms wait lets the reporter handle the answer after the
		// server has logged it.
		reporter.report();
		assertTrue(await(() -> server.log().size() == 1));
		assertFalse(reporter.reportFailed);

		GameCenterServer wrongKey = new GameCenterServer(data, "another");
		StartApp.host(wrongKey);
		try {
			reporter.report();
			assertTrue(await(() -> wrongKey.log().size() == 1));
			StartApp.runUntil(() -> false, 200);
			assertTrue(wrongKey.log().get(0).contains(" 500 "));
			assertTrue(reporter.reportFailed);
		} finally {
			// The second server is stopped in finally, so a failing assert does not leave it
			// running.
			wrongKey.stop();
		}
	}
}
