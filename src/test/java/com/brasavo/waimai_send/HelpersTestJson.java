package com.brasavo.waimai_send;

import com.brasavo.waimai_send.domin.User;
import com.brasavo.waimai_send.domin.Version;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.JsonUtil;
import com.brasavo.waimai_send.utils.MD5;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** JsonUtil's readers that no screen uses, on the server's own replies. */
public class HelpersTestJson extends ServerTestCase {

    private String reply(String url, String... params) throws Exception {
        RequestParams p = new RequestParams();
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        final String[] got = {null};
        BaseHttpClient.post(RuntimeEnvironment.getApplication(), url, p,
                new BaseAsyncHttpResponseHandler(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(String content) {
                        got[0] = content;
                    }
                });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void rootReadersReadTheLoginReply() throws Exception {
        String login = reply("ci/wUserController.do?userLogin", "username", "13800000001",
                "password", MD5.GetMD5Code("123456PASSWORD_SALT_PLACEHOLDER"));
        assertEquals("true", JsonUtil.getSuccess(login));
        List<User> users = JsonUtil.getRootList(login, new TypeToken<List<User>>() {});
        assertEquals(10001, users.get(0).getUserId());
        assertEquals("张骑手", JsonUtil.getRootValues(login).get("nickname"));
        List<User> same = JsonUtil.getCustomObj(login, new TypeToken<List<User>>() {});
        assertEquals("13800000001", same.get(0).getUsername());

        String wrong = reply("ci/wUserController.do?userLogin", "username", "13800000001", "password", "x");
        assertEquals("false", JsonUtil.getSuccess(wrong));
    }

    @Test
    public void idsReadersReadTheVersionReply() throws Exception {
        String v = reply("controller.do?execute", "ids", "getVersionCode", "type", "3");
        List<Version> list = JsonUtil.getList(v, "getVersionCode", new TypeToken<List<Version>>() {});
        assertEquals("http://download.example/waimai_send.apk", list.get(0).getDownload_url());
        Map<String, Object> values = JsonUtil.getValues(v, "getVersionCode");
        assertEquals("1", values.get("current_version"));
        assertEquals("3", JsonUtil.getOneValue(v, "getVersionCode"));
        assertEquals(true, JsonUtil.getValueByAction(v, "getVersionCode", "success"));

        String none = reply("controller.do?execute", "ids", "getVersionCode", "type", "9");
        assertTrue(JsonUtil.getList(none, "getVersionCode", new TypeToken<List<Version>>() {}).isEmpty());
        assertNull(JsonUtil.getObj(none, "getVersionCode", new TypeToken<Version>() {}));
    }
}
