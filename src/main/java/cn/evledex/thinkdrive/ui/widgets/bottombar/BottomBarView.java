/*
 * Hosts a bottom action bar inflated from a layout. It has buttons for share, download, favorite,
 * delete, move, rename and copy, plus a more button that opens a popup holding move and rename.
 * One shared click handler maps each button id to a callback on the registered
 * IBottomBarOnClickListener and does nothing when none is set; the more button instead opens the
 * popup. The mode methods decide which buttons are visible and enabled. Most of them first reset
 * every button through setVisiable and setEnable and then turn on a subset, while a few change
 * only visibility and keep the previous enabled states.
 */
package cn.evledex.thinkdrive.ui.widgets.bottombar;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.UIUtils;

/**
 * 底部操作栏
 * 
 */
public class BottomBarView extends RelativeLayout {

	/** 上下文 */
	private Context mContext;
	/** 操作栏按钮操作事件 */
	private IBottomBarOnClickListener bottomBarOnClickListener = null;

	/**
	 * Created anew by showPopView on each more click; only the latest popup is held, and that is
	 * the one closeMorePopview dismisses.
	 */
	private PopupWindow popupMoreWindow = null;
	/** 底部操作栏布局 */
	private RelativeLayout bottomLayout = null;
	public TextView shareBtn = null;
	public TextView favoriteBtn = null;
	public TextView moveBtn = null;
	/** 删除、取消共享视图 */
	private TextView deleteBtn = null;
	public TextView renameBtn = null;
	/** 复制选项 */
	private TextView copyBtn = null;
	public TextView downloadBtn = null;
	public TextView moreBtn = null;
	/**
	 * Reassigned from each new popup inflation in findPopView, so both stay null until the more
	 * button has been clicked once.
	 */
	public TextView movePopBtn = null;
	public TextView renamePopBtn = null;
	/** 个人共享盘底部View */
	public LinearLayout bottomUserdisk = null;
	/** 普通分享和 我的收藏底部View */
	public LinearLayout bottomNomal = null;
	/** 群共享盘底部View */
	public LinearLayout bottomGroupDisk = null;
	/** 共享库底部View */
	public LinearLayout bottomCropLibDisk = null;;

	/** 底部按钮点击事件 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			// Ids from both the bar and the popup arrive here, because findPopView registers this
			// same listener on the popup items. Popup move and rename fire the same callbacks as
			// the bar buttons, after the popup is closed.
			switch (v.getId()) {
			case R.id.share_icon:
				// share
				if (bottomBarOnClickListener != null) {
					bottomBarOnClickListener.onShareBtnClick();
				}
				break;
			case R.id.download_icon:
				// download
				if (bottomBarOnClickListener != null) {
					bottomBarOnClickListener.onDownloadClick();
				}
				break;
			case R.id.favorite_icon:
				// collection
				if (bottomBarOnClickListener != null) {
					bottomBarOnClickListener.onFavoriteBtnClick();
				}
				break;
			case R.id.delete_icon:
				// delete菜单点击事件 若是个人共享盘显示为 取消共享
				if (bottomBarOnClickListener != null) {
					bottomBarOnClickListener.onDeleteClick();
				}
				break;
			case R.id.move_icon:
				if (bottomBarOnClickListener != null) {
					bottomBarOnClickListener.onMoveClick();
				}
				break;
			case R.id.rename_icon:
				// rename
				if (bottomBarOnClickListener != null) {
					bottomBarOnClickListener.onRenameClick();
				}
				break;
			case R.id.copy_icon:
				// copy
				if (bottomBarOnClickListener != null) {
					bottomBarOnClickListener.onCopyClick();
				}
				break;
			case R.id.more_icon:
				// more
				showPopView(moreBtn);
				break;
			case R.id.move_pop_icon:
				// move
				closeMorePopview();// 先关闭更多菜单
				if (bottomBarOnClickListener != null) {
					bottomBarOnClickListener.onMoveClick();
				}
				break;
			case R.id.rename_pop_icon:
				// rename
				closeMorePopview();
				if (bottomBarOnClickListener != null) {
					bottomBarOnClickListener.onRenameClick();
				}
				break;
			}
		}
	};

	public BottomBarView(Context context) {
		super(context);
		// Every constructor runs init, so the bar is complete whether it is created in code or
		// inflated from XML.
		init(context);
	}

	public BottomBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BottomBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 获取操作栏按钮操作事件
	 * 
	 * @return
	 */
	public IBottomBarOnClickListener getBottomBarOnClickListener() {
		return bottomBarOnClickListener;
	}

