// Stand-in for the drive server: a small HTTP server on 127.0.0.1 that tests start in-process.
package cn.evledex.thinkdrive.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the paths the app calls: the sign-in chain, the personal, group, enterprise and library
 * disks, transfers, shares, favourites, discussions, the message box and the small services
 * around them. Accounts and groups come from a settings file (stubs/server/accounts.json).
 */
public class DriveServer {

	/** One server path. */
	interface Route {
		void handle(Call c) throws IOException;
	}

	static final String DEFAULT_SETTINGS = "stubs/server/accounts.json";

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final Store store;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Boolean> open = new HashMap<String, Boolean>();
	private HttpServer http;
	private ExecutorService pool;

	/** A server with the accounts of stubs/server/accounts.json (relative to the working folder). */
	public DriveServer() throws IOException {
		this(new File(DEFAULT_SETTINGS));
	}

	public DriveServer(File settings) throws IOException {
		store = new Store(settings);
		new LoginHandler(this).register();
		new DiskHandler(this).register();
		new TransferHandler(this).register();
		new TeamHandler(this).register();
	}

	/** A path that needs a signed-in session; key is the path, plus "?func=..." when the path takes one. */
	void route(String key, Route r) {
		routes.put(key, r);
	}

	/** A path anyone may call (the sign-in chain, file links, upgrade check, error report). */
	void openRoute(String key, Route r) {
		routes.put(key, r);
		open.put(key, Boolean.TRUE);
	}

