/*
 * Loads the signed-in user's electronic coupons from the server and shows them in a
 * pull-to-refresh list. Each pull runs initData again, which posts the user's phone number, waits
 * for the JSON reply and then shows either the filled list or the no-data panel. Only one of the
 * list and the no-data panel is visible after each reply.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.view.XListView;
import com.obvalin.aic.view.XListView.IXListViewListener;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.CouponsListAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.parser.CoupunsListparser;
import com.obvalin.cmcc.ruralitys.parser.CoupunsListparser.MyRequestBody;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CouponsListActivity extends BaseActivity
{
	/**
	 * Refresh only; the same list and adapter are reused on every refresh.
	 */
	private XListView mListView;
	private CouponsListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState, R.layout.activity_coupons);
	}

	@Override
	protected void initView()
	{
		mListView = (XListView) findViewById(R.id.lvList_coupons);
		mAdapter = new CouponsListAdapter(this);
		// Load-more is turned off, so onLoadMore is left empty and every item arrives in the
		// single reply.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(new IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				initData();
			}

			@Override
			public void onLoadMore()
			{

			}
		});
	}

	@Override
	protected void initData()
	{
		setTitleTxt("电子券");
		// Without a login or a phone number, only a toast is shown: no request is sent and no
		// progress dialog opens.
		if(AppStatic.isLogin() && !TextUtils.isEmpty(AppStatic.userInfo.getPhoneNumber())){
			HttpRequest request = new HttpRequest();
			AQueryUtil aq = new AQueryUtil(this);
			final MyRequestBody body = new CoupunsListparser.MyRequestBody();
			// The phone number is the only parameter, sent under an empty key.
			body.setParameter("", AppStatic.userInfo.getPhoneNumber());
			showProgressDialog();
			request.excuteJson(CommonData.SERVER_URL + "api/Order/QueryCouponList4Elec", body, aq, new AjaxCallback<JSONObject>()
			{
				@Override
				public void callback(String url, JSONObject json, AjaxStatus status)
				{
					// The dialog and the pull header are closed before any check, so they close on
					// every outcome, including a null reply.
					dismissProgressDialog();
					// The time of this reply, as yyyy-MM-dd HH:mm:ss, is handed to the list header
					// as the last-refresh time.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String date = sdf.format(new Date());
					mListView.stopRefresh(date);
					if (null != json)
					{
						CoupunsListparser parser = new CoupunsListparser(json);
						// Only respCode "0" counts as success; any other code gets the same toast
						// and panel as a failed request.
						if ("0".equals(parser.mResponse.mHeader.respCode))
						{
							// A null list and an empty list are treated alike.
							if ((parser.mResponse.mBody.list == null) || (parser.mResponse.mBody.list.size()==0))
							{
								findViewById(R.id.rlNodata_coupons).setVisibility(View.VISIBLE);
								mListView.setVisibility(View.GONE);
							}
							else
							{
								findViewById(R.id.rlNodata_coupons).setVisibility(View.GONE);
								mListView.setVisibility(View.VISIBLE);
								mAdapter.setItems(parser.mResponse.mBody.list);
								// The adapter is attached again after its items are replaced, so
								// the list redraws with the new coupons.
								mListView.setAdapter(mAdapter);
							}
						}
						else
						{
							showShortToast(getString(R.string.net_work_error));
							findViewById(R.id.rlNodata_coupons).setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}
					}
					else
					{
						showShortToast(getString(R.string.net_work_error));
						findViewById(R.id.rlNodata_coupons).setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			});
		}else{
			showShortToast("对不起，你的电话号码不完善无法使用此功能");
		}
	}
}
