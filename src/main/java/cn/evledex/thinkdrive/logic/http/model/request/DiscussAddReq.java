/*
 * Carries the fields for adding a comment or a reply: group id, discussion type, content, parent
 * comment id and a source code. Each getter returns exactly what its setter stored.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 添加评论/回复的Req
 * 
 */
public class DiscussAddReq extends BaseRequest<DiscussAddReq> {

	private static final long serialVersionUID = 1L;
	private String groupId;// 群组ID，否
	private int discussType; // 评论类型否 1:文件评论 2:群组评论 3:文件回复 4:群组回复 5:我的同事评论活动
	private String content; // 评论/回复内容否
	/**
	 * Nothing in this class links parentId to discussType; the two are set independently, so a
	 * caller building a reply sets both.
	 */
	private String parentId; // 父评论IDdiscussType】为3和4是则为否 评论表中的“id”
	/**
	 * comeFrom has no initializer, so it is 0 unless set.
	 */
	private int comeFrom;
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public int getDiscussType() {
		return discussType;
	}
	public void setDiscussType(int discussType) {
		this.discussType = discussType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getComeFrom() {
		return comeFrom;
	}
	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
}
