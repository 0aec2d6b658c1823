/*
 * Builds absolute addresses for the app's HTTP API from a server root and relative resource paths.
 * getApiRootUrl chooses the root: a configured service address when the manifest declares service
 * config and that address is non-empty, otherwise the manifest's release or debug server.
 * getFullUrl joins that root with a resource, and getMessageBoxFullUrl applies the same joining
 * rules to the user's message box address or to the root plus "/messagebox". getValidUrl prepends
 * an http scheme to bare host strings. The constants are paths to join onto a root; most are
 * prefixed with URL_SUB_PATH.
 */
package cn.evledex.thinkdrive.service.net.http.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

public class ThinkDriveHttpApiUtil {

    private static final String TAG = ThinkDriveHttpApiUtil.class.getSimpleName();
    public static final String URL_SUB_PATH = "/drive";
    /**
     * Concatenated at compile time, so this is "/drive/userlogin.do"; the other URL_SUB_PATH
     * constants are built the same way.
     */
    public static final String URL_USERLOGIN = URL_SUB_PATH + "/userlogin.do";
    
    public static final int COMEFROM = 21;
    public static final int REQUEST_PAGENUM = 40;
    public static final String URL_GET_USER_INFO = URL_SUB_PATH + "/m.do";
    public static final String URL_FILE_UPLOAD = URL_SUB_PATH + "/service/common/file.do?func=common:upload";
    public static final String URL_FILE_DOWNLOAD = URL_SUB_PATH + "/service/common/file.do?func=common:download";
    public static final String URL_GETPICTHUMBNAIL = URL_SUB_PATH + "/service/common/file.do?func=common:picThumbnail";
    public static final String URL_FOLDER_CREATE = URL_SUB_PATH + "/service/common/file.do?func=common:createFolder";
    public static final String URL_FOLDER_DELETE = URL_SUB_PATH + "/service/common/file.do?func=common:deleteFile";
    public static final String URL_FOLDER_MOVEORCOPY = URL_SUB_PATH + "/service/common/file.do?func=common:mvOrCp";
    public static final String URL_FOLDER_RENAME = URL_SUB_PATH + "/service/common/file.do?func=common:rename";
    public static final String URL_SERVICE_GROUPLIST = URL_SUB_PATH + "/service/group/group.do?func=group:groupList";
    public static final String URL_SERVICE_DISK_SEARCH = URL_SUB_PATH + "/service/disk/search.do?func=disk:search";
    public static final String URL_DISCUSSLIST_SEARCH = URL_SUB_PATH + "/service/group/group.do?func=group:discussList";
    public static final String URL_DISCUSS_ADD = URL_SUB_PATH + "/service/group/group.do?func=group:addDiscuss";
    public static final String URL_SERVICE_GROUPINFO = URL_SUB_PATH + "/service/group/group.do?func=group:groupInfo";
    public static final String URL_SERVICE_SHARE_FROM_ME = URL_SUB_PATH + "/service/share/fileshare.do?func=share:fromMe";
    public static final String URL_SERVICE_SHARE_TO_ME = URL_SUB_PATH + "/service/share/fileshare.do?func=share:toMe";
    public static final String URL_SERVICE_PHOTOFOLDER_LIST = URL_SUB_PATH + "/service/photos/photos.do?func=photos:fileList";
    public static final String URL_SERVICE_CROPLIST = URL_SUB_PATH + "/service/corplib/corplib?func=corplib:listCorpLib";
    public static final String URL_SERVICE_FILE_SEARCH = URL_SUB_PATH + "/service/disk/search.do?func=disk:searchIndex";
    public static final String URL_SERVICE_ADDRESS_BOOK = "?func=addr:listDeptUserInfo";
    public static final String URL_MODIFY_PASSWORD = URL_SUB_PATH + "/service/corplib/corplib?func=corplib:updateUserInfo";
    public static final String URL_SERVICE_DISK_SEARCH_SYNC = URL_SUB_PATH + "/service/disk/search.do?func=disk:searchSync";
    public static final String URL_FILE_SEARCH = URL_SUB_PATH + "/service/disk/search.do?func=disk:searchFile";
    public static final String URL_SERVOCICE_SHARE = URL_SUB_PATH + "/service/share/fileshare.do?func=share:shareTo";
    public static final String URL_SHARE_LINK = URL_SUB_PATH + "/service/share/fileshare.do?func=share:addChain";
    public static final String URL_SHARE_NUM_INFO = URL_SUB_PATH + "/service/share/fileshare.do?func=share:shareMember";
    public static final String URL_API_LOGOUT = URL_SUB_PATH + "/userlogout.do?returnType=json";
    public static final String URL_SHARE_CANCEL = URL_SUB_PATH + "/service/share/fileshare.do?func=share:shareCancel";
    /**
     * Not under URL_SUB_PATH, so it resolves from the server root rather than from the drive
     * service path.
     */
    public static final String URL_SHARE_MAIL = "/RmWeb/mail?func=mbox:compose";
    public static final String URL_GETSERVICE_LOGINURL = URL_SUB_PATH + "/getloginurl.do";
    public static final String URL_SYNC_EP_PERMISSION = URL_SUB_PATH + "/service/enterprise/enterprise?func=enterprise:syncEpPermission";

