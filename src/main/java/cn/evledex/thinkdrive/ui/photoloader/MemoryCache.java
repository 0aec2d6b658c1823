package cn.evledex.thinkdrive.ui.photoloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache {
	private HashMap<String, SoftReference<Bitmap>> mMECache = new HashMap<String, SoftReference<Bitmap>>();

	public MemoryCache() {

	}

	public Bitmap getBitmap(String id) {
		if (!mMECache.containsKey(id)) {
			return null;
		} else {
			SoftReference<Bitmap> ref = mMECache.get(id);
			return ref.get();
		}
	}

	public void put(String id, Bitmap mBitmap) {
		mMECache.put(id, new SoftReference<Bitmap>(mBitmap));
	}

	public void clear() {
		mMECache.clear();
	}
}
