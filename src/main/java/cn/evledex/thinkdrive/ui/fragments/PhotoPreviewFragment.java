/*
 * Shows one photo full-screen inside a FrameLayout. The constructors inflate the layout and read
 * the window size. setData then looks for the image in the local cache: if found it is displayed,
 * otherwise the spinner shows and FileOpenUtil.downloadPhoto is called with this view's handler. A
 * message with what 0 on that handler re-runs the cache lookup through reload, and what 1 swaps
 * the spinner for the failure text. The decoded bitmap is kept in a field so recycle can free it.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.BitmapUtil;

import java.io.File;

/**
 * 图片预览
 */
@SuppressLint("ViewConstructor")
public class PhotoPreviewFragment extends FrameLayout {

	private Activity activity;

	private Context context;

	/**
	 * Read once in setViews and passed with the height to BitmapUtil as the target size for
	 * decoding.
	 */
	private int window_width;// 屏幕宽度

	private int window_height;// 屏幕高度

	private ProgressBar mLoading;

	private ImageView mImageView;

	private TextView hint_fail;

	private PhotoItemInfo mImageUrl;

	private Bitmap bitmap;

	/**
	 * Stays 0 until the first global layout pass stores the top of the visible display frame here.
	 */
	private int state_height;

	private ViewTreeObserver viewTreeObserver;

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				reload();
				break;
			case 1:
				hint_fail.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.INVISIBLE);
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public PhotoPreviewFragment(Context context, Activity activity) {
		super(context);
		this.activity = activity;
		this.context = context;
		// Must come after the activity field is set, because setViews reads the window size
		// through it.
		setViews();
	}

	public PhotoPreviewFragment(Context context, Activity activity,
			AttributeSet attrs) {
		super(context, attrs);
		this.activity = activity;
		this.context = context;
		setViews();
	}

	public void setData(PhotoItemInfo photoItemInfo) {
		mImageUrl = photoItemInfo;
		hint_fail.setVisibility(View.INVISIBLE);
		// The cache path is CACHE_DIR + file path + separator + name; for example, path "/pics"
		// and name "a.jpg" give CACHE_DIR + "/pics/a.jpg".
		String filePath = BaseConfig.CACHE_DIR + photoItemInfo.getFilePath()
				+ File.separatorChar + photoItemInfo.getFileName();
		bitmap = BitmapUtil.loadBitmapFromFile(filePath, window_width,
				window_height);
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
			mLoading.setVisibility(View.INVISIBLE);
		} else {
			mLoading.setVisibility(View.VISIBLE);
			// A null bitmap means there is no decodable cached copy, so the spinner stays up until
			// a handler message arrives.
			FileOpenUtil.downloadPhoto(context, mImageUrl, handler);
		}

	}

	// 对failt后的处理，重新下载图片
	public void reload() {
		// Repeats setData's lookup on the stored item, so setData must have run first or mImageUrl
		// is null.
		hint_fail.setVisibility(View.INVISIBLE);
		String filePath = BaseConfig.CACHE_DIR + mImageUrl.getFilePath()
				+ File.separatorChar + mImageUrl.getFileName();
		bitmap = BitmapUtil
				.loadBitmapFromFile(filePath, window_width, window_height);
		if (bitmap != null) {
			mImageView.setImageBitmap(bitmap);
			mLoading.setVisibility(View.INVISIBLE);
		} else {
			mLoading.setVisibility(View.VISIBLE);
			hint_fail.setVisibility(View.INVISIBLE);
			FileOpenUtil.downloadPhoto(context, mImageUrl, handler);
		}
	}

	public void setViews() {
		// 引入窗口配置文件
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.image_detail_fragment, null);
		WindowManager manager = activity.getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();

		mLoading = (ProgressBar) v.findViewById(R.id.progressbar);
		mImageView = (ImageView) v.findViewById(R.id.image);
		hint_fail = (TextView) v.findViewById(R.id.hint_fail);
		hint_fail.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"
				+ context.getString(R.string.dowload_failure)));

		viewTreeObserver = getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The frame is measured on each layout pass until a nonzero top is found; the
				// listener itself stays registered.
				if (state_height == 0) {
					// 获取状况栏高度
					Rect frame = new Rect();
					activity.getWindow().getDecorView()
							.getWindowVisibleDisplayFrame(frame);
					state_height = frame.top;
				}
			}
		});
		addView(v);
	}

	// 图片的回收
	public void recycle() {
		// The isRecycled check makes a second call do nothing, and clearing the field makes the
		// next load decode a fresh bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
