/*
 * Callback contract for seven file actions: download, favorite, share, copy, move, delete and
 * rename.
 */
package cn.evledex.thinkdrive.ui.widgets.bottombar;

public interface IBottomBarOnClickListener {
	void onDownloadClick();
	
	void onFavoriteBtnClick();

	void onShareBtnClick();

	void onCopyClick();

	void onMoveClick();

	void onDeleteClick();

	void onRenameClick();
}
