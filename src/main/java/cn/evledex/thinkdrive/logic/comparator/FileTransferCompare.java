/*
 * Orders FileTransfer records for the transfer list. Nulls go last, then records are ranked by
 * status in the order working, ready, pause, cancel, fail, then any other status. Records with the
 * same status are sorted by ascending createTime.
 */
package cn.evledex.thinkdrive.logic.comparator;

import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;

import java.util.Comparator;

/**
 * 传输文件对象比较器
 * 
 */
public class FileTransferCompare implements Comparator<FileTransfer>
{
	@Override
	public int compare(FileTransfer lhs, FileTransfer rhs)
	{
		// result starts at 1, meaning lhs sorts after rhs, and each early return either keeps that
		// value or sets -1.
		int result = 1;
		
		// lhs is checked first, so two nulls give 1.
		if (lhs == null)
		{
			return result;	
			
		} else if (rhs == null) {
			
		    result = -1;
		    
			return result;
		}
		
		// Each pair of checks moves one status ahead of every status checked after it. For
		// example, for ready against pause, the working pair does not match and the ready check
		// returns -1.
		if (lhs.getTransferStatus() == TransferStatus.working.getValue()
				&& rhs.getTransferStatus() != TransferStatus.working.getValue()) {
			
			return result = -1;
		}
		
		if (lhs.getTransferStatus() != TransferStatus.working.getValue()
				&& rhs.getTransferStatus() == TransferStatus.working.getValue()) {
			
			return result;
		}

		if (lhs.getTransferStatus() == TransferStatus.ready.getValue()
				&& rhs.getTransferStatus() != TransferStatus.ready.getValue()) {
			
			return result = -1;
		}
		
		if (lhs.getTransferStatus() != TransferStatus.ready.getValue()
				&& rhs.getTransferStatus() == TransferStatus.ready.getValue()) {
			
			return result;
		}
		
		if (lhs.getTransferStatus() == TransferStatus.pause.getValue()
				&& rhs.getTransferStatus() != TransferStatus.pause.getValue()) {
			
			return result = -1;
		}
		
		if (lhs.getTransferStatus() != TransferStatus.pause.getValue()
				&& rhs.getTransferStatus() == TransferStatus.pause.getValue()) {
			
			return result;
		}
		
		if (lhs.getTransferStatus() == TransferStatus.cancel.getValue()
				&& rhs.getTransferStatus() != TransferStatus.cancel.getValue()) {
			
			return result = -1;
		}
		
		if (lhs.getTransferStatus() != TransferStatus.cancel.getValue()
				&& rhs.getTransferStatus() == TransferStatus.cancel.getValue()) {
			
			return result;
		}
		
		if (lhs.getTransferStatus() == TransferStatus.fail.getValue()
				&& rhs.getTransferStatus() != TransferStatus.fail.getValue()) {
			
			return result = -1;
		}
		
		if (lhs.getTransferStatus() != TransferStatus.fail.getValue()
				&& rhs.getTransferStatus() == TransferStatus.fail.getValue()) {
			
			return result;
		}

		// Within one status, the smaller createTime comes first: 100 sorts before 200. Equal times
		// fall through to 0, and so do two different statuses that are not among the five checked.
		if (lhs.getTransferStatus() == rhs.getTransferStatus()) {
			
			if (lhs.getCreateTime() > rhs.getCreateTime()) {
				
				return result;
			}
			
			if (lhs.getCreateTime() < rhs.getCreateTime()) {
				
				return result = -1;
			}
		}
		
		return result = 0;
	}
	
}
