/*
 * Holds a numeric group id, starting at 0, and a source code starting at 21 for a group-detail
 * request. Here groupId is an int, while other models in this package keep group ids as Strings.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 获取群组详情ReqModel
 * 
 */
public class GetGroupDetailReq extends BaseRequest<GetGroupDetailReq> {

	private static final long serialVersionUID = -7675108724278895609L;
	//群组id
	private int groupId = 0;
	//来源
	private int comeFrom = 21;
	
	/**
	 * 群组id
	 * 
	 * @return
	 */
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	/**
	 * 来源，获取文件only21
	 * 
	 * @return
	 */
	public int getComeFrom() {
		return comeFrom;
	}
	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
}
