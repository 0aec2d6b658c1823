package cn.evledex.thinkdrive.ui.widgets.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;

/**
 * ImageView that can be zoomed by pinch and double tap, dragged and flung. The gestures and the
 * image matrix are handled by PhotoViewAttacher; subclasses fill the image from an ImageItem.
 */
public class PhotoView extends ImageView {

	private PhotoViewAttacher mAttacher;

	private ImageItem imageItem;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setScaleType(ScaleType.MATRIX);
		mAttacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		mAttacher.setOnViewTapListener(listener);
	}

	/**
	 * Remembers the item shown. Subclasses load its image.
	 */
	public void setData(ImageItem imageItem) {
		this.imageItem = imageItem;
	}

	public void reload() {
	}

	public void reSetData() {
	}

	/**
	 * Drops the image so the page holds no bitmap once it leaves the pager.
	 */
	public void recycle() {
		setImageDrawable(null);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		update();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		update();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		update();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		update();
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// The attacher drives the image through the matrix; other scale types are ignored.
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mAttacher.onTouch(this, event);
	}

	private void update() {
		// Null while ImageView's own constructor sets an image from XML.
		if (mAttacher != null) {
			mAttacher.update();
		}
	}
}
