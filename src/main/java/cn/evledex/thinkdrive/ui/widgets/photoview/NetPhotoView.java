/*
 * Shows an image file in a PhotoView once FileOpenUtil reports it as latest, decoding it from disk
 * with BitmapUtil.loadBitmapFromFile(path, 480, 800) and keeping the bitmap in a per-view
 * MemoryCache keyed by file path. Each outcome is sent to mHandler as a message whose what is 100
 * (shown), 101 (file not latest) or 102 (decode failed), with the file id as obj. Every
 * constructor points mHandler at the view's own inner handler, which acts only on what 0 and 1.
 * setData must run before reload or reSetData, because both read imageitem.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.WindowManager;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.ui.photoloader.MemoryCache;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.BitmapUtil;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;

public class NetPhotoView extends PhotoView
{
	private int window_width, window_height;
	private Bitmap bitmap;
	private MemoryCache memoryCache;
	private ImageItem imageitem;
	private Context mContext;
	private Activity mActivity;
	private Handler mHandler;

	/**
	 * Created on the thread that builds the view. On what 0 it decodes again through reSetData,
	 * and on what 1 it sends 102 with the current file id. Any other what reaches only the base
	 * handleMessage.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				reSetData();
			}
			else if(msg.what == 1)
			{
				// 102: load failed
				mHandler.obtainMessage(102,imageitem.getFileId()).sendToTarget();
			}
			super.handleMessage(msg);
		};
	};

	public NetPhotoView(Context context) {
		super(context);
		mContext = context;
		this.mHandler = this.handler;
		memoryCache = new MemoryCache();

		// Casts the context to Activity, so this constructor needs an Activity context.
		WindowManager manager = ((Activity)context).getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
	}
	
	public NetPhotoView(Context context, Activity activity) {
		super(context);
		mContext = context;
		mActivity = activity;
		this.mHandler = this.handler;
		memoryCache = new MemoryCache();

		WindowManager manager = mActivity.getWindowManager();
		window_width = manager.getDefaultDisplay().getWidth();
		window_height = manager.getDefaultDisplay().getHeight();
	}

	public NetPhotoView(Context context, AttributeSet attrs) {
		// Passes defStyle 0. This path does not read the window size, so window_width and
		// window_height stay 0.
		this(context, attrs, 0);
	}

	public NetPhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		mContext = context;
		this.mHandler = this.handler;
		memoryCache = new MemoryCache();
	}

	@Override
	public void setData(ImageItem imageItem) {
		this.imageitem = imageItem;
		String filePath = imageitem.getFilePath();
		// 判断文件是否完整
		boolean islatest = FileOpenUtil.isLatestFile(imageitem.getFileId());
		// When the file is not latest, the view is cleared to transparent and 101 is sent. When
		// decoding returns null, no message is sent at all.
		if(islatest)
		{
			bitmap = BitmapUtil.loadBitmapFromFile(filePath, 480, 800);
			if (bitmap != null)
			{
				// Caching under the file path lets reload reuse this bitmap without decoding the
				// file again.
				this.memoryCache.put(filePath, bitmap);
				this.setImageBitmap(bitmap);
				mHandler.obtainMessage(100,imageitem.getFileId()).sendToTarget();
			}
		}
		else
		{
			this.setImageResource(R.color.transparent);
			mHandler.obtainMessage(101,imageitem.getFileId()).sendToTarget();
		}
		super.setData(imageItem);
	}

	@Override
	public void reSetData() {
		// Unlike setData, this skips the latest-file check and sends 102 when decoding returns
		// null.
		String filePath = imageitem.getFilePath();
		bitmap = BitmapUtil.loadBitmapFromFile(filePath, 480, 800);
		if (bitmap != null)
		{
			this.memoryCache.put(filePath, bitmap);
			this.setImageBitmap(bitmap);
			mHandler.obtainMessage(100,imageitem.getFileId()).sendToTarget();
		}
		else
		{
			this.setImageResource(R.color.transparent);
			mHandler.obtainMessage(102,imageitem.getFileId()).sendToTarget();
		}
		super.reSetData();
	}

	@Override
	public void reload() {
		String filePath = imageitem.getFilePath();
		// 判断文件是否完整
		boolean islatest = FileOpenUtil.isLatestFile(imageitem.getFileId());
		if(islatest)
		{
			// Tries the cache first. On a miss it decodes and caches the bitmap the same way
			// setData does.
			bitmap = this.memoryCache.getBitmap(filePath);
			if (bitmap != null)
			{
				this.setImageBitmap(bitmap);
				mHandler.obtainMessage(100,imageitem.getFileId()).sendToTarget();
			}
			else
			{
				bitmap = BitmapUtil.loadBitmapFromFile(filePath, 480, 800);
				if (bitmap != null)
				{
					this.memoryCache.put(filePath, bitmap);
					this.setImageBitmap(bitmap);
					mHandler.obtainMessage(100,imageitem.getFileId()).sendToTarget();
				}
			}
		}
		else
		{
			this.setImageResource(R.color.transparent);
			mHandler.obtainMessage(101,imageitem.getFileId()).sendToTarget();
		}
		super.reload();
	}

	@Override
	public void recycle() {
		Drawable bitmapDrawable = getDrawable();
		// The base recycle runs only when a drawable is set. Only a bitmap this view decoded
		// itself is recycled (with its cache entry); one shown through UIL stays in UIL's cache.
		if (bitmapDrawable != null) {
			if (bitmapDrawable instanceof BitmapDrawable) {
				if (((BitmapDrawable) bitmapDrawable).getBitmap() == bitmap && bitmap != null
						&& !((BitmapDrawable) bitmapDrawable).getBitmap()
								.isRecycled()) {
					((BitmapDrawable) bitmapDrawable).getBitmap().recycle();
					// Clears the whole per-view cache rather than one path, so a later reload
					// cannot get back the recycled bitmap.
					memoryCache.clear();
				}
			}
			super.recycle();
		}
	}

}
