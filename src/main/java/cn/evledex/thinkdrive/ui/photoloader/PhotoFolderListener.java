/*
 * Watches one directory with FileObserver. When a file is created in it, the watcher sends the
 * given Handler a message whose what is 1 and whose obj is the full path of the new file. Events
 * are ignored while either the event path or the stored folder path is null.
 */
package cn.evledex.thinkdrive.ui.photoloader;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

public class PhotoFolderListener extends FileObserver {
	public String mFolderFilePath;
	public Handler mHandler;
	
	public Handler getmHandler() {
		return mHandler;
	}
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	public PhotoFolderListener(String path,Handler handler) {
		super(path);
		mFolderFilePath = path;
		mHandler = handler;
	}
	
	/**
	 * This constructor leaves mFolderFilePath and mHandler null, so onEvent ignores every event
	 * unless mFolderFilePath is assigned later.
	 */
	public PhotoFolderListener(String path) {
		super(path);
	}

	@Override
	public void onEvent(int event, String path) {
		if ((path == null) || (mFolderFilePath == null)) {
			return;
		}
		
	    switch(event) 
	    {
	        case FileObserver.CREATE:
	        {
	        		// Joins the watched folder and the relative name FileObserver passes, e.g.
	        		// "/sdcard/DCIM" and "a.jpg" give "/sdcard/DCIM/a.jpg".
	        		String data = mFolderFilePath + File.separatorChar + path;
	        		Message msg = mHandler.obtainMessage();
	        		msg.what = 1;
	        		msg.obj = data;
	        		mHandler.sendMessage(msg);
	        }
	            break;
	        case FileObserver.ALL_EVENTS:
	            Log.d("all", "path:" + path);
	            break;
	    }   
	}
}
