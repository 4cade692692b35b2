/*
 * Shows the village list screen: initView wires the header row, search field, locate button and
 * list, then initData posts a name filter to the list API and loads the parsed villages into the
 * adapter. The adapter and the item click handler both read mVillages, so once a response replaces
 * that list it is handed to the adapter again before the refresh. initView must run first because
 * the response callbacks use mAdapter.
 */
package com.obvalin.cmcc.ruralitys.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.activity.village.VillageSearchActivity;
import com.obvalin.cmcc.ruralitys.activity.village.VillageSearchResultActivity;
import com.obvalin.cmcc.ruralitys.adapter.VillageAdapter;
import com.obvalin.cmcc.ruralitys.http.village.MyAsyncHttpUtil;
import com.obvalin.cmcc.ruralitys.model.Village;
import com.obvalin.cmcc.ruralitys.utils.ScreenUtils;
import com.obvalin.cmcc.ruralitys.view.PullToLoadView;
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

public class VillageFragment extends BaseFragment implements View.OnClickListener {
	private PullToLoadView mPullLoadView;
	private ListView mListView;
	private VillageAdapter mAdapter;
	private List<Village> mVillages;
	private TextView mTextView;
	private String name = "";
	private ImageView mIvPullUp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_villiage_main, null);
		initView(v);
		initData();
		return v;
	}

	@Override
	protected void initView(View v) {
		// From API 19 the placeholder view takes the status bar height from ScreenUtils, pushing
		// the content below past it; older versions keep the layout's own size.
		if (Build.VERSION.SDK_INT >= 19) {
			View mStateBarFixer = v.findViewById(R.id.status_bar_fix);
			mStateBarFixer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ScreenUtils.getStateBarHeight(getActivity())));
		}
		mPullLoadView = (PullToLoadView) v.findViewById(R.id.plv_content_main);
		mListView = (ListView) v.findViewById(R.id.lv_list_main);
		mTextView = (TextView) v.findViewById(R.id.tv_search_main);
		mIvPullUp = (ImageView) v.findViewById(R.id.iv_main_foot_name);
		mPullLoadView.setCanPullUp(true);// 允许上拉加载
		mPullLoadView.setCanPullDown(false);// 不允许下拉

		v.findViewById(R.id.rl_first_layout).setOnClickListener(this);
		mTextView.setOnClickListener(this);
		mAdapter = new VillageAdapter(getActivity());
		// The adapter starts on this same empty list, so list positions match indexes into
		// mVillages in the click handler below.
		mVillages = new ArrayList<Village>();
		mAdapter.setItems(mVillages);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WebActivity.class);
				// The detail address ends with the village id, e.g. id 7 gives
				// .../AppVillage/Detail/7.
				intent.putExtra("url", "http://village-portal.example/AppVillage/Detail/" + mVillages.get(position).id);
				intent.putExtra("title", mVillages.get(position).name);
				startActivity(intent);
			}
		});

		// 定位
		v.findViewById(R.id.iv_loc_main).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转
				Intent intent = new Intent(getActivity(), VillageSearchResultActivity.class);
				intent.putExtra("islocation", true);
				startActivity(intent);
			}
		});
		// The pull-up hint fades between 10% and full opacity over one second each way, reversing
		// forever.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		mIvPullUp.setAnimation(alphaAnimation);
		alphaAnimation.start();
	}

	private void initData() {
		// Both callbacks dismiss this dialog, so it closes on success and on failure while the
		// fragment is still in its activity.
		showProgressDialog();
		String urlString = "http://village-portal.example//api/Village/GetVillageList";
		RequestParams params = new RequestParams();
		// name keeps its initial empty value in this class, so the request sends an empty name.
		params.put("name", name);
		MyAsyncHttpUtil.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// An answer that comes after the fragment has left its activity is dropped.
				if (getActivity() == null) {
					return;
				}
				dismissProgressDialog();
				if (response != null) {
					if (response.has("source")) {

						Gson gson = new Gson();
						try {
							// If parsing throws, mVillages keeps the list it held before; Gson can
							// also yield null, which the check below turns into an empty list.
							mVillages = gson.fromJson(response.getString("source"), new TypeToken<List<Village>>() {
							}.getType());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (mVillages == null) {
							mVillages = new ArrayList<Village>();
						}
						// At most the first village whose name contains the text that also ends
						// the header row's title is removed; the break right after remove is
						// required, since continuing a for-each over an ArrayList after removing
						// from it throws ConcurrentModificationException.
						for (Village v : mVillages) {

							if (v.name.contains("金刚村")) {
								mVillages.remove(v);
								break;
							}

						}

						// setItems is needed again because mVillages may now point to a new list
						// while the adapter still holds the old one.
						mAdapter.setItems(mVillages);
						mAdapter.notifyDataSetChanged();
					} else {
						// A response without a source field counts as no data, while a null
						// response is reported as a network error.
						showToast("对不起无数据");
					}

				} else {
					showToast(getString(R.string.net_work_error));
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				if (getActivity() == null) {
					return;
				}
				dismissProgressDialog();
				showToast(getString(R.string.net_work_error));
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The search field opens VillageSearchActivity; the header row always opens detail page
		// 101 with a fixed title.
		switch (v.getId()) {
		case R.id.tv_search_main:
			Intent i = new Intent(getActivity(), VillageSearchActivity.class);
			startActivity(i);
			break;
		case R.id.rl_first_layout:
			// 跳转
			Intent intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("url", "http://village-portal.example/AppVillage/Detail/101");
			intent.putExtra("title", "渝北区木耳镇金刚村");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public int getPageType() {
		return 39;
	}
}
