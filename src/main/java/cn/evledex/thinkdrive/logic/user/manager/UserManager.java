/*
 * Handles user sign-in, the local user record and device registration against the drive server,
 * with every network call asynchronous and every result delivered only through listener callbacks.
 * A login runs as a chain: startSSOLogin gets a ticket from SSOLoginHelper, getLoginRedirectUrl
 * posts that ticket to /drive/m.do, and the non-empty response body is used as the URL that
 * getUserInfo posts to. getUserInfo maps the UserLoginRsp into a UserInfo, inserts or updates it
 * through userInfoDao, reports to the ILoginListener and then broadcasts. The DAO is created
 * lazily by whichever method needs it first and is then reused. The four device methods send the
 * same DeviceStatusReq to one endpoint and differ in the state value and in how they check the
 * reply.
 */
package cn.evledex.thinkdrive.logic.user.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.common.threadpool.manager.ThreadPoolManager;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.UserInfoDao;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.logic.http.model.request.DeviceStatusReq;
import cn.evledex.thinkdrive.logic.http.model.response.DeviceStatusRsp;
import cn.evledex.thinkdrive.logic.http.model.response.UserLoginRsp;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.user.interfaces.IUserManager;
import cn.evledex.thinkdrive.logic.user.interfaces.PwdModifyManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.RequestParams;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ICustomJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleHttpRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import org.apache.http.entity.ContentType;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.Md5Coder;
import cn.evledex.thinkdrive.service.utils.PackageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户相关管理类 管理用户的登陆等工作
 */
public class UserManager implements IUserManager {
    /**
     * Shared by startLogin, getUserInfo and findUserInfoByAccount, and built by whichever of them
     * runs first. It is never reset in this class, so BaseConfig.resetDirs is called only with the
     * first account that triggers it, and later accounts reuse the same DAO.
     */
    private UserInfoDao userInfoDao = null;

    /**
     * Returns at once; the outcome reaches loginListener later through the SSO chain that starts
     * in startSSOLogin.
     */
    @Override
    public void login(final Context context, final String account, final String password,
            final ILoginListener loginListener) {
        startSSOLogin(context, account, password, loginListener);
    }

