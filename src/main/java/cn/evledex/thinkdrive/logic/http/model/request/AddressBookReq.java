/*
 * Holds the three integer parameters of an address-book request: a department id, a depth and a
 * data type. Each starts at 0 until its setter is called, and the class extends BaseRequest typed
 * with its own class.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 通讯录Req
 * 
 * 
 */
public class AddressBookReq extends BaseRequest<AddressBookReq> {

	private static final long serialVersionUID = 1L;
	/**
	 * These fields have no access modifier, so other classes in this package can read them without
	 * the getters.
	 */
	int deptId = 0;
	int depth = 0;
	int dataType = 0;
	public int getDeptId() {
		return deptId;
	}
	public void setDeptId(int deptId) {
		this.deptId = deptId;
	}
	public int getDepth() {
		return depth;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
}
