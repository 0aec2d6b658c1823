// Stand-in for the drive server: the wire values (disk, file and status codes) it shares with the app.
package cn.evledex.thinkdrive.stubs.server;

import cn.evledex.thinkdrive.logic.commmon.FileStatus;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.TransferFileType;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The numbers the server and the app must agree on are taken from the app's own enums, so both
 * sides always use the same codes.
 */
final class Wire {
	static final int USER_DISK = DiskType.userDisk.getValue();
	static final int GROUP_DISK = DiskType.groupDisk.getValue();
	static final int ENTERPRISE_DISK = DiskType.enterpriseDisk.getValue();
	static final int CORP_LIB_DISK = DiskType.cropLibDisk.getValue();

	static final int FILE = FileType.file.getValue();
	static final int FOLDER = FileType.folder.getValue();

	static final int NORMAL = FileStatus.normal.getValue();
	static final int REMOVED = FileStatus.remove.getValue();
	static final int COMPLETELY_REMOVED = FileStatus.completelyRemove.getValue();

	static final int PIC_BACK = TransferFileType.picBack.getValue();

	/** Category codes the app's category tabs send as fileSort. */
	static final int SORT_FOLDER = 0, SORT_DOCUMENT = 1, SORT_PICTURE = 2, SORT_MUSIC = 3, SORT_VIDEO = 4,
			SORT_OTHER = 99, SORT_PHOTO_BACKUP_FOLDER = 100;

	static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private Wire() {
	}

	static String date(long time) {
		return new SimpleDateFormat(DATE_PATTERN).format(new Date(time));
	}

	/** Parses a wire date; null or a bad value gives the given default. */
	static long parseDate(String s, long def) {
		if (s == null || s.length() == 0) {
			return def;
		}
		try {
			return new SimpleDateFormat(DATE_PATTERN).parse(s).getTime();
		} catch (Exception e) {
			return def;
		}
	}

	static int fileSort(String name) {
		String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		if (ext.matches("jpg|jpeg|png|gif|bmp|webp")) {
			return SORT_PICTURE;
		}
		if (ext.matches("doc|docx|xls|xlsx|ppt|pptx|pdf|txt|rtf|wps|et")) {
			return SORT_DOCUMENT;
		}
		if (ext.matches("mp3|wav|amr|aac|ogg|m4a|wma")) {
			return SORT_MUSIC;
		}
		if (ext.matches("mp4|3gp|avi|mkv|mov|wmv|rmvb|flv")) {
			return SORT_VIDEO;
		}
		return SORT_OTHER;
	}
}
