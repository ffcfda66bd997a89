package com.brasavo.waimai_send.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens. Each screen builds its own title bar (R.id.back, R.id.txt_title_name)
 * and registers itself as the click listener of its views, so it only has to supply onClick.
 * A FragmentActivity, because screens holding a CommViewPager need its support FragmentManager.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

}
