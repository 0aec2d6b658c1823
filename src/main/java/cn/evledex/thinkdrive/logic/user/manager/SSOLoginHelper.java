/*
 * Performs a three-step single sign-on login over HTTP on a worker thread. It fetches the login
 * URL from the server, posts the account and password there and takes the TGT from the Location
 * header, then posts a service URL to that TGT and takes the ST from the response body. Every
 * request goes through sendHttpRequest, which blocks and invokes its callback before returning.
 * Any failing step reports through onFailure to the stored listener and ends the chain. The ST
 * from the last step reaches onLoginSuccess on the worker thread.
 */
package cn.evledex.thinkdrive.logic.user.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpClient;
import org.apache.http.Consts;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyStore;

/**
 * @desc SSO联合登录
 */

public class SSOLoginHelper{
    private static final String TAG = SSOLoginHelper.class.getSimpleName();

    private KeyStore loginKeyStore = null;
    /**
     * Obtained from AsyncHttpClient; all three requests are executed through it.
     */
    private DefaultHttpClient httpsClient = null;

    /**
     * Stored by login so that onFailure, reached from the request callbacks, has a listener to
     * report to.
     */
    private ISSOLoginListener listener;
    private String account;
    private String password;

    /**
     * @Description 登录结果监听
     */
    public interface ISSOLoginListener {
        void onLoginSuccess(String serviceTicket);
        void onLoginFail(int errorCode, String errorMsg);
    }

    public SSOLoginHelper(Context context){
        httpsClient = AsyncHttpClient.getAsyncHttpClient();
    }

