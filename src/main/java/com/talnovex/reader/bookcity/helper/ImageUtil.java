/*
 * Frees the pixel memory of the bitmap an image view shows, when the view holds a BitmapDrawable.
 */
package com.talnovex.reader.bookcity.helper;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Bitmap helpers for image views.
 */
public class ImageUtil {

	/**
	 * Recycles the bitmap an image view shows, so its memory is freed at once. The view must not
	 * draw it again.
	 */
	public static void recycle(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			// A null or already recycled bitmap is skipped, so a second call on the same view does
			// nothing.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
