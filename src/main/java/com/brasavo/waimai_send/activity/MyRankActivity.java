package com.brasavo.waimai_send.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.MyRankAdapter;
import com.brasavo.waimai_send.domin.MyRankBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的排名: the couriers' ranking list (MyRankAdapter rows). The list stays empty, with the empty
 * view shown, until the ranking is loaded.
 */
public class MyRankActivity extends BaseActivity {
    private LinearLayout back;
    private ListView myrank_listview;
    private LinearLayout ll_rank_empty_not;
    private List<MyRankBean> all_list = new ArrayList<MyRankBean>();
    private MyRankAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrank);
        initView();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.txt_title_name);
        title.setText("我的排名");
        myrank_listview = (ListView) findViewById(R.id.myrank_listview);
        ll_rank_empty_not = (LinearLayout) findViewById(R.id.ll_rank_empty_not);
        adapter = new MyRankAdapter(this, all_list);
        myrank_listview.setAdapter(adapter);
        ll_rank_empty_not.setVisibility(all_list.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