	/**
	 * 设置操作栏按钮操作事件
	 * 
	 * @param bottomBarOnClickListener
	 */
	public void setBottomBarOnClickListener(
			IBottomBarOnClickListener bottomBarOnClickListener) {
		this.bottomBarOnClickListener = bottomBarOnClickListener;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {

		// The bar layout is inflated with no parent, every button and panel is looked up, and the
		// shared listener is registered. The layout is then added as this view's only child. The
		// four panel fields are looked up but get no listener here.
		mContext = context;
		bottomLayout = (RelativeLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.bottom_bar, null);

		shareBtn = (TextView) bottomLayout.findViewById(R.id.share_icon);
		favoriteBtn = (TextView) bottomLayout.findViewById(R.id.favorite_icon);
		moveBtn = (TextView) bottomLayout.findViewById(R.id.move_icon);
		deleteBtn = (TextView) bottomLayout.findViewById(R.id.delete_icon);
		renameBtn = (TextView) bottomLayout.findViewById(R.id.rename_icon);

		copyBtn = (TextView) bottomLayout.findViewById(R.id.copy_icon);

		downloadBtn = (TextView) bottomLayout.findViewById(R.id.download_icon);
		moreBtn = (TextView) bottomLayout.findViewById(R.id.more_icon);
		bottomUserdisk = (LinearLayout) bottomLayout
				.findViewById(R.id.ll_bottom_userdisk);
		bottomNomal = (LinearLayout) bottomLayout
				.findViewById(R.id.ll_bottom_nomal);
		bottomGroupDisk = (LinearLayout) bottomLayout
				.findViewById(R.id.ll_bottom_groupdisk);

		bottomCropLibDisk = (LinearLayout) bottomLayout
				.findViewById(R.id.ll_bottom_croplibdisk);

		shareBtn.setOnClickListener(onClickListener);
		favoriteBtn.setOnClickListener(onClickListener);
		moveBtn.setOnClickListener(onClickListener);
		deleteBtn.setOnClickListener(onClickListener);
		renameBtn.setOnClickListener(onClickListener);
		// Leaves the bar's root layout without a click listener; only the buttons react to clicks.
		bottomLayout.setOnClickListener(null);
		copyBtn.setOnClickListener(onClickListener);
		downloadBtn.setOnClickListener(onClickListener);
		moreBtn.setOnClickListener(onClickListener);

		addView(bottomLayout);
	}

	/**
	 * Favorite and delete end up enabled; move, rename and download stay visible but disabled;
	 * share, copy and more are hidden. Delete is relabelled with the cancel-share text and icon,
	 * and no other method in this class restores its label or icon.
	 */
	public void change2favCancelShareMode() {// 显示收藏和取消共享
		setVisiable(true);
		setEnable(false);
		shareBtn.setVisibility(View.GONE);
		favoriteBtn.setVisibility(View.VISIBLE);
		favoriteBtn.setEnabled(true);
		deleteBtn.setVisibility(View.VISIBLE);
		deleteBtn.setEnabled(true);
		Drawable cancelShareDrawable = getResources().getDrawable(
				R.drawable.btn_bottom_cancelshare);
		deleteBtn.setCompoundDrawablesWithIntrinsicBounds(null,
				cancelShareDrawable, null, null);
		deleteBtn.setText(R.string.cancel_share);
		moreBtn.setVisibility(View.GONE);
	}

	/**
	 * Changes visibility only, so delete keeps whatever enabled state the previous mode gave it.
	 */
	public void change2DeleteMode() {// 只显示删除
		shareBtn.setVisibility(View.GONE);
		favoriteBtn.setVisibility(View.GONE);
		moveBtn.setVisibility(View.GONE);
		deleteBtn.setVisibility(View.VISIBLE);
		renameBtn.setVisibility(View.GONE);

		copyBtn.setVisibility(View.GONE);

		downloadBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);

	}