    /**
     * Single-request login: posts the credentials as a form to /drive/userlogin.do and maps the
     * reply much like getUserInfo. Unlike getUserInfo, it sets userType but does not store email,
     * message box URL or ticket, rules or passSecurityFlag, and sends no broadcast.
     */
    @Deprecated
    private void startLogin(final Context context, final String account, final String password,
            final ILoginListener loginListener) {
        // 获取域名
        String domain = "";
        if (account != null) {
            int pos = account.indexOf("@");
            if (pos > 0) {
                domain = account.substring(pos + 1);
            }
        }

        // 传递参数
        String deviceIdStr = "&deviceId=" + PackageUtil.getTerminalSign(context);
        String loginAreaStr = "&loginArea=" + PackageUtil.getArea(context);
        String deviceDescStr = "&deviceOS=" + "android_" + PackageUtil.getSysVersion();

        // TODO 参数需要过滤，是否需要urlencode？
        String url = "";
        // This joined string is the request body handed to SimplePostRequest at the post below.
        // Its fields are separated by '&' and sent with the form-urlencoded content type.
        final String params = "userId=" + account + "&password=" + password + "&domain=" + domain + "&comeFrom="
                + ThinkDriveHttpApiUtil.COMEFROM + deviceIdStr + loginAreaStr + "&deviceDesc=" + deviceDescStr + "&deviceType=2"
                + "&deviceTypeName=android";
        
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("userId", account);
        paramsMap.put("password", password);
        paramsMap.put("domain", domain);
        paramsMap.put("comeFrom", String.valueOf(ThinkDriveHttpApiUtil.COMEFROM));
        paramsMap.put("deviceId", PackageUtil.getTerminalSign(context));
        paramsMap.put("loginArea", PackageUtil.getArea(context));
        paramsMap.put("deviceOS", "android_" + PackageUtil.getSysVersion());
        paramsMap.put("deviceType", "2");
        paramsMap.put("deviceTypeName", "android");
        
        // returnType=json asks the server for a JSON reply so the listener below can receive it
        // already parsed as UserLoginRsp.
        url = ThinkDriveHttpApiUtil.getFullUrl("/drive/userlogin.do") + "?returnType=json";

        AsyncHttpUtil.SimplePostRequest(url, params, UserLoginRsp.class,
                ContentType.APPLICATION_FORM_URLENCODED.toString(), new ICustomJsonRequestListener<UserLoginRsp>() {
                    
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(UserLoginRsp responseInfo) {
                    	// Logs the name of the callback thread at error level; the database work
                    	// further down runs on that same thread.
                    	EvtLog.e("UserManager",Thread.currentThread().getName());
                        UserLoginRsp.Var loginVar = responseInfo.getVar();
                        // With no var object there is nothing to store, so the listener gets
                        // objectNullCode and the callback stops before touching the database.
                        if (loginVar == null) {
                            if (loginListener != null) {
                                loginListener.onLoginFail(ThinkDriveExceptionCode.objectNullCode.getErrorCode(), "返回的用户信息为空!");
                            }
                            return;
                        }
                        UserLoginRsp.Config config = responseInfo.getVar().getConfig();
                        UserLoginRsp.User user = responseInfo.getVar().getUser();

                        UserInfo userInfo = new UserInfo();
                        if (user != null) {
                            userInfo.setCorpId(user.getCorpId());
                            userInfo.setCosId(user.getCosId());
                            userInfo.setEmailDomain(user.getEmailDomain());
                            // Long.parseLong and Integer.parseInt throw NumberFormatException on a
                            // null or non-numeric field. Nothing in this method catches that, so
                            // the exception leaves onSuccess before any listener call below.
                            userInfo.setGroupStorageQuota(Long.parseLong(user.getGroupStorageQuota()));
                            // The head picture URL is never taken from the response and is always
                            // set to null in the record built here.
                            userInfo.setHeadPicUrl(null);
                            userInfo.setLoginAccount(account);
                            userInfo.setPrivateStorageQuota(Long.parseLong(user.getPrivateStorageQuota()));
                            userInfo.setTrueName(user.getTrueName());
                            userInfo.setUsedGroupStorage(Long.parseLong(user.getUsedGroupStorage()));
                            userInfo.setUsedPrivateStorage(Long.parseLong(user.getUsedPrivateStorage()));
                            userInfo.setUserId(user.getUserId());
                            userInfo.setUsn(String.valueOf(user.getUsn()));
                            userInfo.setUserType(Integer.parseInt(user.getUserType()));
                            userInfo.setAdminType(Integer.parseInt(user.getAdminType()));
                            userInfo.setSid(user.getSid());
                            userInfo.setRmKey(user.getRmKey());
                            // The raw power value is converted by PermissionUtil and kept in its
                            // String.valueOf text form.
                            userInfo.setPermission(String.valueOf(PermissionUtil.getPermissions(user.getPower())));
                        }
                        if (config != null) {
                            userInfo.setAddrApiUrl(config.getAddrApiUrl());
                            userInfo.setAddrUrl(config.getAddrUrl());
                            userInfo.setMailUrl(config.getMailUrl());
                            userInfo.setMaxBaseFileSize(Long.parseLong(config.getMaxBaseFileSize()));
                            userInfo.setMaxFastFileSize(Long.parseLong(config.getMaxFastFileSize()));
                            userInfo.setMaxFileNameLen(Integer.parseInt(config.getMaxFileNameLength()));
                            userInfo.setMaxFolderLevel(Integer.parseInt(config.getMaxFolderLevel()));
                            userInfo.setDriveDomain(config.getDriveDomain());
                            userInfo.setRegFileName(config.getRegFileName());

                            // 文件预览Url
                            userInfo.setPreviewUrl(config.getPreviewUrl());
                        }

                        // BaseConfig.resetDirs is called with the login account before
                        // BaseConfig.DATABASE_PATH is read to open the DAO, so the two steps must
                        // stay in this order.
                        if (userInfoDao == null) {
                            BaseConfig.resetDirs(userInfo.getLoginAccount());
                            userInfoDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(
                                    UserInfoDao.class, UserInfo.class);
                        }
                        // The lookup uses the userId returned by the server, so an existing row
                        // for that user is updated rather than inserted a second time.
                        UserInfo uInfo = userInfoDao.findUserInfoByUserId(userInfo.getUserId());
                        if (uInfo == null) {
                            try {
                                userInfoDao.insert(userInfo);
                            } catch (Exception e) {
                                if (loginListener != null) {
                                    loginListener.onLoginFail(ThinkDriveExceptionCode.dbInsertException.getErrorCode(),
                                            "插入用户信息失败!");
                                    return;
                                }
                            }
                        } else {
                            // 进行用户变量更新
                            try {
                                userInfoDao.update(userInfo, uInfo);
                            } catch (Exception e) {
                                if (loginListener != null) {
                                    loginListener.onLoginFail(ThinkDriveExceptionCode.dbUpdateException.getErrorCode(),
                                            "更新用户信息失败!");
                                    return;
                                }
                            }
                        }
                        // Success is reported with the UserInfo just built from the response, not
                        // with a row read back from the database.
                        if (loginListener != null) {
                            loginListener.onLoginSuccess(userInfo);
                        }
                    }

                    // Transport or parse failures are passed on with the library's code and
                    // message unchanged.
                    @Override
                    public void onFailed(int errrorCode, String msg) {
                        if (loginListener != null) {
                            loginListener.onLoginFail(errrorCode, msg);
                        }
                    }
                });

    }

