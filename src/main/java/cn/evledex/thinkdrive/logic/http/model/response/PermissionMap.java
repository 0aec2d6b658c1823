/*
 * Holds thirteen int permission fields, all starting at 0, each with a getter that returns it and
 * a setter that overwrites it. It is a top-level class, unlike the inner entry types of the group,
 * user-list and search responses that each keep a reference to one, so it can be created anywhere
 * with new PermissionMap().
 */
package cn.evledex.thinkdrive.logic.http.model.response;

import java.io.Serializable;

/***
 * 权限
 *
 */
public class PermissionMap implements Serializable {
    
    private static final long serialVersionUID = 1L;
    /**
     * Each field is an int rather than a boolean, and nothing here reads or checks the values, so
     * any int, negatives included, is stored and returned unchanged. An entry with no map and an
     * entry with an all-zero map are different cases for callers.
     */
    private int admin = 0;
    private int invisible = 0;
    private int addDirectory = 0;
    private int addDocument = 0;
    private int browse = 0;
    /**
     * delete is a legal field name because it is not a Java keyword; completeDelete is a separate
     * field that setDelete never touches.
     */
    private int delete = 0;
    private int download = 0;
    private int modify = 0;
    private int preview = 0;
    private int print = 0;
    private int rename = 0;
    private int completeDelete = 0;
    private int sendEmail =0;

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }

    public int getInvisible() {
        return invisible;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    public int getAddDirectory() {
        return addDirectory;
    }

    public void setAddDirectory(int addDirectory) {
        this.addDirectory = addDirectory;
    }

    public int getAddDocument() {
        return addDocument;
    }

    public void setAddDocument(int addDocument) {
        this.addDocument = addDocument;
    }

    public int getBrowse() {
        return browse;
    }

    public void setBrowse(int browse) {
        this.browse = browse;
    }

    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public int getModify() {
        return modify;
    }

    public void setModify(int modify) {
        this.modify = modify;
    }

    public int getPreview() {
        return preview;
    }

    public void setPreview(int preview) {
        this.preview = preview;
    }

    public int getPrint() {
        return print;
    }

    public void setPrint(int print) {
        this.print = print;
    }

    public int getRename() {
        return rename;
    }

    public void setRename(int rename) {
        this.rename = rename;
    }

    public int getCompleteDelete() {
        return completeDelete;
    }

    public void setCompleteDelete(int completeDelete) {
        this.completeDelete = completeDelete;
    }

    public int getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(int sendEmail) {
        this.sendEmail = sendEmail;
    }

}
