/*
 * Shows two share lists, "share to me" and "my share", as tabs of a ViewPager filled by
 * FileShareContentFragmentAdapter. Title-bar taps, the select-all checkbox, the back key and page
 * changes are all passed to that adapter. Its pages can reach this fragment through the base
 * handler set on each Content. handleMessage reacts by updating the title bar's checkbox, mode or
 * title. Calls that use the adapter check it for null, since it exists only after
 * onCreateInitData.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.ShareType;
import cn.evledex.thinkdrive.ui.activities.BaseSlidingFragmentActivity;
import cn.evledex.thinkdrive.ui.adapter.FileShareContentFragmentAdapter;
import cn.evledex.thinkdrive.ui.fileshare.model.Content;
import cn.evledex.thinkdrive.ui.fileshare.model.Title;
import cn.evledex.thinkdrive.ui.widgets.UnderlinePageIndicatorEx;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FileShareFragment
 * @Description: 文件分享界面
 */
public class FileShareFragment extends BaseFragment
{

	/**
	 * These message codes count up from 0x0101 (257), so SELECT_NONE is 258, CHANGE_TITLE 259 and
	 * SHOW_TITLE_EDIT_MODEL 260.
	 */
	public static final int MSG_CHECKBOX_SELECT_ALL = 0X0101;

	public static final int MSG_CHECKBOX_SELECT_NONE = MSG_CHECKBOX_SELECT_ALL + 0X0001;

	public static final int MSG_CHANGE_TITLE = MSG_CHECKBOX_SELECT_ALL + 0X0002;
	
	public static final int MSG_SHOW_TITLE_EDIT_MODEL = MSG_CHECKBOX_SELECT_ALL + 0X0003;

	/**标题栏*/
	protected TitleBarView titleBarView = null;
	/**内容填充适配器*/
	private FileShareContentFragmentAdapter mContentAdapter = null;
	/**内容切换视图*/
	private ViewPager mPager = null;
	/**标题指示器*/
	private TabPageIndicator mTabPageIndicator = null;
	/**下划线指示器*/
	private UnderlinePageIndicatorEx mUnderlinePageIndicator;
	/**标题数据list*/
	private List<Title> titleList = null;
	/**内容数据list*/
	private List<Content> contentList = null;
	/**
	 * 退出标志位，在onKeyDown中拦截事件，在onKeyUp中做相对应的处理
	 */
	private boolean exitRet = false;
	
	/**标题栏事件监听器，负责"返回"、"全选"按钮的处理*/
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener()
	{

		@Override
		public void onBackBtnClick(View v)
		{
			goBackCheck();
		}

		@Override
		public void onLeftClick(View v)
		{
			if (activity instanceof BaseSlidingFragmentActivity)
			{
				((BaseSlidingFragmentActivity) activity).toggle();
			}
		}

		@Override
		public void onRightClick(View v)
		{
			// Select-all is handled only in title modes 5 and 3, and only when the tapped view is
			// a CheckBox; its new checked state is sent to every page.
			if (titleBarView.getTitleMode() == 5 || titleBarView.getTitleMode() == 3)
			{
				if (v instanceof CheckBox)
				{
					boolean bl = ((CheckBox) v).isChecked();
					onEditClick(bl);
				}
			}
		}
		
	};
	
	@Override
	protected int getFragmentLayoutResId()
	{
		return R.layout.file_share_layout;
	}
	
