/*
 * Builds a configurable title bar by inflating R.layout.title_bar into this RelativeLayout and
 * switching which child views are visible according to one of eleven mode constants. change2Model
 * and its private helpers set the visibility of the normal and search layouts and of the left and
 * right buttons, and record the chosen mode in titleMode. One click dispatcher and one TextWatcher
 * turn clicks and search-text edits into calls on the three optional listener interfaces, picking
 * the callback and the view to pass from what is currently shown. init runs from every constructor
 * before any other method, since every public method uses the views it looks up.
 */
package cn.evledex.thinkdrive.ui.widgets.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;

public class TitleBarView extends RelativeLayout {
	/**
	 * 标准模式，左侧按钮+标题栏+右侧按钮，右侧按钮隐藏
	 */
	public static final int MODEL_NORMAL = 0;
	/**
	 * 标准模式，左侧返回按钮+标题栏+右侧按钮，右侧按钮隐藏
	 */
	public static final int MODEL_BACK = 1;
	/**
	 * 右侧加更多按钮
	 */
	public static final int MODEL_MORE = 2;
	/**
	 * 编辑模式，左侧图标+标题栏+编辑按钮，其中编辑按钮是个checkbox，toggle按钮，有选中和未选中状态
	 */
	public static final int MODEL_ICON_EDIT = 3;
	/**
	 * 返回模式，返回按钮+标题栏+更多按钮
	 */
	public static final int MODEL_BACK_MORE = 4;
	/**
	 * 编辑模式，返回按钮+标题栏+编辑按钮
	 */
	public static final int MODEL_BACK_EDIT = 5;

	/**
	 * 搜索模式，搜索输入框+取消按钮
	 */
	public static final int MODEL_SEARCH = 6;
	/**
	 * 创建模式，返回按钮+标题栏+创建按钮
	 */
	public static final int MODEL_BACK_CREATE = 7;
	/**
	 * 返回模式，返回按钮+标题栏+讨论按钮
	 */
	public static final int MODEL_BACK_DISCUSS = 8;

	/**
	 * 排序模式，左侧图标+标题栏+排序按钮
	 */
	public static final int MODEL_SORT = 9;

	/**
	 * 返回模式，返回按钮+标题栏+排序按钮
	 */
	public static final int MODEL_BACK_SORT = 10;
	/**
	 * While this is null, left, back and right clicks still reach the dispatcher but call nothing.
	 */
	private ITitleBarOnClickListener titleBarOnClickListener = null;
	private ITitleBarSearchListener titleBarSearchListener = null;

	// 标题栏标题被点击的监听接口
	private ITitileBarTitleListener titileBarTitleListener = null;
	// 整个标题栏
	private RelativeLayout titleLayout = null;
	// 非搜索的布局
	private LinearLayout normalLayout = null;
	// 搜索的布局
	private LinearLayout searchLayout = null;
	// 左键
	private LinearLayout leftLayout = null;
	// 右键
	private LinearLayout rightLayout = null;
	// 分割线
	private LinearLayout divider;
	// icon
	private ImageView iconBtn = null;
	// back
	private ImageView backBtn = null;
	// edit
	private CheckBox editBtn = null;
	// 标题栏标题
	private TextView titleContentTextView = null;
	// 更多按钮
	private ImageView moreBtn = null;
	// 创建按钮
	private ImageView createBtn = null;
	// 讨论按钮
	private ImageView discussBtn = null;
	// 排序按钮
	private ImageView sortBtn = null;

	// 搜索框输入框
	private EditText searchEditText = null;
	// 搜索框清除按钮
	private ImageView clearImageView = null;
	// 搜索框取消按钮
	private Button cancelBtn = null;
	// 标题栏右侧附加控件
	private View mAheadRightView;
	private TextView cancelTxv;
	// 标题模式
	private int titleMode = MODEL_NORMAL;

