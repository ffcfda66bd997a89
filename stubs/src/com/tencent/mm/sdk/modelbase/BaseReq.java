// Stand-in for the WeChat open SDK (billing: no WeChat client here, nothing gets paid): a request
// to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;

    /** Whether the request has the fields it needs. */
    public abstract boolean checkArgs();
}
