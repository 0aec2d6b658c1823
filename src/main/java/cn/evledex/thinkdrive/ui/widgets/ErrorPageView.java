/*
 * Page-load error view that inflates page_empty_layout, writes a message into its tv_page_empty
 * text view and adds the layout as the only child. The String and int constructors pass their
 * message on to the matching init overload. The remaining three pass null, which selects the
 * String overload.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;

/**
 * 页面加载错误展示view
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ErrorPageView extends LinearLayout
{
    public ErrorPageView(Context context)
    {
        super(context);
        // TextView shows null text as an empty string, so here the layout appears with no message.
        init(context, null);
    }

    public ErrorPageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, null);
    }

    public ErrorPageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, null);
    }
 
    public ErrorPageView(Context context, String msg)
    {
        super(context);
        init(context, msg);
    }

    public ErrorPageView(Context context, int msg)
    {
        super(context);
        init(context, msg);
    }

    private void init(Context context, String msg)
    {
        // A null parent means the root's layout attributes are dropped, and addView applies this
        // view's default parameters.
        LinearLayout layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_empty_layout, null);
        TextView tipText = (TextView) layout.findViewById(R.id.tv_page_empty);
        tipText.setText(msg);
        addView(layout);
    }

    private void init(Context context, int msgResId)
    {
        LinearLayout layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_empty_layout, null);
        TextView tipText = (TextView) layout.findViewById(R.id.tv_page_empty);
        // The int is looked up as a string resource, so an id that is not a string resource makes
        // setText throw.
        tipText.setText(msgResId);
        addView(layout);
    }
}
