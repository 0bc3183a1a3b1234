/*
 * Static helpers used by the update and statistics code. getApkPath finds a downloaded update in
 * the directory from getUpdateDir, which builds on GameDirResolver, and accepts it only when its
 * MD5 from getFileMd5 and toHexString matches the server value. buildDeviceInfo fills a StatInfo
 * from package data, the identifier fallbacks in getDeviceId and the SDK level. encrypt wraps
 * DesCipher and turns any failure into null.
 */
package com.raltaria.shitousdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.raltaria.shitousdk.data.StatInfo;
import com.raltaria.shitousdk.update.UpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class AppUtils {
	
	
	/**
	 * 获取sdk版本
	 * @return
	 */
	public static int getSdkVersion(){
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * 取得保存升级文件的文件夹
	 * @param context
	 * @return
	 */
	public static String getUpdateDir(Context context){
		
		// The game directory ends in a slash, so appending gameupdate/ gives a child path; mkdir
		// creates only one level, which is why the parent is made first.
		String updateDir =GameDirResolver.getGameDir(context);
		File ff = new File(updateDir);
		if (!ff.exists()) {
			ff.mkdir();
		}
		updateDir=updateDir + "gameupdate/";
		ff = new File(updateDir);
		if (!ff.exists())  
			ff.mkdir();
		
		return updateDir;
	}
	
	/**
	 * 获取apk 路径 并检测md5 一致性
	 * @param context
	 * @param updateinfo
	 * @return
	 */
	public static String getApkPath(Context context,UpdateInfo updateinfo){
		//文件名后缀
		String durl=updateinfo.getDurl();
		// For a durl ending in /game.apk the extension is .apk, so packetName com.demo with
		// vername 1.2 names the file com.demo1.2.apk. A durl shorter than four characters throws
		// StringIndexOutOfBoundsException.
		String filetail=durl.substring(durl.length()-4,durl.length());
		String updateDir = getUpdateDir(context);
		String path = updateDir + updateinfo.getPacketName()+updateinfo.getVername()+filetail;
		File fileApk=new File(path);
		// The name comes from server fields, so the resolved file must stay under the update
		// directory; a packetName containing ../ can fail this test and yields null.
		if(!isInsideDir(new File(updateDir), fileApk)){
			Log.e("hanxiaolei","invalid apk path");
			return null;
		}
		String md5=AppUtils.getFileMd5(path); //已下载文件的MD5
		String updatemd5=updateinfo.getMd5();
		// The method returns a path only when the file exists and its digest equals the server
		// md5; a missing file or a mismatch gives null.
		if(fileApk.exists()){
			if(md5==null || !md5.equals(updatemd5)){
				Log.e("hanxiaolei","md5 error");
				return null;
			}
			
		}else{
			Log.e("hanxiaolei","file not exsit");
			path = null;
		}
		
		return path;
	}
	
	private static boolean isInsideDir(File dir, File file){
		try{
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Appending the separator stops a sibling such as /x/gameupdate2/a.apk from passing as
			// inside /x/gameupdate. Canonical paths resolve .. segments and links before the
			// comparison.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		}catch(IOException e){
			return false;
		}
	}
	
	/**
	 * 取得文件MD5
	 * @param path 文件绝对路径
	 * @return 当前文件MD5 
	 */
	public static String getFileMd5(String path)
    {
		String md5 = "";
        File file = new File(path);
        if (!file.exists())
        {
            // A missing file returns this marker text instead of null, while an I/O or algorithm
            // failure returns null.
            return "no file";
        }
        MessageDigest messageDigest = null;
        FileInputStream fis=null;
        byte[] buffer = new byte[8192];
        int len = 0;
        try
        {
            messageDigest = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            System.out.println("start calc md5");
            // Reads in 8192-byte chunks so a large APK is hashed without loading it whole.
            while ((len = fis.read(buffer)) != -1)
            	messageDigest.update(buffer, 0, len);
            System.out.println("end calc md5");
            md5 = toHexString(messageDigest.digest());
            return md5;
            
        }
        catch (IOException ex)
        {
            Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE,null,ex);
            return null;
        }
        catch (NoSuchAlgorithmException ex)
        {
            Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE,null,ex);
            return null;
        }
        finally{
            try{if(fis!=null)fis.close();}
            catch(IOException ex){
                Logger.getLogger(AppUtils.class.getName()).log(Level.SEVERE,null,ex);
            }
        }
    }
	
	/**
	 * 转十六进制
	 * @param b
	 * @return
	 */
	 private static String toHexString(byte[] b) {
	        char HEX_DIGITS[] = {'0','1','2','3','4','5','6','7','8','9','A','B', 'C','D','E','F'};
	        char[] hexChars = new char[b.length * 2];
	        for (int i = 0; i < b.length; i++) {
	            // Masking maps the signed byte to 0 through 255. For example, byte -1 becomes 255,
	            // whose high and low nibbles both index F, giving FF; the output is uppercase with
	            // two characters per byte.
	            int v = b[i] & 0xFF;
	            hexChars[i * 2] = HEX_DIGITS[v >>> 4];
	            hexChars[i * 2 + 1] = HEX_DIGITS[v & 0xF];
	        }
	        return new String(hexChars);
	    }
	
	/**
	 * 取得设备信息
	 * @param ctx
	 * @return
	 */
	public static StatInfo buildDeviceInfo(Context ctx) {
		StatInfo di = new StatInfo();

		di.deviceId = getDeviceId(ctx);
		di.model = Build.MODEL;
		// getPackageInfo returns null when the lookup fails, and this line then throws
		// NullPointerException, so the method assumes the calling package resolves.
		di.packageName = getPackageInfo(ctx).packageName;
		di.extra = "";
		di.versionName = getVersionName(ctx);
		di.versionCode = String.valueOf(getVersionCode(ctx));
		di.sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
		di.note = "";
		di.remark = "";
		di.infoType = 1;

		return di;
	}
		
	/**
	 * 将字符串进行des加密操作
	 * @param str 需要加密的字符串
	 * @return  加密后的字符串
	 */
	public static String encrypt(String str) {
		String encrypt = null;
		try {
			DesCipher cipher = new DesCipher();
			encrypt = cipher.encrypt(str);
		} catch (Exception e) {
			// Any failure while building the cipher or encrypting yields null instead of an
			// exception.
			Log.d("CommonUtils", "Exception by encrypt()", e);
			encrypt = null;
		}
		return encrypt;
	}
	
	public static String getVersionName(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		String versionName = null;
		if (packageInfo != null) {
			versionName = packageInfo.versionName;
		}
		return versionName;
	}
	
	public static long getVersionCode(Context context) {
		PackageInfo packageInfo = getPackageInfo(context);
		// -1 marks an unknown version when the package lookup fails.
		long id=-1;
		if (packageInfo != null) {
			id=packageInfo.versionCode;
		}
		return id;
	}
	private static String getDeviceId(Context context) {
		String udid = null;

		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				udid = tm.getDeviceId();
			} catch (SecurityException e) {
				e.printStackTrace();
			}

			// Fallback order is the telephony device ID, then the Wi-Fi MAC address, then
			// Settings.Secure.ANDROID_ID. Each is used only when the previous value is null or
			// empty, and a SecurityException from telephony just moves on.
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			String str = wifiInfo.getMacAddress();
			// 无设备号时用MAC地址
			if (TextUtils.isEmpty(udid))
				udid = str;

			if (TextUtils.isEmpty(udid)) {
				udid = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}

		} catch (Exception e) {
			// Any other exception, such as a null system service, discards a value found so far
			// and returns null.
			udid = null;
			e.printStackTrace();
		}

		return udid;
	}
	
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo packageInfo = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packageInfo;
	}
}
