/*
 * Builds the home screen header: eight image tiles, total and today's income, and a more-tasks
 * row. The one-argument constructor inflates the layout and hooks every tile to onClick.
 * initView(HomeData) then fills in images, numbers and the more-tasks visibility from server data.
 * onClick turns each tile into a navigation, mostly by starting an Activity from the view's
 * context.
 */
package com.norrator.ksp.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.AccountDetailActivity;
import com.norrator.ksp.activitys.ArticleListActivity;
import com.norrator.ksp.activitys.GuideTaskNewActivity;
import com.norrator.ksp.activitys.KuZhuanKeActivity;
import com.norrator.ksp.activitys.MainActivity;
import com.norrator.ksp.activitys.MyWebViewActivity;
import com.norrator.ksp.activitys.TaskCenterActivity;
import com.norrator.ksp.activitys.YiyuanListActivity;
import com.norrator.ksp.common.Config;
import com.norrator.ksp.manager.bean.home.GetHomeDataRes;
import com.jalredex.imgload.CZImageloadHelper;

public class HomeHeadView extends FrameLayout implements View.OnClickListener{

	private View view;

	/**
	 * This constructor inflates nothing and registers no listeners, so the header is empty when
	 * built this way.
	 */
	public HomeHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HomeHeadView(Context context) {
		super(context);
		// The inflated layout must become the frame's child before initView runs, because initView
		// looks its views up by id.
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_home_head, null);
		addView(view);
		initView();
	}

	
	private void initView() {
		// Nine views share this listener, and onClick tells them apart by id.
		findViewById(R.id.rl_home_head_taskcenter).setOnClickListener(this);
		findViewById(R.id.rl_home_head_article).setOnClickListener(this);
		findViewById(R.id.rl_home_head_invite).setOnClickListener(this);
		findViewById(R.id.rl_home_head_guidetask).setOnClickListener(this);
		findViewById(R.id.rl_home_head_gonglue).setOnClickListener(this);
		findViewById(R.id.rl_home_head_shopping).setOnClickListener(this);
		findViewById(R.id.rl_home_head_yiyuan).setOnClickListener(this);
		findViewById(R.id.ll_more_task).setOnClickListener(this);
		findViewById(R.id.rl_home_head_income).setOnClickListener(this);
	}

	/**用首页数据填充布局
	 */
	public void initView(GetHomeDataRes.HomeData m_data) {
		// A null HomeData leaves every view as it was.
		if (m_data!=null) {
			// Each tile image is loaded from its own URL field through CZImageloadHelper.
			CZImageloadHelper.displayImage((ImageView)findViewById(R.id.iv_home_head_bg), m_data.headiconurl);
			CZImageloadHelper.displayImage((ImageView)findViewById(R.id.iv_home_head_taskcenter_bg), m_data.taskcentericonurl);
			CZImageloadHelper.displayImage((ImageView)findViewById(R.id.iv_home_head_article_bg), m_data.articleiconurl);
			CZImageloadHelper.displayImage((ImageView)findViewById(R.id.iv_home_head_invite_bg), m_data.inviteiconurl);
			CZImageloadHelper.displayImage((ImageView)findViewById(R.id.iv_home_head_guidetask_bg), m_data.guidetaskiconurl);
			CZImageloadHelper.displayImage((ImageView)findViewById(R.id.iv_home_head_gonglue_bg), m_data.gonglueiconurl);
			CZImageloadHelper.displayImage((ImageView)findViewById(R.id.iv_home_head_shopping_bg), m_data.shoppingiconurl);
			CZImageloadHelper.displayImage((ImageView)findViewById(R.id.iv_home_head_yiyuan_bg), m_data.yiyuaniconurl);
			
		
			
			((TextView)findViewById(R.id.tv_home_head_totalincome)).setText(m_data.totalincome +"");
			((TextView)findViewById(R.id.tv_home_head_todayincome)).setText(m_data.todayincome +"");
			
			// The more-tasks row shows only when tasklist has at least one entry; both null and
			// empty hide it.
			if (m_data.tasklist==null||m_data.tasklist.size()==0) {//没有数据时
				findViewById(R.id.ll_more_task).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ll_more_task).setVisibility(View.VISIBLE);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View$OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_home_head_income://总收入
			Intent intentIncomeDetail= new Intent(getContext(), AccountDetailActivity.class);
			getContext().startActivity(intentIncomeDetail);
			break;
		case R.id.rl_home_head_taskcenter://任务中心
			Intent intentTask = new Intent(getContext(), TaskCenterActivity.class);
			getContext().startActivity(intentTask);
			break;
		case R.id.rl_home_head_article://文章列表
			Intent intentArticleList = new Intent(getContext(), ArticleListActivity.class);
			getContext().startActivity(intentArticleList);
			break;
		case R.id.rl_home_head_invite://邀请好友
			Intent intentKuZhuanKe = new Intent(getContext(), KuZhuanKeActivity.class);
			getContext().startActivity(intentKuZhuanKe);
			break;
		case R.id.rl_home_head_guidetask://首次任务
			Intent intentGuide = new Intent(getContext(), GuideTaskNewActivity.class);
			getContext().startActivity(intentGuide);
			break;
		case R.id.rl_home_head_gonglue://赚钱宝典
			Intent baodianIntent = new Intent(getContext(), MyWebViewActivity.class);
			// The url extra is added only when Config.KSP_MODEL is 1, while the title is always
			// set, so in other models the web page gets a title but no url from here.
			if(Config.KSP_MODEL == 1){
				baodianIntent.putExtra("url", "http://www.app.example/raiders/index.html");
			}
			baodianIntent.putExtra("title", "赚钱宝典");
			getContext().startActivity(baodianIntent);
			break;
		case R.id.rl_home_head_shopping://精选购物
			((MainActivity)getContext()).onChangePage(1);
			break;
		case R.id.rl_home_head_yiyuan://1元参与
			Intent intentYiyuan = new Intent(getContext(), YiyuanListActivity.class);
			getContext().startActivity(intentYiyuan);
			break;
		case R.id.ll_more_task://点击查看更多
			// More tasks opens the same TaskCenterActivity as the task center tile.
			Intent intentTask2 = new Intent(getContext(), TaskCenterActivity.class);
			getContext().startActivity(intentTask2);
			break;

		default:
			break;
		}
	}

	
}
