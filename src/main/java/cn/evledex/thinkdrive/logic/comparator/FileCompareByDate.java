/*
 * Orders BaseFile items for a list sorted by creation time: nulls go last, folders come before
 * files, and items of the same kind are sorted newest first. Creation times are parsed with
 * DateUtil on every comparison.
 */
package cn.evledex.thinkdrive.logic.comparator;

import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseFile;

import java.util.Comparator;

/**
 * 文件按照上传时间排序
 * 
 */
public class FileCompareByDate implements Comparator<BaseFile>
{
	@Override
	public int compare(BaseFile lhs, BaseFile rhs)
	{
		int result = -1;
		
		// A null right item puts the left one first; this is checked before the left side, so two
		// nulls also give -1.
		if(rhs == null)
		{
			return result;		
		}else if(lhs == null){
		    result = 1;
		    return result;
		}else{
	        if(rhs.getFileType()==FileType.folder.getValue() && lhs.getFileType()==FileType.file.getValue()){
	            result = 1;
	        }else if(rhs.getFileType()==FileType.file.getValue() && lhs.getFileType()==FileType.folder.getValue()){
	            result = -1;
	        }else{
	            // A right item created later returns 1, so the left item sorts after it. For
	            // example, a left item from Monday and a right item from Tuesday give 1, which
	            // puts Tuesday first.
	            if(DateUtil.getDefaultDateByParse(rhs.getCreateTime()).after(DateUtil.getDefaultDateByParse((lhs.getCreateTime())))){
	                result = 1;
	            }else if(DateUtil.getDefaultDateByParse(rhs.getCreateTime()).before(DateUtil.getDefaultDateByParse((lhs.getCreateTime())))){
	                result = -1;
	            }else{
	                result = 0;
	            }
	        }        
		}		
		
		return result;
	}
}
