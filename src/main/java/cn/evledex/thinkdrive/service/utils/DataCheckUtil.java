/*
 * Turns server error strings into client error codes and client codes into user-facing messages.
 * httpResponseDataCheck maps the errcode of a server reply to a ThinkDriveExceptionCode value and
 * broadcasts that code with the reply summary unless the string is one of a few tolerated values.
 * getErrorMsgFromErrorCode maps a code to a Chinese message, and errorCodeCheck adds the numeric
 * code to that message outside release builds. For address-related codes, configuration read
 * through MetaDataUtil and ConfigUtil chooses between two messages.
 */
package cn.evledex.thinkdrive.service.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;

/**
 * 数据校验类
 *
 */
public class DataCheckUtil 
{
	/**
	 * 异常码转换成异常信息
	 * @param context 上下文
	 * @param nExceptionCode 异常码
	 * @param strDefaultExceptionMessage 默认异常信息
	 * @return 异常信息
	 */
	public static String errorCodeCheck(Context context, int nExceptionCode, String strDefaultExceptionMessage) 
	{
		// The message is resolved first and decorated afterwards, so the mapping itself stays the
		// same in every build.
		String strExceptionMsg = getErrorMsgFromErrorCode(nExceptionCode, strDefaultExceptionMessage);
		
		//如果不是正式环境
		if (!MetaDataUtil.isRelease(context)) 
		{
			// Null or empty messages are returned unchanged, so no bare bracketed code is
			// produced; a message M for code 7 becomes "M[7]".
			if (strExceptionMsg != null && (!"".equals(strExceptionMsg)))
			{
				strExceptionMsg = strExceptionMsg + "["+nExceptionCode+"]";
			}
		} 
		return strExceptionMsg;
	}

