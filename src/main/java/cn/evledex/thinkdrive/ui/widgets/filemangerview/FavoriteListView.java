package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * File list of the favourite screens. It behaves as the disk file list.
 */
public class FavoriteListView extends DiskFileManagerView {

	public FavoriteListView(Context context) {
		super(context);
	}

	public FavoriteListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FavoriteListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
