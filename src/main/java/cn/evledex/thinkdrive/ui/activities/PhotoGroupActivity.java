/*
 * Shows a swipeable, zoomable gallery of photos passed in the launching intent, starting at a
 * given index. onCreate turns each PhotoItemInfo into an ImageItem, and SamplePagerAdapter builds
 * one NetPhotoView per page. A page whose local cached copy is current is loaded from disk and
 * reported as MODE_NORMAL; otherwise it is reported as MODE_LOADING and handed to
 * FileOpenUtil.downloadFile along with mHandler. mHandler stores each reported mode on its
 * ImageItem, and the page-change listener replays the stored mode, so the progress bar and failure
 * hint always follow the page on screen. Tapping a photo slides the title bar in or out.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.PhotoItemInfoDao;
import cn.evledex.thinkdrive.logic.db.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;
import cn.evledex.thinkdrive.ui.widgets.photoview.NetPhotoView;
import cn.evledex.thinkdrive.ui.widgets.photoview.PhotoViewAttacher;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.HackyViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册界面
 */
public class PhotoGroupActivity extends Activity {

	/**
	 * These values serve both as Message.what for mHandler and as the mode stored on each
	 * ImageItem.
	 */
	public static final int MODE_NORMAL = 100;
	public static final int MODE_LOADING = 101;
	public static final int MODE_LOAD_FAIL = 102;
	private HackyViewPager mViewPager;
	private TextView textView;
	private RelativeLayout titleLayout;
	private List<PhotoItemInfo> mData = new ArrayList<>();
	/**
	 * Index of the page on screen, shared by onCreate, onPageSelected and mHandler.
	 */
	private int position = 0;
	/**
	 * Built in onCreate in the same order as mData, so an index means the same photo in both
	 * lists.
	 */
	private ArrayList<ImageItem> imageItems = null;
	private LinearLayout backButton;
	private ProgressBar progressBar;
	private TextView failTextView;
	private SamplePagerAdapter adapter;
	/**
	 * Expects msg.what to be one of the MODE_ constants and msg.obj to be a fileId String. Only a
	 * message for the item at the current position changes the indicators.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String fileId = (String) msg.obj;
			// Every item whose fileId matches gets the new mode, so duplicate ids are all updated.
			for(ImageItem ii : imageItems){
				if(ii.getFileId().equals(fileId)){
					// Stores the mode even for pages that are off screen, so onPageSelected can
					// restore the right indicator when the user swipes to them later.
					imageItems.get(imageItems.indexOf(ii)).setMode(msg.what);
					// ViewPager also instantiates neighbouring pages, and their messages arrive
					// too; only the current page may change the shared indicators.
					if(imageItems.indexOf(ii)==position){
						if(msg.what==MODE_NORMAL){
							setNormalMode();
						}else if(msg.what==MODE_LOADING){
							setLoadingMode();
						}else if(msg.what==MODE_LOAD_FAIL){
							setLoadFailMode();
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Of the progress bar and the failure hint, at most one is visible; INVISIBLE keeps their
	 * layout space.
	 */
	private void setNormalMode(){
		progressBar.setVisibility(View.INVISIBLE);
		failTextView.setVisibility(View.INVISIBLE);
	}
	
	private void setLoadFailMode(){
		progressBar.setVisibility(View.INVISIBLE);
		failTextView.setVisibility(View.VISIBLE);
	}
	
	private void setLoadingMode(){
		progressBar.setVisibility(View.VISIBLE);
		failTextView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_otherimage);
		// The list travels as Parcelable extras under "PATHLIST"; the loop below skips conversion
		// when it is null or empty.
		mData = getIntent().getParcelableArrayListExtra("PATHLIST");
		imageItems = new ArrayList<>();
		
