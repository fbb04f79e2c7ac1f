/*
 * Converts bitmaps to and from byte arrays and scales them down to fit a box while keeping their
 * aspect ratio. resizeIconBitmap reads a square size from a dimension resource and passes it to
 * resizeBitmap, and failures come back as null rather than as exceptions.
 */
package com.mivavan.onetap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrolia.onetap.R;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

	/**
	 * Returns null for a null or empty array, or when decoding fails or throws.
	 */
	public static Bitmap fromByte(byte[] data) {
		Bitmap bitmap = null;
		if (data != null && data.length != 0) {

			try {
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (Throwable e) {
			}
		}
		return bitmap;
	}

	public static byte[] toByte(Bitmap bitmap) {
		if (bitmap == null)
			return null;

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return os.toByteArray();
	}

	public static Bitmap resizeIconBitmap(Bitmap bmp, Context context) {
		int size = context.getResources().getDimensionPixelSize(R.dimen.icon_size);
		return resizeBitmap(bmp, size, size);
	}

	public static Bitmap resizeBitmap(Bitmap bmp, float desireWidth, float desireHeight) {
		if (bmp == null || bmp.isRecycled())
			return null;
		// When the bitmap already fits, the same instance is returned, not a copy.
		if (desireWidth >= bmp.getWidth() && desireHeight >= bmp.getHeight()) {
			return bmp;
		}
		try {
			float widthFactor = bmp.getWidth() / desireWidth;
			float heightFactor = bmp.getHeight() / desireHeight;

			// The larger shrink ratio wins so that both sides fit. Example: 200x100 into 50x50
			// gives factors 4 and 2, so the factor is 4 and the result is 50x25.
			float factor = widthFactor > heightFactor ? widthFactor : heightFactor;

			int dw = (int) (bmp.getWidth() / factor);
			int dh = (int) (bmp.getHeight() / factor);

			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, dw, dh, false);
			// createScaledBitmap can hand back its input, and copying gives the caller a separate,
			// immutable ARGB_8888 bitmap.
			if (scaledBitmap == bmp) {
				scaledBitmap = scaledBitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			return scaledBitmap;
		} catch (OutOfMemoryError oom) {
			oom.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
