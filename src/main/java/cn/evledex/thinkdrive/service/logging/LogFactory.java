/*
 * Hands out one shared Log, created on the first getLog call; both overloads ignore their argument
 * and return that same instance.
 */
package cn.evledex.thinkdrive.service.logging;

/**
 * LogFactory
 * 
 * 日志工厂类
 * 
 * 
 */
public abstract class LogFactory {
    private static Log log = null;

    public static Log getLog(Class clazz) throws LogConfigurationException {

        if (log == null) {
            log = new Log();
        }
        return log;
    }

    public static Log getLog(String name) throws LogConfigurationException {
        return getLog((Class) null);
    }

}
