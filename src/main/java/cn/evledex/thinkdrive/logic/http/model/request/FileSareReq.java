/*
 * Describes a file-share request: the ids of the files, whether they are folders or files, the
 * recipients and the source area. Each recipient is a nested UserID holding a user name, a numeric
 * member id, a permission string and an rm user id. Both lists start as null, and the setters keep
 * the list object passed in rather than a copy.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.util.List;

/**
 * 文件分享ReqModel
 * 
 * 
 */
public class FileSareReq extends BaseRequest<FileSareReq> {
	private static final long serialVersionUID = 1L;
	private List<String> appFileIds = null;	//文件id否 群组有该参数否则无参数
	private int fileType = 0;	//文件类型 0表示文件夹 1表示文件所有分享出错后仅会提示转存失败文件否
	private List<UserID> toUserIds = null;	//用户信息（UIN和私有部署的用户名uuid两者必填一个优先取userName）
	/**
	 * comeFrom defaults to 0 here, while several other request models in this package default the
	 * same field to 21.
	 */
	private int comeFrom = 0;	//来源是否默认值:0 来源（0:个人空间 1:群组 2:机构组64://首页收藏 65:常用文件）
	
	/**
	 * 文件id
	 * 
	 * @return
	 */
	public List<String> getAppFileIds() {
		return appFileIds;
	}

	public void setAppFileIds(List<String> appFileIds) {
		this.appFileIds = appFileIds;
	}

	/**
	 * 文件类型 0:文件夹 1:文件
	 * 
	 * @return
	 */
	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * 用户信息
	 * 
	 * @return
	 */
	public List<UserID> getToUserIds() {
		return toUserIds;
	}

	public void setToUserIds(List<UserID> toUserIds) {
		this.toUserIds = toUserIds;
	}

	/**
	 * 来源群组传－群组id,个人空间传-0 来源（0:个人空间 1:群组 2:机构组 64://首页收藏
	 * 65:常用文件
	 * 
	 * @return
	 */
	public int getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}

	/**
	 * UserID is a static nested class, so it can be built without a FileSareReq, as new
	 * FileSareReq.UserID().
	 */
	public static class UserID {
		private String userName = null;
		private int memberUin = 0;
		/**
		 * permission starts as null and is stored as text, so a code such as 4 is set as "4".
		 */
		private String permission = null;
		private String rmUserId = null;

		public String getRmUserId() {
			return rmUserId;
		}

		public void setRmUserId(String rmUserId) {
			this.rmUserId = rmUserId;
		}

		public String getPermission() {
			return permission;
		}

		/**
		 * 4：上传 、下载、修改、删除 5：上传、下载、修改 6：只读 7：上传 默认是4
		 * 
		 * @param permission
		 */
		public void setPermission(String permission) {
			this.permission = permission;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public int getMemberUin() {
			return memberUin;
		}

		public void setMemberUin(int memberUin) {
			this.memberUin = memberUin;
		}

	}
}
