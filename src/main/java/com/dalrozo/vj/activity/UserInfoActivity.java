/*
 * Collects a user's profile: an id typed into a text field, three spinner choices and at least one
 * interest picked from a fixed grid of 17 entries, then sends them through
 * RemoteApi.submitUserInfo. BaseActivity's hooks run getLayoutId, then initViews to bind views,
 * then setupContent to build the interest list, its adapter and all listeners. Spinner and grid
 * listeners write the user's choices into fields, and submitForm reads them later. The caller gets
 * result code 2000 after a successful submit and 4000 on cancel or back. A configuration change
 * rebuilds the layout in place and reuses the list, the adapter and the saved choices.
 */
package com.dalrozo.vj.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrozo.vj.adapter.ToggleTabAdapter;
import com.dalrozo.vj.bean.InterestItem;
import com.dalrozo.vj.api.RemoteApi;
import com.dalrozo.vj.util.ResourceUtils;
import com.dalrozo.vj.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

	private TextView titleView;

	private EditText wechatEdit;

	private MyGridView interestGrid;

	private ArrayList<InterestItem> interestList;

	private RelativeLayout submitButton, cancelButton;

	private RemoteApi apiClient = new RemoteApi();

	/**
	 * Keys are grid position plus one, which equals the id loadInterests gives the item at that
	 * position; the value repeats the key and is not read. A key is present exactly when that
	 * item's selected flag is set.
	 */
	HashMap<Integer, Integer> selectInterest = new HashMap<Integer, Integer>();

	private Spinner pageSpinner, numSpinner, sexSpinner;

	ToggleTabAdapter interestAdapter;

	/**
	 * Last chosen spinner positions, applied again by setupListeners so the choices survive a
	 * layout rebuild in onConfigurationChanged.
	 */
	private int pagePostion, numPostion, sexPosion;

	/**
	 * Holds the typed id across a layout rebuild; it is null until the first configuration change.
	 */
	private String wxhao;

	private TextView searchText;

	private ImageView searchImg;

	private ScrollView scrollView;

	/**
	 * Looks up each view by its resource name through ResourceUtils. It must run after the layout
	 * is set, and again after every setContentView so the fields point at the new views.
	 */
	private void bindViews() {
		titleView = (TextView) findViewById(ResourceUtils.getViewId(this,
				"title"));
		wechatEdit = (EditText) findViewById(ResourceUtils.getViewId(this,
				"wxhao"));
		numSpinner = (Spinner) findViewById(ResourceUtils.getViewId(this,
				"spnum"));
		pageSpinner = (Spinner) findViewById(ResourceUtils.getViewId(this,
				"spage"));
		sexSpinner = (Spinner) findViewById(ResourceUtils.getViewId(this,
				"spsex"));
		interestGrid = (MyGridView) findViewById(ResourceUtils.getViewId(this,
				"recyclerview"));
		submitButton = (RelativeLayout) findViewById(ResourceUtils.getViewId(this,
				"submit"));
		cancelButton = (RelativeLayout) findViewById(ResourceUtils.getViewId(this,
				"cancel"));
		searchText = (TextView) findViewById(ResourceUtils.getViewId(this,
				"search"));
		searchImg = (ImageView) findViewById(ResourceUtils.getViewId(this,
				"searchimg"));
		scrollView = (ScrollView) findViewById(ResourceUtils.getViewId(this,
				"scrollView"));
	}

	@Override
	public int getLayoutId() {
		return ResourceUtils.getLayoutId(this, "vj_activity_userinfo");
	}

	@Override
	public void initViews() {
		bindViews();
	}

	@Override
	public void setupContent() {
		// Order matters: the list must exist before the adapter wraps it, and the adapter must
		// exist before setupListeners attaches it to the grid.
		loadInterests();
		interestAdapter = new ToggleTabAdapter(this, interestList);
		setupListeners();
	}

	private void showToast(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Values sent to the server are spinner position plus one, so the first entry of each spinner
	 * is sent as 1; 1 is also the value if no selection callback has run.
	 */
	int pageValue = 1, sexValue = 1, numValue = 1;

	/**
	 * Reused buffer for the comma-joined interest ids; it is cleared at the start of each submit
	 * so earlier attempts leave nothing behind.
	 */
	StringBuffer interestids = new StringBuffer();

	/**
	 * The request starts only when the id field is non-empty after trimming and at least one
	 * interest is selected; otherwise a toast is shown and nothing is sent.
	 */
	private void submitForm() {
		String wechatId = null;
		wechatId = wechatEdit.getText().toString().trim();
		String interestIdText = "";
		if (TextUtils.isEmpty(wechatId)) {
			showToast(this, "微信号不能为空");
			return;
		} else {
			if (selectInterest != null) {
				Set<Integer> keyset = selectInterest.keySet();
				// Keys are appended in key-set order, each followed by a comma: with keys 1 and 3
				// the buffer reads 1,3, and cutting the last character gives 1,3.
				interestids.setLength(0);
				for (Integer key : keyset) {
					interestids.append(key);
					interestids.append(",");
				}
				// An empty buffer means no interest was chosen, so the submit stops here.
				if (interestids.toString().length() > 0) {
					// 去掉末尾的逗号
					interestIdText = interestids.toString().substring(
							0,
							interestids.toString().length() - 1);
				} else {
					showToast(this, "请选择兴趣");
					return;
				}
			}
		}

		// Both callbacks dismiss the progress indicator.
		showProgress();
		// Spinner values go as strings in the order sex, page, num, followed by the id and the
		// joined interest ids; the last five arguments are empty strings.
		apiClient.submitUserInfo(this, sexValue + "", pageValue + "",
				numValue + "", wechatId, interestIdText, "", "", "",
				"", "", new RemoteApi.ResultCallback<JSONObject>() {
					@Override
					public void onError(String errType, String errString) {
						dismissProgress();
						// Clears the chosen ids and their grid flags when the request fails.
						selectInterest.clear();
						for (InterestItem item : interestList) {
							item.setSelected(false);
						}
						// Pushes the cleared flags to the grid so it redraws with nothing
						// selected, matching the now empty map.
						interestAdapter.setItems(interestList);
						showToast(UserInfoActivity.this, "请重新提交");
					}

					@Override
					public void onSuccess(JSONObject json, boolean fromCache) {
						dismissProgress();
						showToast(UserInfoActivity.this, "个人资料完成");
						setResult(2000);
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through finishWithCancel so the caller gets result 4000, as with the cancel
		// button; returning true consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithCancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishWithCancel() {
		setResult(4000);
		finish();
	}

	/**
	 * Wires every click, item and spinner listener, then puts saved state back into the views. It
	 * runs at startup and again after each layout rebuild, so it reuses the existing adapter and
	 * list rather than creating new ones.
	 */
	@SuppressLint("NewApi")
	private void setupListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithCancel();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitForm();
			}
		});

		interestGrid.setAdapter(interestAdapter);
		interestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The map update is chosen from the flag before it is flipped: tapping position 4
				// adds key 5 the first time and removes it the second.
				InterestItem interestItem = interestList.get(position);
				if (interestItem.isSelected()) {
					selectInterest.remove(position + 1);
				} else {
					selectInterest.put(position + 1, position + 1);
				}

				interestItem.setSelected(!interestItem.isSelected());
				interestAdapter.setItems(interestList);
			}
		});

		// numberspinner 资源对象
		ArrayAdapter<CharSequence> numberAdapter = ArrayAdapter
				.createFromResource(UserInfoActivity.this,
						ResourceUtils.getArrayId(this, "vj_spnum"),
						android.R.layout.simple_spinner_item);
		// numberspinner 样式
		numberAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		numSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Position 0 is sent as 1; the raw position is kept so the selection can
						// be restored after a rebuild.
						numValue = position + 1;
						((TextView) view).setTextColor(getResources().getColor(
								ResourceUtils.getColorId(UserInfoActivity.this,
										"vj_textblack")));
						numPostion = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// pagespinner 资源对象
		ArrayAdapter<CharSequence> pageAdapter = ArrayAdapter
				.createFromResource(UserInfoActivity.this,
						ResourceUtils.getArrayId(this, "vj_planets"),
						android.R.layout.simple_spinner_item);
		// pagespinner 样式
		pageAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pageSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Same mapping as the num spinner: the value is position plus one and the
						// raw position is saved.
						pageValue = position + 1;
						((TextView) view).setTextColor(getResources().getColor(
								ResourceUtils.getColorId(UserInfoActivity.this,
										"vj_textblack")));
						pagePostion = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// sexspinner 资源对象
		ArrayAdapter<CharSequence> sexAdapter = ArrayAdapter
				.createFromResource(UserInfoActivity.this,
						ResourceUtils.getArrayId(this, "vj_spsex"),
						android.R.layout.simple_spinner_item);
		// sexspinner 样式
		sexAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Same mapping again: the value is position plus one and the raw position
						// is saved.
						sexValue = position + 1;
						((TextView) view).setTextColor(getResources().getColor(
								ResourceUtils.getColorId(UserInfoActivity.this,
										"vj_textblack")));
						sexPosion = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// 将各适配器添加到spinner中
		pageSpinner.setAdapter(pageAdapter);
		numSpinner.setAdapter(numberAdapter);
		sexSpinner.setAdapter(sexAdapter);

		// The search label shows the scroll view and the search image hides it again.
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.setVisibility(View.VISIBLE);
			}
		});

		searchImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.setVisibility(View.GONE);
			}
		});

		// This comes after setAdapter so each setSelection has entries to pick from; the text and
		// positions are those saved before a rebuild, or null and zero on the first run.
		wechatEdit.setText(wxhao);
		pageSpinner.setSelection(pagePostion);
		numSpinner.setSelection(numPostion);
		sexSpinner.setSelection(sexPosion);
		interestAdapter.setItems(interestList);
	}

	/**
	 * Builds a new list of 17 unselected items whose ids run from 1 to 17 in list order, so each
	 * item's id is its position plus one; submitForm depends on this because it sends
	 * position-derived keys as ids.
	 */
	private void loadInterests() {
		interestList = new ArrayList<InterestItem>();

		InterestItem item1 = new InterestItem();
		item1.setSelected(false);
		item1.setId("1");
		item1.setName("教育");
		interestList.add(item1);

		InterestItem item2 = new InterestItem();
		item2.setSelected(false);
		item2.setId("2");
		item2.setName("旅游");
		interestList.add(item2);

		InterestItem item3 = new InterestItem();
		item3.setSelected(false);
		item3.setId("3");
		item3.setName("金融");
		interestList.add(item3);

		InterestItem item4 = new InterestItem();
		item4.setSelected(false);
		item4.setId("4");
		item4.setName("汽车");
		interestList.add(item4);

		InterestItem item5 = new InterestItem();
		item5.setSelected(false);
		item5.setId("5");
		item5.setName("房产");
		interestList.add(item5);

		InterestItem item6 = new InterestItem();
		item6.setSelected(false);
		item6.setId("6");
		item6.setName("家居");
		interestList.add(item6);

		InterestItem item7 = new InterestItem();
		item7.setSelected(false);
		item7.setId("7");
		item7.setName("服饰鞋帽");
		interestList.add(item7);

		InterestItem item8 = new InterestItem();
		item8.setSelected(false);
		item8.setId("8");
		item8.setName("餐饮美食");
		interestList.add(item8);

		InterestItem item9 = new InterestItem();
		item9.setSelected(false);
		item9.setId("9");
		item9.setName("生活服务");
		interestList.add(item9);

		InterestItem item10 = new InterestItem();
		item10.setSelected(false);
		item10.setId("10");
		item10.setName("商务服务");
		interestList.add(item10);

		InterestItem item11 = new InterestItem();
		item11.setSelected(false);
		item11.setId("11");
		item11.setName("美容");
		interestList.add(item11);

		InterestItem item12 = new InterestItem();
		item12.setSelected(false);
		item12.setId("12");
		item12.setName("互联网");
		interestList.add(item12);

		InterestItem item13 = new InterestItem();
		item13.setSelected(false);
		item13.setId("13");
		item13.setName("体育运动");
		interestList.add(item13);

		InterestItem item14 = new InterestItem();
		item14.setSelected(false);
		item14.setId("14");
		item14.setName("医疗健康");
		interestList.add(item14);

		InterestItem item15 = new InterestItem();
		item15.setSelected(false);
		item15.setId("15");
		item15.setName("孕产育儿");
		interestList.add(item15);

		InterestItem item16 = new InterestItem();
		item16.setSelected(false);
		item16.setId("16");
		item16.setName("游戏");
		interestList.add(item16);

		InterestItem item17 = new InterestItem();
		item17.setSelected(false);
		item17.setId("17");
		item17.setName("政法");
		interestList.add(item17);
	}

	/**
	 * Saves the typed id, inflates the layout again, rebinds the views and wires the listeners
	 * again. Interest flags and the selection map live outside the views, so they carry over, and
	 * setupListeners puts the saved text and spinner positions back.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		wxhao = wechatEdit.getText().toString().trim();

		setContentView(ResourceUtils.getLayoutId(this, "vj_activity_userinfo"));

		bindViews();
		setupListeners();
	}

}
