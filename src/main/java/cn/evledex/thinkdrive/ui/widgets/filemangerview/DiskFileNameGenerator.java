/*
 * Supplies Universal Image Loader's disc cache with a file name for each image URI, so any two
 * URIs that yield the same file id share one cached file.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.utils.Md5Coder;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

/**
 * 磁盘文件命名生成器
 */
public class DiskFileNameGenerator implements FileNameGenerator {

    /**
     * 从文件URL中取文件ID作为文件名，取不到时使用URL的大写MD5值
     */
    @Override
    public String generate(String imageUri) {
    	String fileId =  CommonUtil.getFileIdFromFileUrl(imageUri);
    	// TextUtils.isEmpty treats both a null result and an empty one as missing.
    	if(TextUtils.isEmpty(fileId)){
    		fileId = Md5Coder.md5Upper(imageUri);
    	}

        return fileId;
    }

}
