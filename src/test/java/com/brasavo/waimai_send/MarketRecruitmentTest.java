/*
 * Checks the recruitment-progress screen reached from the hub: stages with a gap are refused, and
 * a full run is saved. Stage rows are ticked by clicking. Submitting with a middle task unticked
 * is refused before anything is saved. After the missing row is ticked, the first submit fails
 * through failOnce and the retry stores the development record.
 */
package com.brasavo.waimai_send;

import com.brasavo.waimai_send.activity.MarketOpenActivity;
import com.brasavo.waimai_send.activity.OpenExpectActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MarketRecruitmentTest extends MarketTestCase {

    @Test
    public void progressTickedInOrderIsSavedAndSkippingAStageIsRefused() throws Exception {
        MarketOpenActivity hub = open(MarketOpenActivity.class);
        hub.findViewById(R.id.ll_open_expect).performClick();
        OpenExpectActivity expect = next(hub, OpenExpectActivity.class);
        type(expect, R.id.et_open_expect_name, "湘里人家");
        type(expect, R.id.et_open_expect_merchant_name, "刘店主");
        type(expect, R.id.et_open_expect_merchant_tel, "13812341234");
        // Ticks the stage 1 rows and rows 2_1 and 2_3, leaving 2_2 unticked, which is the gap the
        // refusal below is about.
        for (int row : new int[]{R.id.ll_1_1, R.id.ll_1_2, R.id.ll_1_3, R.id.ll_2_1, R.id.ll_2_3}) {
            expect.findViewById(row).performClick();
        }
        expect.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交失败/不允许跨阶段提交记录，请勾选中间阶段的任务！", resultDialog());
        confirmResultDialog();
        // The refused submit writes no development record.
        assertTrue(server.db.where("developments", "merchantName", "湘里人家").isEmpty());

        expect.findViewById(R.id.ll_2_2).performClick();
        failOnce("ci/courierDevelopController.do?save");
        expect.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交失败/请稍后重试", resultDialog());
        confirmResultDialog();
        expect.findViewById(R.id.btn_confirm).performClick();
        assertEquals("提交成功/商家资料已经提交到后台", resultDialog());
        JsonObject d = server.db.find("developments", "merchantName", "湘里人家");
        assertEquals("10001", d.get("courierId").getAsString());
        assertEquals("13812341234", d.get("merchantMobile").getAsString());
        // Each ticked row is written as its two digits followed by "_", in row order rather than
        // click order. Row 2_2 was ticked last yet comes after "21_".
        assertEquals("11_12_13_21_22_23_", d.get("checkedSubTasks").getAsString());
        confirmResultDialog();
        assertTrue(expect.isFinishing());
    }
}
