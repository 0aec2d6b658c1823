/*
 * Reads and writes transfer records in t_file_transfer through the query, update and database
 * members inherited from BaseDao, mapping rows to FileTransfer. Lookups by id, by file id and
 * type, or by local directory, remote path and name return the first matching row or null. The
 * latest-version lookup instead loads every row for a file id and picks one in memory. The updates
 * set single columns (size, status, hidden flag) or a whole record by id, and findUnFinishTransfer
 * reads back the status and hidden flags those updates write.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.db.dao;

import cn.evledex.common.database.manager.BaseDao;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName FileTransferDao
 * @Description: 表t_file_transfer 操作类
 */
public class FileTransferDao extends BaseDao<FileTransfer, Long>{
    private static final String TABLE_NAME = "t_file_transfer";
    /**
     * The unique pair (file_name, remote_path) with ON CONFLICT REPLACE means inserting a record
     * with the same name and path deletes the old row and stores the new one with a new id; in
     * SQLite, rows whose remote_path is null never conflict with each other.
     */
    private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME+"("
            + "id integer primary key autoincrement,"
            + "transfer_type integer not null,"//传输方式(上传，下载)
            + "transfer_status integer," // 传输状态
            + "file_id text,"//文件Id
            + "parent_id text," //父Id
            + "disk_type integer,"//磁盘类型
            + "group_id text,"//团队号ID
            + "local_file_dir text,"//本地文件目录
            + "file_name text," //云文件名称
            + "file_display_name text,"//云文件显示名称
            + "remote_path text," // 服务器存储路径
            + "file_size integer,"//文件大小
            + "transfered_size integer," // 已传输大小
            + "download_source integer,"//下载源
            + "creator_usn text,"//创建人
            + "url text,"
            + "transfer_file_type integer,"//传输文件类型
            + "version integer,"//文件版本
            + "is_hidden integer,"//是否隐藏
            + "modify_time integer,"//最后修改时间
            + "create_time integer,"//创建时间
            + " unique (file_name,remote_path) ON CONFLICT  replace" + ")";

	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	protected String getCreateTableSql() {
		return CREATE_TABLE;
	}
	
	/**
	 * 通过传输Id获取传输信息
	 * @param id 主键
	 * @return
	 */
	public FileTransfer findTransferInfoById(int id){
		// The int id is bound as a string argument; a null or empty result yields null.
		String sql = "select * from "+getTableName()+" where id=?";
		List<FileTransfer> list = query(sql, new String[]{id+""}, FileTransfer.class);
		return list!=null && list.size()>0?list.get(0):null;
	}
	
	/**
	 * 通过fileId、传输Type查询表信息
	 * @param fileId
	 * @return
	 */
	public FileTransfer findTrnsferInfoByFileIdAndType(String fileId, int transferType) {
		String sql = "select * from "+getTableName()+" where file_id=? and transfer_type=?";
		List<FileTransfer> list = query(sql, new String[]{fileId, transferType+""}, FileTransfer.class);
		return list!=null && list.size()>0?list.get(0):null;
	}
	
	/**
	 *通过fileid查询最新版本的传输信息
	 *@param fileId:文件Id
	 */
	public FileTransfer findLastestTransferInfoByFileId(String fileId) {
		// Every row with this file id is loaded regardless of transfer type, so the highest
		// version is chosen in the loop below.
		String sql = "select * from "+getTableName()+" where file_id=?";
		List<FileTransfer> list = query(sql, new String[]{fileId}, FileTransfer.class);
		FileTransfer fileTransfer=null;
		if(list!=null&&list.size()>0){
			for(FileTransfer entity:list){
				if(fileTransfer==null){
					fileTransfer=entity;
					continue;
				}
				// The strict comparison keeps the earlier row on ties: for versions 1, 3, 3, 2 the
				// first row with version 3 is returned.
				if(fileTransfer.getVersion()<entity.getVersion()){
					//将版本信息置为最新版本
					fileTransfer=entity;
				}
			}
		}
		return fileTransfer;
	}
	
