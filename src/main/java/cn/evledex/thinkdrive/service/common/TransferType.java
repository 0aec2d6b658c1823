/*
 * download is 0 and upload is 1; getValue equals ordinal() for both.
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 传输方式
 */
public enum TransferType {
	download(0), //下载
	upload(1); //上传

	private int value;

	private TransferType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
