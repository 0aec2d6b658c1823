/*
 * Concrete adapter that binds AbsFileManagerAdapter to plain BaseFile items without adding any
 * behaviour.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;

import java.util.List;

public class BaseFileManagerAdapter extends AbsFileManagerAdapter<BaseFile> {

	public BaseFileManagerAdapter(Context context, List<BaseFile> list) {
		super(context, list);
	}
	
}
