/*
 * Builds a full-size, centred loading placeholder in code: an indeterminate spinner above a grey
 * 14sp label showing the app's loading string, 10dp below it. Both constructors run the same init,
 * so a view inflated from XML and one created in code get the same children.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;

/**
 * 页面加载中展示view: a spinner with the loading text, centred in the tip area.
 */
public class PageLoadingView extends LinearLayout
{
    public PageLoadingView(Context context)
    {
        super(context);
        init(context);
    }

    public PageLoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A parent that adds this view with its own layout params replaces these.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        textView.setText(R.string.msg_loading);
        textView.setTextColor(Color.parseColor("#a1a1a1"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Converts 10dp to pixels for the current density, e.g. 20 px at density 2.0; the cast
        // drops any fraction.
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        addView(textView, params);
    }
}
