/*
 * Records microphone audio as AMR narrowband into the file path given at construction or through
 * setRecordPath. The constructor configures the MediaRecorder at once. startRecord sets the output
 * file, then prepares and starts the recorder. stopRecord stops and releases it and clears the
 * reference, so the next startRecord builds a fresh recorder. The isRecording flag makes repeated
 * start or stop calls do nothing.
 */
package cn.evledex.thinkdrive.ui.helper;

import android.media.MediaRecorder;
import android.text.TextUtils;

import java.io.IOException;

/**
 * 录音机组件类
 */
public class RecordHelper {
	private boolean isRecording = false;
	private MediaRecorder recorder;
	private String recordPath;
	public RecordHelper(String filePath){
		this.recordPath = filePath;
		/* 初始化audioRecorder */
		initializeAudio();
	}
	
	public RecordHelper(){
		this(null);
	}
	
	/**
	 * 录音参数配置
	 */
	private void initializeAudio(){
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	}
	
	/**
	 * 录音输出文件设置(路径+文件名)
	 * @param filePath
	 */
	public void setRecordPath(String filePath){
		this.recordPath = filePath;
	}
	
	/**
	 * 开始录音
	 */
	public void startRecord(){
		try {
			if(!isRecording) {
				if(recorder == null){
					initializeAudio();
				}
				// The path is checked before setOutputFile. Neither catch below handles
				// IllegalArgumentException, so this one reaches the caller.
				if(TextUtils.isEmpty(recordPath)){
					throw new IllegalArgumentException("you seems to forget to set recordPath.");
				}
				recorder.setOutputFile(recordPath);
				recorder.prepare(); // 准备录音
				recorder.start(); // 开始录音
				isRecording = true;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// After a failed prepare or start, the recorder is released and cleared, so the next
			// startRecord re-initializes it instead of reusing it.
			recorder.release();
			recorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
	}
	
	/**
	 * 录音停止
	 */
	public void stopRecord() {
		if (null != recorder && isRecording) {
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
			isRecording = false;
		}
	}
}
