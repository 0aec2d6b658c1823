/*
 * Holds one photo entry as a model whose fields map to table columns through @DbFields and as an
 * Android Parcelable that can be passed between components. The CREATOR reads nineteen persisted
 * fields from a Parcel in one fixed order and hands them to the full constructor, and
 * writeToParcel writes the same fields in that same order. equals and hashCode compare exactly
 * those nineteen fields, so an object that round-trips through a parcel compares equal to the one
 * written. mode travels through neither path.
 */
package cn.evledex.thinkdrive.logic.db.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.evledex.common.database.annotations.DbFields;
import cn.evledex.thinkdrive.service.base.BaseEntity;

/**
 * 照片信息类
 */

public class PhotoItemInfo extends BaseEntity<PhotoItemInfo> implements
        Parcelable {
    private static final long serialVersionUID = 1L;
    /**
     * Android finds this field by reflection when unparceling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<PhotoItemInfo> CREATOR = new Parcelable.Creator<PhotoItemInfo>() {
        @Override
        public PhotoItemInfo createFromParcel(Parcel source) {
            // Each read must match writeToParcel in both type and position: id, appFileId,
            // createdByName, createdByUsn, createDate and so on down to fileVersion. Reading one
            // wrong type shifts every later read, and swapping two reads of the same type silently
            // swaps their values.
            int id = source.readInt();
            String appFileId = source.readString();
            String createdByName = source.readString();
            String createdByUsn = source.readString();
            long createDate = source.readLong();
            int fileLevel = source.readInt();
            int fileCount = source.readInt();
            String fileName = source.readString();
            String filePath = source.readString();
            int fileType = source.readInt();
            int fileSort = source.readInt();
            long fileSize = source.readLong();
            long uploadSize = source.readLong();
            long modifyDate = source.readLong();
            String parentId = source.readString();
            String userId = source.readString();
            int usn = source.readInt();
            String picDownloadUrl = source.readString();
            long fileVersion = source.readLong();

            // Arguments are positional, and several neighbours share a type (fileLevel/fileCount,
            // fileType/fileSort, fileSize/uploadSize/modifyDate), so the compiler won't catch a
            // swapped pair here. mode is not passed, so the rebuilt object always has mode 0
            // whatever the sender held.
            return new PhotoItemInfo(id, appFileId, createdByName,
                    createdByUsn, createDate, fileLevel, fileCount, fileName,
                    filePath, fileType, fileSort, fileSize, uploadSize,
                    modifyDate, parentId, userId, usn, picDownloadUrl,
                    fileVersion);
        }

        @Override
        public PhotoItemInfo[] newArray(int size) {
            // The array comes back filled with nulls; the framework fills its slots afterwards.
            return new PhotoItemInfo[size];
        }
    };

    /**
     * Leaves every field at its declared initializer: 0 for numbers, null for strings and 0 for
     * mode.
     */
    public PhotoItemInfo() {
    }

    /**
     * Sets every persisted field, in the same order CREATOR reads them. mode is the only field it
     * does not set.
     */
    public PhotoItemInfo(int id, String appFileId, String createdByName,
            String createdByUsn, long createDate, int fileLevel, int fileCount,
            String fileName, String filePath, int fileType, int fileSort,
            long fileSize, long uploadSize, long modifyDate, String parentId,
            String userId, int usn, String picDownloadUrl, long fileVersion) {
        // Field initializers declared further down run after super() returns and before these
        // assignments, so the arguments always replace the defaults.
        super();
        this.id = id;
        this.appFileId = appFileId;
        this.createdByName = createdByName;
        this.createdByUsn = createdByUsn;
        this.createDate = createDate;
        this.fileLevel = fileLevel;
        this.fileCount = fileCount;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileType = fileType;
        this.fileSort = fileSort;
        this.fileSize = fileSize;
        this.uploadSize = uploadSize;
        this.modifyDate = modifyDate;
        this.parentId = parentId;
        this.userId = userId;
        this.usn = usn;
        this.picDownloadUrl = picDownloadUrl;
        this.fileVersion = fileVersion;
    }

    /**
     * id takes part in equals and hashCode, so a copy whose id has been set to 5 is unequal to an
     * otherwise identical copy still holding 0.
     */
    @DbFields(autoIncrement = "true")
    private int id = 0;
    @DbFields(columnName = "app_file_id")
    private String appFileId = null;
    @DbFields(columnName = "created_name")
    private String createdByName = null;
    @DbFields(columnName = "created_usn")
    private String createdByUsn = null;
    @DbFields(columnName = "create_date")
    private long createDate = 0;
    @DbFields(columnName = "file_level")
    private int fileLevel = 0;
    @DbFields(columnName = "file_count")
    private int fileCount = 0;
    @DbFields(columnName = "file_name")
    private String fileName = null;
    @DbFields(columnName = "file_path")
    private String filePath = null;
    @DbFields(columnName = "file_type")
    private int fileType = 0;
    @DbFields(columnName = "file_sort")
    private int fileSort = 0;
    @DbFields(columnName = "file_size")
    private long fileSize = 0;
    @DbFields(columnName = "upload_size")
    private long uploadSize = 0;
    @DbFields(columnName = "modify_date")
    private long modifyDate = 0;
    @DbFields(columnName = "parent_id")
    private String parentId = null;
    @DbFields(columnName = "user_id")
    private String userId = null;
    @DbFields(columnName = "usn")
    private int usn = 0;
    @DbFields(columnName = "pic_download_url")
    private String picDownloadUrl = null;
    @DbFields(columnName = "file_version")
    private long fileVersion = 0;

    /**
     * mode has no column in t_photo_info and is not written to the parcel. It is also left out of
     * equals, hashCode and toString, so two items that differ only in mode are equal.
     */
    @DbFields(ignore = "true")
    private int mode;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getId() {
        return id;
    }

    /**
     * Changing id or any other field that hashCode reads moves the object's hash. Doing this while
     * it is a key in a HashMap or HashSet leaves it in the wrong bucket, and lookups then miss it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getAppFileId() {
        return appFileId;
    }

    public void setAppFileId(String appFileId) {
        this.appFileId = appFileId;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getCreatedByUsn() {
        return createdByUsn;
    }

    public void setCreatedByUsn(String createdByUsn) {
        this.createdByUsn = createdByUsn;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getFileLevel() {
        return fileLevel;
    }

    public void setFileLevel(int fileLevel) {
        this.fileLevel = fileLevel;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getFileSort() {
        return fileSort;
    }

    public void setFileSort(int fileSort) {
        this.fileSort = fileSort;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(long modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUsn() {
        return usn;
    }

    public void setUsn(int usn) {
        this.usn = usn;
    }

    public String getPicDownloadUrl() {
        return picDownloadUrl;
    }

    public void setPicDownloadUrl(String picDownloadUrl) {
        this.picDownloadUrl = picDownloadUrl;
    }

    public long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(long fileVersion) {
        this.fileVersion = fileVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // Mixes the same nineteen fields that equals compares, so equal objects always produce
        // equal hashes. Each step multiplies by 31 before adding, so the result depends on field
        // order, and a null string adds 0.
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((appFileId == null) ? 0 : appFileId.hashCode());
        // Folds a long into an int by XORing its high and low 32-bit halves. For createDate
        // 0x1_0000_0002, shifting gives 0x1, the XOR gives 0x1_0000_0003, and the int cast keeps
        // 3.
        result = prime * result + (int) (createDate ^ (createDate >>> 32));
        result = prime * result
                + ((createdByName == null) ? 0 : createdByName.hashCode());
        result = prime * result
                + ((createdByUsn == null) ? 0 : createdByUsn.hashCode());
        result = prime * result + fileCount;
        result = prime * result + fileLevel;
        result = prime * result
                + ((fileName == null) ? 0 : fileName.hashCode());
        result = prime * result
                + ((filePath == null) ? 0 : filePath.hashCode());
        result = prime * result + (int) (fileSize ^ (fileSize >>> 32));
        result = prime * result + fileSort;
        result = prime * result + fileType;
        result = prime * result + (int) (fileVersion ^ (fileVersion >>> 32));
        result = prime * result + id;
        result = prime * result + (int) (modifyDate ^ (modifyDate >>> 32));
        result = prime * result
                + ((parentId == null) ? 0 : parentId.hashCode());
        result = prime * result
                + ((picDownloadUrl == null) ? 0 : picDownloadUrl.hashCode());
        result = prime * result + (int) (uploadSize ^ (uploadSize >>> 32));
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        result = prime * result + usn;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // A same-reference check returns before any of the nineteen field comparisons run.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact runtime class, so a subclass instance never equals a PhotoItemInfo
        // even when every field matches.
        if (getClass() != obj.getClass())
            return false;
        PhotoItemInfo other = (PhotoItemInfo) obj;
        // Null-aware comparison: two nulls match, while null against a value fails in either
        // direction. The same pattern repeats for every String field below.
        if (appFileId == null) {
            if (other.appFileId != null)
                return false;
        } else if (!appFileId.equals(other.appFileId))
            return false;
        // Primitive fields are compared with !=, so dates, sizes and counts must match exactly.
        if (createDate != other.createDate)
            return false;
        if (createdByName == null) {
            if (other.createdByName != null)
                return false;
        } else if (!createdByName.equals(other.createdByName))
            return false;
        if (createdByUsn == null) {
            if (other.createdByUsn != null)
                return false;
        } else if (!createdByUsn.equals(other.createdByUsn))
            return false;
        if (fileCount != other.fileCount)
            return false;
        if (fileLevel != other.fileLevel)
            return false;
        if (fileName == null) {
            if (other.fileName != null)
                return false;
        } else if (!fileName.equals(other.fileName))
            return false;
        if (filePath == null) {
            if (other.filePath != null)
                return false;
        } else if (!filePath.equals(other.filePath))
            return false;
        if (fileSize != other.fileSize)
            return false;
        if (fileSort != other.fileSort)
            return false;
        if (fileType != other.fileType)
            return false;
        if (fileVersion != other.fileVersion)
            return false;
        if (id != other.id)
            return false;
        if (modifyDate != other.modifyDate)
            return false;
        if (parentId == null) {
            if (other.parentId != null)
                return false;
        } else if (!parentId.equals(other.parentId))
            return false;
        if (picDownloadUrl == null) {
            if (other.picDownloadUrl != null)
                return false;
        } else if (!picDownloadUrl.equals(other.picDownloadUrl))
            return false;
        if (uploadSize != other.uploadSize)
            return false;
        if (userId == null) {
            if (other.userId != null)
                return false;
        } else if (!userId.equals(other.userId))
            return false;
        if (usn != other.usn)
            return false;
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // writeString accepts null and readString returns it as null, so unset strings survive the
        // round trip.
        dest.writeString(appFileId);
        dest.writeString(createdByName);
        dest.writeString(createdByUsn);
        dest.writeLong(createDate);
        dest.writeInt(fileLevel);
        dest.writeInt(fileCount);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeInt(fileType);
        dest.writeInt(fileSort);
        dest.writeLong(fileSize);
        dest.writeLong(uploadSize);
        dest.writeLong(modifyDate);
        dest.writeString(parentId);
        dest.writeString(userId);
        dest.writeInt(usn);
        dest.writeString(picDownloadUrl);
        dest.writeLong(fileVersion);
    }

    @Override
    public String toString() {
        // Unset strings print as "null", and fields appear in declaration order rather than the
        // order equals checks them.
        return "PhotoItemInfo [id=" + id + ", appFileId=" + appFileId
                + ", createdByName=" + createdByName + ", createdByUsn="
                + createdByUsn + ", createDate=" + createDate + ", fileLevel="
                + fileLevel + ", fileCount=" + fileCount + ", fileName="
                + fileName + ", filePath=" + filePath + ", fileType="
                + fileType + ", fileSort=" + fileSort + ", fileSize="
                + fileSize + ", uploadSize=" + uploadSize + ", modifyDate="
                + modifyDate + ", parentId=" + parentId + ", userId=" + userId
                + ", usn=" + usn + ", picDownloadUrl=" + picDownloadUrl
                + ", fileVersion=" + fileVersion + "]";
    }

}
