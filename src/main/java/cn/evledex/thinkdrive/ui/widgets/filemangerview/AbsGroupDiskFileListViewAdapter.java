/*
 * Group disk adapter that filters an incoming batch against group records and the items already
 * shown before the batch is merged.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;

import cn.evledex.thinkdrive.logic.commmon.DiskName;
import cn.evledex.thinkdrive.logic.db.model.GroupInfo;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGroupDiskManager;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.common.DiskType;

import java.util.ArrayList;
import java.util.List;

public class AbsGroupDiskFileListViewAdapter extends DiskFileManagerAdapter {

	public AbsGroupDiskFileListViewAdapter(Context context, List<DiskFile> diskFiles) {
		super(context, diskFiles);
	}
	
	@Override
	protected void asyncList(List<DiskFile> fileInfos) {
		
		// A null or empty batch passes through untouched.
		if(fileInfos != null && fileInfos.size() > 0){
			
			List<DiskFile> removeList = new ArrayList<DiskFile>();
			
			IGroupDiskManager groupDiskManager = GroupDiskFactory.getGroupDiskManager();
			
			for (DiskFile file : fileInfos) {
				
				// A file whose group cannot be found is removed both from the shown list and from
				// the batch.
				GroupInfo groupInfo = groupDiskManager.findGroupInfo(file.getFileId());
				DiskFile localFile = getDiskFileByFileId(file.getFileId());
				
				if(groupInfo == null){
					
					removeItemById(file.getFileId());
					
					//如果没有找到群组信息，则从列表中移除该项
					removeList.add(file);
					continue;
				}
				
				//如果文件版本号发生变化了，则重新设置文件缓存路径
				else if(localFile != null && localFile.getFileVersion() != file.getFileVersion()){
					
					// A changed version keeps the item and points its path at its group's cache
					// folder, under the enterprise disk name when the group's disk type is
					// enterprise, otherwise under the group disk name.
					String groupName = DiskName.groupDisk.getValue();
					if(groupInfo.getDiskType() == DiskType.enterpriseDisk.getValue()){
						groupName = DiskName.enterpriseDisk.getValue();
					}
					
					file.setFilePath(CommonUtil.getCacheAbsolutePath(groupName, groupInfo.getGroupName()));
				}
				else if(localFile != null){
					// An item already shown with the same version is dropped from the batch; items
					// with no local copy are kept as they are.
					removeList.add(file);
				}
			}
			
			// Removal waits until after the loop, because removing from fileInfos while iterating
			// over it would throw ConcurrentModificationException.
			fileInfos.removeAll(removeList);
		}
	}

}
