package cn.evledex.thinkdrive.service.logging;

/**
 * 日志对象，由 LogFactory 创建
 */
public class Log {

	public Log() {
	}
}
