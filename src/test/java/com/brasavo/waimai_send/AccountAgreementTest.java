/*
 * Opens the agreement screen for each courier type from 1 to 5, and once with no type, then checks
 * the title and the first line of the agreement text. The helper waits until the agreement text
 * has been filled, then requires that the latest dialog exists and is closed, so each check reads
 * a fully loaded screen.
 */
package com.brasavo.waimai_send;

import android.content.Intent;

import com.brasavo.waimai_send.activity.AgreementActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class AccountAgreementTest extends AccountTestCase {

    private AgreementActivity show(String type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class);
        AgreementActivity a = open(AgreementActivity.class, type == null ? intent : intent.putExtra("type", type));
        waitFor(() -> text(a, R.id.tv_agreement).length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    @Test
    public void eachCourierTypeReadsItsOwnAgreement() throws Exception {
        // Types 4 and 5 share the generic title but have different body names, so only the first
        // body line tells those two apart.
        String[] titles = {"蓝鲸到家快递员协议", "合作商快递员协议", "众包快递员协议", "快递员协议", "快递员协议"};
        String[] names = {"蓝鲸到家快递员", "合作商快递员", "众包快递员", "兼职众包快递员", "校园众包快递员"};
        for (int type = 1; type <= 5; type++) {
            AgreementActivity a = show(String.valueOf(type));
            assertEquals(titles[type - 1], text(a, R.id.txt_title_name));
            assertEquals(names[type - 1] + "协议", text(a, R.id.tv_agreement).split("\n")[0]);
        }
        // With no "type" extra, the body opens like type 1's, so type 1 is the default.
        assertEquals("蓝鲸到家快递员协议", text(show(null), R.id.tv_agreement).split("\n")[0]);
    }
}
