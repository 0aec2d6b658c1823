/*
 * Encodes text as a QR code with ZXing and copies the resulting bit matrix into an ARGB bitmap,
 * black for set modules and white for the rest.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a text as a black-on-white QR code bitmap (ZXing).
 */
public class QRCodeGeneratorUtils {

	/**
	 * @return the bitmap, or null when the text is empty or cannot be encoded
	 */
	public static Bitmap generatorQRCode(Context context, String text, int width, int height) {
		// Empty text or a size that is not positive returns null before ZXing is called; the
		// context is not used.
		if (text == null || text.length() == 0 || width <= 0 || height <= 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8 allows text outside ASCII; MARGIN 1 narrows the quiet zone to one module instead
		// of ZXing's default of four.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			return null;
		}
		// The matrix can be larger than the size asked for, so the bitmap takes the matrix's own
		// dimensions.
		int w = matrix.getWidth();
		int h = matrix.getHeight();
		int[] pixels = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Row-major index: pixel (x, y) goes to y * w + x, the layout setPixels reads with
				// stride w.
				pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
