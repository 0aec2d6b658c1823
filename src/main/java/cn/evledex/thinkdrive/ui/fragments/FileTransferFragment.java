/*
 * Shows upload and download queues as two ViewPager tabs filled by
 * FileTransferContentFragmentAdapter. In onCreateInitData it registers download and upload
 * listeners with the shared transfer manager, and onDestroy removes them. Each transfer callback
 * becomes a Message with code 4 to 8 and an Object[] of transfer id, transfer type and extras,
 * passed to the adapter through sendMessageToAdaper. The title bar's right button toggles a popup
 * whose pause, cancel and retry rows send codes 1 to 3 the same way. handleMessage handles only
 * the fragment's own MSG_SHOW_MORE_BTN.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.ui.activities.BaseSlidingFragmentActivity;
import cn.evledex.thinkdrive.ui.activities.SimpleFragmentActivity;
import cn.evledex.thinkdrive.ui.adapter.FileTransferContentFragmentAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.filetransfer.model.Content;
import cn.evledex.thinkdrive.ui.filetransfer.model.Title;
import cn.evledex.thinkdrive.ui.widgets.UnderlinePageIndicatorEx;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: FileTransferFragment
 * @Description: 文件传输控制， 页面加载，响应操作
 */
public class FileTransferFragment extends BaseFragment
{

	/**
	 * This equals 4, the same number as the adapter's "start" code, but the two never mix. This
	 * constant arrives through the fragment's own handler, while codes 1 to 8 go only to
	 * mContentAdapter.
	 */
	public static final int MSG_SHOW_MORE_BTN = 0X0004;

	/**标题栏*/
	private TitleBarView titleBarView = null;
	/**文件传输接口*/
	private IFileTransferManager fileTransferManager = null;
	/**更多按钮弹出菜单*/
	private PopupWindow popupWindow = null;
	
	private FileTransferContentFragmentAdapter mContentAdapter = null;
	private ViewPager mPager = null;
	private TabPageIndicator mTabPageIndicator = null;
	private UnderlinePageIndicatorEx mUnderlinePageIndicator;
	/**标题*/
	private List<Title> titleList = null;
	/**内容*/
	private List<Content> contentList = null;

	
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
	
