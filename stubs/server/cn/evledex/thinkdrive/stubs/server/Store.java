// Stand-in for the drive server: what it holds (accounts, folders, files, groups, shares, messages), in memory.
package cn.evledex.thinkdrive.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Everything the server keeps. Callers lock the store itself around any read or change.
 * File bytes live in a temporary folder, one file per stored file.
 */
public class Store {

	static class Account {
		String userId;
		String name;
		String pwdHash;
		int usn;
		int passSecurityFlag;
		String rootId;
	}

	static class Node {
		String id;
		String name;
		boolean folder;
		String parentId;
		int diskType;
		String groupId;
		int ownerUsn;
		String ownerName;
		long size;
		long uploaded;
		int version = 1;
		String md5;
		long created;
		long modified;
		int status = Wire.NORMAL;
		int fileSort;
		String deviceId;
		File data;
	}

	static class Group {
		String id;
		String name;
		String desc;
		int diskType;
		int creatorUsn;
		long created;
		/** usn to permission string ("1111" admin, "1110" member). */
		Map<Integer, String> members = new LinkedHashMap<Integer, String>();
	}

	static class Share {
		String nodeId;
		int fromUsn;
		int toUsn;
		String permission;
		long created;
	}

	static class Favorite {
		int id;
		int usn;
		String nodeId;
		long created;
	}

	static class Discussion {
		int id;
		String groupId;
		String appFileId;
		String parentId;
		int type;
		String content;
		int usn;
		long created;
	}

	static class Message {
		int id;
		int usn;
		String content;
		long created;
		boolean read;
	}

	static class Chain {
		String code;
		String extraction;
		String overDate;
		List<String> nodeIds = new ArrayList<String>();
	}

	static class Device {
		String deviceId;
		String name;
		String system;
		String state = "0";
		boolean wipe;
	}

	static class Session {
		String sid;
		String rmKey;
		String messageTicket;
		Account account;
	}

	final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	final Map<String, Node> nodes = new LinkedHashMap<String, Node>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final List<Share> shares = new ArrayList<Share>();
	final List<Favorite> favorites = new ArrayList<Favorite>();
	final List<Discussion> discussions = new ArrayList<Discussion>();
	final List<Message> messages = new ArrayList<Message>();
	final Map<String, Chain> chains = new LinkedHashMap<String, Chain>();
	final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	final List<String> errorReports = new ArrayList<String>();
	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	/** Ticket-granting tickets, service tickets and user-info keys of the sign-in chain, each to its account. */
	final Map<String, Account> tickets = new LinkedHashMap<String, Account>();
	String corpName = "";
	String corpLibRootId;
	int maxFavorites = 500;
	String passwordRules = "[]";
	JsonObject upgrade = new JsonObject();

	private final File dataDir;
	private int nextId = 1000;

	Store(File settings) throws IOException {
		dataDir = Files.createTempDirectory("drive-stand-in").toFile();
		Reader in = new InputStreamReader(Files.newInputStream(settings.toPath()), "UTF-8");
		JsonObject s;
		try {
			s = new JsonParser().parse(in).getAsJsonObject();
		} finally {
			in.close();
		}
		long now = System.currentTimeMillis();
		corpName = str(s, "corpName", "");
		for (JsonElement e : s.getAsJsonArray("accounts")) {
			JsonObject a = e.getAsJsonObject();
			Account acc = new Account();
			acc.userId = a.get("userId").getAsString();
			acc.name = str(a, "name", acc.userId);
			acc.pwdHash = passwordHash(a.get("password").getAsString());
			acc.usn = a.get("usn").getAsInt();
			acc.passSecurityFlag = a.has("passSecurityFlag") ? a.get("passSecurityFlag").getAsInt() : 0;
			Node root = newNode(DiskHandler.USER_ROOT_PATH, true, "-1", Wire.USER_DISK, null, acc, now);
			acc.rootId = root.id;
			accounts.put(acc.userId, acc);
			if (a.has("messages")) {
				for (JsonElement m : a.getAsJsonArray("messages")) {
					addMessage(acc.usn, m.getAsString());
				}
			}
		}
		if (s.has("groups")) {
			for (JsonElement e : s.getAsJsonArray("groups")) {
				JsonObject g = e.getAsJsonObject();
				Account creator = accounts.get(g.get("creator").getAsString());
				boolean enterprise = "enterprise".equals(str(g, "type", "group"));
				int diskType = enterprise ? Wire.ENTERPRISE_DISK : Wire.GROUP_DISK;
				Node root = newNode(g.get("name").getAsString(), true, "0", diskType, null, creator, now);
				root.groupId = root.id;
				Group group = new Group();
				group.id = root.id;
				group.name = root.name;
				group.desc = str(g, "description", "");
				group.diskType = diskType;
				group.creatorUsn = creator.usn;
				group.created = now;
				group.members.put(creator.usn, "1111");
				JsonArray members = g.has("members") ? g.getAsJsonArray("members") : new JsonArray();
				for (JsonElement m : members) {
					group.members.put(accounts.get(m.getAsString()).usn, "1110");
				}
				groups.put(group.id, group);
				if (g.has("folders")) {
					for (JsonElement f : g.getAsJsonArray("folders")) {
						newNode(f.getAsString(), true, root.id, diskType, root.id, creator, now);
					}
				}
			}
		}
		Account first = accounts.values().iterator().next();
		Node libRoot = newNode("企业网盘", true, "-1", Wire.CORP_LIB_DISK, null, first, now);
		corpLibRootId = libRoot.id;
		if (s.has("library")) {
			for (JsonElement f : s.getAsJsonArray("library")) {
				newNode(f.getAsString(), true, libRoot.id, Wire.CORP_LIB_DISK, null, first, now);
			}
		}
		if (s.has("passwordRules")) {
			passwordRules = s.get("passwordRules").toString();
		}
		if (s.has("upgrade")) {
			upgrade = s.getAsJsonObject("upgrade");
		}
	}

