package cn.evledex.thinkdrive.service.net.http.asynchttp;

/**
 * AsyncHttpConst
 * 
 * 网络访问常量配置
 * 
 * 
 */
public class AsyncHttpConst {
    // 默认会话超时时间
    public static final int DEFAULT_SOCKET_TIMEOUT = 20000;
    // 默认重试次数
    public static final int DEFAULT_MAX_RETRIES = 3;
    // 默认套接字大小
    public static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
    // 默认支持同时最大连接总数
    public static final int MAX_CONNECTIONS = 200;
    // 默认支持同一路由同时最大连接数
    public static final int MAX_PER_ROUTE = 30;
    // HTTPclient编码
    public static final String HTTP_ENCODING = "UTF-8";
    // 请求头Accept-Encoding字段
    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    // 请求头gzip编码
    public static final String ENCODING_GZIP = "gzip";
    // 默认用户代理
    public static final String USER_AGENT = "thinkdrive-android";
    // 默认用户代理版本号
    public static final String USER_AGENT_VERSION = "1.0";
    // 字符串成功标识
    public static final String S_OK = "S_OK";
    // 会话超时标识
    public static final String SESSION_TIMEOUT = "SESSION_TIMEOUT";
    // 旧密码错误标识
    public final static String OLD_PASSWORD_ERROR = "OLD_PASSWORD_ERROR";
    // 请求参错误标识
    public static final String REQ_PARAM_ERROR = "errors.reqParamError";
    // 无权限标识
    public static final String PERMISSION_DENIED = "errors.permissionDenied";
    // 会话id为空标识
    public static final String SID_IS_NULL = "errors.sidIsNull";
    // rmkey为空标识
    public static final String RMKEY_IS_NULL = "errors.rmkeyIsNull";
    // 接口签名校验失败标识
    public static final String EM_CHECK_FAILs = "errors.rmCheckFail";
    // 帐号或密码错误标识
    public static final String ERROR_ACC_OR_PASSWORD_INVALID = "errors.accAndPassIsErrors";
    // 数据访问异常标识
    public static final String DB_EXCEPTION = "errors.dbException";
    // 添加重复文件(个人网盘)标识
    public static final String ADD_DUPLICATE_FILE = "errors.addDuplicateFileName";
    // 文件层次超标(个人网盘)标识
    public static final String ADD_FOLDER_LIMIT = "errors.addFolderLevelLimit";
    // 文件名非法(个人网盘)标识
    public static final String ADD_NAME_IS_GARBAGE = "errors.addNameIsGarbage";
    // 父目录不存在(个人网盘)标识
    public static final String PARENT_NOT_EXIST = "errors.findParentFolderNotExisted";
    // 文件不存在(个人网盘)标识
    public static final String FILE_NOT_EXIST = "errors.findFileNotExisted";
    // 无法移动至自身目录(个人网盘)标识
    public static final String MOVE_TO_SELF_FOLDER = "errors.moveNotMoveToSelfFolder";
    // 文件相关参数错误(个人网盘)标识
    public static final String FILE_VERSION_ERROR = "errors.fileVersionError";
    // 版本不存在(个人网盘)标识
    public static final String FILE_VERSION_NOT_FOUND = "errors.findFileVersionNotFound";
    // 用户网盘容量超标(个人网盘)标识
    public static final String USER_DISK_VOLUME_OVER = "errors.userDiskVolumeOver";
    // 用户网盘被停用(个人网盘)标识
    public static final String USER_DISK_STOP = "errors.userDiskStop";
    // 用户网盘不存在(个人网盘)标识
    public static final String USER_DISK_NOT_EXIST = "errors.userDiskNotExisted";
    // 注销(个人网盘)标识
    public static final String USER_DISK_CANCELED = "errors.userDiskCanceled";
    // 下载文件没有找到标识
    public static final String DOWNLOAD_UN_FIND_FILE = "DFS_109";
    // 分享不存在标识
    public static final String NOT_FOUND_SHARE = "errors.notFoundShare";
    // 文件重复(个人网盘群共享)标识
    public static final String ADD_DUPLICATE_GROUPFILE = "errors.addDuplicateGruopName";
    // 下载附件失败标识
    public final static String DOWNLOAD_ATTACH_ERROR = "errors.downloadAttachError";
    // 保存附件失败标识
    public final static String SAVE_ATTACH_ERROR = "errors.saveFileExcetion";
    // 文件已加入收藏 标识
    public final static String FILE_HAS_ADD = "errors.fileHasAddFavorite";
    // 用户收藏数已达上限 标识
    public final static String FAVORITE_MAX_NUM = "errors.overFavoriteMaxNum";
    // 网盘被禁用 标识
    public static final String CORP_DISK_PAUSED = "errors.corpDiskPaused";
    // 网盘不存在 标识
    public static final String CORP_DISK_NOT_EXIST = "errors.corpDiskNotExisted";
    // 用户未加入群组 标识
    public static final String CORP_DISK_LOGON = "errors.corpDiskLogon";
    // 不允许操作文件 标识
    public static final String FILE_NOT_BELONG_USER = "errors.fileNotBelongToUser";
    // 上传文件Code需要升级 标识
    public static final String UPLOAD_CODE_EXIST = "DFS_118";
    // 群组网盘容量满标识
    public static final String GROUP_DISK_VOLUME_OVER = "errors.groupDiskVolumeOver";
    // 传输块大小
    public static long TRANSFER_BLOACK_SIZE = 1024 * 1024;
    // 上传文件大小上限
    public static final long UPLOAD_MAX_SIZE = 1024 * 1024 * 1024;
    // 文件名过长
    public static final String FILE_NAME_TOO_LONG = "errors.addFileNameTooLong";
    // 文件名为空
    public static final String FILENAME_NULL_ERROR = "errors.addFileNameIsNull";
}
