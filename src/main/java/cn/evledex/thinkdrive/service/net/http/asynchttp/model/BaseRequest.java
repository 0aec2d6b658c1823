/*
 * Base for request bodies: adds a diskType field to BaseEntity, whose type parameter subclasses
 * fill with their own class, as UploadReq does.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.model;

import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 请求对象父类，diskType为网盘类型（JSON键"diskType"）
 */
public class BaseRequest<T> extends BaseEntity<T> {

	private static final long serialVersionUID = 1L;

	private String diskType = null;

	public String getDiskType() {
		return diskType;
	}

	public void setDiskType(String diskType) {
		this.diskType = diskType;
	}
}
