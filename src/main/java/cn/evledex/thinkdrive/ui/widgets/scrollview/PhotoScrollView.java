package cn.evledex.thinkdrive.ui.widgets.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Vertical scroll container of the photo preview screen.
 */
public class PhotoScrollView extends ScrollView {

	public PhotoScrollView(Context context) {
		super(context);
	}

	public PhotoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
