/*
 * Static helpers that turn a URL, optional parameters and a caller's listener into one
 * asynchronous request. Each builds a fresh AsyncHttpRequest and params object and pairs it with a
 * response handler that is given the listener. It then picks a thread pool from ThreadPoolManager
 * and calls get or post. Plain GET and form requests use AsyncHttpResponseHandler, downloads use
 * SimpleDownloadHttpResponseHandler on the download pool, and JSON or string posts use
 * JsonHttpResponseHandler or CustomJsonHttpResponseHandler. simpleJsonRequest and
 * SimplePostRequest also read the logged-in user from GlobleInfo to add a sid parameter and an
 * RMKEY cookie. They wrap the listener so a session-timeout failure starts an automatic login that
 * refreshes GlobleInfo.userInfo.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.content.Intent;

import cn.evledex.common.threadpool.manager.ThreadPoolManager;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ICustomJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleDownloadListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleHttpRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import org.apache.http.entity.ContentType;

import java.io.Serializable;
import java.util.Map;

/**
 * AsyncHttpUtil
 * 
 * Http相关操作工具类
 * 
 * 
 */
public class AsyncHttpUtil {
    /**
     * 发get请求，执行简单http get请求
     * 
     * @param url
     *            请求路径
     * @param listener
     *            监听器
     */
    public static void simpleHttpRequest(String url, ISimpleHttpRequestListener listener) {
        // Delegates to simpleHttpGetRequest with a null parameter map, so the GET goes out with
        // empty parameters.
        simpleHttpGetRequest(url, null, listener);
    }

