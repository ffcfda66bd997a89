/*
 * Shows a dialog whose layout holds seven text items, and forwards each tap on any of them
 * unchanged to the listener given at construction. The caller tells the choices apart by the
 * clicked view's id. The layout is set and the clicks are wired only in onCreate, so the items
 * exist only once the dialog has been created for showing.
 */
package com.brasavo.waimai_send.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.brasavo.waimai_send.R;

public class SelectSevenDialog extends Dialog implements View.OnClickListener {

    /**
     * Must be non-null, since onClick calls it without a check.
     */
    private selectSevenDialogListener listener;

    public SelectSevenDialog(Context context, int theme, selectSevenDialogListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_seven_dialog);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_pop_select_seven_one).setOnClickListener(this);
        findViewById(R.id.tv_pop_select_seven_two).setOnClickListener(this);
        findViewById(R.id.tv_pop_select_seven_three).setOnClickListener(this);
        findViewById(R.id.tv_pop_select_seven_four).setOnClickListener(this);
        findViewById(R.id.tv_pop_select_seven_five).setOnClickListener(this);
        findViewById(R.id.tv_pop_select_seven_six).setOnClickListener(this);
        findViewById(R.id.tv_pop_select_seven_seven).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onclick(v);
    }

    /**
     * Receives the tapped view; compare its id with the seven item ids to learn which one was
     * chosen.
     */
    public interface selectSevenDialogListener {
        public void onclick(View v);
    }
}
