// Stand-in for the drive server: disk listings, sync, search and the folder and file operations.
package cn.evledex.thinkdrive.stubs.server;

import cn.evledex.thinkdrive.stubs.server.DriveServer.Call;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static cn.evledex.thinkdrive.stubs.server.DriveServer.map;

/**
 * Lists (personal disk, group and enterprise disks, corporate library, photo backup), sync,
 * search, and create, rename, delete, move and copy. Every item goes out with the fields of all
 * the app's list models (item()).
 */
class DiskHandler {
	private static final String FILE_DO = "/drive/service/common/file.do?func=common:";
	private static final String SEARCH_DO = "/drive/service/disk/search.do?func=disk:";
	private final DriveServer server;
	private final Store store;

	DiskHandler(DriveServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.route(SEARCH_DO + "search", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				list(c);
			}
		});
		server.route(SEARCH_DO + "searchSync", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				sync(c);
			}
		});
		server.route(SEARCH_DO + "searchIndex", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				search(c);
			}
		});
		server.route(SEARCH_DO + "searchFile", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				synchronized (store) {
					Store.Node n = visible(c, c.str("appFileId"));
					if (n == null) {
						c.fail("errors.findFileNotExisted", "文件不存在");
						return;
					}
					c.ok(item(c, n));
				}
			}
		});
		server.route("/drive/service/group/group.do?func=group:groupList", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				groupList(c);
			}
		});
		server.route("/drive/service/corplib/corplib?func=corplib:listCorpLib", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				corpLib(c);
			}
		});
		server.route("/drive/service/photos/photos.do?func=photos:fileList", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				photos(c);
			}
		});
		server.route("/drive/service/enterprise/enterprise?func=enterprise:syncEpPermission", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				permissionSync(c);
			}
		});
		server.route(FILE_DO + "createFolder", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				createFolder(c);
			}
		});
		server.route(FILE_DO + "rename", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				rename(c);
			}
		});
		server.route(FILE_DO + "deleteFile", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				delete(c);
			}
		});
		server.route(FILE_DO + "mvOrCp", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				moveOrCopy(c);
			}
		});
	}

	/** A live node the caller may see, or null. */
	Store.Node visible(Call c, String id) {
		Store.Node n = store.live(id);
		return n != null && store.canSee(c.account(), n) ? n : null;
	}

	// ---------------------------------------------------------------- item JSON

	/** Permission text of a node for the viewer: group power ("1111"), or a bitmask on the enterprise disk. */
	String permission(Store.Node n, Store.Account viewer) {
		Store.Group g = store.groupOf(n);
		if (g == null) {
			return "1111";
		}
		String power = g.members.containsKey(viewer.usn) ? g.members.get(viewer.usn) : "0000";
		if (g.diskType == Wire.ENTERPRISE_DISK) {
			// admin | add directory | add document | browse | delete | download | modify | preview |
			// print | rename | complete delete | send mail, or a member's subset without admin and delete
			return power.charAt(3) == '1' ? "8189" : "6108";
		}
		return power;
	}

	static Map<String, Object> permissionMap(String permission) {
		long p = permission.matches("[01]{4}") ? (permission.charAt(3) == '1' ? 8189 : 6108) : Long.parseLong(permission);
		Map<String, Object> m = map("admin", bit(p, 1), "invisible", bit(p, 2), "addDirectory", bit(p, 4),
				"addDocument", bit(p, 8), "browse", bit(p, 16), "delete", bit(p, 32), "download", bit(p, 64));
		m.putAll(map("modify", bit(p, 128), "preview", bit(p, 256), "print", bit(p, 512), "rename", bit(p, 1024),
				"completeDelete", bit(p, 2048), "sendEmail", bit(p, 4096)));
		return m;
	}

	private static int bit(long p, long b) {
		return (p & b) != 0 ? 1 : 0;
	}

	/** The app's label of the personal disk (string common_userdisk): its root's name and path, and the sign-in reply's personDiskName. */
	static final String USER_ROOT_PATH = "个人网盘";

	/** One file or folder with every field the app's list models read. */
	Map<String, Object> item(Call c, Store.Node n) {
		Store.Account viewer = c.account();
		Store.Group g = store.groupOf(n);
		Store.Account owner = store.accountByUsn(n.ownerUsn);
		int count = 0;
		int haveSub = 0;
		if (n.folder) {
			for (Store.Node ch : store.children(n.id, false)) {
				count++;
				if (ch.folder) {
					haveSub = 1;
				}
			}
		}
		boolean shared = false;
		for (Store.Share s : store.shares) {
			shared |= s.nodeId.equals(n.id);
		}
		String perm = permission(n, viewer);
		// the personal root's path is the disk name the app gives its root ("个人网盘")
		boolean userRoot = "-1".equals(n.parentId) && n.diskType == Wire.USER_DISK;
		Map<String, Object> m = map("appFileId", n.id, "parentId", n.parentId, "fileName", n.name,
				"filePath", userRoot ? USER_ROOT_PATH : store.path(n), "fileSize", n.folder ? 0 : n.size, "uploadSize", n.folder ? 0 : n.uploaded,
				"fileType", n.folder ? Wire.FOLDER : Wire.FILE, "fileSort", n.fileSort, "fileCount", count,
				"haveSub", haveSub, "fileLevel", store.level(n), "version", n.version);
		m.putAll(map("createDate", Wire.date(n.created), "modifyDate", Wire.date(n.modified),
				"uploadTime", Wire.date(n.modified), "status", n.status, "diskType", n.diskType,
				"groupId", n.groupId, "groupName", g != null ? g.name : null, "corpId", 1,
				"createdByUsn", String.valueOf(n.ownerUsn), "createdByName", n.ownerName, "usn", n.ownerUsn,
				"rootUsn", n.ownerUsn, "userId", owner != null ? owner.userId : ""));
		m.putAll(map("permission", perm, "permissionMap", permissionMap(perm), "isShare", shared ? 1 : 0,
				"isFolderAsGroup", 0, "comeFrom", 21, "dfsFileId", n.id, "pageCount", 0,
				"picDownloadUrl", !n.folder && n.fileSort == Wire.SORT_PICTURE && n.uploaded == n.size
						? TransferHandler.fileUrl(c, n, "thumb") : null));
		return m;
	}

	/** A group (or enterprise disk) as a list item: its root folder plus the group fields. */
	Map<String, Object> groupItem(Call c, Store.Group g) {
		Map<String, Object> m = item(c, store.nodes.get(g.id));
		Store.Account creator = store.accountByUsn(g.creatorUsn);
		int discussCount = 0;
		for (Store.Discussion d : store.discussions) {
			if (d.groupId.equals(g.id) && d.parentId == null) {
				discussCount++;
			}
		}
		m.putAll(map("groupId", g.id, "groupName", g.name, "groupDesc", g.desc, "description", g.desc,
				"groupType", g.diskType == Wire.ENTERPRISE_DISK ? 0 : 1, "memberCount", g.members.size(),
				"groupUserCount", g.members.size(), "discussCount", discussCount,
				"createdByName", creator.name, "createdById", creator.userId, "userId", creator.userId,
				"isAdmin", m.get("permission").equals("1111") || m.get("permission").equals("8189") ? 1 : 0));
		return m;
	}

	// ---------------------------------------------------------------- lists

	/** Newest first (or by name when asked), folders before files. */
	private static void order(List<Store.Node> list, final String orderField, final String orderBy) {
		final boolean asc = "asc".equalsIgnoreCase(orderBy);
		Collections.sort(list, new Comparator<Store.Node>() {
			public int compare(Store.Node a, Store.Node b) {
				if (a.folder != b.folder) {
					return a.folder ? -1 : 1;
				}
				int r = "file_name".equals(orderField) ? a.name.compareToIgnoreCase(b.name)
						: Long.compare(a.created, b.created) != 0 ? Long.compare(a.created, b.created)
								: a.id.compareTo(b.id);
				return asc ? r : -r;
			}
		});
	}

	/** Keeps folders only when fileType is the folder code, files only for any other given fileType. */
	private static void filterType(List<Store.Node> list, String fileType) {
		if (fileType == null) {
			return;
		}
		boolean folders = String.valueOf(Wire.FOLDER).equals(fileType);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).folder != folders) {
				list.remove(i);
			}
		}
	}

	/** Page reqPage (from 1) of pageSize items; all when either is missing. Returns the page count. */
	private static int page(List<?> list, String reqPage, String pageSize) {
		if (reqPage == null || pageSize == null) {
			return list.isEmpty() ? 0 : 1;
		}
		int size = Math.max(1, Integer.parseInt(pageSize));
		int pageNo = Math.max(1, Integer.parseInt(reqPage));
		int pages = (list.size() + size - 1) / size;
		int from = Math.min(list.size(), (pageNo - 1) * size);
		int to = Math.min(list.size(), from + size);
		List<?> keep = new ArrayList<Object>(list.subList(from, to));
		list.clear();
		((List<Object>) list).addAll(keep);
		return pages;
	}

	private List<Map<String, Object>> items(Call c, List<Store.Node> list) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Node n : list) {
			out.add(item(c, n));
		}
		return out;
	}

	/** Personal disk: "-1" gives the root folder itself, a folder id its content, no id the whole disk (categories). */
	private void list(Call c) throws IOException {
		String parentId = c.str("parentId");
		synchronized (store) {
			Store.Account acc = c.account();
			List<Store.Node> list = new ArrayList<Store.Node>();
			if ("-1".equals(parentId)) {
				list.add(store.nodes.get(acc.rootId));
			} else if (parentId != null) {
				if (visible(c, parentId) == null) {
					c.fail("errors.findParentFolderNotExisted", "文件夹不存在");
					return;
				}
				list.addAll(store.children(parentId, false));
			} else {
				String sort = c.str("fileSort");
				for (Store.Node n : store.nodes.values()) {
					if (n.diskType == Wire.USER_DISK && n.ownerUsn == acc.usn && n.status == Wire.NORMAL
							&& !n.id.equals(acc.rootId) && (sort == null || String.valueOf(n.fileSort).equals(sort))) {
						list.add(n);
					}
				}
			}
			filterType(list, c.str("fileType"));
			order(list, c.str("orderField"), c.str("orderBy"));
			int total = list.size();
			int pages = page(list, c.str("reqPage"), c.str("pageSize"));
			c.ok(map("pageCount", pages, "recordCount", total, "resultList", items(c, list)));
		}
	}

	/**
	 * Changes since lastUpdateDate: with appFileId, the folder's direct content (removed items too,
	 * so the app drops them); without, the groups or enterprise disks of diskType.
	 */
	private void sync(Call c) throws IOException {
		String folderId = c.str("appFileId");
		long since = Wire.parseDate(c.str("lastUpdateDate"), 0);
		int diskType = c.num("diskType", Wire.USER_DISK);
		long now = System.currentTimeMillis();
		synchronized (store) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			int pages;
			if (folderId != null) {
				Store.Node folder = visible(c, folderId);
				if (folder == null) {
					c.fail("errors.findFileNotExisted", "文件夹不存在");
					return;
				}
				List<Store.Node> list = new ArrayList<Store.Node>();
				for (Store.Node n : store.children(folderId, true)) {
					if (n.modified / 1000 * 1000 >= since) {
						list.add(n);
					}
				}
				order(list, null, null);
				pages = page(list, c.str("reqPage"), c.str("pageSize"));
				out = items(c, list);
			} else {
				for (Store.Group g : store.groups.values()) {
					if (g.diskType == diskType && g.members.containsKey(c.account().usn)) {
						out.add(groupItem(c, g));
					}
				}
				pages = page(out, c.str("reqPage"), c.str("pageSize"));
			}
			c.ok(map("diskType", diskType, "lastUpdateDate", Wire.date(now), "pageCount", pages,
					"recordCount", out.size(), "syncFileList", out));
		}
	}

	/** Items whose name holds key (any case), over the disks the caller sees, or one disk type. */
	private void search(Call c) throws IOException {
		String key = c.str("key");
		if (key == null) {
			c.fail("errors.reqParamError", "缺少搜索关键字");
			return;
		}
		int diskType = c.num("diskType", -1);
		boolean oneDisk = diskType == Wire.USER_DISK || diskType == Wire.GROUP_DISK
				|| diskType == Wire.ENTERPRISE_DISK || diskType == Wire.CORP_LIB_DISK;
		synchronized (store) {
			List<Store.Node> list = new ArrayList<Store.Node>();
			for (Store.Node n : store.nodes.values()) {
				boolean root = n.id.equals(c.account().rootId) || store.groups.containsKey(n.id)
						|| n.id.equals(store.corpLibRootId);
				if (n.status == Wire.NORMAL && !root && (!oneDisk || n.diskType == diskType)
						&& n.name.toLowerCase().contains(key.toLowerCase()) && store.canSee(c.account(), n)
						&& (n.diskType != Wire.USER_DISK || n.ownerUsn == c.account().usn)) {
					list.add(n);
				}
			}
			order(list, null, null);
			int pages = page(list, c.str("reqPage"), c.str("pageSize"));
			c.ok(map("pageCount", pages, "resultList", items(c, list)));
		}
	}

	/** Without parentId: the caller's groups (isGroup "1") or enterprise disks ("0"); with it: that folder's content. */
	private void groupList(Call c) throws IOException {
		String parentId = c.str("parentId");
		String appFileId = c.str("appFileId");
		synchronized (store) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			int total;
			int pages;
			if (parentId == null && appFileId == null) {
				int diskType = "0".equals(c.str("isGroup")) ? Wire.ENTERPRISE_DISK : Wire.GROUP_DISK;
				for (Store.Group g : store.groups.values()) {
					if (g.diskType == diskType && g.members.containsKey(c.account().usn)) {
						out.add(groupItem(c, g));
					}
				}
				total = out.size();
				pages = page(out, c.str("reqPage"), c.str("pageSize"));
			} else {
				List<Store.Node> list = new ArrayList<Store.Node>();
				if (appFileId != null) {
					Store.Node n = visible(c, appFileId);
					if (n != null && (parentId == null || parentId.equals(n.parentId))) {
						list.add(n);
					}
				} else {
					if (visible(c, parentId) == null) {
						c.fail("errors.findParentFolderNotExisted", "文件夹不存在");
						return;
					}
					list.addAll(store.children(parentId, false));
				}
				filterType(list, c.str("fileType"));
				order(list, null, null);
				total = list.size();
				pages = page(list, c.str("reqPage"), c.str("pageSize"));
				out = items(c, list);
			}
			c.ok(map("pageCount", pages, "recordCount", total, "resultList", out));
		}
	}

	private void corpLib(Call c) throws IOException {
		String parentId = c.str("parentId");
		if (parentId == null || "-1".equals(parentId) || "0".equals(parentId)) {
			parentId = store.corpLibRootId;
		}
		synchronized (store) {
			if (visible(c, parentId) == null) {
				c.fail("errors.findParentFolderNotExisted", "文件夹不存在");
				return;
			}
			List<Store.Node> list = store.children(parentId, false);
			if (c.num("isFolderOnly", 0) == 1) {
				filterType(list, String.valueOf(Wire.FOLDER));
			}
			order(list, c.str("orderField"), c.str("orderBy"));
			c.ok(map("pageNo", 1, "pageSize", list.size(), "resultList", items(c, list)));
		}
	}

	/** Backed-up pictures of the personal disk (those of the photo backup folder, or of parentId), newest first. */
	private void photos(Call c) throws IOException {
		String parentId = c.str("parentId");
		synchronized (store) {
			List<Store.Node> list = new ArrayList<Store.Node>();
			for (Store.Node n : store.nodes.values()) {
				if (!n.folder && n.fileSort == Wire.SORT_PICTURE && n.status == Wire.NORMAL
						&& n.diskType == Wire.USER_DISK && n.ownerUsn == c.account().usn && n.uploaded == n.size
						&& (parentId == null ? store.nodes.get(n.parentId).fileSort == Wire.SORT_PHOTO_BACKUP_FOLDER
								: parentId.equals(n.parentId))) {
					list.add(n);
				}
			}
			order(list, null, null);
			int pages = page(list, c.str("reqPage"), c.str("pageSize"));
			List<Map<String, Object>> out = items(c, list);
			for (Map<String, Object> m : out) {
				m.put("picDownloadUrl", TransferHandler.fileUrl(c, store.nodes.get((String) m.get("appFileId")), "thumb"));
			}
			c.ok(map("pageCount", pages, "resultList", out));
		}
	}

	private void permissionSync(Call c) throws IOException {
		String folderId = c.str("appFileId") != null ? c.str("appFileId") : c.str("groupId");
		synchronized (store) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			if (folderId != null && visible(c, folderId) != null) {
				for (Store.Node n : store.children(folderId, false)) {
					out.add(map("appFileId", n.id, "permissionMap", permissionMap(permission(n, c.account()))));
				}
			}
			c.ok(map("lastUpdateDate", Wire.date(System.currentTimeMillis()), "resultList", out));
		}
	}

	// ---------------------------------------------------------------- changes

	/** An error code when the name is empty or taken among the folder's live items, else null. */
	private String nameError(String parentId, String name, String exceptId) {
		if (name == null || name.trim().length() == 0) {
			return "errors.addFileNameIsNull";
		}
		if (name.length() > 255) {
			return "errors.addFileNameTooLong";
		}
		for (Store.Node n : store.children(parentId, false)) {
			if (n.name.equalsIgnoreCase(name) && !n.id.equals(exceptId)) {
				return "errors.addDuplicateFileName";
			}
		}
		return null;
	}

	private void createFolder(Call c) throws IOException {
		String name = c.str("fileName");
		long now = System.currentTimeMillis();
		synchronized (store) {
			// "-1" is the caller's personal root, as in disk:search
			String parentId = "-1".equals(c.str("parentId")) ? c.account().rootId : c.str("parentId");
			Store.Node parent = visible(c, parentId);
			if (parent == null || !parent.folder) {
				c.fail("errors.findParentFolderNotExisted", "父文件夹不存在");
				return;
			}
			String error = nameError(parent.id, name, null);
			if (error == null && store.level(parent) + 1 >= 20) {
				error = "errors.addFolderLevelLimit";
			}
			if (error != null) {
				c.fail(error, "新建文件夹失败");
				return;
			}
			Store.Node n = store.newNode(name.trim(), true, parent.id, parent.diskType, parent.groupId, c.account(), now);
			parent.modified = now;
			c.ok(item(c, n));
		}
	}

	private void rename(Call c) throws IOException {
		String name = c.str("newFileName");
		long now = System.currentTimeMillis();
		synchronized (store) {
			Store.Node n = visible(c, c.str("appFileId"));
			if (n == null) {
				c.fail("errors.findFileNotExisted", "文件不存在");
				return;
			}
			// a file keeps its type: the app sends the new name without the extension
			int dot = n.name.lastIndexOf('.');
			if (!n.folder && dot > 0 && name != null && name.trim().length() > 0
					&& !name.toLowerCase().endsWith(n.name.substring(dot).toLowerCase())) {
				name = name.trim() + n.name.substring(dot);
			}
			String error = nameError(n.parentId, name, n.id);
			if (error != null) {
				c.fail(error, "重命名失败");
				return;
			}
			n.name = name.trim();
			if (!n.folder) {
				n.fileSort = Wire.fileSort(n.name);
			}
			n.modified = now;
			c.ok(item(c, n));
		}
	}

	private List<String> fileIds(Call c) throws IOException {
		List<String> ids = new ArrayList<String>();
		JsonElement list = c.json().get("fileIdList");
		if (list != null && list.isJsonArray()) {
			for (JsonElement e : list.getAsJsonArray()) {
				JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
				ids.add(o != null ? (o.has("appFileId") ? o.get("appFileId").getAsString() : null) : e.getAsString());
			}
		}
		return ids;
	}

	private void delete(Call c) throws IOException {
		boolean completely = c.num("isComplete", 0) == 1;
		long now = System.currentTimeMillis();
		synchronized (store) {
			List<Store.Node> found = new ArrayList<Store.Node>();
			for (String id : fileIds(c)) {
				Store.Node n = visible(c, id);
				if (n == null || n.parentId.equals("-1") || store.groups.containsKey(n.id)) {
					c.fail("errors.findFileNotExisted", "文件不存在：" + id);
					return;
				}
				found.add(n);
			}
			for (Store.Node n : found) {
				store.remove(n, completely, now);
				Store.Node parent = store.nodes.get(n.parentId);
				if (parent != null) {
					parent.modified = now;
				}
			}
			c.ok(null);
		}
	}

	private void moveOrCopy(Call c) throws IOException {
		boolean copy = c.num("isCopy", 0) == 1;
		long now = System.currentTimeMillis();
		synchronized (store) {
			Store.Node target = visible(c, c.str("toFolderId"));
			if (target == null || !target.folder) {
				c.fail("errors.findParentFolderNotExisted", "目标文件夹不存在");
				return;
			}
			List<Store.Node> found = new ArrayList<Store.Node>();
			for (String id : fileIds(c)) {
				Store.Node n = visible(c, id);
				if (n == null) {
					c.fail("errors.findFileNotExisted", "文件不存在：" + id);
					return;
				}
				if (n.folder && store.isUnder(target, n.id) || !copy && n.parentId.equals(target.id)) {
					c.fail("errors.moveNotMoveToSelfFolder", "不能移动到该文件夹");
					return;
				}
				String error = nameError(target.id, n.name, null);
				if (error != null) {
					c.fail(error, "目标文件夹中文件或文件夹名称重复");
					return;
				}
				found.add(n);
			}
			for (Store.Node n : found) {
				Store.Node oldParent = store.nodes.get(n.parentId);
				if (copy) {
					copyInto(c, n, target, now);
				} else {
					n.parentId = target.id;
					setDisk(n, target.diskType, target.groupId, now);
					oldParent.modified = now;
				}
			}
			target.modified = now;
			c.ok(null);
		}
	}

	private void setDisk(Store.Node n, int diskType, String groupId, long now) {
		n.diskType = diskType;
		n.groupId = groupId;
		n.modified = now;
		for (Store.Node ch : store.children(n.id, false)) {
			setDisk(ch, diskType, groupId, now);
		}
	}

	private void copyInto(Call c, Store.Node n, Store.Node target, long now) throws IOException {
		Store.Node copy = store.newNode(n.name, n.folder, target.id, target.diskType, target.groupId, c.account(), now);
		if (n.folder) {
			for (Store.Node ch : store.children(n.id, false)) {
				copyInto(c, ch, copy, now);
			}
		} else {
			if (n.data.exists()) {
				Files.copy(n.data.toPath(), copy.data.toPath());
			}
			copy.size = n.size;
			copy.uploaded = n.uploaded;
			copy.md5 = n.md5;
		}
	}
}
