/*
 * Row of t_yet_photo: one local photo path and whether it has been backed up. The path is stored
 * in the photo_name column. upload is an int, so every write carries it. A where built from an
 * entity with id 0 therefore matches upload as well as the path.
 */
package cn.evledex.thinkdrive.logic.db.model;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 待备份照片信息 (t_yet_photo)
 */
public class YetUploadPhotoInfo extends BaseEntity<YetUploadPhotoInfo> {
    private static final long serialVersionUID = 1L;

    /**
     * Left at 0 on insert so sqlite assigns it. When nonzero, it alone selects the row for update
     * or delete.
     */
    @DbFields(autoIncrement = "true")
    private int id = 0;
    /** 照片本地路径 */
    @DbFields(columnName = "photo_name")
    private String photoPath = null;
    /** 0：未备份 1：已备份 */
    @DbFields(columnName = "upload")
    private int upload = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    /**
     * The same photo path is the same photo (the upload queue skips duplicates with contains).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        YetUploadPhotoInfo other = (YetUploadPhotoInfo) obj;
        // Neither id nor upload takes part, so a backed-up record and a pending record for the
        // same path are equal.
        return photoPath == null ? other.photoPath == null : photoPath.equals(other.photoPath);
    }

    @Override
    public int hashCode() {
        // Hashes the path only, matching equals; a null path hashes to 0.
        return photoPath == null ? 0 : photoPath.hashCode();
    }
}
