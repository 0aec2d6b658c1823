/*
 * Runs the Weibo share screen: the message from the intent is shown for editing, a counter shows
 * how many characters are left, and the send button checks the text before handing it to the Weibo
 * app. The link found in the incoming message is left out of the count. The counter and the length
 * check in send both go through getTextLen and getLeftWords, so they agree.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.ui.utils.SystemUtils;
import cn.evledex.thinkdrive.ui.widgets.titlebar.SimpleTitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

/**
 * Weibo share: the user edits the message (extra "shareLink", holding the link) and sends it to the
 * Weibo client. Result 6 when handed to Weibo, 9 when Weibo is not installed.
 */
public class SinaShareActivity extends BaseFragmentActivity {
	/**
	 * Package that the send intent is limited to and whose presence is checked first.
	 */
	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	// Weibo's limit, in Chinese characters (two bytes each).
	private static final int MAX_WORDS = 140;

	private EditText contentEditText = null;
	private TextView countTextView = null;
	/**
	 * First http link of the incoming message; every copy of it is left out of the count.
	 */
	private String linkUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_share_activity);

		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitle(R.string.sina_share_title);
		titleBarView.setTitleBarOnClickListener(new SimpleTitleBarOnClickListener() {
			@Override
			public void onBackBtnClick(View v) {
				finish();
			}
		});
		contentEditText = (EditText) findViewById(R.id.et_sina_share_content);
		countTextView = (TextView) findViewById(R.id.tv_sina_share_count);

		String message = getIntent().getStringExtra("shareLink");
		// Length supplied by the caller for the first counter; it is 0 when absent, which shows
		// 140.
		int textLen = getIntent().getIntExtra("shareLinkLen", 0);
		if (message != null) {
			linkUrl = findUrl(message);
			contentEditText.setText(message);
			contentEditText.setSelection(message.length());
		}
		showCount(textLen);
		// Added after setText, so setting the initial message does not recount; the first value
		// comes from shareLinkLen.
		contentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showCount(getTextLen(s.toString()));
			}
		});
		findViewById(R.id.btn_sina_share_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	/**
	 * Length of the text without the link, one per ASCII character and two per other character.
	 */
	private int getTextLen(String text) {
		if (linkUrl != null) {
			text = text.replace(linkUrl, "");
		}
		return weiboLength(text);
	}

	/**
	 * One per ASCII character and two per other character; the share sheet counts the same way.
	 */
	public static int weiboLength(String text) {
		int len = 0;
		for (int i = 0; i < text.length(); i++) {
			len += text.charAt(i) < 0x80 ? 1 : 2;
		}
		return len;
	}

	private static String findUrl(String text) {
		if (text == null) {
			return null;
		}
		int start = text.indexOf("http");
		if (start < 0) {
			return null;
		}
		int end = start;
		while (end < text.length() && !Character.isWhitespace(text.charAt(end))) {
			end++;
		}
		return text.substring(start, end);
	}

	private int getLeftWords(int textLen) {
		// Halves the length, rounding up: "ab中" is 4, so 140 - (4 + 1) / 2 = 138 are left; a
		// negative result means the text is too long.
		return MAX_WORDS - (textLen + 1) / 2;
	}

	private void showCount(int textLen) {
		countTextView.setText(String.valueOf(getLeftWords(textLen)));
	}

	private void send() {
		String text = contentEditText.getText().toString();
		// Text of only whitespace counts as empty.
		if (text.trim().length() == 0) {
			MessageBarUtil.showAppMsg(getString(R.string.sina_share_empty), TipType.warn.getValue(), this);
			return;
		}
		if (getLeftWords(getTextLen(text)) < 0) {
			MessageBarUtil.showAppMsg(getString(R.string.sina_share_too_long), TipType.warn.getValue(), this);
			return;
		}
		if (!SystemUtils.contain(this, WEIBO_PACKAGE)) {
			MessageBarUtil.showAppMsg(getString(R.string.no_weibo), TipType.warn.getValue(), this);
			// The screen stays open on this path, so the user can still edit.
			setResult(9);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// Restricting to the Weibo package skips the chooser; the catch below covers a Weibo app
		// that cannot take the send.
		intent.setPackage(WEIBO_PACKAGE);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MessageBarUtil.showAppMsg(getString(R.string.no_weibo), TipType.warn.getValue(), this);
			setResult(9);
			return;
		}
		// Result 6 only says the intent was started, not that the post was published.
		setResult(6);
		finish();
	}
}