	/**
	 * Routes every click registered in init by view id; each branch checks its listener for null,
	 * so a missing listener turns that click into a no-op.
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
				case R.id.rl_left:
					// isShown is true only when the view and all its ancestors are visible, so the
					// icon wins and back is reported only when the icon is hidden; with neither
					// shown nothing is called.
					if (iconBtn.isShown()) {
						if (titleBarOnClickListener != null) {
							titleBarOnClickListener.onLeftClick(iconBtn);
						}
					} else if (backBtn.isShown()) {
						if (titleBarOnClickListener != null) {
							titleBarOnClickListener.onBackBtnClick(backBtn);
						}
					}
					break;
				case R.id.title_content:
					if (null != getTitileBarTitleListener()) {
						getTitileBarTitleListener().onTitleClick(titleContentTextView);
					}
					break;
				case R.id.rl_right:
					// A click on the surrounding layout does not reach the CheckBox, so its state
					// is flipped here by hand before the listener runs, letting onRightClick read
					// the new state.
					if (editBtn.isShown()) {
						if (editBtn.isChecked()) {
							editBtn.setChecked(false);
						} else {
							editBtn.setChecked(true);
						}
					}
					// Example: in MODEL_BACK_SORT only sortBtn is visible, so sortBtn is passed;
					// in MODEL_NORMAL none is shown and the chain still ends at sortBtn.
					if (titleBarOnClickListener != null) {
						// Passes the first shown of more, edit, create and discuss, otherwise sortBtn. The
						// listener gets the view, not the mode.
						titleBarOnClickListener.onRightClick(moreBtn.isShown() ? moreBtn : (editBtn.isShown() ? editBtn : (createBtn.isShown() ? createBtn : (discussBtn.isShown() ? discussBtn : sortBtn))));
					}
					break;
				// A direct click on the CheckBox needs no manual toggle, because CompoundButton
				// toggles itself before its click listener runs; no mode shows moreBtn with
				// editBtn, so the view passed here is editBtn.
				case R.id.title_btn_edit:
					if (titleBarOnClickListener != null) {
						titleBarOnClickListener.onRightClick(moreBtn.isShown() ? moreBtn : (editBtn.isShown() ? editBtn : (createBtn.isShown() ? createBtn : sortBtn)));
					}
					break;
				case R.id.iv_search_clear:
					if (titleBarSearchListener != null) {
						titleBarSearchListener.onClearBtnClick(v);
					}
					break;
				case R.id.btn_search_cancel:
					if (titleBarSearchListener != null) {
						titleBarSearchListener.onCancelBtnClick(v);
					}
					break;
				// Both the cancel Button and the cancel TextView report onCancelBtnClick; this
				// case falls into default, which only breaks.
				case R.id.tv_search_cancel:
					if (titleBarSearchListener != null) {
						titleBarSearchListener.onCancelBtnClick(v);
					}
				default:
					break;
			}
		}
	};

	/**
	 * Keeps the clear button in step with the search text and forwards every change.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The clear button shows only when the text is non-empty after StringUtil.trim, and
			// its visibility is set before the listener runs, so the listener already sees it
			// updated.
			if (searchEditText.getText() != null && !"".equals(StringUtil.trim(searchEditText.getText().toString()))) {
				clearImageView.setVisibility(View.VISIBLE);
			} else {
				clearImageView.setVisibility(View.GONE);
			}
			if (titleBarSearchListener != null) {
				// The arguments are passed on unchanged from the EditText callback.
				titleBarSearchListener.onTextChanged(s, start, before, count);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Each constructor calls init right after super, so the child views exist as soon as the view
	 * is built.
	 */
	public TitleBarView(Context context) {
		super(context);
		init(context);
	}


	public ITitleBarOnClickListener getTitleBarOnClickListener() {
		return titleBarOnClickListener;
	}

