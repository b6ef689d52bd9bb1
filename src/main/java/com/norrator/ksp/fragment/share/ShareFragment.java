/*
 * Swipeable pager of HongbaoItemView pages with a dot indicator, rebuilt from the list fetched
 * with action code 29. onResume registers this fragment with ObServerManager for message type
 * 1009, sets the header image and loads the list; onPause clears the image and removes the
 * registration. onConnection fetches through ShareService.getHongbaoList. onProcessData either
 * builds the pager or shows the error empty view. A 1009 message triggers the same load while the
 * fragment is resumed.
 */
package com.norrator.ksp.fragment.share;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseBBGFragment;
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

public class ShareFragment extends BaseBBGFragment implements
		View.OnClickListener, ObServerListener {

	@Override
	public int getLayoutId() {
		return R.layout.layout_ft_share;
	}

	/**
	 * Nothing is built here; the pager is filled only when data arrives.
	 */
	@Override
	public void initUI() {
	}

	/**
	 * A new adapter is made on each call, so every reload replaces all pages instead of appending.
	 */
	private void initView(List<HongbaoListRes.HongbaoItem> m_data) {
		ViewPager vp_ft_share = (ViewPager) findViewById(R.id.vp_ft_share);
		final MyDotView dt_ft_share = (MyDotView) findViewById(R.id.dt_ft_share);
		// One dot per page, so the indicator count equals the number of items.
		dt_ft_share.initCount(m_data.size());
		ArrayList<View> content_views = new ArrayList<View>();
		for (int i = 0; i < m_data.size(); i++) {
			HongbaoItemView view = new HongbaoItemView(mContext);
			view.initData(m_data.get(i));
			content_views.add(view);
		}

		GuidePageAdapter mAdapter = new GuidePageAdapter(content_views);

		vp_ft_share.setAdapter(mAdapter);
		// Moves the dot highlight to follow the page the user lands on.
		vp_ft_share.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				dt_ft_share.onChange(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Highlights the first dot to match the pager's starting page.
		dt_ft_share.onChange(0);
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response = null;
		switch (action) {
		case 29:
			ShareService ss = new ShareService();
			response = ss.getHongbaoList();
			break;
		}

		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {

		if (action == 29) {
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				HongbaoListRes myData = (HongbaoListRes) resp.obj;
				initView(myData.data);
			} else {
				// Any failed or null response shows the error state instead of an empty pager.
				showEmptyViewErrorData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered here and cleared in onPause, so 1009 reloads arrive only while the fragment
		// is resumed.
		ObServerManager.getInstance(mContext).setMessageListener(
				1009, this);
		RecycleBitmap.loadLocalDrawable(mContext,
				findViewById(R.id.iv_bg_share_head),
				R.drawable.bg_share_head);
		loadData();
	}

	private void loadData() {
		connection(29);
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onPause() {
		super.onPause();
		((ImageView) findViewById(R.id.iv_bg_share_head))
				.setImageResource(0);
		// The header image was reset just above to release it while paused; onResume loads it
		// again.
		System.gc();
		ObServerManager.getInstance(mContext).setMessageListener(
				1009, null);
	}

	@Override
	public void ObServerResult(int messageType, Object obj) {
		switch (messageType) {
		// Reloads the full list, which rebuilds the pager from scratch.
		case 1009:
			loadData();
			break;
		}
	}

}
