/*
 * Shows six file-category pages in a ViewPager under a row of six tab labels, opening on the page
 * whose index arrives in the launching Intent. onCreate reads that index, then binds views and
 * listeners, then builds the page data and selects the page. It must run in that order, because
 * initData needs both currentPos and the bound views. Tab clicks only move the pager. The pager's
 * page-change listener then tells the adapter and recolors the tabs, so taps and swipes update the
 * screen the same way.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.service.common.TabCategoryType;
import cn.evledex.thinkdrive.ui.adapter.TabCategoryFragmentAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.tabcategoty.model.Content;
import cn.evledex.thinkdrive.ui.tabcategoty.model.Title;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部分类
 * 
 */

public class FileCategoryActivity extends BaseFragmentActivity {

	/**
	 * Intent Data
	 */
	public static final String INTENT_TYPE = "intent_type";
	/**
	 * These values are also page positions. 0 to 5 follow the order in which initData adds tabs,
	 * Content objects and Title objects, so INTENT_VIDEO = 3 opens the fourth page, the video
	 * page.
	 */
	public static final int INTENT_ALL = 0;
	public static final int INTENT_DOCUMENT = 1;
	public static final int INTENT_PICTURE = 2;
	public static final int INTENT_VIDEO = 3;
	public static final int INTENT_MUSIC = 4;
	public static final int INTENT_OTHER = 5;

	private Context mContext;

	// 文档 ，图片 视频 ，音频 ，其他
	private TextView tab_tv_category_all;
	private TextView tab_tv_category_document;
	private TextView tab_tv_category_picture;
	private TextView tab_tv_category_video;
	private TextView tab_tv_category_music; // 音頻
	private TextView tab_tv_category_other;

	// view pager widget
	private ViewPager mPager = null;
	private TabCategoryFragmentAdapter mContentAdapter = null;

	private List<cn.evledex.thinkdrive.ui.tabcategoty.model.Title> titleList = null;
	private List<cn.evledex.thinkdrive.ui.tabcategoty.model.Content> contentList = null;
	private List<TextView> textViewList = null;

	private TitleBarView titleBarView;

