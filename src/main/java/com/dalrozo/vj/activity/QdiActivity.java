/*
 * Shows a paged, pull-to-refresh list of nearby tasks and opens TaskInfoActivity for the task the
 * user taps. When IVJAPI.midStute is set, setupContent reads the last known location into the
 * static longitude and latitude, builds the views and calls loadData. The loadData callback stores
 * the tasks in items and posts message 0 or 1 to the handler, which pushes items to the adapter
 * and updates the list's load state. A first-run overlay, shown while PrefsHelper's flag is true,
 * keeps clicks locked until it is closed. When the detail screen returns result code 1000, the
 * list reloads from page 1.
 */
package com.dalrozo.vj.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.vj.adapter.TaskListAdapter;
import com.dalrozo.vj.api.RemoteApi;
import com.dalrozo.vj.bean.OptionalResponse;
import com.dalrozo.vj.bean.ResponseParser;
import com.dalrozo.vj.bean.TaskInfo;
import com.dalrozo.vj.listener.IVJAPI;
import com.dalrozo.vj.util.DeviceInfo;
import com.dalrozo.vj.util.PrefsHelper;
import com.dalrozo.vj.util.ResourceUtils;
import com.dalrozo.vj.view.PullListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class QdiActivity extends BaseActivity implements PullListView.OnRefreshListener, PullListView.OnGetMoreListener {
	/**
	 * Static so TaskInfoActivity can read it; each loadData callback overwrites it from the
	 * response's "unit" field, whether or not the result succeeded.
	 */
	public static String unit = "";
	private PullListView listView;
	private ArrayList<TaskInfo> items;
	private TaskListAdapter adapter;
	private RelativeLayout coordinatorLayout;
	private RelativeLayout closeLayout;
	private LinearLayout showLayout;
	private LinearLayout selectLayout;
	private ImageView selectImage;
	private RelativeLayout backLayout;
	private TextView titleText;
	private LinearLayout listLayout;
	private RelativeLayout blurLayout;
	private View submitView;
	private RemoteApi taskApi;
	private OptionalResponse optionalResp;
	/**
	 * One-based page sent to the server: onRefresh resets it to 1, onLoadMore increments it, and
	 * onError steps it back unless it is already 1.
	 */
	private int page = 1;
	/**
	 * Set after each successful load from optional_resp.isNextPage, where "1" means more pages;
	 * onLoadMore requests nothing while it is false.
	 */
	private boolean hasNextPage = true;
	/**
	 * Filled by loadLocation and sent with every request; empty strings when there is no
	 * permission or no fix.
	 */
	public static String longitude = "";
	public static String latitude = "";
	/**
	 * Tick state of the overlay's checkbox; closing the overlay while it is ticked stores
	 * setFlag(false), and setupViews shows the overlay only while getFlag() is true.
	 */
	private boolean selected = false;
	/**
	 * Starts true so item, list and back clicks are ignored until the overlay is closed or is not
	 * shown at all.
	 */
	private boolean locked = true;

	@Override
	public int getLayoutId() {
		return ResourceUtils.getLayoutId(this, "vj_activity_qdi");
	}

	@Override
	public void initViews() {
		bindViews();
	}

	/**
	 * Called from initViews and again after onConfigurationChanged re-inflates the layout, because
	 * the old references point at discarded views.
	 */
	private void bindViews() {
		coordinatorLayout = (RelativeLayout) this.findViewById(ResourceUtils.getViewId(this, "coordinator"));
		listView = (PullListView) this.findViewById(ResourceUtils.getViewId(this, "listview"));
		closeLayout = (RelativeLayout) this.findViewById(ResourceUtils.getViewId(this, "close"));
		showLayout = (LinearLayout) this.findViewById(ResourceUtils.getViewId(this, "show"));
		selectLayout = (LinearLayout) this.findViewById(ResourceUtils.getViewId(this, "select"));
		selectImage = (ImageView) this.findViewById(ResourceUtils.getViewId(this, "selectimg"));
		backLayout = (RelativeLayout) this.findViewById(ResourceUtils.getViewId(this, "back"));
		titleText = (TextView) this.findViewById(ResourceUtils.getViewId(this, "title"));
		listLayout = (LinearLayout) this.findViewById(ResourceUtils.getViewId(this, "list"));
		blurLayout = (RelativeLayout) this.findViewById(ResourceUtils.getViewId(this, "blurbg"));
		submitView = this.findViewById(ResourceUtils.getViewId(this, "submit"));
	}

	/**
	 * Needs bindViews first; it creates the adapter from items, which may still be null, and the
	 * handler later supplies the loaded list through setTasks.
	 */
	private void setupViews() {
		if (unit != null && unit.equals("元")) {
			titleText.setText("免费获取收益");
		} else {
			if (unit != null) {
				titleText.setText("免费获取" + unit);
			}
		}
		listLayout.setVisibility(View.VISIBLE);
		adapter = new TaskListAdapter(this, items);
		listView.setSelector(new ColorDrawable(0x00000000));
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnGetMoreListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!locked) {
					try {
						// The position is shifted down by one, so row 1 maps to items.get(0); an
						// out-of-range index is caught below and ignored.
						TaskInfo info = items.get(position - 1);
						Intent intent = new Intent(QdiActivity.this, TaskInfoActivity.class);
						intent.putExtra("qdidata", info);
						intent.putExtra("rid", requestId);
						intent.putExtra("optional_resp", optionalResp);
						// The detail screen returns result code 1000 after a completed share, and
						// onActivityResult then reloads the list.
						startActivityForResult(intent, 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		listLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!locked) {
					Intent intent = new Intent(QdiActivity.this, MyincomeActivity.class);
					QdiActivity.this.startActivity(intent);
				}
			}
		});
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!locked) {
					QdiActivity.this.finish();
					if (IVJAPI.state != null) {
						IVJAPI.state.appidStatus(2);
					}
				}
			}
		});
		selectLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected) {
					selectImage.setImageDrawable(QdiActivity.this.getResources().getDrawable(ResourceUtils.getDrawableId(QdiActivity.this, "vj_select_no")));
				} else {
					selectImage.setImageDrawable(QdiActivity.this.getResources().getDrawable(ResourceUtils.getDrawableId(QdiActivity.this, "vj_select_ok")));
				}
				selected = !selected;
			}
		});
		closeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close and submit store the same flag and unlock the list in the same way.
				if (selected) {
					PrefsHelper.setFlag(false);
				} else {
					PrefsHelper.setFlag(true);
				}
				blurLayout.setVisibility(View.GONE);
				locked = false;
			}
		});
		submitView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected) {
					PrefsHelper.setFlag(false);
				} else {
					PrefsHelper.setFlag(true);
				}
				blurLayout.setVisibility(View.GONE);
				locked = false;
			}
		});
		// The overlay stays until the user closes it; the list is locked meanwhile
		if (PrefsHelper.getFlag()) {
			// On a configuration change setupViews runs again with the current locked and selected
			// values, so the overlay comes back only if it was never dismissed.
			if (locked) {
				blurLayout.setVisibility(View.VISIBLE);
			} else {
				blurLayout.setVisibility(View.GONE);
			}
			if (selected) {
				selectImage.setImageDrawable(QdiActivity.this.getResources().getDrawable(ResourceUtils.getDrawableId(QdiActivity.this, "vj_select_ok")));
			} else {
				selectImage.setImageDrawable(QdiActivity.this.getResources().getDrawable(ResourceUtils.getDrawableId(QdiActivity.this, "vj_select_no")));
			}
		} else {
			blurLayout.setVisibility(View.GONE);
			locked = false;
		}
	}

	@Override
	public void setupContent() {
		if (IVJAPI.midStute) {
			if (IVJAPI.state != null) {
				IVJAPI.state.appidStatus(3);
			}
			DeviceInfo.initialize(this);
			PrefsHelper.initialize(this);

			// Order matters: the coordinates must be read before loadData sends them, and
			// setupViews must create the adapter before the handler uses it.
			loadLocation();
			showProgress();
			taskApi = new RemoteApi();
			setupViews();
			loadData();
		} else {
			backLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					QdiActivity.this.finish();
					if (IVJAPI.state != null) {
						IVJAPI.state.appidStatus(2);
					}
				}
			});
		}
	}

	private String requestId;
	int requestCount = 0;

	private void loadData() {
		taskApi.fetchNearby(this, page + "", longitude + "", latitude + "", new RemoteApi.ResultCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json, boolean refresh) {
				dismissProgress();
				unit = json.optString("unit");
				String result = json.optString("result");
				// Only result "1" counts as success; any other value goes to the handler as a
				// failure.
				if (result.equals("1")) {
					String isNextPage = json.optJSONObject("optional_resp").optString("isNextPage");
					if ("1".equals(isNextPage)) {
						hasNextPage = true;
					} else {
						hasNextPage = false;
					}
					requestId = json.optString("rid");
					ResponseParser parser = new ResponseParser();
					parser.parse(json);
					optionalResp = parser.getOptionalResponse();

					// Page 1 replaces the list and later pages append to it, so a refresh drops
					// stale rows; a null task list on a later page leaves items unchanged.
					if (page == 1) {
						items = parser.getTasks();
					} else {
						if (parser.getTasks() != null) {
							items.addAll(parser.getTasks());
						}
					}
					handler.sendEmptyMessage(0);
				} else {
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onError(String errorCode, String errorMessage) {
				dismissProgress();
				// Rolls the page back so the next load-more retries it; for example, if page 3
				// fails, page becomes 2 and the next onLoadMore asks for 3 again.
				if (page > 1) {
					page--;
				}
				handler.sendEmptyMessage(1);
				listView.setLoadState(2);
			}
		});
		// Counts requests that were sent, not responses that arrived.
		requestCount++;
	}

	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgress();
			// Message 0 refreshes the title, the adapter and, on page 1, scrolls to the top;
			// message 1 sets load state 2. Both end with onRefreshComplete.
			switch (msg.what) {
				case 0:
					if (unit != null && unit.equals("元")) {
						titleText.setText("免费获取收益");
					} else {
						if (unit != null) {
							titleText.setText("免费获取" + unit);
						}
					}
					adapter.setTasks(items);
					if (items != null && page == 1) {
						listView.setSelection(0);
					}
					listView.setLoadState(1);
					break;
				case 1:
					listView.setLoadState(2);
					break;
			}
			listView.onRefreshComplete();
		}

	};

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		if (hasNextPage) {
			page++;
			loadData();
		} else {
			// No request is made here, so the load-more footer is only reset.
			listView.setLoadState(1);
		}
	}

	/**
	 * Tries the last GPS fix and then the last network fix, and leaves both coordinates empty when
	 * there is no permission or neither provider has a fix.
	 */
	void loadLocation() {
		if (checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
			LocationManager locationManager;
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationManager.getProviders(true).iterator();
			Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (location != null) {
				latitude = String.valueOf(location.getLatitude());// 纬度
				longitude = String.valueOf(location.getLongitude());// 经度
			} else {
				latitude = "";
				longitude = "";
			}
		} else {
			latitude = "";
			longitude = "";
		}
	}

	/**
	 * Re-inflates the layout and rebinds the views; setupViews builds a new adapter over the
	 * current items, and the locked and selected fields carry over.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.setContentView(ResourceUtils.getLayoutId(this, "vj_activity_qdi"));
		if (IVJAPI.midStute) {
			bindViews();
			setupViews();
		} else {
			bindViews();
			backLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					QdiActivity.this.finish();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// TaskInfoActivity sets 1000 after a share is reported or after UserInfoActivity returns,
		// so the list reloads from page 1.
		if (resultCode == 1000) {
			showProgress();
			page = 1;
			loadData();
		}
	}
}