    /**
     * Created on the first SSO login and reused for every later one.
     */
    private SSOLoginHelper ssoLoginHelper = null;

    /**
     * First step of the login chain. Each later step reports a failure to loginListener and does
     * not start the next step, so onLoginSuccess can come only from getUserInfo.
     */
    public void startSSOLogin(final Context context, final String account, final String password,
            final ILoginListener loginListener) {
        // 获取域名
        String domain = "";
        if (account != null) {
            int pos = account.indexOf("@");
            if (pos > 0) {
                domain = account.substring(pos + 1);
            }
        }

        if (ssoLoginHelper == null) {
            // The helper is built with ThinkDriveApplication.CONTEXT, not with the context
            // argument, and keeps that context for as long as this manager lives.
            ssoLoginHelper = new SSOLoginHelper(ThinkDriveApplication.CONTEXT);
        }
        ssoLoginHelper.login(account, password, new SSOLoginHelper.ISSOLoginListener() {

            @Override
            public void onLoginSuccess(String ticket) {
                // A null or empty ticket counts as bad server data and ends the chain with
                // httpResponseException instead of making a redirect request.
                if (TextUtils.isEmpty(ticket)) {
                    if (loginListener != null) {
                        loginListener.onLoginFail(ThinkDriveExceptionCode.httpResponseException.getErrorCode(), "返回数据错误");
                    }
                } else {
                    getLoginRedirectUrl(ticket, account, loginListener);
                }
            }

            @Override
            public void onLoginFail(int errorCode, String msg) {
                if (loginListener != null) {
                    loginListener.onLoginFail(errorCode, msg);
                }
            }
        });

    }

