/*
 * Response model for a page of comments or replies: var holds a resultList of Discuss items, each
 * of which may carry a list of uploaded File entries. Var and Discuss are inner classes, not
 * static, so each instance is tied to an enclosing DiscussListResp, while File is static. Discuss
 * overrides equals so that a reply can match the comment it answers.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import java.io.Serializable;
import java.util.List;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 评论/回复列表RspModel
 */
public class DiscussListResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private Var var;

	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}

	/**
	 * Being non-static, a Var holds a hidden reference to its outer DiscussListResp and is created
	 * as outer.new Var().
	 */
	public class Var implements Serializable {

		private static final long serialVersionUID = 1L;

		private List<Discuss> resultList;

		public List<Discuss> getResultList() {
			return resultList;
		}

		public void setResultList(List<Discuss> resultList) {
			this.resultList = resultList;
		}
	}

	/**
	 * 评论/回复
	 */
	public class Discuss implements Serializable {

		private static final long serialVersionUID = 1L;

		private String appFileId;
		private String content;
		private String createDate;
		private String groupId;
		private String parentId;
		private String userName;
		private String userId;
		private int discussId;
		private int discussType;
		private int replyCount;
		private int usn;
		/**
		 * Null unless set. Inside this class the name File means DiscussListResp.File, which hides
		 * java.io.File.
		 */
		private List<File> fileList;
		/**
		 * A boolean that defaults to false; equals ignores it.
		 */
		private boolean replyContentShow;

		public String getAppFileId() {
			return appFileId;
		}

		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public int getDiscussId() {
			return discussId;
		}

		public void setDiscussId(int discussId) {
			this.discussId = discussId;
		}

		public int getDiscussType() {
			return discussType;
		}

		public void setDiscussType(int discussType) {
			this.discussType = discussType;
		}

		public int getReplyCount() {
			return replyCount;
		}

		public void setReplyCount(int replyCount) {
			this.replyCount = replyCount;
		}

		public int getUsn() {
			return usn;
		}

		public void setUsn(int usn) {
			this.usn = usn;
		}

		public List<File> getFileList() {
			return fileList;
		}

		public void setFileList(List<File> fileList) {
			this.fileList = fileList;
		}

		public boolean isReplyContentShow() {
			return replyContentShow;
		}

		public void setReplyContentShow(boolean replyContentShow) {
			this.replyContentShow = replyContentShow;
		}

		/**
		 * 同一条评论，或一条回复与它所回复的评论：新增的回复据此在评论列表中找到它的评论
		 */
		@Override
		public boolean equals(Object o) {
			// The same object is always equal, before any field is compared.
			if (this == o) {
				return true;
			}
			// Rejects null and any other type, including DiscussAddResp.Discuss, which is a
			// different class.
			if (!(o instanceof Discuss)) {
				return false;
			}
			Discuss other = (Discuss) o;
			// Matches when the ids are equal, or when either side's parentId is the other's id as
			// text. Example: a comment with id 42 and a reply with parentId "42" are equal in
			// either order. Two replies with ids 50 and 51 under that comment are not equal to
			// each other, so the relation is not transitive. A null parentId never matches through
			// the text branches.
			return discussId == other.discussId
					|| String.valueOf(other.discussId).equals(parentId)
					|| String.valueOf(discussId).equals(other.parentId);
		}
	}

	/**
	 * 评论里上传的文件
	 */
	public static class File implements Serializable {

		private static final long serialVersionUID = 1L;

		private String fileName;

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
	}
}
