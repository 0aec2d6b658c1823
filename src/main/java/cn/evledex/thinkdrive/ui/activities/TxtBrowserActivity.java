/*
 * Shows a text file: the path comes from the intent and the file name becomes the title. The whole
 * file is read on a new thread and the result is posted back to the UI thread. readText returns
 * null on any read error, which the UI turns into the open-failure message.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.widgets.titlebar.SimpleTitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * Shows a cached text file (extra "filePath"). The text is read as UTF-8, or as GBK when it is
 * not valid UTF-8.
 */
public class TxtBrowserActivity extends BaseFragmentActivity {
	private TitleBarView titleBarView = null;
	private TextView contentTextView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.txt_browser_activity);
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		contentTextView = (TextView) findViewById(R.id.tv_txt_content);

		titleBarView.change2Model(TitleBarView.MODEL_BACK);
		titleBarView.setTitleBarOnClickListener(new SimpleTitleBarOnClickListener() {
			@Override
			public void onBackBtnClick(View v) {
				finish();
			}
		});

		String filePath = getIntent().getStringExtra("filePath");
		// A null path becomes an empty File, which fails to open and so shows the failure text.
		final File file = new File(filePath == null ? "" : filePath);
		titleBarView.setTitle(file.getName());
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The whole file is held in memory, first as bytes and then as one string.
				final String text = readText(file);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						contentTextView.setText(text != null ? text : getString(R.string.tip_openfile_fail));
					}
				});
			}
		}).start();
	}

	private static String readText(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			byte[] bytes = out.toByteArray();
			try {
				// REPORT makes bad bytes throw instead of becoming replacement characters, so
				// non-UTF-8 text reaches the GBK branch.
				return Charset.forName("UTF-8").newDecoder()
						.onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT)
						.decode(ByteBuffer.wrap(bytes)).toString();
			} catch (CharacterCodingException e) {
				return new String(bytes, "GBK");
			}
		} catch (IOException e) {
			// This also covers a missing file and an unsupported GBK charset, both of which are
			// IOExceptions.
			return null;
		} finally {
			if (in != null) {
				// Close errors are ignored because the text has already been read.
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