	/**
	 * The two-argument form is the one Android uses when the view is inflated from XML.
	 */
	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Looks up every child once and caches it in fields; the other methods rely on these lookups
	 * having succeeded.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so layout attributes on the XML root are not applied; addView
		// below attaches it with this RelativeLayout's default layout params.
		titleLayout = (RelativeLayout) inflater.inflate(R.layout.title_bar, null);
		normalLayout = (LinearLayout) titleLayout.findViewById(R.id.ll_normal_title_bar);
		searchLayout = (LinearLayout) titleLayout.findViewById(R.id.ll_search_title_bar);
		leftLayout = (LinearLayout) titleLayout.findViewById(R.id.rl_left);
		rightLayout = (LinearLayout) titleLayout.findViewById(R.id.rl_right);
		divider = (LinearLayout) titleLayout.findViewById(R.id.ll_divider);
		iconBtn = (ImageView) titleLayout.findViewById(R.id.title_icon);
		titleContentTextView = (TextView) titleLayout.findViewById(R.id.title_content);
		moreBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_more);
		backBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_back);
		createBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_createfolder);
		discussBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_discuss);
		sortBtn = (ImageView) titleLayout.findViewById(R.id.title_btn_sort);
		editBtn = (CheckBox) titleLayout.findViewById(R.id.title_btn_edit);
		searchEditText = (EditText) titleLayout.findViewById(R.id.et_search);
		clearImageView = (ImageView) titleLayout.findViewById(R.id.iv_search_clear);
		cancelBtn = (Button) titleLayout.findViewById(R.id.btn_search_cancel);
		cancelTxv = (TextView) titleLayout.findViewById(R.id.tv_search_cancel);
		mAheadRightView = titleLayout.findViewById(R.id.rl_ahead_right);

		// mAheadRightView is not wired to the shared dispatcher; it gets its own listener through
		// setAheadRightClickListener.
		leftLayout.setOnClickListener(onClickListener);
		rightLayout.setOnClickListener(onClickListener);
		editBtn.setOnClickListener(onClickListener);
		searchEditText.addTextChangedListener(textWatcher);
		clearImageView.setOnClickListener(onClickListener);
		cancelBtn.setOnClickListener(onClickListener);
		titleContentTextView.setOnClickListener(onClickListener);
		cancelTxv.setOnClickListener(onClickListener);
		this.addView(titleLayout);
		// Runs last, once every view is found, to give all buttons a full initial visibility state
		// and set titleMode.
		change2Model(MODEL_NORMAL);
	}

	/**
	 * Enables focus for both touch and non-touch modes and requests it both ways, so the search
	 * box takes focus whichever mode the device is in.
	 */
	public void setRequestFocus() {
		this.searchEditText.setFocusable(true);
		this.searchEditText.setFocusableInTouchMode(true);
		this.searchEditText.requestFocus();
		this.searchEditText.requestFocusFromTouch();
	}
	public void setTitleBarOnClickListener(ITitleBarOnClickListener titleBarOnClickListener) {
		this.titleBarOnClickListener = titleBarOnClickListener;
	}

	/**
	 * With no search listener the clear button still shows and hides with the text; only the
	 * callbacks are skipped.
	 */
	public void setTitleBarSearchListener(ITitleBarSearchListener titleBarSearchListener) {
		this.titleBarSearchListener = titleBarSearchListener;
	}

	/**
	 * 点击控件右侧边栏监听器
	 *
	 * @param onClickListener 监听器
	 */
	public void setAheadRightClickListener(OnClickListener onClickListener) {
		// The listener is set straight on the view, so these clicks bypass the internal dispatcher
		// and none of the title bar interfaces hear them.
		mAheadRightView.setOnClickListener(onClickListener);
	}

	/**
	 * The dispatcher reads this on every title click, so a listener set or unbound later takes
	 * effect on the next click.
	 */
	public ITitileBarTitleListener getTitileBarTitleListener() {
		return titileBarTitleListener;
	}

	/**
	 * 清除标题栏标题被点击的监听器
	 */
	public void unBindTitileBarTitleListener() {
		// After this, title clicks still reach the dispatcher but call nothing.
		this.titileBarTitleListener = null;
	}

	/**
	 * 设置标题栏标题被点击的监听器
	 *
	 * @param titileBarTitleListener 监听器
	 */
	public void setTitileBarTitleListener(ITitileBarTitleListener titileBarTitleListener) {
		this.titileBarTitleListener = titileBarTitleListener;
	}

	/**
	 * Reads the CheckBox even while it is hidden; mode changes never reset its state, so it
	 * carries over between edit modes.
	 */
	public boolean isChecked() {
		return editBtn.isChecked();
	}


	/**
	 * 设置status
	 *
	 * @param value 状态值
	 */
	public void setChecked(boolean value) {
		// setChecked does not run click listeners, so changing the state here never reaches
		// onRightClick.
		editBtn.setChecked(value);
	}

	public void setTitle(String title) {
		titleContentTextView.setText(title);
	}

	/**
	 * 设置标题文字
	 *
	 * @param resId 字符串ID
	 */
	public void setTitle(int resId) {
		titleContentTextView.setText(resId);
	}

	/**
	 * 显示标题栏右方边控件
	 */
	public void showAheadRightView() {
		// findViewById returns null when the inflated layout has no R.id.rl_ahead_right, which
		// this check covers.
		if (mAheadRightView != null) {
			mAheadRightView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏标题栏右方边控件
	 */
	public void hideAheadRightView() {
		if (mAheadRightView != null) {
			mAheadRightView.setVisibility(View.GONE);
		}
	}

	/**
	 * Exposes the internal CheckBox; changing its visibility here does not update titleMode.
	 */
	public CheckBox getEditCheckBox() {
		return editBtn;
	}

	/**
	 * 图片设置在标题文字右侧
	 * @param resId
	 */
	public void setTitleCompoundDrawables(int resId){
		// The drawable is sized to its minimum width and height and then placed to the right of
		// the title text.
		Drawable drawable = getResources().getDrawable(resId);
		//这一步必须要做,否则不会显示.
		if (drawable != null) {
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			titleContentTextView.setCompoundDrawables(null, null, drawable, null);
		}
	}

	/**
	 * 标题文字四周图片全部去掉
	 */
	public void unsetTitleCompoundDrawables(){
		// Clears drawables on all four sides, not only the right one that
		// setTitleCompoundDrawables sets.
		titleContentTextView.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * Each call first resets the right layout background to the icon drawable, so a color set by
	 * an earlier NORMAL or BACK mode never lingers. Example: change2Model(MODEL_BACK) sets the
	 * drawable, hides every right button, then overwrites the background with color 0, which is
	 * fully transparent. An unknown value such as 99 changes only the background and leaves
	 * visibility and titleMode as they were.
	 */
	public void change2Model(int model) {
		rightLayout.setBackgroundResource(R.drawable.btn_titlebar_icon);
		switch (model) {
			case MODEL_ICON_EDIT:
				change2DirectoryEditMode();
				break;
			case MODEL_NORMAL:
				change2NormalMode();
				// No right button is visible in this mode, so the background is replaced with
				// transparent.
				rightLayout.setBackgroundColor(0);
				break;
			case MODEL_MORE:
				change2DirectoryMode();
				break;
			case MODEL_BACK:
				change2BackMode();
				rightLayout.setBackgroundColor(0);
				break;
			case MODEL_BACK_MORE:
				change2DirectoryBackMode();
				break;
			case MODEL_BACK_EDIT:
				change2DirectoryBackEditMode();
				break;
			case MODEL_SEARCH:
				change2SearchModel();
				break;
			case MODEL_BACK_CREATE:
				change2DirectoryBackCreateMode();
				break;
			case MODEL_BACK_DISCUSS:
				change2DirectoryBackDiscussMode();
				break;
			case MODEL_SORT:
				change2SortModel();
				break;
			case MODEL_BACK_SORT:
				change2SortBackModel();
				break;
			default:
				break;
		}
	}

	/**
	 * 图标+标题+排序按钮
	 */
	private void change2SortModel() {
		// Each non-search mode sets both layouts and all seven buttons explicitly, so the result
		// does not depend on the previous mode; rightLayout's own visibility is left to
		// setMoreBtnStatus.
		normalLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);

		iconBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);

		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		sortBtn.setVisibility(View.VISIBLE);

		// titleMode is written last, after every visibility change for the mode.
		titleMode = MODEL_SORT;
	}

	/**
	 * 返回按钮+标题+排序按钮
	 */
	private void change2SortBackModel() {
		normalLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);

		iconBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);

		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		sortBtn.setVisibility(View.VISIBLE);

		titleMode = MODEL_BACK_SORT;
	}

	/**
	 * 图标+标题，右侧按钮全部隐藏
	 */
	private void change2NormalMode() {
		normalLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		iconBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);

		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		sortBtn.setVisibility(View.GONE);


		titleMode = MODEL_NORMAL;
	}

	/**
	 * 返回按钮+标题，右侧按钮全部隐藏
	 */
	private void change2BackMode() {
		normalLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		iconBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);

		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		sortBtn.setVisibility(View.GONE);

		titleMode = MODEL_BACK;
	}

	/**
	 * 图标+标题+更多按钮
	 */
	private void change2DirectoryMode() {
		normalLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		iconBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);

		moreBtn.setVisibility(View.VISIBLE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		sortBtn.setVisibility(View.GONE);


		titleMode = MODEL_MORE;
	}

	/**
	 * 图标+标题+编辑按钮
	 */
	private void change2DirectoryEditMode() {
		normalLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		iconBtn.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.GONE);

		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.VISIBLE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		sortBtn.setVisibility(View.GONE);

		titleMode = MODEL_ICON_EDIT;
	}

	/**
	 * 返回按钮+标题+更多按钮
	 */
	private void change2DirectoryBackMode() {
		normalLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		iconBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);

		moreBtn.setVisibility(View.VISIBLE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		sortBtn.setVisibility(View.GONE);

		titleMode = MODEL_BACK_MORE;
	}

	/**
	 * 返回按钮+标题+编辑按钮
	 */
	private void change2DirectoryBackEditMode() {
		normalLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		iconBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);

		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.VISIBLE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.GONE);
		sortBtn.setVisibility(View.GONE);

		titleMode = MODEL_BACK_EDIT;
	}

	/**
	 * 返回按钮+标题+创建按钮
	 */
	private void change2DirectoryBackCreateMode() {
		normalLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		iconBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);

		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.VISIBLE);
		discussBtn.setVisibility(View.GONE);
		sortBtn.setVisibility(View.GONE);


		titleMode = MODEL_BACK_CREATE;
	}

	/**
	 * 返回按钮+标题+讨论按钮
	 */
	private void change2DirectoryBackDiscussMode() {
		normalLayout.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.GONE);
		iconBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.VISIBLE);

		moreBtn.setVisibility(View.GONE);
		editBtn.setVisibility(View.GONE);
		createBtn.setVisibility(View.GONE);
		discussBtn.setVisibility(View.VISIBLE);
		sortBtn.setVisibility(View.GONE);

		titleMode = MODEL_BACK_DISCUSS;
	}

	/**
	 * 搜索模式 进入搜索 隐藏整个标题栏其他按钮和标题信息
	 */
	private void change2SearchModel() {

		// Only the two layouts are swapped; the buttons keep their previous visibility until the
		// next non-search mode overwrites it.
		normalLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);


		titleMode = MODEL_SEARCH;
	}

	/**
	 * 获取标题栏的模式
	 *
	 * @return 返回MODEL_NORMAL等，具体看定义
	 */
	public int getTitleMode() {
		// Returns the same field as getCurrentTitleMode.
		return titleMode;
	}

	public void clearSearchContent() {
		// setText fires the TextWatcher, so the clear button is hidden and the search listener
		// gets onTextChanged for the emptied text.
		this.searchEditText.setText("");
	}

	public void showEditModel() {
		// Does the same steps as change2Model(MODEL_BACK_EDIT).
		rightLayout.setBackgroundResource(R.drawable.btn_titlebar_icon);
		change2DirectoryBackEditMode();
	}

	/**
	 * 设置更多按钮是否有效
	 *
	 * @param isValid 有效置为true，否者为false
	 */
	public void setMoreBtnStatus(boolean isValid) {
		// No mode method changes rightLayout's visibility, so hiding it here lasts across mode
		// changes until this is called with true.
		if (isValid) {
			rightLayout.setVisibility(Button.VISIBLE);
		} else {
			// INVISIBLE keeps the layout's space in the row, unlike GONE, and an invisible view
			// receives no clicks.
			rightLayout.setVisibility(Button.INVISIBLE);
		}

	}

	/**
	 * 获取标题栏当前的模式
	 *
	 * @return 模式值
	 */
	public int getCurrentTitleMode() {
		return titleMode;
	}

	/**
	 * This is the live EditText, so text set on it passes through the TextWatcher just like typed
	 * input.
	 */
	public EditText getSearchEditText() {
		return searchEditText;
	}


	public LinearLayout getDivider() {
		return divider;
	}

}
