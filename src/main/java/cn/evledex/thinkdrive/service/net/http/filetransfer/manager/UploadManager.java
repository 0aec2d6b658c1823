/*
 * Keeps one process-wide queue of upload tasks and limits how many run at once. addUploadTask
 * queues a task and starts it if fewer than OPEN_TASK_NUM_ONCE are running. removeUploadTask drops
 * a task and starts ready tasks from the queue to fill the freed slots. Both static lists are
 * shared by all callers, and every queue change happens while holding the lock on uploadTaskList.
 * stopAllUploadTask cancels and clears everything, then sets isEndThread.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import cn.evledex.thinkdrive.service.common.TransferStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UploadManager {

	/**
	 * Every known task, whether queued or started. Its monitor is the lock that the lookups, adds
	 * and removals synchronize on.
	 */
	private static List<FileTransferTask> uploadTaskList = new CopyOnWriteArrayList<FileTransferTask>();
	/**
	 * The tasks that startUploadTask has started, all of which are also in uploadTaskList. Its
	 * size is compared against OPEN_TASK_NUM_ONCE to decide whether another task may start.
	 */
	private static List<FileTransferTask> uploadingTaskList = new CopyOnWriteArrayList<FileTransferTask>();
	public static boolean isEndThread = false;
	
	private static final int OPEN_TASK_NUM_ONCE = 2;
	
	public static void addUploadTask(FileTransferTask uploadTask) {
		checkUploadTaskList();
		synchronized (uploadTaskList) {
			// A task that is already queued is not added twice, but it can still be started below
			// if it is ready and not yet running.
			if (!uploadTaskList.contains(uploadTask)) {
				uploadTaskList.add(uploadTask);
			}
			//小于两个任务在执行，则要开始执行这个新任务
			if (uploadingTaskList.size() < OPEN_TASK_NUM_ONCE) {			
				// Only a task whose status equals ready is started. When two tasks are already
				// running, the new one just waits in the queue until removeUploadTask frees a
				// slot.
				if (uploadTask.getTransferStatus() == TransferStatus.ready.getValue()) {
					startUploadTask(uploadTask);				
				}
			}
		}
	}


	public static FileTransferTask findUploadTask(final int uploadId) {
		checkUploadTaskList();
		FileTransferTask task = null;
		synchronized (uploadTaskList) {
			for (FileTransferTask t : uploadTaskList) {
				if (t.getTransferId() == uploadId) {
					task = t;
					break;
				}
			}
		}
		return task;
	}
	
	public static List<Integer> findAllUploadTaskIds() {
		checkUploadTaskList();
		List<Integer> taskIds = new ArrayList<Integer>();
		synchronized (uploadTaskList) {
			for (FileTransferTask t : uploadTaskList) {
				taskIds.add(t.getTransferId());
			}
		}
		return taskIds;
	}

	public static boolean isUploading(final int uploadId) {
		synchronized (uploadTaskList) {
			if (uploadTaskList != null) {
				for(FileTransferTask t : uploadTaskList) {				
					if (t.getTransferId() == uploadId) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 按需初始化任务队列
	 */		
	public static void checkUploadTaskList() {
		if (uploadTaskList == null) {
			uploadTaskList = new CopyOnWriteArrayList<FileTransferTask>();
		}

		if (uploadingTaskList == null) {
			uploadingTaskList = new CopyOnWriteArrayList<FileTransferTask>();
		}
	}
	
	public static boolean removeUploadTask(final int uploadId) {
		if (uploadTaskList == null
				|| uploadId == -1) {
			return false;
		}
		synchronized (uploadTaskList) {
			for (FileTransferTask t : uploadTaskList) {
				if (t.getTransferId() == uploadId) {
					// Removing while iterating does not throw, because a copy-on-write list
					// iterates over a snapshot. The method returns right after this match, so the
					// stale snapshot is not walked further.
					uploadTaskList.remove(t);
					
					if (uploadingTaskList.contains(t)) 	{ 
						uploadingTaskList.remove(t); 
					}
					
					// This fills the freed slot. For example, with one task still running, the
					// first ready task found is started, the count goes back to 2, and the next
					// pass breaks.
					for (FileTransferTask other : uploadTaskList) {					
						//已有足够的任务在执行，不再启动新任务
						if (uploadingTaskList.size() >= OPEN_TASK_NUM_ONCE) {			
							break;
						}
						
						if (other.getTransferStatus() == TransferStatus.ready.getValue()) {
							startUploadTask(other);
						}
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns -1 only when the queue is null. Otherwise it cancels every task, empties both lists
	 * and returns 1.
	 */
	public static int stopAllUploadTask() {
		if (uploadTaskList == null) {
			return -1;
		}

		synchronized (uploadTaskList) {
			for (FileTransferTask t : uploadTaskList) {
				t.cancel();
			}
			uploadTaskList.clear();
			uploadingTaskList.clear();
			isEndThread = true;
		}
		return 1;
	}

	private static void startUploadTask(FileTransferTask uploadTask) {
		// The contains check stops a task from being started a second time when it is passed in
		// again.
		if (!uploadingTaskList.contains(uploadTask)) {
			uploadingTaskList.add(uploadTask);
			uploadTask.setTransferStatus(TransferStatus.working.getValue());
			uploadTask.start();
		}
	}

}