		if(mData!=null&&mData.size()!=0){
			for(PhotoItemInfo pii : mData){
				ImageItem item = new ImageItem();
				item.setFileId(pii.getAppFileId());
				item.setFileName(pii.getFileName());
				item.setFilePath(pii.getFilePath());
				imageItems.add(item);
			}
		}
		// Falls back to -1 when the caller passed no "POSITION" extra.
		position = getIntent().getIntExtra("POSITION", -1);
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		textView = (TextView) findViewById(R.id.textview);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		backButton = (LinearLayout)findViewById(R.id.backButton);
		progressBar = (ProgressBar)findViewById(R.id.progress);
		failTextView = (TextView)findViewById(R.id.hint_fail);
		backButton.setOnClickListener(onClickAvoidForceListener);
		// The title starts with the file name of the starting item; later pages update it in
		// onPageSelected.
		textView.setText(mData.get(position).getFileName());
		adapter = new SamplePagerAdapter(this,imageItems);
		// The adapter must be set before setCurrentItem, otherwise there are no pages to jump to.
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(position);
		// The listener is attached after setCurrentItem, so the starting page does not fire
		// onPageSelected; its indicator comes from the message posted by instantiateItem.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The parameter shadows the field, which is why the field is assigned through
				// PhotoGroupActivity.this.
				textView.setText(imageItems.get(position).getFileName());
				PhotoGroupActivity.this.position = position;
				// A mode matching none of the three constants leaves the indicators as they were.
				if(imageItems.get(position).getMode()==MODE_NORMAL){
					setNormalMode();
				}else if(imageItems.get(position).getMode()==MODE_LOADING){
					setLoadingMode();
				}else if(imageItems.get(position).getMode()==MODE_LOAD_FAIL){
					setLoadFailMode();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
    /**
     * Dispatches by view id, and only the back button is handled, by closing the gallery.
     */
    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		
		@Override
		public void onClickAvoidForce(View v) {
			switch(v.getId()){
			case R.id.backButton:
				finish();
				break;
			}
		}
	};

	class SamplePagerAdapter extends PagerAdapter {

		private Activity context;
		private DisplayImageOptions options;
		/**
		 * This is the same list object the activity holds, so modes written by mHandler are
		 * visible here.
		 */
		private ArrayList<ImageItem> imageItems;
		
		public SamplePagerAdapter(Activity contex,ArrayList<ImageItem> imageItems) {
			this.context = contex;
			this.imageItems = imageItems;
			// Caches decoded bitmaps in memory, downsamples by an integer factor and decodes as
			// RGB_565, at 2 bytes per pixel instead of 4.
			options = new DisplayImageOptions.Builder().cacheInMemory() // 加载到内存
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		@Override
		public int getCount() {
			return imageItems.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each call makes a fresh view; destroyItem removes it again, so pages far from the
			// current one are not kept.
			NetPhotoView photoView = new NetPhotoView(PhotoGroupActivity.this);
			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					// isShown is false when the bar or any ancestor is hidden, so a tap alternates
					// between the two branches.
					if (titleLayout.isShown()) {
						titleLayout.setVisibility(View.INVISIBLE);
						titleLayout.setAnimation(AnimationUtils.loadAnimation(
								context, R.anim.slide_out_to_top));
					} else {
						titleLayout.setVisibility(View.VISIBLE);
						titleLayout.setAnimation(AnimationUtils.loadAnimation(
								context, R.anim.slide_in_from_top));
					}
				}
			});
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// Decides whether the cached file can be shown as is or has to be downloaded first.
			boolean islatest = FileOpenUtil.isLatestFile(imageItems.get(position).getFileId());
			// For example, CACHE_DIR + "docs/2" + '/' + "a.jpg" yields CACHE_DIR + "docs/2/a.jpg".
			String imgUrl = BaseConfig.CACHE_DIR + imageItems.get(position).getFilePath()
					+ File.separatorChar + imageItems.get(position).getFileName();
			// The file scheme makes ImageLoader read the image from local storage.
			imgUrl = "file:///" + imgUrl;
			if (islatest) {
				ImageLoader.getInstance().displayImage(imgUrl,photoView,options);
				// The message is queued on mHandler rather than handled now, so indicators change
				// after the page is added.
				mHandler.obtainMessage(MODE_NORMAL, imageItems.get(position).getFileId()).sendToTarget();
			}else{
				// The transparent placeholder keeps an old image from showing while the download
				// runs.
				photoView.setImageResource(R.color.transparent);
				mHandler.obtainMessage(MODE_LOADING,imageItems.get(position).getFileId()).sendToTarget();
				// The stored PhotoItemInfo row for this fileId is read from the database and
				// passed on to the download.
				PhotoItemInfoDao photoItemInfoDao = DaoManagerFactory.getDaoManager(
    					BaseConfig.DATABASE_PATH).getDataHelper(PhotoItemInfoDao.class,
    							PhotoItemInfo.class);
				PhotoItemInfo itemInfo = photoItemInfoDao.findPhotoItemInfoByFileId(imageItems.get(position).getFileId());
				// The download receives the view, the display options and mHandler.
				FileOpenUtil.downloadFile(context, imageItems.get(position), photoView,itemInfo,options,mHandler);
			}
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pairs with instantiateItem; the object is the NetPhotoView it returned.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the key, so identity is the correct
			// match.
			return view == object;
		}
	}

}
