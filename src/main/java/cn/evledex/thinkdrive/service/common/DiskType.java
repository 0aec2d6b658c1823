package cn.evledex.thinkdrive.service.common;

/**
 * 网盘类型
 */
public enum DiskType {
	userDisk(1), //个人空间
	groupDisk(2), //群组空间
	enterpriseDisk(3), //企业空间
	cropLibDisk(4), //企业文库
	allDisk(5); //全部

	private int value;

	private DiskType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
