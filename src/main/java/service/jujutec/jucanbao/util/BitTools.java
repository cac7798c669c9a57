/*
 * Produces rounded-corner copies of bitmaps by masking each image with a rounded rectangle.
 */
package service.jujutec.jucanbao.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitTools {

	/**
	 * Draws image scaled to x by y pixels with its corners rounded by outerRadiusRat pixels.
	 */
	public static Bitmap createFramedPhoto(int x, int y, Bitmap image, int outerRadiusRat) {
		Bitmap output = Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		RectF rect = new RectF(0, 0, x, y);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawRoundRect(rect, outerRadiusRat, outerRadiusRat, paint);
		// SRC_IN keeps the image only where the mask was drawn, so the corners outside it stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rect scales the whole image to fill x by y, ignoring its aspect ratio.
		canvas.drawBitmap(image, null, rect, paint);
		return output;
	}
}
