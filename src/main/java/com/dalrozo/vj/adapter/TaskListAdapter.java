/*
 * Binds TaskInfo entries to task rows inflated from vj_item_qdi, caching twelve views in a
 * TaskHolder attached as the row tag. setTasks replaces the list, turning null into an empty list,
 * and triggers a redraw. getView checks the availability flag before the state, so an unavailable
 * task shows the yqw image whatever its state. Otherwise the state picks the badge and whether the
 * increment strip appears. Head images load through ImageLoader2, and the unit labels come from
 * the static QdiActivity.unit shared with that activity.
 */
package com.dalrozo.vj.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrozo.vj.activity.QdiActivity;
import com.dalrozo.vj.api.ImageLoader2;
import com.dalrozo.vj.bean.TaskInfo;
import com.dalrozo.vj.util.ResourceUtils;

import java.util.ArrayList;

public class TaskListAdapter extends BaseAdapter {

	/**
	 * 任务列表项视图缓存类
	 */
	static class TaskHolder {
		public TextView titleView;
		public TextView rewardView;
		public TextView revenueView;
		public TextView shareUnitView;
		public TextView unitView;
		public ImageView stateImage;
		public ImageView headImage;
		public ImageView yqwImage;
		public TextView leftTimesView;
		public TextView browseTimesView;
		public TextView incrementView;
		public LinearLayout noTextLayout;
	}
	
	private Context context;
	private ArrayList<TaskInfo> tasks;
	
	public TaskListAdapter(Context context, ArrayList<TaskInfo> tasks) {
		this.context = context;
		if (tasks==null) {
			this.tasks=new ArrayList<TaskInfo>();
		} else {
			this.tasks=tasks;
		}
	}

	/**
	 * 更新数据
	 * 
	 * */
	public void setTasks(ArrayList<TaskInfo> tasks) {
		if (tasks==null) {
			this.tasks=new ArrayList<TaskInfo>();
		} else {
			this.tasks=tasks;
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int arg0) {
		return tasks.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@TargetApi(16)
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		TaskHolder holder = null;
		if (arg1 == null) {
			// Views are looked up by resource name through ResourceUtils, and the revenue view is
			// found under the id spelled "reveune". Each name must match the layout exactly.
			arg1 = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "vj_item_qdi"), null);
			holder = new TaskHolder();
			
			holder.titleView = (TextView) arg1.findViewById(ResourceUtils.getViewId(context,"title"));
			holder.rewardView = (TextView)arg1.findViewById(ResourceUtils.getViewId(context,"reward"));
			holder.revenueView = (TextView)arg1.findViewById(ResourceUtils.getViewId(context,"reveune"));
			holder.shareUnitView = (TextView)arg1.findViewById(ResourceUtils.getViewId(context,"shareunit"));
			holder.unitView = (TextView)arg1.findViewById(ResourceUtils.getViewId(context,"unit"));
			holder.stateImage = (ImageView)arg1.findViewById(ResourceUtils.getViewId(context,"stateimg"));
			holder.headImage = (ImageView)arg1.findViewById(ResourceUtils.getViewId(context,"headimg"));
			holder.yqwImage = (ImageView)arg1.findViewById(ResourceUtils.getViewId(context,"yqw"));
			holder.leftTimesView = (TextView) arg1.findViewById(ResourceUtils.getViewId(context, "left_times"));
			holder.browseTimesView = (TextView) arg1.findViewById(ResourceUtils.getViewId(context, "browser_times"));
			holder.incrementView = (TextView)arg1.findViewById(ResourceUtils.getViewId(context,"increment"));
			holder.noTextLayout = (LinearLayout)arg1.findViewById(ResourceUtils.getViewId(context,"notext"));
			arg1.setTag(holder);
		} else {
			holder = (TaskHolder) arg1.getTag();
		}
		
		TaskInfo task = tasks.get(arg0);
		String state = null;
		holder.titleView.setText(task.getTitle());
		holder.rewardView.setText(task.getBrowserReward());
		holder.revenueView.setText(task.getShareRevenue());
		state = task.getState();		
		// getAvailable and getState must be non-null here because equals is called on them.
		// Available "0" makes the state badge INVISIBLE, which keeps its space, and hides the
		// increment strip.
		if (task.getAvailable().equals("0")) {
			holder.yqwImage.setVisibility(View.VISIBLE);
			holder.stateImage.setVisibility(View.INVISIBLE);
			holder.noTextLayout.setVisibility(View.GONE);
		} else if (state.equals("0") ) {
			holder.yqwImage.setVisibility(View.GONE);
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "vj_item_task_qiang")));
			// A null increment leaves the strip's visibility and text from the recycled row. "0"
			// hides the strip, and any other value shows it with that text.
			if (task.getIncrement()!=null) {	
				if (task.getIncrement().equals("0")) {
					holder.noTextLayout.setVisibility(View.GONE);
				} else {
					holder.noTextLayout.setVisibility(View.VISIBLE);
					holder.incrementView.setText(task.getIncrement());
				}
			}
			
		} else if (state.equals("1")) {
			// State "1" shows the vj_item_task_jin badge without the strip. States other than "0"
			// and "1" hide all three views, so a recycled row keeps none of them.
			holder.noTextLayout.setVisibility(View.GONE);
			holder.yqwImage.setVisibility(View.GONE);
			holder.stateImage.setVisibility(View.VISIBLE);
			holder.stateImage.setImageDrawable(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "vj_item_task_jin")));
		} else {
			holder.noTextLayout.setVisibility(View.GONE);
			holder.yqwImage.setVisibility(View.GONE);
			holder.stateImage.setVisibility(View.INVISIBLE);
		}
		
		// This runs on every bind, recycled rows included, so the head image is requested again
		// for the current task's URL.
		ImageLoader2.loadImage(holder.headImage, task.getImageUrl(), context);
		holder.leftTimesView.setText(task.getLeftTimes());
		holder.browseTimesView.setText(task.getBrowseTimes());
		// QdiActivity.unit is a static value. While it is null, both unit texts keep the layout's
		// or the recycled row's values. With a unit of "X", the per-time label reads "X/次".
		if (QdiActivity.unit!=null) {
			holder.shareUnitView.setText(QdiActivity.unit);
			holder.unitView.setText(QdiActivity.unit+"/次");
		}
		return arg1;
	}

	
	
}
