// Stand-in for the drive server: shares, links, favourites, groups, discussions, message box and the small services.
package cn.evledex.thinkdrive.stubs.server;

import cn.evledex.thinkdrive.stubs.server.DriveServer.Call;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static cn.evledex.thinkdrive.stubs.server.DriveServer.map;

/**
 * Shares to people and by link, favourites, group members, discussions, the message box (under
 * /messagebox), the address book (/addr/api), mail, devices, the upgrade check
 * (/upgrade/check.do) and error reports (/errorreport/report.do).
 */
class TeamHandler {
	private static final String SHARE = "/drive/service/share/fileshare.do?func=share:";
	private static final String FAVORITE = "/drive/service/favorite/filefavorite.do?func=favorite:";
	private static final String GROUP = "/drive/service/group/group.do?func=group:";
	private static final String MESSAGE = "/messagebox/message/";
	static final String UPGRADE_PATH = "/upgrade/check.do";
	static final String ERROR_REPORT_PATH = "/errorreport/report.do";
	private final DriveServer server;
	private final Store store;
	private final DiskHandler disk;

	TeamHandler(DriveServer server) {
		this.server = server;
		this.store = server.store;
		this.disk = new DiskHandler(server);
	}

	void register() {
		server.route(SHARE + "shareTo", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				shareTo(c);
			}
		});
		server.route(SHARE + "shareCancel", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				shareCancel(c);
			}
		});
		server.route(SHARE + "toMe", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				toMe(c);
			}
		});
		server.route(SHARE + "fromMe", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				fromMe(c);
			}
		});
		server.route(SHARE + "shareMember", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				shareMembers(c);
			}
		});
		server.route(SHARE + "addChain", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				addChain(c);
			}
		});
		server.openRoute("/s/", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				openChain(c);
			}
		});
		server.route(FAVORITE + "addFavorite", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				addFavorite(c);
			}
		});
		server.route(FAVORITE + "deleteFavorite", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				deleteFavorite(c);
			}
		});
		server.route(FAVORITE + "queryFileFavoriteList", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				favorites(c);
			}
		});
		server.route(GROUP + "groupInfo", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				groupInfo(c);
			}
		});
		server.route(GROUP + "discussList", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				discussions(c);
			}
		});
		server.route(GROUP + "addDiscuss", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				addDiscussion(c);
			}
		});
		server.route(MESSAGE + "queryStatusMsg", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				messageList(c);
			}
		});
		server.openRoute(MESSAGE + "countStatusMsg", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				messageCount(c);
			}
		});
		server.route(MESSAGE + "ignoreMsg", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				synchronized (store) {
					for (Store.Message m : store.messages) {
						if (m.usn == c.account().usn) {
							m.read = true;
						}
					}
				}
				c.ok(null);
			}
		});
		server.route(MESSAGE + "deleteMsg", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				deleteMessages(c, false);
			}
		});
		server.route(MESSAGE + "batchDeleteMsg", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				deleteMessages(c, true);
			}
		});
		server.route("/addr/api?func=addr:listDeptUserInfo", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				addressBook(c);
			}
		});
		server.route("/RmWeb/mail?func=mbox:compose", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				mail(c);
			}
		});
		server.route("/webmail/service/user?func=app:userDeviceManage", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				device(c);
			}
		});
		server.openRoute(UPGRADE_PATH, new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				upgrade(c);
			}
		});
		server.openRoute(ERROR_REPORT_PATH, new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				synchronized (store) {
					store.errorReports.add(c.bodyText());
				}
				c.ok(null);
			}
		});
	}

	private List<String> strings(Call c, String key) throws IOException {
		List<String> list = new ArrayList<String>();
		JsonElement e = c.json().get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				list.add(x.isJsonObject() ? x.getAsJsonObject().get("appFileId").getAsString() : x.getAsString());
			}
		}
		return list;
	}

	private Set<Integer> ints(Call c, String key) throws IOException {
		Set<Integer> set = new LinkedHashSet<Integer>();
		JsonElement e = c.json().get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				set.add(x.getAsInt());
			}
		}
		return set;
	}

	/** The nodes the caller can see, in order; null (the call failed) when one is not there. */
	private List<Store.Node> visibleFiles(Call c, List<String> ids) throws IOException {
		List<Store.Node> files = new ArrayList<Store.Node>();
		for (String id : ids) {
			Store.Node n = disk.visible(c, id);
			if (n == null) {
				c.fail("errors.findFileNotExisted", "文件不存在：" + id);
				return null;
			}
			files.add(n);
		}
		return files;
	}

	// ---------------------------------------------------------------- shares

	/** A recipient by usn (memberUin), account (rmUserId) or name (userName). */
	private Store.Account recipient(JsonObject u) {
		if (u.has("memberUin") && u.get("memberUin").getAsInt() > 0) {
			Store.Account a = store.accountByUsn(u.get("memberUin").getAsInt());
			if (a != null) {
				return a;
			}
		}
		for (Store.Account a : store.accounts.values()) {
			if (u.has("rmUserId") && a.userId.equals(u.get("rmUserId").getAsString())
					|| u.has("userName") && (a.userId.equals(u.get("userName").getAsString())
							|| a.name.equals(u.get("userName").getAsString()))) {
				return a;
			}
		}
		return null;
	}

	private void shareTo(Call c) throws IOException {
		List<String> ids = strings(c, "appFileIds");
		JsonElement to = c.json().get("toUserIds");
		long now = System.currentTimeMillis();
		synchronized (store) {
			List<Store.Node> files = visibleFiles(c, ids);
			if (files == null) {
				return;
			}
			List<Store.Account> people = new ArrayList<Store.Account>();
			List<String> permissions = new ArrayList<String>();
			if (to != null && to.isJsonArray()) {
				for (JsonElement e : to.getAsJsonArray()) {
					Store.Account a = recipient(e.getAsJsonObject());
					if (a == null) {
						c.fail("errors.reqParamError", "用户不存在：" + e);
						return;
					}
					people.add(a);
					JsonElement p = e.getAsJsonObject().get("permission");
					permissions.add(p == null ? "01000" : p.getAsString());
				}
			}
			if (files.isEmpty() || people.isEmpty()) {
				c.fail("errors.reqParamError", "没有要分享的文件或分享对象");
				return;
			}
			for (Store.Node n : files) {
				for (int i = 0; i < people.size(); i++) {
					Store.Account a = people.get(i);
					if (a.usn == c.account().usn || findShare(n.id, c.account().usn, a.usn) != null) {
						continue;
					}
					Store.Share s = new Store.Share();
					s.nodeId = n.id;
					s.fromUsn = c.account().usn;
					s.toUsn = a.usn;
					s.permission = permissions.get(i);
					s.created = now;
					store.shares.add(s);
					store.addMessage(a.usn, c.account().name + " 已将“" + n.name + "”分享给你");
				}
			}
		}
		c.ok(null);
	}

	private Store.Share findShare(String nodeId, int from, int to) {
		for (Store.Share s : store.shares) {
			if (s.nodeId.equals(nodeId) && s.fromUsn == from && s.toUsn == to) {
				return s;
			}
		}
		return null;
	}

	private void shareCancel(Call c) throws IOException {
		List<String> ids = strings(c, "appFileIds");
		synchronized (store) {
			if (!store.shares.removeIf(s -> ids.contains(s.nodeId) && s.fromUsn == c.account().usn)) {
				c.fail("errors.notFoundShare", "分享不存在");
				return;
			}
		}
		c.ok(null);
	}

	/** Without parentId: what others shared with me (parentId ""); with it, that shared folder's content. */
	private void toMe(Call c) throws IOException {
		String parentId = c.str("parentId");
		synchronized (store) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			Store.Account me = c.account();
			if (parentId == null) {
				for (Store.Share s : store.shares) {
					Store.Node n = store.live(s.nodeId);
					if (s.toUsn == me.usn && n != null) {
						Map<String, Object> m = toMeItem(c, n, s);
						m.put("parentId", "");
						out.add(m);
					}
				}
			} else {
				Store.Node folder = disk.visible(c, parentId);
				Store.Share via = null;
				for (Store.Share s : store.shares) {
					if (s.toUsn == me.usn && folder != null && store.isUnder(folder, s.nodeId)) {
						via = s;
					}
				}
				if (via == null) {
					c.fail("errors.notFoundShare", "该文件夹未分享给你");
					return;
				}
				for (Store.Node n : store.children(parentId, false)) {
					out.add(toMeItem(c, n, via));
				}
			}
			c.ok(map("resultList", out));
		}
	}

	private Map<String, Object> toMeItem(Call c, Store.Node n, Store.Share s) {
		Map<String, Object> m = disk.item(c, n);
		Store.Account from = store.accountByUsn(s.fromUsn);
		m.putAll(map("shareType", "0", "usnSender", s.fromUsn, "userName", from.name,
				"usn", String.valueOf(s.fromUsn), "uploadTime", Wire.date(s.created)));
		return m;
	}

	/** Without parentId: what I shared, each with its recipients (toShares); with it, that folder's content. */
	private void fromMe(Call c) throws IOException {
		String parentId = c.str("parentId");
		synchronized (store) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			int me = c.account().usn;
			if (parentId == null) {
				Set<String> ids = new LinkedHashSet<String>();
				for (Store.Share s : store.shares) {
					if (s.fromUsn == me && store.live(s.nodeId) != null) {
						ids.add(s.nodeId);
					}
				}
				for (String id : ids) {
					Map<String, Object> m = disk.item(c, store.nodes.get(id));
					List<Map<String, Object>> to = new ArrayList<Map<String, Object>>();
					for (Store.Share s : store.shares) {
						if (s.fromUsn == me && s.nodeId.equals(id)) {
							Store.Account a = store.accountByUsn(s.toUsn);
							to.add(map("userId", a.userId, "userName", a.name));
						}
					}
					m.put("parentId", "");
					m.put("toShares", to);
					out.add(m);
				}
			} else {
				if (disk.visible(c, parentId) == null) {
					c.fail("errors.findFileNotExisted", "文件夹不存在");
					return;
				}
				for (Store.Node n : store.children(parentId, false)) {
					out.add(disk.item(c, n));
				}
			}
			c.ok(map("parentId", parentId == null ? "" : parentId, "resultList", out));
		}
	}

	private void shareMembers(Call c) throws IOException {
		String id = c.str("appFileId");
		synchronized (store) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Share s : store.shares) {
				if (s.nodeId.equals(id)) {
					Store.Account a = store.accountByUsn(s.toUsn);
					// userId is the name before "@": the app adds "@" and the mail domain
					out.add(map("corpId", 1, "cosId", 1, "deptId", "1", "permission", s.permission,
							"rmUin", String.valueOf(a.usn), "userId", a.userId.split("@")[0], "userName", a.name,
							"userSecurity", "0", "usn", a.usn));
				}
			}
			c.ok(map("resultList", out));
		}
	}

	/** chainFlag 0: one link per file (chailInfos); 1: one link for all of them (mainChain). */
	private void addChain(Call c) throws IOException {
		List<String> ids = strings(c, "fileIdList");
		boolean one = c.num("chainFlag", 0) == 1;
		boolean code = c.num("extCodeFlag", 0) == 1;
		String overDate = c.str("overDate");
		synchronized (store) {
			List<Store.Node> files = visibleFiles(c, ids);
			if (files == null) {
				return;
			}
			if (files.isEmpty()) {
				c.fail("errors.reqParamError", "没有文件");
				return;
			}
			List<Map<String, Object>> infos = new ArrayList<Map<String, Object>>();
			for (Store.Node n : files) {
				infos.add(chain(c, Collections.singletonList(n), code, overDate));
			}
			Map<String, Object> main = one ? chain(c, files, code, overDate) : infos.get(0);
			c.ok(map("mainChain", main, "chailInfos", infos));
		}
	}

	private Map<String, Object> chain(Call c, List<Store.Node> files, boolean code, String overDate) {
		Store.Chain ch = new Store.Chain();
		ch.code = store.newToken().substring(0, 10);
		ch.extraction = code ? store.newToken().substring(0, 4) : null;
		ch.overDate = overDate;
		long size = 0;
		for (Store.Node n : files) {
			ch.nodeIds.add(n.id);
			size += n.folder ? 0 : n.size;
		}
		store.chains.put(ch.code, ch);
		return map("chainUrl", c.base() + "/s/" + ch.code, "extractionCode", ch.extraction,
				"fileName", files.get(0).name, "fileSize", size, "expiredDate", overDate);
	}

	/** A link opened in a browser before its expiry date: a single file redirects to its bytes, otherwise the names are listed. */
	private void openChain(Call c) throws IOException {
		String code = c.ex.getRequestURI().getPath().substring(3);
		synchronized (store) {
			Store.Chain ch = store.chains.get(code);
			if (ch == null || ch.extraction != null && !ch.extraction.equals(c.param("code"))
					|| Wire.parseDate(ch.overDate, Long.MAX_VALUE) < System.currentTimeMillis()) {
				c.text(404, "no such link");
				return;
			}
			StringBuilder names = new StringBuilder();
			for (String id : ch.nodeIds) {
				Store.Node n = store.live(id);
				if (n != null && ch.nodeIds.size() == 1 && !n.folder) {
					c.ex.getResponseHeaders().set("Location", TransferHandler.fileUrl(c, n, "down"));
					c.text(302, "");
					return;
				}
				names.append(n == null ? "(removed)" : n.name).append('\n');
			}
			c.text(200, names.toString());
		}
	}

	// ---------------------------------------------------------------- favourites

	private void addFavorite(Call c) throws IOException {
		List<String> ids = strings(c, "fileIdList");
		synchronized (store) {
			int mine = 0;
			for (Store.Favorite f : store.favorites) {
				if (f.usn == c.account().usn) {
					mine++;
				}
			}
			List<Store.Node> files = new ArrayList<Store.Node>();
			for (String id : ids) {
				Store.Node n = disk.visible(c, id);
				if (n == null) {
					c.fail("errors.findFileNotExisted", "文件不存在：" + id);
					return;
				}
				for (Store.Favorite f : store.favorites) {
					if (f.usn == c.account().usn && f.nodeId.equals(id)) {
						c.fail("errors.fileHasAddFavorite", "errors.fileHasAddFavorite: 该文件已收藏");
						return;
					}
				}
				files.add(n);
			}
			if (files.isEmpty()) {
				c.fail("errors.reqParamError", "没有文件");
				return;
			}
			if (mine + files.size() > store.maxFavorites) {
				c.fail("errors.overFavoriteMaxNum", "errors.overFavoriteMaxNum: 收藏数量已达上限");
				return;
			}
			for (Store.Node n : files) {
				Store.Favorite f = new Store.Favorite();
				f.id = Integer.parseInt(store.newId());
				f.usn = c.account().usn;
				f.nodeId = n.id;
				f.created = System.currentTimeMillis();
				store.favorites.add(f);
			}
		}
		c.ok(null);
	}

	private void deleteFavorite(Call c) throws IOException {
		Set<Integer> ids = ints(c, "idList");
		synchronized (store) {
			if (!store.favorites.removeIf(f -> f.usn == c.account().usn && ids.contains(f.id))) {
				c.fail("errors.findFileNotExisted", "收藏不存在");
				return;
			}
		}
		c.ok(null);
	}

	private void favorites(Call c) throws IOException {
		synchronized (store) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Favorite f : store.favorites) {
				Store.Node n = store.live(f.nodeId);
				if (f.usn == c.account().usn && n != null && store.canSee(c.account(), n)) {
					Map<String, Object> m = disk.item(c, n);
					m.put("favoriteId", f.id);
					// a favourite's status: 1 while its file is there (0 shows it as gone)
					m.put("status", 1);
					m.put("filepath", m.get("filePath"));
					m.put("groupId", n.groupId == null ? 0 : Integer.parseInt(n.groupId));
					m.put("createDate", Wire.date(f.created));
					out.add(0, m);
				}
			}
			c.ok(map("resultList", out, "count", out.size(), "pageCount", out.isEmpty() ? 0 : 1, "currentPage", 1));
		}
	}

	// ---------------------------------------------------------------- groups and discussions

	private Store.Group memberGroup(Call c, String id) {
		Store.Group g = id == null ? null : store.groups.get(id);
		return g != null && g.members.containsKey(c.account().usn) ? g : null;
	}

	private void groupInfo(Call c) throws IOException {
		synchronized (store) {
			Store.Group g = memberGroup(c, c.str("groupId"));
			if (g == null) {
				c.fail("errors.permissionDenied", "不是该群组的成员");
				return;
			}
			List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
			for (Map.Entry<Integer, String> e : g.members.entrySet()) {
				Store.Account a = store.accountByUsn(e.getKey());
				members.add(map("memberName", a.name, "memberPower", e.getValue(), "userId", a.userId));
			}
			c.ok(map("groupId", Integer.parseInt(g.id), "createdById", store.accountByUsn(g.creatorUsn).userId,
					"memberList", members));
		}
	}

	private Map<String, Object> discussItem(Store.Discussion d) {
		Store.Account a = store.accountByUsn(d.usn);
		int replies = 0;
		for (Store.Discussion r : store.discussions) {
			if (String.valueOf(d.id).equals(r.parentId)) {
				replies++;
			}
		}
		List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
		Store.Node n = d.appFileId == null ? null : store.nodes.get(d.appFileId);
		if (n != null) {
			files.add(map("fileName", n.name));
		}
		return map("discussId", d.id, "discussType", d.type, "parentId", d.parentId == null ? "" : d.parentId,
				"groupId", d.groupId, "appFileId", d.appFileId, "content", d.content,
				"createDate", Wire.date(d.created), "replyCount", replies, "userName", a.name, "userId", a.userId,
				"usn", a.usn, "fileList", files);
	}

	/** With parentId: a comment's replies (oldest first); without: the group's comments before endDate, newest first. */
	private void discussions(Call c) throws IOException {
		String parentId = c.str("parentId");
		if ("0".equals(parentId)) {
			parentId = null;
		}
		long end = Wire.parseDate(c.str("endDate"), Long.MAX_VALUE);
		synchronized (store) {
			Store.Group g = memberGroup(c, c.str("groupId"));
			if (g == null) {
				c.fail("errors.permissionDenied", "不是该群组的成员");
				return;
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Discussion d : store.discussions) {
				if (!d.groupId.equals(g.id)) {
					continue;
				}
				if (parentId != null ? parentId.equals(d.parentId) : d.parentId == null && d.created / 1000 * 1000 <= end) {
					out.add(discussItem(d));
				}
			}
			if (parentId == null) {
				Collections.reverse(out);
				int size = c.num("pageSize", out.size());
				int page = Math.max(1, c.num("reqPage", 1));
				int from = Math.min(out.size(), (page - 1) * size);
				out = new ArrayList<Map<String, Object>>(out.subList(from, Math.min(out.size(), from + size)));
			}
			c.ok(map("resultList", out));
		}
	}

	private void addDiscussion(Call c) throws IOException {
		String content = c.str("content");
		String parentId = c.str("parentId");
		if ("0".equals(parentId)) {
			parentId = null;
		}
		synchronized (store) {
			Store.Group g = memberGroup(c, c.str("groupId"));
			if (g == null) {
				c.fail("errors.permissionDenied", "不是该群组的成员");
				return;
			}
			if (content == null || content.trim().length() == 0) {
				c.fail("errors.reqParamError", "评论内容为空");
				return;
			}
			Store.Discussion parent = null;
			for (Store.Discussion d : store.discussions) {
				if (String.valueOf(d.id).equals(parentId)) {
					parent = d;
				}
			}
			if (parentId != null && parent == null) {
				c.fail("errors.reqParamError", "评论不存在");
				return;
			}
			Store.Discussion d = new Store.Discussion();
			d.id = Integer.parseInt(store.newId());
			d.groupId = g.id;
			d.appFileId = c.str("appFileId");
			d.parentId = parentId;
			d.type = c.num("discussType", 0);
			d.content = content;
			d.usn = c.account().usn;
			d.created = System.currentTimeMillis();
			store.discussions.add(d);
			for (Integer usn : g.members.keySet()) {
				if (usn != d.usn) {
					store.addMessage(usn, c.account().name + " 在 " + g.name + " 发表评论：" + content);
				}
			}
			c.ok(map("resultList", Collections.singletonList(discussItem(d))));
		}
	}

	// ---------------------------------------------------------------- message box

	private List<Store.Message> myMessages(Call c) {
		List<Store.Message> list = new ArrayList<Store.Message>();
		for (Store.Message m : store.messages) {
			if (m.usn == c.account().usn) {
				list.add(0, m);
			}
		}
		return list;
	}

	private void messageList(Call c) throws IOException {
		int start = Math.max(0, c.num("start", 0));
		int size = Math.max(1, c.num("size", 50));
		synchronized (store) {
			List<Store.Message> all = myMessages(c);
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			for (int i = start; i < Math.min(all.size(), start + size); i++) {
				Store.Message m = all.get(i);
				data.add(map("msnId", m.id, "content", m.content, "createDate", Wire.date(m.created)));
			}
			c.ok(map("data", data, "count", all.size(), "pageCount", (all.size() + size - 1) / size,
					"currentPage", start / size + 1));
		}
	}

	/** Unread (status 0) or read (1) count; the first call brings the message-box ticket and gets a session cookie. */
	private void messageCount(Call c) throws IOException {
		synchronized (store) {
			c.session = c.findSession();
			String ticket = c.param("ticket");
			if (c.session == null && ticket != null) {
				for (Store.Session s : store.sessions.values()) {
					if (ticket.equals(s.messageTicket)) {
						c.session = s;
					}
				}
			}
			if (c.session == null) {
				c.fail("SESSION_TIMEOUT", "会话超时");
				return;
			}
			if (ticket != null) {
				c.ex.getResponseHeaders().add("Set-Cookie", "DRIVESESSION=" + c.session.sid + "; Path=/");
			}
			boolean read = c.num("status", 0) == 1;
			int count = 0;
			for (Store.Message m : myMessages(c)) {
				if (m.read == read) {
					count++;
				}
			}
			c.reply(map("code", "S_OK", "summary", "", "data", count));
		}
	}

	private void deleteMessages(Call c, boolean all) throws IOException {
		Set<Integer> ids = ints(c, "idList");
		synchronized (store) {
			store.messages.removeIf(m -> m.usn == c.account().usn && (all || ids.contains(m.id)));
		}
		c.ok(null);
	}

	// ---------------------------------------------------------------- the rest

	/** Everyone of the company in one department. */
	private void addressBook(Call c) throws IOException {
		synchronized (store) {
			List<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
			for (Store.Account a : store.accounts.values()) {
				users.add(map("id", a.usn, "uin", a.usn, "userName", a.name, "rm_userid", a.userId,
						"sort_seq", "0", "firstName", a.name, "secondName", "", "nameFirstChar",
						a.name.substring(0, 1).toUpperCase(), "nameFullChar", a.name, "email", a.userId,
						"telephone", "", "position", "", "imagePath", ""));
			}
			Map<String, Object> dept = map("id", 1, "name", store.corpName, "userList", users,
					"deptList", new ArrayList<Object>(), "user_count", users.size(), "dept_count", 0,
					"default_dept_flag", 1, "level", 0, "sort_seq", 0, "permission", 0);
			c.ok(map("parent_name", store.corpName, "deptList", Collections.singletonList(dept)));
		}
	}

	/** Mail compose: each addressee who has an account here gets a message-box entry. */
	private void mail(Call c) throws IOException {
		String xml = c.bodyText();
		String to = field(xml, "to");
		String subject = field(xml, "subject");
		synchronized (store) {
			int sent = 0;
			for (Store.Account a : store.accounts.values()) {
				if (to != null && to.contains(a.userId)) {
					store.addMessage(a.usn, "来自 " + c.account().name + " 的邮件：" + (subject == null ? "" : subject));
					sent++;
				}
			}
			if (sent == 0) {
				c.fail("errors.reqParamError", "收件人不存在");
				return;
			}
		}
		c.ok(null);
	}

	private static String field(String xml, String name) {
		Matcher m = Pattern.compile("name=\"" + name + "\"[^>]*>([^<]*)<").matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	/** state 0 registers, 1 unregisters, 2 asks whether a wipe is pending (answer "2" if so); result S_OK confirms it. */
	private void device(Call c) throws IOException {
		String state = c.str("state");
		String key = c.account().usn + ":" + c.str("deviceId");
		String answer;
		synchronized (store) {
			Store.Device d = store.devices.get(key);
			if ("0".equals(state) || d == null && !"1".equals(state)) {
				d = new Store.Device();
				d.deviceId = c.str("deviceId");
				store.devices.put(key, d);
			}
			if ("0".equals(state)) {
				d.name = c.str("deviceName");
				d.system = c.str("deviceSystem");
				d.state = "0";
				answer = "0";
			} else if ("1".equals(state)) {
				store.devices.remove(key);
				answer = "1";
			} else if ("2".equals(state)) {
				if (d.wipe && "S_OK".equals(c.str("result"))) {
					d.wipe = false;
					d.state = "2";
					answer = "2";
				} else {
					answer = d.wipe ? "2" : d.state;
				}
			} else {
				c.fail("errors.reqParamError", "未知的设备状态");
				return;
			}
		}
		c.ok(answer);
	}

	private void upgrade(Call c) throws IOException {
		JsonObject u;
		synchronized (store) {
			u = store.upgrade.deepCopy();
		}
		if (u.has("url") && u.get("url").getAsString().startsWith("/")) {
			u.addProperty("url", c.base() + u.get("url").getAsString());
		}
		c.ok(u);
	}
}