	/**
	 * Stays -1 unless the Intent supplies a position; setCurrentItem ignores -1, leaving the pager
	 * on whatever page it shows by default.
	 */
	private int currentPos = -1; // 初始化当前选中的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_category);
		mContext = this;
		// Must come before initData, which passes currentPos to setCurrentItem.
		initIntentData();
		initView();
		initData();
	}

	private void initIntentData() {
		// get intent data
		Intent intent = getIntent();
		if (intent != null) {
			// An Intent without the extra yields the default -1, which means no page was
			// requested.
			currentPos = intent.getIntExtra(INTENT_TYPE, -1);
		}
	}

	private void initView() {
		mPager = (ViewPager) this.findViewById(R.id.pager);

		tab_tv_category_all = (TextView) this
				.findViewById(R.id.tab_tv_category_all);
		tab_tv_category_document = (TextView) this
				.findViewById(R.id.tab_tv_category_document);
		tab_tv_category_picture = (TextView) this
				.findViewById(R.id.tab_tv_category_picture);
		tab_tv_category_video = (TextView) this
				.findViewById(R.id.tab_tv_category_video);
		 tab_tv_category_music = (TextView) this
				.findViewById(R.id.tab_tv_category_music);

		tab_tv_category_other = (TextView) this
				.findViewById(R.id.tab_tv_category_other);

		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);

		// 分类选项
		tab_tv_category_all.setOnClickListener(onClickListener);
		tab_tv_category_document.setOnClickListener(onClickListener);
		tab_tv_category_picture.setOnClickListener(onClickListener);
		tab_tv_category_video.setOnClickListener(onClickListener);
		tab_tv_category_other.setOnClickListener(onClickListener);
		tab_tv_category_music.setOnClickListener(onClickListener);

		// 设置标题栏点击事件
		if (titleBarView != null) {
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}
	}

	private void initData() {
		// 初始化list集合
		contentList = new ArrayList<Content>();
		titleList = new ArrayList<Title>();
		textViewList = new ArrayList<TextView>();
		// The position in this list must equal the page position, because changeTabSelectedColor
		// highlights the entry whose index equals the selected page.
		textViewList.add(tab_tv_category_all);
		textViewList.add(tab_tv_category_document);
		textViewList.add(tab_tv_category_picture);
		textViewList.add(tab_tv_category_video);
		textViewList.add(tab_tv_category_music);
		textViewList.add(tab_tv_category_other);

		// Each Content and its Title are added at the same index, so entry k of both lists
		// describes page k. For example, content2 and title2 both sit at index 2, the picture
		// page.
		Content content = new Content();
		content.setFileCategoty(TabCategoryType.all.getValue());
		contentList.add(content);
		Title title = new Title();
		title.setTitleName(getResources().getString(R.string.category_all));
		titleList.add(title);

		Content content1 = new Content();
		content1.setFileCategoty(TabCategoryType.document.getValue());
		contentList.add(content1);
		Title title1 = new Title();
		title1.setTitleName(getResources().getString(R.string.category_doucment));
		titleList.add(title1);

		Content content2 = new Content();
		content2.setFileCategoty(TabCategoryType.picture.getValue());
		contentList.add(content2);
		Title title2 = new Title();
		title2.setTitleName(getResources().getString(R.string.category_picture));
		titleList.add(title2);

		Content content3 = new Content();
		content3.setFileCategoty(TabCategoryType.video.getValue());
		contentList.add(content3);
		Title title3 = new Title();
		title3.setTitleName(getResources().getString(R.string.category_video));
		titleList.add(title3);
		
		Content content4 = new Content();
		content4.setFileCategoty(TabCategoryType.music.getValue());
		contentList.add(content4);
		Title title4 = new Title();
		title4.setTitleName(getResources().getString(R.string.category_music));
		titleList.add(title4);

		Content content5 = new Content();
		content5.setFileCategoty(TabCategoryType.other.getValue());
		contentList.add(content5);
		Title title5 = new Title();
		title5.setTitleName(getResources().getString(R.string.category_other));
		titleList.add(title5);

		mContentAdapter = new TabCategoryFragmentAdapter(
				getSupportFragmentManager());
		// The adapter gets both lists, which are the same length and in the same order as
		// textViewList.
		mContentAdapter.setContents(contentList);
		mContentAdapter.setTitles(titleList);
		mPager.setAdapter(mContentAdapter);
		// The listener is registered before the first setCurrentItem below, so that moving to the
		// requested page can reach onPageSelected.
		mPager.setOnPageChangeListener(pageChangeListener);

		// 设置位置选中项
		setCurrentItem(currentPos);

		// 标题栏的切换
		titleBarView.change2Model(1);
		titleBarView.setTitle(R.string.file_category);

	}

	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onRightClick(View v) {
		}

		@Override
		public void onLeftClick(View v) {

		}

		@Override
		public void onBackBtnClick(View v) {
			// The title bar's back button simply finishes this activity.
			closeActivity();
		}
	};

	/**
	 * 分类选项点击事件
	 */
	OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			// Turns the tapped label's id into its page index; ids outside these six do nothing.
			switch (v.getId()) {
			// 全部
			case R.id.tab_tv_category_all:
				setCurrentItem(INTENT_ALL);
				break;
			case R.id.tab_tv_category_document:// 文档
				setCurrentItem(INTENT_DOCUMENT);
				break;
			case R.id.tab_tv_category_picture:// 图片
				setCurrentItem(INTENT_PICTURE);
				break;
			case R.id.tab_tv_category_video:// 视频
				setCurrentItem(INTENT_VIDEO);
				break;
			case R.id.tab_tv_category_music:// 音频
				setCurrentItem(INTENT_MUSIC);
				break;
			case R.id.tab_tv_category_other:// 其他
				setCurrentItem(INTENT_OTHER);
				break;

			default:
				break;
			}
		}

	};

	private android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Runs for both swipes and tab clicks. It forwards the position to the adapter, then
			// restyles the labels so that only the one at that index looks selected.
			if (mContentAdapter != null) {
				mContentAdapter.onPageSelected(position);
				changeTabSelectedColor(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	/**
	 * 给tab标签颜色改变
	 */
	private void changeTabSelectedColor(int pos) {

		if (textViewList != null || textViewList.size() > 0) {
			// Each label is styled by its index: the one equal to pos gets white text on the
			// selected shape, and every other one gets grey text on a light grey background. For
			// example, pos 4 highlights the music label and resets the other five.
			for (int i = 0; i < textViewList.size(); i++) {
				TextView mTextView = textViewList.get(i);
				if (i == pos) {
					mTextView.setTextColor(Color.parseColor("#ffffff"));
					mTextView.setBackgroundResource(R.drawable.tab_shape_selected);
				} else {
					mTextView.setTextColor(Color.parseColor("#666666"));
					mTextView.setBackgroundColor(Color.parseColor("#eeeeee"));
				}
			}
		}
	}

	/**
	 * 设置点击事件都从这里处理
	 */
	private void setCurrentItem(int pos) {
		// Every page change started from this activity goes through here: the startup request from
		// the Intent and each tab click.
		if (mPager != null && pos != -1) {// -1 表示没有指定位置
			mPager.setCurrentItem(pos);

		}
	}

	private void closeActivity() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only delegates to the default key handling, so the system back key behaves as usual.
		return super.onKeyDown(keyCode, event);
	}
}
