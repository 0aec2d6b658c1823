package cn.evledex.thinkdrive.ui.fileshare.model;

import cn.evledex.thinkdrive.service.common.TransferType;

public class Title {
    /**
     * 标题名称
     */
    private String titleName = null;
    /**
     * 标题图标
     */
    private int iconResId = 0;
    
    /**
     * Holds the plain int from TransferType.getValue() and defaults to upload. setTransferType
     * stores any int without checking that it matches a TransferType value.
     */
    private int transferType = TransferType.upload.getValue();

    /**
     * @return the titleName
     */
    public String getTitleName() {
        return titleName;
    }

    /**
     * @param titleName the titleName to set
     */
    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    /**
     * @return the iconResId
     */
    public int getIconResId() {
        return iconResId;
    }

    /**
     * @param iconResId the iconResId to set
     */
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    /**
     * @return the transferType
     */
    public int getTransferType() {
        return transferType;
    }

    /**
     * @param transferType the transferType to set
     */
    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }
}
