// Stand-in for the drive server: the sign-in chain (login URL, tickets, m.do, user JSON), logout and password change.
package cn.evledex.thinkdrive.stubs.server;

import cn.evledex.thinkdrive.stubs.server.DriveServer.Call;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import static cn.evledex.thinkdrive.stubs.server.DriveServer.map;

/**
 * The app walks: GET /drive/getloginurl.do (the ticket URL), POST the account and password there
 * (201 + Location of a ticket-granting ticket), POST that for a service ticket, POST /drive/m.do
 * with the service ticket (302 + Location of the user JSON), POST that for the user JSON, which
 * opens a session (sid, RMKEY cookie).
 */
class LoginHandler {
	private static final String TICKETS = "/cas/v1/tickets";
	private final DriveServer server;
	private final Store store;

	LoginHandler(DriveServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register() {
		server.openRoute("/drive/getloginurl.do", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				c.text(200, c.base() + TICKETS);
			}
		});
		server.openRoute(TICKETS, new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				grantTicket(c);
			}
		});
		server.openRoute(TICKETS + "/", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				serviceTicket(c);
			}
		});
		server.openRoute("/drive/m.do", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				validate(c);
			}
		});
		server.openRoute("/drive/userinfo.do", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				userInfo(c);
			}
		});
		server.openRoute("/drive/userlogout.do", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				// open, so signing out of an expired session does not start a re-login
				synchronized (store) {
					Store.Session s = c.findSession();
					if (s != null) {
						store.sessions.remove(s.sid);
					}
				}
				c.ok(null);
			}
		});
		server.route("/drive/service/corplib/corplib?func=corplib:updateUserInfo", new DriveServer.Route() {
			public void handle(Call c) throws IOException {
				changePassword(c);
			}
		});
	}

	/** Form "username=..&password=.." as the app sends it (not URL-encoded). */
	private void grantTicket(Call c) throws IOException {
		Map<String, String> raw = new LinkedHashMap<String, String>();
		for (String pair : c.bodyText().trim().split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				raw.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String user = raw.get("username");
		String pwd = raw.get("password");
		synchronized (store) {
			Store.Account acc = user == null ? null : store.accounts.get(Call.decode(user));
			if (acc == null || pwd == null || !(acc.pwdHash.equals(Store.passwordHash(pwd))
					|| acc.pwdHash.equals(Store.passwordHash(Call.decode(pwd))))) {
				c.text(400, "bad account or password");
				return;
			}
			String tgt = "TGT-" + store.newToken();
			store.tickets.put(tgt, acc);
			c.ex.getResponseHeaders().set("Location", c.base() + TICKETS + "/" + tgt);
		}
		c.text(201, "created");
	}

	private void serviceTicket(Call c) throws IOException {
		String tgt = c.ex.getRequestURI().getPath().substring((TICKETS + "/").length());
		Map<String, String> form = new LinkedHashMap<String, String>();
		Call.parseForm(c.bodyText().trim(), form);
		String st;
		synchronized (store) {
			Store.Account acc = store.tickets.get(tgt);
			if (acc == null || form.get("service") == null) {
				c.text(400, "bad ticket");
				return;
			}
			// This route only checks that a service value is present and does not store it with
			// the ticket, and validate never asks for one, so a ticket is accepted whatever
			// service it was issued for; a CAS server ties each service ticket to its service and
			// refuses it at validation for any other.
			st = "ST-" + store.newToken();
			store.tickets.put(st, acc);
		}
		c.text(200, st);
	}

	/** m.do: a valid service ticket (single use) is answered with the address of the user JSON. */
	private void validate(Call c) throws IOException {
		String st = c.param("ticket");
		String key;
		synchronized (store) {
			Store.Account acc = st == null || !st.startsWith("ST-") ? null : store.tickets.remove(st);
			if (acc == null) {
				c.text(403, "invalid ticket");
				return;
			}
			key = "UK-" + store.newToken();
			store.tickets.put(key, acc);
		}
		String url = c.base() + "/drive/userinfo.do?returnType=json&key=" + key;
		c.ex.getResponseHeaders().set("Location", url);
		c.text(302, url);
	}

	private void userInfo(Call c) throws IOException {
		String key = c.param("key");
		Store.Session s = new Store.Session();
		long used;
		synchronized (store) {
			Store.Account acc = key == null || !key.startsWith("UK-") ? null : store.tickets.remove(key);
			if (acc == null) {
				c.fail("errors.accAndPassIsErrors", "登录已过期");
				return;
			}
			s.sid = store.newToken();
			s.rmKey = store.newToken();
			s.messageTicket = store.newToken();
			s.account = acc;
			store.sessions.put(s.sid, s);
			used = store.usedSpace(acc);
		}
		Store.Account acc = s.account;
		Map<String, Object> power = new LinkedHashMap<String, Object>();
		for (String p : new String[] {"DISK", "DISK_PER", "DISK_ENT", "DISK_GROUP", "DISK_CORP_LIB", "DISK_SHARE",
				"DISK_DELETE", "DISK_PREVIEW", "DISK_HIS_VER", "DISK_DISCUSS", "DISK_FILE_ATTENTION", "DISK_FILE_ATTR",
				"DISK_FILE_EDIT", "DISK_FILE_LOCK", "DISK_GROUP_PLACE", "DISK_OFFLINE", "DISK_PHOTOS",
				"DISK_PHOTOS_BACKUP", "DISK_CLIENT_SETUP"}) {
			power.put(p, 1);
		}
		String domain = acc.userId.indexOf('@') > 0 ? acc.userId.substring(acc.userId.indexOf('@') + 1) : "";
		Map<String, Object> user = map("adminType", "0", "comeFrom", "21", "corpId", "1", "cosId", "1",
				"diskStatus", "1", "domain", domain, "emailDomain", domain, "email", acc.userId,
				"groupStorageQuota", "10737418240", "lang", "zh_CN", "loginType", "1", "logoImg", "", "power", power,
				"privateStorageQuota", "10737418240", "rmKey", s.rmKey, "rmUin", String.valueOf(acc.usn), "roleId", "1",
				"sid", s.sid, "trueName", acc.name, "usedGroupStorage", "0", "usedPrivateStorage", String.valueOf(used),
				"userId", acc.userId, "userType", "1", "usn", String.valueOf(acc.usn),
				"passSecurityFlag", acc.passSecurityFlag);
		Map<String, Object> config = map("addrApiUrl", "/addr/api", "addrUrl", "", "adminUrl", "", "calUrl", "",
				"corpDiskName", store.corpName, "defaultEmailDomain", domain, "diskResPath", "", "driveDomain", domain,
				"groupDiskName", "群组网盘", "isAddrDebug", "0", "isOpenPreview", "0", "isSingleServer", "1",
				"mailUrl", "", "maxBaseFileSize", "1073741824", "maxFastFileSize", "1073741824",
				"maxFileNameLength", "255", "maxFolderLevel", "20", "personDiskName", DiskHandler.USER_ROOT_PATH, "previewUrl", "",
				"regFileName", "", "skinResPath", "");
		c.ex.getResponseHeaders().add("Set-Cookie", "RMKEY=" + s.rmKey + "; Path=/");
		c.ex.getResponseHeaders().add("Set-Cookie", "DRIVESESSION=" + s.sid + "; Path=/");
		c.ok(map("config", config, "user", user, "messageBoxTicket", s.messageTicket, "rules", store.passwordRules));
	}

	/** oldps and password are MD5 (upper-case hex) of the URL-encoded passwords. */
	private void changePassword(Call c) throws IOException {
		String oldps = c.str("oldps");
		String password = c.str("password");
		synchronized (store) {
			Store.Account acc = c.account();
			if (oldps == null || !acc.pwdHash.equalsIgnoreCase(oldps)) {
				c.fail("OLD_PASSWORD_ERROR", "原密码错误");
				return;
			}
			if (password == null) {
				c.fail("errors.reqParamError", "缺少新密码");
				return;
			}
			acc.pwdHash = password.toUpperCase();
			acc.passSecurityFlag = 0;
		}
		c.ok(null);
	}
}
