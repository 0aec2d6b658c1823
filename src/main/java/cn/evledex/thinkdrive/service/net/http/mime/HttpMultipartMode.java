package cn.evledex.thinkdrive.service.net.http.mime;

/**
 * Chooses between strict specification output and common browser behaviour for multipart bodies.
 */
public enum HttpMultipartMode
{
    /**
     * 严格符合规范
     * Mode for full compliance with the specification.
     */
    STRICT,

    /**
     * 符合主流浏览器的做法
     * Mode to mimic behavior of widely-used web browsers.
     */
    BROWSER_COMPATIBLE

}
