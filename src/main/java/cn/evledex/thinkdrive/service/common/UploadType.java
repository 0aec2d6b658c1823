/*
 * normalUpload is 0 and fastUpload is 1; getValue equals ordinal() for both.
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 上传方式
 */
public enum UploadType {
	normalUpload(0), //普通上传
	fastUpload(1); //续传

	private int value;

	private UploadType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
