/*
 * Header view for the list. The constructor inflates layout_yiyuanlist_head into this FrameLayout
 * and makes the history row open MyOrderListActivity. initView(String, float) must be called after
 * construction to fill in the avatar and the balance.
 */
package com.norrator.ksp.view.yiyuan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.MyOrderListActivity;
import com.jalredex.imgload.CZImageloadHelper;

public class YiyuanListHeadView extends FrameLayout implements View.OnClickListener{

	public YiyuanListHeadView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout_ attributes of the inflated root are not applied; addView
		// then gives it this frame's default parameters.
		View headView = inflater.inflate(R.layout.layout_yiyuanlist_head, null);
		addView(headView);
		initView();
	}
	
	
	public void initView(String headimgurl,float leftmoney){
		ImageView iv_yiyuanlist_head=(ImageView) findViewById(R.id.iv_yiyuanlist_head);
		 CZImageloadHelper.displayImage(iv_yiyuanlist_head, headimgurl);
		
		 TextView tv_yiyuanlist_head_leftmoney=(TextView) findViewById(R.id.tv_yiyuanlist_head_leftmoney);
		 // Concatenates the float's default text, so 12.5f shows "￥12.5" and 3f shows "￥3.0".
		 tv_yiyuanlist_head_leftmoney.setText("￥"+leftmoney);
	}
	
	private void initView() {
		findViewById(R.id.rl_yiyuan_history).setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_yiyuan_history:		
			
			Intent intenMyOrderlist=new Intent(getContext(), MyOrderListActivity.class);
			// MyOrderListActivity receives the order type 12 through the "type" extra.
			intenMyOrderlist.putExtra("type", 12);
			getContext().startActivity(intenMyOrderlist);
			
			break;
		}
		
	}

}
