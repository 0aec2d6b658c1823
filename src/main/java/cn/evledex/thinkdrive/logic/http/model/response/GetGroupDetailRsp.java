/*
 * Holds a group's details as a BaseResponse plus a Var with the numeric groupId, the creator's id
 * as a string, and a list of MemberInfo entries. The beans only store values. memberList is null
 * until set, and each member's fields are kept as raw strings.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import java.io.Serializable;
import java.util.List;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 群组详情(成员列表)RspModel
 */
public class GetGroupDetailRsp extends BaseResponse {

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
		 * An int, unlike the string ids in this file; it reads 0 until set.
		 */
		private int groupId;
		private String createdById;
		private List<MemberInfo> memberList;

		public int getGroupId() {
			return groupId;
		}

		public void setGroupId(int groupId) {
			this.groupId = groupId;
		}

		public String getCreatedById() {
			return createdById;
		}

		public void setCreatedById(String createdById) {
			this.createdById = createdById;
		}

		public List<MemberInfo> getMemberList() {
			return memberList;
		}

		public void setMemberList(List<MemberInfo> memberList) {
			this.memberList = memberList;
		}
	}

	/**
	 * 群组成员
	 */
	public static class MemberInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String memberName;
		/**
		 * memberPower stays a raw string; nothing here checks or maps its values.
		 */
		private String memberPower;
		private String userId;

		public String getMemberName() {
			return memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public String getMemberPower() {
			return memberPower;
		}

		public void setMemberPower(String memberPower) {
			this.memberPower = memberPower;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}
	}
}
