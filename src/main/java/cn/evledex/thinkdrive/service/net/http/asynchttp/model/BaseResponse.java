/*
 * Holds the server return code and summary shared by responses; with no setters or constructor,
 * both stay null until something fills the fields directly.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.model;

import java.io.Serializable;

/**
 * 响应对象父类，code为服务端返回码（"S_OK"为成功），summary为描述
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code = null;
	private String summary = null;

	public String getCode() {
		return code;
	}

	public String getSummary() {
		return summary;
	}
}
