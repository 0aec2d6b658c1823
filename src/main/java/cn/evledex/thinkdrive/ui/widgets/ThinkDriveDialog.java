/*
 * Builds and shows a styled dialog from an inflated layout, either with a title, a message and up
 * to two buttons, or with a caller-supplied view filling the whole body. The nested Builder
 * collects settings through chained setters. Its create() inflates the layout, fills or hides each
 * part, wires each button to call its listener and then dismiss, and applies the cancel flags
 * last. The instance-level helpers feed their arguments into a fresh Builder using the context
 * kept by the one-argument constructor, then show the dialog before returning it.
 */
package cn.evledex.thinkdrive.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;

/**
 * 自定义Dialog
 * 
 */
public class ThinkDriveDialog extends Dialog {
	/**
	 * Context the instance-level helpers pass to a new Builder; only the single-argument
	 * constructor assigns it.
	 */
	private Context context = null;

	public ThinkDriveDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Builder.create() uses this constructor to apply the ThinkDriveDialog style resource.
	 */
	public ThinkDriveDialog(Context context, int theme) {
		super(context, theme);
	}

	protected ThinkDriveDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * A null or blank title or message is left unset, so create() hides the title row and leaves
	 * the message view as inflated. A button is added only when its listener is non-null, labelled
	 * with the shared confirm or cancel string; with both listeners null the whole button bar is
	 * hidden. The dialog is already showing when returned.
	 */
	public ThinkDriveDialog createDialog(String title, String message,
			DialogInterface.OnClickListener positiveClickListener,
			DialogInterface.OnClickListener negativeClickListener) {
		Builder builder = new Builder(context);
		if (title != null && !"".equals(title.trim())) {
			builder.setTitle(title);
		}
		if (message != null && !"".equals(message.trim())) {
			builder.setMessage(message);
		}
		if (positiveClickListener != null) {
			builder.setPositiveButton(context.getResources()
					.getText(R.string.common_confirm).toString(),
					positiveClickListener);
		}
		if (negativeClickListener != null) {
			builder.setNegativeButton(context.getResources()
					.getText(R.string.common_cancel).toString(),
					negativeClickListener);
		}
		ThinkDriveDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Same as the String variant, but each resource id is resolved through getText before the
	 * blank check and again when it is set.
	 */
	public ThinkDriveDialog createDialog(int title, int message,
			DialogInterface.OnClickListener positiveClickListener,
			DialogInterface.OnClickListener negativeClickListener) {
		Builder builder = new Builder(context);
		if (context.getResources().getText(title) != null
				&& !"".equals(context.getResources().getText(title)
						.toString().trim())) {
			builder.setTitle(context.getResources().getText(title).toString());
		}
		if (context.getResources().getText(message) != null
				&& !"".equals(context.getResources().getText(message).toString())) {
			builder.setMessage(context.getResources().getText(message)
					.toString());
		}
		if (positiveClickListener != null) {
			builder.setPositiveButton(context.getResources()
					.getText(R.string.common_confirm).toString(),
					positiveClickListener);
		}
		if (negativeClickListener != null) {
			builder.setNegativeButton(context.getResources()
					.getText(R.string.common_cancel).toString(),
					negativeClickListener);
		}
		ThinkDriveDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * The view replaces the whole dialog body through setLayoutView, so no title, message or
	 * buttons appear. Touching outside still cancels it, because the Builder's outside-touch flag
	 * defaults to true.
	 */
	public Dialog createDialogWithView(View v) {
		Builder builder = new Builder(context);
		builder.setLayoutView(v);
		ThinkDriveDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Fields start unset, with the dialog cancelable and cancelled on outside touch. Each create()
	 * call inflates a new layout and overwrites the layout field that modifyTitle writes to.
	 */
	public static class Builder {

		private Context context = null;
		private int icon = 0;
		private String title = null;
		private String message = null;
		private String positiveBtnTxt = null;
		private String negativeBtnTxt = null;
		private View view = null;
		private View layoutView = null;
		private boolean cancelable = true;
		/**
		 * Root of the most recent create() inflation; it stays null until create() runs, so
		 * modifyTitle must be called after create().
		 */
		private View layout = null;
		private boolean isCanceledOnTouchOutside = true;

		private DialogInterface.OnClickListener positiveBtnClickListener = null;
		private DialogInterface.OnClickListener negativeBtnClickListener = null;
		private DialogInterface.OnKeyListener keyListener = null;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getResources().getText(message).toString();
			return this;
		}

		public Builder setIcon(int icon) {
			this.icon = icon;
			return this;
		}

		public Builder setHiddenLine(boolean isLineHidden) {
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			this.title = context.getResources().getText(title).toString();
			return this;
		}

		/**
		 * The view goes into the content area inside the normal frame, unlike setLayoutView, which
		 * replaces the entire body.
		 */
		public Builder setView(View v) {
			view = v;
			return this;
		}

		/**
		 * Takes priority over every other setting: create() clears the main layout and puts only
		 * this view in it.
		 */
		public Builder setLayoutView(View v) {
			layoutView = v;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside){
			this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
			return this;
		}
		
		public Builder setPositiveButton(String positiveBtnTxt,
				DialogInterface.OnClickListener listener) {
			this.positiveBtnTxt = positiveBtnTxt;
			positiveBtnClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveBtnTxt,
				DialogInterface.OnClickListener listener) {
			this.positiveBtnTxt = context.getText(positiveBtnTxt).toString();
			positiveBtnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeBtnTxt,
				DialogInterface.OnClickListener listener) {
			this.negativeBtnTxt = negativeBtnTxt;
			negativeBtnClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeBtnTxt,
				DialogInterface.OnClickListener listener) {
			this.negativeBtnTxt = context.getText(negativeBtnTxt).toString();
			negativeBtnClickListener = listener;
			return this;
		}

		public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
			keyListener = listener;
			return this;
		}

		/**
		 * Acts on the layout from the last create() call; a null title leaves the current text
		 * unchanged.
		 */
		public void modifyTitle(String title) {
			if (title != null)
				((TextView) layout.findViewById(R.id.dialog_title))
						.setText(title);
		}

		/**
		 * A zero id is ignored because 0 is never a valid resource id.
		 */
		public void modifyTitle(int title) {
			if (title != 0)
				((TextView) layout.findViewById(R.id.dialog_title))
						.setText(title);
		}

		public ThinkDriveDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ThinkDriveDialog dialog = new ThinkDriveDialog(context,
					R.style.ThinkDriveDialog);

			// Inflated with no parent so the dialog window supplies the layout parameters given
			// here.
			layout = inflater.inflate(R.layout.thinkdrive_dialog, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			// set the icon
			if (icon != 0) {
				((ImageView) layout.findViewById(R.id.dialog_icon))
						.setBackgroundResource(icon);
			}

			// set the title
			if (title != null) {
				((TextView) layout.findViewById(R.id.dialog_title))
						.setText(title);
			} else {
				((LinearLayout) layout.findViewById(R.id.ll_title))
						.setVisibility(View.GONE);
			}

			// set the message
			if (message != null) {
				((TextView) layout.findViewById(R.id.dialog_message))
						.setText(message);
			}
			// When a custom view is set, the content area is emptied first so the view is the only
			// child. It wraps in both directions if a message was also given, and otherwise fills
			// the width.
			if (message != null && view != null) {
				LinearLayout contentLayout = ((LinearLayout) layout
						.findViewById(R.id.layout_content));
				contentLayout.removeAllViews();
				contentLayout.addView(view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else if (view != null) {
				LinearLayout contentLayout = ((LinearLayout) layout
						.findViewById(R.id.layout_content));
				contentLayout.removeAllViews();
				contentLayout.addView(view, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			// set the confirm button
			if (positiveBtnTxt != null && !"".equals(positiveBtnTxt)) {
				// Text that is null or empty hides the button. The click handler calls the
				// listener, if any, with BUTTON_POSITIVE and then dismisses, so a listener does
				// not need to dismiss the dialog itself.
				LinearLayout positiveBtn = (LinearLayout) layout
						.findViewById(R.id.dialog_button_ok);
				TextView positiveTextView = (TextView) layout
						.findViewById(R.id.tv_dialog_button_ok);
				positiveTextView.setText(positiveBtnTxt);
				positiveBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (positiveBtnClickListener != null) {
							positiveBtnClickListener.onClick(dialog,
									DialogInterface.BUTTON_POSITIVE);
						}
						// Runs after the listener, so the dialog closes even when no listener was
						// given.
						dialog.dismiss();
					}
				});
			} else {
				// if no confirm button just set the visibility to GONE
				layout.findViewById(R.id.dialog_button_ok).setVisibility(
						View.GONE);
			}

			// set the cancel button
			if (negativeBtnTxt != null && !"".equals(negativeBtnTxt)) {
				// Mirrors the confirm button, reporting BUTTON_NEGATIVE to the listener before
				// dismissing.
				LinearLayout negativeBtn = (LinearLayout) layout
						.findViewById(R.id.dialog_button_cancel);
				TextView negativeTextView = (TextView) layout
						.findViewById(R.id.tv_dialog_button_cancel);
				negativeTextView.setText(negativeBtnTxt);
				negativeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (negativeBtnClickListener != null) {
							negativeBtnClickListener.onClick(dialog,
									DialogInterface.BUTTON_NEGATIVE);
						}
						dialog.dismiss();
					}
				});
			} else {
				layout.findViewById(R.id.dialog_button_cancel).setVisibility(
						View.GONE);
			}

			// hide the button bar when there is no button at all
			 if ((positiveBtnTxt == null || "".equals(positiveBtnTxt))
					 && (negativeBtnTxt == null || "".equals(negativeBtnTxt))) {
				 layout.findViewById(R.id.ll_dialog_btn).setVisibility(
					 View.GONE);
			 }

			// add Dialog KeyListener
			if (keyListener != null) {
				dialog.setOnKeyListener(keyListener);
			}

			// if the layoutView is not null ,change the dialog layout
			if (layoutView != null) {
				// Emptying the main layout removes the title, message, content and button views
				// prepared above. Background and minimum sizes are cleared so the custom view
				// alone sets the look and size.
				LinearLayout mainlayout = (LinearLayout) layout
						.findViewById(R.id.dialog_layout);
				mainlayout.removeAllViews();
				mainlayout.setBackgroundColor(0);
				mainlayout.setMinimumHeight(0);
				mainlayout.setMinimumWidth(0);
				mainlayout.addView(layoutView);
				// The setCanceledOnTouchOutside value applied further down takes precedence over
				// this call.
				dialog.setCanceledOnTouchOutside(true);
			}

			// The cancel flags are applied after every branch, so they are the final settings
			// whichever branches ran.
			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
			dialog.setContentView(layout);
			return dialog;
		}
	}

}
