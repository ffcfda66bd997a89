/*
 * Walks the income screens against the stub server's data for courier 10001. The month-detail
 * screen must show a total equal to its four parts. Each part opens its own screen that repeats
 * that part's figure, and the attendance list also pages by ten and carries on after a failed
 * load-more. A second test checks yesterday's income rows. A third clears the salary rows in the
 * stub database and refreshes to reach the empty view.
 */
package com.brasavo.waimai_send;

import android.view.View;

import com.brasavo.waimai_send.activity.MyAttendanceMoneyActivity;
import com.brasavo.waimai_send.activity.MyDetailActivity;
import com.brasavo.waimai_send.activity.MyGrossIncomeActivity;
import com.brasavo.waimai_send.activity.MyIncomeActivity;
import com.brasavo.waimai_send.activity.MyIncomeDetailActivity;
import com.brasavo.waimai_send.activity.MyOtherMoneyActivity;
import com.brasavo.waimai_send.activity.MyPushMoneyActivity;
import com.brasavo.waimai_send.activity.MyRewardActivity;
import com.google.gson.JsonArray;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MoneyIncomeTest extends MoneyTestCase {

    @Test
    public void monthIncomeIsTheSumOfItsFourParts() throws Exception {
        MyGrossIncomeActivity menu = open(MyGrossIncomeActivity.class);
        menu.findViewById(R.id.ll_my_income).performClick();
        MyIncomeDetailActivity month = next(menu, MyIncomeDetailActivity.class);
        // Worked sum: 1162.50 attendance + 414.00 push + 450.00 reward + 30.00 other = 2056.50, so
        // the total must match the four parts asserted below.
        waitFor(() -> text(month, R.id.tv_month_money).equals("2056.50"));
        assertEquals("5月实际收入", text(month, R.id.tv_my_income_month));
        assertEquals("1162.50", text(month, R.id.tv_attendance_money));
        assertEquals("414.00", text(month, R.id.tv_push_money));
        assertEquals("450.00", text(month, R.id.tv_reward_money));
        assertEquals("30.00", text(month, R.id.tv_other_money));

        // Every part is opened from the same month activity, and next consumes the intent that
        // activity last started, so each click must be followed by exactly one next call.
        month.findViewById(R.id.rl_attendance_money).performClick();
        MyAttendanceMoneyActivity attendance = next(month, MyAttendanceMoneyActivity.class);
        // The first page holds ten rows, and the load-more for this endpoint, after its failed
        // first try, must bring the count to twelve.
        waitFor(() -> rows(attendance, R.id.lv_my_attendance_money) == 10);
        assertEquals("1162.50", text(attendance, R.id.tv_month_money));
        assertEquals("（工作时长不小于8小时为全薪）", text(attendance, R.id.tv_attendance_money_tip));
        assertEquals("2016-05-12", rowText(attendance, R.id.lv_my_attendance_money, 0, R.id.tv_att_mon_date));
        loadMoreAfterAFailure(attendance.findViewById(R.id.lv_my_attendance_money),
                "ci/courierSalaryController.do?getAttendanceSalary");
        waitFor(() -> rows(attendance, R.id.lv_my_attendance_money) == 12);

        month.findViewById(R.id.rl_push_money).performClick();
        MyPushMoneyActivity push = next(month, MyPushMoneyActivity.class);
        waitFor(() -> rows(push, R.id.lv_my_push_money) == 10);
        assertEquals("414.00", text(push, R.id.tv_month_money));

        month.findViewById(R.id.rl_reward_money).performClick();
        MyRewardActivity reward = next(month, MyRewardActivity.class);
        // Reward 450.00 splits as 150.00 + 200.00 + 100.00, shown in views that reuse the month
        // layout's ids.
        waitFor(() -> text(reward, R.id.tv_month_money).equals("450.00"));
        assertEquals("150.00", text(reward, R.id.tv_attendance_money));
        assertEquals("200.00", text(reward, R.id.tv_push_money));
        assertEquals("100.00", text(reward, R.id.tv_reward_money));

        month.findViewById(R.id.rl_other_money).performClick();
        MyOtherMoneyActivity other = next(month, MyOtherMoneyActivity.class);
        // The other-money screen shows 30.00 as its total, and the two figures beside it are
        // pinned as the stub data gives them.
        waitFor(() -> text(other, R.id.tv_month_money).equals("30.00"));
        assertEquals("150.00", text(other, R.id.tv_other_money));
        assertEquals("100.00", text(other, R.id.tv_push_money));
    }

    @Test
    public void yesterdaysIncomeAddsItsRows() throws Exception {
        MyDetailActivity report = open(MyDetailActivity.class);
        report.findViewById(R.id.ll_yesterday_income).performClick();
        MyIncomeActivity yesterday = next(report, MyIncomeActivity.class);
        // Yesterday's total ￥56.50 = 42.00 + 10.00 + 4.50, the three row amounts asserted below.
        waitFor(() -> text(yesterday, R.id.tv_my_income_totalmoney).equals("￥56.50"));
        assertEquals("￥42.00", text(yesterday, R.id.tv_incomr_order_money1));
        assertEquals("14", text(yesterday, R.id.tv_incomr_order_num1));
        assertEquals("￥10.00", text(yesterday, R.id.tv_incomr_order_money2));
        assertEquals("￥4.50", text(yesterday, R.id.tv_incomr_order_money3));
        assertEquals("3", text(yesterday, R.id.tv_incomr_order_num3));
    }

    @Test
    public void refreshThatEmptiesAListShowsTheEmptyView() throws Exception {
        MyAttendanceMoneyActivity attendance = open(MyAttendanceMoneyActivity.class);
        waitFor(() -> rows(attendance, R.id.lv_my_attendance_money) == 10);
        // Replacing this courier's attendanceSalaryRecord with an empty array in the stub database
        // makes the next refresh return no rows.
        server.db.find("salaries", "courierId", "10001").add("attendanceSalaryRecord", new JsonArray());
        attendance.onRefresh();
        waitFor(() -> rows(attendance, R.id.lv_my_attendance_money) == 0);
        // With zero rows the empty placeholder becomes visible, and the month total falls back to
        // 0.00 instead of keeping the old figure.
        assertEquals(View.VISIBLE, attendance.findViewById(R.id.ll_merchant_empty_not).getVisibility());
        assertEquals("0.00", text(attendance, R.id.tv_month_money));
    }
}
