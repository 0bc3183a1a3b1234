/*
 * Checks that AppUtils finds a downloaded update only under the expected file name in its update
 * folder, with an md5 that matches exactly, and that this folder lives in the app cache with
 * permissions others can read but not write.
 */
package com.raltaria.shitousdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.raltaria.shitousdk.update.UpdateInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkPathTest {

	@Test
	public void pathOnlyForAnExistingFileWithTheSameMd5InsideTheUpdateDir() throws Exception {
		// The storage state is set before the update folder is resolved, and the second test
		// leaves it unset.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		UpdateInfo info = new UpdateInfo();
		info.setDurl("http://api.gamecenter.example/files/game.apk");
		info.setPacketName("game");
		info.setVername("2.0");
		// The expected name is packet name plus version name plus ".apk": "game" and "2.0" give
		// "game2.0.apk".
		String path = AppUtils.getUpdateDir(context) + "game2.0.apk";

		info.setMd5("no file");
		assertNull(AppUtils.getApkPath(context, info));

		Files.write(new File(path).toPath(), "package".getBytes(StandardCharsets.UTF_8));
		// A lower-cased digest is expected to be rejected, so the md5 comparison is
		// case-sensitive.
		info.setMd5(AppUtils.getFileMd5(path).toLowerCase());
		assertNull(AppUtils.getApkPath(context, info));

		info.setMd5(AppUtils.getFileMd5(path));
		assertEquals(path, AppUtils.getApkPath(context, info));

		// A packet name that climbs out of the update folder must never resolve to a path.
		info.setPacketName("../../game");
		assertNull(AppUtils.getApkPath(context, info));

		assertNull(AppUtils.getFileMd5(AppUtils.getUpdateDir(context)));
	}

	@Test
	public void gameDirInTheCacheIsReadableButNotWritableByOthers() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppUtils.getUpdateDir(context);
		String dir = GameDirResolver.getGameDir(context);
		Thread.sleep(300); // lets a chmod that may still run end before the folder is looked at

		assertTrue(dir.startsWith(context.getCacheDir().getPath()));
		Set<PosixFilePermission> others = Files.getPosixFilePermissions(new File(dir + "gameupdate").toPath());
		assertTrue(others.contains(PosixFilePermission.OTHERS_READ));
		assertFalse(others.contains(PosixFilePermission.OTHERS_WRITE));
	}
}