	/**
	 * 标题栏事件监听
	 */
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener()
	{
		@Override
		public void onBackBtnClick(View v){}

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
			// A second tap while the popup is showing closes it. Otherwise a fresh menu view is
			// inflated each time, so the listeners are wired anew for every opening.
			if (popupWindow != null && popupWindow.isShowing())
			{
				hiddenPopUpWindow();
			}
			else
			{
				LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View contentView = mLayoutInflater.inflate(R.layout.dropdown_filetransfer_layout, null);
				LinearLayout llPause = (LinearLayout) contentView.findViewById(R.id.ll_dropdown_pause);
				LinearLayout llCancel = (LinearLayout) contentView.findViewById(R.id.ll_dropdown_cancel);
				LinearLayout llRetry = (LinearLayout) contentView.findViewById(R.id.ll_dropdown_retry);
				llPause.setOnClickListener(onClickListener);
				llCancel.setOnClickListener(onClickListener);
				llRetry.setOnClickListener(onClickListener);

				// Any older popup is dismissed before a new PopupWindow replaces the field, so a
				// stale instance cannot stay on screen.
				hiddenPopUpWindow();
				showPopupWindw(v, contentView);
			}
		}
	};

	/**
	 * 点击监听
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener()
	{
		@Override
		public void onClickAvoidForce(View v)
		{
			// Rows are told apart by view id; each of the three actions closes the popup and then
			// sends its bulk command to the adapter.
			switch (v.getId())
			{
			case R.id.ll_dropdown_pause:
				pauseAllTransferTask();
				break;
			case R.id.ll_dropdown_cancel:
				cancelAllTransferTask();
				break;
			case R.id.ll_dropdown_retry:
				retryAllTransferTask();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 文件传输监听回调
	 */
	private IDownloadListener downloadListener = new IDownloadListener()
	{
		@Override
		public void onStartDownload(int downloadId)
		{
			// Download and upload callbacks share codes 4 (start), 5 (progress), 6 (success), 7
			// (fail) and 8 (pause). The second array element, the TransferType value, tells the
			// adapter which queue the id belongs to.
			sendMessageToAdaper(4, new Object[] {downloadId, TransferType.download.getValue()});
		}

		@Override
		public void onDownloading(int downloadId, long downloadedSize, long totalSize)
		{
			// For progress, the array holds four elements: id, type, bytes done and total bytes.
			sendMessageToAdaper(5, new Object[] {downloadId, TransferType.download.getValue(), downloadedSize, totalSize });
		}

		@Override
		public void onDownloadSuccess(int downloadId)
		{
			sendMessageToAdaper(6, new Object[] {downloadId, TransferType.download.getValue()});
		}

		@Override
		public void onDownloadFail(int downloadId, int failCode, String errorMessage)
		{
			// For a failure, the array carries the fail code and the error message after id and
			// type.
			sendMessageToAdaper(7, new Object[] {downloadId, TransferType.download.getValue(), failCode, errorMessage});
		}

		@Override
		public void onDownloadPause(int downloadId)
		{
			sendMessageToAdaper(8, new Object[] {downloadId, TransferType.download.getValue()});
		}
	};

	private IUploadListener uploadListener = new IUploadListener()
	{
		@Override
		public void onStartUpload(int uploadId)
		{
			sendMessageToAdaper(4, new Object[] {uploadId, TransferType.upload.getValue() });
		}

		@Override
		public void onUploading(int uploadId, long uploadedSize, long totalSize)
		{
			sendMessageToAdaper(5, new Object[] {uploadId, TransferType.upload.getValue(), uploadedSize, totalSize });
		}

		@Override
		public void onUploadSuccess(int uploadId)
		{
			sendMessageToAdaper(6, new Object[] {uploadId, TransferType.upload.getValue() });
		}

		@Override
		public void onUploadFail(int uploadId, int failCode, String errorMessage)
		{
			sendMessageToAdaper(7, new Object[] {uploadId, TransferType.upload.getValue(), failCode, errorMessage });
		}

		@Override
		public void onUploadPause(int uploadId)
		{
			sendMessageToAdaper(8, new Object[] {uploadId, TransferType.upload.getValue() });
		}
	};

	@Override
	protected int getFragmentLayoutResId()
	{
		return R.layout.filetransfer_layout;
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

	@Override
	protected void onCreateFindView(Bundle savedInstanceState)
	{
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		mTabPageIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
		mUnderlinePageIndicator = (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator);
		mPager = (ViewPager) findViewById(R.id.pager);
		
		titleBarView.change2Model(2);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState)
	{
		if (titleBarView != null)
		{
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}
		
		// This repeats the indicator chain used for the share tabs: the underline indicator
		// forwards to the tab indicator, which forwards to pageChangeListener.
		mUnderlinePageIndicator.setOnPageChangeListener(mTabPageIndicator);
		mTabPageIndicator.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState)
	{
		titleBarView.setTitle(R.string.menu_file_trnasfer);
		
		// 初始化文件操作
		fileTransferManager = FileTransferFactory.getFileTransferManager();
		// The listeners are registered before mContentAdapter is created a few lines below. A
		// callback arriving in between is dropped by the null check in sendMessageToAdaper.
		fileTransferManager.addDownloadListener(downloadListener);
		fileTransferManager.addUploadListener(uploadListener);

		contentList = new ArrayList<Content>();
		titleList = new ArrayList<Title>();

		// The upload tab is added first, so it is position 0 and download is position 1.
		// pageChangeListener treats position 0 specially.
		Content c = new Content();
		c.setTransferType(TransferType.upload.getValue());
		c.setFileTransferHandler(getBaseHandler());
		contentList.add(c);
		Title t = new Title();
		t.setTitleName(getResources().getString(R.string.upload));
		titleList.add(t);

		Content c1 = new Content();
		c1.setTransferType(TransferType.download.getValue());
		c1.setFileTransferHandler(getBaseHandler());
		contentList.add(c1);
		Title t1 = new Title();
		t1.setTitleName(getResources().getString(R.string.download));
		titleList.add(t1);

		mContentAdapter = new FileTransferContentFragmentAdapter(getActivity().getSupportFragmentManager());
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
		MobclickAgent.onEvent(activity, "EVENT_UploadManager");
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
	 * 销毁监听
	 */
	@Override
	public void onDestroy()
	{
		// Both listeners are removed before super.onDestroy, so the long-lived manager stops
		// calling into this fragment. This relies on onCreateInitData having set
		// fileTransferManager.
		fileTransferManager.removeDownloadListener(downloadListener);
		fileTransferManager.removeUploadListener(uploadListener);
		super.onDestroy();
	}
	
	/**
	 * 显示view
	 */
	@Override
	public void showFragment()
	{
		if (mContentAdapter != null)
		{
			mContentAdapter.reloadData();
		}
	}
	
	/**
	 * 处理消息
	 */
	@Override
	protected void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_SHOW_MORE_BTN:
			// The payload must be a non-null Boolean, which is unboxed to decide whether the title
			// bar's more button is enabled.
			boolean status = (Boolean) msg.obj;
			if (status)
			{
				titleBarView.setMoreBtnStatus(true);
			}
			else
			{
				titleBarView.setMoreBtnStatus(false);
			}
			break;
		default:
			break;
		}
		// The message is always passed on to the base class as well, including the
		// MSG_SHOW_MORE_BTN case.
		super.handleMessage(msg);
	}
	
	/**
	 * 显示popupwindow
	 * @param v
	 * @param contentView
	 */
	private void showPopupWindw(View v, View contentView)
	{
		// A new window is built for each opening and sized to its content; setting a background
		// drawable is what lets outside touches close it on older platform versions.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 触摸外边消失
		popupWindow.setOutsideTouchable(true);
		// 设置获取焦点
		popupWindow.setFocusable(true);
		//添加dismiss的监听
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				
			}
		});

		// keyboardHeight holds the value ViewUtil.getViewWith returns for the menu view, used here
		// as its width in pixels.
		int keyboardHeight = ViewUtil.getViewWith(contentView);

		int padingright = 5 * 5;
		padingright = SimpleFragmentActivity.dip2Px(padingright) - keyboardHeight;
		int padingtop = 30;
		// The x offset is dip2Px(25) minus that width. For example, if dip2Px returns 50 and the
		// width is 200, x is -150, so the menu's right edge sits 50 px past the anchor's left
		// edge. The y offset of 30 is raw pixels, not converted from dip.
		popupWindow.showAsDropDown(v, padingright, padingtop);
	}

	private void hiddenPopUpWindow()
	{
		if (popupWindow != null)
		{
			popupWindow.dismiss();
		}
	}
	
	private void pauseAllTransferTask()
	{
		// Closing the popup comes first; the bulk commands 1, 2 and 3 carry null params, since
		// they apply to every task rather than one id.
		hiddenPopUpWindow();
		sendMessageToAdaper(1, null);
	}

	private void cancelAllTransferTask()
	{
		hiddenPopUpWindow();
		sendMessageToAdaper(2, null);
	}

	private void retryAllTransferTask()
	{
		hiddenPopUpWindow();
		sendMessageToAdaper(3, null);
	}

	/**
	 * 发送消息给子view
	 * @param msgCode
	 * @param params
	 */
	private void sendMessageToAdaper(int msgCode, Object params)
	{
		// A new Message is built for each call and handed to the adapter, not to a Handler. If the
		// adapter does not exist yet, the event is dropped.
		if (mContentAdapter != null)
		{
			Message msg = new Message();
			msg.what = msgCode;
			msg.obj = params;
			mContentAdapter.sendMessage(msg);
		}
	}
}
