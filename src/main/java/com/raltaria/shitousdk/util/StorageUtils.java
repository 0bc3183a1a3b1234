/*
 * Measures storage volumes and finds extra writable mount points. listWritableMounts reads
 * /proc/mounts and filters candidates by path and name. It proves each candidate writable by
 * creating a marker file and treats volumes of equal total size as the same storage, taking sizes
 * from getTotalBytes.
 */
package com.raltaria.shitousdk.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 有关外部存储空间的工具方法
 */
public final class StorageUtils {
	/**
	 * 获得该路径对应存储空间的总字节数
	 * 
	 * @param path
	 * @return 总字节数
	 */
	public static long getTotalBytes(String path) {
		try {
			StatFs stat = new StatFs(path);
			// Both factors are widened before multiplying; 4096-byte blocks times 2,000,000 blocks
			// is 8,192,000,000, which is past the int range.
			return ((long) stat.getBlockSize()) * ((long) stat.getBlockCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 signals an unreadable path, and GameDirResolver reads 0 as missing external storage.
		return 0;
	}
	/**
	 * 列出除内部存储和主外部存储之外的可写挂载目录
	 */
	public static ArrayList listWritableMounts(){
		String internalPath = Environment.getDataDirectory().getPath();
		String phoneStoragePath = Environment.getExternalStorageDirectory().getPath();
		ArrayList result = new ArrayList();
		// Seeded with the sizes of internal and primary external storage, so a mount reporting
		// either size is skipped as the same volume.
		HashSet<Long>storageFlag=new HashSet<Long>(); 
		storageFlag.add(StorageUtils.getTotalBytes(internalPath));
		storageFlag.add(StorageUtils.getTotalBytes(phoneStoragePath));
		Process proc = null;
		try {
			proc = Runtime.getRuntime().exec("cat /proc/mounts");
			LineNumberReader in = new LineNumberReader(new InputStreamReader(
					proc.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {
				// The second space-separated field of a /proc/mounts line is the mount point.
				String path = line.split(" ")[1];
				File file = new File(path);
				if (!internalPath.equals(path)
						&& !phoneStoragePath.equals(path)
						&& file.exists() && file.canRead() && file.canWrite()
						&& !file.getName().contains("obb")
						&& !file.getName().contains("tmp")
						&& !file.getName().contains("asec")
						&& !file.getName().contains("secure")
						&& file.isDirectory()
						&& !result.contains(path)) {
					long totalBytes = getTotalBytes(path);
					long phoneTotalBytes = getTotalBytes(phoneStoragePath);
					boolean isRecorded = createMarkerFile(path);
					if (totalBytes != phoneTotalBytes
							&& isRecorded && !storageFlag.contains(totalBytes)) {
						result.add(path);
						storageFlag.add(totalBytes);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (proc != null) {
				proc.destroy();
			}
		}

		return result;
	}
	private static boolean createMarkerFile(String dir) {
		String fileName = "shitou";
		File file = new File(dir + File.separator + fileName);
		// Deleting first means createNewFile returns true only when a new file can actually be
		// made in dir; the marker stays in place afterwards.
		if (file.exists()) {
			file.delete();
		}
		boolean result = false;
		try {
			result = file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
