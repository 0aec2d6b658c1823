/*
 * Downloads an HTTP response body into a local file and resumes from the bytes already on disk.
 * addHttpHeader adds a Range header based on the current file length. sendResponseMessage then
 * checks the status code: a 206 reply is appended after the local bytes, and any other reply
 * rewrites the file from the start. Progress is sent to the listener after each chunk. A single
 * success or incomplete result is reported after the stream ends, and setup or stream errors go
 * through sendFailureMessage.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleDownloadListener;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;

public class SimpleDownloadHttpResponseHandler extends BinaryHttpResponseHandler {
    private static final String TAG = "SimpleDownloadHttpResponseHandler";
    /** WIFI网络下使用的缓冲区大小 */
    private static final int BUFFER_SIZE_WIFI = 100 * 1024; // 传输一次的数据量 100KB

    /** GPRS网络下使用的缓冲区大小 */
    private static final int BUFFER_SIZE_GPRS = 10 * 1024; // 10KB

    /**
     * Receives per-chunk progress and the final success or incomplete result. Every call on it is
     * guarded by a null check, so it may be null.
     */
    private ISimpleDownloadListener listener = null;
    /**
     * Together with fileName, this names the target file for both addHttpHeader and
     * sendResponseMessage, so the Range header and the write offset refer to the same file.
     */
    private String localFileDir = null;
    private String fileName = null;

    /**
     * Asks the server for bytes from the current local length onward. With 4096 bytes on disk the
     * header becomes "bytes=4096-". A missing or empty file adds no header, so the server sends
     * the whole file.
     */
    @Override
    public void addHttpHeader(Map<String, String> headerFields){
        if(headerFields == null){
            headerFields = new HashMap<String, String>();
        }
        File file = new File(localFileDir, fileName);
        if(file.exists() && file.length() != 0){
            headerFields.put("Range", "bytes=" + file.length() + "-");
            EvtLog.e("===", "range>>>" + headerFields.get("Range"));
        }
    }

    public SimpleDownloadHttpResponseHandler(String localFileDir, String fileName,
            ISimpleDownloadListener listener){
        // Unlike the upload handler, this passes no file id and -1 as the id to the base class.
        // Progress reaches callers through the listener instead.
        super(null, -1);
        this.listener = listener;
        this.localFileDir = localFileDir;
        this.fileName = fileName;
    }

    @Override
    protected void sendResponseMessage(HttpResponse response){
        InputStream instream = null;
        byte[] buffer;
        // 根据仅WIFI上传的设置选择缓存大小
        if(ConfigUtil.getInstance().getUploadInWifiFlag() == true){
            buffer = new byte[BUFFER_SIZE_WIFI];
        } else {
            buffer = new byte[BUFFER_SIZE_GPRS];
        }
        long compmeted = 0;
        int length = 0;
        HttpEntity httpEntity = response.getEntity();
        long totalLength = httpEntity.getContentLength();
        // HttpEntity reports a negative length when the length is unknown. The loop below stops on
        // reaching totalLength, so the download fails here before the file is touched.
        if(totalLength < 0){
            sendFailureMessage(ThinkDriveExceptionCode.invalidDownloadLength.getErrorCode(),
                    new ThinkDriveException("下载文件长度无效"));
            return ;
        }
                
        // 访问文件存储目录
        File localFile = new File(this.localFileDir, this.fileName);
        // 创建本地目录
        if(!localFile.getParentFile().exists()){
            localFile.getParentFile().mkdirs();
        }
        // 获取文件当前已有数据量
        compmeted = localFile.length();
        // A 206 body is the rest after the local bytes; any other reply is the whole file.
        if(response.getStatusLine().getStatusCode() == 206){
            // For example, with 4096 local bytes and a 206 body of 6000 bytes, the total becomes
            // 10096 and writing resumes at 4096. A 200 reply resets the offset to 0.
            totalLength += compmeted;
        } else {
            compmeted = 0;
        }
        RandomAccessFile randomAccessFile = null;
        try{
            randomAccessFile = new RandomAccessFile(localFile, "rw");
            // Truncating to the resume point drops stale local bytes when the server sends the
            // whole file. In the 206 case it keeps the file exactly at the length named in the
            // Range header.
            randomAccessFile.setLength(compmeted);
            randomAccessFile.seek(compmeted);
        } catch (FileNotFoundException e){
            sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(),
                    new ThinkDriveException("文件不存在!"));
            return ;
        } catch (IOException e){
            // Reached when setLength or seek fails after the file was opened. The handle is closed
            // before failing.
            if(null != randomAccessFile){
                try{
                    randomAccessFile.close();
                } catch (IOException e1){
                    e1.printStackTrace();
                }
            }
            sendFailureMessage(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(),
                    new ThinkDriveException("IO异常!"));
            return ;
        }

        try{
            instream = httpEntity.getContent();
            // The loop stops when the count reaches totalLength or the stream ends. Success is
            // reported only on an exact match, so a stream that ends early reports a failure.
            while(compmeted != totalLength){
                // 开始读取数据流
                length = instream.read(buffer);
                // 如果读取到的实际数据量为-1，表明数据流已读完
                if(length == -1)
                    break;
                // The count moves only by the bytes actually read. A short read therefore never
                // counts bytes that were not written.
                compmeted += length;
                randomAccessFile.write(buffer,0,length);
                EvtLog.d(TAG, "下载进度:" + compmeted + "/" + totalLength);
                if(null != this.listener){
                    this.listener.onDownloading(compmeted, totalLength);
                }
            }

            if(totalLength == compmeted){
                if(null != this.listener){
                    this.listener.onDownloadSuccess();
                }
            } else if(null != this.listener){
                this.listener.onDownloadFail(ThinkDriveExceptionCode.downloadException.getErrorCode(),
                        (int) compmeted, "下载不完整: " + compmeted + "/" + totalLength);
            }
        } catch (IllegalStateException e){
            sendFailureMessage(ThinkDriveExceptionCode.downloadException.getErrorCode(), e);
            e.printStackTrace();
        } catch (SocketException e){
            sendFailureMessage(ThinkDriveExceptionCode.httpSocketException.getErrorCode(), e);
        } catch (IOException e){
            sendFailureMessage(ThinkDriveExceptionCode.downloadException.getErrorCode(), e);
            e.printStackTrace();
        } finally{
            if(null != randomAccessFile){
                try{
                    randomAccessFile.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }

            if(null != instream){
                try{
                    instream.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
