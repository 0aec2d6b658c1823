/*
 * Passes every scroll-position change of a horizontal scroll view to one optional listener, after
 * the base class has handled it, with the new and old left and top offsets.
 */
package cn.evledex.thinkdrive.ui.widgets.linearLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports each scroll change to its listener.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {

	private ScrollChangeListener listener;

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollChangeListener(ScrollChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The listener is null until set and a later setter call replaces it; it gets the same
		// four values, new ones first.
		if (listener != null) {
			listener.scrollChanged(l, t, oldl, oldt);
		}
	}

	public interface ScrollChangeListener {
		void scrollChanged(int l, int t, int oldl, int oldt);
	}
}