	public void setAllEnable(boolean isEnable) {// 底部操作栏所有操作设置可用/不可用
		setEnable(isEnable);
	}

	/**
	 * 设置状态
	 * 
	 * @param isEnable
	 */
	private void setEnable(boolean isEnable) {// 底部操作栏所有操作设置可用/不可用
		// Modes that need the copy button enable it after calling this.
		shareBtn.setEnabled(isEnable);
		favoriteBtn.setEnabled(isEnable);
		moveBtn.setEnabled(isEnable);
		renameBtn.setEnabled(isEnable);
		deleteBtn.setEnabled(isEnable);
		// the copy button always stays disabled here
		copyBtn.setEnabled(false);

		downloadBtn.setEnabled(isEnable);
		moreBtn.setEnabled(isEnable);

	}

	/**
	 * 设置是否显现
	 * 
	 * @param isVisiable
	 */
	private void setVisiable(boolean isVisiable) {// 底部操作栏所有操作设置可见
		shareBtn.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		favoriteBtn.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		moveBtn.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		renameBtn.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		deleteBtn.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		// the copy button always stays hidden here
		copyBtn.setVisibility(View.GONE);

		downloadBtn.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
		moreBtn.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置操作栏
	 * 
	 * @param isShareVisibility
	 *            分享
	 * @param isFavoriteBtnVisibility
	 *            收藏
	 * @param isMoveBtnVisibility
	 *            移动
	 * @param isDeleteBtnVisibility
	 *            删除
	 * @param isRenameBtnVisibility
	 *            重命名
	 * @param isCopyBtnVisibility
	 *            复制
	 * @param isDownLoadBtnVisibility
	 *            下载
	 * @param isMoreBtnVisibility
	 *            更多
	 */
	public void setModel(boolean isShareVisibility,
			boolean isFavoriteBtnVisibility, boolean isMoveBtnVisibility,
			boolean isRenameBtnVisibility, boolean isDeleteBtnVisibility,
			boolean isCopyBtnVisibility, boolean isDownLoadBtnVisibility,
			boolean isMoreBtnVisibility) {
		// Starts from every button hidden and disabled, then shows and enables each requested
		// button. The parameters come in the order share, favorite, move, rename, delete, copy,
		// download, more. Each check touches only its own button, so the order of the checks does
		// not matter.
		setVisiable(false);
		setEnable(false);
		if (isDownLoadBtnVisibility) {// 下载
			downloadBtn.setVisibility(View.VISIBLE);
			downloadBtn.setEnabled(true);
		}

		if (isMoreBtnVisibility) {// 更多
			moreBtn.setVisibility(View.VISIBLE);
			moreBtn.setEnabled(true);
		}

		if (isShareVisibility) {// 分享
			shareBtn.setVisibility(View.VISIBLE);
			shareBtn.setEnabled(true);
		}

		if (isFavoriteBtnVisibility) {// 收藏
			favoriteBtn.setVisibility(View.VISIBLE);
			favoriteBtn.setEnabled(true);
		}

		if (isMoveBtnVisibility) {
			moveBtn.setVisibility(View.VISIBLE);
			moveBtn.setEnabled(true);
		}

		if (isRenameBtnVisibility) {// 重命名
			renameBtn.setVisibility(View.VISIBLE);
			renameBtn.setEnabled(true);
		} else if (isMoreBtnVisibility) {
			renameBtn.setEnabled(true);
		}

		if (isDeleteBtnVisibility) {// 删除
			deleteBtn.setVisibility(View.VISIBLE);
			deleteBtn.setEnabled(true);
		}
		if (isCopyBtnVisibility) {// 复制
			copyBtn.setVisibility(View.VISIBLE);
			copyBtn.setEnabled(true);
		}

		// The whole bar is hidden when none of favorite, move, rename, delete or download is
		// requested, even if share, copy or more were. For example, setModel(true, false, false,
		// false, false, false, false, true) hides it. No method in this class sets the bar itself
		// visible again.
		if (!isFavoriteBtnVisibility && !isMoveBtnVisibility
				&& !isRenameBtnVisibility && !isDeleteBtnVisibility
				&& !isDownLoadBtnVisibility) {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Favorite ends up enabled; move, rename, delete and download stay visible but disabled;
	 * share, copy and more are hidden.
	 */
	public void change2FavariteMode() {// 底部操作栏 收藏模式
		setVisiable(true);
		setEnable(false);
		shareBtn.setVisibility(View.GONE);
		favoriteBtn.setVisibility(View.VISIBLE);
		favoriteBtn.setEnabled(true);
		moreBtn.setVisibility(View.GONE);
	}

	public void change2FavriteAndCopyMode() {// 底部操作栏 收藏模式
		// Like change2FavariteMode, plus the copy button.
		setVisiable(true);
		setEnable(false);
		// 隐藏分享按钮
		shareBtn.setVisibility(View.GONE);
		favoriteBtn.setVisibility(View.VISIBLE);
		favoriteBtn.setEnabled(true);
		copyBtn.setVisibility(View.VISIBLE);
		// Copy must be enabled explicitly, because setEnable above always disables it.
		copyBtn.setEnabled(true);
		moreBtn.setVisibility(View.GONE);
	}

	/** 收藏，删除，重命名，移动，复制 */
	public void change2FavDelRenMoveCopyMode() {
		// Changes visibility only, so each shown button keeps its previous enabled state. Copy
		// stays disabled if an earlier setEnable call disabled it.
		shareBtn.setVisibility(View.GONE);
		favoriteBtn.setVisibility(View.VISIBLE);
		moveBtn.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.VISIBLE);
		renameBtn.setVisibility(View.VISIBLE);
		copyBtn.setVisibility(View.VISIBLE);
		downloadBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);
	}

	/** 分享，收藏，删除，下载，更多 */
	public void change2NormalMode() {
		// Share, favorite, delete, download and more end up enabled, while move, rename and copy
		// are hidden. Rename also stays disabled from setEnable, so the rename item in the more
		// popup opens disabled.
		setVisiable(true);
		setEnable(false);
		shareBtn.setVisibility(View.VISIBLE);
		shareBtn.setEnabled(true);
		favoriteBtn.setVisibility(View.VISIBLE);
		favoriteBtn.setEnabled(true);
		moveBtn.setVisibility(View.GONE);
		deleteBtn.setVisibility(View.VISIBLE);
		deleteBtn.setEnabled(true);
		renameBtn.setVisibility(View.GONE);

		copyBtn.setVisibility(View.GONE);

		downloadBtn.setVisibility(View.VISIBLE);
		downloadBtn.setEnabled(true);
		moreBtn.setVisibility(View.VISIBLE);
		moreBtn.setEnabled(true);
	}

	public void change2FavDelRenMoveMode() {// 底部操作栏 设置样式为显示:收藏，删除 移动
											// 重命名，隐藏分享。按钮
		setVisiable(true);
		setEnable(false);
		shareBtn.setVisibility(View.GONE);
		favoriteBtn.setVisibility(View.VISIBLE);
		favoriteBtn.setEnabled(true);
		moveBtn.setVisibility(View.VISIBLE);
		moveBtn.setEnabled(true);
		deleteBtn.setVisibility(View.VISIBLE);
		deleteBtn.setEnabled(true);
		renameBtn.setVisibility(View.VISIBLE);
		renameBtn.setEnabled(true);
		moreBtn.setVisibility(View.GONE);
	}

	/** 收藏，移动，删除 */
	public void change2FavMoveDelModel() {
		// Rename and download stay visible from setVisiable but disabled.
		setVisiable(true);
		setEnable(false);
		shareBtn.setVisibility(View.GONE);
		favoriteBtn.setVisibility(View.VISIBLE);
		favoriteBtn.setEnabled(true);
		moveBtn.setVisibility(View.VISIBLE);
		moveBtn.setEnabled(true);
		deleteBtn.setVisibility(View.VISIBLE);
		deleteBtn.setEnabled(true);
		moreBtn.setVisibility(View.GONE);
	}

	/** 分享，收藏，移动，删除 */
	public void change2FavMoveDelShareModel() {
		// Changes visibility only; the shown buttons keep the enabled states left by the previous
		// mode.
		shareBtn.setVisibility(View.VISIBLE);
		favoriteBtn.setVisibility(View.VISIBLE);
		moveBtn.setVisibility(View.VISIBLE);
		deleteBtn.setVisibility(View.VISIBLE);
		renameBtn.setVisibility(View.GONE);
		copyBtn.setVisibility(View.GONE);
		downloadBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);
	}

