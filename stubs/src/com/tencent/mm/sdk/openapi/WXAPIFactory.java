// Stand-in for the WeChat open SDK (billing: no WeChat client here, nothing gets paid). The handle
// asks the package manager whether the WeChat client (com.tencent.mm) is installed, which it is not
// here, so registerApp and isWXAppInstalled/isWXAppSupportAPI answer false. sendReq always answers
// false: the stand-in has no WeChat client to hand a payment to, so no payment is ever made.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {

            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                // Being installed counts as supporting the API; the real SDK also checks the
                // installed WeChat's version.
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }
        };
    }
}
