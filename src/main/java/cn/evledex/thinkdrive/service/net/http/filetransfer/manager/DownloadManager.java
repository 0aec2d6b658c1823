/*
 * Keeps a process-wide download scheduler in static collections: every added task lives in
 * downloadTaskList, started normal tasks also sit in downloadingTaskList, and max-priority tasks
 * sit in maxPriorityTaskQueue instead. Adding a task either starts it at once as a max-priority
 * task, or starts it only when fewer than two normal downloads are running and its status is
 * ready. Removing a normal task refills free slots from ready tasks in list order, so waiting
 * tasks run as others leave. Every start goes through start(), which marks the task working before
 * calling its start().
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import cn.evledex.thinkdrive.logic.commmon.Priority;
import cn.evledex.thinkdrive.service.common.TransferStatus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadManager {
	/**
	 * Cap on normal downloads in downloadingTaskList; with two running, a third ready task is
	 * stored but waits until a removal frees a slot.
	 */
	private static final int OPEN_TASK_NUM_ONCE = 2;
	/**
	 * Cap on queued max-priority tasks; adding a fourth evicts and cancels the oldest first.
	 */
	private static final int MAX_PRIORITY_NUM_ONCE = 3;
	/**
	 * CopyOnWriteArrayList lets the for-each loops below iterate while starts or removals change
	 * the list without a ConcurrentModificationException.
	 */
	private static List<FileTransferTask> downloadTaskList = new CopyOnWriteArrayList<FileTransferTask>();
	private static List<FileTransferTask> downloadingTaskList = new CopyOnWriteArrayList<FileTransferTask>();
	/**
	 * FIFO of running max-priority tasks; it is a LinkedList, and its offer, poll and remove calls
	 * are made inside synchronized blocks on the queue.
	 */
	private static Queue<FileTransferTask> maxPriorityTaskQueue = new LinkedList<FileTransferTask>();

	/**
	 * 添加下载任务
	 * 
	 * @param fileTransferTask
	 */
	public static void addDownloadTask(FileTransferTask fileTransferTask) {
		checkDownloadTaskList();
		synchronized (downloadTaskList) {
			// Re-adding the same task object does not duplicate it in the list, but the priority
			// check below still runs.
			if (!downloadTaskList.contains(fileTransferTask)) {
				downloadTaskList.add(fileTransferTask);
			}
			if (fileTransferTask.getPriority() == Priority.maxPriority
					.getValue()) {
				startMaxPriorityDownloadTask(fileTransferTask);
			} else {
				// A normal task starts only if a slot is free and its status is ready; otherwise
				// it stays stored until removeDownloadTask fills a slot with it.
				if (downloadingTaskList.size() < OPEN_TASK_NUM_ONCE
						&& fileTransferTask.getTransferStatus() == TransferStatus.ready
								.getValue()) {
					startDownloadTask(fileTransferTask);
				}
			}
		}
	}
	
	/**
	 * Linear search by transfer id; returns null when no task matches.
	 */
	public static FileTransferTask findDownloadTask(int downloadId) {
        FileTransferTask result = null;
        checkDownloadTaskList();
        synchronized (downloadTaskList) {
            for (FileTransferTask fileTransferTask : downloadTaskList) {
                if (fileTransferTask.getTransferId() == downloadId) {
                    result = fileTransferTask;
                    break;
                }
            }            
        }
        return result;
    }
    
	/**
	 * 获取所有下载任务的transferId
	 * 
	 * @return
	 */
	public static List<Integer> findAllDownloadTaskIds(){
		checkDownloadTaskList();
		List<Integer> transferIds = new ArrayList<Integer>();
		synchronized (downloadTaskList) {
			for (FileTransferTask fileTransferTask : downloadTaskList) {
				transferIds.add(fileTransferTask.getTransferId());
			}
			// Returns a fresh list in task-list order, so changes to it do not affect the manager.
			return transferIds;
		}
	}

	/**
	 * Reports true when the id is anywhere in downloadTaskList, whether or not the task has been
	 * started.
	 */
	public static boolean isDownloading(int downloadId) {
		boolean result = false;
		synchronized (downloadTaskList) {
			if (downloadTaskList != null) {
				for (FileTransferTask fileTransferTask : downloadTaskList) {
					if (fileTransferTask.getTransferId() == downloadId) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	public static void checkDownloadTaskList() {
		if (downloadTaskList == null) {
            downloadTaskList = new CopyOnWriteArrayList<FileTransferTask>();
        }
        if (downloadingTaskList == null) {
            downloadTaskList = new CopyOnWriteArrayList<FileTransferTask>();
        }
	}
	
	/**
	 * 移除下载任务
	 * 
	 * @param transferId
	 * @return
	 */
	public static boolean removeDownloadTask(
			int transferId) {
		boolean result = false;
		// An id of -1 returns false without scanning.
		if (downloadTaskList != null && transferId != -1) {
			synchronized (downloadTaskList) {
				FileTransferTask fileTransferTask = null;
				for (FileTransferTask candidate : downloadTaskList) {
					if (candidate.getTransferId() == transferId) {
						fileTransferTask = candidate;
						break;
					}
				}
				if (fileTransferTask == null) {
					return result;
				}
				result = true;
				downloadTaskList.remove(fileTransferTask);
				if (downloadingTaskList.contains(fileTransferTask)) {
					synchronized (downloadingTaskList) {
						downloadingTaskList.remove(fileTransferTask);
					}
				}
				// Only a max-priority task is cancelled here; a normal task is taken out of both
				// lists without cancel().
				if (maxPriorityTaskQueue.contains(fileTransferTask)) {
					fileTransferTask.cancel();
					synchronized (maxPriorityTaskQueue) {
						maxPriorityTaskQueue.remove(fileTransferTask);
					}
				} else {
					// 补上空出的下载位
					for (FileTransferTask ftt : downloadTaskList) {
						// Starts ready tasks in list order until two are running; start() sets
						// each to working, so it is not picked again.
						if (downloadingTaskList.size() >= OPEN_TASK_NUM_ONCE) {
							break;
						}
						if (ftt.getTransferStatus() == TransferStatus.ready
								.getValue()) {
							startDownloadTask(ftt);
						}
					}
				}
			}
		}
		return result;
	}
	
	public static int stopAllDownloadTask() {
		// Returns 1 after cancelling every task and clearing all three collections, or -1 when the
		// task list is null.
		int result = -1;
		if (downloadTaskList == null) {
			result = -1;
		} else {
			synchronized (downloadTaskList) {
				for (FileTransferTask fileTransferTask : downloadTaskList) {
					fileTransferTask.cancel();
				}
				downloadTaskList.clear();
				downloadingTaskList.clear();
				maxPriorityTaskQueue.clear();
				result = 1;
			}
		}
		return result;
	}

	/**
	 * 开启一个下载任务
	 */
	private static void startDownloadTask(FileTransferTask fileTransferTask) {
		if (!downloadingTaskList.contains(fileTransferTask)) {
			downloadingTaskList.add(fileTransferTask);
			start(fileTransferTask);
		}
	}

	private static void startMaxPriorityDownloadTask(
			FileTransferTask fileTransferTask) {
		// Example: with three tasks queued, the oldest is polled, cancelled and dropped from
		// downloadTaskList before the new one is queued and started.
		if (maxPriorityTaskQueue.size() >= MAX_PRIORITY_NUM_ONCE) {
			FileTransferTask firstTask = null;
			synchronized (maxPriorityTaskQueue) {
				firstTask = maxPriorityTaskQueue.poll();
			}
			if (firstTask != null) {
				// notice downloader stop this download
				firstTask.cancel();
				downloadTaskList.remove(firstTask);
			}
		}
		synchronized (maxPriorityTaskQueue) {
			maxPriorityTaskQueue.offer(fileTransferTask);
		}
		// Max-priority tasks start regardless of the two-slot cap and are never added to
		// downloadingTaskList.
		start(fileTransferTask);
	}

	private static void start(FileTransferTask fileTransferTask) {
		// Status becomes working before the task starts, so the ready checks elsewhere skip it.
		fileTransferTask.setTransferStatus(TransferStatus.working.getValue());
		fileTransferTask.start();
	}
}
