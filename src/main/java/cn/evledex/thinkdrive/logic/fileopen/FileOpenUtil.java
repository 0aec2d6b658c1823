/*
 * Maps a file suffix to a small and a large icon, builds ACTION_VIEW intents for local files, and
 * checks whether a cached copy is current. It also downloads images and shows them. Icon lookup
 * walks ICON_TYPES in order and takes the icon at the same index. Downloads go through the shared
 * transfer manager. download registers a DownloadWaiter, queues the transfer, then hands the
 * waiter the transfer id. The waiter then posts the success or failure Runnable to the caller's
 * Handler once that transfer ends.
 */
package cn.evledex.thinkdrive.logic.fileopen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.utils.FileTransferUtil;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.TransferType;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;
import cn.evledex.thinkdrive.ui.widgets.photoview.NetPhotoView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件打开工具：按后缀选图标、生成打开文件的 Intent、下载并显示图片
 */
public class FileOpenUtil {

	// 图片页的状态，与各图片浏览页的 MODE_* 相同
	private static final int MODE_NORMAL = 100;
	/**
	 * Sent, with the file id as obj, when the params cannot be built, when the download fails or
	 * pauses, or when the image fails to decode.
	 */
	private static final int MODE_LOAD_FAIL = 102;

	/**
	 * All suffixes are lowercase and have no dot, the same form getSuffix returns, so contains
	 * compares them as they are.
	 */
	private static final List<String> IMAGE_TYPE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
	private static final List<String> TXT_TYPE = Arrays.asList("txt");
	private static final List<String> PDF_TYPE = Arrays.asList("pdf");
	private static final List<String> WORD_TYPE = Arrays.asList("doc", "docx", "wps", "rtf");
	private static final List<String> PPT_TYPE = Arrays.asList("ppt", "pptx", "pps", "dps");
	private static final List<String> EXCEL_TYPE = Arrays.asList("xls", "xlsx", "et", "csv");
	private static final List<String> AUDIO_TYPE = Arrays.asList("mp3", "wav", "wma", "amr", "aac", "ogg", "m4a", "flac", "mid", "ape");
	private static final List<String> VIDEO_TYPE = Arrays.asList("mp4", "3gp", "avi", "rmvb", "rm", "mkv", "mov", "wmv", "flv", "mpg", "mpeg", "m4v");
	private static final List<String> ZIP_TYPE = Arrays.asList("zip", "rar", "7z", "tar", "gz");

	// 图标按类型的顺序排列，与 ICON_TYPES 一一对应
	private static final List<List<String>> ICON_TYPES = Arrays.asList(PDF_TYPE, TXT_TYPE, WORD_TYPE,
			PPT_TYPE, EXCEL_TYPE, AUDIO_TYPE, VIDEO_TYPE, ZIP_TYPE, IMAGE_TYPE);
	/**
	 * Same length and order as ICON_TYPES: index 0 is pdf and index 8 is image. A new type needs
	 * its icon at the same index here and in BG_ICONS.
	 */
	private static final int[] ICONS = { R.drawable.icon_pdf, R.drawable.icon_txt, R.drawable.icon_word,
			R.drawable.icon_ppt, R.drawable.icon_excel, R.drawable.icon_audio, R.drawable.icon_video,
			R.drawable.icon_zip, R.drawable.icon_image };
	/**
	 * Large counterparts of ICONS, in the same order.
	 */
	private static final int[] BG_ICONS = { R.drawable.icon_pdf_big, R.drawable.icon_txt_big,
			R.drawable.icon_word_big, R.drawable.icon_ppt_big, R.drawable.icon_excel_big,
			R.drawable.icon_audio_big, R.drawable.icon_video_big, R.drawable.icon_zip_big,
			R.drawable.icon_image_big };

	/**
	 * 图片文件的后缀(小写，不带点)
	 */
	public static Collection<String> getImageType() {
		// Returns the list itself. Arrays.asList throws on add or remove, so callers cannot grow
		// or shrink it.
		return IMAGE_TYPE;
	}

