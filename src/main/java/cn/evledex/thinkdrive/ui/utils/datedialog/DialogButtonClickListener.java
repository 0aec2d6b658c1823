/*
 * Callbacks a dialog invokes for its left, middle and right buttons.
 */
package cn.evledex.thinkdrive.ui.utils.datedialog;

public interface DialogButtonClickListener {
	void ClickLeft();
	void ClickMid();
	void ClickRight();
}
