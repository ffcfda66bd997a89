/*
 * Holds three private TextView references and declares no methods to reach them.
 */
package com.brasavo.waimai_send.domin;

import android.widget.TextView;

public class ChildViewHolder {

    private TextView txt_productname;
    private TextView txt_order_num,txt_money;

}
