/*
 * Holds the views of one file row so a list adapter can reuse them without looking them up again,
 * together with the layout resource id that built the row.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * All fields are public and start as null or 0 until the adapter fills them in.
 */
public class BaseViewHolder {
	
	/**
	 * 选中复选框按钮
	 */
	public CheckBox selectCheckBox = null;
	
	/**
	 * 文件Icon
	 */
	public ImageView iconImageView = null;
	
	/**
	 * 文件更多按钮
	 */
	public ImageView moreImageView = null;
	
	/**
	 * 文件名
	 */
	public TextView fileNameTextView = null;
	
	/**
	 * 文件详细信息布局
	 */
	public LinearLayout detailLayout = null;
	
	/**
	 * 文件时间
	 */
	public TextView timeTextView = null;
	
	/**
	 * 文件大小
	 */
	public TextView fileSizeTextView = null;
	
	/**
	 * 被选中文件项
	 */
	public RelativeLayout selectedLayout = null;
	
	
	/**
	 * 布局资源Id
	 */
	public int layoutResId = 0;
}
