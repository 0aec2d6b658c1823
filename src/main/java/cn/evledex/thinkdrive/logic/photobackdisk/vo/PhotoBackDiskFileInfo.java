/*
 * DiskFile subtype for photo-backup entries, adding only a serialVersionUID.
 */
package cn.evledex.thinkdrive.logic.photobackdisk.vo;

import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

public class PhotoBackDiskFileInfo extends DiskFile{
	private static final long  serialVersionUID  =  1L ;
}
