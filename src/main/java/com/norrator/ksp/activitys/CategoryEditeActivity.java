/*
 * Lets the user edit their category list. A draggable grid shows the user's own categories and a
 * plain grid shows the rest. The sort/delete button switches status between complete and edit and
 * tells the own-category adapter which mode to draw. In edit mode, tapping an own category removes
 * it through MyCategoryUtils, and both adapters reload. Closing sets result code 20 and finishes.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.MyCategoryAdapter;
import com.norrator.ksp.adapter.OtherCategoryAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.CategoryList;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.utils.MyCategoryUtils;
import com.norrator.ksp.view.widget.draggridview.DragGridView;

public class CategoryEditeActivity extends BaseActivity implements View.OnClickListener {
	private DragGridView dgv_my_category;
	private MyCategoryAdapter myCategoryAdapter;
	private OtherCategoryAdapter otherCategoryAdapter;
	private final int STATUS_EDITE = 1;//编辑
	private final int STATUS_COMPLETE = 0;//完成
	
	/**
	 * Starts in complete mode, where item taps do nothing until the user switches to edit.
	 */
	private int status = STATUS_COMPLETE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category_edite);
		initView();
		initData();
	}
	
	private void initData(){
		
	}
	
	private void initView(){
		findViewById(R.id.iv_close).setOnClickListener(this);
		findViewById(R.id.tv_category_sortdelete).setOnClickListener(this);
		dgv_my_category = (DragGridView) findViewById(R.id.dgv_my_category);
		myCategoryAdapter = new MyCategoryAdapter(this,dgv_my_category);
		dgv_my_category.setAdapter(myCategoryAdapter);
		
		GridView gv_other_category = (GridView) findViewById(R.id.gv_other_category);
		otherCategoryAdapter = new OtherCategoryAdapter(this);
		gv_other_category.setAdapter(otherCategoryAdapter);
		
		
		dgv_my_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,int position, long arg3) {
				// The tapped view's tag must hold a CategoryList.Category; untagged views are
				// ignored, and so are taps outside edit mode.
				if(convertView.getTag()!=null){
					if(status == STATUS_EDITE){
						CategoryList.Category category = (CategoryList.Category) convertView.getTag();
						MyCategoryUtils.removeCategory(CategoryEditeActivity.this,category);
						refrushAdapter();
					}
				}
				
			}
		});
	}
	
	@Override
	public Object onConnection(int action, Object... params)throws BaseException {
		return null;
	}
	
	@Override
	public void onProcessData(int action, Object data) {
		
	}
	//我的标签有改动就要变化
	public void refrushAdapter(){
		// Reloads the own-category adapter in the current mode, so a removal during editing keeps
		// the edit display. The other adapter is reloaded as well.
		if(status == STATUS_EDITE){
			myCategoryAdapter.initData(true);
		}else{
			myCategoryAdapter.initData(false);
		}
		
		otherCategoryAdapter.initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			// Result code 20 is set on every close, whether or not anything changed.
			setResult(20);
			this.finish();
			break;
		case R.id.tv_category_sortdelete:
			String text = ((TextView)v).getText().toString();
			// The mode is read from the button's own text, so the text and status must change
			// together.
			if(text.equals("排序删除")){
				((TextView)v).setText("完成");
				status = STATUS_EDITE;
				findViewById(R.id.tv_des).setVisibility(View.VISIBLE);
				myCategoryAdapter.initData(true);
			}else if(text.equals("完成")){
				((TextView)v).setText("排序删除");
				status = STATUS_COMPLETE;
				findViewById(R.id.tv_des).setVisibility(View.GONE);
				myCategoryAdapter.initData(false);
			}
			break;
		}
	}

}
