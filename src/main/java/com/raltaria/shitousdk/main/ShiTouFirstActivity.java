/*
 * Builds the launcher screen entirely in code: a full-screen background, a help image and the
 * enter and more-games buttons, all sized against a 1080-line design. onCreate measures the
 * display into the shared Thresholds, reads the app key, SDK version and channel from an asset
 * config, and reports device stats. It then starts a background help-image download, ShiTouService
 * and a version check. Background threads and callbacks write the package-private fields and post
 * to handler. prepareButtons makes the buttons focusable when the version check returns nothing or
 * a message with what 2 arrives.
 */
package com.raltaria.shitousdk.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raltaria.shitousdk.data.ResultCallback;
import com.raltaria.shitousdk.data.StatInfo;
import com.raltaria.shitousdk.data.StatsListener;
import com.raltaria.shitousdk.data.StatsReporter;
import com.raltaria.shitousdk.update.UpdateInfo;
import com.raltaria.shitousdk.update.UpdateInfoReader;
import com.raltaria.shitousdk.util.AppUtils;
import com.raltaria.shitousdk.util.Thresholds;
import com.raltaria.shitousdk.view.ShitouVersionUpdateDialog;
import com.raltaria.shitousdk.view.StandardTextView;
import com.raltaria.shitousdk.view.TextViewGameDip;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 应用首页
 */							  
public class ShiTouFirstActivity extends Activity implements StatsListener{
	/**
	 * One callback shared by every more-games click; built in the constructor because it needs
	 * this activity.
	 */
	ResultCallback gameCallback;
	
	public ShiTouFirstActivity(){
		gameCallback = new GameInfoCallback(this);
	}
	
	private RelativeLayout rootLayout;
	private ImageView loadingImageView;
	
	private StandardTextView enterButton;//"进入游戏"按钮
	private StandardTextView moreButton;//"更多游戏"按钮
	
	private final int STATE_IDLE = 0;
	private final int STATE_BUSY = 1;
	private final int STATE_DONE = 2;
	
	/**
	 * 消息
	 * @param 
	 * 0 : help;
	 * 1 : 版本更新;
	 * 2 : 显示按钮.
	 */
	Handler handler = new MessageHandler(this);
	
	/**
	 * Receives the image file posted by LayoutImageThread through MessageHandler; laid out in the
	 * 1920x895 design rectangle.
	 */
	ImageView helpImageView = null;
	
	/**
	 * Stays null until MessageHandler receives an update message.
	 */
	ShitouVersionUpdateDialog updateDialog = null;
	
	/**
	 * Stored by VersionCheckCallback before UpdateChecker runs; MessageHandler reads it to fill
	 * the update dialog.
	 */
	UpdateInfo latestInfo;
	/**
	 * Stored by GameInfoCallback, which rewrites its name fields to build the local APK path.
	 */
	UpdateInfo gameInfo;
	
	/**
	 * Receives the version-check result requested at the end of onCreate.
	 */
	private ResultCallback versionCallback = new VersionCheckCallback(this);
	