	/**
	 * 通过源地址,目标目录,文件名称,查询表记录信息[上传时使用]
	 * @param localFileDir
	 * @param remoteDir
	 * @param fileName
	 * @return
	 */
	public FileTransfer findUploadInfo(String localFileDir, String remoteDir, String fileName) {
		String sql = null;
		String[] args = null;
		// A null remote path needs "is null", because remote_path=? never matches a null column
		// value in SQL.
		if(remoteDir == null){
			sql = "select * from "+getTableName()+" where local_file_dir=? and remote_path is null and file_name=?";
			args = new String[]{localFileDir, fileName};
		}else{
			sql = "select * from "+getTableName()+" where local_file_dir=? and remote_path=? and file_name=?";
			args = new String[]{localFileDir, remoteDir, fileName};
		}
		List<FileTransfer> list = query(sql, args, FileTransfer.class);
		return list!=null && list.size()>0?list.get(0):null;
	}
	
	/**
	 * 更新已传输大小
	 * @param transferId
	 * @param transferSize
	 * @return
	 */
	public int updateTransferedFileSize(int transferId, long transferSize){
		Map<String, String> cv = new HashMap<String, String>();
		// The size goes in as a string, like every value in these column maps.
		cv.put("transfered_size", String.valueOf(transferSize));
		return  update(cv, " id=?", new String[]{String.valueOf(transferId)});
	}
	
	/**
	 * 更新传输记录
	 * @param transferId
	 * @param fileTransfer
	 * @return
	 */
	public int updateTransferInfo(int transferId, FileTransfer fileTransfer){
		return update(fileTransfer, " id=?", new String[]{String.valueOf(transferId)});
	}
	
	/**
	 * 取消所有等待传输的任务
	 */
	public void cancelWaitingTransfer() {
		Map<String, String> val = new HashMap<String, String>();
		val.put("transfer_status", String.valueOf(TransferStatus.cancel.getValue()));
		// Moves every row in ready status to cancel, across both transfer types and hidden rows
		// alike; rows in any other status are untouched.
		update(val, " transfer_status=?", new String[]{String.valueOf(TransferStatus.ready.getValue())});
	}
	
	/**
	 * 更新传输任务状态
	 * @param transferId
	 * @param transferStatus
	 * @return
	 */
	public int updateTransferStatus(int transferId, int transferStatus) {
		Map<String, String> val = new HashMap<String, String>();
		val.put("transfer_status", String.valueOf(transferStatus));		
		return update(val, " id=?", new String[]{String.valueOf(transferId)});
	}
	
	/**
	 * 更新显示状态
	 * @param transferId
	 * @param isHidden
	 * @return
	 */
	public int updateShowState(int transferId, boolean isHidden){
		Map<String, String> val = new HashMap<String, String>();
		// Stored as 1 or 0; findUnFinishTransfer lists only rows with 0.
		val.put("is_hidden", isHidden?"1":"0");
		return update(val, " id=?", new String[]{String.valueOf(transferId)});
	}
	
	/**
	 * 查询所有未完成的传输任务
	 */
	public List<FileTransfer> findUnFinishTransfer(int transferType){
		// Any status except success qualifies, including cancel, and the oldest records by
		// create_time come first.
		String sql = "select * from "+getTableName()+" where transfer_type=? and transfer_status !=? and is_hidden=0 order by create_time";
		return query(sql, new String[]{String.valueOf(transferType), String.valueOf(TransferStatus.success.getValue())}, FileTransfer.class);
	}
	
	public int deleteFileTransferRecord(int transferId){
		String selection = " id=?";
		// Unlike the other writes, this goes straight to the inherited database handle and returns
		// its result.
		return database.delete(TABLE_NAME, selection, new String[]{transferId+""});
	}
}
