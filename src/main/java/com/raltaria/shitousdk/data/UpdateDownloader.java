/*
 * Owns one update download. startDownload cancels any running ApkDownloadTask, resets the result
 * flags and starts a new task on the stored UpdateInfo. The task writes apkPath, isZipPackage,
 * checkFailed and sdCardMounted back here and reports to the listener. cancel stops the task and
 * sets cancelled, which the download loop checks after each write. unzip and copyStream extract a
 * downloaded zip package into a folder.
 */
package com.raltaria.shitousdk.data;

import android.content.Context;

import com.raltaria.shitousdk.update.UpdateInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public final class UpdateDownloader {

	private UpdateInfo updateInfo;

	public UpdateDownloader(Context context, UpdateInfo updateInfo) {
		this.context = context;
		this.updateInfo = updateInfo;
	}

	boolean cancelled = false;

	boolean sdCardMounted = true;

	UpdateListener listener;

	/**
	 * Copies to end of stream through 8 KB buffers and returns the byte count; both streams are
	 * closed before returning, even after a read or write error, which is only logged.
	 */
	private static int copyStream(InputStream is, OutputStream os) {
		byte[] b = new byte[8192];
		int total = 0;
		int i;
		BufferedInputStream bis = new BufferedInputStream(is, 8192);
		BufferedOutputStream bos = new BufferedOutputStream(os, 8192);
		try {
			// 开始解压缩
			while ((i = bis.read(b, 0, 8192)) != -1) {
				bos.write(b, 0, i);
				total += i;
			}
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return total;
	}

	/**
	 * Extracts each file entry and returns the total bytes written. Directory entries are skipped,
	 * since parent folders are created from the file paths. Errors are logged, and the count
	 * reached so far is returned.
	 */
	static long unzip(String zippedFileName, String unzippedFolderName) {
		File unzippedFolder = null;
		File zippedFile = null;
		ZipFile zf = null;

		long total = 0;

		try {
			zippedFile = new File(zippedFileName);
			unzippedFolder = new File(unzippedFolderName);
			zf = new ZipFile(zippedFile);

			Enumeration<?> entries = zf.entries();
			String unzippedFolderPath = unzippedFolder.getCanonicalPath() + File.separator;

			for (ZipEntry entry = null; entries.hasMoreElements();) {
				entry = (ZipEntry) entries.nextElement();
				if (!entry.isDirectory()) {
					File entryFile = new File(unzippedFolder, entry.getName());
					// Skips any entry whose resolved path falls outside the target folder, such as
					// a name containing ../ segments.
					if (!entryFile.getCanonicalPath().startsWith(unzippedFolderPath)) {
						continue;
					}

					if (!entryFile.getParentFile().exists()) {
						entryFile.getParentFile().mkdirs();
					}

					InputStream zis = zf.getInputStream(entry);
					FileOutputStream fos = new FileOutputStream(entryFile);
					total += copyStream(zis, fos);
					fos.close();
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (zf != null) {
					zf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return total;
	}

	Context context;
	private ApkDownloadTask downloadTask;

	private void cancelTask() {
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask = null;
		}
	}

	boolean checkFailed;
	String apkPath;
	boolean isZipPackage;

	public final void startDownload() {
		cancelTask();
		checkFailed = false;
		isZipPackage = false;
		downloadTask = new ApkDownloadTask(this);
		downloadTask.execute(new UpdateInfo[] { updateInfo });
	}

	public final void setListener(UpdateListener listener) {
		this.listener = listener;
	}

	public final void cancel() {
		cancelTask();

		cancelled = true;
	}

}
