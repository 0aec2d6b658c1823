// Stand-in for the drive server: uploads in blocks, ranged downloads and picture thumbnails.
package cn.evledex.thinkdrive.stubs.server;

import cn.evledex.thinkdrive.stubs.server.DriveServer.Call;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import static cn.evledex.thinkdrive.stubs.server.DriveServer.map;

/**
 * Upload: common:upload opens (or resumes) a slot and answers the stored range and the block
 * address (fastUploadUrl, also middleUrl); each block is a multipart post there (fields fileid,
 * range "start-end", filemd5, filedata) answered with XML retcode 0. The file counts once every
 * byte is in and its MD5 matches. Download: common:download answers a link, which serves the
 * bytes with Range. Links carry Base64 of "fileid=..&version=..&type=..".
 */
class TransferHandler {
	private static final String FILE_DO = "/drive/service/common/file.do?func=common:";
	static final String BLOCK_PATH = "/dfs/upload";
	static final String FILE_PATH = "/dfs/file";
	private final DriveServer server;
	private final Store store;

	TransferHandler(DriveServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.route(FILE_DO + "upload", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				if (isMultipart(c)) {
					block(c);
				} else {
					openUpload(c);
				}
			}
		});
		server.openRoute(BLOCK_PATH, new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				block(c);
			}
		});
		server.route(FILE_DO + "download", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				link(c, "down");
			}
		});
		server.route(FILE_DO + "picThumbnail", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				link(c, "thumb");
			}
		});
		server.openRoute(FILE_PATH, new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				serve(c);
			}
		});
	}

	static String fileUrl(Call c, Store.Node n, String type) {
		String q = "fileid=" + n.id + "&version=" + n.version + "&type=" + type;
		try {
			return c.base() + FILE_PATH + "?" + Base64.getEncoder().encodeToString(q.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean isMultipart(Call c) {
		String type = c.ex.getRequestHeaders().getFirst("Content-Type");
		return type != null && type.toLowerCase().startsWith("multipart/");
	}

	private void openUpload(Call c) throws IOException {
		String appFileId = c.str("appFileId");
		String fileName = c.str("fileName");
		String md5 = c.str("fileMd5");
		long size = c.str("fileSize") == null ? -1 : Long.parseLong(c.str("fileSize"));
		long now = System.currentTimeMillis();
		Store.Node n;
		synchronized (store) {
			Store.Account acc = c.account();
			n = appFileId == null ? null : store.live(appFileId);
			if (n != null && (n.folder || !store.canSee(acc, n) || n.size != size
					|| md5 != null && n.md5 != null && !md5.equalsIgnoreCase(n.md5))) {
				n = null;
			}
			if (n == null) {
				if (fileName == null || size < 0) {
					c.fail("errors.reqParamError", "缺少文件名或文件大小");
					return;
				}
				Store.Node parent = uploadFolder(c, now);
				if (parent == null) {
					c.fail("errors.findParentFolderNotExisted", "文件夹不存在");
					return;
				}
				for (Store.Node same : store.children(parent.id, false)) {
					if (!same.folder && same.name.equalsIgnoreCase(fileName)) {
						n = same;
					}
				}
				if (n != null && !(md5 != null && md5.equalsIgnoreCase(n.md5) && n.size == size)) {
					// same name, other content: a new version of that file
					n.version++;
					n.uploaded = 0;
					n.data.delete();
				}
				if (n == null) {
					n = store.newNode(fileName, false, parent.id, parent.diskType, parent.groupId, acc, now);
					n.deviceId = c.str("deviceId");
				}
				n.size = size;
				n.md5 = md5;
				n.modified = now;
				parent.modified = now;
			}
		}
		String usn = String.valueOf(c.account().usn);
		String taskNo = n.id + "-" + n.version;
		c.ok(map("appFileId", n.id, "fileId", n.id, "range", n.uploaded > 0 ? "0-" + (n.uploaded - 1) : "",
				"fastUploadUrl", c.base() + BLOCK_PATH, "middleUrl", c.base() + BLOCK_PATH,
				"cmd", "cloudUpload", "type", "cloudUpload", "version", "3.6.0", "comeFrom", "21",
				"taskNo", taskNo, "timestamp", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)),
				"ssoid", usn, "flowType", "0", "userLevel", "5", "userNumber", usn,
				"fingerPrint", Store.md5(taskNo.getBytes("UTF-8"))));
	}

	/**
	 * The folder an upload goes to: parentId ("-1" the personal root); else a group's root for
	 * groupId; else, on the personal disk, the photo backup folder for picture backups and the root
	 * for the rest.
	 */
	private Store.Node uploadFolder(Call c, long now) throws IOException {
		String parentId = "-1".equals(c.str("parentId")) ? c.account().rootId : c.str("parentId");
		if (parentId == null) {
			parentId = c.str("groupId");
		}
		if (parentId != null) {
			Store.Node p = store.live(parentId);
			return p != null && p.folder && store.canSee(c.account(), p) ? p : null;
		}
		Store.Node root = store.nodes.get(c.account().rootId);
		if (c.num("model", -1) != Wire.PIC_BACK) {
			return root;
		}
		for (Store.Node n : store.children(root.id, false)) {
			if (n.folder && n.fileSort == Wire.SORT_PHOTO_BACKUP_FOLDER) {
				return n;
			}
		}
		Store.Node backup = store.newNode("已备份的照片", true, root.id, Wire.USER_DISK, null, c.account(), now);
		backup.fileSort = Wire.SORT_PHOTO_BACKUP_FOLDER;
		return backup;
	}

	/** One block: stored at its range start, which may not lie past the bytes already held. */
	private void block(Call c) throws IOException {
		Map<String, byte[]> parts = multipart(c);
		if (!server.transferStep()) {
			c.text(503, "storage out of service");
			return;
		}
		String id = text(parts.get("fileid"));
		String range = text(parts.get("range"));
		byte[] data = parts.get("filedata");
		long now = System.currentTimeMillis();
		synchronized (store) {
			Store.Node n = id == null ? null : store.live(id);
			if (n == null || n.folder || range == null || data == null || !range.matches("\\d+-\\d+")) {
				xml(c, 1, "errors.reqParamError");
				return;
			}
			long start = Long.parseLong(range.substring(0, range.indexOf('-')));
			long end = Long.parseLong(range.substring(range.indexOf('-') + 1));
			if (start > n.uploaded || end - start + 1 != data.length || end >= n.size) {
				xml(c, 2, "errors.reqParamError");
				return;
			}
			RandomAccessFile f = new RandomAccessFile(n.data, "rw");
			try {
				f.setLength(start);
				f.seek(start);
				f.write(data);
			} finally {
				f.close();
			}
			n.uploaded = start + data.length;
			n.modified = now;
			if (n.uploaded == n.size) {
				if (n.md5 != null && !n.md5.equalsIgnoreCase(Store.md5(n.data))) {
					n.uploaded = 0;
					xml(c, 3, "errors.saveFileExcetion");
					return;
				}
				Store.Node parent = store.nodes.get(n.parentId);
				if (parent != null) {
					parent.modified = now;
				}
			}
		}
		xml(c, 0, "S_OK");
	}

	private void xml(Call c, int retcode, String code) throws IOException {
		String mid = URLEncoder.encode("{\"code\":\"" + code + "\",\"summary\":\"\"}", "UTF-8");
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><retcode>" + retcode + "</retcode><middleret>"
				+ mid + "</middleret></result>";
		c.send(200, "text/xml; charset=UTF-8", body.getBytes("UTF-8"));
	}

	private static String text(byte[] b) throws IOException {
		return b == null ? null : new String(b, "UTF-8").trim();
	}

	/** Fields of a multipart/form-data body by name. */
	private static Map<String, byte[]> multipart(Call c) throws IOException {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String type = c.ex.getRequestHeaders().getFirst("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		String boundary = type.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
		byte[] b = c.body();
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		byte[] next = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			pos += delim.length;
			if (pos + 1 >= b.length || b[pos] == '-' && b[pos + 1] == '-') {
				break;
			}
			pos += 2;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes("ISO-8859-1"), pos);
			int end = indexOf(b, next, headEnd + 4);
			if (headEnd < 0 || end < 0) {
				break;
			}
			String head = new String(b, pos, headEnd - pos, "UTF-8");
			int n = head.indexOf("name=\"");
			if (n >= 0) {
				String name = head.substring(n + 6, head.indexOf('"', n + 6));
				byte[] content = new byte[end - headEnd - 4];
				System.arraycopy(b, headEnd + 4, content, 0, content.length);
				parts.put(name, content);
			}
			pos = end + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (b[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** common:download (fileIdList[0]) and common:picThumbnail (appFileId): a link to the bytes. */
	private void link(Call c, String type) throws IOException {
		String id = c.str("appFileId");
		if (id == null && c.json().has("fileIdList") && c.json().getAsJsonArray("fileIdList").size() > 0) {
			id = c.json().getAsJsonArray("fileIdList").get(0).getAsJsonObject().get("appFileId").getAsString();
		}
		synchronized (store) {
			Store.Node n = store.live(id);
			if (n == null || n.folder || !store.canSee(c.account(), n) || n.uploaded < n.size) {
				c.fail("down".equals(type) ? "DFS_109" : "errors.findFileNotExisted", "文件不存在");
				return;
			}
			c.ok(map("downloadUrl", fileUrl(c, n, type), "fileSize", n.size, "isPackDown", "0",
					"resultCode", "0", "resultMsg", ""));
		}
	}

	/** The bytes of a link, whole (200) or from a "Range: bytes=a-[b]" (206). */
	private void serve(Call c) throws IOException {
		Map<String, String> q = new LinkedHashMap<String, String>();
		String raw = c.ex.getRequestURI().getRawQuery();
		try {
			Call.parseForm(new String(Base64.getMimeDecoder().decode(raw == null ? "" : raw.replace(' ', '+')), "UTF-8"), q);
		} catch (IllegalArgumentException e) {
			c.text(400, "bad link");
			return;
		}
		java.io.File file;
		long total;
		String name;
		synchronized (store) {
			Store.Node n = store.live(q.get("fileid"));
			if (n == null || n.folder || n.uploaded < n.size) {
				c.text(404, "no such file");
				return;
			}
			file = n.data;
			total = n.size;
			name = n.name;
		}
		if (!server.transferStep()) {
			c.text(503, "storage out of service");
			return;
		}
		long start = 0;
		long end = total - 1;
		String range = c.ex.getRequestHeaders().getFirst("Range");
		boolean partial = range != null && range.matches("bytes=\\d+-\\d*");
		if (partial) {
			String[] r = range.substring(6).split("-", -1);
			start = Long.parseLong(r[0]);
			if (r[1].length() > 0) {
				end = Math.min(end, Long.parseLong(r[1]));
			}
			if (start >= total) {
				c.ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
				c.text(416, "range not satisfiable");
				return;
			}
			c.ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
		}
		long length = end - start + 1;
		c.ex.getResponseHeaders().set("Content-Type", Wire.fileSort(name) == Wire.SORT_PICTURE
				? "image/" + name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "application/octet-stream");
		c.ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		c.ex.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
		if (length == 0) {
			return;
		}
		RandomAccessFile f = new RandomAccessFile(file, "r");
		OutputStream out = c.ex.getResponseBody();
		try {
			f.seek(start);
			byte[] buf = new byte[64 * 1024];
			long left = length;
			while (left > 0) {
				int r = f.read(buf, 0, (int) Math.min(buf.length, left));
				if (r < 0) {
					break;
				}
				out.write(buf, 0, r);
				left -= r;
				if (left > 0) {
					out.flush();
					server.transferStep();
				}
			}
		} finally {
			f.close();
			out.close();
		}
	}
}
