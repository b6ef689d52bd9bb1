/*
 * Shows a list of level entries, with each row giving a level icon, the experience needed to reach
 * that level and the task-reward bonus it grants. Rows are inflated from vj_item_level, and their
 * three views are cached in a LevelHolder kept as the view tag so that recycled rows skip the
 * lookups. A null list passed to the constructor becomes an empty one, and no method replaces the
 * list afterwards.
 */
package com.dalrozo.vj.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrozo.vj.model.LevelInfo;
import com.dalrozo.vj.util.ResourceUtils;

import java.util.ArrayList;

public class LevelAdapter extends BaseAdapter{

	private Context context;
	private ArrayList<LevelInfo> levels;
	
	
	public LevelAdapter(Context context,ArrayList<LevelInfo> levels) {
		this.context = context;
		if (levels==null) {
			this.levels=new ArrayList<LevelInfo>();
		}else {
			this.levels=levels;
		}
	}
	@Override
	public int getCount() {
		return levels.size();
	}

	@Override
	public Object getItem(int arg0) {
		return levels.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@TargetApi(16)
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		LevelHolder holder = null;
		if (arg1 == null) {
			arg1 = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "vj_item_level"), null);
			holder=new LevelHolder();
			holder.expRewardView = (TextView) arg1.findViewById(ResourceUtils.getViewId(context, "exp_reward_percent"));
			holder.expView = (TextView) arg1.findViewById(ResourceUtils.getViewId(context, "exp"));
			holder.headView = (ImageView) arg1.findViewById(ResourceUtils.getViewId(context,"head"));
			arg1.setTag(holder);
		}else {
			holder=(LevelHolder) arg1.getTag();
		}
		
		LevelInfo level=levels.get(arg0);
		
		// The level string is parsed as an integer, and a non-numeric value throws
		// NumberFormatException. Levels 1 to 10 map by name to drawables vj_lv1 to vj_lv10, so "3"
		// loads vj_lv3. Any other number matches no case, and the icon keeps whatever a recycled
		// row last showed.
		switch (Integer.parseInt(level.getLevel())) {
		case 1:
			
			holder.headView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"vj_lv1")));
			break;
			
		case 2:
			holder.headView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"vj_lv2")));
			break;
			
		case 3:
			holder.headView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"vj_lv3")));
			break;
			
		case 4:
			holder.headView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"vj_lv4")));
			break;
			
		case 5:
			holder.headView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"vj_lv5")));
			break;
			
		case 6:
			holder.headView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"vj_lv6")));
			break;
			
		case 7:
			holder.headView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"vj_lv7")));
			break;
			
		case 8:
			holder.headView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"vj_lv8")));
			break;
			
		case 9:
			holder.headView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"vj_lv9")));
			break;
			
		case 10:
			holder.headView.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context,"vj_lv10")));
			break;

		}
		// Both lines append raw model strings to fixed Chinese prefixes: the experience threshold
		// goes into the upgrade-condition text and the reward percent into the privilege text.
		holder.expView.setText("升级条件："+"经验值满"+level.getExp());
		holder.expRewardView.setText("特权：任务收益增加"+level.getRewardPercent());
		
		return arg1;
	}
	
	
	/**
	 * Holds the row's views so that getView can rebind them without repeating findViewById calls.
	 */
	static class LevelHolder{
		public TextView expView;
		public TextView expRewardView;
		public ImageView headView;
	}

}
