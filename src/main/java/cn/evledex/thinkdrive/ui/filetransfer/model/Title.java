/*
 * Mutable holder for a heading's text, icon resource id and transfer type code, with plain
 * accessors and no validation.
 */
package cn.evledex.thinkdrive.ui.filetransfer.model;

import cn.evledex.thinkdrive.service.common.TransferType;

/**
 * @description  标题类
 */
public class Title {
	
	private String titleName = null;

	/**
	 * Stays 0 until set, and Android treats resource id 0 as no resource.
	 */
	private int iconResId = 0;
	
	/**
	 * Holds the raw int from TransferType.getValue rather than the enum, so the setter accepts any
	 * int.
	 */
	private int transferType = TransferType.upload.getValue();
	
	public Title() {
		super();
	}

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

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}
	
}
