/*
 * Loads photo bitmaps for ImageViews off the UI thread. DisplayImage records the url requested for
 * each view, then either shows a memory-cached bitmap at once or shows a placeholder and queues
 * the request. One background thread pops requests, decodes them with BitmapUtil.compress, caches
 * the result and posts it to the UI thread. It posts only if the view still maps to the same url.
 * The queue's stack is both the lock and the wait/notify monitor shared by callers and the worker.
 */
package cn.evledex.thinkdrive.ui.photoloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.utils.BitmapUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Stack;
import java.util.WeakHashMap;

public class PhotoLoader {
	MemoryCache mMemoryCache = new MemoryCache();
	FileCache fileCache;
	/**
	 * Maps each view to the latest url asked for it, so a result for a view since reused for
	 * another url is dropped. Weak keys let discarded views be collected.
	 */
	public Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	PhotosQueue photosQueue = new PhotosQueue();
	PhotosLoader photoLoaderThread = new PhotosLoader();

	final int stud_id = R.drawable.appshareimage_icon;

	Context context;

	public PhotoLoader(Context ctx) {
		context = ctx;
		fileCache = new FileCache(ctx); 
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);
	}

	// 最主要的方法
	public void DisplayImage(String url, ImageView imageView) {
		imageViews.put(imageView, url);
		Bitmap bitmap = mMemoryCache.getBitmap(url);

		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			queuePhoto(url, imageView);
			imageView.setImageResource(stud_id);
		}
	}

	/**
	 * Any earlier pending request for the same view is removed before the new one is pushed. The
	 * worker thread is started lazily on the first queued request.
	 */
	public void queuePhoto(String url, ImageView imageView) {
		// 这里对队列进行处理
		photosQueue.Clean(imageView);
		PhotoToLoad pl = new PhotoToLoad(url, imageView);
		synchronized (photosQueue.mPhotoToLoad) {
			// Popping from a stack serves the newest request first; notify wakes the worker if it
			// is waiting on an empty queue.
			photosQueue.mPhotoToLoad.push(pl);
			photosQueue.mPhotoToLoad.notify();
		}

		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	/**
	 * Returns null when decoding throws, and the display step turns that null into the placeholder
	 * icon.
	 */
	public Bitmap getBitmap(String url) {
		Bitmap b=null;
		try {
			b = BitmapUtil.compress(url);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			b = null;
		}
		return b;
	}

	class PhotosQueue {
		private Stack<PhotoToLoad> mPhotoToLoad = new Stack<PhotoToLoad>();

		public void Clean(ImageView image) {
			synchronized (mPhotoToLoad) {
				// Only the first request matching the view is removed. The size check guards the
				// index, and break ends the loop right after the removal.
				for (int i = 0; i < mPhotoToLoad.size(); i++) {
					if (mPhotoToLoad.size()>i) {
						if (mPhotoToLoad.get(i).imageView == image) {
							mPhotoToLoad.remove(i);
							break;
						}
					}
				}
			}
		}
	}

	class PhotosLoader extends Thread {
		public void run() {
			try {
				while (true) {
					// The empty check here is made outside the lock, so after waking the worker
					// checks again under the lock and loops if another pop emptied the stack.
					if (photosQueue.mPhotoToLoad.size() == 0)
						synchronized (photosQueue.mPhotoToLoad) {
							photosQueue.mPhotoToLoad.wait();
						}
					if (photosQueue.mPhotoToLoad.size() != 0) {
						PhotoToLoad photoToLoad;
						synchronized (photosQueue.mPhotoToLoad) {
							if (photosQueue.mPhotoToLoad.isEmpty())
								continue;
							photoToLoad = photosQueue.mPhotoToLoad.pop();
						}
						Bitmap bmp = getBitmap(photoToLoad.url);
						// A null result is cached too; its SoftReference yields null, so a later
						// DisplayImage for that url queues it again.
						mMemoryCache.put(photoToLoad.url, bmp);
						String tag = imageViews.get(photoToLoad.imageView);
						if (tag != null && tag.equals(photoToLoad.url)) {
							BitmapDisplayer bd = new BitmapDisplayer(bmp,
									photoToLoad.imageView);
							// The context given to the constructor has to be an Activity for this
							// cast to succeed, since results are posted with runOnUiThread.
							Activity a = (Activity) context;
							a.runOnUiThread(bd);
						}
					}
					// stopThread's interrupt ends the loop here or, if it arrives during wait,
					// through InterruptedException.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	// 用于在UI thread中更新界面
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		public void run() {
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageResource(R.drawable.appshareimage_icon);
		}
	}

	public void stopThread() {
		photoLoaderThread.interrupt();
	}

	// 清除内存缓存和文件缓存
	public void clearCache() {
		mMemoryCache.clear();
		fileCache.clear();
	}

	private class PhotoToLoad {
		public String url;
		public ImageView imageView;

		public PhotoToLoad(String u, ImageView i) {
			url = u;
			imageView = i;
		}
	}
}