	/** Starts on 127.0.0.1 at the given port (0 picks a free one) and returns the port. */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				dispatch(ex);
			}
		});
		http.start();
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port, the address the app's server setting takes. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop(0);
			pool.shutdownNow();
			http = null;
		}
		store.deleteData();
	}

	/**
	 * The bytes of a stored file of this account (personal disk, or a group it belongs to) with
	 * this name, newest first; null when there is none or its upload is unfinished.
	 */
	public byte[] fileBytes(String account, String fileName) throws IOException {
		synchronized (store) {
			Store.Account acc = store.accounts.get(account);
			Store.Node found = null;
			for (Store.Node n : store.nodes.values()) {
				if (!n.folder && n.name.equals(fileName) && n.status == Wire.NORMAL && store.canSee(acc, n)
						&& (found == null || n.modified >= found.modified)) {
					found = n;
				}
			}
			if (found == null || found.uploaded < found.size) {
				return null;
			}
			return Files.readAllBytes(found.data.toPath());
		}
	}

	/** Names of the live files and folders directly in this account's personal root. */
	public java.util.List<String> rootNames(String account) {
		synchronized (store) {
			java.util.List<String> names = new java.util.ArrayList<String>();
			for (Store.Node n : store.children(store.accounts.get(account).rootId, false)) {
				names.add(n.name);
			}
			return names;
		}
	}

	/** Folder path ("/个人网盘/Docs") of each live item of this account's personal disk with this name. */
	public java.util.List<String> pathsOf(String account, String name) {
		synchronized (store) {
			java.util.List<String> paths = new java.util.ArrayList<String>();
			Store.Account acc = store.accounts.get(account);
			for (Store.Node n : store.nodes.values()) {
				if (n.name.equals(name) && n.status == Wire.NORMAL && n.diskType == Wire.USER_DISK
						&& n.ownerUsn == acc.usn) {
					paths.add(n.folder ? store.path(n) : store.path(n) + "/" + n.name);
				}
			}
			return paths;
		}
	}

	/**
	 * Puts a finished file at path ("Docs/a.txt", folders made as needed) on this account's
	 * personal disk, dated time; returns its id.
	 */
	public String putFile(String account, String path, byte[] bytes, long time) throws IOException {
		synchronized (store) {
			Store.Account acc = store.accounts.get(account);
			String[] parts = path.split("/");
			Store.Node parent = store.nodes.get(acc.rootId);
			for (int i = 0; i < parts.length - 1; i++) {
				Store.Node next = null;
				for (Store.Node n : store.children(parent.id, false)) {
					if (n.folder && n.name.equals(parts[i])) {
						next = n;
					}
				}
				parent = next != null ? next : store.newNode(parts[i], true, parent.id, Wire.USER_DISK, null, acc, time);
			}
			Store.Node n = finishedFile(parts[parts.length - 1], parent.id, Wire.USER_DISK, null, acc, time, bytes);
			parent.modified = Math.max(parent.modified, time);
			return n.id;
		}
	}

	/** Texts of the messages in this account's message box. */
	public java.util.List<String> messages(String account) {
		synchronized (store) {
			java.util.List<String> list = new java.util.ArrayList<String>();
			int usn = store.accounts.get(account).usn;
			for (Store.Message m : store.messages) {
				if (m.usn == usn) {
					list.add(m.content);
				}
			}
			return list;
		}
	}

	/** A message arrives in this account's message box (as a share or a mail would put it there). */
	public void addMessage(String account, String content) {
		synchronized (store) {
			store.addMessage(store.accounts.get(account).usn, content);
		}
	}

	/** Offers a new version at the upgrade check: number, name, package URL ("/..." is on this server) and description. */
	public void offerUpgrade(int versionNo, String versionName, String url, String desc) {
		synchronized (store) {
			store.upgrade.addProperty("latestVersionNo", versionNo);
			store.upgrade.addProperty("latestVersionName", versionName);
			store.upgrade.addProperty("url", url);
			store.upgrade.addProperty("desc", desc);
		}
	}

	/** Flags this account's password at sign-in: 1 must be changed before use, 5 is due for its regular change. */
	public void flagPassword(String account, int passSecurityFlag) {
		synchronized (store) {
			store.accounts.get(account).passSecurityFlag = passSecurityFlag;
		}
	}

	/** Gives this account a new password, as a change made elsewhere would. */
	public void setPassword(String account, String password) {
		synchronized (store) {
			store.accounts.get(account).pwdHash = Store.passwordHash(password);
		}
	}

	/** Serves these bytes to anyone at path (an upgrade package, say). */
	public void servePackage(String path, final byte[] bytes) {
		openRoute(path, new Route() {
			public void handle(Call c) throws IOException {
				c.send(200, "application/vnd.android.package-archive", bytes);
			}
		});
	}

	/** Error reports received, each as the JSON the app posted. */
	public java.util.List<String> errorReports() {
		synchronized (store) {
			return new java.util.ArrayList<String>(store.errorReports);
		}
	}

	/** Flags every registered device of this account for a remote wipe (an administrator's action). */
	public void wipeDevices(String account) {
		synchronized (store) {
			String prefix = store.accounts.get(account).usn + ":";
			for (Map.Entry<String, Store.Device> e : store.devices.entrySet()) {
				if (e.getKey().startsWith(prefix)) {
					e.getValue().wipe = true;
				}
			}
		}
	}

	/** Id of the live item of this account's personal disk with this name (a file or folder), or null. */
	public String idOf(String account, String name) {
		synchronized (store) {
			Store.Account acc = store.accounts.get(account);
			for (Store.Node n : store.nodes.values()) {
				if (n.name.equals(name) && n.status == Wire.NORMAL && n.diskType == Wire.USER_DISK && n.ownerUsn == acc.usn) {
					return n.id;
				}
			}
			return null;
		}
	}

	/** Names of the items shared from one account to another. */
	public java.util.List<String> sharedNames(String from, String to) {
		synchronized (store) {
			java.util.List<String> names = new java.util.ArrayList<String>();
			for (Store.Share s : store.shares) {
				if (s.fromUsn == store.accounts.get(from).usn && s.toUsn == store.accounts.get(to).usn) {
					names.add(store.nodes.get(s.nodeId).name);
				}
			}
			return names;
		}
	}

	/** Makes a folder in this account's personal root (as made on another device); returns its id. */
	public String addFolder(String account, String name) {
		synchronized (store) {
			Store.Account acc = store.accounts.get(account);
			return store.newNode(name, true, acc.rootId, Wire.USER_DISK, null, acc, System.currentTimeMillis()).id;
		}
	}

	/** Puts a finished file into the root folder of the group named groupName, owned by this account; returns its id. */
	public String putGroupFile(String account, String groupName, String name, byte[] bytes) throws IOException {
		synchronized (store) {
			for (Store.Group g : store.groups.values()) {
				if (g.name.equals(groupName)) {
					return finishedFile(name, g.id, g.diskType, g.id, store.accounts.get(account), System.currentTimeMillis(), bytes).id;
				}
			}
			return null;
		}
	}

	/** Puts a finished file into the library's top folder named folder, owned by this account; returns its id. */
	public String putLibraryFile(String account, String folder, String name, byte[] bytes) throws IOException {
		synchronized (store) {
			for (Store.Node f : store.children(store.corpLibRootId, false)) {
				if (f.name.equals(folder)) {
					return finishedFile(name, f.id, Wire.CORP_LIB_DISK, null, store.accounts.get(account), System.currentTimeMillis(), bytes).id;
				}
			}
			return null;
		}
	}

	/** A new file under parentId holding bytes, its upload finished (the caller holds the store). */
	private Store.Node finishedFile(String name, String parentId, int diskType, String groupId, Store.Account owner, long time,
			byte[] bytes) throws IOException {
		Store.Node n = store.newNode(name, false, parentId, diskType, groupId, owner, time);
		Files.write(n.data.toPath(), bytes);
		n.size = bytes.length;
		n.uploaded = bytes.length;
		n.md5 = Store.md5(bytes);
		return n;
	}

	/** Folder path ("/企业网盘/Handbooks") of each live library item with this name. */
	public java.util.List<String> libraryPathsOf(String name) {
		synchronized (store) {
			java.util.List<String> paths = new java.util.ArrayList<String>();
			for (Store.Node n : store.nodes.values()) {
				if (n.name.equals(name) && n.status == Wire.NORMAL && n.diskType == Wire.CORP_LIB_DISK) {
					paths.add(store.path(n));
				}
			}
			return paths;
		}
	}

	/** Names of this account's server favourites. */
	public java.util.List<String> favoriteNames(String account) {
		synchronized (store) {
			java.util.List<String> names = new java.util.ArrayList<String>();
			for (Store.Favorite f : store.favorites) {
				if (f.usn == store.accounts.get(account).usn) {
					names.add(store.nodes.get(f.nodeId).name);
				}
			}
			return names;
		}
	}

	/** How many favourites an account may keep (500 unless set). */
	public void setMaxFavorites(int max) {
		synchronized (store) {
			store.maxFavorites = max;
		}
	}

	/** Moves every share link's expiry date to the second before now, as if its time had run out. */
	public void expireLinks() {
		synchronized (store) {
			for (Store.Chain ch : store.chains.values()) {
				ch.overDate = Wire.date(System.currentTimeMillis() - 1000);
			}
		}
	}

	/** Id of the group named groupName, or null. */
	public String groupId(String groupName) {
		synchronized (store) {
			for (Store.Group g : store.groups.values()) {
				if (g.name.equals(groupName)) {
					return g.id;
				}
			}
			return null;
		}
	}

	/** A comment written in the group named groupName by this account (as from another device), dated time. */
	public void addComment(String account, String groupName, String content, long time) {
		synchronized (store) {
			for (Store.Group g : store.groups.values()) {
				if (g.name.equals(groupName)) {
					Store.Discussion d = new Store.Discussion();
					d.id = Integer.parseInt(store.newId());
					d.groupId = g.id;
					d.type = 1;
					d.content = content;
					d.usn = store.accounts.get(account).usn;
					d.created = time;
					store.discussions.add(d);
				}
			}
		}
	}

	/** Contents of a group's discussions, oldest first, replies as "parent content > reply content". */
	public java.util.List<String> discussions(String groupName) {
		synchronized (store) {
			java.util.List<String> list = new java.util.ArrayList<String>();
			for (Store.Discussion d : store.discussions) {
				if (!store.groups.get(d.groupId).name.equals(groupName)) {
					continue;
				}
				String text = d.content;
				for (Store.Discussion p : store.discussions) {
					if (String.valueOf(p.id).equals(d.parentId)) {
						text = p.content + " > " + d.content;
					}
				}
				list.add(text);
			}
			return list;
		}
	}

	/** Transfer steps (upload blocks, 64 KB download pieces) let through before transfers wait; -1 lets all through. */
	private int transferSteps = -1;
	private boolean refuseTransfers;

	/** Lets this many more transfer steps through, then holds transfers (a slow line) until letTransfersGo. */
	public synchronized void holdTransfersAfter(int steps) {
		transferSteps = steps;
	}

	public synchronized void letTransfersGo() {
		transferSteps = -1;
		notifyAll();
	}

	/** While set, upload blocks and downloads are answered 503 (the storage is out of service). */
	public synchronized void refuseTransfers(boolean refuse) {
		refuseTransfers = refuse;
	}

	/** Called before each transfer step: waits while transfers are held; false when they are refused. */
	synchronized boolean transferStep() {
		while (transferSteps == 0 && http != null) {
			try {
				wait(100);
			} catch (InterruptedException e) {
				return false;
			}
		}
		if (transferSteps > 0) {
			transferSteps--;
		}
		return !refuseTransfers;
	}

	private void dispatch(HttpExchange ex) throws IOException {
		Call c = new Call(this, ex);
		try {
			String path = ex.getRequestURI().getPath();
			String func = c.param("func");
			String key = func != null ? path + "?func=" + func : path;
			Route r = routes.get(key);
			if (r == null) {
				for (Map.Entry<String, Route> e : routes.entrySet()) {
					if (e.getKey().endsWith("/") && path.startsWith(e.getKey())) {
						key = e.getKey();
						r = e.getValue();
					}
				}
			}
			if (r == null) {
				c.text(404, "not found: " + key);
				return;
			}
			if (!open.containsKey(key)) {
				c.session = c.findSession();
				if (c.session == null) {
					c.fail("SESSION_TIMEOUT", "会话超时");
					return;
				}
			}
			r.handle(c);
		} catch (RuntimeException e) {
			e.printStackTrace();
			c.fail("errors.reqParamError", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** Starts by hand: DriveServer [port [settings.json]]; stops on Ctrl-C. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		final DriveServer server = new DriveServer(new File(args.length > 1 ? args[1] : DEFAULT_SETTINGS));
		server.start(port);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				server.stop();
			}
		});
		System.out.println("Drive server stand-in listening on " + server.getBaseUrl());
	}

	/** One exchange: its parameters, body, session and reply helpers. */
	static class Call {
		final DriveServer server;
		final HttpExchange ex;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		Store.Session session;
		private byte[] body;
		private JsonObject json;

		Call(DriveServer server, HttpExchange ex) {
			this.server = server;
			this.ex = ex;
			parseForm(ex.getRequestURI().getRawQuery(), params);
		}

		static void parseForm(String raw, Map<String, String> into) {
			if (raw == null) {
				return;
			}
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					into.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
				}
			}
		}

		static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}

		String param(String name) {
			return params.get(name);
		}

		/** Base address as the client reached it, e.g. http://127.0.0.1:8080. */
		String base() {
			String host = ex.getRequestHeaders().getFirst("Host");
			return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
		}

		byte[] body() throws IOException {
			if (body == null) {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[64 * 1024];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				body = out.toByteArray();
			}
			return body;
		}

		String bodyText() throws IOException {
			return new String(body(), "UTF-8");
		}

		/** The JSON body (an empty object when there is none). */
		JsonObject json() throws IOException {
			if (json == null) {
				String text = bodyText().trim();
				JsonElement e = text.startsWith("{") ? new JsonParser().parse(text) : null;
				json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
			}
			return json;
		}

		/** A string field of the JSON body; null when missing, null or empty. */
		String str(String key) throws IOException {
			JsonElement e = json().get(key);
			if (e == null || e.isJsonNull()) {
				return null;
			}
			String s = e.isJsonPrimitive() ? e.getAsString() : e.toString();
			return s.length() == 0 ? null : s;
		}

		int num(String key, int def) throws IOException {
			String s = str(key);
			try {
				return s == null ? def : Integer.parseInt(s.trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String cookie(String name) {
			String header = ex.getRequestHeaders().getFirst("Cookie");
			if (header == null) {
				return null;
			}
			for (String part : header.split(";")) {
				String p = part.trim();
				if (p.startsWith(name + "=")) {
					return p.substring(name.length() + 1);
				}
			}
			return null;
		}

		/** The session named by the sid parameter, the RMKEY cookie or the session cookie. */
		Store.Session findSession() {
			synchronized (server.store) {
				Map<String, Store.Session> sessions = server.store.sessions;
				Store.Session s = param("sid") != null ? sessions.get(param("sid")) : null;
				String rmKey = cookie("RMKEY");
				if (s == null && rmKey != null) {
					for (Store.Session t : sessions.values()) {
						if (rmKey.equals(t.rmKey)) {
							s = t;
						}
					}
				}
				if (s == null && cookie("DRIVESESSION") != null) {
					s = sessions.get(cookie("DRIVESESSION"));
				}
				return s;
			}
		}

		Store.Account account() {
			return session.account;
		}

		void send(int status, String contentType, byte[] bytes) throws IOException {
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			if (bytes.length > 0) {
				OutputStream out = ex.getResponseBody();
				out.write(bytes);
				out.close();
			}
		}

		void text(int status, String text) throws IOException {
			send(status, "text/plain; charset=UTF-8", text.getBytes("UTF-8"));
		}

		void reply(Object o) throws IOException {
			send(200, "application/json; charset=UTF-8", server.gson.toJson(o).getBytes("UTF-8"));
		}

		/** {"code":"S_OK","summary":"","var":var} (var left out when null). */
		void ok(Object var) throws IOException {
			reply(map("code", "S_OK", "summary", "", "var", var));
		}

		void fail(String code, String summary) throws IOException {
			reply(map("code", code, "summary", summary));
		}
	}

	/** A map from alternating keys and values, for building replies. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
