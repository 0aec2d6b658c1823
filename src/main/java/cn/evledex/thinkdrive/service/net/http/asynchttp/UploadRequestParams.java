/*
 * Builds the multipart request body for uploading one block of a local file. Each string parameter
 * from the upload data becomes a UTF-8 text part, then a single part named filedata carries the
 * block read from filePath, starting at the upload data's start offset and spanning its block
 * size. Callers must set uploadData and filePath before getEntity runs, and the inherited response
 * handler must be an UploadHttpResponseHandler, because the block part is bound to it.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.BlockStreamBody;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.UploadReq;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadData;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UploadRequestParams extends RequestParams{
	private static final String TAG = UploadRequestParams.class.getSimpleName();
	private UploadReq uploadReq = null;
	private UploadData uploadData = null;
	private String filePath = null;
	
	/**
	 * Form field name under which the file block is sent.
	 */
	private static final String KEY_NAME = "filedata";
	
	public UploadReq getUploadReq() {
		return uploadReq;
	}

	public void setUploadReq(UploadReq uploadReq) {
		this.uploadReq = uploadReq;
	}

	public UploadData getUploadData() {
		return uploadData;
	}

	public void setUploadData(UploadData uploadData) {
		this.uploadData = uploadData;
	}

	
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/*
	 * 获取带消息体的httpEntity
	 */
	@Override
	public HttpEntity getEntity() {
		//作为MultipartEntity
		MultipartEntity uploadEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		// uploadData must be set or this throws NullPointerException; a null map only means that
		// no text parts are added.
		Map<String, String> uploadParams = uploadData.getUploadStringParams();
		if(uploadParams != null){
			Set<String> keySet = uploadParams.keySet();
			Iterator<String> it = keySet.iterator();
			while(it.hasNext()){
				String key = it.next();
				// A part whose encoding fails is logged and skipped, so the request still goes out
				// without that field.
				try {
					uploadEntity.addPart(key, new StringBody(uploadParams.get(key), Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					EvtLog.e(TAG, e.toString());
				}
			}
		}
		EvtLog.e(TAG, String.valueOf(uploadParams));
		//获取上传回调
		UploadHttpResponseHandler handler = (UploadHttpResponseHandler)responseHandler;
		//将文件块与handler绑定
		BlockStreamBody blockStreamBody = new BlockStreamBody(handler, new File(filePath), uploadData.getStartOffset(), uploadData.getBlockSize());
		// Added after the loop, so the text fields come before the file block in the body.
		uploadEntity.addPart(KEY_NAME, blockStreamBody);
		
		return uploadEntity;
	}
	
}
