/*
 * Header for an article list: inflates layout_change_head into this frame and loads a local
 * drawable into its head image.
 */
package com.norrator.ksp.view.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.change.GetGoodsListRes;
import com.norrator.ksp.utils.image.RecycleBitmap;

public class ArticleListHeadView extends FrameLayout {

	public ArticleListHeadView(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.layout_change_head, null);
		this.addView(view);
		// Must run after addView, since findViewById only searches the children just added.
		initView();
	}

	public void initView(GetGoodsListRes.GetGoodsList m_data) {

	}
	
	private void initView() {
		// RecycleBitmap puts ic_articlelist_head_line into the iv_articlelist_head view of the
		// inflated layout.
		RecycleBitmap
				.loadLocalDrawable(
						getContext(),
						this.findViewById(R.id.iv_articlelist_head),
						R.drawable.ic_articlelist_head_line);
	}
}
