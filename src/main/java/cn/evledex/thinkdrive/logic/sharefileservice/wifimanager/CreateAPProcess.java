package cn.evledex.thinkdrive.logic.sharefileservice.wifimanager;

/**
 * 创建热点的过程 (XiangchuanFragment 只持有引用)
 */
public class CreateAPProcess {
}