    /**
     * 发get请求
     * 
     * @param url
     *            请求路径
     * @param listener
     *            监听器
     */
    public static void simpleHttpGetRequest(String url, Map<String, String> urlParams,
            ISimpleHttpRequestListener listener) {
        AsyncHttpRequest httpRequest = new AsyncHttpRequest();
        RequestParams params = new RequestParams();
        // A null map is allowed and just leaves params empty; otherwise every entry is put into
        // params one by one.
        if (urlParams != null) {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        // This handler type serves both this GET helper and simpleHttpFormRequest; handing it the
        // listener is how the caller hears the result.
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(listener);
        // 设置请求使用线程池(普通任务线程池)
        httpRequest.setThreadPoolType(ThreadPoolManager.POOL_NORMAL);
        // 执行请求
        httpRequest.get(url, params, handler);
    }

    /**
     * 下载文件，请求的响应格式为二进制，加入异步线程池任务执行
     * 
     * @param url
     *            请求路径
     * @param localPath
     *            本地文件存储路径
     * @param fileName
     *            文件名
     * @param listener
     *            监听器
     */
    public static void simpleDownloadRequest(String url, String localPath, String fileName,
            ISimpleDownloadListener listener) {
        AsyncHttpRequest httpRequest = new AsyncHttpRequest();
        // Downloads send no parameters; the handler is given the target directory and file name,
        // and the request runs on the download pool instead of the normal one.
        RequestParams params = new RequestParams();
        // 设置请求使用线程池(下载任务线程池)
        httpRequest.setThreadPoolType(ThreadPoolManager.POOL_DOWNLOAD);
        // 初始化respomseHandler
        SimpleDownloadHttpResponseHandler handler = new SimpleDownloadHttpResponseHandler(localPath, fileName, listener);
        // 执行请求
        httpRequest.get(url, params, handler);
    }

    /**
     * 执行简单http post请求
     * 
     * @param url
     *            请求路径
     * @param listener
     *            监听器
     */
    public static void simpleHttpFormRequest(String url, Map<String, String> urlParams,
            ISimpleHttpRequestListener listener) {
        // Builds its parameters exactly like simpleHttpGetRequest, but posts them with the
        // form-urlencoded content type instead of issuing a GET.
        AsyncHttpRequest httpRequest = new AsyncHttpRequest();
        RequestParams params = new RequestParams();
        if (urlParams != null) {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(listener);
        // 设置请求使用线程池(普通任务线程池)
        httpRequest.setThreadPoolType(ThreadPoolManager.POOL_NORMAL);
        // 执行请求
        httpRequest.post(null, url, params, ContentType.APPLICATION_FORM_URLENCODED.toString(), handler);
    }

    /**
     * 执行post请求，请求response为json，并将返回结果解析为json对象返回， 执行请求使用异步线程池任务
     * 
     * @param url
     *            请求路径
     * @param requestInfo
     *            请求对象
     * @param responseClass
     *            响应对象类型
     * @param listener
     *            监听器
     * @return AsyncHttpRequest请求对象
     */
    public static <T extends Serializable, M extends BaseResponse> AsyncHttpRequest simpleJsonRequest(String url,
            final T requestInfo, Class<M> responseClass, final ISimpleJsonRequestListener<M> listener) {
        // requestInfo is carried by JsonRequestParams, and the reply is parsed into responseClass
        // by JsonHttpResponseHandler.
        AsyncHttpRequest httpRequest = new AsyncHttpRequest();
        JsonRequestParams<T> params = new JsonRequestParams<T>();
        // Sits between the handler and the caller: start and success pass straight through,
        // null-checked, while every failure is first tested for the session-timeout code.
        ISimpleJsonRequestListener<M> wrappingListener = new ISimpleJsonRequestListener<M>() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                // On a session timeout the client logs in again automatically. Even when that
                // login succeeds, the caller still gets a sessionTimeOut failure rather than a
                // result. The original request is not resent here, so the caller has to issue it
                // again with the refreshed session.
                if (errorCode == ThinkDriveExceptionCode.sessionTimeOut.getErrorCode()) {
                    UserFactory.getUserManager().autoLogin(new ILoginListener() {

                        @Override
                        public void onLoginSuccess(UserInfo userInfo) {
                            // Replacing GlobleInfo.userInfo means later requests pick up the new
                            // sid and RMKEY, since both are read from it when a request is built.
                            GlobleInfo.userInfo = userInfo;
                            if (listener != null) {
                                // 执行失败返回，保证一致性
                                listener.onFailed(ThinkDriveExceptionCode.sessionTimeOut.getErrorCode(), "session超时");
                            }
                        }

                        @Override
                        public void onLoginFail(int errorCode, String errorMsg) {
                            // A rejected account or password sends the logout broadcast, and the
                            // caller's listener is not called at all in that case; any other login
                            // failure reaches the listener with the login's own code and message.
                            if (errorCode == ThinkDriveExceptionCode.accOrPassInvalid.getErrorCode()) {// 登陆失败退回到登陆页
                                ThinkDriveApplication.CONTEXT.sendBroadcast(new Intent(
                                        "com.thinkdrive.logout"));
                            } else {// 执行失败返回，保证一致性
                                if (listener != null) {
                                    listener.onFailed(errorCode, errorMsg);
                                }
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onFailed(errorCode, errorMsg);
                    }
                }
            }

            @Override
            public void onSuccess(M responseInfo) {
                if (listener != null) {
                    listener.onSuccess(responseInfo);
                }
            }
        };
        // The handler is given wrappingListener, not listener, so every failure it reports passes
        // through the timeout check above.
        JsonHttpResponseHandler<M> handler = new JsonHttpResponseHandler<M>(responseClass, wrappingListener);
        params.setRequestJsonObj(requestInfo);
        params.setResponseHandler(handler);
        // sid and the cookie are read from GlobleInfo when the request is built; with no logged-in
        // user, or with those fields null, the request goes out without them.
        if (GlobleInfo.userInfo != null && GlobleInfo.userInfo.getSid() != null) {
            params.put("sid", GlobleInfo.userInfo.getSid());
        }
        if (GlobleInfo.userInfo != null && GlobleInfo.userInfo.getRmKey() != null) {
            httpRequest.addHeadParam("Cookie", "RMKEY=" + GlobleInfo.userInfo.getRmKey());
        }

        // 设置请求使用线程池(普通任务线程池)
        httpRequest.setThreadPoolType(ThreadPoolManager.POOL_NORMAL);
        // Posted with the JSON content type; the request object is returned so the caller keeps a
        // reference to it.
        httpRequest.post(null, url, null, params, ContentType.APPLICATION_JSON.toString(), handler);
        return httpRequest;
    }

    /**
     * 执行post请求，请求、响应对象均为json对象，执行请求使用异步线程池任务
     * 
     * @param url
     *            请求路径
     * @param requestInfo
     *            请求对象
     * @param responseClass
     *            响应对象类型
     * @param listener
     *            监听器
     * @return AsyncHttpRequest请求对象
     */
    public static <T extends Serializable, M extends Serializable> AsyncHttpRequest customJsonRequest(String url,
            final T requestInfo, Class<M> responseClass, final ICustomJsonRequestListener<M> listener) {
        // Unlike simpleJsonRequest there is no sid, no RMKEY cookie and no session-timeout
        // handling: the caller's listener goes to the handler unwrapped, and M need not be a
        // BaseResponse.
        AsyncHttpRequest httpRequest = new AsyncHttpRequest();
        JsonRequestParams<T> params = new JsonRequestParams<T>();
        CustomJsonHttpResponseHandler<M> handler = new CustomJsonHttpResponseHandler<M>(responseClass, listener);
        params.setRequestJsonObj(requestInfo);
        params.setResponseHandler(handler);
        // 设置请求使用线程池(普通任务线程池)
        httpRequest.setThreadPoolType(ThreadPoolManager.POOL_NORMAL);
        httpRequest.post(null, url, null, params, ContentType.APPLICATION_JSON.toString(), handler);
        return httpRequest;
    }

    /**
     * 执行post请求，执行请求使用异步线程池任务
     * 
     * @param url
     *            请求路径
     * @param requestInfo
     *            请求字符串
     * @param responseClass
     *            响应对象类型
     * @param listener
     *            监听器
     * @return AsyncHttpRequest请求对象
     */
    public static <M extends Serializable> AsyncHttpRequest SimplePostRequest(String url, String requestInfo,
            Class<M> responseClass, final ICustomJsonRequestListener<M> listener) {
        // Passes a null content type, which the overload below replaces with the JSON content
        // type.
        return SimplePostRequest(url, requestInfo, responseClass, null, listener);
    }

    /**
     * 执行post请求，执行请求使用异步线程池任务
     * 
     * @param url
     *            请求路径
     * @param requestInfo
     *            请求字符串
     * @param responseClass
     *            响应对象类型
     * @param listener
     *            监听器
     * @return AsyncHttpRequest请求对象
     */
    public static <M extends Serializable> AsyncHttpRequest SimplePostRequest(String url, String requestInfo,
            Class<M> responseClass, String contentType, final ICustomJsonRequestListener<M> listener) {
        // Mirrors simpleJsonRequest with two differences: the body is the raw requestInfo string
        // held by SimplePostRequestParams, and the caller may choose the content type.
        AsyncHttpRequest httpRequest = new AsyncHttpRequest();
        SimplePostRequestParams params = new SimplePostRequestParams();
        // Same timeout handling as in simpleJsonRequest: a sessionTimeOut failure triggers
        // autoLogin. That login either stores the new user and reports sessionTimeOut again, or,
        // for bad credentials, broadcasts logout without notifying the listener.
        ICustomJsonRequestListener<M> wrappingListener = new ICustomJsonRequestListener<M>() {

            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (errorCode == ThinkDriveExceptionCode.sessionTimeOut.getErrorCode()) {
                    UserFactory.getUserManager().autoLogin(new ILoginListener() {

                        @Override
                        public void onLoginSuccess(UserInfo userInfo) {
                            GlobleInfo.userInfo = userInfo;
                            if (listener != null) {
                                // 执行失败返回，保证一致性
                                listener.onFailed(ThinkDriveExceptionCode.sessionTimeOut.getErrorCode(), "session超时");
                            }
                        }

                        @Override
                        public void onLoginFail(int errorCode, String errorMsg) {
                            if (errorCode == ThinkDriveExceptionCode.accOrPassInvalid.getErrorCode()) {// 登陆失败退回到登陆页
                                ThinkDriveApplication.CONTEXT.sendBroadcast(new Intent(
                                        "com.thinkdrive.logout"));
                            } else {// 执行失败返回，保证一致性
                                if (listener != null) {
                                    listener.onFailed(errorCode, errorMsg);
                                }
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onFailed(errorCode, errorMsg);
                    }
                }
            }

            @Override
            public void onSuccess(M responseInfo) {
                if (listener != null) {
                    listener.onSuccess(responseInfo);
                }
            }
        };
        // CustomJsonHttpResponseHandler applies the server result-code check only when M is a
        // BaseResponse; for any other type, any parsed JSON counts as success.
        CustomJsonHttpResponseHandler<M> handler = new CustomJsonHttpResponseHandler<M>(responseClass, wrappingListener);
        params.setRequestStr(requestInfo);
        params.setResponseHandler(handler);
        if (GlobleInfo.userInfo != null && GlobleInfo.userInfo.getSid() != null) {
            params.put("sid", GlobleInfo.userInfo.getSid());
        }
        if (GlobleInfo.userInfo != null && GlobleInfo.userInfo.getRmKey() != null) {
            httpRequest.addHeadParam("Cookie", "RMKEY=" + GlobleInfo.userInfo.getRmKey());
        }
        // 设置请求使用线程池(普通任务线程池)
        httpRequest.setThreadPoolType(ThreadPoolManager.POOL_NORMAL);
        // Example: the four-argument SimplePostRequest arrives here with contentType null and is
        // sent as JSON; a non-null value is used exactly as given.
        httpRequest.post(null, url, null, params, contentType == null ? ContentType.APPLICATION_JSON.toString()
                : contentType, handler);
        return httpRequest;
    }

}
