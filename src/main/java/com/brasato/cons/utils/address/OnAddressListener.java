package com.brasato.cons.utils.address;

/**
 * 获取地址回调
 */
public interface OnAddressListener {
    /** 返回地址数据 */
    void getAddress(LocalAddressCode localAddressCode);
}
