package cn.evledex.thinkdrive.ui.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that breaks its text by character width, so mixed Chinese and Latin text fills each
 * line instead of wrapping early at word boundaries.
 */
public class AutoSplitTextView extends TextView {

	private String mText = null;

	public AutoSplitTextView(Context context) {
		super(context);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMText(String text) {
		mText = text;
		splitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw && mText != null) {
			// Posted so the new text is laid out after this pass.
			final int width = w;
			post(new Runnable() {
				@Override
				public void run() {
					splitText(width);
				}
			});
		}
	}

	private void splitText(int width) {
		if (mText == null) {
			return;
		}
		int available = width - getPaddingLeft() - getPaddingRight();
		if (available <= 0) {
			setText(mText);
			return;
		}
		Paint paint = getPaint();
		StringBuilder out = new StringBuilder();
		String[] lines = mText.replaceAll("\r", "").split("\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			if (i > 0) {
				out.append('\n');
			}
			float lineWidth = 0;
			for (int j = 0; j < line.length(); j++) {
				char c = line.charAt(j);
				float cw = paint.measureText(String.valueOf(c));
				if (lineWidth + cw > available && lineWidth > 0) {
					out.append('\n');
					lineWidth = 0;
				}
				out.append(c);
				lineWidth += cw;
			}
		}
		setText(out.toString());
	}
}
