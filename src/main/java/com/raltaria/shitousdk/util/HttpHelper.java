/*
 * Blocking HTTP helpers that report failure through the return value instead of exceptions.
 * fetchContent returns the whole response body as a string or null. downloadFile streams a URL
 * into a local file and returns whether the copy finished. Both use 60-second connect and read
 * timeouts and release streams and the connection in finally blocks.
 */
package com.raltaria.shitousdk.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过Http获取文本内容
 */
public final class HttpHelper {
	/**
	 * 通过传递的url获取文本内容返回string
	 * @param surl String
	 */
	public static String fetchContent(String surl){
		Log.d("HttpHelp", "Enter the  getHTTPContent()");
		HttpURLConnection c = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		String result = null;
		try {			
			URL url = new URL(surl);
			c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			c.setConnectTimeout(60 * 1000);
			c.setReadTimeout(60 * 1000);
			// The following getInputStream throws for HTTP error statuses; that lands in the catch
			// blocks and yields null.
			c.setDoInput(true);
			is = c.getInputStream();
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) != -1) {
				baos.write(buffer, 0, count);
			}			
			Log.v("HttpHelp","code :" +c.getResponseCode());
			// ByteArrayOutputStream.toString decodes with the platform default charset.
			result=baos.toString();
		} catch(IOException e){
			Log.e("HttpHelp", "IOException from getHTTPContent() .  ",e);	
		}catch (Exception e) {
			Log.e("HttpHelp", "Exception from getHTTPContent() .  ",e);		
		} 
		finally{
			try {
				if (null != baos) baos.close();
				if (null != is) is.close();
				if (null != c) {
					c.disconnect();
					System.gc();
				}
			} catch (Exception e) {

			}

		}
		Log.v("HttpHelp","content is : "+result);
		return result;
	}
	
	
	/**
	 * 根据传递的src获取文本到本地
	 * @param src 下载文件路径
	 * @param file 本地路径
	 * @return 是否下载成功
	 */	
	public static boolean downloadFile(String src, final File file){
		Log.d("HttpHelp", "Enter the downloadOneFile()");
		boolean isSuccess = false;
		InputStream input = null;
		FileOutputStream out = null;
		HttpURLConnection c = null;
		try {
			URL url = new URL(src);
			c = (HttpURLConnection) url.openConnection();
			c.setConnectTimeout(60 * 1000);
			c.setReadTimeout(60 * 1000);
			c.setRequestProperty("User-Agent", "NetFox");
			input = c.getInputStream();
			// Only the parent directories are created here; FileOutputStream then creates or
			// truncates the file itself.
			if (!file.exists()) {
				// 如果文件在本地不存在，先创建父目录
				String folder = file.getParent();
				File folderObj = new File(folder);
				folderObj.mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buf = new byte[2048];
			int numread;
			// The loop ends when read returns -1 at the end of the stream.
			while ((numread = input.read(buf, 0, 2048)) > 0) {
				out.write(buf, 0, numread);
			}
			// Set only after the last chunk is written. On a failure midway, the bytes already
			// written stay in the file and false is returned.
			isSuccess = true;
		}
		catch(IOException e){
			Log.e("HttpHelp", "IOException from private downloadOneFile() . ",e);
		}catch (Exception e) {
			Log.e("HttpHelp", "Exception from private downloadOneFile() . ",e);
		} 
		finally {
			try {
				if (null != out) out.close();
				if (null != input) {
					input.close();
					System.gc();
				}
				if (null != c) {
					c.disconnect();
					System.gc();
				}
			} catch (Exception e) {

			}
		}
		return isSuccess;
	}
}
