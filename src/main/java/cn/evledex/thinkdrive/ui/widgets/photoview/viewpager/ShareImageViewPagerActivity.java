/*
 * Shows remote files, given as a list of file ids, in a swipeable full-screen pager. Each image is
 * drawn from its copy in the cache directory when FileOpenUtil reports it as latest; otherwise a
 * download is started. Each ImageItem keeps its own load mode: normal, loading or failed. Mode
 * changes reach mHandler as messages whose what is the mode and whose obj is the file id. The
 * progress bar and the failure text always show the mode of the current page, and they are
 * refreshed both when a message arrives for that page and when the user swipes to another page.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview.viewpager;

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

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.ui.activities.SimpleFragmentActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;
import cn.evledex.thinkdrive.ui.widgets.photoview.NetPhotoView;
import cn.evledex.thinkdrive.ui.widgets.photoview.PhotoViewAttacher;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ShareImageViewPagerActivity extends SimpleFragmentActivity{

    
    private HackyViewPager mViewPager;
    private TextView textView;
    private RelativeLayout titleLayout;
    private LinearLayout backButton;
    private ProgressBar progressBar;
    private TextView failTextView;
    
    //access RemoteFile
	private IRemoteFileManager remoteFileManager = null;
	
    private ArrayList<ImageItem> imageItems  = null;
    private SamplePagerAdapter adapter;
    /**
     * Index of the page on screen, read from the intent and updated by the page listener; mHandler
     * compares against it to decide whether to touch the indicators.
     */
    private int currentItem = -1;

    /**
     * Used both as Message.what values and as the mode stored on each ImageItem.
     */
    public static final int MODE_NORMAL    = 100;
    public static final int MODE_LOADING   = 101;
    public static final int MODE_LOAD_FAIL = 102;

    /**
     * Each mode sets the progress bar and failure text to one fixed visible/invisible pair.
     */
    private void setNormalMode() {
		progressBar.setVisibility(View.INVISIBLE);
		failTextView.setVisibility(View.INVISIBLE);
	}
    
    private void setLoadFailMode() {
    	progressBar.setVisibility(View.INVISIBLE);
		failTextView.setVisibility(View.VISIBLE);
	}
    
    private void setLoadingMode() { 
    	progressBar.setVisibility(View.VISIBLE);
    	failTextView.setVisibility(View.INVISIBLE);
	}
    
    /**
     * A no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage and its view changes run on that thread.
     */
    private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Expects obj to be a file id string. Every item with that id records the mode, but
			// the indicators change only for the item on the current page. A what outside the
			// three modes is stored without changing any view.
			String fileId = (String)msg.obj;
			for(ImageItem ii : imageItems) {
				if(ii.getFileId().equals(fileId)) {
					imageItems.get(imageItems.indexOf(ii)).setMode(msg.what);
					if(imageItems.indexOf(ii) == currentItem) {
						if(msg.what == MODE_NORMAL) {
					    	setNormalMode();
					    }else if(msg.what == MODE_LOADING) {
					    	setLoadingMode();
					    }else if(msg.what == MODE_LOAD_FAIL) {
					    	setLoadFailMode();
					    }
					}
				}
			}
			super.handleMessage(msg);
		}
	};
    

    @Override
    protected int getContentViewLayoutResId() {
    	return R.layout.viewpager_otherimage;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
    	mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
	    textView = (TextView)findViewById(R.id.textview);
	    titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
	    backButton = (LinearLayout)findViewById(R.id.backButton);
	    progressBar = (ProgressBar)findViewById(R.id.progress);
	    failTextView = (TextView)findViewById(R.id.hint_fail);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
    	backButton.setOnClickListener(onClickAvoidForceListener);
    }
    
    private OnClickAvoidForceListener onClickAvoidForceListener
	= new OnClickAvoidForceListener() {

    	@Override
    	public void onClickAvoidForce(View v) {
    		switch (v.getId()) {
    		case R.id.backButton:
    			finish();
    			break;
   
    		default:
    			break;
    		}
    	}
    };

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
    	
    }

	@Override
    protected void onCreateTaskLoadData() {
    	remoteFileManager = RemoteFileFactory.getRemoteFileManager();
    	// Each id is resolved to its locally stored RemoteFile record, whose path and name locate
    	// the cached copy.
    	ArrayList<String> fileIds = getIntent().getStringArrayListExtra("fileIds");
    	imageItems = new ArrayList<ImageItem> ();	
    	for (String fileId:fileIds) {
    		RemoteFile tempFile = remoteFileManager.findLocalFileByFileId(fileId);
    		ImageItem item = new ImageItem();
    		// Cache path is CACHE_DIR + remote path + separator + name, e.g. CACHE_DIR "/c", path
    		// "/docs", name "a.jpg" gives "/c/docs/a.jpg".
    		File file = new File(BaseConfig.CACHE_DIR + tempFile.getFilePath() + File.separatorChar + tempFile.getFileName());
    		item.setFileId(tempFile.getFileId());
    		item.setFileName(file.getName());
    		item.setFilePath(file.getPath());
    		imageItems.add(item);
    	}
    	// Read after the list is built; onCreateTaskAddView indexes imageItems with it.
    	currentItem = getIntent().getExtras().getInt("currentItem");
    }

    @Override
    protected void onCreateTaskAddView() {
    	// Relies on onCreateTaskLoadData having filled imageItems and currentItem.
    	textView.setText(imageItems.get(currentItem).getFileName());
    	adapter = new SamplePagerAdapter(this, imageItems);
    	mViewPager.setAdapter(adapter);
    	mViewPager.setCurrentItem(currentItem);
    	mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

    		@Override
    		public void onPageSelected(int position) {
    			textView.setText(imageItems.get(position).getFileName());
    			currentItem = position;
    			//set mode according to position
    			if(imageItems.get(position).getMode() == MODE_NORMAL) {
    				setNormalMode();
    			}else if(imageItems.get(position).getMode() == MODE_LOADING) {
    				setLoadingMode();
    			}else if(imageItems.get(position).getMode() == MODE_LOAD_FAIL) {
    				setLoadFailMode();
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
     * Keeps one NetPhotoView per position in hashMap until the pager destroys it; tapping a photo
     * hides or shows only the title bar.
     */
    class SamplePagerAdapter extends PagerAdapter {

    	private DisplayImageOptions options;
    	private ArrayList<ImageItem> imageItems;
    	private Activity context;
    	private HashMap<Integer, NetPhotoView> hashMap = new HashMap<Integer, NetPhotoView>();
    	public SamplePagerAdapter(Activity context,
    			ArrayList<ImageItem> imageItems) {
    		this.context = context;
    		this.imageItems = imageItems;
    		// No placeholder is set for empty or failed loads; images are cached in memory,
    		// subsampled by an integer factor and decoded as RGB_565.
    		options = new DisplayImageOptions.Builder()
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
    		NetPhotoView photoView = null;
    		if(hashMap.containsKey(position)){
    			photoView = hashMap.get(position);
    		}else{
    			photoView = new NetPhotoView(context);
    			hashMap.put(position, photoView);
    			photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
					
					@Override
					public void onViewTap(View view, float x, float y) {
						if(titleLayout.isShown()){
							titleLayout.setVisibility(View.INVISIBLE);
							titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top));
						}else{
							titleLayout.setVisibility(View.VISIBLE);
							titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top));
						}
					}
				});
    			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    		}
    		// The freshness check picks between showing the cached file and fetching it.
    		boolean islatest = FileOpenUtil.isLatestFile(imageItems.get(position).getFileId());
    		if(islatest) {
    			String imgUrl = imageItems.get(position).getFilePath();
    			imgUrl = "file:///"+imgUrl ;
    			ImageLoader.getInstance().displayImage(imgUrl, photoView ,options);
    			// The message is only queued, so the mode is recorded after instantiateItem
    			// returns, once the looper handles it.
    			mHandler.obtainMessage(MODE_NORMAL, imageItems.get(position).getFileId()).sendToTarget();
    		}else {
    			// Clears any old image on the view while the download runs.
    			photoView.setImageResource(R.color.transparent);
    			mHandler.obtainMessage(MODE_LOADING, imageItems.get(position).getFileId()).sendToTarget();
    			// The download is given the item, the view, the display options and mHandler.
    			FileOpenUtil.downloadFile(context, imageItems.get(position), photoView, options, mHandler);
    		}
    		return photoView;
    	}

    	/**
    	 * Views are removed from the container and from hashMap when the pager destroys them, so
    	 * instantiateItem builds and adds a new view if that position is shown again.
    	 */
    	@Override
    	public void destroyItem(ViewGroup container, int position, Object object) {
    		container.removeView((View) object);
    		hashMap.remove(position);
    	}

    	@Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
