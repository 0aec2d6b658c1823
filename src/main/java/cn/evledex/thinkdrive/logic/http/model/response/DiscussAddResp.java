/*
 * Response model for adding a comment or reply, in which var wraps a list of the new Discuss
 * items. Var and Discuss are static nested, serializable beans, so they can be created without an
 * outer response instance.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import java.io.Serializable;
import java.util.List;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 新增评论/回复RspModel
 */
public class DiscussAddResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set. Callers reach the new items through getVar().getResultList(), which needs
	 * both levels to be non-null.
	 */
	private Var var;

	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}

	public static class Var implements Serializable {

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
	 * 新增的评论/回复
	 */
	public static class Discuss implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * This Discuss type is separate from DiscussListResp.Discuss and has fewer fields. It has
		 * no equals override, so two instances are equal only when they are the same object.
		 */
		private int discussId;
		private int discussType;
		/**
		 * Parent id is a String while discussId is an int; DiscussListResp.Discuss compares the
		 * two by turning the id into text with String.valueOf.
		 */
		private String parentId;
		private String content;
		private String createDate;
		private int replyCount;
		private String userName;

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

		public String getParentId() {
			return parentId;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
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

		public int getReplyCount() {
			return replyCount;
		}

		public void setReplyCount(int replyCount) {
			this.replyCount = replyCount;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