	/**
	 * 文件名或路径的后缀，小写、不带点；没有后缀时为 ""
	 */
	public static String getSuffix(String path) {
		// Lowercasing lets mixed-case names match; for example, Report.PDF gives pdf.
		return FileUtil.getFileSuffix(path).toLowerCase();
	}

	/**
	 * 文件类型的小图标，FileOpenManager 按它决定打开方式
	 */
	public static int selectIconForFile(String path) {
		return selectIcon(path, ICONS);
	}

	/**
	 * 文件类型的大图标；不认识的类型为 R.drawable.icon_other
	 */
	public static int selectBgIconForFile(String path) {
		return selectIcon(path, BG_ICONS);
	}

	/**
	 * The first list that holds the suffix wins. For a.DOCX the suffix is docx: it is not in the
	 * pdf or txt lists, and is found in the word list at index 2, so icons[2] is returned.
	 */
	private static int selectIcon(String path, int[] icons) {
		String suffix = getSuffix(path);
		for (int i = 0; i < ICON_TYPES.size(); i++) {
			if (ICON_TYPES.get(i).contains(suffix)) {
				return icons[i];
			}
		}
		// An empty or unknown suffix falls through to icon_other, for small and large icons alike.
		return R.drawable.icon_other;
	}

	private static Intent getViewIntent(String path, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// Lets a Context that is not an Activity start the viewer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		return intent;
	}

	public static Intent getPdfFileIntent(String path) {
		return getViewIntent(path, "application/pdf");
	}

	public static Intent getWordFileIntent(String path) {
		return getViewIntent(path, "application/msword");
	}

	public static Intent getPptFileIntent(String path) {
		return getViewIntent(path, "application/vnd.ms-powerpoint");
	}

	public static Intent getExcelFileIntent(String path) {
		return getViewIntent(path, "application/vnd.ms-excel");
	}

	public static Intent getMusicIntent(String path) {
		Intent intent = getViewIntent(path, "audio/*");
		// Both media intents add the same two int extras, set to 0, on top of the shared view
		// intent.
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		return intent;
	}

	public static Intent getVideoIntent(String path) {
		Intent intent = getViewIntent(path, "video/*");
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		return intent;
	}

	/**
	 * 任意应用都可打开的 Intent
	 */
	public Intent getDefaultIntent(String path) {
		// An instance method, unlike the other intent builders, so it needs a FileOpenUtil object.
		return getViewIntent(path, "*/*");
	}

