/*
 * Draws a button-like TextView: a dark grey inset fill when unfocused, or a white outline around a
 * red fill when focused, then an optional badge image from assets, then the normal text on top.
 * The insets come from a fixed two-pixel offset plus the shared paint's stroke width.
 */
package com.raltaria.shitousdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.raltaria.shitousdk.util.Thresholds;

import java.io.IOException;
import java.io.InputStream;

/**
 * 带底色及焦点高亮的按钮式TextView
 */

public class StandardTextView extends TextView {
	private static final String TAG = "StandardTextView";
	private Rect mBorderRect = new Rect();
	private Rect mItemRect = new Rect();
	Paint paint;
	Context mContext = null;
	private boolean isShowTop = false;
	/**
	 * Guards init so the paint and context are set once per instance.
	 */
	boolean isntInit = true;

	public StandardTextView(Context context) {
		super(context);
		init(context);
	}

	public StandardTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public StandardTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		if (isntInit) {
			this.mContext = context;
			isntInit = false;
			paint = new Paint();
			paint.setAntiAlias(true);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect itemRect = mItemRect;
		// getDrawingRect includes scroll offsets, so the shapes follow any scrolling of the text.
		getDrawingRect(itemRect);
		Rect rect = mBorderRect;
		int left, top, right, bottom, itemLeft, itemTop, itemRight, itemBottom;
		paint.setStrokeWidth(2);
		itemLeft = itemRect.left + 2;
		itemTop = itemRect.top + 2;
		itemRight = itemRect.right - 2;
		itemBottom = itemRect.bottom - 2;
		left = itemLeft;
		top = itemTop;
		right = itemRight;
		bottom = itemBottom;
		paint.setColor(Color.parseColor("#333333"));
		paint.setStyle(Paint.Style.FILL);

		// The stroke width is 2, so the fill is inset 4 pixels per side: a rect 0..200 wide fills
		// 4..196.
		left = (int) (left + paint.getStrokeWidth());
		top = (int) (top + paint.getStrokeWidth());
		right = (int) (right - paint.getStrokeWidth());
		bottom = (int) (bottom - paint.getStrokeWidth());
		// 画区域
		canvas.drawRect(left, top, right, bottom, paint);

		// A transparent stroke paints nothing, so the unfocused branch leaves only the grey fill
		// visible.
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.STROKE);

		if (!isFocused()) {
			paint.setStrokeWidth(paint.getStrokeWidth());
			canvas.drawRect(itemLeft, itemTop, itemRight, itemBottom, paint);
		} else {
			// 焦点状态
			// 画白色边框
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.STROKE);
			// The outline covers the full drawing rect, outside the red fill, which is inset 4
			// pixels like the grey one.
			canvas.drawRect(itemRect.left, itemRect.top, itemRect.right,
					itemRect.bottom, paint);

			paint.setColor(Color.TRANSPARENT);
			paint.setStyle(Paint.Style.STROKE);

			left = itemLeft;
			top = itemTop;
			right = itemRight;
			bottom = itemBottom;

			canvas.drawRect(left, top, right, bottom, paint);

			// 画焦点区域
			paint.setColor(Color.parseColor("#FF4127"));
			paint.setStyle(Paint.Style.FILL);

			left = (int) (left + paint.getStrokeWidth());
			top = (int) (top + paint.getStrokeWidth());
			right = (int) (right - paint.getStrokeWidth());
			bottom = (int) (bottom - paint.getStrokeWidth());

			// 画区域
			canvas.drawRect(left, top, right, bottom, paint);

		}
		// Here left, top, right and bottom are the 4-pixel insets left by either branch.
		if (isShowTop) {
			try {
				// The asset is opened and decoded on every draw while the badge is on; a failed
				// open or read is logged and the badge is skipped.
				InputStream is = mContext.getResources().getAssets().open("shitou/ico_new.png");
				Drawable drawable = new BitmapDrawable(is);
				is.close();
				// The left edge moves 256 units and the bottom rises 30 units, both scaled by
				// baseY over 1080.
				drawable.setBounds((int) ((left + 256) * Thresholds.baseY
						/ 1080f), top, right, (int)(bottom-30* Thresholds.baseY
								/ 1080f));
				drawable.draw(canvas);
			} catch (IOException e) {
				Log.e(TAG, "IOException by new BitmapDrawable()", e);
			}
		}
		// Called last so the text draws over the painted background.
		super.onDraw(canvas);
	}

	/**
	 * Takes effect on the next draw; nothing here calls invalidate.
	 */
	public void setShowTop(boolean isAdd) {
		this.isShowTop = isAdd;
	}
}
