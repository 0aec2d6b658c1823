/*
 * Disk file list view that adds nothing to DiskFileManagerView beyond exposing its three
 * constructors under this name.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.util.AttributeSet;

public class AbsGroupDiskFileListView extends DiskFileManagerView {

	public AbsGroupDiskFileListView(Context context) {
		super(context);
	}
	
	public AbsGroupDiskFileListView(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public AbsGroupDiskFileListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
}
