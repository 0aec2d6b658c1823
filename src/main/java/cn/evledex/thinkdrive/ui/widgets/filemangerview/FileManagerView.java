/*
 * A file-browsing view built on AbsFileManagerView for BaseFile items that also holds the parent
 * directory ID. parentId starts as null and changes only through setParentId, and all three
 * constructors pass straight to the base class.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.util.AttributeSet;

public class FileManagerView extends AbsFileManagerView<BaseFile>
{
    /** 父目录ID */
    private String parentId = null;

    public FileManagerView(Context context)
    {
        super(context);
    }

    public FileManagerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FileManagerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    /**
     * 获取父目录ID
     * @return
     */
    public String getParentId() {
        return parentId;
    }
    
    /**
     * 设置父目录ID
     * @param parentId 父目录ID
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

}
