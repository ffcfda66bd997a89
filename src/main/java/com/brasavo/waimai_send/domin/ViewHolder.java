package com.brasavo.waimai_send.domin;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Groups the widget references for one order list row. Widgets start null, index starts at 0 and
 * isClick at false until assigned, so callers must fill the holder before reading from it.
 */
public class ViewHolder {

	private View v;
	private LinearLayout ll_item_head;// 商家信息头布局

	private LinearLayout ll_order_detail;// 订单详情布局
	private TextView tv_bussiness_name;// 商家姓名
	private TextView tv_bussiness_phone;// 商家电话

	private TextView tv_order_no;// 订单号
	private TextView tv_order_time;// 下单时间
	private TextView tv_bussiness_address;// 商家地址
	private TextView tv_user_address;// 客户地址
	private TextView tv_bussiness_map;// 打开商户地图
	private TextView tv_user_map;// 打开客户地图
	private TextView tv_user_name;// 客户姓名
	private TextView tv_user_phone;// 客户电话
	private TextView tv_score_money;// 订单积分
	private TextView tv_send_money;// 配送费用
	private ImageView iv_order_type;// 订单实时或预定
	private Button btn_changeOrder;// 调换顺序按钮
	private LinearLayout ll_user_info;// 客户信息头布局

	private TextView tv_all_money;// 订单总价
	private Button btn_paint_ticket;// 打单按钮
	private Button btn_startButton;// 开始送餐

	private ImageView iv_user_lv;// 用户等级
	private TextView tv_distance; // 商家距离

	private LinearLayout ll_child; // 子Item容器
	private TextView txt_num; // 子Item选择
	private TextView tv_card; // 客户备用电话

	private LinearLayout ll_bussiness_info;// 商家信息头布局

	private TextView tv_all_count;// 订单总数
	private TextView tv_title_name; // 商家名称
	private TextView tv_urgent; // 紧急信息
	private TextView tv_remark; // 备注

	private int index;
	private boolean isClick;
	private TextView tv_refruse_state;

}