	private static String str(JsonObject o, String key, String def) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : def;
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	Node newNode(String name, boolean folder, String parentId, int diskType, String groupId, Account owner, long now) {
		Node n = new Node();
		n.id = newId();
		n.name = name;
		n.folder = folder;
		n.parentId = parentId;
		n.diskType = diskType;
		n.groupId = groupId;
		n.ownerUsn = owner.usn;
		n.ownerName = owner.name;
		n.created = now;
		n.modified = now;
		n.fileSort = folder ? Wire.SORT_FOLDER : Wire.fileSort(name);
		if (!folder) {
			n.data = new File(dataDir, n.id + ".bin");
		}
		nodes.put(n.id, n);
		return n;
	}

	Account accountByUsn(int usn) {
		for (Account a : accounts.values()) {
			if (a.usn == usn) {
				return a;
			}
		}
		return null;
	}

	/** A node that is not removed, or null. */
	Node live(String id) {
		Node n = id == null ? null : nodes.get(id);
		return n != null && n.status == Wire.NORMAL ? n : null;
	}

	List<Node> children(String parentId, boolean withRemoved) {
		List<Node> list = new ArrayList<Node>();
		for (Node n : nodes.values()) {
			if (parentId.equals(n.parentId) && (withRemoved || n.status == Wire.NORMAL)) {
				list.add(n);
			}
		}
		return list;
	}

	/** Path of a folder including its own name; for a file, the path of its folder. */
	String path(Node n) {
		Node folder = n.folder ? n : nodes.get(n.parentId);
		StringBuilder sb = new StringBuilder();
		while (folder != null) {
			sb.insert(0, "/" + folder.name);
			folder = nodes.get(folder.parentId);
		}
		return sb.length() == 0 ? "/" : sb.toString();
	}

	int level(Node n) {
		int level = 0;
		for (Node p = nodes.get(n.parentId); p != null; p = nodes.get(p.parentId)) {
			level++;
		}
		return level;
	}

	/** True when the node sits in the folder with the given id, at any depth (or is that folder). */
	boolean isUnder(Node n, String folderId) {
		for (Node p = n; p != null; p = nodes.get(p.parentId)) {
			if (p.id.equals(folderId)) {
				return true;
			}
		}
		return false;
	}

	/** The group a node belongs to, or null for personal and library files. */
	Group groupOf(Node n) {
		return n.groupId == null ? null : groups.get(n.groupId);
	}

	/** Whether the account may see a node: its own files, its groups' files, the library, or files shared to it. */
	boolean canSee(Account acc, Node n) {
		if (n.diskType == Wire.CORP_LIB_DISK) {
			return true;
		}
		Group g = groupOf(n);
		if (g != null) {
			return g.members.containsKey(acc.usn);
		}
		if (n.ownerUsn == acc.usn) {
			return true;
		}
		for (Share s : shares) {
			if (s.toUsn == acc.usn && isUnder(n, s.nodeId)) {
				return true;
			}
		}
		return false;
	}

	long usedSpace(Account acc) {
		long used = 0;
		for (Node n : nodes.values()) {
			if (!n.folder && n.ownerUsn == acc.usn && n.groupId == null && n.status == Wire.NORMAL) {
				used += n.uploaded;
			}
		}
		return used;
	}

	Message addMessage(int usn, String content) {
		Message m = new Message();
		m.id = nextId++;
		m.usn = usn;
		m.content = content;
		m.created = System.currentTimeMillis();
		messages.add(m);
		return m;
	}

	/** Marks a node and everything under it removed (or completely removed, which also drops the bytes). */
	void remove(Node n, boolean completely, long now) {
		for (Node c : children(n.id, false)) {
			remove(c, completely, now);
		}
		n.status = completely ? Wire.COMPLETELY_REMOVED : Wire.REMOVED;
		n.modified = now;
		if (completely && n.data != null) {
			n.data.delete();
		}
	}

	/** MD5 (upper-case hex) of the URL-encoded password, the form the app sends on a password change. */
	static String passwordHash(String password) {
		try {
			return md5(URLEncoder.encode(password, "UTF-8").getBytes("UTF-8")).toUpperCase();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(byte[] bytes) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(File f) throws IOException {
		return md5(Files.readAllBytes(f.toPath()));
	}

	void deleteData() {
		File[] files = dataDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		dataDir.delete();
	}
}
