/*
 * Callback pair for getGroupInfoRequest: success gives the group id with its GroupMember list,
 * failure gives an error code and message.
 */
package cn.evledex.thinkdrive.logic.groupdisk.interfaces;

import cn.evledex.thinkdrive.logic.db.model.GroupMember;

import java.util.List;

/**
 * 获取群组的信息返回给UI层的处理结果接口类
 * @ClassName: IGetGroupInfoListener
 */
public interface IGetGroupInfoListener {
	void onSuccessCallback(int groupId, List<GroupMember> groupMembers);
	void onFailCallback(int errorCode, String errorMsg);
}
