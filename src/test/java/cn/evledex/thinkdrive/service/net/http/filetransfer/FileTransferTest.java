/*
 * Drives FileTransferManager end to end: a file of two and a half blocks is uploaded, downloaded
 * back, downloaded again with a stop after the first block and then resumed, and downloaded over a
 * longer file already on disk. Events, registered as both upload and download listener, records
 * each callback by transfer id in concurrent maps that the test thread polls. It also stops a
 * download from inside its own progress callback once stopAt is reached. Every run starts from a
 * signed-in user and ends by stopping all transfer tasks.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import cn.evledex.thinkdrive.AppTestSupport;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.common.DownSource;
import cn.evledex.thinkdrive.service.common.TransferFileType;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpConst;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IDownloadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IUploadListener;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Upload in blocks, download, and a download stopped part-way and resumed, through the
 * FileTransferManager against the drive server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest extends AppTestSupport {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// Transfers need a signed-in global user; its usn is the creator of every upload and
		// download below.
		AppTestSupport.signIn("alice@example.com", "alice123");
	}

	@After
	public void tearDown() {
		// Stops any task still running, such as one left behind by a failed assertion.
		FileTransferFactory.getFileTransferManager().stopAllTransferTask();
	}

	@Test
	public void uploadsInBlocksDownloadsAndResumesADownload() throws Exception {
		IFileTransferManager manager = FileTransferFactory.getFileTransferManager();
		final Events events = new Events(manager);
		manager.addUploadListener(events);
		manager.addDownloadListener(events);

		// two and a half blocks
		byte[] content = new byte[(int) (AsyncHttpConst.TRANSFER_BLOACK_SIZE * 5 / 2) + 7];
		// The fixed seed gives the same bytes each run; 2.5 blocks plus 7 bytes makes the last
		// block partial and not block-aligned.
		new Random(7).nextBytes(content);
		File upDir = tmp.newFolder("camera");
		Files.write(new File(upDir, "report.bin").toPath(), content);

		UploadParams upload = new UploadParams();
		upload.setLocalFileDir(upDir.getPath());
		upload.setFileName("report.bin");
		upload.setRemoteDir("/");
		upload.setDiskType(DiskType.userDisk.getValue());
		upload.setTransferFileType(TransferFileType.normal.getValue());
		upload.setCreatorUsn(GlobleInfo.userInfo.getUsn());
		// The returned transfer id keys both the listener events and the stored transfer row.
		final int uploadId = manager.upload(ThinkDriveApplication.CONTEXT, upload);
		events.waitForEnd(uploadId, "upload");

		assertNull(events.failures.get(uploadId));
		// The server must hold exactly these bytes under the account and file name, so the blocks
		// were joined in order.
		assertArrayEquals(content, server.fileBytes("alice@example.com", "report.bin"));
		FileTransfer uploadRow = manager.findTransferInfoById(uploadId);
		assertEquals(TransferStatus.success.getValue(), uploadRow.getTransferStatus());
		// The stored transferred size counts every byte, 2.5 blocks plus 7.
		assertEquals(content.length, uploadRow.getTransferedSize());
		// The file id assigned by the upload is what the downloads ask for.
		assertNotNull(uploadRow.getFileId());

		// download of what was uploaded
		File downDir = new File(tmp.getRoot(), "downloads");
		// The downloads folder does not exist yet, so the download must create it.
		final int downloadId = manager.download(ThinkDriveApplication.CONTEXT,
				downloadParams(uploadRow.getFileId(), downDir));
		events.waitForEnd(downloadId, "download");
		assertNull(events.failures.get(downloadId));
		assertArrayEquals(content, Files.readAllBytes(new File(downDir, "report.bin").toPath()));
		assertEquals(TransferStatus.success.getValue(), manager.findTransferInfoById(downloadId).getTransferStatus());

		// a download stopped once a block is in, then resumed
		File otherDir = new File(tmp.getRoot(), "other");
		// Set before the download starts, so the first progress report at or past one block
		// triggers the stop.
		events.stopAt = AsyncHttpConst.TRANSFER_BLOACK_SIZE;
		final int resumedId = manager.download(ThinkDriveApplication.CONTEXT, downloadParams(uploadRow.getFileId(),
				otherDir));
		// the cancel and the aborted read are both reported as a pause
		AppTestSupport.waitUntil("stop", () -> events.pauses(resumedId) == 2);
		// The stored row records the stop as cancel, with the bytes received so far.
		FileTransfer stopped = manager.findTransferInfoById(resumedId);
		assertEquals(TransferStatus.cancel.getValue(), stopped.getTransferStatus());
		long partial = stopped.getTransferedSize();
		// At least a block, since the stop fires only once that much arrived, and below the full
		// length, so the resume has bytes left to fetch.
		assertTrue(partial >= AsyncHttpConst.TRANSFER_BLOACK_SIZE && partial < content.length);

		// Cleared so the resumed run records its own first progress report.
		events.firstProgress.remove(resumedId);
		// The resume reuses the same transfer id and the same stored row.
		manager.resumeDownload(ThinkDriveApplication.CONTEXT, resumedId, null);
		events.waitForEnd(resumedId, "resumed download");
		assertNull(events.failures.get(resumedId));
		// it went on from the stored bytes
		assertTrue(events.firstProgress.get(resumedId) > partial);
		// The resumed file matches byte for byte, so the stored part and the rest were joined
		// correctly.
		assertArrayEquals(content, Files.readAllBytes(new File(otherDir, "report.bin").toPath()));
		assertEquals(TransferStatus.success.getValue(), manager.findTransferInfoById(resumedId).getTransferStatus());

		// a download into a folder that already holds a longer file of that name
		File staleDir = tmp.newFolder("stale");
		// A file 4096 bytes longer already sits there; the result must equal the content exactly,
		// so the download must not just write over the front of it.
		Files.write(new File(staleDir, "report.bin").toPath(), new byte[content.length + 4096]);
		final int overId = manager.download(ThinkDriveApplication.CONTEXT, downloadParams(uploadRow.getFileId(), staleDir));
		events.waitForEnd(overId, "download over a longer file");
		assertArrayEquals(content, Files.readAllBytes(new File(staleDir, "report.bin").toPath()));
	}

	/**
	 * Every download uses the same name and file; only the target folder differs, so each case
	 * checks its own copy.
	 */
	private DownloadParams downloadParams(String fileId, File dir) {
		DownloadParams params = new DownloadParams();
		params.setFileId(fileId);
		params.setFileName("report.bin");
		params.setDisplayName("report.bin");
		params.setLocalFileDir(dir.getPath());
		params.setRemoteDir("/");
		params.setDiskType(DiskType.userDisk.getValue());
		params.setDownloadSource(DownSource.disk.getValue());
		params.setCreatorUsn(GlobleInfo.userInfo.getUsn());
		return params;
	}

	/** What the transfer listeners hear, by transfer id. */
	static class Events implements IUploadListener, IDownloadListener {
		final IFileTransferManager manager;
		final Map<Integer, Boolean> successes = new ConcurrentHashMap<Integer, Boolean>();
		final Map<Integer, String> failures = new ConcurrentHashMap<Integer, String>();
		/**
		 * Counts pause callbacks per id; one stopped download produces two of them.
		 */
		final Map<Integer, Integer> pauses = new ConcurrentHashMap<Integer, Integer>();
		final Map<Integer, Long> firstProgress = new ConcurrentHashMap<Integer, Long>();
		/**
		 * Read on the transfer's callback thread and set by the test thread, hence volatile.
		 */
		volatile long stopAt = 0;

		Events(IFileTransferManager manager) {
			this.manager = manager;
		}

		/**
		 * An id that never paused counts as 0.
		 */
		int pauses(int id) {
			Integer n = pauses.get(id);
			return n == null ? 0 : n;
		}

		/**
		 * Ends on success or failure alike, so a failed transfer does not hang the test; the
		 * failure maps then show it.
		 */
		void waitForEnd(final int id, String what) throws Exception {
			AppTestSupport.waitUntil(what, () -> successes.containsKey(id) || failures.containsKey(id));
		}

		public void onStartUpload(int transferId) {
		}

		public void onUploading(int transferId, long finish, long total) {
		}

		public void onUploadSuccess(int transferId) {
			successes.put(transferId, true);
		}

		public void onUploadFail(int transferId, int errorCode, String errorInfo) {
			failures.put(transferId, errorCode + " " + errorInfo);
		}

		public void onUploadPause(int transferId) {
			pauses.put(transferId, pauses(transferId) + 1);
		}

		public void onStartDownload(int transferId) {
		}

		public void onDownloading(int transferId, long currentSize, long totalSize) {
			// Only the first report per id is kept, which the resume check compares with the
			// stored partial size.
			if (!firstProgress.containsKey(transferId)) {
				firstProgress.put(transferId, currentSize);
			}
			// stopAt is cleared before stopping, so later progress reports, including those of the
			// resumed download, never stop it again.
			if (stopAt > 0 && currentSize >= stopAt) {
				// the user stops the transfer in the transfer list
				stopAt = 0;
				manager.stopDownload(transferId, null);
			}
		}

		public void onDownloadSuccess(int transferId) {
			successes.put(transferId, true);
		}

		public void onDownloadFail(int transferId, int errorCode, String errorInfo) {
			failures.put(transferId, errorCode + " " + errorInfo);
		}

		public void onDownloadPause(int transferId) {
			pauses.put(transferId, pauses(transferId) + 1);
		}
	}
}
