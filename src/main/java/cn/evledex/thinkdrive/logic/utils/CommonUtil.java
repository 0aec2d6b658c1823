/*
 * Gathers unrelated helpers. These cover path and file-name strings, HTML entity decoding, and a
 * recursive scan that groups image files by folder. They also rewrite and parse Base64-encoded URL
 * query strings. The password flows open a browser, launch a forced password-change screen, or
 * check a password against a list of rules, showing a message bar on the first rule that fails.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.RichPattern;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.activities.PwdModifyFirstChangeActivity;
import cn.evledex.thinkdrive.ui.activities.PwdModifyRegularChangeActivity;
import cn.evledex.thinkdrive.ui.photoloader.PhotoFolderConstant;
import cn.evledex.thinkdrive.ui.utils.datedialog.PackageUtil;

import com.sina.weibo.sdk.utils.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
	
	/**
	 * 替换路径中的反斜杠
	 * @param path
	 * @return
	 */
	public static String AlterPath(String path) {
		if (path != null) {
			
			// The regex "\\\\" matches one literal backslash, so "a\b\c" becomes "a/b/c". A null
			// path is returned as null.
			return path.replaceAll("\\\\", "/");
		}
		return path;
	}
	
	public static String convertHtmlChar(String str) {
		if(null != str){
			if(str.contains("&lt;")){
				str = str.replaceAll("&lt;", "<");
			}
			if(str.contains("&gt;")){
				str = str.replaceAll("&gt;", ">");
			}
			//&quot;
			if(str.contains("&quot;")){
				str = str.replaceAll("&quot;", "\"");
			}
			//&nbsp;
			if(str.contains("&nbsp;")){
				str = str.replaceAll("&nbsp;", " ");
			}
			//&#39;
			if(str.contains("&#39;")){
				str = str.replaceAll("&#39;", "'");
			}
			// &amp; is decoded last, so "&amp;lt;" becomes "&lt;" and not "<". Only one level of
			// escaping is removed.
			if(str.contains("&amp;")){
				str = str.replaceAll("&amp;", "&");
			}
		}
		return str;
	}
	
	public static String getCacheAbsolutePath(String relativeFileDir,String fileName) {
		String filePath = BaseConfig.CACHE_DIR;
		if (relativeFileDir != null) {
			if (!"/".equals(relativeFileDir)) {
				// A leading slash is dropped before appending. Example: dir "/docs" with file
				// "a.txt" yields CACHE_DIR + "docs/a.txt". A null dir or "/" yields CACHE_DIR plus
				// the file name.
				if (relativeFileDir.indexOf("/") == 0) {
					relativeFileDir = relativeFileDir.substring(1);
				}
				filePath += relativeFileDir;
			}			
		}
		if(filePath.lastIndexOf("/") == filePath.length()-1){
			filePath+=fileName;
		}else{
			filePath+="/"+fileName;
		}
		return filePath;
	}

	/**
	 * Returns the second-to-last path segment. Example: "/a/b/c.jpg" sets result to "/c.jpg" and
	 * then "/b", and "b" is returned. With fewer than two slashes, lastIndexOf gives -1 and
	 * substring throws StringIndexOutOfBoundsException.
	 */
	public static String getSubStr(String str) {
		String result = "";
		for (int i = 0; i < 2; i++) {
			int LastFirst = str.lastIndexOf('/');
			result = str.substring(LastFirst);
			str = str.substring(0, LastFirst);
		}
		return result.substring(1);
	}

	/**
	 * 遍历特定目录下的文件 存在PhotoFolderInfo中
	 * 
	 * @param path
	 * @param level
	 */
	public static void getFiles(String path, int level, List list) {
		File f = new File(path);

		File[] files = f.listFiles();
		// One record per scanned directory. It is added only if it holds matching files, and only
		// after its subfolders, so children come before their parent in the list.
		PhotoFolderConstant.PhotoFolderInfo ifi = new PhotoFolderConstant.PhotoFolderInfo();
		ifi.path = path;
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File ff = files[i];
				if (ff.isDirectory()) {
					// Recursion happens only from levels 1 and 2. Folders found at level 3 or
					// deeper are skipped, which limits the scan to three levels.
					if (level == 1) {
						getFiles(ff.getPath(), level + 1, list);
					} else if (level == 2) {
						getFiles(ff.getPath(), level + 1, list);
					} else {
						continue;
					}
				} else {
					String fName = ff.getName();
					if (fName.indexOf(".") > -1) {
						// The extension is upper-cased before the lookup, so "x.jpg" and "x.JPG"
						// match alike. Names without a dot are skipped.
						String end = fName.substring(
								fName.lastIndexOf(".") + 1, fName.length())
								.toUpperCase();
						if (PhotoFolderConstant.getExtens().contains(
								end)) {
							ifi.filePathes.add(ff.getPath());
						}
					}
				}

			}
			if (!ifi.filePathes.isEmpty()) {
				ifi.picNum = ifi.filePathes.size();
				list.add(ifi);
			}

		}
	}

	public static String getExtension(String filename, String defExt) {
		if ((filename != null) && (filename.length() > 0)) {
			int i = filename.lastIndexOf('.');

			// Example: "a.txt" gives "txt", and ".bashrc" gives "bashrc". Both "a." and "noext"
			// give defExt.
			if ((i > -1) && (i < (filename.length() - 1))) {
				return filename.substring(i + 1);
			}
		}
		return defExt;
	}

	/**
	 * 刷新缩略图的时间
	 * @param thumbUrl 请求缩略图传入的路径
	 * @return
	 */
	public static String convertTimeFromThumbUrl(String thumbUrl) {
		if (!TextUtils.isEmpty(thumbUrl)) {
			try {
				URL url = new URL(thumbUrl);
				// 1、使用正则表达式获取请求url
				Pattern pattern = Pattern.compile("(http[s]?)+:[^\\s]*\\?");
				Matcher matcher = pattern.matcher(thumbUrl);
				String str = null;
				if (matcher.find()) {
					str = matcher.group(0);
				}
				// 2、将base64编码的参数解码
				String query = url.getQuery();
				if (!TextUtils.isEmpty(query)) {
					String decodedParams = new String(Base64.decode(query,
							Base64.DEFAULT));
					if (!TextUtils.isEmpty(decodedParams)) {
						// 3、 使用当前机器的系统时间追加参数中的timestampsnd字段
						String currentTime = String.valueOf(System
								.currentTimeMillis() / 1000);
						decodedParams = new StringBuilder(decodedParams)
								.append("&timestampsnd=").append(currentTime)
								.toString();
					}
					// 4、 将更新的参数重新编码为base64
					decodedParams = Base64.encodeToString(
							decodedParams.getBytes(), Base64.NO_WRAP);
					// 5、 重新拼装新的缩略图url
					if (!TextUtils.isEmpty(str)
							&& !TextUtils.isEmpty(decodedParams)) {
						thumbUrl = new StringBuilder(str)
								.append(decodedParams).toString();
					}
				}
			} catch (MalformedURLException e) {
				EvtLog.e("convertTimeFromThumbUrl", e.getMessage());
			}
		}
		return thumbUrl;
	}

	/**
	 * 根据返回的fileurl 获取对应文件的fileid
	 */
	public static String getFileIdFromFileUrl(String fileUrl) {

		int pos = fileUrl.indexOf("?");
		// A URL with no '?', or with '?' as its first or last character, returns null.
		if (pos > 0 && pos < fileUrl.length() - 1) {
			String base64Str = fileUrl.substring(pos + 1);
			try {
				String decodeStr = new String(cn.evledex.thinkdrive.service.utils.Base64.decode(base64Str), "utf-8");
				decodeStr.split("&");
				// URLEncodedUtils splits the decoded text on '&' and '='. Example: a decoded
				// "fileid=42&x=1" returns "42". The name is compared without regard to case.
				List<NameValuePair> params = URLEncodedUtils.parse(decodeStr,
						Charset.forName("utf-8"));
				if (params != null) {
					Iterator<NameValuePair> iterator = params.iterator();
					while (iterator.hasNext()) {
						NameValuePair p = iterator.next();
						if ("fileid".equalsIgnoreCase(p.getName())) {
							return p.getValue();
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
			}
		}
		return null;
	}
	
	public static void actionForgetPwd(Context context) {
		String url = ThinkDriveHttpApiUtil.getFullUrl(PackageUtil.getString(R.string.forget_pwd_url));
		context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
	}
	
	/**
	 * 检测是否需要强制修改密码
	 * @param context
	 * @param userInfo
	 * @return
	 */
	public static boolean isNeedModifyPwd(Activity context, UserInfo userInfo) {
		boolean isNeedModify = false;
		if (userInfo != null) {
			String passSecurityFlag = TextUtils.isEmpty(userInfo.getPassSecurityFlag()) ? "0" : userInfo.getPassSecurityFlag();
			// Integer.valueOf throws NumberFormatException on a non-numeric flag. Flag 1 opens the
			// first-change screen and returns true. Flag 5 opens the regular-change screen but
			// returns false. Any other value does nothing.
			switch (Integer.valueOf(passSecurityFlag)) {
			case 1:
				PwdModifyFirstChangeActivity.actionPwdModifyFirstChange(context, userInfo);
				isNeedModify = true;
				break;
			case 5:
				PwdModifyRegularChangeActivity.actionPwdModifyRegularChange(context, userInfo);
				break;
			default:
			}
		}
		return isNeedModify;
	}
	
	/**
	 * 检测密码是否符合富模式集合
	 * @param patternList
	 * @return
	 */
	public static boolean isCheckRichPatternPass(List<RichPattern> patternList, String psw, Activity context) {
		boolean result = false;
		if (patternList != null && !TextUtils.isEmpty(psw)) {
			try {
				// Rule 1 is marked as checked on the caller's objects, so the minimum length
				// always applies. Rules 2 and 3 require the password to match their regex. Rule 4
				// rejects a password that matches its regex.
				for (RichPattern richPattern : patternList) {
					if (richPattern.getRuleId() == 1) {
						richPattern.setIsCheck(1);
					}
					if (richPattern.getIsCheck() != 0) {
						if (richPattern.getRuleId() == 1) {
							int length = Integer.valueOf(richPattern.getRuleValue());
							// Example: rule value "8" and password "abc123" (length 6) shows the
							// length tip with 8 and returns false.
							if (psw.length() < length) {
								MessageBarUtil.showAppMsg(String.format(context.getString(R.string.pwd_modify_length_tip), length), TipType.error.getValue(), context);
								return result;
							}
						} else if (richPattern.getRuleId() == 2) {
							if (!psw.matches(richPattern.getRuleValue())) {
								MessageBarUtil.showAppMsg(context.getString(R.string.pwd_modity_special_character_tip), TipType.error.getValue(), context);
								return result;
							}
						} else if (richPattern.getRuleId() == 3) {
							if (!psw.matches(richPattern.getRuleValue())) {
								MessageBarUtil.showAppMsg(context.getString(R.string.pwd_modify_capital_letters_tip), TipType.error.getValue(), context);
								return result;
							}
						} else if (richPattern.getRuleId() == 4) {
							if (psw.matches(richPattern.getRuleValue())) {
								MessageBarUtil.showAppMsg(context.getString(R.string.pwd_modify_weak_password), TipType.error.getValue(), context);
								return result;
							}
						}
					}
				}
			} catch (Exception e) {
				LogUtil.e("isCheckPassForRichPattern", e.getMessage());
			}
			result = true;
		} else {
			result = true;
		}
		return result;
	}
}
