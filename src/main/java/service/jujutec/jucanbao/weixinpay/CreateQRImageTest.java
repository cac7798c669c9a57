/*
 * Encodes a text as a 300 by 300 QR code with ZXing and turns the module matrix into an ARGB
 * bitmap: black for set modules, white otherwise.
 */
package service.jujutec.jucanbao.weixinpay;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * QR code image of a text (the WeChat Pay code_url).
 */
public class CreateQRImageTest {
	private static final int QR_WIDTH = 300;
	private static final int QR_HEIGHT = 300;

	public static Bitmap createQRImage(String content) throws WriterException {
		// The UTF-8 hint lets non-ASCII text be encoded as UTF-8 instead of ZXing's default
		// character set.
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
		int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
		for (int y = 0; y < QR_HEIGHT; y++) {
			for (int x = 0; x < QR_WIDTH; x++) {
				// Row-major index: pixel (x, y) sits at y * 300 + x, which matches the stride of
				// QR_WIDTH passed to setPixels below.
				pixels[y * QR_WIDTH + x] = bitMatrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
		return bitmap;
	}
}
