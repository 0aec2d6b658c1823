/*
 * Shows a root label followed by a row of text items inside a horizontal scroll view. Items are
 * appended with addItem and removed from the end with removeItem. changeToGroupDisk and
 * changeToEnterPriseGroupDisk relabel the root and append one name. Two listeners share the arrow
 * view. One compares the item row's width with the screen width and scrolls so new items stay in
 * view. The other shows the arrow whenever the view is scrolled away from the left edge.
 */
package cn.evledex.thinkdrive.ui.widgets.directory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.service.utils.PackageUtil;
import cn.evledex.thinkdrive.ui.widgets.linearLayout.AutoScrollLinearLayout;
import cn.evledex.thinkdrive.ui.widgets.linearLayout.CustomHorizontalScrollView;

public class DirectoryBar extends LinearLayout {

	private LayoutInflater inflater = null;
	private ViewGroup view = null;
	private CustomHorizontalScrollView scrollview = null;
	private AutoScrollLinearLayout coreView = null;
	private TextView rootDirectoryText = null;
	private ImageView arrowView = null;

	public DirectoryBar(Context context) {
		this(context, null);
	}

	public DirectoryBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DirectoryBar(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * All constructors end here. The widget tree is inflated without a parent and then added as
	 * this layout's single child.
	 */
	private void init(final Context context) {
		this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
		this.view = ((ViewGroup) this.inflater.inflate(R.layout.directory_bar, null));
		this.arrowView = ((ImageView) this.view.findViewById(R.id.duplicate_arrow_view));
		this.scrollview = ((CustomHorizontalScrollView) this.view.findViewById(R.id.horizontal_scrollview));
		this.coreView = ((AutoScrollLinearLayout) this.view.findViewById(R.id.directory_bar_core));
		this.coreView.setSizeChangeListener(new AutoScrollLinearLayout.SizeChangeListener() {
			public void sizeChanged(int width, int height, int oldWidth, int oldHeight) {
				// Only when the items are wider than the screen can part of the row be hidden, so
				// only then is the arrow shown. If the row grew, it scrolls right by the growth so
				// the newest item stays visible. Example: width goes from 1200 to 1400 with
				// scrollX 300, so it scrolls to 500.
				if (width > PackageUtil.getScreenWidth(context)) {
					DirectoryBar.this.arrowView.setVisibility(View.VISIBLE);
					if (width > oldWidth) {
						DirectoryBar.this.scrollview.scrollTo(
								DirectoryBar.this.scrollview.getScrollX() + (width - oldWidth), DirectoryBar.this.scrollview.getScrollY());
					}
				} else {
					DirectoryBar.this.arrowView.setVisibility(View.INVISIBLE);
				}
			}
		});
		this.scrollview.setScrollChangeListener(new CustomHorizontalScrollView.ScrollChangeListener() {
			public void scrollChanged(int l, int t, int oldl, int oldt) {
				// The arrow is hidden only at the leftmost scroll position, where nothing is cut
				// off on the left.
				if (l == 0)
					DirectoryBar.this.arrowView.setVisibility(View.INVISIBLE);
				else {
					DirectoryBar.this.arrowView.setVisibility(View.VISIBLE);
				}
			}
		});
		this.rootDirectoryText = ((TextView) this.view.findViewById(R.id.root_directory_text));
		addView(this.view);
	}

	public void addItem(String text) {
		View itemView = this.inflater.inflate(R.layout.directory_bar_item, null);
		TextView tv = (TextView) itemView.findViewById(R.id.directorybar_item_text);
		tv.setText(text);
		// -2 and -1 are WRAP_CONTENT width and MATCH_PARENT height, so each item is as wide as its
		// text and fills the bar's height.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-2, -1);
		this.coreView.addView(itemView, params);
	}

	public void removeItem() {
		// Removes the most recently added item. It assumes at least one item exists; otherwise the
		// index is -1.
		int lastIndex = this.coreView.getChildCount() - 1;
		this.coreView.removeViewAt(lastIndex);
	}

	/**
	 * Sets the root label and appends name as one item. Items already in the bar are kept.
	 */
	public void changeToGroupDisk(Context context, String name) {
		this.rootDirectoryText.setText(context.getString(R.string.common_groupdisk));
		addItem(name);
	}

	public void changeToEnterPriseGroupDisk(Context context, String name) {
		this.rootDirectoryText.setText(context.getString(R.string.common_enterprisedisk));
		addItem(name);
	}
}
