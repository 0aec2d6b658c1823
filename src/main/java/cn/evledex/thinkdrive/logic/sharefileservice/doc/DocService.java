/*
 * Walks a directory tree depth-first and returns a DocInfo, holding name, path and size, for each
 * document file it finds by extension.
 */
package cn.evledex.thinkdrive.logic.sharefileservice.doc;

import cn.evledex.thinkdrive.logic.db.model.DocInfo;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地文档管理
 * 
 *
 */
public class DocService {
	/**
	 * Not used by searchFile; each call builds and returns its own list.
	 */
	private static List<DocInfo> infoList = new ArrayList<DocInfo>();

	public static List<DocInfo> searchFile(File dir) {
		List<DocInfo> infoList = new ArrayList<DocInfo>();
		// listFiles returns null when dir is not a readable directory, which yields an empty list
		// instead of an exception.
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files) {
				String filePath = f.getAbsolutePath();
				// The dot is searched in the full path. A file whose name has no dot, but which
				// sits in a dotted folder, therefore gets a suffix containing a slash, and that
				// suffix matches nothing.
				int begIndex = filePath.lastIndexOf(".");
				String tempsuffix = "";
				// Any entry named .thumbnails, whether file or folder, is skipped along with
				// everything beneath it.
				if (!f.getName().equals(".thumbnails")) {
					if (f.isDirectory()) {
						infoList.addAll(searchFile(f));
					} else {
						if (begIndex != -1) {
							tempsuffix = filePath.substring(begIndex + 1,
									filePath.length());
						}
						// The suffix must match whole, ignoring case: "Report.PDF" gives "PDF" and
						// is kept, while "notes.docx" gives "docx" and is not.
						if (tempsuffix.equalsIgnoreCase("pdf")
								|| tempsuffix.equalsIgnoreCase("ppt")
								|| tempsuffix.equalsIgnoreCase("xls")
								|| tempsuffix.equalsIgnoreCase("doc")
								|| tempsuffix.equalsIgnoreCase("et")
								|| tempsuffix.equalsIgnoreCase("wpd")
								|| tempsuffix.equalsIgnoreCase("rtf")) {
							DocInfo info = new DocInfo();
							info.setDocName(f.getName());
							info.setDocPath(f.getPath());
							info.setDocSize(FileUtil.getFileSize(f));
							infoList.add(info);
						}
					}
				}

			}
		return infoList;
	}

}
