/*
 * Downloads one update for an UpdateDownloader owner and reports through the owner's listener.
 * onPreExecute records whether external storage is mounted. doInBackground streams the download
 * URL into a .tmp file, compares its MD5 with the server value, renames it to apkPath and unzips
 * it when the extension is not .apk. onPostExecute then calls onSuccess or onFailed. Results are
 * passed back through the owner's fields, not only through the return value.
 */
package com.raltaria.shitousdk.data;

import android.os.AsyncTask;
import android.os.Environment;

import com.raltaria.shitousdk.update.UpdateInfo;
import com.raltaria.shitousdk.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

final class ApkDownloadTask extends AsyncTask {

	ApkDownloadTask(UpdateDownloader owner) {
		this.owner = owner;
	}

	final UpdateDownloader owner;

	@Override
	final protected Object doInBackground(Object... params) {
		return downloadApk((UpdateInfo[]) params);
	}

	private File downloadApk(UpdateInfo... params) {
		File file = null;
		if (owner.sdCardMounted) {
			UpdateInfo param = params[0];

			InputStream is = null;
			FileOutputStream fos = null;

			long postts = new Date().getTime();

			String downloadPath = AppUtils.getUpdateDir(owner.context);

			try {
				URL url = new URL(param.getDurl());
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(15000);
				connection.connect();
				int rescode = connection.getResponseCode();
				int size = connection.getContentLength();

				if (rescode == HttpURLConnection.HTTP_OK) {
					is = connection.getInputStream();
				}

				File destDir = new File(downloadPath);
				if (!destDir.exists()) {
					destDir.mkdir();
				}
				destDir.listFiles();

				// Takes the last four characters of the URL as the extension, e.g. ".../game.apk"
				// gives ".apk"; a URL shorter than four characters throws and ends in the catch.
				String houzhui = param.getDurl().substring(param.getDurl().length() - 4, param.getDurl().length());
				if (houzhui.toLowerCase().equals(".apk")) {
					owner.isZipPackage = false;
				} else {
					owner.isZipPackage = true;
				}

				owner.apkPath = downloadPath + param.getPacketName() + param.getVername() + houzhui;
				// Writing to a .tmp sibling keeps a partial download away from the final name; a
				// leftover from an earlier run is deleted first.
				String tmpDownPath = owner.apkPath + ".tmp";
				File tmpDownFile = new File(tmpDownPath);
				if (tmpDownFile.exists()) {
					tmpDownFile.delete();
				}
				fos = new FileOutputStream(tmpDownFile);
				byte[] buff = new byte[512];

				// 开始下载
				int downloaded = 0;
				int progress = 0;
				int speed = 0;

				while (true) {
					int numread = is.read(buff);
					downloaded += numread;
					// E.g. 256000 of 1024000 bytes gives 25; with no content length (-1) progress
					// stays 0.
					progress = size > 0 ? (int) (((float) downloaded / size) * 100) : 0;
					long nowts = new Date().getTime();
					if (nowts - postts > 0) {
						// Average bytes per second since the start, e.g. 512000 bytes after 2000
						// ms gives 256000.
						speed = (int) (downloaded * 1.0f / (nowts - postts) * 1000);
					}
					publishProgress(new Integer[] { progress, speed });

					if (numread <= 0) {
						break;
					}

					fos.write(buff, 0, numread);
					if (owner.cancelled) {
						break;
					}
				}

				// Only a file whose MD5 equals the server value is renamed and returned; otherwise
				// the .tmp file stays and the result is null.
				String md5 = AppUtils.getFileMd5(tmpDownPath);
				String serverMd5 = param.getMd5();
				if (md5.equals(serverMd5)) {
					owner.checkFailed = false;
					file = new File(owner.apkPath);
					tmpDownFile.renameTo(file);
				} else {
					owner.checkFailed = true;
				}

				if (owner.isZipPackage) {
					if (!owner.checkFailed) {
						// Extracts into a folder named by the update id under the download dir,
						// and only when the checksum passed.
						UpdateDownloader.unzip(owner.apkPath, downloadPath + String.valueOf(param.getId()));
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				owner.checkFailed = true;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		return file;

	}

	@Override
	final protected void onPostExecute(Object obj) {
		// onSuccess needs both mounted storage and a passed check; any other case calls onFailed.
		File result = (File) obj;
		if (owner.listener != null) {
			if (owner.sdCardMounted) {
				if (!owner.checkFailed) {
					owner.listener.onSuccess(result);
				} else {
					owner.listener.onFailed();
				}
			} else {
				owner.listener.onFailed();
			}
		}
	}

	@Override
	final protected void onPreExecute() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			owner.sdCardMounted = true;
		} else {
			owner.sdCardMounted = false;
		}
	}

	@Override
	final protected void onProgressUpdate(Object... obj) {
		Integer[] prog = (Integer[]) obj;
		super.onProgressUpdate(prog);
		if (owner.listener != null) {
			owner.listener.onProgress(prog[0], prog[1]);
		}
	}
}
