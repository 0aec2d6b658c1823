package cn.evledex.thinkdrive.ui.photoloader;

import android.content.Context;

import java.io.File;

/**
 * Folder for cached photo thumbnails, under the app's cache directory.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "photoloader");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * Deletes every cached file.
	 */
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
