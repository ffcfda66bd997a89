/*
 * Stores the Context passed at construction and has no other members.
 */
package com.brasavo.waimai_send.utils;

import android.content.Context;

/**
 * 功能： 对话框辅助类
 */
public class SelectDialog {

	private Context context;

	public SelectDialog(Context context) {
		this.context = context;
	}
}
