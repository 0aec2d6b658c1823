package cn.evledex.thinkdrive.ui.photoloader.component;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * Image memory cache for the image loader: keeps bitmaps up to maxSize bytes and drops the least
 * recently used first.
 */
public class DiskLruMemoryCache extends LruMemoryCache {

	public DiskLruMemoryCache(int maxSize) {
		super(maxSize);
	}
}
