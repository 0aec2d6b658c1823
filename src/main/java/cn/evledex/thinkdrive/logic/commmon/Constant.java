package cn.evledex.thinkdrive.logic.commmon;

/**
 * Codes from every group here reach the same Handler (a delete sends a result code, then CODE_BACK
 * and CODE_REFRESH), so give a new code an unused number.
 */
public class Constant {
	
	
	
	/**
	 * 文件操作
	 */
	public static final int RESULTCODE_MOVE_SUC = 4;//移动成功
	public static final int RESULTCODE_MOVE_FAIL = 5;//移动失败
	
	public static final int RESULTCODE_SHARE_SUC = 6;//分享成功
	/**
	 * Success and failure codes are not paired by offset or order, so always compare with the
	 * named constant.
	 */
	public static final int RESULTCODE_SHARE_FAIL = 9;//分享失败
	
	public static final int RESULTCODE_NETIMAGE_SUC = 7;//在线查看图片成功
	
	public static final int RESULTCODE_FAV_SUC = 8;//收藏成功
	public static final int RESULTCODE_FAV_FAIL = 10;//收藏失败
	
	public static final int RESULTCODE_DELETE_SUC = 11;//删除成功
	public static final int RESULTCODE_DELETE_FAIL = 12;//删除失败
	
	public static final int RESULTCODE_RENAME_SUC = 13;//重命名成功
	public static final int RESULTCODE_RENAME_FAIL = 14;//重命名失败
	
	public static final int RESULTCODE_CREATE_SUC = 17;//新建成功
	public static final int RESULTCODE_CREATE_FAIL = 18;//新建失败
	
	public static final int RESULTCODE_FAV_PAUSE = 31;//收藏暂停
	
	public static final int RESULTCODE_SHARE_WEIBO_SUC = 41;//微博分享成功
	/**
	 * This failure code is lower than its success code.
	 */
	public static final int RESULTCODE_SHARE_WEIBO_FAIL = 40;//微博分享失败
	
	public static final int RESULTCODE_FAV_OR_CANCEL = 38;//收藏或者取消收藏
	
	public static final int RESULTCODE_COPY_SUC = 44;//复制成功
	public static final int RESULTCODE_COPY_FAIL = 45;//复制失败
	
	/**
	 * 上传文件
	 */
	public static final int RESULTCODE_FILEUPLOAD_FAIL = 27;//上传失败
	
	
	public static final int CODE_BACK = 15;//退出
	public static final int CODE_REFRESH = 16;//刷新
	
	/**
	 * 网上图片静态变量
	 */
	public static final int NETIMAGE_COMEFROM_FAVORITE = 1;//代表来自我的收藏
	/**
	 * This is the only negative code.
	 */
	public static final int NETIMAGE_CANCEL_SUCCESS = -11;//取消成功
	
	
	/**
	 * IntentRequestCode 
	 */
	public static final int REQUESTCODE_MOVE = 1;//移动
	/**
	 * This shares the value 1 with NETIMAGE_COMEFROM_FAVORITE, so keep them out of the same
	 * switch.
	 */
	public static final int REQUESTCODE_NETIMAGE = 2;//在线查看图片
	public static final int REQUESTCODE_SHARE = 3;//分享文件
	public static final int REQUESTCODE_FILEUPLOAD = 28;//上传文件
	public static final int REQUESTCODE_SHARE_WEIBO = 39;//分享到微博
	
	
	/**
	 * Message
	 */
	//初始化数据
	public static final int MSG_INIT_DATA = 20;
	//无数据
	public static final int MSG_NO_DATA = 19;
	//没有分组信息
	public static final int MSG_NO_GROUP_DATA = 34;
	//控制输入法监听 打开 、关闭
	public static final int MSG_INPUT_MONIT = 21;
	//搜索加载本地数据
	public static final int MSG_LOAD_SEARCH_FILES = 22;
	//设置键盘弹出方式
	public static final int MSG_SET_SOFTINPUT_MODE = 23;
	//邮件分享成功
	public static final int MSG_MAIL_SHARE_SUC = 24;
	//短信分享成功
	public static final int MSG_SMS_SHARE_SUC = 25;
	//全部网络分享失败
	public static final int MSG_ALL_SHARE_FAIL = 26;
	//微信分享成功
	public static final int MSG_WECHAT_SHAE_SUC = 29;
	//刷新列表 scrollView嵌套listview时候
	public static final int MSG_REFRESH_LIST = 30;
	//分享到共享下载链接
	public static final int MSG_SHARE_NUM_SUC = 32;
	//分享到共享下载链接失败
	public static final int MSG_SHARE_NUM_FAIL = 33;
	//微博分享成功
	public static final int MSG_WEIBO_SHAE_SUC = 35;
	//加载中
	public static final int MSG_SHOW_LOADING_LAYOUT = 36;
	//获取本地数据
	public static final int MSG_LOADING_DATA = 37;
	//隐藏搜索 listview
	public static final int MSG_HIDDEN_SEARCHBAR = 43;
	//移除item
	public static final int MSG_REMOVE_ITEM = 42;

}
