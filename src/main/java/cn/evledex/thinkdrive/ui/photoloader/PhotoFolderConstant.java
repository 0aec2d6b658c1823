package cn.evledex.thinkdrive.ui.photoloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Image extensions and the folder record used when scanning the SD card for photos.
 */
public class PhotoFolderConstant {
	private static final Collection<String> EXTENS = new ArrayList<String>(
			Arrays.asList("JPG", "JPEG", "PNG", "BMP", "GIF"));

	/**
	 * Image extensions, upper case, without the dot.
	 */
	public static Collection<String> getExtens() {
		return EXTENS;
	}

	/**
	 * A folder holding images: its path, the image paths and their count.
	 */
	public static class PhotoFolderInfo {
		public String path;
		public List<String> filePathes = new ArrayList<String>();
		public int picNum;
	}
}
