package cn.evledex.thinkdrive.ui.appupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.Serializable;

/**
 * Sent with the upgrade broadcast; AppInstall calls it once the new package is downloaded, and it
 * opens the system installer on that package.
 */
public class ActivityCallBack implements Serializable {
	private static final long serialVersionUID = 1L;

	public void startInstall(Context context, File apkFile) {
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
