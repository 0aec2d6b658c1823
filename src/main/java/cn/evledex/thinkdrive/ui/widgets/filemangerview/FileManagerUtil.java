/*
 * Provides a helper that removes, from a newly loaded list, every entry whose file ID already
 * appears in a source list.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述</b><br>文件管理控件公共类<br>
 */
public class FileManagerUtil
{
    /**
     * 过滤重复数据
     * @param srcList 源列表
     * @param desList 待过滤数据列表
     * @return
     */
    public static <T extends BaseFile> List<T> filterRepeatData(List<T> srcList, List<T> desList) {

        // 源列表不能为空
        if (srcList != null && srcList.size() != 0) {

            // 待过滤数据列表为空
            if (desList == null || desList.size() == 0) {
                // A null or empty list to filter always comes back as null. A null or empty
                // srcList skips filtering and returns desList as given.
                desList = null;
            } else {
                // 过滤结果列表
                List<T> retList = new ArrayList<T>();

                // Each desList entry is compared by getFileId against every srcList entry, and
                // desList order is kept. For example, source IDs a, b and desList IDs b, c give a
                // list holding only c.
                for (T desItem : desList) {
                    boolean bIsExist = false;
                    for (T srcItem : srcList) {
                        if (srcItem.getFileId().equals(desItem.getFileId())){
                            bIsExist = true;
                            break;
                        }
                    }// end of for
                    if (bIsExist == false) {
                        retList.add(desItem);
                    }
                }// end of for

                desList = retList;
            }
        }// end of if

        return desList;
    }
}
