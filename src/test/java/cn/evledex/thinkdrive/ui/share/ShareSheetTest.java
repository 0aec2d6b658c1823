/*
 * Tests the share sheet opened from a long-pressed file on my disk. Each sheet target is followed
 * into the screen it starts, and the link it produced is checked against the fake server over
 * HTTP. setUp resets password protection, stores report.txt for Alice and waits until the disk
 * list shows it. Each test opens the sheet with openSheet and chooses a grid position with pick: 0
 * WeChat, 2 Weibo, 3 mail, 4 copy link, 5 QR code. Results are read from the clipboard, started
 * intents, message bars or a decoded QR image.
 */
package cn.evledex.thinkdrive.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.ThinkDriveService;
import cn.evledex.thinkdrive.logic.utils.AppConfigUtil;
import cn.evledex.thinkdrive.ui.UiTestSupport;
import cn.evledex.thinkdrive.ui.activities.FileShareQRCodeActivity;
import cn.evledex.thinkdrive.ui.activities.MailShareActivity;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.activities.ShareValiditySettingActivity;
import cn.evledex.thinkdrive.ui.activities.SinaShareActivity;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFileManagerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The share sheet of a file on my disk: link, copy, mail, QR code, WeChat and Weibo, and the default validity. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest extends UiTestSupport {

	private MainActivity main;
	private DiskFileManagerView list;

	@Before
	public void setUp() throws Exception {
		AppConfigUtil.getInstance().setPswProtection(true); // as on a new install (the instance outlives a test)
		server.putFile("alice@example.com", "report.txt", "report".getBytes("UTF-8"), System.currentTimeMillis());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (DiskFileManagerView) main.findViewById(R.id.disk_file_listview);
		// The list starts empty and fills after a server round trip, so both a null list and a
		// missing name are waited out.
		AppTestSupport.waitUntil("my disk", () -> list.getList() != null && names(list).contains("report.txt"));
	}

	@Test
	public void validityLinkCopyAndMail() throws Exception {
		// the validity chosen in the settings is the one the sheet offers
		main.findViewById(R.id.ll_menu_setting).performClick();
		tick();
		main.findViewById(R.id.rl_share_lidity_setting).performClick();
		Intent settingIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareValiditySettingActivity.class.getName(), settingIntent.getComponent().getClassName());
		Activity setting = Robolectric.buildActivity(ShareValiditySettingActivity.class, settingIntent).setup().get();
		ListView days = (ListView) setting.findViewById(R.id.listview);
		// Position 1 of the validity list is the seven-day entry, as the assertion below checks;
		// clicking it makes that the chosen validity.
		days.performItemClick(days.getAdapter().getView(1, null, days), 1, 1);
		assertEquals("7天", ((TextView) days.getAdapter().getView(1, null, days).findViewById(R.id.tv_validity)).getText().toString());
		setting.finish();
		// Going back to my disk brings the file list on screen again, where openSheet long-presses
		// the file.
		main.findViewById(R.id.ll_menu_my_disk).performClick();
		tick();

		Dialog sheet = openSheet();
		// The expected date is today plus seven days in yyyy-MM-dd, which the sheet must show as
		// its expiry.
		Calendar week = Calendar.getInstance();
		week.add(Calendar.DATE, 7);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(week.getTime()),
				((TextView) sheet.findViewById(R.id.tv_choose_date)).getText().toString());

		// copy the link, password protection on (as the sheet opens)
		String text = copyLink(sheet, true);
		// The link is the first run of non-space text starting with http. The code pattern puts a
		// capture group into the format's placeholder, so the code is taken from its place in the
		// formatted text.
		Matcher link = Pattern.compile("(http\\S+)").matcher(text);
		Matcher code = Pattern.compile(main.getString(R.string.extraction_code_format, "(\\S+)")).matcher(text);
		assertTrue(text, link.find() && code.find());
		// The expiry is written with y-M-d, so without zero padding, as the copied text shows it.
		assertTrue(text, text.contains(main.getString(R.string.invalid_time_format, new SimpleDateFormat("y-M-d").format(week.getTime()))));
		// Without the code the server answers 404; with it appended as ?code= the file is served.
		assertEquals(404, get(link.group(1)));
		assertEquals(200, get(link.group(1) + "?code=" + code.group(1)));

		// mail: no address first (refused), then one no account has (ThinkDriveService's bar gives the server's reason), then bob's
		sheet = openSheet();
		// Unchecking protection means the mail text carries no extraction code, which the
		// assertion below relies on.
		sheet.findViewById(R.id.cb_encrypt_protect).performClick();
		pick(sheet, 3);
		Intent mailIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(MailShareActivity.class.getName(), mailIntent.getComponent().getClassName());
		final MailShareActivity mail = Robolectric.buildActivity(MailShareActivity.class, mailIntent).setup().get();
		assertTrue(((TextView) mail.findViewById(R.id.theme_edt)).getText().toString().contains("report.txt"));
		String message = ((TextView) mail.findViewById(R.id.share_file_msg)).getText().toString();
		assertTrue(message, message.contains("http") && !message.contains(main.getString(R.string.extraction_code_format, "")));
		tick();
		mail.findViewById(R.id.send_mail_btn).performClick();
		assertTrue(bar(mail).contains("请添加邮箱地址"));
		// The service is created only after the empty-address refusal, because that refusal comes
		// from the mail screen itself.
		Robolectric.buildService(ThinkDriveService.class).create();
		((EditText) mail.findViewById(R.id.addressee_edt)).setText("nobody@example.com");
		// clearBar drains six seconds of looper time, so the previous bar is gone and the next one
		// shows at once.
		clearBar();
		mail.findViewById(R.id.send_mail_btn).performClick();
		waitForBar(mail, "收件人不存在");
		((EditText) mail.findViewById(R.id.addressee_edt)).setText("bob@example.com");
		clearBar();
		mail.findViewById(R.id.send_mail_btn).performClick();
		AppTestSupport.waitUntil("mail sent", () -> mail.isFinishing());
		assertEquals(6, shadowOf(mail).getResultCode());
		// The server's record of Bob's messages holds one carrying the mail's subject, which shows
		// the send reached an existing account.
		assertTrue(server.messages("bob@example.com").contains("来自 Alice 的邮件：" + ((TextView) mail.findViewById(R.id.theme_edt)).getText()));
	}

	@Test
	public void qrCodeRenewedAndAppsNotInstalled() throws Exception {
		// QR code of a 3-minute link, refused and renewed once expired
		pick(openSheet(), 5);
		Intent qrIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(FileShareQRCodeActivity.class.getName(), qrIntent.getComponent().getClassName());
		FileShareQRCodeActivity qr = Robolectric.buildActivity(FileShareQRCodeActivity.class, qrIntent).setup().get();
		assertEquals("report.txt", ((TextView) qr.findViewById(R.id.file_desc)).getText().toString());
		final ImageView image = (ImageView) qr.findViewById(R.id.image_qrcode);
		String first = decode(image);
		assertEquals(qrIntent.getExtras().getString("shareLinkUrl"), first);
		assertEquals(200, get(first));
		// what its 3-minute timer does; the 3 minutes over on the server too, the link is refused
		qr.refreshQRCodeView(true);
		server.expireLinks();
		assertEquals(404, get(first));
		final View expired = qr.findViewById(R.id.image_expired);
		assertEquals(View.VISIBLE, expired.getVisibility());
		// Tapping the overlay requests a new link; the overlay hides once the new image is set,
		// which is what the wait watches.
		expired.performClick();
		AppTestSupport.waitUntil("renewed", () -> expired.getVisibility() == View.GONE);
		String renewed = decode(image);
		// The renewed link must differ from the expired one and must be served again.
		assertNotEquals(first, renewed);
		assertEquals(200, get(renewed));
		qr.finish();

		// WeChat: the phone has no WeChat, the sheet says so
		clearBar();
		pick(openSheet(), 0);
		assertTrue(bar(main).contains(main.getString(R.string.no_wechat)));

		// Weibo: the message to post, then no Weibo on this phone
		clearBar();
		pick(openSheet(), 2);
		Intent sinaIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(SinaShareActivity.class.getName(), sinaIntent.getComponent().getClassName());
		SinaShareActivity sina = Robolectric.buildActivity(SinaShareActivity.class, sinaIntent).setup().get();
		assertTrue(((TextView) sina.findViewById(R.id.et_sina_share_content)).getText().toString().contains("http"));
		sina.findViewById(R.id.btn_sina_share_send).performClick();
		assertTrue(bar(sina).contains(main.getString(R.string.no_weibo)));
		assertEquals(9, shadowOf(sina).getResultCode());
		assertFalse(sina.isFinishing());
	}

	@Test
	public void settingsSwitchSetsTheSheetsExtractionCode() throws Exception {
		// Formatting with an empty argument leaves the format's fixed text, so containment tells
		// whether any extraction code was included.
		String code = main.getString(R.string.extraction_code_format, "");
		main.findViewById(R.id.ll_menu_setting).performClick();
		tick();
		CheckBox sharePassword = (CheckBox) main.findViewById(R.id.cb_share_password);
		assertTrue(sharePassword.isChecked());
		// Turning the switch off makes the next sheet open with its code box unchecked.
		sharePassword.performClick();
		main.findViewById(R.id.ll_menu_my_disk).performClick();
		String text = copyLink(openSheet(), false);
		assertFalse(text, text.contains(code));
		// The link is the first whitespace-delimited word starting at http; without a code it
		// serves the file directly.
		assertEquals(200, get(text.substring(text.indexOf("http")).split("\\s")[0]));

		main.findViewById(R.id.ll_menu_setting).performClick();
		tick();
		assertFalse(sharePassword.isChecked());
		sharePassword.performClick();
		main.findViewById(R.id.ll_menu_my_disk).performClick();
		assertTrue(copyLink(openSheet(), true).contains(code));

		// unchecked on the sheet, the switch shows it when Settings is shown again
		openSheet().findViewById(R.id.cb_encrypt_protect).performClick();
		// The sheet is dismissed so the settings entry can be clicked on the main screen.
		ShadowDialog.getLatestDialog().dismiss();
		main.findViewById(R.id.ll_menu_setting).performClick();
		tick();
		assertFalse(sharePassword.isChecked());
	}

	/** Copies report.txt's link from a sheet that opened with its extraction-code box as given; the copied text. */
	private String copyLink(Dialog sheet, boolean protect) throws Exception {
		// Checks that the sheet opened with the code box set as the settings require, before the
		// copy.
		assertEquals(protect, ((CheckBox) sheet.findViewById(R.id.cb_encrypt_protect)).isChecked());
		final ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		// Cleared first, so the wait cannot be satisfied by a clip left over from an earlier copy.
		clip.clearPrimaryClip();
		pick(sheet, 4);
		AppTestSupport.waitUntil("copied link", () -> clip.hasPrimaryClip());
		return clip.getPrimaryClip().getItemAt(0).getText().toString();
	}

	/** Long-presses report.txt on my disk, then the bottom bar's share: the sheet. */
	private Dialog openSheet() throws Exception {
		tick();
		ListView lv = list.getRefreshableView();
		// Header views come first in the ListView, so the row index is offset by their count.
		int pos = lv.getHeaderViewsCount() + names(list).indexOf("report.txt");
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(pos, null, lv), pos, lv.getAdapter().getItemId(pos));
		tick();
		// The long press shows the bottom bar, whose share icon opens the sheet.
		main.findViewById(R.id.share_icon).performClick();
		tick();
		return ShadowDialog.getLatestDialog();
	}

	/** Picks a target of the sheet's grid and lets the link request finish. */
	private static void pick(final Dialog sheet, int position) throws Exception {
		GridView grid = (GridView) sheet.findViewById(R.id.grd_share);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// After the click the latest dialog is either a progress dialog for the link request, or
		// still the sheet if none was shown; waiting until it is the sheet or hidden covers both.
		final Dialog progress = ShadowDialog.getLatestDialog();
		AppTestSupport.waitUntil("link", () -> progress == sheet || !progress.isShowing());
		tick();
	}

	private static String decode(ImageView image) throws Exception {
		// The bitmap's ARGB pixels feed a luminance source, binarized for ZXing's QR reader, which
		// throws if no code is found.
		Bitmap bmp = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels)))).getText();
	}

	/** Status of a GET of the link, as a browser opens it (redirects followed). */
	private static int get(String url) throws Exception {
		// HttpURLConnection follows redirects within the same protocol by default, so the status
		// is that of the final response.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		int status = c.getResponseCode();
		c.disconnect();
		return status;
	}

	/** The text the message bar shows on this screen. */
	private static String bar(Activity a) {
		// Idling first shows any bar still posted, before the decor view's text is read.
		ShadowLooper.idleMainLooper();
		return text(a.getWindow().getDecorView());
	}

	/** Lets a bar still shown go, so the next one shows at once. */
	private static void clearBar() {
		// Six seconds of looper time lets a bar's delayed removal run.
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
	}
}
