package com.brasavo.waimai_send;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.brasavo.waimai_send.utils.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The dialogs no screen opens: confirmDialog3 and both sysMessageConfirm. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTestDialogs {

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void messageAndTitledConfirmShowTheirTextsAndCallTheirButtons() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder clicks = new StringBuilder();

        Dialog plain = DialogUtil.sysMessageConfirm(a, v -> clicks.append("ok "));
        plain.show();
        assertEquals("系统消息", text(plain, R.id.txt_message_dialog_title));
        assertEquals("您有一条新的系统消息", text(plain, R.id.txt_message_dialog_content));
        plain.findViewById(R.id.dialog_confirm).performClick();

        Dialog titled = DialogUtil.sysMessageConfirm(a, "停运通知", "今晚22点后暂停接单", v -> clicks.append("ok2 "));
        titled.show();
        assertEquals("停运通知", text(titled, R.id.txt_message_dialog_title));
        assertEquals("今晚22点后暂停接单", text(titled, R.id.txt_message_dialog_content));
        titled.findViewById(R.id.dialog_confirm).performClick();

        Dialog confirm = DialogUtil.confirmDialog3(a, "转单", "确定把订单转给其他骑手吗？",
                v -> clicks.append("yes "), v -> clicks.append("no"));
        confirm.show();
        assertEquals("转单", text(confirm, R.id.tv_tip_title));
        assertEquals("确定把订单转给其他骑手吗？", text(confirm, R.id.tv_tip_content));
        confirm.findViewById(R.id.txt_yes).performClick();
        confirm.findViewById(R.id.txt_no).performClick();
        assertEquals("ok ok2 yes no", clicks.toString());
    }
}