	/**
	 * 将异常码转换成异常信息
	 */
	public static String getErrorMsgFromErrorCode(int errorCode, String defaulErrorMessage) 
	{
		String exceptionMsg = "";
		// Each branch compares against one ThinkDriveExceptionCode value, and several codes share
		// text, e.g. socket and timeout errors both give the network-error message.
		if (errorCode == ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode()) 
		{
			// For the default code a non-empty caller message wins; null or empty falls back to
			// the generic failure text.
			if (!TextUtils.isEmpty(defaulErrorMessage)) 
			{
				exceptionMsg = defaulErrorMessage;
			} 
			else 
			{
				exceptionMsg = "操作失败!";
			}
		} 
		else if (errorCode == ThinkDriveExceptionCode.httpRequestException.getErrorCode()) 
		{
			exceptionMsg = "无法连接网络";
		}
		else if (errorCode == ThinkDriveExceptionCode.httpResponseException.getErrorCode()) 
		{
			exceptionMsg = "返回数据错误";
		}
		else if (errorCode == ThinkDriveExceptionCode.unknownHostException.getErrorCode()) 
		{
			// No Context is passed in, so the application-wide one is used. With a service
			// configuration present and a service address set, an unknown host is reported as a
			// domain configuration error; otherwise the server address is reported invalid.
			if(MetaDataUtil.haveServiceConfig(ThinkDriveApplication.CONTEXT) && !StringUtil.isNullOrEmpty(ConfigUtil.getInstance().getServiceAddr()))
			{
				exceptionMsg = "域名配置错误";
			}
			else
			{
				exceptionMsg = "服务器地址无效";
			}
		}
		else if (errorCode == ThinkDriveExceptionCode.httpSocketException.getErrorCode()) 
		{
			exceptionMsg = "网络异常";
		}
		else if (errorCode == ThinkDriveExceptionCode.socketTimeoutException.getErrorCode()) 
		{
			exceptionMsg = "网络异常";
		}
		else if (errorCode == ThinkDriveExceptionCode.invalidJsonString.getErrorCode()) 
		{
			exceptionMsg = "返回数据错误";
		}
		else if (errorCode == ThinkDriveExceptionCode.accOrPassInvalid.getErrorCode()) 
		{
			exceptionMsg = "帐号或密码错误";
		}
		else if (errorCode == ThinkDriveExceptionCode.permissionDenied.getErrorCode()) 
		{
			exceptionMsg = "权限不足，请联系管理员";
		}
		else if (errorCode == ThinkDriveExceptionCode.sslPeerUnverifiedException.getErrorCode()) 
		{
			exceptionMsg = "不支持ssl加密传输，切换到普通模式!";
		}
		else if (errorCode == ThinkDriveExceptionCode.addDuplicateFileName.getErrorCode()) 
		{
			exceptionMsg = "文件或文件夹名称重复";
		}
		else if (errorCode == ThinkDriveExceptionCode.addNameIsGarbage.getErrorCode()) 
		{
			exceptionMsg = "名称包含特殊字符";
		}
		else if (errorCode == ThinkDriveExceptionCode.addFolderLevelLimit.getErrorCode()) 
		{
			exceptionMsg = "文件夹目录层次超出上限";
		}
		else if (errorCode == ThinkDriveExceptionCode.serviceAddrError.getErrorCode()) 
		{
			// Same configuration test as for unknown hosts, but without a configured address the
			// caller's default message is used, which may be null.
			if(MetaDataUtil.haveServiceConfig(ThinkDriveApplication.CONTEXT) && !StringUtil.isNullOrEmpty(ConfigUtil.getInstance().getServiceAddr()))
			{
				exceptionMsg = "域名配置错误";
			}
			else
			{
				exceptionMsg = defaulErrorMessage;
			}
			
		}
		else if(errorCode == ThinkDriveExceptionCode.servicePageNotFound.getErrorCode())
		{
			exceptionMsg = "云端数据不存在";
		}
		else if(errorCode == ThinkDriveExceptionCode.addFileNameTooLong.getErrorCode())
		{
			exceptionMsg = "文件名长度超过最大限制";
		}
		else if(errorCode == ThinkDriveExceptionCode.fileNameIsNull.getErrorCode())
		{
			exceptionMsg = "文件名不能为空";
		}
		else if(errorCode == ThinkDriveExceptionCode.userDiskVolumeOver.getErrorCode())
		{
			exceptionMsg = "超出用户最大容量";
		}
		else if(errorCode == ThinkDriveExceptionCode.dbException.getErrorCode())
		{
			exceptionMsg = "数据库异常";
		}else if (errorCode == ThinkDriveExceptionCode.moveNotMoveToSelfFolder.getErrorCode()) {
			exceptionMsg = "已经在这个目录了";
		}
		else if(errorCode == ThinkDriveExceptionCode.sessionTimeOut.getErrorCode())
			{
			// A session timeout is shown to the user as a network problem.
			exceptionMsg = "抱歉，网络似乎出问题了";
			}else if (errorCode == ThinkDriveExceptionCode.oldPasswordError.getErrorCode()) {
			exceptionMsg = "原密码错误";
			}
		else if(errorCode == ThinkDriveExceptionCode.findFileNotExisted.getErrorCode()) 
		{
			exceptionMsg = "文件（文件夹）不存在或已被删除";
		}
		else
		{
			// Codes with no branch, including the success code, return the caller's default
			// message, which may be null.
			exceptionMsg = defaulErrorMessage;
		}
		return exceptionMsg;
	}

