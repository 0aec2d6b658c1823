/*
 * Hands out the address book manager as the shared AddressBookManager from SingletonFactory, typed
 * as IAddressBookManager so callers depend only on the interface.
 */
package cn.evledex.thinkdrive.logic.addressbook;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.addressbook.interfaces.IAddressBookManager;
import cn.evledex.thinkdrive.logic.addressbook.manager.AddressBookManager;

/**
 * 通讯录feature单例工厂类
 */
public class AddressBookFactory
{   
    /**
     * 获取通讯录管理类
     * @return IAddressBookManager 通讯录管理类
     */
    public static IAddressBookManager getAddressBookManager(){
        return SingletonFactory.getInstance(AddressBookManager.class);
    }
}
