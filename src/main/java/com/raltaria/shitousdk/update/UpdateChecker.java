/*
 * Decides whether a parsed UpdateInfo is an upgrade this device can take, and posts one Message to
 * the caller's Handler, with what 1 meaning yes and 2 meaning no.
 */
package com.raltaria.shitousdk.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.raltaria.shitousdk.util.AppUtils;

/**
 * 检查升级信息
 */
public final class UpdateChecker {

	private Context context;
	private UpdateInfo updateInfo;
	
	public UpdateChecker(Context context,UpdateInfo upi){
		this.context=context;
		this.updateInfo=upi;
	}
	
	/**
	 * 检测升级
	 */
	public final void checkUpdate(Handler handler){
		AppUtils.getVersionName(context);
		long versionCode= AppUtils.getVersionCode(context);//current version code
		int sdkosver=AppUtils.getSdkVersion();
		//查找服务器返回数据 最新版本与当前版本对比 及os版本
		if(updateInfo.getVercode() > versionCode && updateInfo.getOsver() <= sdkosver){
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}else{
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
			
		}
	}
}