	/**
	 * 按后缀的 MIME 类型打开，不认识的类型同 getDefaultIntent
	 */
	public Intent getOtherIntent(String path) {
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffix(path));
		return getViewIntent(path, mimeType == null ? "*/*" : mimeType);
	}

	/**
	 * 能处理该 Intent 的应用(可修改的列表)
	 */
	public static List<ResolveInfo> isIntentAvailable(Context context, Intent intent) {
		// Despite the name, it returns the matching activities; an empty list means no app can
		// open the intent.
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// Copied into a new ArrayList so callers may change it. A null from the package manager
		// becomes an empty list.
		return list == null ? new ArrayList<ResolveInfo>() : new ArrayList<ResolveInfo>(list);
	}

	/**
	 * The overloads differ only in the extras they add. The started activity reads the keys
	 * fileId, diskType and remoteFile.
	 */
	public static void open(Context context, Class<?> cls, String fileId) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("fileId", fileId);
		context.startActivity(intent);
	}

	public static void open(Context context, Class<?> cls, String fileId, int diskType) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("fileId", fileId);
		intent.putExtra("diskType", diskType);
		context.startActivity(intent);
	}

	public static void open(Context context, Class<?> cls, String fileId, RemoteFile remoteFile) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("fileId", fileId);
		// The cast picks the Serializable overload of putExtra, and fails at runtime unless
		// RemoteFile is Serializable.
		intent.putExtra("remoteFile", (Serializable) remoteFile);
		context.startActivity(intent);
	}

	/**
	 * 本地缓存的文件完整且是最新版本：文件在缓存目录，下载记录成功，且远端版本不比本地新
	 */
	public static boolean isLatestFile(String fileId) {
		// Four checks, each returning false on the first miss: a local record exists, the file is
		// on disk, the download record shows success, and the remote version is not newer.
		RemoteFile remoteFile = RemoteFileFactory.getRemoteFileManager().findLocalFileByFileId(fileId);
		if (remoteFile == null) {
			return false;
		}
		// CACHE_DIR is followed directly by the remote folder path, then a separator and the file
		// name, so the cache mirrors the remote folder layout.
		File file = new File(BaseConfig.CACHE_DIR + remoteFile.getFilePath() + File.separator
				+ remoteFile.getFileName());
		if (!file.exists()) {
			return false;
		}
		IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
		FileTransfer fileTransfer = fileTransferManager.findTrnsferInfoByFileIdAndType(fileId,
				TransferType.download.getValue());
		// Any status other than success counts as not cached, even when the file exists.
		if (fileTransfer == null || fileTransfer.getTransferStatus() != TransferStatus.success.getValue()) {
			return false;
		}
		// For example, remote version 3 against local version 3 passes, while remote version 4
		// against local version 3 fails.
		return remoteFile.getFileVersion() <= fileTransferManager.findLastestLocaleFileVersion(fileId);
	}

	/**
	 * 下载网盘文件中的图片并显示；结果以 MODE_NORMAL/MODE_LOAD_FAIL(obj 为 fileId) 发给 handler
	 */
	public static void downloadFile(Context context, ImageItem imageItem, NetPhotoView photoView,
			DisplayImageOptions options, Handler handler) {
		// If this returns null, downloadAndShow reports MODE_LOAD_FAIL at once and queues nothing.
		DownloadParams params = FileTransferUtil.getDownloadParams(imageItem.getFileId(),
				TransferFileType.normal.getValue(), imageItem.getRemoteFile());
		downloadAndShow(context, imageItem.getFileId(), params, photoView, options, handler);
	}

	/**
	 * 下载照片备份中的照片并显示
	 */
	public static void downloadFile(Context context, ImageItem imageItem, NetPhotoView photoView,
			PhotoItemInfo photoItemInfo, DisplayImageOptions options, Handler handler) {
		// Backup photos build their params from photoItemInfo; imageItem only supplies the id
		// reported to the handler.
		DownloadParams params = FileTransferUtil.getDownloadPhoto(photoItemInfo);
		downloadAndShow(context, imageItem.getFileId(), params, photoView, options, handler);
	}

	private static void downloadAndShow(final Context context, final String fileId, final DownloadParams params,
			final NetPhotoView photoView, final DisplayImageOptions options, final Handler handler) {
		// Without params nothing is queued, and the failure message goes straight to the handler.
		if (params == null) {
			handler.obtainMessage(MODE_LOAD_FAIL, fileId).sendToTarget();
			return;
		}
		download(context, params, new Runnable() {
			@Override
			public void run() {
				// Loads from localFileDir plus a separator plus fileName, which must be where the
				// transfer wrote the file.
				String uri = "file://" + params.getLocalFileDir() + File.separator + params.getFileName();
				// Success is reported only after ImageLoader has loaded the image. A file that
				// downloaded but does not decode ends as MODE_LOAD_FAIL.
				ImageLoader.getInstance().displayImage(uri, photoView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						handler.obtainMessage(MODE_NORMAL, fileId).sendToTarget();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						handler.obtainMessage(MODE_LOAD_FAIL, fileId).sendToTarget();
					}
				});
			}
		}, new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(MODE_LOAD_FAIL, fileId).sendToTarget();
			}
		}, handler);
	}

	/**
	 * 下载照片备份中的照片到缓存目录；成功 what 0，失败 what 1
	 */
	public static void downloadPhoto(Context context, PhotoItemInfo photoItemInfo, final Handler handler) {
		DownloadParams params = FileTransferUtil.getDownloadPhoto(photoItemInfo);
		if (params == null) {
			// what 1 with no download queued, the same code a failed download sends.
			handler.sendEmptyMessage(1);
			return;
		}
		download(context, params, new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		}, handler);
	}

	/**
	 * 加入下载队列；该任务成功或失败(暂停也算失败)时在 handler 的线程上运行对应的 Runnable
	 */
	private static void download(Context context, DownloadParams params, Runnable onSuccess,
			Runnable onFail, Handler handler) {
		IFileTransferManager fileTransferManager = FileTransferFactory.getFileTransferManager();
		// Registered before download() queues the transfer, so an ending that arrives quickly is
		// still heard.
		DownloadWaiter waiter = new DownloadWaiter(fileTransferManager, onSuccess, onFail, handler);
		fileTransferManager.addDownloadListener(waiter);
		// download() 返回前到达的结果先记下，transferId 设好后再交付（不持锁调用 download，免得与监听列表的锁互等）
		waiter.setTransferId(fileTransferManager.download(context, params));
	}

	/**
	 * 等一个下载任务结束的监听
	 */
	private static class DownloadWaiter implements IDownloadListener {
		private final IFileTransferManager fileTransferManager;
		private final Runnable onSuccess;
		private final Runnable onFail;
		private final Handler handler;
		/**
		 * -1 until download() returns. While it is -1, every ending is held in early, because the
		 * waiter cannot yet tell which transfer is its own.
		 */
		private int transferId = -1;
		/**
		 * Endings seen before the id was known, keyed by transfer id. Only the entry for this
		 * waiter's id is ever taken out.
		 */
		private final Map<Integer, Runnable> early = new HashMap<Integer, Runnable>();

		DownloadWaiter(IFileTransferManager fileTransferManager, Runnable onSuccess, Runnable onFail,
				Handler handler) {
			this.fileTransferManager = fileTransferManager;
			this.onSuccess = onSuccess;
			this.onFail = onFail;
			this.handler = handler;
		}

		/**
		 * Takes the id and any held result under the lock, but delivers outside it. For example,
		 * transfer 7 succeeds before download returns 7: finish(7) stores onSuccess, then
		 * setTransferId(7) finds it and delivers it.
		 */
		private void setTransferId(int id) {
			Runnable result;
			synchronized (this) {
				transferId = id;
				result = early.remove(id);
			}
			if (result != null) {
				deliver(result);
			}
		}

		/**
		 * Every waiter hears every download event, so once the id is known, endings of other
		 * transfers are dropped. Before the id is known, a second ending for the same id replaces
		 * the first in early.
		 */
		private void finish(int id, Runnable result) {
			synchronized (this) {
				if (transferId == -1) {
					early.put(id, result);
					return;
				}
				if (id != transferId) {
					return;
				}
			}
			deliver(result);
		}

		/**
		 * Unregisters this waiter, then posts the result to run on the handler's thread.
		 */
		private void deliver(Runnable result) {
			fileTransferManager.removeDownloadListener(this);
			handler.post(result);
		}

		/**
		 * Start and progress events are ignored; only the three ending callbacks act.
		 */
		@Override
		public void onStartDownload(int transferId) {
		}

		@Override
		public void onDownloading(int transferId, long currentSize, long totalSize) {
		}

		@Override
		public void onDownloadSuccess(int transferId) {
			finish(transferId, onSuccess);
		}

		@Override
		public void onDownloadFail(int transferId, int errorCode, String errorInfo) {
			finish(transferId, onFail);
		}

		@Override
		public void onDownloadPause(int transferId) {
			// A pause counts as a failure, so the fail Runnable runs and the waiter unregisters
			// itself.
			finish(transferId, onFail);
		}
	}
}
