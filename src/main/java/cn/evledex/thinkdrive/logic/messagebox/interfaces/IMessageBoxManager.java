package cn.evledex.thinkdrive.logic.messagebox.interfaces;

import android.os.Handler;

import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;

import java.util.List;

/**
 * Message box operations. Every method is asynchronous and reports through its listener or through
 * nothing at all.
 */
public interface IMessageBoxManager {


	/**
	 * 批量修改消息为已读
	 * @param handler
	 */
	public void batchUpdateMsgState(Handler handler);
	
	/**
	 * 获取消息列表
	 * @param start
	 * @param size
	 * @param getMessageBoxListener
	 */
	public void getMessageList(int start, int size,
			IGetMessageBoxListListener getMessageBoxListener);
	
	/**
	 * 获取消息列表
	 * @param start
	 * @param getMessageBoxListener
	 */
	public void getMessageList(int start, IGetMessageBoxListListener getMessageBoxListener);
	
	
	/**
	 * 获取指定状态的消息数量
	 * @param i 0:未读;1：已读
	 */
	public void getMessageCount(int i,IBaseListener baseListener);
	
	/**
	 * 初始化创建和message服务器的会话
	 */
	public void initCreateSession();
	
	/**
	 * 删除消息
	 * @param dels
	 * @param isClear
	 * @param ibaseListener
	 */
	public void deleteMessage(List<Integer> dels, boolean isClear,IBaseListener ibaseListener);
	
	
	/**获取未读消息数量
	 * 
	 * @param ibaseListener
	 */
	public void getUnReadMessageCount(IBaseListener ibaseListener);
	
	
}
