package cn.evledex.thinkdrive.service.exception;

/**
 * Codes run 0 to 54 with no gaps: 0 is success, 1–19 are client-side failures and 20 onward are
 * errors returned by the business system. A new constant should take the next free number.
 */
public enum ThinkDriveExceptionCode {
	//1.	成功
	success(0), //成功
	//2.	失败
	defaultExceptionCode(1), //其他异常
	objectNullCode(2), //对象为空
	jsonParseException(3), //解析json指令发生异常
	jsonResponseException(4), //服务端回应异常
	httpRequestException(5), //发送请求异常-连接失败
	httpResponseException(6), //返回请求状态非200
	unknownHostException(7), //不能识别的host
	httpSocketException(8), //socket异常
	socketTimeoutException(9), //socket等待读写超时
	invalidJsonString(10), //无效的json字符串
	accOrPassInvalid(11), //账号或密码不正确
	invalidDownloadLength(12), //下载的文件文件大小错误
	downloadException(13), //下载文件失败
	dbInsertException(14), //本地存储失败
	dbUpdateException(15), //更新本地存储失败
	sessionTimeOut(16), //会话过期
	noResponseData(17), //没有回应数据
	dbException(18), //本地库信息错误
	reqParamError(19), //请求参数出错
	//业务系统返回异常
	findParentFolderNotExisted(20), //查询父目录不存在
	findFileNotExisted(21), //查询文件不存在
	addFolderLevelLimit(22), //新增文件层次超过范围
	fileNotBelongToUser(23), //文件不属于用户
	fileVersionError(24), //文件版本不一致
	addDuplicateFileName(25), //新增重名文件
	addDuplicateGruopName(26), //分组同名
	addFileNameTooLong(27), //新增文件名太长
	addNameIsGarbage(28), //新增名称非法
	findFileVersionNotFound(29), //查找的文件版本不存在
	userDiskNotExisted(30), //用户网盘不存在
	userDiskStop(31), //用户网盘停用
	userDiskCanceled(32), //用户网盘注销
	diskTypeError(33), //网盘类型错误
	userDiskVolumeOver(34), //用户空间不足
	groupDiskVolumeOver(35), //群组空间不足
	notFoundShare(36),// 查找共享信息不存在
	permissionDenied(37),//越权
	corpDiskNotExisted(38),// 查找企业网盘不存在
	corpDiskPaused(39),// 企业网盘暂停
	corpDiskLogon(40),// 企业网盘注销
	rmkeyIsNull(41),//rmkey为空
	sidIsNull(42),// 用户sid为空
	rmCheckFail(43),//安控RmKey认证失败
	downloadAttachError(44),//下载附件失败
	saveFileExcetion(45),//保存文件异常
	fileUnExist(46),//文件不存在
	fileExisted(47),//文件已经存在
	paramsError(48),//参数错误
	sslPeerUnverifiedException(49),//证书异常
	serviceAddrError(50),//服务器地址错误
	servicePageNotFound(51),//找不到页面
	fileNameIsNull(52),//文件名为空
	moveNotMoveToSelfFolder(53), //移动时不能移动到自身目录
	oldPasswordError(54);//原密码错误
	/**
	 * Overwrites the -1 default, so every constant carries its own code.
	 */
	private ThinkDriveExceptionCode(int code){
		this.errorCode = code;
	}
	/**
	 * errorCode 错误码
	 */
	private int errorCode = -1;

	/**
	 * @return Returns the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode
	 *            The errorCode to set
	 */
	public void setErrorCode(int errorCode) {
		// Enum constants are single instances, so this changes the code for that constant
		// everywhere in the process.
		this.errorCode = errorCode;

	}
}