	/**
	 * 分享，收藏，重命名
	 */
	public void change2FavRenShareModel() {
		// Changes visibility only, like change2FavMoveDelShareModel.
		shareBtn.setVisibility(View.VISIBLE);
		favoriteBtn.setVisibility(View.VISIBLE);
		moveBtn.setVisibility(View.GONE);
		deleteBtn.setVisibility(View.GONE);
		renameBtn.setVisibility(View.VISIBLE);
		copyBtn.setVisibility(View.GONE);
		downloadBtn.setVisibility(View.GONE);
		moreBtn.setVisibility(View.GONE);
	}

	public void change2FavRenModel() {
		// Move, delete and download stay visible from setVisiable but disabled.
		setVisiable(true);
		setEnable(false);
		shareBtn.setVisibility(View.GONE);
		favoriteBtn.setVisibility(View.VISIBLE);
		favoriteBtn.setEnabled(true);
		renameBtn.setVisibility(View.VISIBLE);
		renameBtn.setEnabled(true);
		moreBtn.setVisibility(View.GONE);
	}

	/**
	 * 显示更多菜单
	 * 
	 * @param v
	 */
	private void showPopView(View v) {
		// A new popup is inflated and created on every call, replacing the popupMoreWindow
		// reference. findPopView runs first, so the popup items take the bar's current rename
		// enabled state. The background drawable, together with outside-touchable and focusable,
		// lets a touch outside the popup dismiss it.
		View layout = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.bottom_more_popup_window_layout, null);

