/*
 * Shows a two-choice dialog whose items get the captions passed to the constructor, and forwards a
 * tap on either one unchanged to the listener. The captions are stored first and applied only in
 * onCreate, after the layout has been set.
 */
package com.brasavo.waimai_send.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasavo.waimai_send.R;

public class SelectTwoDialog extends Dialog implements View.OnClickListener {

    private selectTwoDialogListener listener;
    /**
     * Kept until initView writes it into the first item; secondText works the same way for the
     * second item.
     */
    private String firstText;
    private String secondText;

    public SelectTwoDialog(Context context,String firstText,String secondText, int theme, selectTwoDialogListener listener) {
        super(context, theme);
        this.listener = listener;
        this.firstText = firstText;
        this.secondText = secondText;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_two_pop);
        initView();
    }

    /**
     * Must run after setContentView, because findViewById searches the dialog's content and finds
     * nothing before it is set.
     */
    private void initView() {
        TextView tv_pop_select_two_one = (TextView) findViewById(R.id.tv_pop_select_two_one);
        TextView tv_pop_select_two_two = (TextView) findViewById(R.id.tv_pop_select_two_two);
        tv_pop_select_two_one.setOnClickListener(this);
        tv_pop_select_two_two.setOnClickListener(this);

        tv_pop_select_two_one.setText(firstText);
        tv_pop_select_two_two.setText(secondText);

    }

    @Override
    public void onClick(View v) {
        // Both items share this handler, so the listener has to check v.getId() to know which
        // caption was tapped.
        listener.onclick(v);
    }

    public interface selectTwoDialogListener {
        public void onclick(View v);
    }
}
