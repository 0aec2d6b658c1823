/*
 * Holds a map of string parameters together with a start offset and a block size, both 0 until
 * set. The map stays null until setUploadStringParams is called, and the setter stores the given
 * reference as-is.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.vo;

import cn.evledex.thinkdrive.service.base.BaseEntity;

import java.util.Map;

public class UploadData extends BaseEntity<UploadParams> {

	private static final long serialVersionUID = 1L;
	
	private Map<String, String> uploadStringParams = null;
	private long startOffset = 0;
	private long blockSize = 0;

	public Map<String, String> getUploadStringParams() {
		return uploadStringParams;
	}

	public void setUploadStringParams(Map<String, String> uploadStringParams) {
		this.uploadStringParams = uploadStringParams;
	}

	public long getStartOffset() {
		return startOffset;
	}

	public void setStartOffset(long startOffset) {
		this.startOffset = startOffset;
	}

	public long getBlockSize() {
		return blockSize;
	}

	public void setBlockSize(long blockSize) {
		this.blockSize = blockSize;
	}
	
}