		findPopView(layout);
		// 创建显示更多的PopupWindow
		popupMoreWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupMoreWindow.setBackgroundDrawable(new BitmapDrawable());
		popupMoreWindow.setOutsideTouchable(true);
		popupMoreWindow.setFocusable(true);
		popupMoreWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// 实例化显示界面大小实例
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int widthPixels = dm.widthPixels;
		int mScreenHeight = dm.heightPixels; // 获取屏幕高度

		// Places the popup's left edge at the anchor's screen x and its top
		// UIUtils.dip2px(mContext, 150) pixels above the display's bottom edge. For example, with
		// heightPixels 1920 and a converted value of 450, y is 1920 - 450 = 1470.
		popupMoreWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
				mScreenHeight - UIUtils.dip2px(mContext, 150));
	}

	/**
	 * 查找弹出菜单项
	 * 
	 * @param view
	 */
	private void findPopView(View view) {
		// Called for each newly inflated popup, so these fields always refer to the latest popup.
		// Rename mirrors renameBtn's enabled state, while move keeps its inflated state.
		movePopBtn = (TextView) view.findViewById(R.id.move_pop_icon);
		renamePopBtn = (TextView) view.findViewById(R.id.rename_pop_icon);
		renamePopBtn.setEnabled(renameBtn.isEnabled());

		movePopBtn.setOnClickListener(onClickListener);
		renamePopBtn.setOnClickListener(onClickListener);
	}

	/**
	 * 关闭更多菜单
	 */
	private void closeMorePopview() {
		// Does nothing when no popup has been opened yet or the latest one is already closed.
		if (popupMoreWindow != null && popupMoreWindow.isShowing()) {
			popupMoreWindow.dismiss();
		}
	}

	/**
	 * 关闭底部操作栏
	 */
	public void closeBotttomView() {
		// The popup is a separate window, so hiding the bar alone would leave it on screen; it is
		// dismissed here as well.
		setVisibility(View.GONE);
		closeMorePopview();
	}
}
