/*
 * Builds Android Dialog instances from layout resources: loading spinners, one- and two-button
 * confirmations, system messages and QR code displays. Each factory inflates a layout, fills its
 * text or image views from the arguments, wires click listeners and returns the dialog without
 * showing it, so the caller must call show() and later dismiss(). Most factories also turn off
 * closing by outside touch and size the content to nine tenths of the screen width. No state is
 * kept between calls, and every call builds a new dialog.
 */
package com.brasavo.waimai_send.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;

public class DialogUtil {


    /**
     * The layout id goes straight to setContentView, so the window takes the layout's own size and
     * keeps the default outside-touch behaviour; msg replaces the text of loading_tv.
     */
    public static Dialog createLoadingDialog(Context mContext, String msg) {
        Dialog dialog = new Dialog(mContext, R.style.Dialog);
        dialog.setContentView(R.layout.loading);
        TextView tv_loading = (TextView) dialog.findViewById(R.id.loading_tv);
        tv_loading.setText(msg);
        return dialog;
    }


    /**
     * Unlike the confirm variants, the content view is set without layout params, so the layout's
     * own size applies. No listener is attached, so the caller must dismiss the dialog itself.
     */
    public static Dialog toastDialog(Context mContext, String content) {
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.beautiful_dialog,
                null);
        TextView progress_content = (TextView) view.findViewById(R.id.progress_content);
        progress_content.setText(content);
        // Only outside touches are blocked here; cancelling with the back key stays at the Dialog
        // default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Single-tip confirmation whose button closes the dialog itself. No caller callback runs, so
     * use the listener overload when the click must trigger work.
     */
    public static Dialog confirm(final Context mContext, String tip, String confirmText) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.confirm_dialog,
                null);
        // Clicks are taken on the dialog_confirm container, not on the txt_confirm text, so a tap
        // anywhere in that area counts.
        LinearLayout confirm = (LinearLayout) view.findViewById(R.id.dialog_confirm);
        TextView txt_confirm_tip = (TextView) view.findViewById(R.id.txt_confirm_tip);
        txt_confirm_tip.setText(tip);
        TextView txt_confirm = (TextView) view.findViewById(R.id.txt_confirm);
        txt_confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached only to confirm, so this check holds for every click it
                // receives.
                if (v == confirm) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Width is integer pixel arithmetic: 1080 * 9 = 9720, then / 10 = 972. Multiplying before
        // dividing keeps 9 / 10 from truncating to zero.
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10,
                ViewGroup.LayoutParams.FILL_PARENT));

        return dialog;

    }

    /**
     * Same as the two-argument version, plus a second tip line that is made visible before it is
     * filled.
     */
    public static Dialog confirm(final Context mContext, String tip, String tip2, String confirmText) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.confirm_dialog,
                null);
        LinearLayout confirm = (LinearLayout) view.findViewById(R.id.dialog_confirm);
        TextView txt_confirm_tip = (TextView) view.findViewById(R.id.txt_confirm_tip);
        TextView txt_confirm_tip2 = (TextView) view.findViewById(R.id.txt_confirm_tip2);
        TextView txt_confirm = (TextView) view.findViewById(R.id.txt_confirm);
        // Forcing VISIBLE shows tip2 whatever visibility the layout declares; the single-tip
        // overload leaves it as declared.
        txt_confirm_tip2.setVisibility(View.VISIBLE);
        txt_confirm_tip.setText(tip);
        txt_confirm_tip2.setText(tip2);
        txt_confirm.setText(confirmText);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == confirm) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10,
                ViewGroup.LayoutParams.FILL_PARENT));

        return dialog;

    }

    /**
     * The caller's listener replaces the self-dismissing one. The dialog stays open after the
     * click unless that listener dismisses the returned dialog.
     */
    public static Dialog confirm(final Context mContext, String tip, String tip2, String confirmText, View.OnClickListener onClickListener) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.confirm_dialog,
                null);
        LinearLayout confirm = (LinearLayout) view.findViewById(R.id.dialog_confirm);
        TextView txt_confirm_tip = (TextView) view.findViewById(R.id.txt_confirm_tip);
        TextView txt_confirm_tip2 = (TextView) view.findViewById(R.id.txt_confirm_tip2);
        TextView txt_confirm = (TextView) view.findViewById(R.id.txt_confirm);
        txt_confirm_tip2.setVisibility(View.VISIBLE);
        txt_confirm_tip.setText(tip);
        txt_confirm_tip2.setText(tip2);
        txt_confirm.setText(confirmText);
        confirm.setOnClickListener(onClickListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10,
                ViewGroup.LayoutParams.FILL_PARENT));

        return dialog;

    }

    /**
     * Mind the parameter order: the texts come no first and yes second, but onClickListener1 goes
     * to the yes view and onClickListener2 to the no view. Neither button closes the dialog on its
     * own.
     */
    public static Dialog confirmDialog(final Context mContext, String tip, String noText, String yesText, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.confirm_dialog_twoselect,
                null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_confirm);

        TextView txt_confirm_tip = (TextView) view.findViewById(R.id.txt_confirm_tip);
        TextView txt_no = (TextView) view.findViewById(R.id.txt_no);
        TextView txt_yes = (TextView) view.findViewById(R.id.txt_yes);
        txt_confirm_tip.setText(tip);
        txt_no.setText(noText);
        txt_yes.setText(yesText);
        txt_yes.setOnClickListener(onClickListener1);

        txt_no.setOnClickListener(onClickListener2);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10,
                ViewGroup.LayoutParams.FILL_PARENT));

        return dialog;

    }

    /**
     * Uses the attend_tip_dialog layout and writes time into one of two views chosen by state. "0"
     * fills txt_confirm_tip_time1 and "1" fills txt_confirm_tip_time2; null or any other value
     * leaves both as the layout declares them.
     */
    public static Dialog confirmDialog2(final Context mContext, String time, String state, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.attend_tip_dialog,
                null);

        TextView txt_confirm_tip_time1 = (TextView) view.findViewById(R.id.txt_confirm_tip_time1);
        TextView txt_confirm_tip_time2 = (TextView) view.findViewById(R.id.txt_confirm_tip_time2);
        TextView txt_yes = (TextView) view.findViewById(R.id.txt_yes);
        TextView txt_no = (TextView) view.findViewById(R.id.txt_no);


        // The null test comes first, so a null state skips both branches instead of throwing.
        if (state != null && state.equals("0")) {
            txt_confirm_tip_time1.setText(time);
        } else if (state != null && state.equals("1")) {
            txt_confirm_tip_time2.setText(time);
        }

        txt_yes.setOnClickListener(onClickListener1);

        txt_no.setOnClickListener(onClickListener2);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10,
                ViewGroup.LayoutParams.FILL_PARENT));

        return dialog;

    }

    /**
     * Shows sys_message_dialog with whatever title and content the layout holds; only the confirm
     * area gets a listener.
     */
    public static Dialog sysMessageConfirm(final Context mContext, View.OnClickListener onClickListener) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.sys_message_dialog,
                null);
        LinearLayout confirm = (LinearLayout) view.findViewById(R.id.dialog_confirm);


        confirm.setOnClickListener(onClickListener);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10,
                ViewGroup.LayoutParams.FILL_PARENT));

        return dialog;

    }

    /**
     * Same layout and listener wiring as the one-listener overload, but the title and content text
     * are overwritten before returning.
     */
    public static Dialog sysMessageConfirm(final Context mContext, String title, String content, View.OnClickListener onClickListener) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.sys_message_dialog,
                null);
        LinearLayout confirm = (LinearLayout) view.findViewById(R.id.dialog_confirm);


        confirm.setOnClickListener(onClickListener);

        TextView tv_title = (TextView) view.findViewById(R.id.txt_message_dialog_title);
        tv_title.setText(title);

        TextView tv_content = (TextView) view.findViewById(R.id.txt_message_dialog_content);
        tv_content.setText(content);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10,
                ViewGroup.LayoutParams.FILL_PARENT));

        return dialog;

    }

    /**
     * Shows a caller-built bitmap under a title. The bitmap is set as given, so any sizing comes
     * from the layout's image view.
     */
    public static Dialog RQconfirm(final Context mContext, String title, Bitmap bitmap, View.OnClickListener listener) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.rq_code_dialog_layout,
                null);
        LinearLayout confirm = (LinearLayout) view.findViewById(R.id.dialog_confirm);


        TextView tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);

        tv_dialog_title.setText(title);

        ImageView iv_dialog_rq = (ImageView) view.findViewById(R.id.iv_dialog_rq);
        iv_dialog_rq.setImageBitmap(bitmap);


        confirm.setOnClickListener(listener);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10,
                ViewGroup.LayoutParams.FILL_PARENT));

        return dialog;

    }

    /**
     * Full-screen dialog that generates a QR image for url. The image goes in a square box,
     * centred horizontally, whose centre sits at 75% of the screen height.
     */
    public static Dialog RQExpand(final Context mContext, String url) {
        final Dialog dialog = new Dialog(mContext, R.style.Dialog_Fullscreen);
        View view = View.inflate(mContext, R.layout.explan_rq_dialog,
                null);

        ImageView iv_dialog_rq = (ImageView) view.findViewById(R.id.iv_rq);
        LinearLayout.LayoutParams mParams;
        mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);

        // center is the fraction of screen height where the image's vertical centre lands;
        // imageWidht is the box side as a fraction of screen width.
        float center = 0.75f;
        float imageWidht = 0.45f;

        // Screen size comes from the WindowManager's default display here, not from DisplayMetrics
        // as in the other factories.
        int h = wm.getDefaultDisplay().getHeight();
        int w = wm.getDefaultDisplay().getWidth();
        // Example for a 1080x1920 screen: the left and right margins are 1080 * 0.55 / 2 = 297.
        // The top is 1920 * 0.75 - 243 = 1197 and the bottom is 480 - 243 = 237. That leaves a
        // 486-pixel square box.
        float marginLeft = w * (1 - imageWidht) / 2;
        float marginTop = (h * center - w * imageWidht / 2);

        float marginRight = w * (1 - imageWidht) / 2;
        float marginBottom = h * (1 - center) - w * imageWidht / 2;
        mParams.setMargins((int) marginLeft, (int) marginTop, (int) marginRight, (int) marginBottom);
        CreateQRImage cq = new CreateQRImage();
        // The bitmap side is taken from the height, not the width: 1920 * 0.45 = 864 pixels
        // square.
        Bitmap rq_bitmap = cq.createQRImage(url, (int) (h * imageWidht), (int) (h * imageWidht));

        iv_dialog_rq.setImageBitmap(rq_bitmap);
        iv_dialog_rq.setLayoutParams(mParams);


        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);

        return dialog;

    }

    /**
     * Same attend_tip_dialog layout as confirmDialog2, but it fills the title and content views
     * instead of the time views. The yes view gets onClickListener1 and the no view
     * onClickListener2; neither closes the dialog by itself.
     */
    public static Dialog confirmDialog3(final Context mContext, String title, String content, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        final Dialog dialog = new Dialog(mContext, R.style.Dialog);
        View view = View.inflate(mContext, R.layout.attend_tip_dialog,
                null);

        TextView txt_yes = (TextView) view.findViewById(R.id.txt_yes);
        TextView txt_no = (TextView) view.findViewById(R.id.txt_no);
        TextView tv_tip_content = (TextView) view.findViewById(R.id.tv_tip_content);
        TextView tv_tip_title = (TextView) view.findViewById(R.id.tv_tip_title);
        tv_tip_title.setText(title);

        tv_tip_content.setText(content);

        txt_yes.setOnClickListener(onClickListener1);

        txt_no.setOnClickListener(onClickListener2);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels * 9 / 10,
                ViewGroup.LayoutParams.FILL_PARENT));

        return dialog;

    }
}
