/*
 * Turns an HTTP text response into an object of the caller's class with Gson and reports the
 * outcome to an ICustomJsonRequestListener. sendSuccessMessage parses the body and posts status,
 * headers and the parsed object together as one SUCCESS_JSON_MESSAGE. handleMessage unpacks it,
 * and handleSuccessJsonMessage sends a null result to onFailure and the rest down the onSuccess
 * overloads. The last onSuccess accepts a BaseResponse whose checked code is success or
 * fileExisted; any other code becomes a failure carrying the summary and code.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import android.os.Message;

import cn.evledex.thinkdrive.service.exception.ThinkDriveException;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ICustomJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import org.apache.http.Header;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * CustomJsonHttpResponseHandler
 * 
 * 异步json请求结果响应，继承父类
 * 
 * 
 */
public class CustomJsonHttpResponseHandler<M extends Serializable> extends AsyncHttpResponseHandler {
    // 返回数据解析成功
    protected static final int SUCCESS_JSON_MESSAGE = 100;

    private Class<M> responseClass = null;
    private ICustomJsonRequestListener<M> listener = null;

    /**
     * 构造函数， 此方法为构造方法，初始化当前实例内的部分内部参数和数据
     * 
     * @param responseClass
     *            响应对象类型
     * @param listener
     *            请求监听器
     */
    public CustomJsonHttpResponseHandler(Class<M> responseClass, ICustomJsonRequestListener<M> listener) {
        super();
        this.listener = listener;
        this.responseClass = responseClass;
    }

    /**
     * The overloads chain downward, dropping headers and then status, so all successes end in
     * onSuccess(M).
     */
    public void onSuccess(int statusCode, Header[] headers, M response) {
        onSuccess(statusCode, response);
    }

    public void onSuccess(int statusCode, M response) {
        onSuccess(response);
    }

    public void onSuccess(M response) {

        // errorCode comes from httpResponseDataCheck, so a server error code reaches onFailure.
        int errorCode = ThinkDriveExceptionCode.success.getErrorCode();
        String errorMsg = null;
        // A response that is not a BaseResponse has no server code to check and keeps the success
        // code.
        if (response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) response;
            // 自定义异常校验
            errorCode = DataCheckUtil.httpResponseDataCheck(baseResponse.getCode(), baseResponse.getSummary());
            errorMsg = baseResponse.getSummary();
        }

        // 若果是文件异常的话，需要特殊处理
        if (errorCode == ThinkDriveExceptionCode.success.getErrorCode()
                || errorCode == ThinkDriveExceptionCode.fileExisted.getErrorCode()) {
            // fileExisted is accepted as success, so the listener also receives the parsed
            // response in that case.
            if (listener != null) {
                // 执行成功返回
                listener.onSuccess((M) response);
            }
        } else {
            // Example: summary "quota" with checked code 7 becomes the message "quota[7]".
            onFailure(errorCode, new ThinkDriveException(errorMsg + "[" + errorCode + "]"));
        }
    };

    @Override
    public void onFailure(int statusCode, String content, Throwable error) {
        // 执行失败返回
        if (listener != null) {
            // error must be non-null here, since its message is read without a check.
            listener.onFailed(statusCode, error.getMessage());
        }
    }

    @Override
    protected void sendSuccessMessage(int statusCode, Header[] headers, String responseBody) {
        // 204: 无返回内容
        if (statusCode != 204) {
            // Parsing happens before the message is posted; a parse failure becomes a failure
            // message carrying the exception's own code.
            try {
                M jsonResponse = parseResponse(responseBody);
                sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, new Object[] { Integer.valueOf(statusCode), headers,
                        jsonResponse }));
            } catch (ThinkDriveException ex) {
                sendFailureMessage(ex.getExceptionCode(), ex);
            }
        } else {
            // A 204 carries a null object, which handleSuccessJsonMessage routes to onFailure.
            sendMessage(obtainMessage(SUCCESS_JSON_MESSAGE, new Object[] { Integer.valueOf(statusCode), headers, null }));
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        case SUCCESS_JSON_MESSAGE:
            Object[] response = (Object[]) msg.obj;
            // Slots are fixed by sendSuccessMessage: 0 is the status, 1 the headers, 2 the parsed
            // object or null.
            handleSuccessJsonMessage(((Integer) response[0]).intValue(), (Header[]) response[1], (M) response[2]);
            break;
        default:
            super.handleMessage(msg);
        }
    }

    protected void handleSuccessJsonMessage(int statusCode, Header[] headers, M jsonResponse) {
        if (jsonResponse != null) {
            onSuccess(statusCode, headers, jsonResponse);
        } else {
            // Null comes from a 204 or from a body not starting with { or [, and is reported with
            // the unknownHostException code.
            onFailure(ThinkDriveExceptionCode.unknownHostException.getErrorCode(), new ThinkDriveException("非json字符串 "));
        }
    }

    protected M parseResponse(String responseBody) {
        M result = null;
        // responseBody must be non-null. Example: a body of "  OK " trims to "OK", which starts
        // with neither bracket, so Gson is skipped and null is returned.
        responseBody = responseBody.trim();
        Gson gson = new Gson();
        if (responseBody.startsWith("{") || responseBody.startsWith("[")) {
            try {
                // Any Gson error is rethrown as a ThinkDriveException with the jsonParseException
                // code, which sendSuccessMessage catches.
                result = gson.fromJson(responseBody, responseClass);
            } catch (Exception e) {
                // 内部抛出非统一异常，用于到后台核查异常使用
                throw new ThinkDriveException(ThinkDriveExceptionCode.jsonParseException.getErrorCode(), e);
            }
        }
        return result;
    }

    @Override
    protected void handleFailureMessage(int statusCode, Throwable error) {
        // Passes failure messages from the parent into the two-argument onFailure.
        onFailure(statusCode, error);
    }
}
