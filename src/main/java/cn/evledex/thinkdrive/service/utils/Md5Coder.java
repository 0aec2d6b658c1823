package cn.evledex.thinkdrive.service.utils;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 摘要
 */
public class Md5Coder {

	/**
	 * UTF-8 字节的 MD5，32 位大写十六进制；null 按 "" 计算
	 */
	public static String md5Upper(String str) {
		return DigestUtils.md5Hex(str == null ? "" : str).toUpperCase();
	}
}
