/*
 * Downscales images. A file is sampled so it roughly fits a target width and height. A Bitmap is
 * re-encoded as JPEG at halving quality until it is at most MAX_SIZE KB. Decoding exceptions are
 * logged, not thrown.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class CompressUtil {
	private static String TAG = "CompressUtil";
	private static int MAX_SIZE = 200;


	public static Bitmap compress(String realPath, int ww, int hh) {
		// newOpts.inJustDecodeBounds = true表示只解析图片的边沿,以此节约内存
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(realPath, newOpts);// 此时返回bm为空
		int width = newOpts.outWidth;
		int height = newOpts.outHeight;

		int inSampleSize = 1;
		// Example: 4000x3000 into ww 800 and hh 480 gives heightRatio round(6.25)=6 and widthRatio
		// 5, so 6 is used. A ratio of 1.4 rounds to 1 and keeps full size.
		if (height > hh || width > ww) {
			int heightRatio = Math.round((float) height / (float) hh);
			int widthRatio = Math.round((float) width / (float) ww);
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		if (inSampleSize < 1) {
			inSampleSize = 1;
		}
		newOpts.inSampleSize = inSampleSize;
		// Must be cleared, or the second decode would again return only bounds and a null bitmap.
		newOpts.inJustDecodeBounds = false;

		Bitmap bmp = null;
		try {

			bmp = BitmapFactory.decodeFile(realPath, newOpts);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		return bmp;
	}

	/**
	 * 压缩图片大小
	 * 
	 * @param bitmap
	 * @return
	 */
	public static Bitmap compress(Bitmap bitmap) {
		int options = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// 循环判断如果压缩后图片是否大于MAX_SIZE kb,大于继续压缩
		int count = 0;
		// Quality steps 100, 50, 25, 12, 6, 3, 1, with at most six re-encodes.
		while (baos.toByteArray().length / 1024 > MAX_SIZE) {
			// 重置baos即让下一次的写入覆盖之前的内容
			options = options / 2;
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// 控制压缩次数
			count++;
			if (count > 5)
				break;

		}
		// 如果压缩过，需要将压缩后的图片保存下来
		if (options != 100) {
			// The input is recycled whenever a re-encode ran. If decodeStream then throws, that
			// recycled input is what gets returned.
			bitmap.recycle();

			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					baos.toByteArray());
			try{
			bitmap = BitmapFactory.decodeStream(inputStream);
			}catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		return bitmap;
	}

}
