/*
 * Shows a full-screen lock screen that pages through ad cards, a live clock and a slider, then
 * acts on the slide result for the current ad. onCreate builds the pager and views, and initData
 * runs on a worker thread: it picks ads from AdDao, drops those whose package is installed, and
 * posts the list to the main-thread handler, which swaps adList and refreshes the adapter. Page
 * changes update the slider and start initBg, which posts back a blurred image or darkened color.
 * A one-second Timer, the phone listener, observer message 1007 and share callbacks refresh or end
 * the screen, and destoryAll releases them.
 */
package com.norrator.ksp.lockscreen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.AppDetailActivity;
import com.norrator.ksp.activitys.ArticleDetailActivity;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.download.MyPackageManeger;
import com.norrator.ksp.lockscreen.controller.MyCheckService;
import com.norrator.ksp.manager.bean.ad.MyAd;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.NetworkUtil;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.ScreenUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.data.ListUtils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.norrator.share.CZShareManager;
import com.norrator.share.CZShareMessageInfo;
import com.lanralor.pic.demo.utils.DownloadImage;
import com.lanralor.pic.demo.utils.DownloadImageMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.michaelevans.colorart.library.ColorArt;

public class ShowLockActivity extends BaseActivity implements
		ObServerListener, View.OnClickListener, SliderRelativeLayout.SlideCallback,
		CZShareManager.CZShareCallBackLinstener {

	/**
	 * The what codes of the handler below; each producer (timer, initBg, initData) posts one of
	 * these, so a new code needs a matching case.
	 */
	private final int MSG_REFRUSH_BGCOLOR = 2;
	private final int MSG_INITDATA_COMPLETE = 3;
	private final int MSG_FINISH_ACTIVITY = 4;
	private final int MSG_REFRUSH_TIME = 1;
	private int nowIndex = 0;
	private int preIndex = -1;
	private boolean isInitPageFirst = false;
	/**
	 * Replaced wholesale when MSG_INITDATA_COMPLETE arrives; the adapter, page listener, slide and
	 * share callbacks all index into it by pager position, so it must only be swapped on the main
	 * thread before notifyDataSetChanged.
	 */
	private List<MyAd> adList = new ArrayList<MyAd>();

	/**
	 * Runs initData off the main thread; it reads myAdtype, so onCreate must set that field before
	 * calling this.
	 */
	private void initMyData() {
		new Thread() {
			@Override
			public void run() {
				initData(myAdtype);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRUSH_TIME:// 刷新时间
				SimpleDateFormat timefd = new SimpleDateFormat("HH:mm");
				SimpleDateFormat datefd = new SimpleDateFormat("MM月dd日");
				tv_time.setText(timefd.format(new Date()));
				// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the chain maps
				// each to the weekday character shown after the prefix, e.g. a Wednesday gives 4
				// and the fourth branch.
				Calendar c = Calendar.getInstance();
				c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
				String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
				if ("1".equals(mWay)) {
					mWay = "天";
				} else if ("2".equals(mWay)) {
					mWay = "一";
				} else if ("3".equals(mWay)) {
					mWay = "二";
				} else if ("4".equals(mWay)) {
					mWay = "三";
				} else if ("5".equals(mWay)) {
					mWay = "四";
				} else if ("6".equals(mWay)) {
					mWay = "五";
				} else if ("7".equals(mWay)) {
					mWay = "六";
				}
				tv_date.setText(datefd.format(new Date()));
				tv_week.setText("星期" + mWay);
				break;
			case MSG_REFRUSH_BGCOLOR:// 刷新背景
				// Must use the same SDK test as initBg, because the payload is a Bitmap at 17 and
				// above and an Integer color below; a mismatch would fail the cast.
				if (Build.VERSION.SDK_INT >= 17) {
					Bitmap blurBmp = (Bitmap) msg.obj;
					ImageView imageView = (ImageView) ShowLockActivity.this
							.findViewById(R.id.iv_lock_screen_bg);
					imageView.setImageBitmap(blurBmp);
				} else {
					int backColor = (Integer) msg.obj;
					findViewById(R.id.iv_lock_screen_bg).setBackgroundColor(
							backColor);
				}
				break;
			case MSG_INITDATA_COMPLETE:
				// The list comes from initData; only the first ad's slider state is set here,
				// later pages set it in onPageSelected.
				adList = (List<MyAd>) msg.obj;
				adapter.notifyDataSetChanged();
				if (adList != null && adList.size() > 0)
					initBottomView(adList.get(0));
				break;
			case MSG_FINISH_ACTIVITY:
				finish();
				break;
			}
		}

	};

	private AdDao adDao;
	private MainAdapter adapter;
	private boolean isAppFirst = false;
	private boolean isShareFirst = false;
	private JazzyViewPager mJazzy;
	private SliderRelativeLayout sl_lock_screen;
	private int myAdtype = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// finish() does not return from onCreate, so the setup below still runs when the
		// preference (default true) is off.
		if (!PreferencesUtils.getBoolean(this, "ws_open_screen_lock", true)) {
			ShowLockActivity.this.finish();
		}

		// Registers for observer message 1007, handled in ObServerResult; onResume registers again
		// and destoryAll clears it.
		ObServerManager.getInstance(this).setMessageListener(
				1007, this);

		// The layout must be set before setupJazziness and initView, since both look up views by
		// id.
		setContentView(R.layout.activity_lock_screen);
		adDao = new AdDao(this);
		setupJazziness(JazzyViewPager.TransitionEffect.ZoomIn);

		if (getIntent().hasExtra("adtype")) {
			myAdtype = getIntent().getIntExtra("adtype", -1);
		}

		initView();

		initMyData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyLog.error(getClass(), "pre-----onresume");
		MyLog.error(getClass(), "preindex:" + preIndex);
		ObServerManager.getInstance(this).setMessageListener(
				1007, this);
		CZShareManager.getInstance(this).setCallBackListener(this);

		BaseApplication.getInstance().resumePush();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyLog.error(getClass(), "pre-----onpause");
	}

	/**
	 * Chooses the ads to show and posts them to the handler, or ends the screen or requests fresh
	 * ads when none remain. Type 9 first tries the single stored ad with cid 1000001 and shows
	 * only that when it exists.
	 */
	private void initData(int type) {
		List<MyAd> myadList;
		if (type == 9) {
			MyAd myAd = adDao
					.getAd("1000001");
			if (myAd != null) {
				List<MyAd> oneList = new ArrayList<MyAd>();
				oneList.add(myAd);
				handler.obtainMessage(MSG_INITDATA_COMPLETE, oneList).sendToTarget();
				return;
			}
		}

		// Off wifi, and with the only-wifi preference at its default of true, the DAO list without
		// app ads is used; on wifi or with the preference off the full display list is used.
		if (!NetworkUtil.isWifiActive(BaseApplication.getInstance())
				&& PreferencesUtils.getBoolean(
						BaseApplication.getInstance(),
						"ws_show_downloadad_onlywifi",
						true)) {
			MyLog.error(getClass(), "非wifi网络");
			myadList = adDao.getDisplayNotAppAdList();
		} else {
			MyLog.error(getClass(), "wifi网络");
			myadList = adDao.getDisplayAdList();
		}
		Map<String, Integer> apps = MyPackageManeger.getInstance(
				BaseApplication.getInstance()).getInstallPackages();// 获取手机已安装应用列表
		// An empty or null list skips to the else branch, which asks the server for ads instead of
		// posting anything.
		if (myadList != null && myadList.size() > 0) {

			// 剔除手机已经安装应用的广告
			for (int i = 0; i < myadList.size(); i++) {
				if (apps.containsKey(myadList.get(i).pkname)) {
					MyLog.error(
							getClass(),
							"包含了包名：" + myadList.get(i).pkname);
					// Stepping i back keeps the index on the element that moved into the removed
					// slot: for [A, B, C] with B installed, i returns to 0 after removal and the
					// next pass checks C at index 1.
					myadList.remove(i);
					i--;
				}
			}

			// Every remaining ad was already installed; the screen is closed through the handler
			// and the empty case is reported with code 50.
			if (myadList == null || myadList.size() == 0) {
				handler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
				/*
				 * 上传数据异常
				 */
				MyHttpUtils.uploadException(50,
						"showactivity获取广告数据为空", "showactivity获取广告数据为空");

				return;
			}

			List<MyAd> newList;
			// With a requested type the list is reshuffled until its first item has that adtype or
			// 20 draws have been made; count reaches 20 on the twentieth draw, so the last draw is
			// kept even if it still does not match.
			if (type != -1) {
				// 最多随机20次，尽量让第一条广告为指定类型
				int count = 0;
				do {
					newList = ListUtils.randomTopic(myadList, 18);
					count++;
					MyLog.error(
							getClass(),
							"randomTopic---type:" + newList.get(0).adtype
									+ ",title:" + newList.get(0).title);
				} while (count < 20 && newList.get(0).adtype != type);

			} else {
				newList = ListUtils.randomTopic(myadList, 18);
			}
			MyLog.error(getClass(), "adlist---size:" + newList.size());
			handler.obtainMessage(MSG_INITDATA_COMPLETE, newList).sendToTarget();

			return;
		} else {
			MyLog.error(getClass(), "锁屏界面获取广告数据为空");

			// Without a user id no request is made and the activity just ends; otherwise getAdlist
			// is called and the empty case reported with code 67, but nothing is posted to the
			// handler.
			if (Utils.isNull(UserInfoManager.getInstance(
					BaseApplication.getInstance()).getUserid())) {
				MyLog.error(getClass(), "userid为空");
				finish();
				return;
			}
			// 没有数据，则从网络中获取
			MyLog.error(getClass(), "锁屏界面获取广告数据为空，重新获取广告数据");
			MyLog.error(getClass(), "getadlist---size==0");
			MyHttpUtils.getAdlist(BaseApplication.getInstance(), false);
			/*
			 * 上传数据异常
			 */
			MyHttpUtils.uploadException(67,
					"锁屏界面获取广告数据为空--重新获取广告数据", "锁屏界面获取广告数据为空--重新获取广告数据");
		}

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// Screen size is stored for initBg, which passes it to the blur.
		screenWidth = ScreenUtils
				.getScreenWidth(this);
		screenHeight = ScreenUtils
				.getScreenHeight(this);

		initPhoneListener(); // 电话监听
		sl_lock_screen = ((SliderRelativeLayout) findViewById(R.id.sl_lock_screen));

		// 解锁时间控件
		tv_time = ((TextView) findViewById(R.id.tv_time));
		tv_date = ((TextView) findViewById(R.id.tv_date));
		tv_week = ((TextView) findViewById(R.id.tv_week));

		// 加载解锁按钮图片
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_unlock),
				R.drawable.ic_lock_screen_unlock);

		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.slider_icon),
				R.drawable.ic_lock_screen_slide_normal);

		RecycleBitmap.loadLocalDrawable(this,
				findViewById(R.id.iv_slide_arraw_left),
				R.drawable.ic_lock_screen_arraw_left);

		RecycleBitmap.loadLocalDrawable(this,
				findViewById(R.id.iv_slide_arraw_right),
				R.drawable.ic_lock_screen_arraw_right);

		RecycleBitmap.loadLocalDrawable(this,
				findViewById(R.id.iv_lock_screen_arraw_left),
				R.drawable.ic_lock_screen_arraw_right);

		RecycleBitmap.loadLocalDrawable(this,
				findViewById(R.id.iv_lock_screen_arraw_right),
				R.drawable.ic_lock_screen_arraw_left);

		TextView tv_unlock_money = (TextView) findViewById(R.id.tv_unlock_money);

		// The stored unlock amount, read again for the label, is shown only when it is non-zero;
		// zero, including the missing-key default, hides the view.
		if (PreferencesUtils.getFloat(this, "sp_unlock_money", 0F) != 0F) {
			tv_unlock_money.setVisibility(View.VISIBLE);
			tv_unlock_money.setText("￥"
					+ PreferencesUtils.getFloat(this, "sp_unlock_money", 0F));
		} else {
			tv_unlock_money.setVisibility(View.GONE);
		}

		myTimer = new Timer();
		myTask = new MyTimerTask();
		// Fires now and every 1000 ms after; the task runs on the Timer thread, so it only posts
		// MSG_REFRUSH_TIME and the handler updates the text.
		myTimer.scheduleAtFixedRate(myTask, new Date(), 1000);
	}

	/**
	 * 初始化电话监听
	 */
	private void initPhoneListener() {
		TelephonyManager mTelephonyMgr;
		// 监听电话状态
		mTelephonyMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is kept in teleListener so destoryAll can unregister the same instance with
		// LISTEN_NONE.
		mTelephonyMgr.listen(teleListener = new TeleListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Must run after setContentView because it finds the pager by id; it also creates the adapter
	 * that the handler notifies later.
	 */
	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		adapter = new MainAdapter();

		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(effect);
		mJazzy.setAdapter(adapter);
		mJazzy.setPageMargin(30);
		mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (adList != null && adList.size() != 0
						&& adList.get(position) != null) {
					MyLog.error(getClass(), "当前cid：" + adList.get(position).cid);

					// The last page hides the left arrow and the first hides the right one; with
					// one ad, position 0 is also the last, so only the right arrow shows.
					if (position == adList.size() - 1) {
						findViewById(R.id.iv_lock_screen_arraw_left)
								.setVisibility(View.GONE);
						findViewById(R.id.iv_lock_screen_arraw_right)
								.setVisibility(View.VISIBLE);
					} else if (position == 0) {
						findViewById(R.id.iv_lock_screen_arraw_right)
								.setVisibility(View.GONE);
						findViewById(R.id.iv_lock_screen_arraw_left)
								.setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.iv_lock_screen_arraw_right)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.iv_lock_screen_arraw_left)
								.setVisibility(View.VISIBLE);
					}

					initBottomView(adList.get(position));
					initBg(position);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private int screenWidth;

	private int screenHeight;

	/**
	 * Fetches the ad image for this position on a new thread and posts a background for it; the
	 * position is read from adList when the thread runs.
	 */
	public void initBg(final int position) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = BaseApplication
						.getInstance()
						.downloadImage
						.getBitmap(adList.get(position).imageurl);
				if (bitmap != null) {

					if (Build.VERSION.SDK_INT >= 17) {
						Bitmap blurBmp = LockScreenUtil.blur(bitmap,
								screenWidth, screenHeight,
								25F);
						Message message = handler.obtainMessage();
						message.obj = blurBmp;
						message.what = MSG_REFRUSH_BGCOLOR;
						handler.sendMessage(message);
					} else {
						ColorArt colorArt = new ColorArt(bitmap);
						int backColor = colorArt.getBackgroundColor();
						// The color is clamped to at most -1000000 and then lowered by 1000:
						// -500000 becomes -1000000 and then -1001000, while -3000000 becomes
						// -3001000.
						if (backColor > -1000000) {
							backColor = -1000000;
						}
						backColor = backColor - 1000;
						Message message = handler.obtainMessage();
						message.obj = backColor;
						message.what = MSG_REFRUSH_BGCOLOR;
						handler.sendMessage(message);
					}

				}
			}

		}.start();
	}

	private void initBottomView(MyAd myAd) {
		// Skips a null ad or a missing slider, since the handler can call this with the first list
		// item.
		if (myAd != null && sl_lock_screen != null) {
			// 左Icon
			sl_lock_screen.setLeftImage(myAd.adtype);
			MyLog.error(getClass(), "title:" + myAd.title);

			sl_lock_screen.setMoney(myAd.money);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back and Menu fall through to return true, so they are consumed and cannot leave the
		// lock screen; other keys go to the default handling.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryAll();
	}

	/**
	 * 释放各种资源
	 */
	private void destoryAll() {

		ObServerManager.getInstance(this).setMessageListener(
				1007, null);

		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				teleListener, PhoneStateListener.LISTEN_NONE);

		myTimer.cancel();
		myTimer = null;
		myTask.cancel();
		myTimer = null;

		// 释放ViewOnTouch中的资源
		sl_lock_screen.destory();

		MyLog.error(getClass(), "mJazzy--getChildCount:" + mJazzy.getChildCount());
		// 回收Jazzy中的ImageView
		if (mJazzy.getChildCount() > 0) {
			// Each pager child is expected to contain iv_item_lock_screen; its image is cleared
			// and recycled before the pager drops its views.
			for (int i = 0; i < mJazzy.getChildCount(); i++) {
				ImageView view = (ImageView) mJazzy.getChildAt(i).findViewById(
						R.id.iv_item_lock_screen);
				view.setImageResource(0);
				RecycleBitmap.recycleImageView(view);
			}
		}

		// 回收解锁按钮图片
		ImageView iv_unlock = ((ImageView) findViewById(R.id.iv_unlock));
		iv_unlock.setImageResource(0);

		System.gc();

		mJazzy.removeAllViews();
		mJazzy = null;

		BaseApplication.getInstance().downloadImage.deleteAllMemoryCache();

	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		return null;

	}

	@Override
	public void onProcessData(int action, Object data) {

	}

	/**
	 * Pages over adList, reusing item views kept in mViewCache after destroyItem.
	 */
	public class MainAdapter extends PagerAdapter {

		LinkedList<View> mViewCache = new LinkedList<View>();

		@Override
		public int getCount() {
			return adList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final MyAd ad = adList.get(position);
			final ViewHolder viewHolder;
			View convertView;
			// An empty cache inflates a new item and stores its ViewHolder as the tag; otherwise
			// the oldest cached view is taken and its holder reused.
			if (mViewCache.size() == 0) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ShowLockActivity.this)
						.inflate(R.layout.item_lock_screen, null, false);

				viewHolder.iv_item_lock_screen = (ImageView) convertView
						.findViewById(R.id.iv_item_lock_screen);
				viewHolder.tv_item_lock_screen_title = (TextView) convertView
						.findViewById(R.id.tv_item_lock_screen_title);
				viewHolder.tv_item_lock_screen_author = (TextView) convertView
						.findViewById(R.id.tv_item_lock_screen_author);

				viewHolder.ll_item_lock_screen_bottom_title = convertView
						.findViewById(R.id.ll_item_lock_screen_bottom_title);

				convertView.setTag(viewHolder);
			} else {
				convertView = mViewCache.removeFirst();
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The position is stored on the title view so the async image callback can find the ad
			// that this view shows now, even after the view is reused.
			viewHolder.tv_item_lock_screen_title.setTag(position);
			BaseApplication.getInstance().downloadImage.addTask(viewHolder,
					ad.imageurl, viewHolder.iv_item_lock_screen,
					new DownloadImage.ImageCallback() {
						@Override
						public void imageLoaded(Object parent, View img,
								Bitmap imageBitmap, String imageUrl) {
						}

						@Override
						public void imageLoaded(Object parent, View img,
								Bitmap imageBitmap, DownloadImageMode callBackTag) {
							if (imageBitmap != null) {
								((ImageView) img).setImageBitmap(imageBitmap);
								// The first successful image load triggers initBg(0) once, giving
								// the first page a background since onPageSelected does not run
								// for the initial page.
								if (!ShowLockActivity.this.isInitPageFirst) {
									initBg(0);
									isInitPageFirst = true;
								}
							}

							ViewHolder parentView = (ViewHolder) parent;
							int pos = (Integer) parentView.tv_item_lock_screen_title
									.getTag();
							// The title bar is hidden when the ad has no title or has cid 1000001,
							// and filled with title and author otherwise.
							if (Utils.isNull(adList.get(pos).title) || adList.get(pos).cid.equals("1000001")) {
								// 隐藏标题和作者
								parentView.ll_item_lock_screen_bottom_title
										.setVisibility(View.GONE);
							} else {
								// 显示标题和作者
								parentView.ll_item_lock_screen_bottom_title
										.setVisibility(View.VISIBLE);
								parentView.tv_item_lock_screen_title.setText(adList
										.get(pos).title);
								parentView.tv_item_lock_screen_author
										.setText(adList.get(pos).author);
							}

						}
					});

			BaseApplication.getInstance().downloadImage.doTask();

			container.addView(convertView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// Registers the view with the pager for this position, which its transition effects
			// use.
			mJazzy.setObjectForPosition(convertView, position);
			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.e("test", "destroyItem " + position);
			View contentView = (View) object;

			// After removal the view's image is cleared and the title bar hidden before caching,
			// so a reused view does not show the previous ad; the image is also evicted from
			// memory cache.
			container.removeView(contentView);

			ViewHolder holder = (ViewHolder) contentView.getTag();
			holder.iv_item_lock_screen.setImageBitmap(null);
			holder.iv_item_lock_screen.setImageResource(0);
			holder.ll_item_lock_screen_bottom_title
					.setVisibility(View.GONE);

			// 加入复用
			mViewCache.add(contentView);

			// 清除内存
			BaseApplication
					.getInstance()
					.downloadImage
					.deleteImageMemoryCache(adList.get(position).imageurl);
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A page may be wrapped in an OutlineContainer, in which case its first child is
			// compared with the object from instantiateItem.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

	}

	static class ViewHolder {
		ImageView iv_item_lock_screen;
		TextView tv_item_lock_screen_title;
		TextView tv_item_lock_screen_author;
		View ll_item_lock_screen_bottom_title;
	}

	@Override
	public void ObServerResult(int messageType, Object obj) {
		switch (messageType) {
		case 1007:
			MyLog.error(getClass(), "收到关闭屏幕消息啦");
			finish();
			Intent intent = new Intent(this, ShowLockActivity.class);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	class TeleListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			// Ringing and off-hook both close the lock screen; idle only logs.
			case TelephonyManager.CALL_STATE_RINGING:
				MyLog.error(this.getClass(), "TelephonyManager.CALL_STATE_RINGING");
				finish();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// 这个既有接电话状态也有打电话状态
				MyLog.error(this.getClass(),
						"TelephonyManager.CALL_STATE_OFFHOOK");
				finish();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				MyLog.error(this.getClass(), "TelephonyManager.CALL_STATE_IDLE");
				break;
			}
		}
	}

	/**
	 * Only posts a tick to the handler, keeping view updates on the main thread.
	 */
	protected class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			handler.sendEmptyMessage(MSG_REFRUSH_TIME);
		}
	}

	private MyTimerTask myTask;
	private Timer myTimer;
	private TextView tv_time;
	private TextView tv_date;
	private TextView t;
	private View guideView;
	private int guideStep = 0;
	private TextView tv_week;
	private TeleListener teleListener;

	/**
	 * Shares to the WeChat circle only when logo, URL, description and title are all non-empty;
	 * otherwise a toast asks the user to try later. The share type is 3 for cid 1000001, 1 when
	 * money is positive and 4 otherwise, and a fixed image URL is sent instead of articlelogo.
	 */
	public void share(MyAd ad) {
		MyLog.error(getClass(), "cid:" + ad.cid);
		MyLog.error(getClass(), "shareimgurl:" + ad.articlelogo
						+ ",shareurl:" + ad.adurl + ",sharemessage:"
						+ ad.adDescriptive + ",sharetitle:" + ad.title);
		if (!Utils.isNull(ad.articlelogo) && !Utils.isNull(ad.adurl)
				&& !Utils.isNull(ad.adDescriptive) && !Utils.isNull(ad.title)) {
			CZShareMessageInfo shareMessageInfo = new CZShareMessageInfo();
			if(ad.cid.equals("1000001")){
				shareMessageInfo.type = 3;
			}else if (ad.money > 0f) {
				shareMessageInfo.type = 1;
			} else {
				shareMessageInfo.type = 4;
			}
			shareMessageInfo.cid = ad.cid;
			shareMessageInfo.shareurl = ad.adurl;
			shareMessageInfo.sharetitle = ad.title;
			shareMessageInfo.sharemessage = ad.adDescriptive;
			shareMessageInfo.shareimgurl = "http://cdn.example/app/icon.png";
			CZShareManager.getInstance(this).shareToWxCircle(shareMessageInfo,
					this);
		} else {
			MyLog.error(getClass(), "暂时不能分享，请稍后");
			ToastUtil.show(this, "暂时不能分享，请稍后");
		}
	}

	@Override
	public void slideToPosition(int type) {
		startService(new Intent(this, MyCheckService.class));
		if (type == 2) {
			MyHttpUtils.getAdlist(getApplicationContext(), true);
			finish();
		} else if (type == 1) {
			MyLog.error(getClass(), "getadlist---unlock_left");
			MyHttpUtils.getAdlist(getApplicationContext(), false);

			if (adList!=null&&adList.size()!=0) {
				MyAd ad = adList.get(mJazzy.getCurrentItem());

				switch (ad.adtype) {
				// adtype 1 passes the cid to AppDetailActivity through preferences with a zero
				// reward, then closes.
				case 1:
					Intent intentAppDetail = new Intent(this,
							AppDetailActivity.class);
					PreferencesUtils.putString(this, "appdetail_cid", ad.cid);
					PreferencesUtils.putFloat(this, "appdetail_rewordmoney", 0f);
					startActivity(intentAppDetail);
					finish();
					break;

				case 2:
					share(adList.get(mJazzy.getCurrentItem()));
					break;
				// adtype 3 builds the same share info as share(), but with articlelogo as the
				// image, and hands it to ArticleDetailActivity as JSON in preferences.
				case 3:
					CZShareMessageInfo shareMessageInfo = new CZShareMessageInfo();
					if(ad.cid.equals("1000001")){
						shareMessageInfo.type = 3;
					}else if (ad.money > 0f) {
						shareMessageInfo.type = 1;
					} else {
						shareMessageInfo.type = 4;
					}
					shareMessageInfo.cid = ad.cid;
					shareMessageInfo.shareurl = ad.adurl;
					shareMessageInfo.sharetitle = ad.title;
					shareMessageInfo.sharemessage = ad.adDescriptive;
					shareMessageInfo.shareimgurl = ad.articlelogo;
					String adstr = JsonUtil
							.parseObj2Json(shareMessageInfo);
					PreferencesUtils.putString(this, "sp_articledetail_ad",
							adstr);
					Intent intentArticle = new Intent(this,
							ArticleDetailActivity.class);
					startActivity(intentArticle);
					finish();
					break;
				case 4:
					finish();
					break;
				}
			}else {
				finish();
			}
		}
	}

	@Override
	public void onShareSuccess() {
		ToastUtil.show(this, "分享成功");
		MyLog.error(getClass(), "分享成功");
		if (mJazzy != null && adList != null && adList.size() > 0) {
			String cid = adList.get(mJazzy.getCurrentItem()).cid;
			// 去广告
			if(!cid.equals("1000001")){
				adDao.deleteAd(cid);
				finish();
				Intent intent = new Intent(this, ShowLockActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onShareFailure() {
		MyLog.error(getClass(), "分享失败");
		ToastUtil.show(this, "分享失败");
	}

}
