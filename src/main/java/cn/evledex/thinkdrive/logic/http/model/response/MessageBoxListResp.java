/*
 * Holds one page of messages: a BaseResponse plus a Var with the message list and the count,
 * pageCount and currentPage paging ints. MessageBean is nested inside Var, so outside code names
 * it MessageBoxListResp.Var.MessageBean.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import java.io.Serializable;
import java.util.List;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 消息列表RspModel
 */
public class MessageBoxListResp extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private Var var;

	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}

	public static class Var implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Null until set; the list reference is stored as given.
		 */
		private List<MessageBean> data;
		/**
		 * These three ints are stored independently; nothing checks that currentPage lies within
		 * pageCount or that data holds count items.
		 */
		private int count;
		private int pageCount;
		private int currentPage;

		public List<MessageBean> getData() {
			return data;
		}

		public void setData(List<MessageBean> data) {
			this.data = data;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getPageCount() {
			return pageCount;
		}

		public void setPageCount(int pageCount) {
			this.pageCount = pageCount;
		}

		public int getCurrentPage() {
			return currentPage;
		}

		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}

		/**
		 * 消息
		 */
		public static class MessageBean implements Serializable {

			private static final long serialVersionUID = 1L;

			private int msnId;
			/**
			 * content and createDate are raw strings with no parsing here.
			 */
			private String content;
			private String createDate;

			public int getMsnId() {
				return msnId;
			}

			public void setMsnId(int msnId) {
				this.msnId = msnId;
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
		}
	}
}
