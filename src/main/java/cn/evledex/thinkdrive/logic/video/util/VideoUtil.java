/*
 * Grabs a frame from the video at the given path or URL as a Bitmap, returning null when the
 * source cannot be opened or decoded.
 */
package cn.evledex.thinkdrive.logic.video.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class VideoUtil {
	@TargetApi(10)
    public static Bitmap getVideoThumbnail(String url) {  
        Bitmap bitmap = null;  
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();  
        try {  
            retriever.setDataSource(url);  
            bitmap = retriever.getFrameAtTime();  
        }   
        catch(IllegalArgumentException ex) {  
            ex.printStackTrace();  
        }   
        catch (RuntimeException ex) {  
            ex.printStackTrace();  
        }  
        finally {  
            // Release runs in finally so the retriever's resources are freed even when
            // setDataSource throws before any frame is read.
            try {  
                retriever.release();  
            }   
            catch (Exception ex) {  
                ex.printStackTrace();  
            }  
        }  
        return bitmap;  
    }
}
