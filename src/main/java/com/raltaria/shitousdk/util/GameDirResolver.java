/*
 * Picks the base folder for game files. It tries primary external storage when that reports a
 * nonzero size, then the first extra writable mount, then the app cache directory. The returned
 * path ends in /shitougame/, which callers extend by concatenation.
 */
package com.raltaria.shitousdk.util;

import android.content.Context;
import android.os.Environment;

import com.raltaria.shitousdk.data.AppUpdatePreference;

import java.io.IOException;
import java.util.ArrayList;

public final class GameDirResolver {
	public static String getGameDir(Context ctx){
		String filedir;
		AppUpdatePreference p=new AppUpdatePreference(ctx);
		p.getDownloadPath();
		// The mount scan runs and writes its marker files on every call, even when primary
		// external storage is chosen.
		ArrayList mounts = StorageUtils.listWritableMounts();
		
		if (StorageUtils.getTotalBytes(Environment.getExternalStorageDirectory().getPath()) != 0L) {
			filedir = Environment.getExternalStorageDirectory().getPath() + "/shitougame/";
		} else if (mounts.size() != 0) {
			filedir = (String) mounts.get(0) + "/shitougame/";
		} else {//内外都没有 放cache文件夹
			String cachedir=ctx.getCacheDir().getAbsolutePath();
			filedir = cachedir + "/shitougame/";
			
			//用最下linux权限命令给文件夹授权
			String[] chmod = { "chmod", "-R", "755", filedir };
			// The chmod exit status is ignored; a start failure or an interruption is only
			// printed, and the path is still returned.
			Runtime runtime = Runtime.getRuntime(); 
			try {
				Process process = runtime.exec(chmod);
				process.waitFor();
				process.destroy();
			} catch (IOException | InterruptedException e) {
				e.printStackTrace();
			}
		}

		return filedir;
	}
}