	@Override
	protected int getStyle()
	{
		return R.style.thinkdrive_Theme_styledIndicators;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * 渲染前查找控件
	 */
	@Override
	protected void onCreateFindView(Bundle savedInstanceState)
	{
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator_share);
		mUnderlinePageIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator_share);
		mPager = (ViewPager) findViewById(R.id.pager_share);
	}

	/**
	 * 添加监听
	 */
	@Override
	protected void onCreateAddListener(Bundle savedInstanceState)
	{
		if (titleBarView != null)
		{
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}

		// Page changes reported to the underline indicator are forwarded to the tab indicator,
		// which forwards them to pageChangeListener. This chain lets both indicators and this
		// fragment see every switch.
		mUnderlinePageIndicator.setOnPageChangeListener(mTabPageIndicator);
		mTabPageIndicator.setOnPageChangeListener(pageChangeListener);
	}

	/**
	 * 渲染后初始化内容
	 */
	@Override
	protected void onCreateInitData(Bundle savedInstanceState)
	{
		titleBarView.setTitle(R.string.menu_file_share);

		contentList = new ArrayList<Content>();
		titleList = new ArrayList<Title>();

		// The order of adding sets the tab positions: "share to me" is position 0 and "my share"
		// is position 1. Content and Title entries must stay paired index by index.
		Content c = new Content();
		c.setShareType(ShareType.sharetome.getValue());
		c.setFileShareHandler(getBaseHandler());
		contentList.add(c);
		Title t = new Title();
		t.setTitleName(getResources().getString(R.string.sharetome));
		titleList.add(t);

		Content c1 = new Content();
		c1.setShareType(ShareType.myshare.getValue());
		c1.setFileShareHandler(getBaseHandler());
		contentList.add(c1);
		Title t1 = new Title();
		t1.setTitleName(getResources().getString(R.string.myshare));
		titleList.add(t1);

		mContentAdapter = new FileShareContentFragmentAdapter(getActivity().getSupportFragmentManager());
		mContentAdapter.setContents(contentList);
		mContentAdapter.setTitles(titleList);
		mPager.setAdapter(mContentAdapter);
		mTabPageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setViewPager(mPager);
		mUnderlinePageIndicator.setFades(false);

	}
	
	/**
	 * 触发加载
	 */
	@Override
	protected void onCreateTaskLoadData()
	{
		MobclickAgent.onEvent(activity, "EVENT_Share");
	}
	
	/**
	 * 触发异步填充
	 */
	@Override
	protected void onCreateTaskAddView()
	{
	}

	/**
	 * 渲染异步填充通知界面执行填充
	 */
	@Override
	protected void refreshUI(Object obj)
	{
	}

	
	/**
	 * 消息处理
	 */
	@Override
	protected void handleMessage(Message msg)
	{
		// For MSG_CHANGE_TITLE, obj must be an array of at least two elements: obj[0] an Integer
		// title mode and obj[1] a String title. Each is applied only when non-null, so either one
		// can be changed alone.
		Object[] obj = (Object[]) msg.obj;

		switch (msg.what)
		{
		case MSG_CHECKBOX_SELECT_ALL:
			titleBarView.setChecked(true);
			break;
		case MSG_CHECKBOX_SELECT_NONE:
			titleBarView.setChecked(false);
			break;
		case MSG_CHANGE_TITLE:
			if (obj != null && obj[0] != null)
			{
				final int model = (Integer) obj[0];
				titleBarView.change2Model(model);
			}

			if (obj != null && obj[1] != null)
			{
				final String title = (String) obj[1];
				titleBarView.setTitle(title);
			}
			break;
		case MSG_SHOW_TITLE_EDIT_MODEL:
			titleBarView.showEditModel();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示view
	 */
	@Override
	public void showFragment()
	{
		// Each time the fragment is shown again, the adapter reloads its pages; before
		// initialisation, nothing happens.
		if (mContentAdapter != null)
		{
			mContentAdapter.reloadData();
		}
	}
	
	/**
	 * 返回事件检查
	 * @return
	 */
	private boolean goBackCheck()
	{
		// This returns true only when the adapter reports that it handled the back step itself;
		// with no adapter, it returns false.
		if (mContentAdapter != null)
		{
			return mContentAdapter.goBackCheck();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// The result is remembered in exitRet, so the matching key-up is consumed too. When
			// the adapter declines, false is returned and the back key is not consumed here.
			exitRet = goBackCheck();
			return exitRet;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			// The key-up is swallowed only if the key-down was handled; otherwise it goes to the
			// base class as usual.
			if (exitRet)
			{
				return exitRet;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 广播全选事件给子view
	 * @param isSelectedAll
	 */
	private void onEditClick(boolean isSelectedAll)
	{
		if (mContentAdapter != null)
		{
			mContentAdapter.onEditClick(isSelectedAll);
		}
	}

	/**
	 * 页面改变监听
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			if (mContentAdapter != null)
			{
				mContentAdapter.onPageSelected(position);
			}

			// On the first tab, the pager is removed from the sliding activity's ignored views; on
			// any later tab it is added. This assumes the hosting activity is a
			// BaseSlidingFragmentActivity.
			if (position == 0)
			{
				((BaseSlidingFragmentActivity) activity).removeIgnoredView(mPager);
			}
			else
			{
				((BaseSlidingFragmentActivity) activity).addIgnoredView(mPager);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
	};
}
