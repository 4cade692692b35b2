/*
 * Shows villages that match a keyword or lie near the device, chosen by the boolean islocation
 * extra, and opens a tapped village's detail page in WebActivity. initData picks the endpoint and
 * parameters. A keyword search posts name at once. A location search uses the stored
 * AppStatic.bdLocation if present; otherwise it starts LocationUtil, asking for runtime
 * permissions first on Android 6.0 and above. Every successful path ends in getVillage, which
 * parses the reply's "source" value into mVillages and either fills the list or shows the no-data
 * layout.
 */
package com.obvalin.cmcc.ruralitys.activity.village;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.adapter.VillageAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.http.village.MyAsyncHttpUtil;
import com.obvalin.cmcc.ruralitys.model.Village;
import com.obvalin.cmcc.ruralitys.utils.LocationUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VillageSearchResultActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private String key = "";// 搜索的关键字
	private ListView mlistview;
	private VillageAdapter mAdapter;
	private List<Village> mVillages;
	private TextView mtextview;
	private TextView mcancel;
	private LinearLayout mllNoData;
	/**
	 * Request code that links the permission request in initData to the check in
	 * onRequestPermissionsResult.
	 */
	private static int MY_PERMISSIONS_REQUEST_LOCATION = 200;
	/**
	 * Read from the intent in initData; when the extra is missing it is false, which gives a
	 * keyword search.
	 */
	private boolean isLocation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_search_detail);
	}

	@Override
	protected void initView() {
		mlistview = (ListView) findViewById(R.id.lv_search_detail);
		mtextview = (TextView) findViewById(R.id.tv_search_detail);
		mcancel = (TextView) findViewById(R.id.tv_cancel_detail);
		mllNoData = (LinearLayout) findViewById(R.id.llnoData);
		mtextview.setOnClickListener(this);
		mcancel.setOnClickListener(this);
		mlistview
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								VillageSearchResultActivity.this,
								WebActivity.class);
						// The detail URL is the fixed detail path plus the tapped village's id,
						// and the village name goes along as the page title; mVillages is read at
						// click time, not captured when the listener is set.
						intent.putExtra("url","http://village.example/AppVillage/Detail/" + mVillages.get(position).id);
						intent.putExtra("title",mVillages.get(position).name);// 村庄名称
						startActivity(intent);
					}
				});
		mAdapter = new VillageAdapter(this);
		mVillages = new ArrayList<Village>();
		mAdapter.setItems(mVillages);
		mlistview.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		key = getIntent().getStringExtra("KEYWORD");
		mtextview.setText(key);
		isLocation = getIntent().getBooleanExtra("islocation", false);
		String urlString = "http://village.example//api/Village/GetVillageList";
		RequestParams params = new RequestParams();
		if (isLocation) {
			urlString = "http://village.example//api/Village/GetVillageListByCoordinates";
			// A stored fix is used as it is, and no new location request is made.
			if (AppStatic.bdLocation != null) {
				params.put("longitude", AppStatic.bdLocation.getLongitude());
				params.put("latitude", AppStatic.bdLocation.getLatitude());
				getVillage(urlString, params);
			} else {
				// Below Android 6.0 permissions are granted at install, so location starts
				// straight away; the first call passes no callback, and the second passes the one
				// that loads villages.
				if (Build.VERSION.SDK_INT< Build.VERSION_CODES.M) {// 6.0才用动态权限
					LocationUtil.getInstance(getApplicationContext()).startLocation(null);
					LocationUtil
							.getInstance(this)
							.startLocation(
									villagesNearTheFix());
				} else {
						// From 6.0 on, location starts only when all four storage and location
						// permissions are already granted.
						if (ContextCompat
								.checkSelfPermission(
										this,
										android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
								&& ContextCompat
										.checkSelfPermission(
												this,
												android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
								&& ContextCompat
										.checkSelfPermission(
												this,
												android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
								&& ContextCompat
										.checkSelfPermission(
												this,
												android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
							LocationUtil
									.getInstance(this)
									.startLocation(
											villagesNearTheFix());
						} else {
							// Otherwise the five listed permissions are requested and initData
							// returns; the list loads later from onRequestPermissionsResult. If
							// the user refuses, no village request is sent and the list stays
							// empty.
							ActivityCompat
									.requestPermissions(
											this,
											new String[] {
													Manifest.permission.READ_EXTERNAL_STORAGE,
													Manifest.permission.WRITE_EXTERNAL_STORAGE,
													Manifest.permission.ACCESS_FINE_LOCATION,
													Manifest.permission.ACCESS_COARSE_LOCATION,
													Manifest.permission.READ_PHONE_STATE },
											MY_PERMISSIONS_REQUEST_LOCATION);
						}
					}
			}
		} else {
			params.put("name", key);
			getVillage(urlString, params);
		}

	}

	/**
	 * Sends the village request for the location fix. Each callback builds its own URL and
	 * params and does not use the caller's. When no fix is obtained, fixed fallback coordinates
	 * are sent so the list still loads, and a toast reports the failure.
	 */
	private LocationUtil.OnReceiveLocationCallback villagesNearTheFix() {
		return new LocationUtil.OnReceiveLocationCallback() {
			String urlString = "http://village.example//api/Village/GetVillageListByCoordinates";
			RequestParams params = new RequestParams();

			@Override
			public void onReceive() {
				// AppStatic.bdLocation is read when the fix is reported, so LocationUtil must have
				// stored it before it calls onReceive.
				params.put("longitude", AppStatic.bdLocation.getLongitude());
				params.put("latitude", AppStatic.bdLocation.getLatitude());
				getVillage(urlString, params);
			}

			@Override
			public void onError() {
				// The fallback sends its coordinates as strings, while the fix path sends the
				// values returned by the location object.
				params.put("longitude", "106.516965");
				params.put("latitude", "29.621807");
				getVillage(urlString, params);
				showShortToast("获取位置信息失败");
			}
		};
	}

	private void getVillage(String urlString, RequestParams params) {
		// Both callbacks dismiss the dialog first, so it closes whatever the reply is.
		showProgressDialog();
		MyAsyncHttpUtil.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject object) {
				dismissProgressDialog();
				if (object != null) {
					// A reply without "source" counts as no data: a toast appears and the no-data
					// layout is shown.
					if (object.has("source")) {
						Gson gson = new Gson();
						try {
							// When parsing throws, mVillages keeps its earlier list, which on the
							// first request is the empty one from initView.
							mVillages = gson.fromJson(object
									.getString("source"),
									new TypeToken<List<Village>>() {
									}.getType());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (mVillages == null) {
							mVillages = new ArrayList<Village>();
						}
						// A non-empty list hides the no-data layout and is passed to the adapter;
						// an empty one only shows the no-data layout and leaves the adapter
						// unchanged.
						if (mVillages.size() > 0) {
							mllNoData.setVisibility(View.GONE);
							mAdapter.setItems(mVillages);
							mAdapter.notifyDataSetChanged();
						} else {
							mllNoData.setVisibility(View.VISIBLE);
						}
					} else {
						showShortToast("对不起无数据");
						mllNoData.setVisibility(View.VISIBLE);
					}
				} else {
					// A null body gets the network error toast, but the no-data layout keeps its
					// current visibility.
					showShortToast(getString(R.string.net_work_error));
				}
				super.onSuccess(statusCode, headers, object);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				dismissProgressDialog();
				// A transport or HTTP failure shows the error toast without touching the list or
				// the no-data layout.
				showShortToast(getString(R.string.net_work_error));
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_detail:
			// Going back to the search screen finishes this one; since search() also finishes its
			// screen, the two screens replace each other instead of piling up.
			Intent i = new Intent();
			i.setClass(VillageSearchResultActivity.this,
					VillageSearchActivity.class);
			startActivity(i);
			finish();
			break;
		case R.id.tv_cancel_detail:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public int getPageType() {
		return 38;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the first grant result is checked. A grant starts location, and the village request
		// is sent when a fix arrives or fails.
		if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				LocationUtil.getInstance(getApplicationContext()).startLocation(
						villagesNearTheFix());
			}
		}else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

}
