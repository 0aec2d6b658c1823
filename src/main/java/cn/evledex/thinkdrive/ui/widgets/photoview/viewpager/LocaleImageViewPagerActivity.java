/*
 * Shows local photos passed in by intent as a swipeable full-screen pager, lets the user flip a
 * select flag on each photo, and returns the updated list to the caller. onCreateInitData reads
 * the photo list and starting index. onCreateTaskLoadData counts the photos already selected and
 * builds one ImageItem per photo. onCreateTaskAddView reads both of those results to fill the
 * title, the count label and the select tip and to attach the pager, so it must run after them.
 * The page listener and the select button share currentItem and selectedNo to keep the title, the
 * tip icon and the count in step with the photo on screen.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview.viewpager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.photos.vo.Photo;
import cn.evledex.thinkdrive.ui.activities.SimpleFragmentActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;
import cn.evledex.thinkdrive.ui.widgets.photoview.LocalePhotoView;
import cn.evledex.thinkdrive.ui.widgets.photoview.PhotoViewAttacher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocaleImageViewPagerActivity extends SimpleFragmentActivity {
	private HackyViewPager mViewPager;
	private TextView textView;
	private RelativeLayout titleLayout;
	private LinearLayout backButton,btn_right,bottomBar;
	private ImageView titleRightTip;
	private ArrayList<ImageItem> imageItems  = null;
	private SamplePagerAdapter adapter;
	/**
	 * Index of the page on screen, used for both photos and imageItems because the two lists are
	 * built in the same order; it starts from the intent's "position" and follows page changes.
	 */
	private int currentItem = -1;
	private Button btn_ok;
	
	/**
	 * Number of photos whose select flag is set; it is counted once when items are built and then
	 * moved up or down by the select button.
	 */
	private int selectedNo=0;
	
	private List<Photo> photos = new ArrayList<Photo>();

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.viewpager_localeimage;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		textView = (TextView)findViewById(R.id.textview);
		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		backButton = (LinearLayout)findViewById(R.id.backButton);
		bottomBar = (LinearLayout)findViewById(R.id.bottom_layout);
		btn_right = (LinearLayout)findViewById(R.id.btn_right);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		titleRightTip=(ImageView) findViewById(R.id.btn_select);
		
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		// All three buttons share one listener that dispatches on the view id.
		backButton.setOnClickListener(onClickAvoidForceListener);
		btn_right.setOnClickListener(onClickAvoidForceListener);
		btn_ok.setOnClickListener(onClickAvoidForceListener);
	}
	private OnClickAvoidForceListener onClickAvoidForceListener
	  = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			// Back falls through to the same branch as the OK button, so leaving either way
			// returns result code 1 with the possibly edited photo list.
			case R.id.backButton:
			case R.id.btn_ok:
				setResult(1, new Intent().putExtra("photos",(ArrayList<Photo>)photos));
				finish();
				break;
			case R.id.btn_right:
				// Flips the flag on the photo now shown and adjusts the icon and the count
				// together, e.g. with 2 selected, tapping an unselected photo sets it and the
				// label shows 3.
				if(photos.get(currentItem).isSelect()){
					titleRightTip.setImageResource(R.drawable.tip_select_normal);  
					photos.get(currentItem).setSelect(false);
					selectedNo--;
					btn_ok.setText("完成("+selectedNo+")");
				}else{
					titleRightTip.setImageResource(R.drawable.tip_select_press);  
					photos.get(currentItem).setSelect(true);
					selectedNo++;
					btn_ok.setText("完成("+selectedNo+")");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// The same list object is later changed in place by the select button and sent back in the
		// result.
		photos=(List<Photo>)getIntent().getSerializableExtra("photos");
		currentItem = getIntent().getExtras().getInt("position");
	}

	@Override
	protected void onCreateTaskLoadData() {
		imageItems = new ArrayList<ImageItem> ();
		// Any photo already flagged as selected when it arrives is counted here, so the label
		// starts from the caller's selection.
		for(Photo p:photos){
			if(p.isSelect()){
				selectedNo++;
			}
			ImageItem item = new ImageItem();
			// The title shows only the last path segment, e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg".
			item.setFileName(new File(p.getUrl()).getName());
			item.setFilePath(p.getUrl());
			imageItems.add(item);
		}
	}

	@Override
	protected void onCreateTaskAddView() {
		titleLayout.setVisibility(View.VISIBLE);
		bottomBar.setVisibility(View.VISIBLE);
		
		btn_ok.setText("完成("+selectedNo+")");
		
		textView.setText(imageItems.get(currentItem).getFileName());
		
		if(photos.get(currentItem).isSelect()){
			titleRightTip.setImageResource(R.drawable.tip_select_press);  
		}else{
			titleRightTip.setImageResource(R.drawable.tip_select_normal);  
		} 
		
		adapter = new SamplePagerAdapter(getApplicationContext(),imageItems);
		mViewPager.setAdapter(adapter);
		// Set after the adapter so the pager opens on the photo the caller picked.
		mViewPager.setCurrentItem(currentItem);
		
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				textView.setText(imageItems.get(position).getFileName());
				// Updated so that the select button acts on the photo now on screen.
				currentItem = position;
				if(photos.get(currentItem).isSelect()){
					titleRightTip.setImageResource(R.drawable.tip_select_press);  
				}else{
					titleRightTip.setImageResource(R.drawable.tip_select_normal);  
				} 
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	@Override
	protected void refreshUI(Object obj) {

	}
	/**
	 * Keeps one LocalePhotoView per position in hashMap and reuses it when that position is
	 * instantiated again; tapping a photo hides or shows the title and bottom bars together.
	 */
	class SamplePagerAdapter extends PagerAdapter {
		
		private DisplayImageOptions options;
		private ArrayList<ImageItem> imageItems;
		private Context context;
		private HashMap<Integer, LocalePhotoView> hashMap = new HashMap<Integer, LocalePhotoView>();
		public SamplePagerAdapter(Context context,
				ArrayList<ImageItem> imageItems) {
			this.context = context;
			this.imageItems = imageItems;
			 // Empty or failed loads show the app icon; decoded bitmaps are cached in memory,
			 // subsampled by an integer factor and stored as RGB_565 at 2 bytes per pixel.
			 options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.appshareimage_icon)
				.showImageOnFail(R.drawable.appshareimage_icon)
				.cacheInMemory()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		}
		@Override
		public int getCount() {
			return imageItems.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			LocalePhotoView photoView = null;
			// A cached view is returned without being added to the container again; only a newly
			// built view is added below.
			if(hashMap.containsKey(position)){
				photoView = hashMap.get(position);
			}else{
				photoView = new LocalePhotoView(context);
				hashMap.put(position, photoView);
				photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					
					@Override
					public void onViewTap(View view, float x, float y) {
						// isShown decides the direction, and each bar gets the slide animation
						// that matches its edge.
						if(titleLayout.isShown()){
							titleLayout.setVisibility(View.INVISIBLE);
							bottomBar.setVisibility(View.INVISIBLE);
							titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top));
							bottomBar.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom));
						}else{
							titleLayout.setVisibility(View.VISIBLE);
							bottomBar.setVisibility(View.VISIBLE);
							titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top));
							bottomBar.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom));
						}
					}
				});
				container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			}
			String imgUrl = imageItems.get(position).getFilePath();
			 // The prefix turns the absolute path into a file URI for the image loader.
			 imgUrl = "file:///"+imgUrl ;
			// The image is requested on every instantiation, including for a reused view.
			ImageLoader.getInstance().displayImage(imgUrl, photoView ,options);
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LocalePhotoView photoView = (LocalePhotoView) object;
            // Only recycles the view; it stays in hashMap, so instantiateItem hands the same
            // instance back for this position.
            photoView.recycle();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so identity is the match.
			return view == object;
		}
	}
}
