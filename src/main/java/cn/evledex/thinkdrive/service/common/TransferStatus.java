package cn.evledex.thinkdrive.service.common;

/**
 * 传输状态
 */
public enum TransferStatus {
	ready(0), //等待
	working(1), //传输中
	success(2), //成功
	fail(3), //失败
	cancel(4), //取消
	pause(5); //暂停

	private int value;

	private TransferStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
