/*
 * Static file helpers for size display, name parsing, recursive delete and size, copying, and
 * saving or loading a whole file as UTF-8 text. The recursive methods walk directories through
 * listFiles and treat a null listing as empty.
 */
package cn.evledex.thinkdrive.service.utils;

import cn.evledex.thinkdrive.logic.utils.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtil {

	private static final String TAG = "FileUtil";

	/**
	 * 文件大小的显示文本，如 512B、1.50KB、2.00MB、1.00GB
	 */
	public static String formatFileSize(long size) {
		// DecimalFormat uses the default locale's symbols, so the decimal separator can differ;
		// 1023 gives 1023B, and 1536 gives 1536/1024.0 = 1.5, shown as 1.50KB.
		DecimalFormat df = new DecimalFormat("#0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		} else {
			return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
		}
	}

	/**
	 * 文件后缀（不含点），如 "a/b.JPG" 得 "JPG"；没有后缀时返回 ""
	 */
	public static String getFileSuffix(String fileName) {
		return CommonUtil.getExtension(getFileNameByFilePath(fileName), "");
	}

	/**
	 * 路径的最后一段，如 "/a/b/c.txt" 得 "c.txt"、"/a/b/" 得 "b"；null 返回 ""
	 */
	public static String getFileNameByFilePath(String filePath) {
		if (filePath == null) {
			return "";
		}
		String path = filePath;
		// Trailing separators are stripped but one character is kept, so "/a/b/" becomes "/a/b"
		// and yields "b", while "/" stays "/" and yields an empty string.
		while (path.length() > 1 && (path.endsWith("/") || path.endsWith("\\"))) {
			path = path.substring(0, path.length() - 1);
		}
		int pos = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		return pos < 0 ? path : path.substring(pos + 1);
	}

	/**
	 * 删除文件或目录（连同其下所有内容）
	 */
	public static void deleteDirRecursive(File dir) {
		if (dir == null || !dir.exists()) {
			return;
		}
		// Children are removed first because File.delete fails on a non-empty directory.
		if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			if (files != null) {
				for (File file : files) {
					deleteDirRecursive(file);
				}
			}
		}
		// A failed delete is only logged, not thrown, so the method returns normally either way.
		if (!dir.delete()) {
			EvtLog.w(TAG, "delete failed: " + dir.getPath());
		}
	}

	/**
	 * 复制文件，目标的上级目录不存在时先创建；目标已存在时覆盖
	 */
	public static void copyFile(File src, File dst) throws IOException {
		File parent = dst.getParentFile();
		if (parent != null && !parent.exists()) {
			// The mkdirs result is not checked; if the directory still does not exist, opening the
			// output stream throws.
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				// The nested finally blocks close the output before the input, and they close the
				// input even when the target cannot be opened.
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * 文件的长度，目录则为其下所有文件长度之和；不存在为 0
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null on an I/O error, and such a directory counts as zero.
		if (files != null) {
			for (File f : files) {
				size += getFileSize(f);
			}
		}
		return size;
	}

	/**
	 * 同 getFileSize
	 */
	public static long getFileSizes(File file) {
		return getFileSize(file);
	}

	/**
	 * 以 UTF-8 写入 dir/name（覆盖），目录不存在时先创建
	 */
	public static void saveFileToSDCard(String dir, String name, String text) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		OutputStream out = new FileOutputStream(new File(folder, name));
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 以 UTF-8 读出 dir/name 的全部内容；文件不存在或读取失败返回 null
	 */
	public static String readFileFromSDCard(String dir, String name) {
		File file = new File(dir, name);
		// A directory path passes this check, then fails to open and returns null through the
		// catch below.
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				// Decoding only after the whole file is buffered keeps multi-byte characters from
				// being split at buffer boundaries.
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			EvtLog.e(TAG, e.getMessage());
			return null;
		}
	}

	/**
	 * 外部存储是否已挂载可写
	 */
	public static boolean isSDCardAvailable() {
		return SDCardUtil.isSDCardExist();
	}
}
