/*
 * Shows the photo backup layout, set only after the base class onCreate has run.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;

import cn.evledex.thinkdrive.R;

public class PhotoBackupActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_photo_backup);
	}

}
