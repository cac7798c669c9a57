package com.zj.wfsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/*
 * Stand-in for the Zijiang Wi-Fi printer SDK's PrintPic: a white canvas of the printer's dot width
 * on which images are drawn, turned into raster bytes (width/8 bytes per row, most significant bit
 * = leftmost dot, 1 = black) for the GS v 0 command. The canvas grows to the lowest drawn image.
 */
public class PrintPic {
	private int width;
	private int length;
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;

	public void initCanvas(int width) {
		this.width = width;
		length = 0;
		bitmap = null;
		canvas = null;
	}

	public void initPaint() {
		paint = new Paint();
	}

	public void drawImage(float x, float y, String path) {
		Bitmap image = BitmapFactory.decodeFile(path);
		if (image == null) {
			return;
		}
		int bottom = (int) y + image.getHeight();
		if (bottom > length) {
			Bitmap grown = Bitmap.createBitmap(width, bottom, Bitmap.Config.ARGB_8888);
			Canvas grownCanvas = new Canvas(grown);
			grownCanvas.drawColor(Color.WHITE);
			if (bitmap != null) {
				grownCanvas.drawBitmap(bitmap, 0, 0, null);
			}
			bitmap = grown;
			canvas = grownCanvas;
			length = bottom;
		}
		canvas.drawBitmap(image, x, y, paint);
	}

	public byte[] printDraw() {
		int rowBytes = width / 8;
		byte[] data = new byte[rowBytes * length];
		for (int row = 0; row < length; row++) {
			for (int col = 0; col < rowBytes * 8; col++) {
				int pixel = bitmap.getPixel(col, row);
				int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
				if (gray < 128) {
					data[row * rowBytes + col / 8] |= (byte) (0x80 >> (col % 8));
				}
			}
		}
		return data;
	}

	public int getWidth() {
		return width;
	}

	public int getLength() {
		return length;
	}
}
