/*
 * Request callback contract: subclasses must handle success and failure, while the cache and
 * progress hooks do nothing by default.
 */
package com.brasavo.waimai_send.utils;

import com.lidroid.xutils.exception.HttpException;

public abstract class Response {

    public abstract void onSuccess(Object obj);

    public void onCache(Object objCache) {
    }

    public void onLoading(long total, long loaded) {
    }

    public abstract void onFailure(HttpException exception, String msg);
}
