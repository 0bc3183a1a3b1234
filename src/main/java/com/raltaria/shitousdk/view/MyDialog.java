/*
 * Shows a scaled update dialog that starts downloading the new package as soon as showUpdate
 * builds it, and reflects the download through the UpdateListener callbacks it implements.
 * showUpdate lays the views out from a 1920x1080 design using the Thresholds scale, wires the
 * package's cancel, retry and dismiss listeners, starts an UpdateDownloader and then sets the
 * content view. Those listeners read and replace this dialog's package-private fields directly, so
 * the fields are shared state. The context must be a ShiTouFirstActivity, because the back,
 * success and listener paths cast it.
 */
package com.raltaria.shitousdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltaria.shitousdk.data.UpdateDownloader;
import com.raltaria.shitousdk.data.UpdateListener;
import com.raltaria.shitousdk.main.ShiTouFirstActivity;
import com.raltaria.shitousdk.update.UpdateInfo;
import com.raltaria.shitousdk.util.Thresholds;

import java.io.File;

public class MyDialog extends Dialog implements UpdateListener {
	Context context = null;

	// 版本更新用UI 控件
	ProgressBar progressBar;
	TextView titleText, speedText = null;
	TextView progressText;
	StandardTextView actionButton;
	StandardTextView cancelButton = null;

	/**
	 * Replaced on retry by MyDialogDownloadListener, and cancelled then cleared by
	 * MyDialogDismissListener.
	 */
	UpdateDownloader downloader = null;

	// 当前屏幕缩放比率
	float scaleX, scaleY;

	/**
	 * layoutView coordinates are in this design space and are scaled to pixels through scaleX and
	 * scaleY.
	 */
	int designWidth = 1920;
	int designHeight = 1080;

	/**
	 * 0 adds a cancel button; 1 makes back finish the activity and stops the dismiss listener from
	 * calling prepareButtons; any other value gets neither.
	 */
	int updateMode;
	String version;

	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Truncates toward zero: 17 with a scaleY of 720 gives (int) 11.33 = 11.
	 */
	private int scaleHeight(final int height) {
		return (int) (height * scaleY / designHeight);
	}

