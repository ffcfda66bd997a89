package com.brasavo.waimai_send.utils;

/**
 * 初始化数据接口
 */
public interface InitData {
	/**
	 * 加载数据
	 */
	public void loadData(int op, String s);
}
