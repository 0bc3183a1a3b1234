/*
 * A service started by the first activity that only logs its creation, binding and destruction.
 * onBind returns null, so it can't be bound and runs only as a started service.
 */
package com.raltaria.shitousdk.main;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * 
 * 类说明: 石头服务
 * 
 */
public class ShiTouService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("ShiTouService", "onCreate()");
	}
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("ShiTouService", "onBind()");
		return null;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("ShiTouService", "onDestroy()");
	}
	
}
