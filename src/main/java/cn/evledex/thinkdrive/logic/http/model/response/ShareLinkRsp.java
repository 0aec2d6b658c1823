/*
 * Models a share-link response: on top of BaseResponse it holds a Var payload with one MainChain
 * and a list of MainChain entries, each carrying a link URL, an extraction code, a file name, a
 * long file size and an expiry string.
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 共享链接
 *
 */
public class ShareLinkRsp extends BaseResponse{
	
	/**
	 * MainChain is static and Serializable, so it can be built or serialized without a
	 * ShareLinkRsp; every field reads null or 0 until its setter runs.
	 */
	public static class MainChain implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private String chainUrl = null;
		private String extractionCode = null;
		private String fileName = null;
		private long fileSize = 0L;
		private String expiredDate = null;
		
		public String getChainUrl() {
			return chainUrl;
		}
		public void setChainUrl(String chainUrl) {
			this.chainUrl = chainUrl;
		}
		public String getExtractionCode() {
			return extractionCode;
		}
		public void setExtractionCode(String extractionCode) {
			this.extractionCode = extractionCode;
		}
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public long getFileSize() {
			return fileSize;
		}
		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}
		public String getExpiredDate() {
			return expiredDate;
		}
		public void setExpiredDate(String expiredDate) {
			this.expiredDate = expiredDate;
		}
		@Override
		public String toString() {
			return "MainChain [chainUrl=" + chainUrl + ", extractionCode="
					+ extractionCode + ", fileName=" + fileName + ", fileSize="
					+ fileSize + ", expiredDate=" + expiredDate + "]";
		}
	}
	
	
	/**
	 * Var is an inner class, so constructing one needs an enclosing ShareLinkRsp instance; its
	 * toString prints only chailInfos, and mainChain does not appear in that output.
	 */
	public class Var {
		
		private MainChain mainChain = null;
		
		private List<MainChain> chailInfos = null;

		public List<MainChain> getChailInfos() {
			return chailInfos;
		}

		public void setChailInfos(List<MainChain> chailInfos) {
			this.chailInfos = chailInfos;
		}
		
		public MainChain getMainChain() {
			return mainChain;
		}
		public void setMainChain(MainChain mainChain) {
			this.mainChain = mainChain;
		}

		@Override
		public String toString() {
			return "Var [chailInfos=" + chailInfos + "]";
		}
	}

	/**
	 * var is public as well as reachable through getVar and setVar; it stays null until set, and
	 * toString then prints ShareLinkRsp [var=null].
	 */
	public Var var = null;

	public Var getVar() {
		return var;
	}

	public void setVar(Var var) {
		this.var = var;
	}

	@Override
	public String toString() {
		return "ShareLinkRsp [var=" + var + "]";
	}
	

}
