/*
 * Builds a list of video entries from the device's external media store, one entry per row of the
 * video content query. For each row it reads the display name and file path and takes the size
 * from the file on disk. When that file exists, it runs a second query on the thumbnail table,
 * keyed by the video's ID, to fill in the icon path.
 */
package cn.evledex.thinkdrive.logic.sharefileservice.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import cn.evledex.thinkdrive.logic.db.model.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoService {
    /**
     * 获取系统中视频列表
     */
	public static List<VideoInfo> getVideoList(Context context){
		 List<VideoInfo> infoList = new ArrayList<VideoInfo>();
	     ContentResolver cr = context.getContentResolver();
	     Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
	     Cursor cur = cr.query(uri, null, null, null,null);
	     // Loops getCount times and advances with moveToNext from before the first row, so each
	     // row is visited once.
	     for(int i = 0; i < cur.getCount(); i++){
	    	 if(cur.moveToNext()){
	    		    VideoInfo info = new VideoInfo();
	    		 	info.setVideoName(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME)));
					info.setVideoPath(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));
					// File.length returns 0 for a missing file, so such entries get size 0.
					info.setVideoSize(new File(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA))).length());
					// Stays empty when the file is missing or no thumbnail row matches, so the
					// icon path is never null.
					String thumbpath = "";
					if(new File(cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA))).exists()) {
						Cursor cur2 = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Thumbnails.VIDEO_ID+"=?", new String[]{cur.getString(cur.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID))}, null);
						if (cur2.moveToFirst())
							thumbpath = cur2.getString(cur2.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
						// Each per-row thumbnail cursor is closed before the next row opens a new
						// one.
						cur2.close();
					}
					info.setVideoIcon(thumbpath);
					infoList.add(info);
	    	 }
	     }
	     cur.close();
	     return infoList;
	}

}
