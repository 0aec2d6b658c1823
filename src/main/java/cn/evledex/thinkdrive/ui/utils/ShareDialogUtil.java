/*
 * Shows the share dialog for one or more remote files and carries out the share the user picks. A
 * click either opens the address book to share with colleagues, or asks ShareLinkHelper for a
 * share link that expires at the date last chosen in the dialog. shareFile then turns the link
 * response into a WeChat friend or moments message, a Weibo post, a mail, a clipboard copy or a QR
 * code screen. Activities started here return with request code 3, either to the Activity or, for
 * the fragment context type, to the Fragment given to the second constructor.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.http.model.response.ShareLinkRsp;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IGetShareLinkListener;
import cn.evledex.thinkdrive.logic.utils.AppConfigUtil;
import cn.evledex.thinkdrive.logic.utils.BitmapUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.ContextType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.activities.AddressBookActivity;
import cn.evledex.thinkdrive.ui.activities.FileShareQRCodeActivity;
import cn.evledex.thinkdrive.ui.activities.MailShareActivity;
import cn.evledex.thinkdrive.ui.activities.SinaShareActivity;
import cn.evledex.thinkdrive.ui.helper.ShareLinkHelper;
import cn.evledex.thinkdrive.ui.thirdpart.sns.ShareDialog;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShareDialogUtil {

	private Activity context;
	private ShareLinkHelper mShareLinkHelper = new ShareLinkHelper();
	private IRemoteFileManager remoteFileManager = null;
	private static final String TAG = "ShareDialogUtil";
	/**
	 * Expiry time for requested links. It starts as the construction time and is replaced whenever
	 * the dialog reports a date change.
	 */
	private Calendar curCalendar = Calendar.getInstance();
	/**
	 * Set only by the Fragment constructor and null otherwise, so the fragment branches below need
	 * that constructor.
	 */
	private Fragment fragment;
	private IWXAPI api;

	public ShareDialogUtil(Activity context) {
		// 通过WXAPIFactory工厂，获取IWXAPI的示例
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
		this.context = context;
		if (remoteFileManager == null) {
			remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		}
	}

	/**
	 * Uses the fragment's activity as the context and keeps the fragment so results can be routed
	 * back to it.
	 */
	public ShareDialogUtil(final Fragment fragment) {
		this(fragment.getActivity());
		this.fragment = fragment;
	}

	/**
	 * Wraps the single id in a list and delegates to the list overload.
	 */
	public void creatShareDialog(final String fileId, final int diskType, final int contextType) {
		List<String> strList = new ArrayList<String>();
		strList.add(fileId);
		creatShareDialog(strList, diskType, contextType);
	}

	public void creatShareDialog(final List<String> fileIds, final int diskType, final int contextType) {
		ShareDialog shareDialog = new ShareDialog(context, new ShareDialog.OnShareItemClickListener() {

			@Override
			public void onShareItemClick(int position, int shareEntryId) {
				// 0 and 1 share to WeChat, which must be installed
				if (position == 0 || position == 1) {
					if (!SystemUtils.contain(context, "com.tencent.mm")) {
						MessageBarUtil.showAppMsg(context.getString(R.string.no_wechat), TipType.warn.getValue(),
								context);
						return;
					}
				}
				// colleagues are picked in the address book, which shares the files itself: no link
				if (shareEntryId == ShareDialog.ShareEntity.SHARE_COLLEAGUE) {
					Intent intent = new Intent(context, AddressBookActivity.class);
					// The ids are copied into an ArrayList because putStringArrayListExtra accepts
					// only that type.
					intent.putStringArrayListExtra("FILEIDLIST", new ArrayList<String>(fileIds));
					if (contextType == ContextType.fragment.getValue()) {
						fragment.startActivityForResult(intent, 3);
					} else {
						context.startActivityForResult(intent, 3);
					}
					return;
				}
				// Both link callbacks dismiss this progress dialog.
				ProgressDialogUtils.show(context, "生成链接...");
				sendShareLinkReq(fileIds, diskType, contextType, shareEntryId);
			}

			@Override
			public void onDateChanged(Calendar c) {
				// Keeps the picked date so that the next link request uses it as the expiry.
				curCalendar = c;
			}

		});

		shareDialog.showDialog();

	}

	/**
	 * 获取私有分享链接
	 * 
	 * @param fileIdList
	 * @param diskType
	 * @param contextType
	 * @param platform
	 */
	private void sendShareLinkReq(final List<String> fileIdList, int diskType, final int contextType, final int platform) {
		// The password-protection setting decides whether a non-QR link asks for an extraction
		// code.
		boolean isPswProtection = AppConfigUtil.getInstance().getPswProtection();
		int extCodeFlag;
		// 分享失效时间
		String endDate = DateUtil.getDateToString(curCalendar.getTime(), "yyyy-MM-dd HH:mm:ss");
		// QR code links expire after three minutes and have no extraction code
		if (platform == 5) {
			extCodeFlag = 0;
			// QR code links ignore the dialog date and expire 3 * 60 * 1000 = 180000 ms from now,
			// formatted in the same pattern.
			long curTime = Calendar.getInstance().getTimeInMillis();
			long time = curTime + 3 * 60 * 1000;
			Date date = new Date(time);
			endDate = DateFormatUtils.formatDate(date);
		} else {
			if (isPswProtection) {
				extCodeFlag = 1;
			} else {
				extCodeFlag = 0;
			}
		}
		// The fourth argument is 1 for several files and 0 for one. For example, two ids give 1.
		mShareLinkHelper.getShareLink(context, fileIdList, String.valueOf(diskType), (fileIdList.size() > 1) ? 1 : 0,
				extCodeFlag, "1110", endDate, new IGetShareLinkListener() {

					@Override
					public void onSuccessCallback(ShareLinkRsp.MainChain chailinfosList) {

						ProgressDialogUtils.dismiss();
						// The number of requested ids becomes fileCount, which drives the title
						// wording.
						shareFile(platform, fileIdList, chailinfosList, contextType, fileIdList.size());
					}

					@Override
					public void onSuccessCallbackRsp(ShareLinkRsp.Var ShareLinkInfo) {

					}

					@Override
					public void onFailCallback(int errorNo, String errorMsg) {

						ProgressDialogUtils.dismiss();
						ToastUtil.showToast(context, R.string.share_link_process_fail);

					}
				});
	}

	/**
	 * The platform values 0 to 5 are the dialog's share entry ids. Any other value builds the
	 * message text and then does nothing with it.
	 */
	public void shareFile(int platform, List<String> fileIdList, ShareLinkRsp.MainChain mainChain, int contextType, int fileCount) {
		RemoteFile remoteFile = null;
		if (fileIdList != null && fileIdList.size() > 0) {
			// Reads the name from the locally stored record of the first file. When there is none,
			// the name in the link response is used instead.
			remoteFile = remoteFileManager.findLocalFileByFileId(fileIdList.get(0));
		}
		String shareTitle = context.getString(R.string.share_title_format, fileCount);
		String shareLink = mainChain.getChainUrl();
		String title = "";
		// For several files, the name gets a count suffix. For example, a first file named a.doc
		// with three files gives "a.doc等（共3项)".
		if (fileCount > 1) {
			if (remoteFile == null) {
				title = mainChain.getFileName();
			} else {
				title = remoteFile.getFileName() + "等（共" + fileCount + "项)";
			}
		} else {
			if (remoteFile == null) {
				title = mainChain.getFileName();
			} else {
				title = remoteFile.getFileName();
			}
		}

		// The code line, which starts with its own newline, is added only when the response
		// carries an extraction code.
		String extractionCodeFormat = "";
		if (!TextUtils.isEmpty(mainChain.getExtractionCode())) {
			extractionCodeFormat = "\n" + context.getString(R.string.extraction_code_format, mainChain.getExtractionCode());
		}
		// The response's expiry is shortened to an unpadded year-month-day by formatYearMonthDay.
		String invalidTimeFormat = context.getString(R.string.invalid_time_format,
				DateFormatUtils.formatYearMonthDay(mainChain.getExpiredDate()));
		// This full text is used for mail and for the clipboard copy.
		String shareMsg = context.getString(R.string.share_link_format, title) + "\n"
				+ context.getString(R.string.download_url_format, mainChain.getChainUrl()) + extractionCodeFormat + "\n"
				+ invalidTimeFormat;

		switch (platform) {
		case 0: // WeChat friend
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = shareLink;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = shareTitle;
			// A friend message puts the code and expiry in the description and uses the numbered
			// shareTitle.
			msg.description = extractionCodeFormat + "\n" + invalidTimeFormat;

			Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			// The thumbnail is the launcher icon, compressed at quality 100.
			msg.thumbData = BitmapUtil.Bitmap2BytesByQuality(thumb, 100);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current millisecond count makes each transaction id distinct.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// 调用api接口发送数据到微信
			if (!api.sendReq(req)) {
				// A false return from sendReq shows the same missing-WeChat notice as the check
				// made before the link request.
				MessageBarUtil.showAppMsg(context.getString(R.string.no_wechat), TipType.warn.getValue(), context);
			}
			break;
		case 1: // WeChat moments
			WXWebpageObject webpage2 = new WXWebpageObject();
			webpage2.webpageUrl = shareLink;
			WXMediaMessage msg2 = new WXMediaMessage(webpage2);
			// A moments message carries the code and expiry in the title and sets no description.
			msg2.title = context.getString(R.string.file_share) + " " + extractionCodeFormat + "  " + invalidTimeFormat;

			Bitmap thumb2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			msg2.thumbData = BitmapUtil.Bitmap2BytesByQuality(thumb2, 100);

			SendMessageToWX.Req req2 = new SendMessageToWX.Req();
			req2.transaction = buildTransaction("webpage");
			req2.message = msg2;
			req2.scene = SendMessageToWX.Req.WXSceneTimeline;
			if (!api.sendReq(req2)) {
				MessageBarUtil.showAppMsg(context.getString(R.string.no_wechat), TipType.warn.getValue(), context);
			}
			break;
		case 2: // Sina Weibo
			Intent intent = new Intent(context, SinaShareActivity.class);
			String msg3 = context.getString(R.string.sina_share_format, title, mainChain.getChainUrl());
			String sinaShareMsg = msg3 + "\n" + extractionCodeFormat + "\n" + invalidTimeFormat;

			// The URL is removed only for counting, so shareLinkLen measures the surrounding text
			// while the extra still holds the full message.
			String txt = sinaShareMsg.replace(mainChain.getChainUrl(), "");
			intent.putExtra("shareLink", sinaShareMsg);
			// Length of the message without the URL, one per ASCII character and two per other character.
			intent.putExtra("shareLinkLen", SinaShareActivity.weiboLength(txt));
			// Only the activity and fragment context types start anything here. Any other value
			// skips the share screen.
			if (contextType == ContextType.activity.getValue()) {
				context.startActivityForResult(intent, 3);
			} else if (contextType == ContextType.fragment.getValue()) {
				fragment.startActivityForResult(intent, 3);
			}
			break;
		case 3: // mail
			Intent intent2 = new Intent(context, MailShareActivity.class);
			String mailShareTitle = context.getString(R.string.share_mail_title_format, title);
			intent2.putExtra("mailShareTitle", mailShareTitle);
			intent2.putExtra("mailShareMsg", shareMsg);
			if (contextType == ContextType.activity.getValue()) {
				context.startActivityForResult(intent2, 3);
			} else if (contextType == ContextType.fragment.getValue()) {
				fragment.startActivityForResult(intent2, 3);
			}
			break;
		case 4: // copy link as text
			// The copy, and its toast, run later on the main looper.
			HandlerUtils.post(new Runnable() {

				@Override
				public void run() {
					copyShareLink(shareMsg);
				}
			});
			break;
		case 5: // QR code
			Bundle bundle = new Bundle();
			// The QR screen gets the file name cut to 24 characters around "...".
			String fileName = (remoteFile == null) ? mainChain.getFileName() : remoteFile.getFileName();
			bundle.putString("shareFileDescription", getFormatTitleForQRCode(fileName));
			// The cast holds for the ArrayList built by the single-id overload. A List given to
			// the other overload must itself be Serializable, or this line throws.
			bundle.putSerializable("shareFileIdList", (Serializable) fileIdList);
			bundle.putString("shareLinkUrl", mainChain.getChainUrl());
			ActivityUtils.start(context, FileShareQRCodeActivity.class, bundle, R.anim.slide_in_from_right, 0);
			break;
		}
	}

	/**
	 * Keeps the head and tail of a long title around "...". For example, length 30 and titleLen 24
	 * give templen 7: a 7-character head plus a 14-character tail, 24 characters in all.
	 */
	private String getFormatLenTitle(String str, int titleLen) {
		String title = str;
		int templen = Math.min(title.length() / 4, titleLen - 3);
		// Strings no longer than titleLen are returned as they are.
		if (title.length() > titleLen) {
			String head = title.substring(0, templen);
			String end = title.substring(title.length() - titleLen + 3 + templen, title.length());
			title = head + "..." + end;
		}
		return title;
	}

	private String getFormatTitleForCircleFriend(String str) {
		return getFormatLenTitle(str, 20);
	}

	private String getFormatTitleForQRCode(String str) {
		return getFormatLenTitle(str, 24);
	}

	/**
	 * 复制分享链接
	 * 
	 * @param shareLink
	 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void copyShareLink(String shareLink) {
		// From Honeycomb on, the content ClipboardManager with a labeled ClipData is used. Older
		// versions fall back to the deprecated text clipboard.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// evledex_share_link可以看成是一个Tag.
			ClipboardManager cm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
			ClipData textCd = ClipData.newPlainText("evledex_share_link", shareLink);
			cm.setPrimaryClip(textCd);
		} else {
			android.text.ClipboardManager cm;
			cm = (android.text.ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
			cm.setText(shareLink);
		}
		ToastUtil.showToast(context, R.string.share_link_copy_success);

	}

	private String buildTransaction(final String type) {
		// Without a type, the id is just the current millisecond count. With one, it is the type
		// followed by that count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

}
