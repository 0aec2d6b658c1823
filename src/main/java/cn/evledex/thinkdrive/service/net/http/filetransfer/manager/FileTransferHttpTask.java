/*
 * Thread-pool task that registers with ThreadTaskObject under the given pool type and the fixed
 * name FileTransferHttpTask; cancel defers to the base class.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.RequestHolder;

public class FileTransferHttpTask extends ThreadTaskObject {

	public FileTransferHttpTask(int threadPoolType, RequestHolder rh) {
		super(threadPoolType,"FileTransferHttpTask");
	}

	@Override
	public void cancel() {
		super.cancel();
	}
}