	/**
	 * Width and horizontal margins scale by scaleX/designWidth, and height and vertical margins by
	 * scaleY/designHeight; with a scaleX of 1280, a width of 882 becomes 588.
	 */
	private void layoutView(final View v, final int width, final int height,
			final int left, final int top, final int right, final int bottom) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) (width * scaleX / designWidth),
				(int) (height * scaleY / designHeight));
		params.setMargins((int) (left * scaleX / designWidth),
				(int) (top * scaleY / designHeight), (int) (right * scaleX
						/ designWidth),
				(int) (bottom * scaleY / designHeight));
		v.setLayoutParams(params);
	}

	/**
	 * Places a single-line label 83 design units from the left; Color.parseColor throws
	 * IllegalArgumentException on a malformed colour string.
	 */
	private void styleText(final TextView view, final int top,
			final int textSize, final String color, final String text) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins((int) (83 * scaleX / designWidth),
				(int) (top * scaleY / designHeight),
				(int) (0 * scaleX / designWidth),
				(int) (0 * scaleY / designHeight));
		view.setLayoutParams(params);
		view.setTextSize(scaleTextSize(textSize));
		view.setTextColor(Color.parseColor(color));
		view.setText(text);
		view.setSingleLine(true);
	}

	/**
	 * Integer division happens first: 1080/23 = 46, so size 23 yields heightDip/46. A size of zero
	 * throws ArithmeticException, and sizes above 1080 give a zero divisor too.
	 */
	private static float scaleTextSize(final int size) {
		return (float) (Thresholds.heightDip / (1080 / size));
	}

	/**
	 * 显示更新信息时 调用
	 * 
	 * @param version
	 *            新版本号
	 * @param downloadConfig
	 *            下载信息封装类
	 */
	public final void showUpdate(final String version,
			final UpdateInfo downloadConfig) {
		// Registered before anything else, so any dismissal cancels the download started below.
		this.setOnDismissListener(new MyDialogDismissListener(this));
		// Has to come before setContentView at the end, because requesting a window feature once
		// content exists throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.updateMode = downloadConfig.getModel();
		this.version = version;

		// Read at show time, so the layout uses whatever scale Thresholds holds now.
		scaleX = Thresholds.baseX;
		scaleY = Thresholds.baseY;

		RelativeLayout mainLayout = new RelativeLayout(context);
		mainLayout.setFocusable(true);
		mainLayout
				.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		// A grey 882x491 backdrop sits under the black 841x450 panel, whose 20-unit margins leave
		// a grey frame.
		LinearLayout layoutBack = new LinearLayout(context);
		layoutView(layoutBack, 882, 491, 0, 0, 0, 0);
		layoutBack.setBackgroundColor(Color.parseColor("#333333"));
		mainLayout.addView(layoutBack);

		RelativeLayout layout = new RelativeLayout(context);
		layout.setFocusable(true);
		layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		layoutView(layout, 841, 450, 20, 20, 20, 20);
		layout.setBackgroundColor(Color.BLACK);

		// Zero radii give square corners; the ClipDrawable reveals the red fill from the left as
		// the bar's level rises with progress.
		float[] f = { 0, 0, 0, 0, 0, 0, 0, 0 };
		ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(f, null, null));
		sd.getPaint().setColor(Color.RED);
		ClipDrawable d = new ClipDrawable(sd, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);

		ProgressBar progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(d);
		progressBar.setFocusable(true);
		// Takes the full panel width less 83 and 65 design-unit side margins, and is 17 units tall
		// and 230 units down.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, scaleHeight(17));
		params.setMargins((int) (83 * scaleX / designWidth),
				(int) (230 * scaleY / designHeight),
				(int) (65 * scaleX / designWidth),
				(int) (0 * scaleY / designHeight));
		progressBar.setLayoutParams(params);
		progressBar.setBackgroundColor(Color.parseColor("#333333"));
		progressBar.setProgress(0);
		this.progressBar = progressBar;
		this.progressBar.setId(6000);
		layout.addView(this.progressBar);

		titleText = new TextView(context);
		styleText(titleText, 100, 38, "#ffbbbbbb", version + "  有新版本更新");
		layout.addView(titleText);

		speedText = new TextView(context);
		styleText(speedText, 194, 23, "#99ffffff", "下载速度 ");
		layout.addView(speedText);

		progressText = new TextView(context);
		progressText.setTextSize(scaleTextSize(23));
		progressText.setTextColor(Color.parseColor("#99ffffff"));
		progressText.setText("已下载");
		progressText.setSingleLine(true);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Shares speedText's top, and the rule below puts it flush with the bar's right end.
		params1.setMargins(0, scaleHeight(194), 0, 0);
		params1.addRule(RelativeLayout.ALIGN_RIGHT, this.progressBar.getId());
		layout.addView(this.progressText, params1);

		this.progressBar.setVisibility(View.INVISIBLE);
		this.speedText.setVisibility(View.INVISIBLE);
		this.progressText.setVisibility(View.INVISIBLE);

		// Only mode 0 gets a cancel button, and its presence moves the action button from 250 to
		// 430 so both fit.
		if (updateMode == 0) {
			cancelButton = new StandardTextView(context);
			cancelButton.setSingleLine(true);
			cancelButton.setGravity(Gravity.CENTER);
			layoutView(cancelButton, 340, 110, 90, 305, 0, 0);
			cancelButton.setClickable(true);
			cancelButton.setOnClickListener(new MyDialogCancelListener(this));
			cancelButton.setFocusable(true);
			cancelButton.setTextSize(scaleTextSize(40));
			cancelButton.setTextColor(Color.WHITE);
			cancelButton.setText("取消");
		}

		actionButton = new StandardTextView(context);
		actionButton.setId(6001);
		actionButton.setSingleLine(true);
		actionButton.setGravity(Gravity.CENTER);
		if (cancelButton != null) {
			layoutView(actionButton, 340, 110, 430, 305, 0, 0);
		} else {
			layoutView(actionButton, 340, 110, 250, 305, 0, 0);
		}

		actionButton.setClickable(true);
		// A click retries the download, or jumps to onSuccess when AppUtils already finds a
		// package.
		actionButton.setOnClickListener(new MyDialogDownloadListener(this,
				downloadConfig, version));

		// 开始下载
		downloader = new UpdateDownloader(context, downloadConfig);
		downloader.setListener(this);
		downloader.startDownload();

		// Enters the download state: cancel is hidden and unfocusable, the action button is
		// unfocusable with a wait label, and focus goes to the bar.
		titleText.setText(version + "  正在下载");
		speedText.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		if (cancelButton != null) {
			cancelButton.setVisibility(View.INVISIBLE);
			cancelButton.setFocusable(false);
		}
		actionButton.setFocusable(false);
		actionButton.setText("请稍候...");
		// 显示下载进度
		progressBar.setVisibility(View.VISIBLE);
		progressBar.requestFocus();

		if (cancelButton != null) {
			layout.addView(cancelButton);
		}
		layout.addView(actionButton);

		mainLayout.addView(layout);

		// Transparent, so only the grey frame and black panel show.
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		this.setContentView(mainLayout);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In mode 1, back dismisses the dialog and finishes the activity; super still runs
		// afterwards, and other modes get only Dialog's default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
			if (updateMode == 1) {// 强制更新
				dismiss();
				((ShiTouFirstActivity) context).finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 下载失败时调用
	 */
	@Override
	public final void onFailed() {
		// The bar and labels stay visible at their last values, and the action button now retries
		// through MyDialogDownloadListener.
		titleText.setText(version + "  下载失败,是否重新下载？");
		if (cancelButton != null) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setFocusable(true);
		}
		actionButton.setFocusable(true);
		actionButton.setText("重新下载");
		actionButton.requestFocus();
	}

	/**
	 * 下载进度更新时调用
	 */
	@Override
	public final void onProgress(int progress, int speed) {
		// The text shows progress as a percentage, matching the bar's default maximum of 100;
		// speed is formatted as a byte count per second.
		progressBar.setProgress(progress);
		progressText.setText("已下载 " + progress + "%");
		speedText.setText("下载速度 " + Formatter.formatFileSize(context, speed)
				+ "/s");
	}

	/**
	 * 成功下载完成时调用
	 */
	@Override
	public final void onSuccess(File downloadFile) {
		// dismiss also fires MyDialogDismissListener, which cancels and clears the downloader and,
		// outside mode 1, calls prepareButtons as well.
		ShiTouFirstActivity activity = (ShiTouFirstActivity) context;
		dismiss();
		activity.installApk(downloadFile);
		activity.prepareButtons();
	}

}