    /**
     * Returns at once, and the work runs on a new thread. A null listener is rejected here because
     * the thread calls onLoginSuccess without a check.
     */
    public synchronized void login(final String account, final String password, final ISSOLoginListener listener) {
        if (listener == null) {
            throw new NullPointerException("ISSOLoginListener is null");
        }

        this.listener = listener;
        this.account = account;
        this.password = password;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String loginUrl = getLoginServiceUrl();
                // Each step runs only if the previous one returned a non-empty string. An empty
                // result means that step already called onFailure, so nothing more is reported
                // here.
                if (!TextUtils.isEmpty(loginUrl)) {
                    String TGT = getLoginTGT(loginUrl, account, password);
                    if (!TextUtils.isEmpty(TGT)) {
                        String ST = getLoginST(TGT);
                        if (!TextUtils.isEmpty(ST)) {
                            listener.onLoginSuccess(ST);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 获取SSO登录地址
     * @return
     */
    private String getLoginServiceUrl() {
        // A one-element array lets the anonymous callback hand its value back. This works because
        // sendHttpRequest invokes the callback on this thread before it returns.
        final String[] results = new String[1];
        String url = ThinkDriveHttpApiUtil.getFullUrl("/drive/getloginurl.do");

        HttpGet httpGet = new HttpGet(url);
        sendHttpRequest(httpGet, new IHttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult result) {
                // An empty body is reported as a failure, yet the empty string is still returned,
                // and the caller's isEmpty check stops the chain on it.
                results[0] = result.responseBody;
                if (TextUtils.isEmpty(results[0])) {
                    onFailure(ThinkDriveExceptionCode.httpResponseException.getErrorCode(),
                            new HttpResponseException(result.statusCode, "empty response"));
                }
            }

            @Override
            public void onFailed(int errorCode, Throwable e) {
                onFailure(errorCode, e);
                results[0] = null;
            }

        });
        return  results[0];
    }

    /**
     * 获取登录TGT
     * @param url
     * @param account
     * @param password
     * @return
     */
    private String getLoginTGT(String url, String account, String password) {
        // Both values are URL-encoded so that characters such as & or = cannot split the form
        // fields.
        String params = "username="+encodeParam(account) +"&password="+encodeParam(password);
        HttpPost httpPost = new HttpPost(url);
        try {
            httpPost.setEntity(new StringEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        final String[] results = new String[1];
        sendHttpRequest(httpPost, new IHttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // If several Location headers are present, the last one wins. The name comparison
                // is case-sensitive.
                for(Header header:result.headers){
                    if("Location".equals(header.getName())){
                        String tgt = header.getValue();
                        results[0] = tgt;
                    }
                }
                if (TextUtils.isEmpty(results[0])) {
                    onFailure(ThinkDriveExceptionCode.httpResponseException.getErrorCode(),
                            new HttpResponseException(result.statusCode, "missing Location header"));
                }
            }

            @Override
            public void onFailed(int errorCode, Throwable e) {
                // sendHttpRequest maps a 400 to the generic httpResponseException code. Here that
                // code is replaced with accOrPassInvalid before onFailure, so a wrong account or
                // password gets its own code.
                if(e instanceof HttpResponseException){
                    if(((HttpResponseException) e).getStatusCode() == 400){
                        EvtLog.e(TAG, "head status code:400,username or password error ");
                        errorCode = ThinkDriveExceptionCode.accOrPassInvalid.getErrorCode();
                    }
                }
                onFailure(errorCode, e);
                results[0] = null;
            }

        });

        return  results[0];
    }

    /**
     * 获取登录ST
     * @param url
     * @return
     */
    private String getLoginST(String url) {
        final String[] results = new String[1];
        String service = ThinkDriveHttpApiUtil.getFullUrl("/drive/m.do");
        // %26 is an encoded &, so returnType and comefrom stay inside the service value rather
        // than becoming separate form fields.
        String params ="service="+ service +"?returnType=json%26comefrom=21";
        // The TGT string from the previous step is itself the URL posted to.
        HttpPost httpPost = new HttpPost(url);
        httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
        try {
            httpPost.setEntity(new StringEntity(params));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sendHttpRequest(httpPost, new IHttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                results[0] = result.responseBody;
                if (TextUtils.isEmpty(results[0])) {
                    onFailure(ThinkDriveExceptionCode.httpResponseException.getErrorCode(),
                            new HttpResponseException(result.statusCode, "empty response"));
                }
            }

            @Override
            public void onFailed(int errorCode, Throwable e) {
                onFailure(errorCode, e);
                results[0] = null;
            }

        });

        return  results[0];
    }

    /**
     * Executes synchronously and reports through the callback before returning. A status below 300
     * passes the status, body and all headers to onSuccess. A 404 maps to servicePageNotFound, and
     * every other status of 300 or more, 302 included, maps to httpResponseException. Network
     * errors get codes by exception type.
     */
    private void sendHttpRequest(HttpUriRequest request, IHttpRequestCallback callback) {
        if (callback == null) {
            return;
        }

        EvtLog.i("请求[URL]", request.getURI().toString());
        // StringEntity is repeatable, so reading its content for the log still leaves the body for
        // execute.
        if (request instanceof HttpPost) {
            try {
                HttpEntity entity = ((HttpPost) request).getEntity();
                if (entity != null) {
                    // For example, "username=u&password=p\n" is logged as
                    // "username=u&password=***\n", since the pattern stops at the next & or
                    // newline.
                    String params = Stream2String(entity.getContent());
                    // 密码不写入日志
                    EvtLog.i("请求参数[Params]", params.replaceAll("password=[^&\\n]*", "password=***"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            HttpResponse response = httpsClient.execute(request);
            StatusLine status = response.getStatusLine();
            String responseBody = null;
            try {
                HttpEntity temp = response.getEntity();
                if (temp != null) {
                    // The body is read before the status is checked, so a read error reports
                    // jsonResponseException whatever the status.
                    HttpEntity entity = new BufferedHttpEntity(temp);
                    responseBody = EntityUtils.toString(entity, Consts.UTF_8);
                    if (!TextUtils.isEmpty(responseBody)) {
                        EvtLog.i("[ResponseBody]", responseBody);
                    }
                }
            } catch (IOException e) {
                callback.onFailed(ThinkDriveExceptionCode.jsonResponseException.getErrorCode(), e);
                return;
            }

            if (status.getStatusCode() >= 300) {
                if (status.getStatusCode() == 404) {
                    callback.onFailed(ThinkDriveExceptionCode.servicePageNotFound.getErrorCode(), new HttpResponseException(
                            status.getStatusCode(), status.getReasonPhrase()));
                } else {
                    callback.onFailed(ThinkDriveExceptionCode.httpResponseException.getErrorCode(), new HttpResponseException(
                            status.getStatusCode(), status.getReasonPhrase()));
                }
            } else {
                callback.onSuccess(new HttpResult(status.getStatusCode(), responseBody, response.getAllHeaders()));
            }
        } catch (UnknownHostException e) {
            callback.onFailed(ThinkDriveExceptionCode.unknownHostException.getErrorCode(), e);
        } catch (SocketException e) {
            callback.onFailed(ThinkDriveExceptionCode.httpSocketException.getErrorCode(), e);
        } catch (SocketTimeoutException e) {
            callback.onFailed(ThinkDriveExceptionCode.socketTimeoutException.getErrorCode(), e);
        } catch (Exception e) {
            // Exceptions thrown by the callback's own onSuccess or onFailed also land here, since
            // those calls sit inside this try block.
            callback.onFailed(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), e);
            EvtLog.e("[Exception]", e.getMessage());
        }
    }

    private interface IHttpRequestCallback {
        void onSuccess(HttpResult result);
        void onFailed(int errorCode, Throwable e);
    }

    /**
     * Built once per successful response. The enclosing class's callbacks read its private fields
     * directly.
     */
    class HttpResult {
        private int statusCode;
        private String responseBody;
        private Header[] headers;

        public HttpResult(int statusCode, String responseBody, Header[] headers) {
            this.statusCode = statusCode;
            this.responseBody = responseBody;
            this.headers = headers;
        }
    }

    /**
     * A message containing "Exception" is replaced by the text DataCheckUtil derives from the
     * code, and a null message passes through unchanged. Reports to the listener stored by the
     * latest login call.
     */
    public void onFailure( int errorCode, Throwable e) {
        String errorMsg = e.getMessage();
        EvtLog.e("SSOLoginHelper", "onFailure:" + errorMsg);
        if (errorMsg != null && errorMsg.contains("Exception")) {
            errorMsg = DataCheckUtil.getErrorMsgFromErrorCode(errorCode, errorMsg);
        }
        EvtLog.e("SSOLoginHelper", "onFailure:" + errorMsg);
        if (listener != null) {
            listener.onLoginFail(errorCode, errorMsg);
        }
    }

    /**
     * Falls back to the raw value only if UTF-8 is unsupported. For example, "p&q 1" encodes to
     * "p%26q+1".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Reads line by line through a 16 * 1024 character buffer and appends \n after every line, so
     * "a=1" becomes "a=1\n". The stream is closed in finally, and text read before an IOException
     * is still returned.
     */
    private String Stream2String(InputStream is){
        String result = "";
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                is), 16 * 1024);
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        result = sb.toString();
        return result;
    }
}
