/*
 * Base for upload and download handlers that ties a response handler to one record in the
 * file-transfer store, found by transferId. The constructor gets IFileTransferManager from
 * FileTransferFactory and keeps a snapshot of the record in mFileTransfer. The update helpers
 * re-read the current record on every call, copy it, change one field and pass new and old copies
 * to updateFileTransfer. Transfer events are posted as messages and turned back into the empty
 * onTransfer hooks in handlerMessageCustom, which subclasses override.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.os.Message;

import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;

import java.util.Map;

/**
 * BinaryHttpResponseHandler
 * 
 * 上传、下载请求异步回调父类
 * 
 * 
 */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {
    /**
     * Starts at -1 until the constructor sets it; every store lookup and update here goes by this
     * id.
     */
    protected int transferId = -1;
    protected String fileId = null;
    protected long fileVersion = 0;
    protected long fileSize = 0;
    protected FileTransfer mFileTransfer = null;
    protected IFileTransferManager fileTransferManager = null;
    // 任务开始
    protected static final int START_TRANSFER_MESSAGE = Integer.MAX_VALUE - 1;
    // 任务完成
    protected static final int FINISH_TRANSFER_MESSAGE = Integer.MAX_VALUE - 2;
    // 任务暂停
    protected static final int PAUSE_TRANSFER_MESSAGE = Integer.MAX_VALUE - 3;
    // 任务结束
    protected static final int SUCCESS_TRANSFER_MESSAGE = Integer.MAX_VALUE - 4;

    /**
     * 构造函数： 此方法为构造方法，初始化当前实例内的部分内部参数和数据，database
     * 
     * @param transferId
     */
    public BinaryHttpResponseHandler(String fileId, int transferId) {
        super();
        this.fileId = fileId;
        this.transferId = transferId;

        // Must be assigned before getFileTransferInfo below, which calls through it; with the two
        // lines swapped the constructor would throw a NullPointerException.
        fileTransferManager = FileTransferFactory.getFileTransferManager();

        // Snapshot taken once at construction; the update methods do not refresh it, since they
        // re-query the store.
        mFileTransfer = getFileTransferInfo();
    }

    /**
     * sendStartTransferMessage:（发送文件传输启动消息）.
     */
    protected void sendStartTransferMessage() {
        // The message carries no payload; handlerMessageCustom maps its code back to
        // onTransferStart.
        sendMessage(obtainMessage(START_TRANSFER_MESSAGE, null));
    }

    /**
     * sendFinishTransferMessage:（发送文件传输完成消息）.
     */
    protected void sendFinishTransferMessage() {
        sendMessage(obtainMessage(FINISH_TRANSFER_MESSAGE, null));
    }

    @Override
    protected void handlerMessageCustom(Message msg) {
        // The start, finish, success and pause codes each reach their matching hook; any other
        // code is ignored here.
        switch (msg.what) {
        case START_TRANSFER_MESSAGE:
            onTransferStart();
            break;

        case FINISH_TRANSFER_MESSAGE:
            onTransferFinish();
            break;

        case SUCCESS_TRANSFER_MESSAGE:
            onTransferSuccess();
            break;
        case PAUSE_TRANSFER_MESSAGE:
            onTransferPause();
            break;
        default:
            break;
        }
    }

    /**
     * updateFileSize:（更新文件总大小）.
     */
    protected int updateFileSize(long fileSize) {
        int ret = 0;
        // Returns 0 without touching the store when no record exists for transferId; otherwise
        // returns whatever updateFileTransfer reports.
        FileTransfer fileTransfer = getFileTransferInfo();
        if (fileTransfer != null) {
            FileTransfer newFileTransfer = fileTransfer.copyEntity();
            newFileTransfer.setFileSize(fileSize);
            ret = fileTransferManager.updateFileTransfer(newFileTransfer, fileTransfer);
        }
        return ret;
    }

    /**
     * updateTransferedFileSize:（更新已转移内容长度）.
     * 
     * @param transferedSize
     */
    protected int updateTransferedFileSize(long transferedSize) {
        // Unlike the other update helpers, this goes to the manager by transferId without first
        // loading or copying the record.
        return fileTransferManager.updateTransferedFileSize(transferId, transferedSize);
    }

    /**
     * updateTransferStatus:（更新传输状态）.
     */
    protected int updateTransferStatus(int transferStatus) {
        int ret = 0;
        FileTransfer fileTransfer = getFileTransferInfo();
        if (fileTransfer != null) {
            FileTransfer newFileTransfer = fileTransfer.copyEntity();
            newFileTransfer.setTransferStatus(transferStatus);
            ret = fileTransferManager.updateFileTransfer(newFileTransfer, fileTransfer);
        }
        return ret;
    }

    protected int updateFileId(String fileId) {
        int ret = 0;
        FileTransfer fileTransfer = getFileTransferInfo();
        if (fileTransfer != null) {
            FileTransfer newFileTransfer = fileTransfer.copyEntity();
            newFileTransfer.setFileId(fileId);
            ret = fileTransferManager.updateFileTransfer(newFileTransfer, fileTransfer);
        }
        return ret;
    }

    /**
     * getFileTransferInfo:（获取网络传输信息）.
     * 
     * @return
     */
    protected FileTransfer getFileTransferInfo() {
        // Each call asks the manager again rather than using mFileTransfer, so callers see the
        // current stored state.
        return fileTransferManager.findTransferInfoById(transferId);
    }

    public void addHttpHeader(Map<String, String> headerFields) {

    }

    protected void onTransferStart() {

    }

    protected void onTransferFinish() {

    }

    protected void onTransferSuccess() {

    }

    protected void onTransferPause() {

    }

    /**
     * Cancellation is reported as a pause, calling the hook directly instead of posting
     * PAUSE_TRANSFER_MESSAGE.
     */
    @Override
    public void onCancel() {
        // 通知相应事件。
        onTransferPause();
    }

    public void setFileVersion(long fileVersion) {
        this.fileVersion = fileVersion;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileId() {
        return fileId;
    }

}
