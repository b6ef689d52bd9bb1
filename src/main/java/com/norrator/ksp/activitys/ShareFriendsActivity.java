/*
 * Shows a swipeable pager of red-packet item pages built from a list fetched under action 29, with
 * a dot indicator that follows the selected page. Both onResume and a message of type 1009 from
 * ObServerManager call loadData, which issues action 29. onConnection answers that action with
 * ShareService.getHongbaoList. onProcessData then either builds the pages from the returned list
 * or shows the error empty view. The listener for 1009 is registered in initView and cleared with
 * null in onDestroy, so messages stop reaching this screen once it is destroyed.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.share.HongbaoListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.ShareService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.dot.MyDotView;
import com.norrator.ksp.view.share.HongbaoItemView;
import com.norrator.ksp.view.viewpage.GuidePageAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShareFriendsActivity extends BaseActivity implements View.OnClickListener,ObServerListener
{
	private final int ACTION_USER_LOGIN=1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
			super.onCreate(savedInstanceState);
			initView();
	}
	private void initView()
	{
		setContentView(R.layout.layout_ft_share);
		((TextView)findViewById(R.id.tv_title)).setText("好友推荐");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		// Registers this activity for message type 1009; ObServerResult reloads the list when one
		// arrives.
		ObServerManager.getInstance(this).setMessageListener(1009, this);
		RecycleBitmap.loadLocalDrawable(this,findViewById(R.id.iv_bg_share_head),R.drawable.bg_share_head);
	}

	/**
	 * Rebuilds the pager from scratch with one HongbaoItemView per item and a new adapter on every
	 * successful reply; m_data must be non-null, and an empty list gives zero pages and zero dots.
	 */
	private void initView(List<HongbaoListRes.HongbaoItem> m_data)
	{
		ViewPager vp_ft_share=(ViewPager)findViewById(R.id.vp_ft_share);
		final MyDotView dt_ft_share=(MyDotView)findViewById(R.id.dt_ft_share);
		// The dot count equals the page count, so page positions 0..size-1 passed to onChange line
		// up with dots.
		dt_ft_share.initCount(m_data.size());
        ArrayList<View> content_views=new ArrayList<View>();
		for (int i = 0; i < m_data.size(); i++) {
			HongbaoItemView view=new HongbaoItemView(this);
			view.initData(m_data.get(i));
			content_views.add(view);
		}
        GuidePageAdapter mAdapter = new GuidePageAdapter(content_views);
		vp_ft_share.setAdapter(mAdapter);
		vp_ft_share.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				dt_ft_share.onChange(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}
		});
		// ViewPager does not report its initial page through onPageSelected, so the first dot is
		// highlighted by hand.
		dt_ft_share.onChange(0);
	}

	@Override
	protected void onDestroy()
	{
        super.onDestroy();
		((ImageView)findViewById(R.id.iv_bg_share_head)).setImageResource(0);
		System.gc();
		ObServerManager.getInstance(this).setMessageListener(1009, null);
	}
	@Override
	public Object onConnection(int action, Object... params) throws BaseException
	{
		Response response=null;
		switch (action)
		{
		// Action 29 is the only request this screen makes; any other action returns a null
		// response.
		case 29:
		{
			ShareService ss=new ShareService();
			response=ss.getHongbaoList();
			break;
		}
		default:
			break;
		}
		return response;
	}
	@Override
	public void onProcessData(int action, Object data)
	{
		if(action==29)
		{
			// The loading view is hidden before the outcome is checked, so it disappears on
			// success and on failure.
			showLoddingView(false);
			Response resp=(Response)data;
			// Only a non-null, successful response is cast to HongbaoListRes; anything else shows
			// the error empty view.
			if(!Utils.isNull(resp)&&resp.isSuccess)
			{
				Object obj=resp.obj;
				HongbaoListRes myData=(HongbaoListRes)obj;
				initView(myData.data);
			}else
			{
				showEmptyViewErrorData();
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning to the screen refetches the list and rebuilds the
		// pager.
		loadData();
	}
	
	private void loadData()
	{
		connection(29);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_title_back://标题
			finish();
			break;

		default:
			break;
		}
	}
    @Override
    public void ObServerResult(int messageType, Object obj) {
        switch (messageType)
        {
            case 1009:
               loadData();
                break;
            default:
                break;
        }
    }
}
