/*
 * Placeholder view that inflates enterprise_page_empty_layout and adds it as its only child. Both
 * init overloads do the same inflation, and every constructor reaches one of them, so the content
 * depends only on that layout resource.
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
public class EnterpriseEmptyPageView extends LinearLayout
{
    public EnterpriseEmptyPageView(Context context)
    {
        super(context);
        // null cannot convert to int, so this call, like the other null calls, resolves to
        // init(Context, String).
        init(context, null);
    }

    public EnterpriseEmptyPageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, null);
    }

    public EnterpriseEmptyPageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, null);
    }
 
    public EnterpriseEmptyPageView(Context context, String msg)
    {
        super(context);
        init(context, msg);
    }

    public EnterpriseEmptyPageView(Context context, int msg)
    {
        super(context);
        init(context, msg);
    }

    private void init(Context context, String msg)
    {
        // With a null parent the layout root's layout attributes are not applied, and addView
        // falls back to this LinearLayout's default parameters.
        LinearLayout layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.enterprise_page_empty_layout, null);
        addView(layout);
    }

    private void init(Context context, int msgResId)
    {
        LinearLayout layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.enterprise_page_empty_layout, null);
        addView(layout);
    }
}
