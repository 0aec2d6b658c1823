/*
 * Row of photo_folder naming one chosen photo folder. id and folderCheck have no accessors, so the
 * dao reads and writes those fields directly. folderCheck starts at 1, so each new row is stored
 * as selected.
 */
package cn.evledex.thinkdrive.logic.db.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 已选中的照片文件夹 (photo_folder)
 */
public class PhotoFolderCheckInfo extends BaseEntity<PhotoFolderCheckInfo> {
    private static final long serialVersionUID = 1L;

    /**
     * Left at 0 on insert, so sqlite assigns it. With no setter, a query fills this field itself.
     */
    @DbFields(autoIncrement = "true")
    private int id = 0;
    /** 文件夹名称 */
    @DbFields(columnName = "folder_name")
    private String photoFolderName = null;
    /** 1：文件夹已被选中; the rows stored are the selected folders */
    @DbFields(columnName = "folder_check")
    private int folderCheck = 1;

    public String getPhotoFolderName() {
        return photoFolderName;
    }

    public void setPhotoFolderName(String photoFolderName) {
        this.photoFolderName = photoFolderName;
    }
}
