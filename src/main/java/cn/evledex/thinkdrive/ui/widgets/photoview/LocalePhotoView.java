/*
 * A PhotoView subclass whose constructors and its setData, reload and recycle overrides only call
 * the PhotoView versions, so it behaves exactly like its parent.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;

import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;

public class LocalePhotoView extends PhotoView
{
	public LocalePhotoView(Context context) 
	{
		super(context);
	}

	public LocalePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalePhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

	 /**
	  * Each override adds nothing beyond the super call, so callers using setData, reload and
	  * recycle get PhotoView's behaviour unchanged.
	  */
	 @Override
	 public void setData(ImageItem imageItem) 
	 {
		super.setData(imageItem);
	 }
	 
	 @Override
	 public void reload() 
	 {
		super.reload();
	 }

	@Override
	public void recycle() 
	{
		super.recycle();
	}

}
