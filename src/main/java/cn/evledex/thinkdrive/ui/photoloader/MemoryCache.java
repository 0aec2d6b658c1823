/*
 * Keeps bitmaps in a map keyed by id, each held through a SoftReference so the garbage collector
 * can reclaim them under memory pressure. Every method is synchronized on the cache.
 */
package cn.evledex.thinkdrive.ui.photoloader;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MemoryCache {
	private HashMap<String, SoftReference<Bitmap>> mMECache = new HashMap<String, SoftReference<Bitmap>>();

	public MemoryCache() {

	}

	/**
	 * Returns null both for unknown ids and for entries whose bitmap was collected; such a stale
	 * key stays in the map until put or clear.
	 */
	public synchronized Bitmap getBitmap(String id) {
		if (!mMECache.containsKey(id)) {
			return null;
		} else {
			SoftReference<Bitmap> ref = mMECache.get(id);
			return ref.get();
		}
	}

	public synchronized void put(String id, Bitmap mBitmap) {
		mMECache.put(id, new SoftReference<Bitmap>(mBitmap));
	}

	public synchronized void clear() {
		mMECache.clear();
	}
}
