/*
 * Unchecked exception with only the implicit no-argument constructor, so it carries no message or
 * cause.
 */
package cn.evledex.thinkdrive.service.logging;

/**
 * 日志配置异常（运行时异常，调用方无需捕获）
 */
public class LogConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
