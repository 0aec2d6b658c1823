/*
 * Lets the user pick local files to share from four swipeable pages: images, music, video and
 * documents. Radio buttons act as tabs, and a cursor image slides beneath them.
 * onCreateTaskLoadData fills the music, video and document lists, and onCreateTaskAddView wraps
 * them in adapters. Tapping a row toggles its checkbox and adds or removes the file path in
 * filePathList. The path count drives both the send bar's visibility and the selection label. Tab
 * clicks and page swipes both go through onPageSelected, which moves the cursor and checks the
 * matching radio button.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.DocInfo;
import cn.evledex.thinkdrive.logic.db.model.MusicInfo;
import cn.evledex.thinkdrive.logic.db.model.VideoInfo;
import cn.evledex.thinkdrive.logic.sharefileservice.doc.DocService;
import cn.evledex.thinkdrive.logic.sharefileservice.muisc.MusicService;
import cn.evledex.thinkdrive.logic.sharefileservice.video.VideoService;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.ui.adapter.DocListAdapter;
import cn.evledex.thinkdrive.ui.adapter.MusicListAdapter;
import cn.evledex.thinkdrive.ui.adapter.VideoListAdapter;
import cn.evledex.thinkdrive.ui.photoloader.PhotoFolderConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件选择界面（分享的时候选择文件）
 */
