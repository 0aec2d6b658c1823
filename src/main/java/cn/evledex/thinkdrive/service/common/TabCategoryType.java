/*
 * getValue runs 0 to 5 in declaration order, so it equals ordinal() for every constant.
 */
package cn.evledex.thinkdrive.service.common;

/**
 * 文件分类标签，值即标签位置
 */
public enum TabCategoryType {
	all(0),
	document(1),
	picture(2),
	video(3),
	music(4),
	other(5);

	private int value;

	private TabCategoryType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
