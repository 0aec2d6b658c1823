/*
 * A full-screen pager for the files listed under "fileIds" in the intent, opening at the
 * "currentItem" index. Each id is looked up through the remote file manager, turned into a path
 * under BaseConfig.CACHE_DIR, wrapped in an ImageItem and shown by SamplePagerAdapter in a
 * NetPhotoView. A page whose file is latest is displayed through Universal Image Loader; otherwise
 * the view is cleared and FileOpenUtil.downloadFile is started. Load state travels as mHandler
 * messages: what is one of the MODE constants and obj is the file id. The handler stores the mode
 * on the item and updates the indicators only for the page on screen.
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

public class FavImageViewPagerActivity extends SimpleFragmentActivity {

    //正常模式
    public static final int MODE_NORMAL = 100;

    //加载模式
    public static final int MODE_LOADING = 101;

    //加载失败模式
    public static final int MODE_LOAD_FAIL = 102;

    private HackyViewPager mViewPager;
    private TextView textView;
    private RelativeLayout titleLayout;
    private LinearLayout backButton;
    private ProgressBar progressBar;
    private TextView failTextView;
    private SamplePagerAdapter adapter;
    private IRemoteFileManager remoteFileManager = null;
    private ArrayList<ImageItem> imageItems = null;
    /**
     * Holds the index of the page on screen. It is -1 until onCreateTaskLoadData reads it from the
     * intent, and the handler compares against it to decide whether to change the visible
     * indicators.
     */
    private int currentItem = -1;

    /**
     * Scans every item, so every item with the same file id gets the mode. A what outside the
     * three MODE values is still stored by setMode but changes nothing on screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String fileId = (String) msg.obj;
            for (ImageItem ii : imageItems) {
                if (ii.getFileId().equals(fileId)) {
                    imageItems.get(imageItems.indexOf(ii)).setMode(msg.what);
                    //如果是当前的文件
                    if (imageItems.indexOf(ii) == currentItem) {
                        if (msg.what == MODE_NORMAL) {
                            setNormalMode();
                        } else if (msg.what == MODE_LOADING) {
                            setLoadingMode();
                        } else if (msg.what == MODE_LOAD_FAIL) {
                            setLoadFailMode();
                        }
                    }
                }
            }

            super.handleMessage(msg);
        }

        ;
    };

    /**
     * 设置为正常模式
     */
    private void setNormalMode() {
        // INVISIBLE rather than GONE keeps both widgets' layout space, so switching modes does not
        // shift the layout.
        progressBar.setVisibility(View.INVISIBLE);
        failTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * 设置为加载失败模式
     */
    private void setLoadFailMode() {
        progressBar.setVisibility(View.INVISIBLE);
        failTextView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置为加载中模式
     */
    private void setLoadingMode() {
        progressBar.setVisibility(View.VISIBLE);
        failTextView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.viewpager_otherimage;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
        textView = (TextView) findViewById(R.id.textview);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backButton = (LinearLayout) findViewById(R.id.backButton);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        failTextView = (TextView) findViewById(R.id.hint_fail);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // The back button goes through the shared click listener, which finishes the activity.
        backButton.setOnClickListener(onClickAvoidForceListener);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreateTaskLoadData() {
        // onCreateTaskAddView reads imageItems and currentItem, which are filled here.
        remoteFileManager = RemoteFileFactory.getRemoteFileManager();
        // The intent must carry fileIds; a null list would throw a NullPointerException in the
        // for-each loop.
        ArrayList<String> fileIds = getIntent().getStringArrayListExtra("fileIds");
        imageItems = new ArrayList<ImageItem>();
        for (String fileId : fileIds) {
            RemoteFile tempFile = remoteFileManager.findLocalFileByFileId(fileId);
            ImageItem item = new ImageItem();

            // The stored path is appended straight after CACHE_DIR. For example, a path "/photos"
            // and the name "a.jpg" give CACHE_DIR + "/photos/a.jpg".
            File file = new File(BaseConfig.CACHE_DIR + tempFile.getFilePath() + File.separatorChar + tempFile.getFileName());
            item.setFileId(tempFile.getFileId());
            item.setFileName(file.getName());
            item.setFilePath(file.getPath());
            imageItems.add(item);
        }
        // Must be a valid index into imageItems, because onCreateTaskAddView passes it to get and
        // to setCurrentItem.
        currentItem = getIntent().getExtras().getInt("currentItem");
    }

    @Override
    protected void onCreateTaskAddView() {
        textView.setText(imageItems.get(currentItem).getFileName());
        adapter = new SamplePagerAdapter(this, imageItems);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(currentItem);
        // Restores the indicators from the mode stored on the item, so a page whose load ended
        // while it was off-screen shows its final state when it is selected again.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                textView.setText(imageItems.get(position).getFileName());
                currentItem = position;
                if (imageItems.get(position).getMode() == MODE_NORMAL) {
                    setNormalMode();
                } else if (imageItems.get(position).getMode() == MODE_LOADING) {
                    setLoadingMode();
                } else if (imageItems.get(position).getMode() == MODE_LOAD_FAIL) {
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

    class SamplePagerAdapter extends PagerAdapter {
        /**
         * Holds views keyed by page position. destroyItem removes an entry, so a position that
         * comes back gets a new NetPhotoView.
         */
        private HashMap<Integer, NetPhotoView> hashMap = new HashMap<Integer, NetPhotoView>();
        private ArrayList<ImageItem> imageItems;
        private Activity context;
        private DisplayImageOptions options;

        public SamplePagerAdapter(Activity context, ArrayList<ImageItem> imageItems) {
            this.context = context;
            this.imageItems = imageItems;
            // Caches decoded images in memory, scales them down by whole-number sample factors,
            // and decodes them as RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4.
            options = new DisplayImageOptions.Builder().cacheInMemory()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return imageItems.size();
        }

        @Override
        public View instantiateItem(final ViewGroup container, int position) {
            NetPhotoView photoView;
            // A view is added to the container only when it is created, so a reused view is never
            // added twice.
            if (hashMap.containsKey(position)) {
                photoView = hashMap.get(position);
            } else {
                // 建立新的
                photoView = new NetPhotoView(context);
                hashMap.put(position, photoView);
                // Each tap toggles the title bar: if it is visible it slides out to the top,
                // otherwise it slides back in.
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        if (titleLayout.isShown()) {
                            titleLayout.setVisibility(View.INVISIBLE);
                            titleLayout.setAnimation(AnimationUtils.loadAnimation(context,
                                    R.anim.slide_out_to_top));
                        } else {
                            titleLayout.setVisibility(View.VISIBLE);
                            titleLayout.setAnimation(AnimationUtils.loadAnimation(context,
                                    R.anim.slide_in_from_top));
                        }
                    }
                });
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Each instantiation checks the file again, so a page that comes back after its
            // download finished is shown from disk.
            boolean islatest = FileOpenUtil.isLatestFile(imageItems.get(position).getFileId());

            if (islatest) {
                String imgUrl = imageItems.get(position).getFilePath();
                // Turns the plain path into a file-scheme URI for the image loader.
                imgUrl = "file:///" + imgUrl;
                ImageLoader.getInstance().displayImage(imgUrl, photoView, options);
                // Reported as normal as soon as display is requested, before the image loader has
                // finished decoding.
                mHandler.obtainMessage(MODE_NORMAL, imageItems.get(position).getFileId()).sendToTarget();
            } else {
                photoView.setImageResource(R.color.transparent);
                // Marks the page as loading before the download starts. The item, view, display
                // options and this handler are all passed to downloadFile.
                mHandler.obtainMessage(MODE_LOADING,
                        imageItems.get(position).getFileId()).sendToTarget();
                FileOpenUtil.downloadFile(context, imageItems.get(position), photoView, options, mHandler);
            }
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view and its map entry together means a later instantiateItem for this
            // position builds and adds a new view.
            container.removeView((View) object);
            hashMap.remove(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so identity is enough here.
            return view == object;
        }
    }

    /**
     * Only the back button uses this listener, and its click finishes the activity.
     */
    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {
            switch (v.getId()) {
                case R.id.backButton:
                    finish();
                    break;
            }
        }
    };
}