	/**
	 * 创建标准屏幕尺寸为1920*1080的RelativeLayout.LayoutParams
	 * 
	 * @param width
	 *            此组件在1920*1080时的宽度
	 * @param height
	 *            此组件在1920*1080时的高度
	 * @param margin_left
	 *            此组件在1920*1080时的x坐标
	 * @param margin_top
	 *            此组件在1920*1080时的y坐标
	 * @return RelativeLayout.LayoutParams
	 * 
	 */
	private static RelativeLayout.LayoutParams buildLayoutParams(float width,
			float height, int margin_left, int margin_top) {

		// Scales by screen height only, so widths and x offsets also follow baseY; e.g. on a
		// 720-line screen, 344x114 at (1161, 921) becomes 229x76 at (774, 614).
		int active_w = (int) (Thresholds.baseY * width / 1080);
		int active_h = (int) (Thresholds.baseY * height / 1080);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				active_w, active_h);
		int left = (int) (margin_left * Thresholds.baseY / 1080);
		int top = (int) (margin_top * Thresholds.baseY / 1080);
		// The right and bottom margins are always zero.
		int right = (int) (0 * Thresholds.baseY / 1080);
		int bottom = (int) (0 * Thresholds.baseY / 1080);
		params.setMargins(left, top, right, bottom);
		return params;
	}
	
	/**
	 * 创建适合需要经常修改文本的标准Button
	 * 
	 * @param text
	 *            Button 文本
	 * @return Button
	 * 
	 */
	private StandardTextView createButton(String text) {
		StandardTextView button = new StandardTextView(this);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		// The text size is a fixed fraction of the screen height in dip, e.g. about 26 for a 720
		// dip tall screen.
		button.setTextSize(Thresholds.heightDip / 27);
		button.setGravity(Gravity.CENTER);
		return button;
	}
	 
	/**
	 * 解析json
	 * @param json
	 * @param key
	 * @return String
	 *
	 */
	private static String parseJsonValue(String json,String key){
		// Returns null when the JSON can't be parsed or the key is missing, because both throw
		// before value is set. A present value is turned into text by concatenation, so a JSON
		// null becomes the string "null".
		String value = null;
		try {
			JSONObject object = new JSONObject(json);
			value = object.get(key) + "";
		} catch (Exception e) {
			Log.e("ShiTouFirstActivity", "Exception by parsByKey()", e);
		}
		return value;
	}
	
	/**
	 * 显示toast
	 * @param context
	 * @param title
	 * @param message
	 */
	public static void	showToast(Context context, String title,String message){
		// The toast is created with empty text only to get a Toast object; its view is replaced
		// below by a title box next to a message box.
		Toast toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
		LinearLayout layout = new LinearLayout(context);
		TextViewGameDip text1 = new TextViewGameDip(context);
		text1.setTextSize((int)((Thresholds.heightDip / 45.0)*1.5));
		// The title box is a square one tenth of the screen height, e.g. 108 px on a 1080-line
		// screen.
		text1.setHeight((int) ((Thresholds.baseY / 10.8)));
		text1.setWidth((int) ((Thresholds.baseY / 10.8)));
		text1.setText(title);

		text1.setBackgroundColor(Color.parseColor("#FF4127"));
		text1.setTextColor(Color.parseColor("#CCffffff"));
		text1.setGravity(Gravity.CENTER);
		layout.addView(text1);

		TextViewGameDip text2 = new TextViewGameDip(context);
		text2.setTextSize((int)((Thresholds.heightDip / 45.0)*1.5));
		text2.setPadding((int)((Thresholds.heightDip / 45.0) * 1.5) * 2, 0,(int)((Thresholds.heightDip / 45.0) * 1.5) * 2, 0);
		text2.setText(message);

		text2.setBackgroundColor(Color.parseColor("#CCF0ECE8"));
		text2.setTextColor(Color.parseColor("#cc000000"));
		text2.setHeight((int) (Thresholds.baseY / 10.8));
		text2.setGravity(Gravity.CENTER);
		layout.addView(text2);

		// Anchors the toast to the top with a y offset of baseY/1.18, about 915 px on a 1080-line
		// screen, so it appears near the bottom edge.
		toast.setGravity(Gravity.TOP, 0, (int) (Thresholds.baseY / 1.18));
		toast.setView(layout);
		toast.show();

	}
	
	/**
	 * 读取配置文件
	 */
	private String readConfig() {
		InputStream myInput = null;
		InputStreamReader ir = null;
		ByteArrayOutputStream baos = null;
		// Any failure is logged and leaves this empty string, which makes every later
		// parseJsonValue call return null.
		String config = "";
		try {
			myInput = getResources().getAssets().open("shitou/Config");
			ir = new InputStreamReader(myInput, "gbk");
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = myInput.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			// Decoding once after all bytes are collected keeps multi-byte GBK characters intact
			// when they are split across 1024-byte reads.
			config = baos.toString("gbk");
		} catch (Exception e) {
			Log.e("ShiTouFirstActivity", "Exception by getConfig()", e);
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (ir != null) {
					ir.close();
				}
				if (myInput != null) {
					myInput.close();
				}
			} catch (Exception e2) {
				Log.e("ShiTouFirstActivity", "Exception by getConfig().close()",
						e2);
			}
		}
		return config;
	}
	
	/**
	 * 按钮可获得焦点, 并模拟一次向下按键
	 */
	public final void prepareButtons(){
		// Focus is enabled before the key injection so that the injected down press can land on a
		// button.
		enterButton.setFocusable(true);
		moreButton.setFocusable(true);
		KeyInjectThread injectThread = new KeyInjectThread(this);
		injectThread.start();
	}
	
	/**
	 * 安装程序的apk
	 * 
	 * @param file
	 *            apk文件
	 */
	public final void installApk(File file) {
		// Opens the system installer with an ACTION_VIEW of the APK MIME type; GameInfoCallback
		// calls this when the cached download's MD5 matches.
		Intent installApkIntent = new Intent(Intent.ACTION_VIEW);
		installApkIntent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(installApkIntent);
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The display size goes into the static Thresholds that buildLayoutParams, createButton
		// and showToast read, so this must happen before any view is built.
		Thresholds.baseY = wm.getDefaultDisplay().getHeight();
		Thresholds.baseX = wm.getDefaultDisplay().getWidth();

		// 适配720p,1080p
		if (Thresholds.baseY >= 672 && Thresholds.baseY <= 720) {
			// A height from 672 to 720 is treated as 720, and one from 1008 to 1080 as 1080 (e.g.
			// 1030 becomes 1080), so scaling uses the nominal 720p or 1080p height.
			Thresholds.baseY = 720;
		}
		if (Thresholds.baseY >= 1008 && Thresholds.baseY <= 1080) {
			Thresholds.baseY = 1080;
		}
		 
		DisplayMetrics dm = new DisplayMetrics();  
		wm.getDefaultDisplay().getMetrics(dm);
		
		// Density and dip sizes are set only while density is still negative, so later activity
		// instances in the same process keep the first values.
		if (Thresholds.density < 0) { 
			Thresholds.density = dm.density;
			Thresholds.heightDip = Thresholds.baseY / Thresholds.density;
			Thresholds.widthDip = Thresholds.baseX / Thresholds.density;
		}
		
		String configJson = readConfig();
		String appkey = parseJsonValue(configJson,"appkey");//获取sdk appkey
		String sdk_version = parseJsonValue(configJson,"sdkver");//获取sdk 版本
		// The channel is read from preferences first and copied there from the asset config only
		// when absent, so a stored channel wins over a later config change.
		SharedPreferences prefs = new ConfigPreferences(ShiTouFirstActivity.this, "config").getPreferences();//获取channel
		String channel = prefs.getString("channel", null);
		if(channel==null){
			channel= parseJsonValue(readConfig(),"channel");
			if(channel!=null){
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("channel", channel);
				editor.commit();
			}
		}
		
		// The analytics agent gets its app key and channel here in onCreate, before the agent's
		// onResume call later in the lifecycle.
		AnalyticsConfig.setAppkey(appkey);
		AnalyticsConfig.setChannel(channel);
		
		rootLayout = new RelativeLayout(this);
	
		//添加数据   
		StatInfo stat = AppUtils.buildDeviceInfo(this);
		stat.reportTime = new SimpleDateFormat("yyyy/MM/dd/HH:mm:ss").format(new Date(System.currentTimeMillis()));
		stat.channel = channel;
		stat.sdkver = sdk_version;
		StatsReporter statsReporter = new StatsReporter(stat);
		statsReporter.setListener(this);
		statsReporter.report();
	
		loadingImageView = new ImageView(this);
		loadingImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		try {
			// A missing or undecodable background asset is only logged, and the image view stays
			// empty.
			InputStream is = getResources().getAssets().open("shitou/game_loading_bg");
			Drawable drawable = new BitmapDrawable(is);
			loadingImageView.setImageDrawable(drawable);
			is.close();
		} catch (Exception e1) {
			Log.e("ShiTouFirstActivity", "Exception by setImageBitmap()", e1);
		}
		
		// The help image fills the top 1920x895 design area, above the buttons that start at y
		// 921.
		RelativeLayout.LayoutParams loadingParams = ShiTouFirstActivity.buildLayoutParams(1920, 895, 0, 0);
		
		helpImageView = new ImageView(this);
		helpImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The downloaded image reaches helpImageView later, through handler message 0.
		final Thread layoutOfGameThread = new LayoutImageThread(this);
		layoutOfGameThread.start();
		
		// The buttons sit side by side: enter spans x 1161 to 1505 and more starts at 1506,
		// leaving a one-unit gap.
		RelativeLayout.LayoutParams enterParams = ShiTouFirstActivity.buildLayoutParams(344, 114, 1161, 921);
		enterButton = createButton("进入游戏");
		enterButton.setOnClickListener(new EnterGameListener(this));
		
		RelativeLayout.LayoutParams moreParams = ShiTouFirstActivity.buildLayoutParams(344, 114, 1506, 921);
		moreButton = createButton("更多游戏");
		moreButton.setShowTop(true);
		moreButton.setOnClickListener(new MoreGamesListener(this));
		
		// Views are added in drawing order, so the background is drawn first and the buttons last,
		// on top.
		rootLayout.addView(loadingImageView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));		
		rootLayout.addView(helpImageView, loadingParams);
		rootLayout.addView(enterButton, enterParams);
		rootLayout.addView(moreButton, moreParams);
		setContentView(rootLayout);
		
		Log.d("ShiTouFirstActivity", "onCreate()");
		
		// Starts ShiTouService, which only logs its lifecycle.
		Intent startService = new Intent(this, ShiTouService.class);
		startService(startService);
		
		String packageName = getApplication().getPackageName();//获取当前包名
		// The response arrives in VersionCheckCallback, which either makes the buttons focusable
		// at once or hands latestInfo and the handler to UpdateChecker.
		UpdateInfoReader infoReader = new UpdateInfoReader();
		infoReader.setListener(versionCallback);
		String url_version = "http://api.gamecenter.example/update/game/search?version=1&token=YOUR_API_TOKEN&packetname="+packageName;
		infoReader.request(url_version);
		
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Every child view is detached from the root layout when the activity is destroyed.
		if (rootLayout != null) {
			rootLayout.removeAllViews();
		}
		Log.d("ShiTouFirstActivity", "onDestroy()");
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		Log.d("ShiTouFirstActivity", "onPause()");
		// This call is paired with the one in onResume so the analytics agent sees each session's
		// start and end.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onRestart(){
		super.onRestart();
		Log.d("ShiTouFirstActivity", "onRestart()");
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Log.d("ShiTouFirstActivity", "onResume()");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		Log.d("ShiTouFirstActivity", "onStart()");
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		Log.d("ShiTouFirstActivity", "onStop()");
	}
	
}
