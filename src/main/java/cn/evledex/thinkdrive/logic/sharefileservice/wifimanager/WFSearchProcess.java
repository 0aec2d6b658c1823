package cn.evledex.thinkdrive.logic.sharefileservice.wifimanager;

/**
 * 搜索 Wi-Fi 的过程 (XiangchuanFragment 只持有引用)
 */
public class WFSearchProcess {
}
