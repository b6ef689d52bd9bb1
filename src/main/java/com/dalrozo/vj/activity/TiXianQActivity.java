/*
 * Collects one withdrawal request for a payout channel and sends it. Subclasses change only the
 * three hooks getWitType, getChannelName and getAccountHint. setupContent uses the hooks to set
 * the title, the account hint and whether the name row shows. submit uses the type to check the
 * fields and to choose which request argument carries the account. The balance shown is only the
 * string the caller passed in, and nothing here reads it again.
 */
package com.dalrozo.vj.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrozo.vj.api.RemoteApi;
import com.dalrozo.vj.outside.android.xutils.exception.HttpException;
import com.dalrozo.vj.util.ResourceUtils;

import org.json.JSONObject;

/**
 * Q币 withdrawal form (wit_type "1", the account is the QQ number). TiXianAActivity (支付宝) and
 * TiXianPActivity (话费) are the same form for their channel. The balance comes as the "curcash"
 * extra; the form posts /corder/1 and closes after the server accepts it.
 */
public class TiXianQActivity extends BaseActivity {

	private TextView titleText, curCashText;
	private EditText accountEdit, nameEdit, moneyEdit;
	private View backLayout, nameLayout, submitView;
	private RemoteApi apiClient = new RemoteApi();

	/** 1 = Q币, 2 = 支付宝, 3 = 话费, as WithdrawRecordAdapter shows them. */
	protected String getWitType() {
		return "1";
	}

	/**
	 * Joined with 提现 to make the title. For example, "Q币" gives "Q币提现".
	 */
	protected String getChannelName() {
		return "Q币";
	}

	protected String getAccountHint() {
		// Also used as the toast text when the account field is left empty.
		return "请输入QQ号";
	}

	@Override
	public int getLayoutId() {
		return ResourceUtils.getLayoutId(this, "vj_activity_tixian");
	}

	@Override
	public void initViews() {
		titleText = (TextView) findViewById(ResourceUtils.getViewId(this, "title"));
		curCashText = (TextView) findViewById(ResourceUtils.getViewId(this, "curcash"));
		accountEdit = (EditText) findViewById(ResourceUtils.getViewId(this, "account"));
		nameEdit = (EditText) findViewById(ResourceUtils.getViewId(this, "username"));
		moneyEdit = (EditText) findViewById(ResourceUtils.getViewId(this, "money"));
		backLayout = findViewById(ResourceUtils.getViewId(this, "back"));
		nameLayout = findViewById(ResourceUtils.getViewId(this, "name_l"));
		submitView = findViewById(ResourceUtils.getViewId(this, "submit"));
	}

	@Override
	public void setupContent() {
		// Null when the caller sent no extra, and the balance field is then left blank.
		String curCash = getIntent().getStringExtra("curcash");
		titleText.setText(getChannelName() + "提现");
		curCashText.setText(curCash == null ? "" : curCash);
		accountEdit.setHint(getAccountHint());
		// Only 支付宝 asks for the account holder's name.
		nameLayout.setVisibility("2".equals(getWitType()) ? View.VISIBLE : View.GONE);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String type = getWitType();
		// Every field is trimmed, so input made only of spaces counts as empty.
		String account = accountEdit.getText().toString().trim();
		String name = nameEdit.getText().toString().trim();
		// The amount is only checked for being non-empty and is sent as typed. It is not compared
		// with the shown balance.
		String money = moneyEdit.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showToast(getAccountHint());
			return;
		}
		// The name is required only for type "2". For the other types it is still sent, possibly
		// empty.
		if ("2".equals(type) && TextUtils.isEmpty(name)) {
			showToast("请输入姓名");
			return;
		}
		if (TextUtils.isEmpty(money)) {
			showToast("请输入提现金额");
			return;
		}
		showProgress();
		// The account fills exactly one of the three account arguments: the first for "3", the
		// second for "1" and the third for "2". The other two get "". For example, type "1" with
		// account 12345 sends "", "12345", "".
		apiClient.submitWithdraw(this, type, money, "3".equals(type) ? account : "",
				"1".equals(type) ? account : "", "2".equals(type) ? account : "", name,
				new RemoteApi.ResultCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject json, boolean fromCache) {
						dismissProgress();
						// When the server sends a message, it replaces the default text. The same
						// holds for the error toast.
						String msg = json.optString("msg");
						showToast(TextUtils.isEmpty(msg) ? "提交成功" : msg);
						// The form closes only on success. On an error or a failure, the typed
						// fields stay so the user can try again.
						finish();
					}

					@Override
					public void onError(String errCode, String message) {
						dismissProgress();
						showToast(TextUtils.isEmpty(message) ? "提现失败" : message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgress();
						showToast("网络异常，请稍后再试");
					}
				});
	}

	private void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
}
