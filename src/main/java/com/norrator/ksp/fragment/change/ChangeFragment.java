/*
 * Shows a pull-to-refresh list of goods, with a header view from which the user starts a limited
 * purchase. Each action code picks a ChangeService call in onConnection and a matching branch in
 * onProcessData. The page and m_data fields hold the paging state: initData resets both to the
 * first page, updateData appends each non-empty page and advances page, and scrolling to the end
 * requests the current page. Purchases run as a chain: the header's callback sends
 * ACTION_LIMITORDER. A flag of 91 with an order id opens an address popup, whose submit sends
 * ACTION_UPLOADADDRESS. Each step reloads the list from page 0.
 */
package com.norrator.ksp.fragment.change;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.ChangeGoodsListAdapter;
import com.norrator.ksp.base.BaseBBGFragment;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.change.GetGoodsListRes;
import com.norrator.ksp.manager.bean.change.LimiteOrderRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.ChangeService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.change.ChangeHeadView;
import com.norrator.ksp.view.widget.dialog.SimpleProgressDialog;
import com.norrator.ksp.view.widget.popuwindow.MyUploadAddressPopuwindow;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ChangeFragment extends BaseBBGFragment implements
		View.OnClickListener, ChangeHeadView.LimitOrderListener, MyUploadAddressPopuwindow.UploadAddressPopuListener {
	private PullToRefreshListView prlistView = null;
	/**
	 * Number of the next page to request; 0 means the first page, and only updateData advances it.
	 */
	private int page = 0;
	private List<GetGoodsListRes.Goods> m_data = new ArrayList<GetGoodsListRes.Goods>();
	private ChangeGoodsListAdapter adapter = null;
	private ChangeHeadView headView = null;
	@Override
	public int getLayoutId() {
		return R.layout.layout_simple_prlistview;
	}

	@Override
	public void initUI() {
		initView();
	}

	private void initView() {
		 initListView();
	}
	
	private void initListView() {
		prlistView = (PullToRefreshListView) findViewById(R.id.lv_simple_prlistview);
		// Pull-up loading is off but scroll loading is on, so reaching the list's end triggers
		// onPullUpToRefresh, while pulling down reloads from page 0.
		prlistView.setPullLoadEnabled(false);
		prlistView.setScrollLoadEnabled(true);
		prlistView.setPullRefreshEnabled(true);
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Requests the page after the last one appended, because updateData has already
				// incremented page.
				connHideProgress(ACTION_GETGOODSLIST, page);
			}
		});
		prlistView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		// Passing this as the listener routes purchase taps in the header back through callback.
		headView = new ChangeHeadView(mContext,this);
		adapter = new ChangeGoodsListAdapter(mContext);
		prlistView.getRefreshableView().setAdapter(adapter);
		prlistView.getRefreshableView().setDividerHeight(0);
		prlistView.getRefreshableView().addHeaderView(headView);
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response resp = null;
		ChangeService service;
		switch (action) {
		case ACTION_GETGOODSLIST:
			service = new ChangeService();
			// The page number is sent as text; string concatenation turns a null parameter into
			// "null".
			resp = service.getGoodsList("" + params[0]);
			break;
		case ACTION_LIMITORDER:
			service = new ChangeService();
			resp = service.limitOrder(""+params[0]);
			break;
		case ACTION_UPLOADADDRESS:
			service = new ChangeService();
			// Parameter order is order id, name, phone number, address, the same order
			// onDialogButtomPopuClick passes them in.
			resp = service.uploadAddress(""+params[0], ""+params[1], ""+params[2], ""+params[3]);
			break;
		}
		// An unknown action code leaves resp null.
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		showLoddingView(false);
		Response resp;
		GetGoodsListRes myData;
		switch (action) {
		case ACTION_GETGOODSLIST:
			// Both refresh indicators are stopped whichever gesture started the request.
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();
			resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				myData = (GetGoodsListRes) resp.obj;
				// Only an empty first page is handled here: flag 9 shows the server message,
				// anything else shows the empty view. An empty later page, e.g. page = 2 with no
				// goods, goes to updateData, which toasts and stops further loading.
				if (page<=0&&(myData.data == null||myData.data.goods==null||myData.data.goods.size() <= 0)) {
					if (myData.flag == 9) {
						ToastUtil.show(mContext, myData.msg);
					} else {
						showEmptyViewNoData();
					}
				} else {
					// The header is filled only from the first page's response.
					if(page==0){
						headView.initView(myData.data);
					}
					// Reset to true here so that updateData can turn it off again for a short or
					// empty page.
					prlistView.setHasMoreData(true);
					updateData(myData);
				}
			} else {
				showEmptyViewErrorData();
			}
			break;
		case ACTION_LIMITORDER:
			SimpleProgressDialog.dismiss();
			resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				LimiteOrderRes myData2 = (LimiteOrderRes) resp.obj;
				// Flag 0 and flag 9 only toast; flag 91 opens the address popup; any other flag
				// shows a generic network-error toast.
				if (myData2.flag == 0) {
					ToastUtil.show(mContext, "恭喜您已抢购成功");
				} else if (myData2.flag == 91) {
					// Without an order id no popup is shown, but the list is still reloaded below.
					if (!Utils.isNull(myData2.data)&&!Utils.isNull(myData2.data.orderid)) {
						ToastUtil.show(mContext, "恭喜您已抢购成功，请完善收货信息");
						MyUploadAddressPopuwindow popuwindow = new MyUploadAddressPopuwindow(
								getActivity(), headView,
								ChangeFragment.this,myData2.data.orderid);
						popuwindow.show();
					}
				} else if(myData2.flag == 9){
					ToastUtil.show(mContext, myData2.msg);
				} else {
					ToastUtil.show(mContext, "网络异常，请稍后再试");
				}
				// The list is reloaded from page 0 whether or not the purchase request succeeded.
				initData();
			}else{
				initData();
			}
			break;
		case ACTION_UPLOADADDRESS:
			SimpleProgressDialog.dismiss();
			resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				BaseBean myData2 = (BaseBean) resp.obj;
				// Flags other than 0 and 9 show no message; the list still reloads.
				if (myData2.flag == 0) {
					ToastUtil.show(mContext, "提交收货信息成功");
				} else if(myData2.flag == 9){
					ToastUtil.show(mContext, myData2.msg);
				} 
				initData();
			}else{
				initData();
			}
			break;
		}

	}

	private void updateData(GetGoodsListRes myData) {
		if (m_data != null && myData.data!=null&& myData.data.goods!=null 
				&& myData.data .goods.size() > 0) {
			page++;
			m_data.addAll(myData.data.goods);
			adapter.setData(m_data);
			// A page of fewer than 30 goods is taken as the last. For example, 30 goods move page
			// from 0 to 1 and allow more loading, while 12 goods turn further loading off.
			if (myData.data.goods.size() < 30) {
				prlistView.setHasMoreData(false);
			}
		} else {
			ToastUtil.show(mContext, "没有更多数据啦");
			prlistView.setHasMoreData(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 初始化加载数据
	 */
	private void initData() {
		// Both branches restart at page 0 with an empty list. They differ only in calling
		// connection when nothing is loaded yet and connHideProgress when items are already shown.
		if (m_data.size() == 0) {
			page = 0;
			m_data.clear();
			connection(ACTION_GETGOODSLIST, page);
		} else {
			page = 0;
			m_data.clear();
			connHideProgress(ACTION_GETGOODSLIST, page);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Action codes that tie each request in onConnection to its handler in onProcessData.
	 */
	private static final int ACTION_GETGOODSLIST = 59;
	private static final int ACTION_LIMITORDER = 61;
	private static final int ACTION_UPLOADADDRESS = 62;
	@Override
	public void callback(String pid) {
		// This dialog is dismissed in the ACTION_LIMITORDER branch of onProcessData.
		SimpleProgressDialog.show(mContext);
		connHideProgress(ACTION_LIMITORDER, pid);		
	}
	@Override
	public void onDialogButtomPopuClick(String orderid,String name,String phonenumber,String address) {
		// This dialog is dismissed in the ACTION_UPLOADADDRESS branch of onProcessData.
		SimpleProgressDialog.show(mContext);
		connHideProgress(ACTION_UPLOADADDRESS, orderid,name,phonenumber,address);
	}

}
