/*
 * Lists the user's delivery addresses, fetched from the server on every onResume so edits made
 * elsewhere appear on return. The response marks as selected the address whose freight code equals
 * the "selected" extra, then fills the adapter. The adapter receives the select mode and the
 * Handler, and any message to the Handler rechecks whether the list is empty. The title button
 * opens the address editor.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.AddressManageAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.FreightAddress;
import com.obvalin.cmcc.ruralitys.parser.GetFreightAddressesParser;

import java.util.List;

import org.json.JSONObject;

/**
 * 收货地址管理/选择。extra "isselect" 为 true 时点选地址返回(RESULT_OK，"selectaddr" 为地址的JSON)，
 * "selected" 为当前选中地址的 freightCode。
 */
public class AddressManageActivity extends BaseActivity {

	private ListView mListView;
	private TextView mTvNodata;
	private AddressManageAdapter mAdapter;

	/** 删除成功后(消息0)，列表空了显示无数据 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showList();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_adress_management);
	}

	@Override
	protected void initView() {
		mListView = (ListView) findViewById(R.id.ego_addmg_listView);
		mTvNodata = (TextView) findViewById(R.id.adress_tv_nodata);
		setTitleRightImgBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AddressManageActivity.this, EditAddressActivity.class));
			}
		}, R.drawable.arrow02);
	}

	@Override
	protected void initData() {
		boolean isSelect = getIntent().getBooleanExtra("isselect", false);
		setTitleTxt(isSelect ? "选择收货地址" : "收货地址管理");
		mAdapter = new AddressManageAdapter(this, isSelect, mHandler);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here refreshes the list after returning from EditAddressActivity, and the
		// progress dialog shows each time.
		getAddresses();
	}

	private void getAddresses() {
		showProgressDialog();
		GetFreightAddressesParser.MyRequestBody body = new GetFreightAddressesParser.MyRequestBody();
		// Without a login, an empty string is sent in place of the phone number.
		body.setParameter(AppStatic.isLogin() ? AppStatic.userInfo.getPhoneNumber() : "");
		new HttpRequest().excuteJson(CommonData.SERVER_URL + "/api/Order/GetFreightAddresses", body, new AQueryUtil(this),
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject result, AjaxStatus status) {
						dismissProgressDialog();
						// A null result, an unsuccessful parse or a missing body all fall through
						// to the error toast.
						GetFreightAddressesParser parser = result == null ? null : new GetFreightAddressesParser(result);
						if (parser != null && parser.isSuccess() && parser.mResponse.mBody != null) {
							List<FreightAddress> addresses = parser.mResponse.mBody.data;
							// For example, with "selected" = "A2" only the address whose freight
							// code is "A2" is marked; a missing extra leaves every address
							// unselected.
							String selected = getIntent().getStringExtra("selected");
							for (FreightAddress address : addresses) {
								address.setSelected(address.getFreightCode() != null && address.getFreightCode().equals(selected));
							}
							mAdapter.setItems(addresses);
							showList();
						} else {
							showShortToast(getString(R.string.net_work_error));
						}
					}
				});
	}

	private void showList() {
		// Runs both after loading and after deletes; an empty list hides the ListView and shows
		// the no-data text.
		boolean empty = mAdapter.getCount() == 0;
		mListView.setVisibility(empty ? View.GONE : View.VISIBLE);
		mTvNodata.setVisibility(empty ? View.VISIBLE : View.GONE);
	}
}
