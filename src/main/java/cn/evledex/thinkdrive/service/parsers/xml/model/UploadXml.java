/*
 * Holds the parsed result of one chunk upload; it has only getters, so retcode stays -1 and
 * middleret stays null until the fields are filled.
 */
package cn.evledex.thinkdrive.service.parsers.xml.model;

/**
 * 分块上传后存储服务返回的xml结果（按标签或属性名填充，不区分大小写）
 */
public class UploadXml {

	/**
	 * 返回码：0 本块已保存，118 文件已完成，其他为失败；未返回时为 -1
	 */
	private int retcode = -1;

	/**
	 * 中间件返回（url编码的json：code, summary）
	 */
	private String middleret = null;

	public int getRetcode() {
		return retcode;
	}

	public String getMiddleret() {
		return middleret;
	}
}
