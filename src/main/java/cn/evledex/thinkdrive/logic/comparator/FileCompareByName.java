/*
 * Orders BaseFile items by file name, case-insensitively. Items with null or empty paths go last
 * and folders come before files. Names are compared with a US collator, or with a Chinese collator
 * when both names start with a Han character.
 */
package cn.evledex.thinkdrive.logic.comparator;

import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.widgets.filemangerview.BaseFile;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 文件按照名字排序
 * 
 */
public class FileCompareByName implements Comparator<BaseFile>
{
    public FileCompareByName()
    {
        Collator.getInstance(java.util.Locale.CHINA);
    }

	@Override
	public int compare(BaseFile rhs, BaseFile lhs)
	{
		int result = 1;
		
		// An invalid second argument returns -1 and an invalid first argument returns 1, so items
		// with no path sort last.
		if(lhs == null || (lhs.getFilePath() == null || lhs.getFilePath().length() == 0))
		{
		    result = -1;
			return result;		
		}
		else if(rhs == null || (rhs.getFilePath() == null || rhs.getFilePath().length() == 0))
		{
            result = 1;
            return result;
		}else{
	        if(lhs.getFileType()==FileType.folder.getValue() && rhs.getFileType()==FileType.file.getValue()){
	            result = 1;
	        }else if(lhs.getFileType()==FileType.file.getValue() && rhs.getFileType()==FileType.folder.getValue()){
	            result = -1;
	        }else{
	            // Lowercasing makes names that differ only in case, such as "B.txt" and "b.txt",
	            // compare as equal.
	            String name1 = FileUtil.getFileNameByFilePath(lhs.getFilePath()).toLowerCase();
	            String name2 = FileUtil.getFileNameByFilePath(rhs.getFilePath()).toLowerCase();    
	            
	            Collator cmp = Collator.getInstance(java.util.Locale.US);
	                        
	            String firstChar1 = name1.substring(0, 1);
	            String firstChar2 = name2.substring(0, 1);	            

	            // 两个名称首字符均为汉字时使用中文排序器
	            if(firstChar1.matches("[\\u4e00-\\u9fa5]+") && firstChar2.matches("[\\u4e00-\\u9fa5]+"))
	            {
	                cmp = Collator.getInstance(java.util.Locale.CHINA);
	            }
	            
	            // When the second name is smaller, the method returns 1, which places the first
	            // argument later, so names sort ascending. For example, first "b" and second "a"
	            // give 1.
	            if (cmp.compare(name1, name2) < 0)
	            {
	                result = 1;
	            }
	            else
	            {
	                if (cmp.compare(name1, name2) > 0)
	                {
	                    result = -1;
	                }
	                else
	                {
	                    result = 0;
	                }
	            }
	        }			
		}
		
		return result;
	}
	
}
