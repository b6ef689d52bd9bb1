/*
 * Shows a phone-credit exchange screen with a grid of six face values, a phone number field and
 * the user's coin total. Tapping a grid cell updates the selected amount and its matching gid.
 * Tapping the exchange button checks login and the number, then passes the number to connection
 * for ACTION_CHNAGE_MONEY. onConnection builds the request with UserService, and onProcessData
 * checks the Response. The selected number and gid are the state shared between the grid listener
 * and the request.
 */
package com.norrator.ksp.view.changemoney;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.BillSelectAdapter;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.article.Article;
import com.norrator.ksp.manager.bean.user.UserInfo;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.BaseView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**换话费
 */
public class ChangeBillView extends BaseView implements View.OnClickListener{
	
	
	private BillSelectAdapter adapter2;
	private GridView gv_bill_check;
	private PullToRefreshListView prlistView;
	private int page = 0;// 页码
	private List<Article> m_data = new ArrayList<Article>();
	private final int ACTION_CHNAGE_MONEY = 1;
	
    /**
     * billNums and gids are parallel arrays: index i of one pairs with index i of the other, so
     * both must keep the same length and order.
     */
    private int[] billNums = new int[]{30,50,80,100,150,200};
    private String[] gids = new String[]{"1","2","3","4","5","6"};
    /**
     * These defaults mirror the first grid cell, so an exchange made without tapping a cell sends
     * 30 with gid "1".
     */
    private float number = billNums[0];
    private String gid = gids[0];
	
	public ChangeBillView(Context c) {
		super(c, R.layout.layout_change_bill);

		initView();
	}
	
	private void initView() {
		findViewById(R.id.tv_change).setOnClickListener(this);
		// The coin total is filled in only for a logged-in user; otherwise the layout's own text
		// stays.
		if(UserInfoManager.getInstance(mContext).isLogin()){
			UserInfo userInfo = UserInfoManager.getInstance(mContext).getUserInfo();
			((TextView) findViewById(R.id.tv_totalcoin)).setText(userInfo.totalcoin +"");
		}
		initGridView();
	}
	
	/**初始化话费面额选择表格
	 */
	private void initGridView() {
		gv_bill_check = (GridView) findViewById(R.id.gv_bill_check);
		// A transparent selector hides the GridView's built-in highlight, and the checked cell is
		// shown by the adapter instead.
		gv_bill_check.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		adapter2 = new BillSelectAdapter(mContext, billNums);
		gv_bill_check.setAdapter(adapter2);
		gv_bill_check.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Tapping position 2, for example, marks that cell and sets number to 80 and gid
				// to "3".
				adapter2.checkPosition(position);
				number = billNums[position];
				gid = gids[position];
			}
		});
	}	
	
	public void initData() {
		
	}
	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response = null;
		switch (action) {
		case ACTION_CHNAGE_MONEY:{// 换钱
			UserService us = new UserService();
			// params[0] is turned into a string with +""; onClick passes the trimmed phone number
			// here. Any other action returns null.
			response = us.changeMoney(6,gid,number,params[0]+"","","");
			break;
		}

		default:
			break;
		}
		return response;
	}
	

	/**数据请求完成处理
	 * @see com.norrator.ksp.view.BaseView#onProcessData(int, java.lang.Object)
	 */
	@Override
	public void onProcessData(int action, Object data) {
		// The loading view is hidden before any check, so it also goes away on failure.
		showLoddingView(false);
		Response resp;
		BaseBean obj;
		switch (action) {
		case ACTION_CHNAGE_MONEY:
			resp = (Response) data;
			// A null response, or one whose isSuccess is false, shows the error empty view and
			// stops here.
			if (Utils.isNull(resp)||!resp.isSuccess) {// 无数据或返回错误
				showEmptyViewErrorData();
				return;
			}
			obj = (BaseBean) resp.obj;
			
			break;
		}
		
	}
	@Override
	public void onCreate() {
		
		
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}


	/**
	* 按钮点击
	* @param v
	*/
	@Override
    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change://兑换话费
			// Without a login the tap does nothing and no message is shown.
			if (BaseApplication.getInstance().isLogin()) {//判断是否登陆
				String phone = ((EditText)findViewById(R.id.et_phone)).getText().toString().trim();
				// The number must pass both isMobileNO and an exact length of 11; otherwise a
				// toast asks for a valid number.
				if (Utils.isMobileNO(phone)&&phone.length()==11) {//判断电话号码是否正确
					connection(ACTION_CHNAGE_MONEY,phone);
				} else{
					ToastUtil.show(mContext, "请输入正确的电话号码");
				}
			}
			break;

		default:
			break;
		}
	}
	
}
