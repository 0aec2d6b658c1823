/*
 * Mutable holder pairing an int transfer type code with an Android Handler. The type starts as the
 * upload value and the handler starts as null, and the setters accept any value.
 */
package cn.evledex.thinkdrive.ui.filetransfer.model;

import android.os.Handler;

import cn.evledex.thinkdrive.service.common.TransferType;

public class Content {

	private int transferType = TransferType.upload.getValue();

	/**
	 * Null until setFileTransferHandler runs, so the getter returns null before then.
	 */
	private Handler fileTransferHandler = null;

	public Content() {
		super();
	}

	public int getTransferType() {
		return transferType;
	}

	public void setTransferType(int transferType) {
		this.transferType = transferType;
	}

	public Handler getFileTransferHandler() {
		return fileTransferHandler;
	}

	public void setFileTransferHandler(Handler fileTransferHandler) {
		this.fileTransferHandler = fileTransferHandler;
	}

}
