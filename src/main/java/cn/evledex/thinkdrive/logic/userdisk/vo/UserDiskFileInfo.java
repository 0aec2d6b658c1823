/*
 * Marks a user's own disk file as a serializable DiskFile subtype that adds no state of its own.
 */
package cn.evledex.thinkdrive.logic.userdisk.vo;

import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

/**
 * 用户自己网盘文件
 *
 */
public class UserDiskFileInfo extends DiskFile {

	private static final long serialVersionUID = 1L;
}