    /* 企业收藏-文件收藏*/
    public static final String URL_QUERY_FAVORITE = URL_SUB_PATH + "/service/favorite/filefavorite.do?func=favorite:queryFileFavoriteList";//收藏列表
    public static final String URL_CREATE_FAVORITE = URL_SUB_PATH + "/service/favorite/filefavorite.do?func=favorite:addFavorite";//收藏文件
    public static final String URL_CACEL_FAVORITE = URL_SUB_PATH + "/service/favorite/filefavorite.do?func=favorite:deleteFavorite";//取消收藏

    /* 注册消息推送设备 */
    public static final String URL_REGIST_DEVICE = "/webmail/service/user?func=app:userDeviceManage";


    /***************************** 消息中心***********************************/
    public static final String URL_MESSAGE_GET_MSGS = "/message/queryStatusMsg";
    public static final String URL_MESSAGE_QUERY_MSG_COUNT = "/message/countStatusMsg";
    public static final String URL_MESSAGE_IGNORE_MSG = "/message/ignoreMsg";  //忽略一组消息
    public static final String URL_MESSAGE_DELETE_MSG = "/message/deleteMsg";  //删除一组消息
    public static final String URL_MESSAGE_CLEAR_MSG = "/message/batchDeleteMsg";  //清空消息列表

    /***************************** 消息中心*end********************************/

    public static String getApiRootUrl(Context context) {
        //1. 统一方式免登录中获取的服务地址
        if (MetaDataUtil.haveServiceConfig(context)) {
            // Consulted only when the manifest reports service config; an empty or missing
            // configured address falls through to the manifest servers.
            if (!StringUtil.isNullOrEmpty(ConfigUtil.getInstance().getServiceAddr())) {
                return ConfigUtil.getInstance().getServiceAddr();
            }
        }

        //2. 读取AndroidManifest定义的服务服务器地址
        String serviceAddr;
        // The release flag from the manifest decides between the release and debug server entries.
        if (MetaDataUtil.isRelease(context)) {
            //2.1 正式服务器地址
            serviceAddr = MetaDataUtil.getReleaseServer(context);
        } else {
            //2.2 开发服务器地址
            serviceAddr = MetaDataUtil.getDebugServer(context);
        }

        return serviceAddr;
    }

    /**
     * @return 返回完整的资源访问地址
     */
    public static String getFullUrl(String resource) {
        // Relies on the static application context to read manifest data and configuration.
        String url = getApiRootUrl(ThinkDriveApplication.CONTEXT);
        // A null root or a lone "/" counts as empty, so the result becomes just the resource.
        if (url == null || url.equals("/")) {
            url = "";
        }

        if (resource == null || resource.equals("/")) {
            resource = "";
        }

        // Plain concatenation is the default, and it already suits the cases where exactly one
        // side carries the joining slash.
        String fullUrl = url + resource;

        //假如host或者资源字符串为空，则不做拼接处理
        if (url.length() == 0 || resource.length() == 0) {
            // With either side empty there is nothing to join, e.g. an empty root with
            // "/drive/m.do" returns "/drive/m.do".
            return fullUrl;
        }

        //在结尾辅助“/”
        if (!(url.lastIndexOf("/") == url.length() - 1) && !(resource.indexOf("/") == 0)) {
            fullUrl = url + "/" + resource;
        }

        //在拼接上只要存在一个“/”即可以拼接，不用在拼接上添加新的“/”，否则会出现“//”字样
        if (url.lastIndexOf("/") == url.length() - 1 && resource.indexOf("/") == 0) {
            if (resource.length() > 1) {
                fullUrl = url + resource.substring(1);
            }
        }

        return fullUrl;
    }

    /**
     * 得到消息中心的URL
     */
    public static String getMessageBoxFullUrl(String resource) {
        //优先使用用户信息中的消息中心地址
        String url;
        // A non-empty message box address from the logged-in user's info takes priority over the
        // derived one.
        if (GlobleInfo.userInfo != null && !TextUtils.isEmpty(GlobleInfo.userInfo.getMessageBoxUrl())) {
            url = GlobleInfo.userInfo.getMessageBoxUrl();
        } else {
            url = getApiRootUrl(ThinkDriveApplication.CONTEXT) + "/messagebox";
        }

        // Same normalisation and joining rules as getFullUrl, applied to the message box base
        // instead of the API root.
        if (url == null || url.equals("/")) {
            url = "";
        }

        if (resource == null || resource.equals("/")) {
            resource = "";
        }

        String fullUrl = url + resource;

        //假如host或者资源字符串为空，则不做拼接处理
        if (url.length() == 0 || resource.length() == 0) {
            return fullUrl;
        }

        //在结尾辅助“/”
        if (!(url.lastIndexOf("/") == url.length() - 1) && !(resource.indexOf("/") == 0)) {
            fullUrl = url + "/" + resource;
        }

        //在拼接上只要存在一个“/”即可以拼接，不用在拼接上添加新的“/”，否则会出现“//”字样
        if (url.lastIndexOf("/") == url.length() - 1 && resource.indexOf("/") == 0) {
            if (resource.length() > 1) {
                fullUrl = url + resource.substring(1);
            }
        }

        return fullUrl;
    }

    public static String getValidUrl(String serverUrl) {
        // The scheme test matches anywhere in the string rather than only at the start; null or
        // empty input is returned unchanged.
        if (!TextUtils.isEmpty(serverUrl) && !serverUrl.contains("http://") && !serverUrl.contains("https://")) {
            EvtLog.i(TAG, "getValidUrl: 自动追加http://协议头");
            serverUrl = String.format("http://%s", new Object[] {serverUrl});
        }
        return serverUrl;
    }

}