    /**
     * Builds "/drive/m.do?returnType=json&comefrom=<COMEFROM>&ticket=<ticket>". For a ticket "T1"
     * the query ends in "&ticket=T1". It then posts with a null parameter map, so the request
     * carries no form fields.
     */
    private void getLoginRedirectUrl(String ticket, final String account, final ILoginListener loginListener) {
        StringBuilder sb = new StringBuilder();
        sb.append("?returnType=json&comefrom=" + ThinkDriveHttpApiUtil.COMEFROM).append("&ticket=").append(ticket);
        getLoginRedirectUrl(ThinkDriveHttpApiUtil.getFullUrl("/drive/m.do") + sb.toString(), null,
                new ISimpleHttpRequestListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String responseInfo) {
                        // The body is not parsed here. A non-empty body is passed to getUserInfo
                        // as the URL to post to, and an empty or null body ends the chain with
                        // objectNullCode.
                        if (TextUtils.isEmpty(responseInfo)) {
                            if (loginListener != null) {
                                loginListener.onLoginFail(ThinkDriveExceptionCode.objectNullCode.getErrorCode(),
                                        "返回的用户信息为空!");
                            }
                        } else {
                            getUserInfo(responseInfo, account, loginListener);
                        }
                    }

                    @Override
                    public void onFailed(int errrorCode, String msg) {
                        if (loginListener != null) {
                            loginListener.onLoginFail(errrorCode, msg);
                        }
                    }
                });
    }

    /**
     * Last step of the chain: posts an empty form body to the URL from the redirect step and turns
     * the JSON reply into the stored user record.
     */
    private void getUserInfo(String url, final String account, final ILoginListener loginListener) {
        AsyncHttpUtil.SimplePostRequest(url, "", UserLoginRsp.class,
                ContentType.APPLICATION_FORM_URLENCODED.toString(), new ICustomJsonRequestListener<UserLoginRsp>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(UserLoginRsp responseInfo) {
                    	EvtLog.e("UserManager",Thread.currentThread().getName());
                        UserLoginRsp.Var loginVar = responseInfo.getVar();
                        if (loginVar == null) {
                            if (loginListener != null) {
                                loginListener.onLoginFail(ThinkDriveExceptionCode.objectNullCode.getErrorCode(), "返回的用户信息为空!");
                            }
                            return;
                        }
                        UserLoginRsp.Config config = responseInfo.getVar().getConfig();
                        UserLoginRsp.User user = responseInfo.getVar().getUser();
                        // The message box ticket and rules are read from var itself, so they are
                        // stored even when user or config is null.
                        String messageBoxTicket = responseInfo.getVar().getMessageBoxTicket();
                        String rules = responseInfo.getVar().getRules();

                        UserInfo userInfo = new UserInfo();
                        if (user != null) {
                            userInfo.setCorpId(user.getCorpId());
                            userInfo.setCosId(user.getCosId());
                            // A null or empty email domain is stored as the four-letter text
                            // "null", not as a null value.
                            if (!TextUtils.isEmpty(user.getEmailDomain())) {
                                userInfo.setEmailDomain(user.getEmailDomain());
                            } else {
                                userInfo.setEmailDomain("null");
                            }
                            userInfo.setEmail(user.getEmail());
                            userInfo.setGroupStorageQuota(Long.parseLong(user.getGroupStorageQuota()));
                            userInfo.setHeadPicUrl(null);
                            userInfo.setLoginAccount(account);
                            userInfo.setPrivateStorageQuota(Long.parseLong(user.getPrivateStorageQuota()));
                            userInfo.setTrueName(user.getTrueName());
                            userInfo.setUsedGroupStorage(Long.parseLong(user.getUsedGroupStorage()));
                            userInfo.setUsedPrivateStorage(Long.parseLong(user.getUsedPrivateStorage()));
                            userInfo.setUserId(user.getUserId());
                            userInfo.setUsn(String.valueOf(user.getUsn()));
                            userInfo.setAdminType(Integer.parseInt(user.getAdminType()));
                            userInfo.setSid(user.getSid());
                            userInfo.setRmKey(user.getRmKey());
                            userInfo.setPermission(String.valueOf(PermissionUtil.getPermissions(user.getPower())));
                            // The security flag is kept in its String.valueOf text form, like usn
                            // and permission above.
                            userInfo.setPassSecurityFlag(String.valueOf(user.getPassSecurityFlag()));
                        }
                        if (config != null) {
                            userInfo.setAddrApiUrl(config.getAddrApiUrl());
                            userInfo.setMessageBoxUrl(config.getMessageBoxUrl());
                            userInfo.setAddrUrl(config.getAddrUrl());
                            userInfo.setMailUrl(config.getMailUrl());
                            userInfo.setMaxBaseFileSize(Long.parseLong(config.getMaxBaseFileSize()));
                            userInfo.setMaxFastFileSize(Long.parseLong(config.getMaxFastFileSize()));
                            userInfo.setMaxFileNameLen(Integer.parseInt(config.getMaxFileNameLength()));
                            userInfo.setMaxFolderLevel(Integer.parseInt(config.getMaxFolderLevel()));
                            userInfo.setDriveDomain(config.getDriveDomain());
                            userInfo.setRegFileName(config.getRegFileName());

                            // 文件预览Url
                            userInfo.setPreviewUrl(config.getPreviewUrl());
                        }

                        // These two values are set after the user and config blocks, so they are
                        // kept even if both blocks were skipped.
                        userInfo.setMessageBoxTicket(messageBoxTicket);
                        userInfo.setRules(rules);

                        // Same lazy DAO setup as in startLogin. If findUserInfoByAccount or
                        // startLogin built the DAO first, this block is skipped and the existing
                        // DAO is used.
                        if (userInfoDao == null) {
                            BaseConfig.resetDirs(userInfo.getLoginAccount());
                            userInfoDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(
                                    UserInfoDao.class, UserInfo.class);
                        }
                        UserInfo uInfo = userInfoDao.findUserInfoByUserId(userInfo.getUserId());
                        if (uInfo == null) {
                            try {
                                userInfoDao.insert(userInfo);
                            } catch (Exception e) {
                                if (loginListener != null) {
                                    loginListener.onLoginFail(ThinkDriveExceptionCode.dbInsertException.getErrorCode(),
                                            "插入用户信息失败!");
                                }
                                // The return sits outside the listener check, so a failed insert
                                // always stops before onLoginSuccess and before the broadcast,
                                // even when loginListener is null.
                                return;
                            }
                        } else {
                            // 进行用户变量更新
                            try {
                                userInfoDao.update(userInfo, uInfo);
                            } catch (Exception e) {
                                if (loginListener != null) {
                                    loginListener.onLoginFail(ThinkDriveExceptionCode.dbUpdateException.getErrorCode(),
                                            "更新用户信息失败!");
                                }
                                // Same rule for a failed update: no success callback and no
                                // broadcast.
                                return;
                            }
                        }
                        if (loginListener != null) {
                            loginListener.onLoginSuccess(userInfo);
                        }
                        // Sent through the application instance after the listener has been told,
                        // so every receiver of the "com.thinkdrive.login_success" action hears
                        // about each login completed through this chain.
                        ThinkDriveApplication.instance().sendBroadcast(new Intent("com.thinkdrive.login_success"));
                    }

                    @Override
                    public void onFailed(int errrorCode, String msg) {
                        if (loginListener != null) {
                            loginListener.onLoginFail(errrorCode, msg);
                        }
                    }
                });
    }

    /**
     * Re-runs the full login with the user name and password read from ConfigUtil. The values are
     * passed on without any check, so stored nulls or empty strings reach the SSO helper as they
     * are.
     */
    @Override
    public void autoLogin(final ILoginListener loginListener) {
        Context context = ThinkDriveApplication.CONTEXT;
        String userName = ConfigUtil.getInstance().getUserName();
        String password = ConfigUtil.getInstance().getPassword();
        login(context, userName, password, loginListener);

    }

    /**
     * Null or empty input returns null without opening the database. Otherwise, if no DAO exists
     * yet, BaseConfig.resetDirs is called with this account before the DAO is created, so this
     * call can decide the database path for later logins.
     */
    @Override
    public UserInfo findUserInfoByAccount(String account) {
        if (account == null || "".equals(account)) {
            return null;
        }
        if (userInfoDao == null) {
            BaseConfig.resetDirs(account);
            userInfoDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(UserInfoDao.class,
                    UserInfo.class);
        }
        return userInfoDao.findUserInfoByAccount(account);
    }

    /**
     * Sends a JSON DeviceStatusReq with state "0" to the shared device endpoint. deviceId is the
     * upper-case MD5 of the terminal sign, so it stays the same across calls on the same device.
     * Any parsed reply counts as success, and the listener receives null.
     */
    @Override
    public void registDevice(Context context, String account, final IBaseListener listener) {
        String url = ThinkDriveHttpApiUtil.getFullUrl("/webmail/service/user?func=app:userDeviceManage");
        DeviceStatusReq req = new DeviceStatusReq();
        req.setUserId(account);
        req.setDeviceId(Md5Coder.md5Upper(PackageUtil.getTerminalSign(context)));
        req.setDeviceName(Build.MODEL);
        req.setDeviceSystem("Android_" + PackageUtil.getSysVersion());
        req.setDeviceType("0");
        req.setLoginType("1");
        req.setState("0");

        // Unlike the login calls, this request is sent as JSON through simpleJsonRequest rather
        // than as a form post.
        AsyncHttpUtil.simpleJsonRequest(url, req, DeviceStatusRsp.class,
                new ISimpleJsonRequestListener<DeviceStatusRsp>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(DeviceStatusRsp responseInfo) {
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(int errrorCode, String msg) {
                        if (listener != null) {
                            listener.onFailed(errrorCode, msg);
                        }
                    }
                });
    }

    /**
     * Same request as registDevice, but with state "1". Here the reply is checked: only a var
     * equal to "1" counts as success.
     */
    @Override
    public void unRegistDevice(Context context, String account, final IBaseListener listener) {
        String url = ThinkDriveHttpApiUtil.getFullUrl("/webmail/service/user?func=app:userDeviceManage");
        DeviceStatusReq req = new DeviceStatusReq();
        req.setUserId(account);
        req.setDeviceId(Md5Coder.md5Upper(PackageUtil.getTerminalSign(context)));
        req.setDeviceName(Build.MODEL);
        req.setDeviceSystem("Android_" + PackageUtil.getSysVersion());
        req.setDeviceType("0");
        req.setLoginType("1");
        req.setState("1");

        AsyncHttpUtil.simpleJsonRequest(url, req, DeviceStatusRsp.class,
                new ISimpleJsonRequestListener<DeviceStatusRsp>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(DeviceStatusRsp responseInfo) {
                        if (listener != null) {
                            String var = responseInfo.getVar();
                            // A null var or any other value is reported as defaultExceptionCode
                            // with a parameter-error message, even though the HTTP call itself
                            // succeeded.
                            if (var != null && "1".equals(var)) {
                                listener.onSuccess(null);
                            } else {
                                listener.onFailed(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), "返回参数错误");
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errrorCode, String msg) {
                        if (listener != null) {
                            listener.onFailed(errrorCode, msg);
                        }
                    }
                });
    }

    /**
     * Same request again, with state "2". Success requires the reply var to be exactly "2";
     * anything else goes to onFailed with defaultExceptionCode.
     */
    @Override
    public void clearDeviceData(Context context, String account, final IBaseListener listener) {
        String url = ThinkDriveHttpApiUtil.getFullUrl("/webmail/service/user?func=app:userDeviceManage");
        DeviceStatusReq req = new DeviceStatusReq();
        req.setUserId(account);
        req.setDeviceId(Md5Coder.md5Upper(PackageUtil.getTerminalSign(context)));
        req.setDeviceName(Build.MODEL);
        req.setDeviceSystem("Android_" + PackageUtil.getSysVersion());
        req.setDeviceType("0");
        req.setLoginType("1");
        req.setState("2");

        AsyncHttpUtil.simpleJsonRequest(url, req, DeviceStatusRsp.class,
                new ISimpleJsonRequestListener<DeviceStatusRsp>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(DeviceStatusRsp responseInfo) {
                        if (listener != null) {
                            String var = responseInfo.getVar();
                            if (var != null && "2".equals(var)) {
                                listener.onSuccess(null);
                            } else {
                                listener.onFailed(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), "返回参数错误");
                            }
                        }
                    }

                    @Override
                    public void onFailed(int errrorCode, String msg) {
                        if (listener != null) {
                            listener.onFailed(errrorCode, msg);
                        }
                    }
                });
    }

    /**
     * Sends the caller's state value with result fixed to "S_OK" to report a device-state outcome.
     * The reply content is not checked, so any parsed response counts as success.
     */
    @Override
    public void checkDeviceStateResult(Context context, String account, String state, final IBaseListener listener) {
        String url = ThinkDriveHttpApiUtil.getFullUrl("/webmail/service/user?func=app:userDeviceManage");
        DeviceStatusReq req = new DeviceStatusReq();
        req.setUserId(account);
        req.setDeviceId(Md5Coder.md5Upper(PackageUtil.getTerminalSign(context)));
        req.setDeviceName(Build.MODEL);
        req.setDeviceSystem("Android_" + PackageUtil.getSysVersion());
        req.setDeviceType("0");
        req.setLoginType("1");
        req.setState(state);
        req.setResult("S_OK");

        AsyncHttpUtil.simpleJsonRequest(url, req, DeviceStatusRsp.class,
                new ISimpleJsonRequestListener<DeviceStatusRsp>() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(DeviceStatusRsp responseInfo) {
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailed(int errrorCode, String msg) {
                        if (listener != null) {
                            listener.onFailed(errrorCode, msg);
                        }
                    }
                });
    }

    /**
     * Password changes are handed to the PwdModifyManager from getPwdModifyManager. The result
     * comes back only through listener, which is passed on as given.
     */
    @Override
    public void modifyPwd(String oldPwd, String password, IBaseListener listener) {
        getPwdModifyManager().updatePwd(oldPwd, password, listener);
    }
    
    /**
     * Static helper shared by the login chain. It copies each map entry into RequestParams, where
     * a null map means no fields. It then posts through a new AsyncHttpRequest whose
     * CustomLoginHttpResponseHandler delivers the result to listener.
     */
    public static void getLoginRedirectUrl(String url, Map<String,String> paramsMap, final ISimpleHttpRequestListener listener){
        AsyncHttpRequest httpRequest = new AsyncHttpRequest();
        RequestParams params = new RequestParams();
        if(paramsMap != null){
            for(Map.Entry<String, String> entry : paramsMap.entrySet()){
                params.put(entry.getKey(), entry.getValue());
            }
        }
        CustomLoginHttpResponseHandler httpHandler = new CustomLoginHttpResponseHandler(listener);
        // The pool type is set before post is called so the request is queued on
        // ThreadPoolManager.POOL_NORMAL.
        httpRequest.setThreadPoolType(ThreadPoolManager.POOL_NORMAL);
        httpRequest.post(url, params, httpHandler);
    }
    
    /**
     * Created on the first getPwdModifyManager call and reused by every later modifyPwd call on
     * this instance.
     */
    private PwdModifyManager pwdModifyManager = null;
    public PwdModifyManager getPwdModifyManager(){
        if(pwdModifyManager == null){
            pwdModifyManager = new PwdModifyManager();
        }
        return pwdModifyManager;
    }
    
}
