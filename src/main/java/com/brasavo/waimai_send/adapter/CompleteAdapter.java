/*
 * Binds completed delivery orders to list rows, one MyOrderBean per row, and styles every row as
 * finished with a grey "已完成" button and a blue number badge. getView inflates a row or reuses one
 * through ViewHolder, then resets and fills each per-order view. The layout depends on from_type:
 * sichu orders and plain orders list their menu items as child rows built through getChildHolder,
 * while crowdsourcing and supplychain orders hide the item details. Each bind attaches a new
 * ItemOnclickListener tied to that row's holder and position, which dials through CallTel, opens
 * MyBaiduMapActivity with coordinates, or toggles the detail block. The fields bean, menulist and
 * count are shared across binds and are overwritten or reset on each one.
 */
package com.brasavo.waimai_send.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.activity.MyBaiduMapActivity;
import com.brasavo.waimai_send.domin.Menu;
import com.brasavo.waimai_send.domin.MyOrderBean;
import com.brasavo.waimai_send.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CompleteAdapter extends BaseGenericAdapter<MyOrderBean>{



    /**
     * Inflates the menu-item child rows. The order rows themselves are inflated with mInflater,
     * which comes from the base adapter.
     */
    private LayoutInflater inflater;
    /**
     * Holds the order of the row most recently bound, and each getView call overwrites it. Because
     * of this, the click listener reads list.get(index) and not this field.
     */
    private MyOrderBean bean;
    /**
     * Replaced by the current order's getCourierOrderDetail list on each bind that shows item
     * details.
     */
    private List<Menu> menulist=new ArrayList<Menu>();
    /**
     * A running sum of item quantities for the row being bound. It is a field, so each branch sets
     * it back to 0 after writing the total; without that reset, one row's count would carry into
     * the next row.
     */
    private int count;//商品总数量
    private int pindex;
    private View v;

    public CompleteAdapter(Context context, List<MyOrderBean> list)  {
        super(context, list);
        inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Recycled rows keep whatever the previous order set, so this method sets each visibility,
     * text and icon again before filling in this order's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
         ViewHolder holder=null;
        if (convertView == null) {
            holder = new ViewHolder();

            holder.index = position;
            convertView = mInflater.inflate(R.layout.order_item_layout_new, null);

            holder.isClick = false;

            holder.ll_item_head = (LinearLayout) convertView.findViewById(R.id.ll_item_head);

            holder.tv_title_name = (TextView) convertView.findViewById(R.id.tv_title_name);//自定义标题
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);//序号
            holder.tv_order_no = (TextView) convertView.findViewById(R.id.tv_order_no);//订单号
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);//下单时间
            holder.iv_order_type = (ImageView) convertView.findViewById(R.id.iv_order_type);//订单类型
            holder.iv_order_type2 = (ImageView) convertView.findViewById(R.id.iv_order_type2);//自定义标题图片
            holder.ll_bussiness_info = (LinearLayout) convertView.findViewById(R.id.ll_bussiness_info);//商家信息
            holder.tv_bussiness_name = (TextView) convertView.findViewById(R.id.tv_bussiness_name);//商家名
            holder.tv_bussiness_address = (TextView) convertView.findViewById(R.id.tv_bussiness_address);//商家地址
            holder.tv_bussiness_phone = (TextView) convertView.findViewById(R.id.tv_bussiness_phone);//商家电话
            holder.tv_bussiness_map = (TextView) convertView.findViewById(R.id.tv_bussiness_map);//商家地图
            holder.ll_user_info = (LinearLayout) convertView.findViewById(R.id.ll_user_info);//用户信息
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);//用户名
            holder.tv_urgent = (TextView) convertView.findViewById(R.id.tv_urgent);//紧急
            holder.iv_user_lv = (ImageView) convertView.findViewById(R.id.iv_user_lv);//用户等级
            holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);//距离
            holder.tv_user_address = (TextView) convertView.findViewById(R.id.tv_user_address);//地址
            holder.tv_user_phone = (TextView) convertView.findViewById(R.id.tv_user_phone);//用户电话
            holder.tv_user_map = (TextView) convertView.findViewById(R.id.tv_user_map);//用户地图
            v = inflater.inflate(R.layout.gun_orderitem_items, null);

            holder.ll_order_detail = (LinearLayout) convertView.findViewById(R.id.ll_order_detail);//详细订单信息
            holder.ll_child = (LinearLayout) convertView.findViewById(R.id.ll_child);//自定义子条目
            holder.tv_send_money = (TextView) convertView.findViewById(R.id.tv_send_money);//配送费
            holder.tv_card = (TextView) convertView.findViewById(R.id.tv_card);//卡
            holder.tv_score_money = (TextView) convertView.findViewById(R.id.tv_score_money);//使用积分抵扣
            holder.tv_all_count = (TextView) convertView.findViewById(R.id.tv_all_count);//全部数量
            holder.tv_all_money = (TextView) convertView.findViewById(R.id.tv_all_money);//全部金额
            holder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);//备注
            holder.tv_vip_discount = (TextView) convertView.findViewById(R.id.tv_vip_discount);//VIP优惠
            holder.ll_delvery = (LinearLayout) convertView.findViewById(R.id.ll_delvery);//送货内容
            holder.ll_discount = (LinearLayout) convertView.findViewById(R.id.ll_discount);//优惠价格
            holder.ll_score = (LinearLayout) convertView.findViewById(R.id.ll_score);//積分內容
            holder.ll_vip = (LinearLayout) convertView.findViewById(R.id.ll_vip);//vip內容
            holder.btn_paint_ticket = (Button) convertView.findViewById(R.id.btn_paint_ticket);//打印小票
            holder.tv_refruse_state = (TextView) convertView.findViewById(R.id.tv_refruse_state);//退款状态
            holder.btn_changeOrder = (Button) convertView.findViewById(R.id.btn_changeOrder);//修改订单
            holder.btn_startButton = (Button) convertView.findViewById(R.id.btn_startButton);//启动按钮
            holder.iv_order_from_type = (ImageView) convertView.findViewById(R.id.iv_order_from_type);//订单来源
            holder.ll_other = (LinearLayout) convertView.findViewById(R.id.ll_other);
            holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }


         // Read by position on every call, because a recycled convertView may have shown a
         // different order before.
         bean = list.get(position);
        // The completed-state styling is applied on every bind, so a row recycled from any other
        // state still looks finished.
        holder.tv_num.setBackgroundResource(R.mipmap.icon_numeral_blue);
        holder.tv_bussiness_phone.setTextColor(context.getResources().getColor(R.color.complect_color));
        holder.tv_bussiness_map.setTextColor(context.getResources().getColor(R.color.complect_color));
        holder.tv_user_phone.setTextColor(context.getResources().getColor(R.color.complect_color));
        holder.tv_user_map.setTextColor(context.getResources().getColor(R.color.complect_color));
        holder.btn_startButton.setBackgroundResource(R.drawable.btn_gray_color);
        // One listener per bind captures this holder and position, so clicks on a reused row act
        // on the order it currently shows.
        View.OnClickListener onClickListener=new ItemOnclickListener(holder,position);
        holder.btn_startButton.setText("已完成");
        holder.tv_order_no.setText("订单号：" + bean.getPay_id());
        holder.tv_remark.setText("备注："+bean.getRemark());
        holder.tv_num.setText("排号:"+bean.getOrder_num());
        holder.btn_paint_ticket.setVisibility(View.GONE);
        holder.tv_title_name.setVisibility(View.VISIBLE);

        //设置监听
        holder.ll_item_head.setOnClickListener(onClickListener);
        holder.tv_bussiness_phone.setOnClickListener(onClickListener);
        holder.tv_user_phone.setOnClickListener(onClickListener);
        holder.tv_bussiness_map.setOnClickListener(onClickListener);
        holder.tv_user_map.setOnClickListener(onClickListener);

        holder.tv_urgent.setText("急"); // a recycled row may still show "新"
        // Only the exact value "1", after trimming, shows the urgent label. The "新" customer
        // branch further down may then replace both its text and its visibility; for example,
        // urgent_time "1" with custType "新" ends up showing "新".
        if (bean.getUrgent_time().trim().equals("1")) {
            holder.tv_urgent.setVisibility(View.VISIBLE);
        }else{
            holder.tv_urgent.setVisibility(View.GONE);
        }

        // A recycled row may keep an earlier order's source icons.
        holder.iv_order_type.setVisibility(View.VISIBLE);
        holder.iv_order_type2.setBackgroundResource(0);
        //设置订单类型和距离icon
        if (bean.getOrder_type().equals("mobile")) {
            holder.tv_distance.setVisibility(View.GONE);
            holder.iv_order_type.setBackgroundResource(R.mipmap.icon_phone);
            if("sichu".equals(bean.getFrom_type())){
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_private);
            }else if ("iwash".equals(bean.getFrom_type())){
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_laundry);
            }else if ("crowdsourcing".equals(bean.getFrom_type())){
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_crowdsourcing);
            }else if ("supplychain".equals(bean.getFrom_type())){
                holder.iv_order_type2.setBackgroundResource(R.mipmap.icon_supplychain);
            }
        }else{
            holder.tv_distance.setVisibility(View.VISIBLE);
            holder.iv_order_type.setVisibility(View.VISIBLE);
            if("sichu".equals(bean.getFrom_type())){
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_private);
            }else if ("iwash".equals(bean.getFrom_type())){
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_laundry);
            }else if ("crowdsourcing".equals(bean.getFrom_type())){
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_crowdsourcing);
            }else if ("supplychain".equals(bean.getFrom_type())){
                holder.iv_order_type.setBackgroundResource(R.mipmap.icon_supplychain);
            }else{
                holder.iv_order_type.setVisibility(View.GONE);
            }

        }



        //判断退款状态
        if ("normal".equals(bean.getRstate())) {
            holder.tv_refruse_state.setVisibility(View.GONE);
        }else{
            holder.tv_refruse_state.setVisibility(View.VISIBLE);
        }
        // A state other than these four, or none, keeps the label's earlier text.
        if ("askrefund".equals(bean.getRstate())) {

            holder.tv_refruse_state.setText("申请退款中");
        } else if ("norefund".equals(bean.getRstate())) {
            holder.tv_refruse_state.setText("拒绝退款");
        } else if ("berefund".equals(bean.getRstate())) {
            holder.tv_refruse_state.setText("已退款");
        } else if ("normal".equals(bean.getRstate())) {
            holder.tv_refruse_state.setText("");
        }



        // Clearing the badge first means a customer type that matches no branch shows no VIP icon.
        holder.iv_user_lv.setBackgroundResource(0); // no earlier row's badge
        if ("VIP5".equals(bean.getCustType())) {
            holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip5);
        } else if ("VIP4".equals(bean.getCustType())) {
            holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip4);
        } else if ("VIP3".equals(bean.getCustType())) {
            holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip3);
        } else if ("VIP2".equals(bean.getCustType())) {
            holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip2);
        } else if ("VIP1".equals(bean.getCustType())) {
            holder.iv_user_lv.setBackgroundResource(R.mipmap.icon_vip1);
        } else if ("新".equals(bean.getCustType())||bean.isNewUser()) {
            holder.tv_urgent.setText("新");
            holder.tv_urgent.setVisibility(View.VISIBLE);
            holder.iv_user_lv.setVisibility(View.GONE);
        }

        holder.iv_order_from_type.setVisibility(View.GONE);
        // The purchase-agent icon needs both m_source "3" and the source name "代购".
        if("3".equals(bean.getM_source()) && bean.getM_sourceName().equals("代购")){
            holder.iv_order_from_type.setVisibility(View.VISIBLE);
        }

        // An empty other-cost value hides the whole row. Otherwise the amount is shown with a yuan
        // sign, so "2" becomes "¥2".
        if(StringUtil.isEmpty(bean.getOtherCost())){
            holder.ll_other.setVisibility(View.GONE);
        }else{
            holder.ll_other.setVisibility(View.VISIBLE);
            holder.tv_other.setText("¥" + bean.getOtherCost());
        }

        //自定义详情
        if("sichu".equals(bean.getFrom_type())){//私厨
            holder.ll_item_head.setClickable(true);
            holder.ll_bussiness_info.setVisibility(View.VISIBLE);
            holder.ll_order_detail.setVisibility(View.VISIBLE);
            holder.iv_user_lv.setVisibility(View.VISIBLE);
            holder.tv_title_name.setText("私厨订单");
            holder.tv_order_time.setText("送达时间 "+bean.getTimeRemark());
            holder.tv_bussiness_name.setText("发货："+bean.getTitle());
            holder.tv_bussiness_address.setText("地址："+bean.getM_address());
            holder.tv_user_name.setText("接收："+bean.getRealname());
            holder.tv_user_address.setText("地址："+bean.getAddress());
            holder.tv_distance.setText("距离发货地"+StringUtil.getDistance(bean)+"米");

            //所有子条目
            LinearLayout lin_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
            // Recycled rows still hold the previous order's item views, so they are cleared before
            // this order's items are added.
            lin_child.removeAllViews();
            menulist = bean.getCourierOrderDetail();

            for (int i = 0; i < menulist.size(); i++) {
                // A failure on one item is printed and skipped, so the remaining items still
                // appear. If the failure happens before count is increased, that item's quantity
                // is left out of the total.
                try {
                    View vi = inflater.inflate(R.layout.gun_orderitem_items,null);
                    ChildViewHolder childHolder = getChildHolder(i, vi);
                     Menu menu = menulist.get(i);

                    childHolder.txt_productname.setText(menu.getName());
                    childHolder.txt_money.setText("¥" + menu.getPrice());
                    childHolder.txt_order_num.setText("X"+menu.getQuantity());
                    Log.e("menuCount1", count+"");
                    // With items of quantity 2 and 3, count goes 0 → 2 → 5 and the row shows "X5".
                    // The log above prints the value from before each addition.
                    count+=menu.getQuantity();

                    lin_child.addView(vi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            holder.tv_all_money.setText("¥" + bean.getTotalMoney());

            holder.tv_all_count.setText("X" + count);
            // The reset has to come after the total is written, because the next bind reuses this
            // field.
            count = 0;
        }else if("crowdsourcing".equals(bean.getFrom_type()) || "supplychain".equals(bean.getFrom_type())){//众包或供应链
            // Supply-chain rows hide the title and show the creation day. Crowdsourcing rows show
            // the delivery fee as income in the title, so a fee of "5" reads "收入 5元".
            if("supplychain".equals(bean.getFrom_type())){
                holder.tv_title_name.setVisibility(View.GONE);
                holder.tv_order_time.setText("发单时间 "+bean.getCreate_day());
            }else{
                holder.tv_order_time.setText("发单时间 "+bean.getTimeRemark());
                holder.tv_title_name.setVisibility(View.VISIBLE);

                holder.tv_title_name.setText("收入 " + bean.getDelivery_fee() + "元");
            }

            holder.ll_item_head.setClickable(false);
            holder.ll_order_detail.setVisibility(View.GONE);
            holder.ll_bussiness_info.setVisibility(View.VISIBLE);
            holder.iv_user_lv.setVisibility(View.GONE);
            holder.tv_bussiness_name.setText("发货："+bean.getTitle());
            holder.tv_bussiness_address.setText("地址："+bean.getM_address());
            holder.tv_user_name.setText("接收："+bean.getRealname());
            holder.tv_user_address.setText("地址：" + bean.getAddress());
            holder.tv_distance.setText("距离发货地"+ StringUtil.getDistance(bean)+"米");
        }else{
            holder.ll_item_head.setClickable(true);
            holder.ll_order_detail.setVisibility(View.VISIBLE);
            holder.ll_bussiness_info.setVisibility(View.GONE);
            holder.iv_user_lv.setVisibility(View.VISIBLE);
            holder.tv_title_name.setText(bean.getTitle());
            holder.tv_user_name.setText(bean.getRealname());
            holder.tv_order_time.setText(bean.getTimeRemark());
            holder.tv_user_address.setText("地址："+bean.getAddress());

            //所有子条目
            LinearLayout lin_child = (LinearLayout) convertView.findViewById(R.id.ll_child);
            lin_child.removeAllViews();

            menulist = bean.getCourierOrderDetail();

            for (int i = 0; i < menulist.size(); i++) {

                try {
                    View vi = inflater.inflate(R.layout.gun_orderitem_items,null);
                    ChildViewHolder childHolder = getChildHolder(i, vi);
                    Menu menu = menulist.get(i);

                    childHolder.txt_productname.setText(menu.getName());
                    childHolder.txt_money.setText("¥" + menu.getPrice());
                    childHolder.txt_order_num.setText("X"+menu.getQuantity());
                    Log.e("menuCount1",count+"");
                    count+=menu.getQuantity();
                    lin_child.addView(vi);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
            holder.tv_all_count.setText("X"+count);//全部数量
            holder.tv_all_money.setText("¥" + bean.getTotalMoney());//全部金额
            // Clears the running sum so the next bind starts at zero.
            count = 0;
        }

        return convertView;

    }
    /**
     * Handles each clickable view in one row. It finds which view was clicked by comparing
     * references with the holder's views, and it reads the order from the list by the captured
     * position.
     */
    private class ItemOnclickListener implements View.OnClickListener {

        private int index;
        private ViewHolder holder;

        public ItemOnclickListener(ViewHolder holder,int index) {
            this.holder = holder;
            this.index = index;
        }

        public void onClick(View v) {

            // Every click first plays the alpha animation on the view that was tapped, whatever
            // the action is.
            Animation ani = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
            v.startAnimation(ani);

            if (v == holder.tv_user_phone) {//拨打用户电话
                CallTel(list.get(index).getMobile());
            }  else if(v==holder.tv_bussiness_phone){//拨打商家电话
                CallTel(list.get(index).getM_phone());

            }else if (v == holder.ll_item_head) {
                // isClick true means the detail block is collapsed. The first tap hides it and the
                // next tap shows it again; the state lives in the holder, so it stays with the
                // recycled row.
                if (holder.isClick) {
                    holder.ll_order_detail.setVisibility(View.VISIBLE);
                    holder.isClick = false;
                } else {
                    holder.ll_order_detail.setVisibility(View.GONE);
                    holder.isClick = true;
                }
            }else if(v==holder.tv_bussiness_map){//商家地图
                // The map screen receives the merchant's longitude under "LONG" and latitude under
                // "LATI". The user-map branch uses the same keys with the user's coordinates.
                Intent intent = new Intent(context,MyBaiduMapActivity.class);
                intent.putExtra("LONG", list.get(index).getM_longitude());
                intent.putExtra("LATI", list.get(index).getM_latitude());
                context.startActivity(intent);
            }else if(v==holder.tv_user_map){//用户地图
                Intent intent = new Intent(context,MyBaiduMapActivity.class);
                intent.putExtra("LONG", list.get(index).getU_longitude());
                intent.putExtra("LATI", list.get(index).getU_latitude());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Caches one order row's child views so they are looked up only when the row is first
     * inflated. isClick holds that row's collapse state for the header toggle.
     */
    public class ViewHolder {

        private boolean isClick;
        private int index;
        private View v;
        private LinearLayout ll_item_head;
        private TextView tv_title_name;
        private TextView tv_num;
        private TextView tv_order_no;
        private TextView tv_order_time;
        private ImageView iv_order_type;
        private LinearLayout ll_bussiness_info;
        private TextView tv_bussiness_name;
        private TextView tv_bussiness_address;
        private TextView tv_bussiness_phone;
        private TextView tv_bussiness_map;
        private LinearLayout ll_user_info;
        private TextView tv_user_name;
        private TextView tv_urgent;
        private ImageView iv_user_lv;
        private TextView tv_distance;
        private TextView tv_user_address;
        private TextView tv_user_phone;
        private TextView tv_user_map;
        private LinearLayout ll_order_detail;
        private LinearLayout ll_child;
        private TextView tv_send_money;
        private TextView tv_card;
        private TextView tv_score_money;
        private TextView tv_all_count;
        private TextView tv_all_money;
        private TextView tv_remark;
        private TextView tv_vip_discount;
        private LinearLayout ll_delvery;
        private LinearLayout ll_discount;
        private LinearLayout ll_score;
        private LinearLayout ll_vip;
        private ImageView iv_order_type2;
        private Button btn_paint_ticket;
        private TextView tv_refruse_state;
        private Button btn_changeOrder;
        private Button btn_startButton;
        private ImageView iv_order_from_type;
        private LinearLayout ll_other;
        private TextView tv_other;
    }




    /**
     * ACTION_CALL dials right away instead of opening the dialer, and Android requires the
     * CALL_PHONE permission for it.
     */
    private void CallTel(String tel) {
        // 用intent启动拨打电话
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
        context.startActivity(intent);
    }

    /**
     * Builds a holder by looking up the three item text views when the view has no tag; otherwise
     * it casts the existing tag. The holder is never stored as a tag, so each freshly inflated
     * item view gets a new holder.
     */
    public ChildViewHolder getChildHolder(int position, View convertView)
            throws Exception {
        ChildViewHolder holder;
        if (convertView.getTag() == null) {
            holder = new ChildViewHolder();


            holder.txt_productname = (TextView) convertView
                    .findViewById(R.id.txt_productname);
            holder.txt_money = (TextView) convertView
                    .findViewById(R.id.txt_money);
            holder.txt_order_num=(TextView) convertView.findViewById(R.id.txt_order_num);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        return holder;
    }

    /**
     * Holds the name, price and quantity views of one menu-item child row.
     */
    private class ChildViewHolder {
        private TextView txt_productname;
        private TextView txt_money;
        private TextView txt_order_num;
    }


}
