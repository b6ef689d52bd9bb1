/*
 * Shows the balance, total income, level and experience, plus a tab strip that switches a single
 * list between income records, article income and levels. A tab click stores currentTab,
 * highlights that tab and starts the matching fetch. Each callback checks currentTab before
 * touching the list, so an answer for a tab the user has since left is not shown. The income and
 * article tabs share one IncomeAdapter, and the second argument of updateData tells it which kind
 * of rows it holds. The level tab gets a new LevelAdapter each time. The shared Callback base
 * closes the dialog on errors.
 */
package com.dalrozo.vj.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrozo.vj.adapter.IncomeAdapter;
import com.dalrozo.vj.adapter.LevelAdapter;
import com.dalrozo.vj.adapter.TabAdapter;
import com.dalrozo.vj.api.RemoteApi;
import com.dalrozo.vj.model.IncomeRecord;
import com.dalrozo.vj.model.LevelInfo;
import com.dalrozo.vj.model.TabItem;
import com.dalrozo.vj.outside.android.xutils.exception.HttpException;
import com.dalrozo.vj.util.ResourceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * My income: balance, total and level from /cmycash/1, and three tabs: the income records of
 * /cmycash/1 (with their review state), the article income of /cartical/1 (atype "1") and the
 * levels of /Cuserlv/1. "withdraw" opens WithDrawalActivity.
 */
public class MyincomeActivity extends BaseActivity {

	/**
	 * Tab positions, in the same order as the three TabItems added in setupContent.
	 */
	private static final int TAB_INCOME = 0;
	private static final int TAB_ARTICLE = 1;
	private static final int TAB_LEVEL = 2;

	private TextView titleText, curCashText, allCashText, levelText, expText;
	private View backLayout, withdrawView;
	private GridView tabGrid;
	private ListView listView;
	private TabAdapter tabAdapter;
	private IncomeAdapter incomeAdapter;
	private RemoteApi apiClient = new RemoteApi();
	/**
	 * The screen starts on the income tab, and the loadCash call in onResume fills that tab's list
	 * on first show.
	 */
	private int currentTab = TAB_INCOME;

	@Override
	public int getLayoutId() {
		return ResourceUtils.getLayoutId(this, "vj_activity_myincome");
	}

	@Override
	public void initViews() {
		titleText = (TextView) findViewById(ResourceUtils.getViewId(this, "title"));
		curCashText = (TextView) findViewById(ResourceUtils.getViewId(this, "curcash"));
		allCashText = (TextView) findViewById(ResourceUtils.getViewId(this, "allcash"));
		levelText = (TextView) findViewById(ResourceUtils.getViewId(this, "lv"));
		expText = (TextView) findViewById(ResourceUtils.getViewId(this, "exp"));
		backLayout = findViewById(ResourceUtils.getViewId(this, "back"));
		withdrawView = findViewById(ResourceUtils.getViewId(this, "withdraw"));
		tabGrid = (GridView) findViewById(ResourceUtils.getViewId(this, "tabs"));
		listView = (ListView) findViewById(ResourceUtils.getViewId(this, "listview"));
	}

	@Override
	public void setupContent() {
		titleText.setText("我的收益");
		ArrayList<TabItem> tabs = new ArrayList<TabItem>();
		tabs.add(new TabItem("收益明细"));
		tabs.add(new TabItem("文章收益"));
		tabs.add(new TabItem("等级特权"));
		tabAdapter = new TabAdapter(this, tabs);
		tabGrid.setAdapter(tabAdapter);
		// Created with no rows and kind 0. The first loadCash answer fills it.
		incomeAdapter = new IncomeAdapter(this, null, 0);
		listView.setAdapter(incomeAdapter);

		tabGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set before the fetch starts, so the callback can tell whether this tab is still
				// the selected one when the answer arrives.
				currentTab = position;
				tabAdapter.setSelected(position);
				showProgress();
				if (position == TAB_INCOME) {
					loadCash();
				} else if (position == TAB_ARTICLE) {
					loadArticleIncome();
				} else {
					loadLevels();
				}
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		withdrawView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyincomeActivity.this, WithDrawalActivity.class));
			}
		});
	}

	/**
	 * The balance changes after a withdrawal, so it is read again on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after setupContent on first start, so this call loads the
		// screen's first data.
		showProgress();
		loadCash();
	}

	private void loadCash() {
		apiClient.fetchMyCash(this, new Callback() {
			@Override
			public void onSuccess(JSONObject json, boolean fromCache) {
				dismissProgress();
				// The header fields are filled on every answer, whatever tab is selected. Only the
				// list depends on currentTab.
				curCashText.setText(json.optString("curcash"));
				allCashText.setText(json.optString("allcash"));
				levelText.setText("LV" + json.optString("lv"));
				expText.setText("经验值：" + json.optString("exp"));
				if (currentTab == TAB_INCOME) {
					// The adapter is set again because the level tab may have replaced it with a
					// LevelAdapter.
					listView.setAdapter(incomeAdapter);
					// Kind 0 marks income rows. The article tab passes 1.
					incomeAdapter.updateData(parseIncome(json), 0);
				}
			}
		});
	}

	private void loadArticleIncome() {
		// "1" is the only atype value this screen sends.
		apiClient.fetchCartical(this, "1", new Callback() {
			@Override
			public void onSuccess(JSONObject json, boolean fromCache) {
				dismissProgress();
				if (currentTab == TAB_ARTICLE) {
					listView.setAdapter(incomeAdapter);
					incomeAdapter.updateData(parseIncome(json), 1);
				}
			}
		});
	}

	private void loadLevels() {
		apiClient.fetchUserLevel(this, new Callback() {
			@Override
			public void onSuccess(JSONObject json, boolean fromCache) {
				dismissProgress();
				if (currentTab == TAB_LEVEL) {
					ArrayList<LevelInfo> levels = new ArrayList<LevelInfo>();
					JSONArray array = json.optJSONArray("list");
					if (array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.optJSONObject(i);
							if (item != null) {
								levels.add(new LevelInfo(item));
							}
						}
					}
					// A new adapter is built for each answer, so level rows are not kept between
					// visits to the tab.
					listView.setAdapter(new LevelAdapter(MyincomeActivity.this, levels));
				}
			}
		});
	}

	/**
	 * Used by both the income answer and the article answer, which share the same "list" layout.
	 * Items that are not objects are skipped, and a missing list gives an empty result.
	 */
	private ArrayList<IncomeRecord> parseIncome(JSONObject json) {
		ArrayList<IncomeRecord> records = new ArrayList<IncomeRecord>();
		JSONArray array = json.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.optJSONObject(i);
				if (item != null) {
					records.add(new IncomeRecord(item));
				}
			}
		}
		return records;
	}

	/**
	 * Error and failure only close the progress dialog; the screen keeps what it shows.
	 */
	private abstract class Callback extends RemoteApi.ResultCallback<JSONObject> {
		@Override
		public void onError(String errCode, String message) {
			dismissProgress();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dismissProgress();
		}
	}
}
