/*
 * Drives a block-by-block resumable upload of a local file. initUploadReq stores the file size and
 * MD5. initUploadData turns the server's uploaded range into the next offset and block size and
 * builds the form fields. writeTo streams that block while recording progress and notifying
 * listeners. onSuccess reads the server's XML reply: it either completes the transfer or tells the
 * base listener to send the next block. Each status change is stored through updateTransferStatus,
 * and the success, failure and pause paths each call onTransferFinish to drop the task from
 * UploadManager.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import org.apache.commons.codec.digest.DigestUtils;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.UploadManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.UploadReq;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.response.UploadRsp;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadData;
import org.apache.http.Header;
import cn.evledex.thinkdrive.service.parsers.xml.XmlParser;
import cn.evledex.thinkdrive.service.parsers.xml.model.UploadXml;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadHttpResponseHandler extends BinaryHttpResponseHandler {
    private static final String TAG = "UploadHttpResponseHandler";
    /** WIFI网络下使用的缓冲区大小 */
    private static final int BUFFER_SIZE_WIFI = 100 * 1024; // 100KB

    /** GPRS网络下使用的缓冲区大小 */
    private static final int BUFFER_SIZE_GPRS = 10 * 1024; // 10KB

    /**
     * Listener list shared with other code. Every walk over it holds the list's lock and goes from
     * the last index down. That way a listener that removes itself during its callback does not
     * cause another to be skipped.
     */
    private List<IUploadListener> uploadListeners = null;
    /**
     * Set by initUploadData when the current block ends the file. onSuccess reads it to choose
     * between finishing the transfer and asking for the next block.
     */
    private boolean isUploadFinish = false;
    /** 文件MD5值 */
    private String fileMD5 = null;
    
    /**
     * Gets onSuccess(null) after each non-final block is accepted, which lets the caller send the
     * next block.
     */
    private IBaseListener listener = null;

    public UploadHttpResponseHandler(String fileId, int uploadId,
            List<IUploadListener> uploadListeners){
        super(fileId, uploadId);
        this.uploadListeners = uploadListeners;
    }

    // Called when request fails
    @Override
    public void onFailure(int errorCode, String errorMsg, Throwable e){
        EvtLog.e(TAG, "上传失败[" + transferId + "]!!!!!");
        FileTransfer fileTransfer = getFileTransferInfo();
        if(null != fileTransfer){
            if(TransferStatus.success.getValue() == fileTransfer.getTransferStatus()){
                onTransferFinish();
                return ;
            }
        }

        if(null == fileTransfer
                || (fileTransfer.getTransferStatus() == TransferStatus.cancel.getValue() || fileTransfer
                        .getTransferStatus() == TransferStatus.pause.getValue())){
            // 回调用户取消上传
            if(null != uploadListeners){
                synchronized (uploadListeners) {
                    for(int nIndex = uploadListeners.size() - 1; nIndex >= 0; nIndex--){
                        IUploadListener listener = uploadListeners
                                .get(nIndex);
                        listener.onUploadPause(transferId);
                    }
                }
            }
        } else {
            // This exact socket error text is treated as a cancel rather than a failure, so
            // listeners get onUploadPause.
            if("sendto failed: EBADF (Bad file number)".equals(errorMsg)){
                // 改为"取消"状态
                updateTransferStatus(TransferStatus.cancel.getValue());
                // 回调用户取消上传
                if(null != uploadListeners){
                    synchronized (uploadListeners) {
                        for(int nIndex = uploadListeners.size() - 1; nIndex >= 0; nIndex--){
                            IUploadListener listener = uploadListeners
                                    .get(nIndex);
                            listener.onUploadPause(transferId);
                        }
                    }
                }
            } else {
                // 改为"失败"状态
                updateTransferStatus(TransferStatus.fail.getValue());
                // 回调用户上传失败
                if(null != uploadListeners){
                    synchronized (uploadListeners) {
                        for(int nIndex = uploadListeners.size() - 1; nIndex >= 0; nIndex--){
                            IUploadListener listener = uploadListeners
                                    .get(nIndex);
                            listener.onUploadFail(transferId, errorCode,
                                    errorMsg);
                        }
                    }
                }
            }
        }

        onTransferFinish();
    }

    /**
     * The transferred size is set to the full fileSize here. This replaces the 99.9% value that
     * writeTo records on reaching the end of the file. The task is removed before listeners are
     * told.
     */
    @Override
    protected void onTransferSuccess(){
        EvtLog.e(TAG, "上传成功[" + transferId + "]!!!!!");
        // 改为"成功"状态
        updateTransferStatus(TransferStatus.success.getValue());
        updateTransferedFileSize(fileSize);
        onTransferFinish();

        // 回调用户上传成功
        if(null != uploadListeners){
            synchronized (uploadListeners) {
                for(int nIndex = uploadListeners.size() - 1; nIndex >= 0; nIndex--){
                    IUploadListener listener = uploadListeners.get(nIndex);
                    listener.onUploadSuccess(transferId);
                }
            }
        }
    }

    @Override
    protected void onTransferFinish(){
        // 将该任务移出正在上传的Map列表
        UploadManager.removeUploadTask(transferId);
    }

    /**
     * A transfer already marked success is not overwritten with cancel. The task is still removed
     * from the upload map in every case.
     */
    @Override
    protected void onTransferPause(){
        EvtLog.e(TAG, "停止上传[" + transferId + "]!!!!!");
        FileTransfer fileTransfer = getFileTransferInfo();
        if(null != fileTransfer
                && fileTransfer.getTransferStatus() != TransferStatus.success.getValue()){
            // 改为"取消"状态
            updateTransferStatus(TransferStatus.cancel.getValue());

            // 回调用户取消上传
            if(null != uploadListeners){
                synchronized (uploadListeners) {
                    for(int nIndex = uploadListeners.size() - 1; nIndex >= 0; nIndex--){
                        IUploadListener listener = uploadListeners
                                .get(nIndex);
                        listener.onUploadPause(transferId);
                    }
                }
            }
        }
        
        onTransferFinish();
    }

    @Override
    protected void onTransferStart(){
        // 改为"正在上传"状态
        updateTransferStatus(TransferStatus.working.getValue());

        // 回调用户开始上传
        if(null != uploadListeners){
            synchronized (uploadListeners) {
                for(int nIndex = uploadListeners.size() - 1; nIndex >= 0; nIndex--){
                    IUploadListener listener = uploadListeners.get(nIndex);
                    listener.onStartUpload(transferId);
                }
            }
        }
    }

    /**
     * A non-200 status fails at once. Otherwise the retcode decides the outcome: 0 accepts the
     * block, 118 completes the transfer, and any other value fails it. A reply that does not parse
     * also fails.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers,
            String content){
    	if(statusCode != 200){
            onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(),
                    new ThinkDriveException("http请求失败!"));
        } else {
        	
        	XmlParser<UploadXml> parser = new XmlParser<UploadXml>();
        	UploadXml uploadXml = parser.getXmlContentObject(content, UploadXml.class);
        	
        	if(uploadXml != null){
        		// 中间件返回的状态
                String midret = uploadXml.getMiddleret();
                if(midret != null){
                    try{
                        // middleret arrives URL-encoded, so it is decoded to JSON before Gson maps
                        // it onto MidRet.
                        String midJson = URLDecoder.decode(midret, "UTF-8");
                        Gson gson  = new Gson(); //创建Gson对象
                        MidRet midretClass = gson.fromJson(midJson, MidRet.class);
                        
                        if(midretClass != null){
                             // 结果未被使用
                             "S_OK".equals(midretClass.getCode());
                        }
                    } catch (UnsupportedEncodingException e){
                        e.printStackTrace();
                    }
                }
        		switch (uploadXml.getRetcode()) {
        		// 上传状态
	            case 0:
                    // The block just sent was the last one, so the whole file is done. Otherwise
                    // the base listener is notified so the next block can be requested.
                    if(isUploadFinish){
                    	onTransferSuccess(); // 上传完成触发上传完成事件
                    } else {
                    	
                    	if(listener != null){
                    		listener.onSuccess(null);
                    	}
                    }
	                break;
	            case 118:
	                onTransferSuccess();
	                break;
	            default:
	                onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(),
	                        new ThinkDriveException("断点上传失败!"));
	                break;
        		}
        	}else{
        		onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(),
	                    new ThinkDriveException(uploadXml == null ? "uploadXml为空":("上传返回错误代码：" + uploadXml.getRetcode())));
        	}
        }
    }
    
    
    /**
     * Does nothing when the request is null or no transfer record exists. The size is stored both
     * on the handler and in the record before hashing, so initUploadData can compare offsets with
     * it. The MD5 is computed by streaming the whole file. If an IOException occurs, the method
     * returns and the request gets no MD5.
     */
    public void initUploadReq(UploadReq uploadReq){
        if(null == uploadReq){
            return ;
        }

        FileTransfer fileTransfer = getFileTransferInfo();
        if(null == fileTransfer){
            return ;
        }
        // 计算并获取文件的MD5值
        File uploadFile = new File(fileTransfer.getLocalFileDir(),
                fileTransfer.getFileName());
        setFileSize(uploadFile.length());
        updateFileSize(uploadFile.length());

        // 计算文件的MD5值
        FileInputStream fis = null;
        try{
            fis = new FileInputStream(uploadFile);
            fileMD5 = DigestUtils.md5Hex(fis);
            uploadReq.setFileMd5(fileMD5);
        } catch (IOException e){
            return ;
        } finally{
            try{
                if(null != fis){
                    fis.close();
                    fis = null;
                }
            } catch (IOException e){
            }
        }
    }

    /**
     * Converts the server range into the next start offset. "0-1048575" gives 1048576, and an
     * empty or null range gives 0. A range without a second part sends a failure and throws. A
     * non-numeric end value throws NumberFormatException from Long.parseLong.
     */
    public UploadData initUploadData(UploadRsp.Var uploadInfo){
        UploadData uploadData = new UploadData();
    
        long startOffset = 0;
        String uploadedRange = uploadInfo.getRange();
        if(null == uploadedRange || ("").equals(uploadedRange)){
        } else {
            String range[] = uploadedRange.split("-");
            if(range == null || range.length < 2){
                sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(),
                        new ThinkDriveException("返回Range错误"));
                throw new ThinkDriveException(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(),  "返回Range错误");
            }
            startOffset = Long.parseLong(range[1]) + 1;
        }

        // The server already holds the whole file. The transfer is completed here, and an
        // exception carrying the success code tells the caller not to send anything.
        if(startOffset == getFileSize()){
            onTransferSuccess();
            throw new ThinkDriveException(ThinkDriveExceptionCode.success.getErrorCode(),
                    "");
        }
    
        long blockSize = 0;
        // 无需分块
        if(AsyncHttpConst.TRANSFER_BLOACK_SIZE == -1L){
            // With no block limit, all the remaining bytes go in one request.
            blockSize = Long.valueOf(getFileSize()) - startOffset;
        } else {
            // 需要分块
            blockSize = Long.valueOf(getFileSize()) - startOffset;
            // For example, if the limit is 1024, then 3000 remaining bytes give a block of 1024.
            // With 800 remaining the block is 800, and the upload is marked as finishing.
            if(blockSize > AsyncHttpConst.TRANSFER_BLOACK_SIZE){
                blockSize = AsyncHttpConst.TRANSFER_BLOACK_SIZE;
            } else {
                // 已分的文件块 > 文件剩下的偏移量时，表明要上传最后一块文件
                isUploadFinish = true;
            }
        }
        
        // On a first upload there is no file id yet. The server-assigned id is adopted and saved,
        // so later blocks and resumed sessions send the same id.
        if (null == fileId) {
            // 用户第一次上传时，需要根据服务器返回信息进行设置的以后每块上传都要带的用于断点上传的属性
            fileId = uploadInfo.getAppFileId();
            // 更新本地数据库中信息
            updateFileId(fileId);
        }
        uploadData.setStartOffset(startOffset);
        uploadData.setBlockSize(blockSize);
        Map<String, String> paramsMap = getUploadStringParams(uploadInfo, blockSize, startOffset);
        uploadData.setUploadStringParams(paramsMap);
        
        return uploadData;
    }
    
    /**
     * The range is inclusive at both ends. A start of 1024 with a block of 1024 gives "1024-2047".
     * "filesize" is always the whole file size, not the block size.
     */
    private Map<String, String> getUploadStringParams(UploadRsp.Var uploadInfo, long blockSize, long startOffset){
    	 Map<String, String> paramsMap = new HashMap<String, String>();
         // 上传范围
         String uploadRange = startOffset + "-" + (startOffset + blockSize - 1);
         /**
          * cmd参数说明：
  				<cmd>cloudUpload</cmd> // 模块操作名
				<type>cloudUpload</type> // 操作子类型
				<version>3.6.0</version> // 协议版本
				<comefrom>1001</comefrom> // 客户端接入点（各客户端提供）
				<taskno>XXXXXXXXX</taskno> // 任务流水号
				<fileid>XXXXXXX</fileid> // 文件ID
				<middleurl>xxxoooo</middleurl> // 上传地址
				<filesize>15432453542</filesize> // 文件大小（合并后的）
				<timestamp>20120423091525</timestamp> // UTC时间戳（格式为YYYYMMDDHHmmss）
				<ssoid>XXXXXXXXXXX</ssoid>  // 登录的托管号码
				<flowtype>0</flowtype> // 流控类型（0：仅流控到流量包，1：流控到总包）
				<userlevel>5</userlevel> // 用户等级
				<filemd5>XXXXXXXXXXXXXXXXXXXXXXXXX</filemd5>// 文件md5（32位16进制数）
				<range>0-1024</range> // 续传区间（例：“0-1023” 表示从文件的第1字节开始，到文件的第1024字节结束，共1024字节）
				<fingerprint>***************</fingerprint> // 鉴权指纹（指纹算法见备注，各客户端提供）
          */
         paramsMap.put("cmd", uploadInfo.getCmd());
         paramsMap.put("type", uploadInfo.getType());
         paramsMap.put("version", uploadInfo.getVersion());
         paramsMap.put("comefrom", uploadInfo.getComeFrom());
         paramsMap.put("taskno", uploadInfo.getTaskNo());
         paramsMap.put("fileid", uploadInfo.getFileId());
         paramsMap.put("middleurl", uploadInfo.getMiddleUrl());
         paramsMap.put("filesize", String.valueOf(getFileSize()));
         paramsMap.put("timestamp", uploadInfo.getTimestamp());
         paramsMap.put("ssoid", uploadInfo.getSsoid());
         paramsMap.put("flowtype", uploadInfo.getFlowType());
         paramsMap.put("userlevel", uploadInfo.getUserLevel());
         paramsMap.put("usernumber", uploadInfo.getUserNumber());
         paramsMap.put("filemd5", fileMD5);
         paramsMap.put("range", uploadRange);
         paramsMap.put("fingerprint", uploadInfo.getFingerPrint());
         return paramsMap;
    }

    /**
     * Copies blockSize bytes starting at startOffset from the file to out, one buffer at a time.
     * Each read, write or truncation error calls onFailure, closes the file and returns. The out
     * stream is never closed here.
     */
    public void writeTo(OutputStream out, File uploadFile, long startOffset, long blockSize){
        RandomAccessFile randomAccessFile = null;
        long lastUploadSize = 0;
        long readedLen = 0;
        byte[] buffer;
        // 根据仅WIFI上传的设置选择缓存大小
        if(ConfigUtil.getInstance().getUploadInWifiFlag() == true){
            buffer = new byte[BUFFER_SIZE_WIFI];
        } else {
            buffer = new byte[BUFFER_SIZE_GPRS];
        }

        try{
            randomAccessFile = new RandomAccessFile(uploadFile, "r");
            randomAccessFile.seek(startOffset);
        } catch (FileNotFoundException e){
            onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), e);
            return ;
        } catch (IOException e){
            onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), e);
            return ;
        }

        // The previously recorded size is loaded so that progress is only ever written forward. A
        // resumed block cannot lower the stored value.
        FileTransfer ft = getFileTransferInfo();
        if(null != ft){
            lastUploadSize = ft.getTransferedSize();
        }

        EvtLog.d(TAG, "从" + startOffset + "位置开始上传...");
        long totalLength = uploadFile.length();
        while (readedLen < blockSize) {
            int writeLen = 0;
            int length = 0;
            // The last chunk is limited to what is left in the block. For a 1500-byte block with a
            // 1024-byte buffer, the writes are 1024 and then 476.
            if(blockSize - readedLen > buffer.length){
                writeLen = buffer.length;
            } else {
                writeLen = (int)(blockSize - readedLen);
            }

            try{
                length = randomAccessFile.read(buffer);
            } catch (IOException e){
                onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), e);
                if(null != randomAccessFile){
                    try{
                        randomAccessFile.close();
                    } catch (IOException e1){
                    }
                    randomAccessFile = null;
                }
                return ;
            }
            // 文件在上传过程中被截短，已无数据可读
            if(length < 0){
                onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(),
                        new ThinkDriveException("块大小错误!"));
                try{
                    randomAccessFile.close();
                } catch (IOException e1){
                }
                randomAccessFile = null;
                return ;
            }
            // 读取的数据量小于读取前的定义量，为最后一次读取，需要重新定义写出的数据量
            if(length < writeLen){
                writeLen = length;
                EvtLog.e(TAG, "块大小错误!");
            }
    
            try{
                out.write(buffer, 0, writeLen);
            } catch (IOException e){
                onFailure(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), e);
                if(null != randomAccessFile){
                    try{
                        randomAccessFile.close();
                    } catch (IOException e1){
                    }
                    randomAccessFile = null;
                }
                return ;
            }
    
            readedLen += writeLen;

            EvtLog.d(TAG, "已上传大小【已传大小:" + (startOffset + readedLen) + "==块大小:" + blockSize
                    + "==总大小" + totalLength + "】");
            // 已写到文件末尾
            if((startOffset + readedLen) == uploadFile.length()){
                updateTransferedFileSize((long)(totalLength * 0.999));
            } else {
                // 只记录比上次更大的已传大小
                if((startOffset + readedLen) > lastUploadSize){
                    updateTransferedFileSize(startOffset + readedLen);
                }
            }

            // 回调用户正在上传
            if(null != uploadListeners){
                synchronized (uploadListeners) {
                    for(int nIndex = uploadListeners.size() - 1; nIndex >= 0; nIndex--){
                        IUploadListener listener = uploadListeners
                                .get(nIndex);
                        listener.onUploading(transferId, startOffset
                                + readedLen, totalLength);
                    }
                }
            }
            // A failed flush is ignored, and the loop goes on to the next chunk.
            try{
                out.flush();
            } catch (IOException e){
            }
        }
        EvtLog.d(TAG, "已上传大小readedLen:" + readedLen);
        if(null != randomAccessFile){
            try{
                randomAccessFile.close();
                randomAccessFile = null;
            } catch (IOException e){
            	e.printStackTrace();
            }
        }
        
    }

	public IBaseListener getListener() {
		return listener;
	}

	/**
	 * Needs to be set before non-final blocks are acknowledged. While it is null, onSuccess gives
	 * no signal for those blocks.
	 */
	public void setListener(IBaseListener listener) {
		this.listener = listener;
	}

	/**
	 * Gson target for the decoded middleret JSON, holding the returned code and summary.
	 */
	class MidRet{
    	private String code = null;
    	private String summary = null;
        public String getCode() {
			return code;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getSummary() {
			return summary;
		}
		public void setSummary(String summary) {
			this.summary = summary;
		}
    }
}
