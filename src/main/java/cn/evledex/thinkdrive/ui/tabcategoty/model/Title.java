/*
 * Holds a title's display name, icon resource id and transfer type through plain getters and
 * setters. The name starts as null, the icon as 0, and the type as TransferType.upload's value.
 */
package cn.evledex.thinkdrive.ui.tabcategoty.model;

import cn.evledex.thinkdrive.service.common.TransferType;

public class Title {

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	private String titleName = null;

	private int iconResId = 0;

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	private int transferType = TransferType.upload.getValue();

}