public class ShareFileActivity extends SimpleFragmentActivity implements
		AdapterView.OnItemClickListener {

	private TextView fileSizeTxt;
	private ImageView imageView;
	private Button sendBtnOk;
	private View sendBtnView;
	private RadioGroup mRad;
	private PhotoFolderListActivity.PhotoFolderAdapter mPhotofolderAdater;
	/**
	 * Left margin that centres the cursor bitmap within one quarter of the screen width. It is
	 * computed in InitImageView.
	 */
	private int offset = 0;
	private int bmpW;
	/**
	 * Page the cursor currently sits on. It is the start point of the next slide animation.
	 */
	private int currIndex = 0;
	private List<PhotoFolderConstant.PhotoFolderInfo> mPhotofolderList = new ArrayList<PhotoFolderConstant.PhotoFolderInfo>();
	private List<MusicInfo> musicInfoList = new ArrayList<MusicInfo>();
	private List<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();
	private List<DocInfo> docInfoList = new ArrayList<DocInfo>();
	/**
	 * Selected paths from every page, in the order they were checked. Unchecking removes the first
	 * equal string.
	 */
	private List<String> filePathList = new ArrayList<String>();
	private ViewPager viewPager;
	private MusicListAdapter musicAdapter;
	private VideoListAdapter videoAdapter;
	private DocListAdapter docAdapter;
	private RadioButton textView1, textView2, textView3, textView4;
	private ListView imageList, musicList, videoList, documentList;
	private List<View> views;
	/**
	 * Pages are inflated once and kept in views. The pager adapter adds and removes these same
	 * instances rather than creating new ones.
	 */
	private View view1, view2, view3, view4;

	private void InitViewPager() {
		sendBtnOk = (Button) findViewById(R.id.send_btn_ok);
		sendBtnView = findViewById(R.id.send_btn_view);
		fileSizeTxt = (TextView) findViewById(R.id.text_file_size);
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		view1 = inflater.inflate(R.layout.file_list_lay1, null);
		view2 = inflater.inflate(R.layout.file_list_lay2, null);
		view3 = inflater.inflate(R.layout.file_list_lay3, null);
		view4 = inflater.inflate(R.layout.file_list_lay4, null);
		imageList = (ListView) view1.findViewById(R.id.image_list);
		musicList = (ListView) view2.findViewById(R.id.music_list);
		videoList = (ListView) view3.findViewById(R.id.video_list);
		documentList = (ListView) view4.findViewById(R.id.document_list);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		// The adapter's page order (image, music, video, document) must match MyOnClickListener
		// indices 0 to 3 and the text1 to text4 cases in onPageSelected.
		viewPager.setAdapter(new FileViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		// The listener captures offset and bmpW in its field initialisers. InitImageView must
		// therefore run before this line, which is why onCreateFindView calls it first.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void InitTextView() {
		mRad = (RadioGroup) findViewById(R.id.linearLayout1);
		textView1 = (RadioButton) findViewById(R.id.text1);
		textView2 = (RadioButton) findViewById(R.id.text2);
		textView3 = (RadioButton) findViewById(R.id.text3);
		textView4 = (RadioButton) findViewById(R.id.text4);
		mRad.check(R.id.text1);
	}

	/**
	 * 初始化图片的位移像素
	 */
	private void InitImageView() {
		imageView = (ImageView) findViewById(R.id.cursor);

		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// For example, with screenW 1080 and bmpW 100, offset is (270 - 100) / 2 = 85. The cursor
		// then sits centred under the first tab.
		offset = (screenW / 4 - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	protected int getContentViewLayoutResId() {
		return R.layout.layout_all_file;
	}

	protected void onCreateFindView(Bundle savedInstanceState) {
		InitImageView();
		InitViewPager();
		InitTextView();
	}

	protected void onCreateAddListener(Bundle savedInstanceState) {

		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));
		imageList.setOnItemClickListener(this);
		musicList.setOnItemClickListener(this);
		videoList.setOnItemClickListener(this);
		documentList.setOnItemClickListener(this);
	}

	protected void onCreateInitData(Bundle savedInstanceState) {

	}

	protected void onCreateTaskLoadData() {
		String mCardPath = BaseConfig.SDCARD_DIR;
		CommonUtil.getFiles(mCardPath, 1, mPhotofolderList);
		musicInfoList = MusicService.getMultiData(this);

		videoInfoList = VideoService.getVideoList(this);
		// Duplicates are dropped here by equals before the list reaches the adapter.
		docInfoList = removeRedo(DocService.searchFile(new File(mCardPath)));
	}

	/**
	 * Removes later duplicates in place, keeping each first occurrence, and returns the same list.
	 * For example, [a, b, a, a] becomes [a, b]. At i = 0, j = 2 removes an a, j steps back, and
	 * the next a slides into j = 2 and is removed too. The cost is quadratic in the list size.
	 */
	private <T> List<T> removeRedo(List<T> alWord) {
		for (int i = 0; i < alWord.size(); i++) {
			for (int j = i + 1; j < alWord.size(); j++) {
				if (alWord.get(i).equals(alWord.get(j))) {
					alWord.remove(j);
					// 删除后下一个元素移到了位置 j
					j--;
				}
			}
		}
		return alWord;
	}

	protected void onCreateTaskAddView() {
		// Built after onCreateTaskLoadData, so the lists passed to the adapters below must already
		// be filled.
		imageList.setAdapter(mPhotofolderAdater);
		musicAdapter = new MusicListAdapter(this, musicInfoList);
		musicList.setAdapter(musicAdapter);
		videoAdapter = new VideoListAdapter(this, videoInfoList);
		videoList.setAdapter(videoAdapter);
		// Because removeRedo returns its argument, docInfoList is the list handed to the adapter.
		// Row positions in onItemClick therefore index it directly. This second pass finds nothing
		// left to remove.
		docAdapter = new DocListAdapter(this, removeRedo(docInfoList));
		documentList.setAdapter(docAdapter);
	}

	protected void refreshUI(Object obj) {

	}

	@Override
	protected void onDestroy() {
		if (docInfoList != null) {
			docInfoList.clear();
			docInfoList = null;
		}
		super.onDestroy();
	}

	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.music_list:
			// The row's view holder is read from the tag. selectedMap is keyed by position, so the
			// adapter can restore the checkbox state when rows are recycled.
			MusicListAdapter.MusicItemView item = (MusicListAdapter.MusicItemView) v.getTag();
			item.checkBox.toggle();
			musicAdapter.selectedMap.put(position, item.checkBox.isChecked());
			if (item.checkBox.isChecked()) {
				filePathList.add(musicInfoList.get(position).getMusicPath());
			} else {
				filePathList.remove(musicInfoList.get(position).getMusicPath());
			}
			break;
		case R.id.video_list:
			VideoListAdapter.VideoItemView vitem = (VideoListAdapter.VideoItemView) v.getTag();
			vitem.checkBox.toggle();
			videoAdapter.selectedMap
					.put(position, vitem.checkBox.isChecked());// 根据用户动作，选中checkbox
			if (vitem.checkBox.isChecked()) {
				filePathList.add(videoInfoList.get(position).getVideoPath());
			} else {
				filePathList.remove(videoInfoList.get(position).getVideoPath());
			}
			break;
		case R.id.document_list:
			DocListAdapter.DocItemView ditem = (DocListAdapter.DocItemView) v.getTag();
			ditem.checkBox.toggle();
			docAdapter.selectedMap.put(position, ditem.checkBox.isChecked());
			if (ditem.checkBox.isChecked()) {
				filePathList.add(docInfoList.get(position).getDocPath());
			} else {
				filePathList.remove(docInfoList.get(position).getDocPath());
			}
			break;
		}
		// The send bar appears as soon as one path is selected and hides again when the last one
		// is unchecked.
		if (filePathList.size()>0) {
			sendBtnView.setVisibility(View.VISIBLE);
		}else{
			sendBtnView.setVisibility(View.GONE);
		}
		fileSizeTxt.setText(String.format("您已选中（%d）个文件", filePathList.size()));
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Distance between adjacent tab centres, equal to one quarter of the screen. With offset
		 * 85 and bmpW 100 it is 270, so moving from page 0 to page 2 slides the cursor from 0 to
		 * 540.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量
		int three = two * 2;// 页卡1 -> 页卡4 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);
			currIndex = position;
			// Keeps the cursor at its end position. Without this the animation would snap back to
			// the start.
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
			// Syncs the radio tabs when the user swipes rather than taps. It reads the pager's
			// current item, which equals position here.
			switch (viewPager.getCurrentItem()) {
			case 0:
				mRad.check(R.id.text1);
				break;
			case 1:
				mRad.check(R.id.text2);
				break;
			case 2:
				mRad.check(R.id.text3);
				break;

			case 3:
				mRad.check(R.id.text4);
				break;
			}

		}
	}

	public class FileViewPagerAdapter extends PagerAdapter {// 定义一个内部类，继承了PagerAdapter

		private List<View> mListViews;// 定义一个list

		public FileViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)// 重写destroyItem方法
		{
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)// 重写instantiateItem方法
		{
			// The stored view itself is returned as the page key, so isViewFromObject can compare
			// by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() // 重写getCount方法
		{
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)// 重写isViewFromObject方法
		{
			return view == object;
		}
	}

	/**
	 * 顶部文字的监听类
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Only changes the page. The cursor animation and radio check follow from
			// onPageSelected.
			viewPager.setCurrentItem(index);
		}
	}
}
