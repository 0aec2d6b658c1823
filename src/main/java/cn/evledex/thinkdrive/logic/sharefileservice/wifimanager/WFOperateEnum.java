/*
 * Integer codes for four Wi-Fi actions: close, search, create, or do nothing.
 */
package cn.evledex.thinkdrive.logic.sharefileservice.wifimanager;

public class WFOperateEnum {
	public final static int CLOSE		=1;	    //关闭wifi
	public final static int SEARCH		=2;		//搜索wifi
	public final static int CREATE		=3;		//创建wifi
	public final static int NOTHING		=4;		//什么都不做
}
