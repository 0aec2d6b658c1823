package cn.evledex.thinkdrive.ui.widgets.titlebar;

import android.view.View;

/**
 * onTextChanged comes after the view has updated its clear button. Both cancel views report
 * onCancelBtnClick.
 */
public interface ITitleBarSearchListener {
	/**
	 * 搜索框内容变化时的回调
	 * @param s
	 * @param start
	 * @param before
	 * @param count
	 */
	void onTextChanged(CharSequence s, int start, int before, int count);
	/**
	 * 搜索模式下x按钮被点击
	 * @param v
	 */
	void onClearBtnClick(View v);
	/**
	 * 搜索模式下“取消”按钮被点击
	 * @param cancelBtn
	 */
	void onCancelBtnClick(View cancelBtn);
}
