/*
 * Checks the training documents screen and the management rules screen. Both lists show ten rows,
 * then one more after a load-more that first fails. A document row starts a view intent with its
 * file URL, for which a handling activity is registered first. A rule row opens a detail screen
 * that shows either plain text or, for a link rule, a web view with the text view hidden.
 */
package com.brasavo.waimai_send;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brasavo.waimai_send.activity.ManageDescriptionDetailActivity;
import com.brasavo.waimai_send.activity.ManagementDescriptionActivity;
import com.brasavo.waimai_send.activity.TrainingActivity;
import com.brasavo.waimai_send.activity.TrainingDetailActivity;
import com.brasavo.waimai_send.fragment.BaseOrderFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MoneyTrainingTest extends MoneyTestCase {

    /**
     * Clicks a child view of the row at the given data position, counted past header rows, on a
     * freshly built row view.
     */
    private static void clickRow(Activity a, int listId, int position, int id) {
        ListView list = (ListView) a.findViewById(listId);
        list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list).findViewById(id).performClick();
    }

    @Test
    public void trainingDocumentsPageAndOpenInTheBrowser() throws Exception {
        // The package manager is given an activity that handles http view intents, so the app
        // finds somewhere to send the document click.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        BaseOrderFragment main = open(BaseOrderFragment.class);
        main.findViewById(R.id.ll_training).performClick();
        TrainingActivity training = next(main, TrainingActivity.class);
        training.findViewById(R.id.ll_document).performClick();
        TrainingDetailActivity docs = next(training, TrainingDetailActivity.class);
        assertEquals("文档资源", text(docs, R.id.txt_title_name));
        waitFor(() -> rows(docs, R.id.my_comment) == 10);
        assertEquals("配送规范文档第11篇", rowText(docs, R.id.my_comment, 0, R.id.tv_message_name));
        assertEquals("2016-04-11", rowText(docs, R.id.my_comment, 0, R.id.tv_message_time));
        loadMoreAfterAFailure(docs.findViewById(R.id.my_comment),
                "ci/courierTrainResourceController.do?getCourierTrainInfo");
        // With eleven documents, ten fill the first page and the load-more adds the one left.
        waitFor(() -> rows(docs, R.id.my_comment) == 11);

        clickRow(docs, R.id.my_comment, 0, R.id.system_message_list);
        // The document click starts a view intent for the file URL instead of an in-app screen.
        Intent view = shadowOf(docs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://train.example.com/doc/11.pdf", view.getDataString());
    }

    @Test
    public void managementRulesOpenAsTextOrLink() throws Exception {
        BaseOrderFragment main = open(BaseOrderFragment.class);
        main.findViewById(R.id.ll_management_descript).performClick();
        ManagementDescriptionActivity rules = next(main, ManagementDescriptionActivity.class);
        waitFor(() -> rows(rules, R.id.management) == 10);
        loadMoreAfterAFailure(rules.findViewById(R.id.management), "ci/wUserController.do?getRegulationName");
        waitFor(() -> rows(rules, R.id.management) == 11);

        // Row 0 is a text rule, so its detail fills the content text view.
        clickRow(rules, R.id.management, 0, R.id.ll_description);
        ManageDescriptionDetailActivity text = next(rules, ManageDescriptionDetailActivity.class);
        assertEquals("考勤管理规定", text(text, R.id.txt_title_name));
        waitFor(() -> text(text, R.id.tv_drscription_content).contains("第一条 骑手应遵守本规定。"));

        // Position 10 is the row the load-more added, and it is a link rule.
        clickRow(rules, R.id.management, 10, R.id.ll_description);
        ManageDescriptionDetailActivity link = next(rules, ManageDescriptionDetailActivity.class);
        WebView web = (WebView) link.findViewById(R.id.wv_description_content);
        // The web view's visibility is awaited before the URL it loaded is checked.
        waitFor(() -> web.getVisibility() == View.VISIBLE);
        assertEquals("http://rules.example.com/etiquette.html", shadowOf(web).getLastLoadedUrl());
        // For a link rule the text view is hidden, so only the web form shows.
        assertEquals(View.GONE, link.findViewById(R.id.tv_drscription_content).getVisibility());
    }
}
