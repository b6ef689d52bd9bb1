/*
 * Feedback screen with a pull-to-refresh message list and a text box. One action, 25, both loads
 * and sends. Loading passes the literal string "null" as content, while the send button passes the
 * typed text through MessageService.suggest. Every successful reply replaces the whole list with
 * the returned messages, and the list is then marked as having no more data. There is no paging.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.MySuggestAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.article.MyMessage;
import com.norrator.ksp.manager.bean.article.SuggestResult;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.MessageService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Replaced wholesale by updateData, never appended to.
	 */
	private List<MyMessage> m_data=new ArrayList<MyMessage>();
	private PullToRefreshListView prlistView;
	private MySuggestAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggest);
		((TextView)findViewById(R.id.tv_title)).setText("建议反馈");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}

	private void initView()
	{
		initListView();
		findViewById(R.id.tv_suggest_send).setOnClickListener(this);
	}
	public void initData()
	{
		// Resets the list to empty before the request; the adapter keeps showing its previous data
		// until a reply with messages arrives.
		m_data=new ArrayList<MyMessage>();
		connection(25,"null");
	}

	private void initListView() 
	{
		prlistView=(PullToRefreshListView)findViewById(R.id.lv_suggest);
		// Loading on scroll to the bottom is enabled and pulling up is disabled; either path
		// reaches the onPullUpToRefresh callback below.
		prlistView.setScrollLoadEnabled(true);
		prlistView.setPullLoadEnabled(false);
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up repeats the list request (content "null", as initData sends) without the
				// progress view. After every successful reply the list is marked as having no more data.
				connHideProgress(25, "null");
			}
		});
		adapter=new MySuggestAdapter(this);
		prlistView.getRefreshableView().setAdapter(adapter);
		prlistView.getRefreshableView().setDividerHeight(0);
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response=null;
		switch (action)
		{
			case 25:
			{
				com.norrator.ksp.manager.service.MessageService ms=new MessageService();
				// The first parameter is turned into a string, so the content is either "null"
				// from a load or the user's text from a send.
				response=ms.suggest(params[0]+"");
				break;}
			default:
				break;
		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data)
	{
		if(action==25)
		{
			// Both refresh indicators and the loading view are cleared whichever path started the
			// request, before the response is checked.
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();
			showLoddingView(false);
			Response resp=(Response)data;
			if(!Utils.isNull(resp)&&resp.isSuccess)
			{
				Object obj=resp.obj;
				SuggestResult myData=(SuggestResult)obj;
				updateData(myData);
				prlistView.setHasMoreData(false);
			}else
			{
				showEmptyViewErrorData();
			}
		}
	}

	private void updateData(SuggestResult myData)
	{
		// A null or empty messages list only shows a "no more data" toast and leaves the current
		// list on screen.
		if(m_data!=null&&myData.messages!=null)
		{
			if(myData.messages.size()==0)
			{
				ToastUtil.show(this, "没有更多数据啦");
			}else
			{
				m_data=myData.messages;
				adapter.setData(m_data);
				// Scrolls to the second-to-last row; for example, with 5 messages the selection is
				// index 3, and with one message no scroll happens.
				if (adapter.getCount()>1)
				{
					prlistView.getRefreshableView().setSelection(adapter.getCount()-2);

				}
			}
		}else
		{
			ToastUtil.show(this, "没有更多数据啦");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.tv_suggest_send:
			EditText et_suggest_content=(EditText)findViewById(R.id.et_suggest_content);
			String content=et_suggest_content.getText().toString();
			// Anchored to both ends, so find() succeeds only if every character is a CJK
			// ideograph, an ASCII letter, a digit or an underscore; spaces or punctuation are
			// rejected.
			Pattern pa = Pattern.compile("^[\u4e00-\u9fa5A-Za-z0-9_]+$");    //验证中文、字母、数字
			Matcher matcher = pa.matcher(content);
			// The blank check runs first, so whitespace-only input gets the "cannot be empty"
			// message rather than the character-rule message.
			if (content.trim().equals(""))
			{
				ToastUtil.show(this,"输入内容不能为空");
			}else if(!matcher.find())
			{
				ToastUtil.show(this,"所填内容只能为汉字、字母和数字");
			}else
			{
				// The input is cleared and the keyboard hidden as soon as the request is issued,
				// without waiting for the reply.
				connection(25, content);
				et_suggest_content.setText("");
				hideKeyboard();
			}
			break;

		default:
			break;
		}
	}

}
