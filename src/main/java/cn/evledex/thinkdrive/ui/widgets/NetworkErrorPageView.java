/*
 * Network-error placeholder that inflates page_network_error_layout, adds it as its only child and
 * wires its iv_retry button to an optional IRetry callback. Only the IRetry constructor stores a
 * callback; after any other constructor the button still takes clicks but does nothing. Clicks
 * come in through OnClickAvoidForceListener's onClickAvoidForce and are passed on together with
 * the clicked view.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;

/**
 * 页面网络错误展示view
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NetworkErrorPageView extends LinearLayout
{
	/**
	 * Callback that receives the retry button view when the button is clicked.
	 */
	public interface IRetry{
		/**
		 * 点击事件
		 * @param v
		 */
		public void onclick(View v);
	}

	/**
	 * Stays null unless it is passed to the constructor. It is read when a click happens, not when
	 * init wires the button.
	 */
	private IRetry retry = null;

	public NetworkErrorPageView(Context context)
    {
        super(context);
        init(context, null);
    }

    public NetworkErrorPageView(Context context, int msg)
    {
        super(context);
        init(context, msg);
    }

    public NetworkErrorPageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, null);
    }

    public NetworkErrorPageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, null);
    }

    public NetworkErrorPageView(Context context, IRetry retry)
    {
        super(context);
		this.retry = retry;
        // null selects init(Context, String), the same overload used by the other constructors
        // that have no message.
        init(context, null);
    }

    public NetworkErrorPageView(Context context, String msg)
    {
        super(context);
        init(context, msg);
    }
    
    private void init(Context context, String msg)
    {
        LinearLayout layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_network_error_layout, null);
		// iv_retry is cast to Button, so the layout must define that id as a Button or a subclass
		// of it.
		Button retryBtn = (Button) layout.findViewById(R.id.iv_retry);

		retryBtn.setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				// Needed because every constructor except the IRetry one leaves retry null.
				if (retry != null) {
					retry.onclick(v);
				}
			}
		});
        addView(layout);
    }

    private void init(Context context, int msgResId)
    {
        LinearLayout layout = (LinearLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.page_network_error_layout, null);
		// The wiring is the same as in the String overload; msgResId only decides which overload
		// runs.
		Button retryBtn = (Button) layout.findViewById(R.id.iv_retry);

		retryBtn.setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				if (retry != null) {
					retry.onclick(v);
				}
			}
		});
        addView(layout);
    }
}
