/*
 * Talks to the message server over HTTP. Each request object gets the receiver usn, and for some
 * calls the corp id, from GlobleInfo.userInfo only when a user is logged in. It is then sent with
 * AsyncHttpUtil.simpleJsonRequest to a path under getMessageBoxFullUrl. Results go back through
 * the caller's listener, and every forward first checks that the listener is not null. Loading the
 * first page (start 0) also calls batchUpdateMsgState with no listener. The short list overload
 * and the unread count delegate to the fuller methods, and deleteMessage picks one of two delete
 * helpers. No state is held apart from the constant page size, and GlobleInfo.userInfo is read
 * fresh on each call.
 */
package cn.evledex.thinkdrive.logic.messagebox.manager;

import android.os.Handler;
import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.http.model.request.MessageBoxListReq;
import cn.evledex.thinkdrive.logic.http.model.request.MessageCountReq;
import cn.evledex.thinkdrive.logic.http.model.request.MessageDeleteReq;
import cn.evledex.thinkdrive.logic.http.model.request.MessageUpdateStateReq;
import cn.evledex.thinkdrive.logic.http.model.response.MessageBoxListResp;
import cn.evledex.thinkdrive.logic.http.model.response.MessageCountResp;
import cn.evledex.thinkdrive.logic.http.model.response.MessageDeleteResp;
import cn.evledex.thinkdrive.logic.http.model.response.MessageUpdateStateResp;
import cn.evledex.thinkdrive.logic.messagebox.interfaces.IGetMessageBoxListListener;
import cn.evledex.thinkdrive.logic.messagebox.interfaces.IMessageBoxManager;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxManager implements IMessageBoxManager {
	
	//设置默认size
	private final int DEFAULT_SIZE = 50;


	/**
	 * Sends a count request with no status set and passes no listener, so nothing here uses the
	 * response; the ticket query parameter is added only when a user exists and has a non-empty
	 * message box ticket.
	 */
	@Override
	public void initCreateSession() {
		MessageCountReq messageCountReq = new MessageCountReq();
		
		if(GlobleInfo.userInfo!=null) {
			messageCountReq.setRecverUsn(Integer.valueOf(GlobleInfo.userInfo.getUsn()));
			messageCountReq.setCorpId(Integer.valueOf(GlobleInfo.userInfo.getCorpId()));
		}
		String url = ThinkDriveHttpApiUtil.getMessageBoxFullUrl("/message/countStatusMsg");
		if(GlobleInfo.userInfo!=null&&!TextUtils.isEmpty(GlobleInfo.userInfo.getMessageBoxTicket())) {
			url = url + "?ticket=" +GlobleInfo.userInfo.getMessageBoxTicket();
		}
		AsyncHttpUtil.simpleJsonRequest(url, messageCountReq, MessageCountResp.class, null);
	}

	@Override
	public void getMessageList(int start, int size,
			final IGetMessageBoxListListener listener) {
		MessageBoxListReq messageBoxListReq = new MessageBoxListReq();
		messageBoxListReq.setSize(size);
		messageBoxListReq.setStart(start);
		
		if(GlobleInfo.userInfo!=null) {
			messageBoxListReq.setRecverUsn(Integer.valueOf(GlobleInfo.userInfo.getUsn()));
			messageBoxListReq.setCorpId(Integer.valueOf(GlobleInfo.userInfo.getCorpId()));
		}
		
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getMessageBoxFullUrl("/message/queryStatusMsg"), 
				messageBoxListReq, 
				MessageBoxListResp.class, 
				new ISimpleJsonRequestListener<MessageBoxListResp>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(MessageBoxListResp responseInfo) {
						List<MessageBoxListResp.Var.MessageBean> data = null;
						MessageBoxListResp.Var var = responseInfo.getVar();
						// A null var, or a null or empty data list, becomes a new empty list, so
						// the listener never gets a null list; the three counts fall back to 0
						// only when var itself is null, e.g. a var with null data still reports
						// its real count.
						if(var == null ||var.getData()==null||var.getData().isEmpty()) {
							data = new ArrayList<MessageBoxListResp.Var.MessageBean>();
						}else {
							data = var.getData();
						}
						
						if(listener!=null) {
							listener.onSuccessCallback(data,var==null?0:var.getCount(),
									var==null?0:var.getPageCount(),var==null?0:var.getCurrentPage());
						}
						
						
						// start comes from the enclosing call; only a first-page load (start 0)
						// marks messages read, after the listener has been told, and it happens
						// even when the listener is null.
						if(start==0) {
							//如果是刷新，则批量修改消息为已读，不需要监听回调.
							batchUpdateMsgState(null);
						}
						
					}

					// A failed load only forwards the error; no messages are marked read on this
					// path.
					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if(listener!=null) {
							listener.onFailCallback(errorCode, errorMsg);;
						}
						
					}
				});
	}

	/**
	 * i is sent as the status filter, 0 for unread and 1 for read as the interface documents; on
	 * success the response's getData() is passed on unchanged, and unlike initCreateSession no
	 * ticket is appended to the URL.
	 */
	@Override
	public void getMessageCount(int i,final IBaseListener baseListener) {
		MessageCountReq messageCountReq = new MessageCountReq();
		messageCountReq.setStatus(i);
		if(GlobleInfo.userInfo!=null) {
			messageCountReq.setRecverUsn(Integer.valueOf(GlobleInfo.userInfo.getUsn()));
			messageCountReq.setCorpId(Integer.valueOf(GlobleInfo.userInfo.getCorpId()));
		}
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getMessageBoxFullUrl("/message/countStatusMsg"), messageCountReq, 
				MessageCountResp.class, new ISimpleJsonRequestListener<MessageCountResp>() {

					@Override
					public void onStart() {
						
					}

					@Override
					public void onSuccess(MessageCountResp responseInfo) {
						if(baseListener!=null) {
							baseListener.onSuccess(responseInfo.getData());
						}
								
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if(baseListener!=null) {
							baseListener.onFailed(errorCode, errorMsg);;
						}
						
					}
				});
	}

	/**
	 * Sends an ignoreMsg request keyed only on the receiver usn, with no corp id; its callbacks
	 * take no action, so callers get no result.
	 */
	@Override
	public void batchUpdateMsgState(final Handler handler) {
		MessageUpdateStateReq messageUpdateStateReq = new MessageUpdateStateReq();
		if(GlobleInfo.userInfo!=null) {
			messageUpdateStateReq.setRecverUsn(Integer.valueOf(GlobleInfo.userInfo.getUsn()));
		}
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getMessageBoxFullUrl("/message/ignoreMsg"), messageUpdateStateReq, 
				MessageUpdateStateResp.class, new ISimpleJsonRequestListener<MessageUpdateStateResp>() {

					@Override
					public void onStart() {
						
						
					}

					@Override
					public void onSuccess(MessageUpdateStateResp responseInfo) {
						
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						
					}
				});
		
	}

	@Override
	public void deleteMessage(final List<Integer> msgIds, boolean isClear,
			final IBaseListener listener) {
		// Both delete paths share this listener; on success it passes back the caller's msgIds
		// rather than the response, so after a clear-all the caller gets whatever list it
		// supplied.
		ISimpleJsonRequestListener<MessageDeleteResp> deleteListener = new ISimpleJsonRequestListener<MessageDeleteResp>() {

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(MessageDeleteResp responseInfo) {
				if(listener!=null) {
					listener.onSuccess(msgIds);
				}
				
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				if(listener!=null) {
					listener.onFailed(errorCode, errorMsg);
				}
				
			}
		};
		// isClear wins: when true, msgIds is not sent and deleteAllMsg runs instead of
		// batchDeleteMsg.
		if(isClear) {
			deleteAllMsg(deleteListener);
		}else {
			batchDeleteMsg(msgIds, deleteListener);
		}
		
	}
	
	/**
	 * Sends the given ids to /message/deleteMsg together with the receiver usn; the list is set as
	 * given, with no check for null or empty.
	 */
	public void batchDeleteMsg(final List<Integer> msgIds ,ISimpleJsonRequestListener<MessageDeleteResp> jsonRequestListener) {
		MessageDeleteReq messageDeleteReq = new MessageDeleteReq();
		if(GlobleInfo.userInfo!=null) {
			messageDeleteReq.setRecverUsn(Integer.valueOf(GlobleInfo.userInfo.getUsn()));
		}
		messageDeleteReq.setIdList(msgIds);
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getMessageBoxFullUrl("/message/deleteMsg"), messageDeleteReq, 
				MessageDeleteResp.class, jsonRequestListener);
	}
	
	/**
	 * Sends only the receiver usn, without an id list, to /message/batchDeleteMsg; deleteMessage
	 * uses this for clearing all messages.
	 */
	public void deleteAllMsg(ISimpleJsonRequestListener<MessageDeleteResp> jsonRequestListener) {
		MessageDeleteReq messageDeleteReq = new MessageDeleteReq();
		if(GlobleInfo.userInfo!=null) {
			messageDeleteReq.setRecverUsn(Integer.valueOf(GlobleInfo.userInfo.getUsn()));
		}
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getMessageBoxFullUrl("/message/batchDeleteMsg"), messageDeleteReq, 
				MessageDeleteResp.class, jsonRequestListener);
	}

	/**
	 * Uses DEFAULT_SIZE of 50, e.g. start 0 asks for the first 50 messages and, through the full
	 * overload, also marks messages read.
	 */
	@Override
	public void getMessageList(int start,
			IGetMessageBoxListListener getMessageBoxListener) {
		getMessageList(start, DEFAULT_SIZE, getMessageBoxListener);
		
	}

	/**
	 * Unread is status 0, so this is getMessageCount(0, listener).
	 */
	@Override
	public void getUnReadMessageCount(IBaseListener ibaseListener) {
		getMessageCount(0, ibaseListener);
		
	}

}
