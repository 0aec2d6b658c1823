/*
 * Shows a photo scroll view under a title bar titled with the photo folder name. The back button
 * finishes the activity, and the other title-bar actions do nothing. The scroll view is looked up
 * only in the load-data step. The add-view and refresh hooks and send have empty bodies.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.view.View;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.widgets.scrollview.PhotoScrollView;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

public class DrivePhotoNetPreviewActvity extends SimpleFragmentActivity {
	PhotoScrollView photoScrollView;
	/**titleBar*/
	private TitleBarView titleBarView;
	/** 标题回调 */
	private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onRightClick(View v) {
		}

		@Override
		public void onLeftClick(View v) {
		}

		@Override
		public void onBackBtnClick(View v) {
			// Back ends this screen only.
			finish();
		}
	};
	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.scroll_photo_layout;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.bar_title);
		titleBarView.change2Model(1);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.setTitle(getString(R.string.photo_floder_name));
	}

	@Override
	protected void onCreateTaskLoadData() {
		// The scroll view is found here rather than in onCreateFindView, so photoScrollView stays
		// null until this step has run.
		photoScrollView = (PhotoScrollView) findViewById(R.id.photo_scroll_view);
	}

	@Override
	protected void onCreateTaskAddView() {
		
	}

	@Override
	protected void refreshUI(Object obj) {
		
	}

	public void send(int pageNum) {

	}

}
