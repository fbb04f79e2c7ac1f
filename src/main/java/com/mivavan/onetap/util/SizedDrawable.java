/*
 * Wraps another drawable in a fixed width and height, centring it and scaling it down, never up,
 * to fit. initDrawing computes a matrix from the inner drawable's intrinsic size, and draw applies
 * that matrix around the inner drawable's own draw.
 */
package com.mivavan.onetap.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class SizedDrawable extends Drawable {

	private Drawable mDrawable;
	private final int mWidth;
	private final int mHeight;

	public SizedDrawable(Drawable d, int width, int height) {
		this.mWidth = width;
		this.mHeight = height;
		setBounds(0, 0, width, height);
		setDrawable(d);
	}

	public void setDrawable(Drawable drawable) {

		if (drawable != null) {
			// initDrawing runs before mDrawable is replaced, so its size check compares the new
			// drawable against the previous one.
			initDrawing(drawable);
			mDrawable = drawable;
		}
	}

	private Matrix mDrawMatrix = null;

	private void initDrawing(Drawable drawable) {
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// The existing matrix is reused when the new drawable has the same intrinsic size as the
		// old one.
		if (!(mDrawable != null && mDrawMatrix != null
				&& mDrawable.getIntrinsicHeight() == drawable.getIntrinsicHeight() && mDrawable.getIntrinsicWidth() == drawable
				.getIntrinsicWidth())) {
			mDrawMatrix = new Matrix();

			int dWidth = drawable.getIntrinsicWidth();
			int dHeight = drawable.getIntrinsicHeight();

			float scale;
			if (dWidth <= mWidth && dHeight <= mHeight) {
				scale = 1.0f;
			} else {
				// Example: 96x64 into 48x48 gives min(0.5, 0.75) = 0.5, which produces a 48x32
				// image.
				scale = Math.min((float) mWidth / dWidth, (float) mHeight / dHeight);
			}

			// The offsets centre the scaled image and are rounded to whole pixels. For 48x32 in
			// 48x48, dx = (int)(0 + 0.5) = 0 and dy = (int)(8 + 0.5) = 8.
			float dx = (int) ((mWidth - dWidth * scale) * 0.5f + 0.5f);
			float dy = (int) ((mHeight - dHeight * scale) * 0.5f + 0.5f);

			if (scale != 1.0f) {
				mDrawMatrix.setScale(scale, scale);
			}

			if (dx != 0 || dy != 0) {
				mDrawMatrix.postTranslate(dx, dy);
			}
		}
	}

	@Override
	public void draw(Canvas canvas) {
		if (mDrawable != null) {
			int saveCount = canvas.getSaveCount();
			// Saving first and restoring to the earlier count keeps the matrix from carrying into
			// later drawing on the canvas.
			canvas.save();
			canvas.concat(mDrawMatrix);
			mDrawable.draw(canvas);
			canvas.restoreToCount(saveCount);
		}
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Reports the fixed size rather than the inner drawable's size, so layouts measure it as width
	 * by height.
	 */
	@Override
	public int getIntrinsicWidth() {
		return mWidth;
	}

	@Override
	public int getIntrinsicHeight() {
		return mHeight;
	}

	@Override
	public int getMinimumWidth() {
		return mWidth;
	}

	@Override
	public int getMinimumHeight() {
		return mHeight;
	}
}
