/*
 * Share-link request: callers fill a list of file ids plus numeric flags and string options
 * through setters, and the class passes itself as BaseRequest's type argument. Ints start at 0 and
 * the rest at null, so any option left unset keeps that default.
 */
package cn.evledex.thinkdrive.logic.http.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.util.ArrayList;

public class ShareLinkReq  extends BaseRequest<ShareLinkReq>{
	private static final long serialVersionUID = 1L;

	/**
	 * The setter stores the caller's list itself, so later edits to that list show up in this
	 * request.
	 */
	private ArrayList<FilesID> fileIdList = null;
	private int comeFrom = 0;
	private int chainFlag = 0;

	private int extCodeFlag = 0;
	private String chainPower = null;
	private String overDate = null;
	
	public String getOverDate() {
		return overDate;
	}
	public void setOverDate(String overDate) {
		this.overDate = overDate;
	}
	public String getChainPower() {
		return chainPower;
	}
	public void setChainPower(String chainPower) {
		this.chainPower = chainPower;
	}

	public ArrayList<FilesID> getFileIdList() {
		return fileIdList;
	}
	public void setFileIdList(ArrayList<FilesID> fileIdList) {
		this.fileIdList = fileIdList;
	}
	public int getComeFrom() {
		return comeFrom;
	}
	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
	public int getChainFlag() {
		return chainFlag;
	}
	public void setChainFlag(int chainFlag) {
		this.chainFlag = chainFlag;
	}
	public int getExtCodeFlag() {
		return extCodeFlag;
	}
	public void setExtCodeFlag(int extCodeFlag) {
		this.extCodeFlag = extCodeFlag;
	}
	@Override
	public String toString() {
		// FilesID has no toString, so list entries print as default object text, and a null list
		// prints as null.
		return "ShareLinkReq [fileIdList=" + fileIdList + ", comeFrom="
				+ comeFrom + ", chainFlag=" + chainFlag + ", extCodeFlag="
				+ extCodeFlag + ", chainPower=" + chainPower + ", overDate="
				+ overDate + "]";
	}
	public static class FilesID {
		String appFileId = null;

		public String getAppFileId() {
			return appFileId;
		}

		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}

	}
}
