/*
 * A document found on storage, with its name, path and size. It is not mapped to a table. Two
 * DocInfo objects are the same document when their paths match, whatever their names or sizes.
 */
package cn.evledex.thinkdrive.logic.db.model;

/**
 * SD卡上的文档
 */
public class DocInfo {
    private String docName = null;
    private String docPath = null;
    private long docSize = 0;

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocPath() {
        return docPath;
    }

    public void setDocPath(String docPath) {
        this.docPath = docPath;
    }

    public long getDocSize() {
        return docSize;
    }

    public void setDocSize(long docSize) {
        this.docSize = docSize;
    }

    /**
     * The same path is the same document (ShareFileActivity drops duplicates with equals).
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        DocInfo other = (DocInfo) obj;
        // Two null paths count as equal; name and size are not compared.
        return docPath == null ? other.docPath == null : docPath.equals(other.docPath);
    }

    @Override
    public int hashCode() {
        // Hashes the path only, matching equals, so equal documents land in the same hash bucket;
        // a null path hashes to 0.
        return docPath == null ? 0 : docPath.hashCode();
    }
}
