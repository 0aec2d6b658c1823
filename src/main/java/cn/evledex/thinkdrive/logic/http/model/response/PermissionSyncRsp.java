/*
 * Holds a permission sync result: a BaseResponse plus a Var with lastUpdateDate and a list of
 * PermissionResult entries. Each entry pairs an appFileId with a PermissionMap. The beans only
 * store values; lists and maps stay null until set.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import java.io.Serializable;
import java.util.List;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 企业网盘权限同步RspModel
 */
public class PermissionSyncRsp extends BaseResponse {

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
		 * Kept as a raw string; no date parsing or comparison happens here.
		 */
		private String lastUpdateDate;
		private List<PermissionResult> resultList;

		public String getLastUpdateDate() {
			return lastUpdateDate;
		}

		public void setLastUpdateDate(String lastUpdateDate) {
			this.lastUpdateDate = lastUpdateDate;
		}

		public List<PermissionResult> getResultList() {
			return resultList;
		}

		public void setResultList(List<PermissionResult> resultList) {
			this.resultList = resultList;
		}
	}

	/**
	 * 文件权限
	 */
	public static class PermissionResult implements Serializable {

		private static final long serialVersionUID = 1L;

		private String appFileId;
		/**
		 * The same PermissionMap type is used by FavoriteFileItem in QueryFavoriteRsp; this field
		 * holds it as given and is null until set.
		 */
		private PermissionMap permissionMap;

		public String getAppFileId() {
			return appFileId;
		}

		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}

		public PermissionMap getPermissionMap() {
			return permissionMap;
		}

		public void setPermissionMap(PermissionMap permissionMap) {
			this.permissionMap = permissionMap;
		}
	}
}
