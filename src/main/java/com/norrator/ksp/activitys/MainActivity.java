/*
 * Runs the app's main screen: a bottom MainMenuView picks one of three tab fragments, which are
 * created on first use and then hidden or shown rather than recreated. On creation it registers
 * for observer message 1017, posts a notification, builds the menu, sets the share-tab dot from a
 * stored date and may overlay a first-run guide in rl_main_guide. The guide stays until gotoTixian
 * or gotoGuide stores true under this class's name, after which showGuideView skips it. Network
 * action 37 submits an invite code through onConnection and handles the reply in onProcessData.
 * The back key needs two presses within 2000 ms to finish.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseFragmentActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.fragment.change.ChangeFragment;
import com.norrator.ksp.fragment.home.HomeFragment;
import com.norrator.ksp.fragment.my.MyFragment;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.RewardRes;
import com.norrator.ksp.manager.db.CheckDao;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.network.NetworkManager;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.ScreenUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.utils.notification.MyNotificationUtils;
import com.norrator.ksp.view.main.MainMenuView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends BaseFragmentActivity implements MainMenuView.OnMenuCheckedChangeListener, ObServerListener, View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance is
	 * between those two calls.
	 */
	public static MainActivity instace = null;
	/**
	 * 主界面设置
	 */
	private MainMenuView menuView;
	/**
	 * 上次按返回键的时间
	 */
	private long mLastPressBackTime = 0;

	/**
	 * 当前显示的fragment
	 */
	private Fragment mCurFragment = null;
	/**
	 * 当前 fragment 的位置
	 */
	private int mCurPosition = 0;
	/**
	 * Time of the last back press that showed the exit toast; exitApp measures the 2000 ms
	 * confirmation window from it.
	 */
	private long exitTime = 0;
	/**
	 * When equal to 1, exitApp finishes on the first back press without the confirmation toast.
	 */
	int mFlag = 0;

	private ChangeFragment changeFragment;
	private HomeFragment homeFragment;
	private MyFragment myFragment;
	private View guideView;
	private int guideStep = 0;
	private ImageView iv_main_guide_next;
	/**
	 * Cached screen height; 0 means it has not been read yet, and showGuideToTask fills it on
	 * first use.
	 */
	private int screenHeight = 0;
	private EditText et_inpute_invitecode;
	private String inputInviteCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instace = this;
		initAll();
		initData();

	}

	private void initData() {
		// The check-app list is fetched from the network only when the local table is empty, so a
		// filled table is reused as it is.
		if (CheckDao.getInstance(BaseApplication.getInstance()).getCheckApps().size() == 0) {
			MyHttpUtils.getCheckApps();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset before the update check, so the check runs once each time the flag is
		// set, not on every resume.
		if (PreferencesUtils.getBoolean(MainActivity.this, "sp_intent_wellcome", false)) {
			PreferencesUtils.putBoolean(MainActivity.this, "sp_intent_wellcome", false);
			// 更新检测
			UmengUpdateAgent.update(BaseApplication.getInstance());
		}
	}

	private void initAll() {
		// 1017: 切换主界面tab的消息
		ObServerManager.getInstance(this).setMessageListener(1017, this);
		// The last argument, 151, is the notification id, so repeated calls refer to the same
		// notification.
		MyNotificationUtils.notifiNocancle("您的收益正在累积", "酷锁屏正在运行", "您的收益正在累积", 151);
		initVew();
	}

	/** 加载UI布局和一些组件 */
	private void initVew() {
		// The guard keeps a second MainMenuView from being added if initVew runs again; selecting
		// tab 0 on the menu makes home the starting tab.
		if (menuView == null) {
			LinearLayout menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
			menuView = new MainMenuView(this, this);
			menuView.onChange(0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			menuLayout.addView(menuView, params);
		}

		// The dot on tab 1 is hidden only when the stored "date_share" equals today's yyyy-MM-dd
		// string; a stored value from another day, or no stored value, shows it.
		SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
		String myDate = spf.format(new Date());
		String lastDate = PreferencesUtils.getString(MainActivity.this, "date_share", "");
		if (lastDate.equals(myDate)) {
			menuView.setDotVisibile(1, false);
		} else {
			menuView.setDotVisibile(1, true);
		}
		showGuideView();

	}

	private void showGuideView() {
		// The guide shows only until the class-name preference becomes true; a nonzero reward
		// amount shows the reward screen first, otherwise the task guide is shown directly.
		if (!PreferencesUtils.getBoolean(MainActivity.this, MainActivity.class.getName(), false)) {
			if (BaseApplication.getInstance().rewardmoney != 0) {
				showRewardMoney();
			} else {
				showGuideToTask();
			}
		}
	}

	private void showRewardMoney() {
		// The overlay container is emptied before this view is added, so only one guide screen is
		// visible at a time. Clicking ll_reward_money moves on to showGuideToTask; the iv_bg click
		// reaches onClick's default case and only consumes the touch.
		guideView = LayoutInflater.from(this).inflate(R.layout.layout_guide_reward_money, null);
		((RelativeLayout) findViewById(R.id.rl_main_guide)).removeAllViews();
		((RelativeLayout) findViewById(R.id.rl_main_guide)).addView(guideView);
		RecycleBitmap.loadLocalDrawable(this, guideView.findViewById(R.id.ll_reward_money), R.drawable.bg_reward_money);
		RecycleBitmap.loadLocalDrawable(this, guideView.findViewById(R.id.tv_reward_money), R.drawable.bg_reward_money_text);
		guideView.findViewById(R.id.ll_reward_money).setOnClickListener(this);
		guideView.findViewById(R.id.iv_bg).setOnClickListener(this);
		((TextView) guideView.findViewById(R.id.tv_reward_money)).setText(BaseApplication.getInstance().rewardmoney + "元");
		((TextView) guideView.findViewById(R.id.tv_reward_money_desc)).setText(BaseApplication.getInstance().rewarddesc);
	}

	private void showGuideToTask() {
		guideView = LayoutInflater.from(this).inflate(R.layout.layout_main_guide, null);
		RecycleBitmap.loadLocalDrawable(this, guideView.findViewById(R.id.iv_main_guide_next), R.drawable.bg_btn_tiyan);
		if (screenHeight == 0)
			screenHeight = ScreenUtils.getScreenHeight(this);
		iv_main_guide_next = (ImageView) guideView.findViewById(R.id.iv_main_guide_next);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_main_guide_next.getLayoutParams();
		// Places the next button two thirds of the way down the screen; for a height of 1920 px
		// the top margin is 1920 * 2 / 3 = 1280 px.
		params.topMargin = screenHeight * 2 / 3;
		iv_main_guide_next.setLayoutParams(params);
		RecycleBitmap.loadLocalDrawable(this, guideView.findViewById(R.id.iv_main_guide), R.drawable.bg_guide_new);
		guideView.findViewById(R.id.iv_main_guide_next).setOnClickListener(this);
		guideView.findViewById(R.id.iv_main_guide).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rl_main_guide)).removeAllViews();
		((RelativeLayout) findViewById(R.id.rl_main_guide)).addView(guideView);
	}

	private void showGuideViewWithStep() {
	}

	/** 切换Fragment */
	private void switchFragment(Fragment from, Fragment to) {
		// 取得FragmentManager,可以通过getSupportFragmentManager()取得
		FragmentManager fm = getSupportFragmentManager();
		// 开始一个FragmentTransaction,之后要执行的修改，都是通过这个对象来完成的
		FragmentTransaction transaction = fm.beginTransaction();
		// Picking the fragment already on screen does nothing. mCurFragment is updated before the
		// commit, so later switches use the new fragment as "from".
		if (mCurFragment != to) {
			mCurFragment = to;
			if (from == null) {
				// When there is no previous fragment and the target is already added, nothing is
				// committed, but the target still becomes current.
				if (!to.isAdded()) { // 先判断是否被add过
					transaction.add(R.id.id_content, to).commitAllowingStateLoss(); // add下一个到 Activity中
				}
			} else {
				// 判断此Fragment是否已经添加到FragmentManager中
				if (!to.isAdded()) { // 先判断是否被add过
					transaction.hide(from).add(R.id.id_content, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到
																								// Activity中
				} else {
					// Hiding and showing a fragment does not run its lifecycle callbacks, so
					// onPause and onResume are called by hand so each fragment can react to the
					// switch.
					from.onPause();
					mCurFragment.onResume();
					transaction.hide(from).show(to).commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
				}
			}
		}
	}

	@Override
	public void onCheckedChanged(int position) {
		// Switches the content first, then closes any open soft keyboard left by the previous tab.
		onSelected(position);
		hideKeyboard();
	}

	private void uninReceiver() {
		NetworkManager.getInstance(this).unRegisterNetworkReceiver();
	}

	private void regReceiver() {
	}

	private void clears() {
		uninReceiver();
		BaseApplication.getInstance().exit();
	}

	/**
	 * Each tab's fragment is created once and kept in a field, so later selections reuse it and
	 * hide/show keeps its state. A position other than 0–2 changes mCurPosition but not the
	 * visible fragment.
	 */
	private void onSelected(int position) {
		mCurPosition = position;
		switch (position) {
		case 0:
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
			}
			replaceFragment(homeFragment);
			break;

		case 1:
			if (changeFragment == null) {
				changeFragment = new ChangeFragment();
			}
			replaceFragment(changeFragment);
			break;

		case 2:
			if (myFragment == null) {
				myFragment = new MyFragment();
			}
			replaceFragment(myFragment);
			break;

		default:
			break;

		}
	}

	/**
	 * 用于替换fragment
	 * 
	 * @param paramFragment
	 * 
	 *            动态替换fragment
	 */
	private void replaceFragment(Fragment paramFragment) {
		// The fragment now on screen is passed as "from" so that switchFragment hides it.
		switchFragment(mCurFragment, paramFragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here, so the default back handling never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exitApp() {
		if (mFlag == 1) {
			finish();
			return;
		}
		// Example: the first press shows the toast and records its time; a second press 1500 ms
		// later finishes, while one 2500 ms later shows the toast again and restarts the window.
		if (System.currentTimeMillis() - exitTime > 2000) {
			ToastUtil.show(MainActivity.this, "再按一次退出酷锁屏");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		Response resp = null;
		switch (action) {
		case 37: // 提交邀请码
			UserService us = new UserService();
			resp = us.uploadInviteCode(params[0] + "");
			break;

		default:
			break;
		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		switch (action) {
		case 37: // 提交邀请码
			showLoddingView(false);
			Response resp = (Response) data;
			if (Utils.isNull(resp) || !resp.isSuccess) {
				ToastUtil.show(BaseApplication.getInstance(), "提交邀请码失败");
			} else {
				RewardRes myData = (RewardRes) resp.obj;
				if (myData.flag == 0) {
					ToastUtil.show(BaseApplication.getInstance(), "提交邀请码成功");
					if (myData.money != 0) {
						MyNotificationUtils.notifaIncome(BaseApplication.getInstance(), myData.money + "");
					}
					gotoTixian();
				} else {
					ToastUtil.show(BaseApplication.getInstance(), myData.msg);
				}

			}

			break;
		default:
			break;
		}
	}

	@Override
	public void ObServerResult(int messageType, Object obj) {
		switch (messageType) {
		case 1017: // 切换主界面tab
			// Message 1017 must carry an Intent; a missing "index" extra selects tab 0.
			Intent intent = (Intent) obj;
			int index = intent.getIntExtra("index", 0);
			if (menuView != null) {
				menuView.onChange(index);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instace = null;
		// Removes this activity as the 1017 listener so tab-switch messages are not delivered
		// after destruction.
		ObServerManager.getInstance(this).setMessageListener(1017, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The reward screen's button leads to the task guide; the task guide's next button closes
		// the guide and opens GuideTaskNewActivity.
		case R.id.ll_reward_money:
			showGuideToTask();
			break;
		case R.id.iv_main_guide_next:
			gotoGuide();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the overlay and marks the guide as done before leaving, so showGuideView shows
	 * nothing on the next launch; it differs from gotoGuide only in the activity started.
	 */
	private void gotoTixian() {
		((RelativeLayout) findViewById(R.id.rl_main_guide)).removeAllViews();
		guideView = null;
		PreferencesUtils.putBoolean(MainActivity.this, MainActivity.class.getName(), true);
		Intent guideTaskIntent = new Intent(MainActivity.this, GuideTaskActivity.class);
		startActivity(guideTaskIntent);
	}

	private void gotoGuide() {
		((RelativeLayout) findViewById(R.id.rl_main_guide)).removeAllViews();
		guideView = null;
		PreferencesUtils.putBoolean(MainActivity.this, MainActivity.class.getName(), true);
		Intent guideTaskIntent = new Intent(MainActivity.this, GuideTaskNewActivity.class);
		startActivity(guideTaskIntent);
	}

	/**
	 * Returns the last position passed to onSelected, which may be a position that matched no tab.
	 */
	public int getCurrentPosition() {
		return mCurPosition;
	}

	/**
	 * Changes the tab through the menu, which does nothing if the menu has not been built yet.
	 */
	public void onChangePage(int position) {
		if (!Utils.isNull(menuView)) {
			menuView.onChange(position);
		}

	}

}
