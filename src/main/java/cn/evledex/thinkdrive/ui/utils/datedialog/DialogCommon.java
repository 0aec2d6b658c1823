/*
 * Builds a dialog from the cx_dialog_common layout, looked up by name through PackageUtil, with a
 * title, a message and left, middle and right buttons. The constructor inflates the layout, binds
 * the widgets in initView and only then makes this dialog their click listener, so any setter
 * works once construction returns. Callers set texts, register a DialogButtonClickListener and
 * call show, which sizes the window before showing it. A button click goes to the matching
 * callback and then dismisses the dialog.
 */
package cn.evledex.thinkdrive.ui.utils.datedialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class DialogCommon extends Dialog implements View.OnClickListener {
	
	/**
	 * Fraction of screen width used for the window: on a 1080-pixel-wide screen show sets lp.width
	 * to (int)(1080 * 0.85) = 918.
	 */
	private static final float WIDTH_RATE = 0.85F;
	private DialogButtonClickListener buttonClickListener;
	private View rootView;
	private Button left, mid, right;
	private TextView title, message;
	private Context mContext;
	private Resources mRes;
	
	public DialogCommon(Context context) {
		super(context);
		// Must come before setContentView, because Android refuses window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setCanceledOnTouchOutside(true);
		mContext = context;
		mRes = mContext.getResources();
		rootView = getLayoutInflater().inflate(PackageUtil.getIdentifierLayout(mContext, "cx_dialog_common"), null);
		this.setContentView(rootView);
		// setListener reads the button fields that initView assigns, so it has to run second.
		initView();
		setListener();
	}
	
	public void show() {
		Window window = getWindow();
		// A no-argument ColorDrawable is transparent, so only the inflated layout is drawn and not
		// the default window background.
		window.setBackgroundDrawable(new ColorDrawable()); 
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = (int) (PackageUtil.getScreenWidth(getContext()) * WIDTH_RATE);
		lp.width = width;
		window.setAttributes(lp);
		super.show();
	}
	
	/**
	 * 设置自定义按钮监听事件
	 * 
	 * @param listener
	 *            事件监听器
	 */
	public void setOnDialogButtonClickListener(DialogButtonClickListener listener) {
		this.buttonClickListener = listener;
	}
	
	public void setTitle(CharSequence title) {
		this.title.setText(title);
	}
	
	public void setTitle(int id) {
		this.title.setText(mContext.getResources().getText(id));
	}
	
	public void setMessage(CharSequence message) {
		this.message.setText(message);
		
		// A null or empty message leaves the visibility as it is, and a later empty message does
		// not hide a view that is already visible.
		if(!TextUtils.isEmpty(message)){
			this.message.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 设置第中间button名字
	 */
	public void setMidButtonText(String msg){
		this.mid.setText(msg);
	}
	
	/**
	 * 设置第左button名字
	 */
	public void setLeftButtonText(String msg){
		this.left.setText(msg);
	}
	
	/**
	 * 设置第右button名字
	 */
	public void setRightButtonText(String msg){
		this.right.setText(msg);
	}
	
	/**
	 * 设置中间button名字并显示
	 */
	public void setMidButtonVisible(String msg){
		this.mid.setText(msg);
		this.mid.setVisibility(View.VISIBLE);
		// Also reveals the cx_mid_line view next to the middle button; setMidButtonText changes
		// only the label.
		this.rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_mid_line")).setVisibility(View.VISIBLE);
	}
	
	private void setListener() {
		this.left.setOnClickListener(this);
		this.mid.setOnClickListener(this);
		this.right.setOnClickListener(this);
	}
	
	private void initView() {
		this.title = (TextView) rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_title"));
		this.message = (TextView) rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_message"));
		this.left = (Button) rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_left"));
		this.mid = (Button) rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_mid"));
		this.right = (Button) rootView.findViewById(PackageUtil.getIdentifierId(mContext, "cx_right"));
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity. With no listener registered a click neither reports nor
		// dismisses, so the dialog stays open until it is cancelled.
		if (v == this.left) {
			if (this.buttonClickListener != null) {
					this.buttonClickListener.ClickLeft();
					dismiss();
			}
		}else if(v == this.mid) {
			if (this.buttonClickListener != null) {
				this.buttonClickListener.ClickMid();
				dismiss();
			}
		} else if (v == this.right) {
			if (this.buttonClickListener != null) {
				this.buttonClickListener.ClickRight();
				dismiss();
			}
		}
	}

}
