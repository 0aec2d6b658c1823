/*
 * Offers two ways out when a document cannot be opened: install the viewer from an app store, or
 * try another app through FileOpenUtil. The install path stores the file path in
 * ThinkDocInstallReceiver's static field before opening the store. Both buttons share startOrWarn,
 * which shows a warning instead of crashing when no activity takes the intent.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.ui.receiver.ThinkDocInstallReceiver;
import cn.evledex.thinkdrive.ui.widgets.titlebar.SimpleTitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.io.File;

/**
 * Shown when no installed app opens a document (extra "filePath"). Offers to install the ThinkDoc
 * viewer, which ThinkDocInstallReceiver opens the file in once installed, or to pick another app.
 */
public class ThinkDocNotExistActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final String THINKDOC_PACKAGE = "cn.evledex.thinkdoc";

	private String filePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thinkdoc_not_exist_activity);
		filePath = getIntent().getStringExtra("filePath");

		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitle(R.string.thinkdoc_not_exist_title);
		titleBarView.setTitleBarOnClickListener(new SimpleTitleBarOnClickListener() {
			@Override
			public void onBackBtnClick(View v) {
				finish();
			}
		});
		TextView fileNameTextView = (TextView) findViewById(R.id.tv_thinkdoc_file_name);
		// Only the file name is shown; an absent path shows an empty label.
		fileNameTextView.setText(filePath == null ? "" : new File(filePath).getName());
		findViewById(R.id.btn_thinkdoc_install).setOnClickListener(this);
		findViewById(R.id.btn_thinkdoc_other_app).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_thinkdoc_install:
			// The receiver opens this file in the viewer when its install completes.
			ThinkDocInstallReceiver.filePath = filePath == null ? "" : filePath;
			// The market: scheme is handled by an installed store app; with none, startOrWarn
			// shows the warning.
			startOrWarn(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + THINKDOC_PACKAGE)));
			break;
		case R.id.btn_thinkdoc_other_app:
			// Without a path there is nothing to open, so the button does nothing.
			if (filePath != null) {
				startOrWarn(new FileOpenUtil().getDefaultIntent(filePath));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only ActivityNotFoundException is caught; the user sees the thinkdoc_no_app message and
	 * stays on this screen.
	 */
	private void startOrWarn(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MessageBarUtil.showAppMsg(getString(R.string.thinkdoc_no_app), TipType.warn.getValue(), this);
		}
	}
}
