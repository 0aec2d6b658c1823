package cn.evledex.thinkdrive.ui.widgets.dragimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes image files scaled down to a size limit.
 */
public class BitmapUtil {

	/**
	 * Decodes the file with the largest power-of-two sample size that keeps it at least
	 * maxWidth x maxHeight (or its own size when smaller). Returns null when the file is missing or
	 * is not an image.
	 */
	public static Bitmap loadBitmapFromFile(String path, int maxWidth, int maxHeight) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= maxWidth
				&& options.outHeight / (sampleSize * 2) >= maxHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		try {
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
