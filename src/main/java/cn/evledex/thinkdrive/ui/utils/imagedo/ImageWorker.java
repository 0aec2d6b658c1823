package cn.evledex.thinkdrive.ui.utils.imagedo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Loads network images into views through the application's image loader.
 */
public class ImageWorker {
	private static ImageWorker defaultWorker = null;

	public static synchronized ImageWorker getDefaultWorker() {
		if (defaultWorker == null) {
			defaultWorker = new ImageWorker();
		}
		return defaultWorker;
	}

	/**
	 * Shows loading in the view until the image at url arrives; a failure leaves loading shown.
	 */
	public void loadImage(String url, Drawable loading, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(loading)
				.showImageForEmptyUri(loading)
				.showImageOnFail(loading)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
