/*
 * Scales a bitmap to the exact width and height given, with filtering and without keeping its
 * aspect ratio.
 */
package service.jujutec.jucanbao.util;

import android.graphics.Bitmap;

public class ImageZoom {

	public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