	/**
	 * http服务器返回字符串与终端错误码的转换
	 * @param errcode 服务器返回错误哦码
	 * @param summary 返回信息
	 * @return 终端PC错误码
	 */
	public static int httpResponseDataCheck(String errcode,String summary) 
	{
		// The default code is also the result for null, empty or unrecognized errcode values.
		int errorCode = ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode();
		// Null or empty errcode skips both the mapping and the broadcast.
		if (errcode != null && !"".equals(errcode)) 
		{
			// Each server string maps to one client code, e.g. "DFS_109" gives fileUnExist and
			// "errors.addFileNameIsNull" gives fileNameIsNull.
			if ("S_OK".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.success.getErrorCode();
			} 
			else if ("DFS_109".equals(errcode)) 
			{
				errorCode = ThinkDriveExceptionCode.fileUnExist.getErrorCode();
			}
			else if ("DFS_118".equals(errcode)) 
			{
				errorCode = ThinkDriveExceptionCode.fileExisted.getErrorCode();
			} 
			else if("errors.accAndPassIsErrors".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.accOrPassInvalid.getErrorCode();
			}
			else if("SESSION_TIMEOUT".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.sessionTimeOut.getErrorCode();
			}
			else if("errors.permissionDenied".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.permissionDenied.getErrorCode();
			}
			else if("errors.dbException".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.dbException.getErrorCode();
			}
			else if("errors.reqParamError".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.reqParamError.getErrorCode();
			}
			else if("errors.findParentFolderNotExisted".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.findParentFolderNotExisted.getErrorCode();
			}
			else if("errors.findFileNotExisted".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.findFileNotExisted.getErrorCode();
			}
			else if("errors.addFolderLevelLimit".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.addFolderLevelLimit.getErrorCode();
			}
			else if("errors.fileNotBelongToUser".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.fileNotBelongToUser.getErrorCode();
			}
			else if("errors.fileVersionError".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.fileVersionError.getErrorCode();
			}
			else if("errors.addDuplicateFileName".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.addDuplicateFileName.getErrorCode();
			}
			else if("errors.addDuplicateGruopName".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.addDuplicateGruopName.getErrorCode();
			}
			else if("errors.addFileNameTooLong".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.addFileNameTooLong.getErrorCode();
			}
			else if("errors.addNameIsGarbage".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.addNameIsGarbage.getErrorCode();
			}
			else if("errors.findFileVersionNotFound".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.findFileVersionNotFound.getErrorCode();
			}
			else if("errors.userDiskNotExisted".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.userDiskNotExisted.getErrorCode();
			}
			else if("errors.userDiskStop".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.userDiskStop.getErrorCode();
			}
			else if("errors.userDiskCanceled".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.userDiskCanceled.getErrorCode();
			}
			else if("errors.diskTypeError".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.diskTypeError.getErrorCode();
			}
			else if("errors.userDiskVolumeOver".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.userDiskVolumeOver.getErrorCode();
			}
			else if("errors.groupDiskVolumeOver".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.groupDiskVolumeOver.getErrorCode();
			}
			else if("errors.notFoundShare".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.notFoundShare.getErrorCode();
			}
			else if("errors.corpDiskNotExisted".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.corpDiskNotExisted.getErrorCode();
			}
			else if("errors.corpDiskPaused".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.corpDiskPaused.getErrorCode();
			}
			else if("errors.corpDiskLogon".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.corpDiskLogon.getErrorCode();
			}
			else if("errors.rmkeyIsNull".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.rmkeyIsNull.getErrorCode();
			}
			else if("errors.sidIsNull".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.sidIsNull.getErrorCode();
			}
			else if("errors.rmCheckFail".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.rmCheckFail.getErrorCode();
			}
			else if("errors.downloadAttachError".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.downloadAttachError.getErrorCode();
			}
			else if("errors.saveFileExcetion".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.saveFileExcetion.getErrorCode();
			}
			else if("errors.addFileNameIsNull".equals(errcode))
			{
				errorCode = ThinkDriveExceptionCode.fileNameIsNull.getErrorCode();
			}
			else if("errors.moveNotMoveToSelfFolder".equals(errcode)){
				errorCode = ThinkDriveExceptionCode.moveNotMoveToSelfFolder.getErrorCode();
			}
			else if("OLD_PASSWORD_ERROR".equals(errcode)){
				errorCode = ThinkDriveExceptionCode.oldPasswordError.getErrorCode();
			}
			
			// S_OK, DFS_118 and the two favorite strings skip the broadcast; the favorite strings
			// have no mapping above, so they return the default code silently. Every other
			// non-empty errcode, unrecognized ones included, is broadcast.
			if("S_OK".equals(errcode)||"errors.fileHasAddFavorite".equals(errcode)
					||"errors.overFavoriteMaxNum".equals(errcode)||"DFS_118".equals(errcode))
			{
				//不作处理
			}
			else
			{
				// The extras carry the mapped code, the server summary and the error tip style,
				// and the application-wide context sends the broadcast.
				Intent intent = new Intent("com.thinkdrive.show_msg");
				intent.putExtra("errorCode", errorCode);
				intent.putExtra("summary", summary);
				intent.putExtra("msgStyleStr", TipType.error.getValue());
				ThinkDriveApplication.CONTEXT.sendBroadcast(intent);
			}
		}
		// The code is returned whether or not a broadcast was sent.
		return errorCode;
	}
}
