/*
 * Callback pair delivering a GroupInfo list on success, or an error code and message, for
 * IGroupDiskManager's group-disk lookups.
 */
package cn.evledex.thinkdrive.logic.groupdisk.interfaces;

import cn.evledex.thinkdrive.logic.db.model.GroupInfo;

import java.util.List;

/**
 * 获取群盘的信息返回给UI层的处理结果接口类
 * @ClassName: IGetGroupDiskInfoListener
 */
public interface IGetGroupDiskInfoListener {

	void onSuccessCallback(List<GroupInfo> groups);
	void onFailCallback(int errorCode, String errorMsg);
}
