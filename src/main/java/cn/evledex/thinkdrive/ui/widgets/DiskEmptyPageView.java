/*
 * Placeholder view that inflates the fixed disk_page_empty_layout and adds it as its only child.
 * Every constructor, including the two used for XML inflation, ends in an init overload that does
 * the same inflation, so what appears comes from the layout resource alone.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.evledex.thinkdrive.R;

/**
 * 页面空数据展示view
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DiskEmptyPageView extends LinearLayout
{
    public DiskEmptyPageView(Context context)
    {
        super(context);
        // A bare null selects init(Context, String), because null cannot convert to int.
        init(context, null);
    }

    public DiskEmptyPageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, null);
    }

    public DiskEmptyPageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, null);
    }
 
    public DiskEmptyPageView(Context context, String msg)
    {
        super(context);
        init(context, msg);
    }

    public DiskEmptyPageView(Context context, int msg)
    {
        super(context);
        init(context, msg);
    }

    private void init(Context context, String msg)
    {
        // Inflating with a null parent drops the layout root's own layout attributes, so addView
        // gives the child this LinearLayout's default parameters instead.
        LinearLayout layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.disk_page_empty_layout, null);
        addView(layout);
    }

    private void init(Context context, int msgResId)
    {
        LinearLayout layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.disk_page_empty_layout, null);
        addView(layout);
    }
}
