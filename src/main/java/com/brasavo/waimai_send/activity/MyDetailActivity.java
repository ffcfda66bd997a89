/*
 * Shows the courier's performance screen: the rank, the number of finished orders and the income,
 * a service score, and a paged list of comments about the courier. onCreate finds the views and
 * then sends three POST requests keyed by the logged-in user's id, one each for the report, the
 * score and the first page of comments. Comment pages are merged into all_list, which is the same
 * list the adapter shows. The page field tracks the last page requested and is moved by refresh,
 * load-more and request failures. Tapping a row opens the rank or income screens.
 */
package com.brasavo.waimai_send.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.R;
import com.brasavo.waimai_send.adapter.CommonAdapter;
import com.brasavo.waimai_send.domin.CommentBean;
import com.brasavo.waimai_send.domin.MyDetailBean;
import com.brasavo.waimai_send.net.BaseAsyncHttpResponseHandler;
import com.brasavo.waimai_send.net.BaseHttpClient;
import com.brasavo.waimai_send.utils.GsonUtil;
import com.brasavo.waimai_send.widget.ScrollerListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的成绩
 */
public class MyDetailActivity extends BaseActivity implements
		ScrollerListView.IXListViewListener {
	private TextView txt_rank;
	private TextView txt_income;// 实际收入
	private TextView txt_orders;// 完成订单
	private RelativeLayout ll_yesterday_income;
	private RatingBar store_score_rating;
	private LinearLayout layout_rank;
	private LinearLayout layout_income;
	private TextView tv_myserverscore;
	private Animation ani;
	private LinearLayout back;
	private TextView tv_yesterday_income;
	private TextView tv_title_name;

	/**
	 * Not read or written by any of the methods here.
	 */
	public SharedPreferences userInfo;
	// 评论
	private ScrollerListView my_comment;
	private CommonAdapter cAdapter;
	private LinearLayout line_head;
	private LinearLayout line_footer;
	/**
	 * Last comment page requested, 1-based. It starts at 1 to match the first load in onCreate.
	 */
	private int page = 1;
	private int page_size = 10;
	/**
	 * Backing list for cAdapter. It is changed in place and followed by notifyDataSetChanged, so
	 * the adapter keeps its reference and must not be given a new list.
	 */
	private List<CommentBean> all_list = new ArrayList<CommentBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydetail);
		// initView must come first, because every response callback writes into the views and the
		// adapter that it creates.
		initView();
		initData();
		getRatingBarScore();
		mycomment(page, page_size);
	}

	@Override
	public void onClick(View v) {
		// The fade is loaded fresh for each tap and played on whichever view was tapped.
		ani = AnimationUtils.loadAnimation(this, R.anim.alpha_action);
		v.startAnimation(ani);
		if (v == back) {
			finish();
		} else if (v == layout_income) {
			Intent intent = new Intent(MyDetailActivity.this,
					MyRankActivity.class);
			startActivity(intent);
		} else if (v == layout_rank) {
			Intent intent = new Intent(MyDetailActivity.this,
					MyRankActivity.class);
			startActivity(intent);
		} else if (v == ll_yesterday_income) {
			Intent intent = new Intent(MyDetailActivity.this,
					MyIncomeActivity.class);
			startActivity(intent);

		}

	}

	/**
	 * Asks for the courier's average comment score and shows it both on the rating bar and as
	 * text. For example, a score of 4.5 sets rating 4.5 and the label "4.5".
	 */
	public void getRatingBarScore() {
		RequestParams nrp = new RequestParams();
		nrp.put("target", "0");
		nrp.put("targetId", App.user.getUserId()+""); // 编号
		BaseHttpClient.post(this, "ci/commentController.do?queryCommentScore",
				nrp, new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						JSONObject obj;
						try {
							obj = new JSONObject(object.toString());
							// org.json's optString turns a JSON null into the text "null". This
							// check therefore skips the update when the server has no score
							// object.
							if (obj.optString("obj") != null
									&&!"null".equals(obj.optString("obj")))
						   {
							 double s = ((JSONObject) obj.get("obj")).getDouble("score");
							store_score_rating.setRating((float) s);
							tv_myserverscore.setText("" + s);
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
					}
				});
	}

	// 我的评论
	private void mycomment(final int page, final int page_size) {
		RequestParams nrp = new RequestParams();
		nrp.put("display", "Y");
		nrp.put("target", "0");// 我的评论
		nrp.put("targetId", App.user.getUserId()+"");
		nrp.put("page", page + "");
		nrp.put("rows", page_size + "");
		BaseHttpClient.post(this,
				"ci/commentController.do?queryByCourierId", nrp,
				new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String object) {

						super.onSuccess(object);
						try {

							Log.e("我的评论", object.toString());
							JSONObject obj = new JSONObject(object.toString());
							List<CommentBean> list = GsonUtil
									.fromJson(
											obj.getString("obj"),
											new TypeToken<List<CommentBean>>() {
											}.getType());
							if (list != null && list.size() != 0) {
								// Page 1 replaces the list, so a refresh does not append to stale
								// rows. Later pages append.
								if (page == 1) {
									all_list.clear();
								}
								all_list.addAll(list);
								cAdapter.notifyDataSetChanged();
								// A short page means it is the last one. For example, with 23
								// comments, pages 1 and 2 return 10 each and keep the load-more
								// footer, and page 3 returns 3 and hides it. The threshold is the
								// literal 10, not page_size.
								if (list.size() < 10) {
									my_comment.hideFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								} else {
									my_comment.showFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								}

							} else {
								// An empty later page only hides the footer and keeps the rows
								// already loaded. An empty first page clears the list so that old
								// comments disappear.
								if (page != 1) {
									my_comment.hideFoort();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								} else {
									my_comment.hideFoort();
									all_list.clear();
									cAdapter.notifyDataSetChanged();
									line_head.setVisibility(View.GONE);
									line_footer.setVisibility(View.GONE);
								}
							}
							cAdapter.notifyDataSetChanged();
							// Both indicators are stopped on every path, including the exception
							// path below. Otherwise a refresh or load-more spinner would keep
							// running.
							my_comment.stopRefresh();
							my_comment.stopLoadMore();
						} catch (Exception e) {
							e.printStackTrace();
							my_comment.stopRefresh();
							my_comment.stopLoadMore();
						}
					}

					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
						// Sets the field from the request's own page. A failed load of page 3
						// leaves page at 2. A failed refresh leaves it at 0, so the next load-more
						// asks for page 1.
						MyDetailActivity.this.page = page - 1;
						my_comment.stopRefresh();
						my_comment.stopLoadMore();
					}
				});
	}

	/*
	 * 初始化我的绩效信息
	 */
	public void initData() {
		RequestParams rps = new RequestParams();
		rps.put("courierId", App.user.getUserId()+"");
		BaseHttpClient.post(this, "ci/wUserController.do?getCourierReport", rps,
				new BaseAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String object) {
						super.onSuccess(object);
						Log.e("我的成绩", object.toString());
						
						try {
							// The "obj" value is parsed as a MyDetailBean. Nothing is updated when
							// the parse yields null.
							MyDetailBean mdb=GsonUtil.fromJson(
									new JSONObject(object.toString()).optString("obj"), 
									new TypeToken<MyDetailBean>() {
									}		
									.getType());
							if(mdb!=null){
							    Log.e("mdb.getMyRank()", mdb.getMyRank());
								txt_rank.setText(mdb.getMyRank());
								txt_orders.setText(mdb.getMyOrders());
								txt_income.setText("￥"+mdb.getMyIncome());
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable throwable, String s) {
						super.onFailure(throwable, s);
					}
				});
	}

	public void initView() {
		txt_rank = (TextView) findViewById(R.id.txt_rank);
		txt_income = (TextView) findViewById(R.id.txt_income);
		txt_orders = (TextView) findViewById(R.id.txt_orders);
		tv_yesterday_income = (TextView) findViewById(R.id.tv_yesterday_income);
		ll_yesterday_income = (RelativeLayout) findViewById(R.id.ll_yesterday_income);
		store_score_rating = (RatingBar) findViewById(R.id.store_score_rating);
		my_comment = (ScrollerListView) findViewById(R.id.my_comment);
		layout_rank = (LinearLayout) findViewById(R.id.layout_rank);
		layout_income = (LinearLayout) findViewById(R.id.layout_income);
		tv_myserverscore = (TextView) findViewById(R.id.tv_myserverscore);

		tv_title_name = (TextView) findViewById(R.id.txt_title_name);
		tv_title_name.setText(getString(R.string.my_performance));

		ll_yesterday_income.setOnClickListener(this);
		layout_rank.setOnClickListener(this);
		layout_income.setOnClickListener(this);
		// Enables pull-up loading. This listener then receives onRefresh and onLoadMore.
		my_comment.setPullLoadEnable(true);
		my_comment.setXListViewListener(this);
		back = (LinearLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		// Wraps all_list itself, so the later addAll and clear calls change what the list shows.
		cAdapter = new CommonAdapter(this, all_list);
		my_comment.setAdapter(cAdapter);
		line_head = (LinearLayout) findViewById(R.id.line_head);
		line_footer = (LinearLayout) findViewById(R.id.line_footer);

	}

	// 下拉
	@Override
	public void onRefresh() {
		// The field is reset before the request, so a later load-more continues from page 2.
		page = 1;
		mycomment(1, page_size);
	}

	// 上拉加载下一页
	@Override
	public void onLoadMore() {
		// The pre-increment sends the next page number. A failed request rolls it back, so a failed
		// page is asked for again.
		my_comment.showFoort();
		mycomment(++page, page_size);
	}

}
