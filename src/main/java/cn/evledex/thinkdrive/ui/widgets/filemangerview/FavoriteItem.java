/*
 * Serializable holder that pairs the imgDiskFiles list with an isRootFolder flag. The constructor
 * and setter keep the given list reference rather than a copy, and serialising the holder succeeds
 * only if every DiskFile in the list is itself serializable.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import java.io.Serializable;
import java.util.ArrayList;

public class FavoriteItem implements Serializable
{
    private ArrayList<DiskFile> imgDiskFiles;
    private boolean isRootFolder;
    
    public FavoriteItem(ArrayList<DiskFile> imgDiskFiles, boolean isRootFolder)
    {
        this.imgDiskFiles = imgDiskFiles;
        this.isRootFolder = isRootFolder;
    };
    
    public ArrayList<DiskFile> getImgDiskFiles() {
        return imgDiskFiles;
    }
    
    public void setImgDiskFiles(ArrayList<DiskFile> imgDiskFiles) {
        this.imgDiskFiles = imgDiskFiles;
    }
    
    public boolean isRootFolder() {
        return isRootFolder;
    }
    
    public void setIsRootFolder(boolean isRootFolder) {
        this.isRootFolder = isRootFolder;
    }
}
