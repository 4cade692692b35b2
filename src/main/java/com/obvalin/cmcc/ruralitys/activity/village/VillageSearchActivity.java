/*
 * Search entry screen: it shows a grid of themes and a list of hot items, both fetched by POST
 * when initData runs, and hands any search on to VillageSearchResultActivity. The theme grid keeps
 * the full fetched list in mThemelistTmp and the shown list in mThemelist. When nine or more
 * themes arrive, only eight plus a "更多" entry are shown, and tapping "更多" or "收起" switches between
 * the full and the shortened view. Typed text, a theme tap and the search icon all start the
 * result screen with a KEYWORD extra and finish this screen.
 */
package com.obvalin.cmcc.ruralitys.activity.village;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.adapter.HotAdapter;
import com.obvalin.cmcc.ruralitys.adapter.SortInfoAdapter;
import com.obvalin.cmcc.ruralitys.adapter.ThemeAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.http.village.MyAsyncHttpUtil;
import com.obvalin.cmcc.ruralitys.model.HotModle;
import com.obvalin.cmcc.ruralitys.model.SortDetail;
import com.obvalin.cmcc.ruralitys.model.SortModle;
import com.obvalin.cmcc.ruralitys.model.ThemeModle;
import com.obvalin.cmcc.ruralitys.view.FullGridView;
import com.obvalin.cmcc.ruralitys.view.FullListView;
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

/**
 * 村庄搜索
 * 
 */
public class VillageSearchActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private HotAdapter mHotAdapter;
	private FullListView mlvThehot;
	private FullGridView mgvTheTheme;
	private TextView mtvCancel;
	private ImageView mivSearch;
	private ThemeAdapter mThemeAdapter;
	private SortInfoAdapter mSortAdapter;
	private EditText metText;
	/**
	 * mThemelist is the list the grid adapter holds and is edited in place; mThemelistTmp holds
	 * the whole parsed theme list and is only read when mThemelist is rebuilt.
	 */
	private ArrayList<ThemeModle> mThemelist;
	private ArrayList<ThemeModle> mThemelistTmp;
	private ArrayList<HotModle> mHotlist;
	private ArrayList<SortModle> mSortlistTmp;
	private ArrayList<SortDetail> mSortlist;
	private LinearLayout mlltheTheme;
	private LinearLayout mllthehot;
	private String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_search_new);
	}

	@Override
	protected void initView() {
		mlvThehot = (FullListView) findViewById(R.id.lv_the_hot);
		mgvTheTheme = (FullGridView) findViewById(R.id.gv_theme);
		mllthehot = (LinearLayout) findViewById(R.id.ll_the_hot);
		mlltheTheme = (LinearLayout) findViewById(R.id.ll_theme);
		mtvCancel = (TextView) findViewById(R.id.tv_cancel);
		mivSearch = (ImageView) findViewById(R.id.iv_search);
		metText = (EditText) findViewById(R.id.et_search);

		mtvCancel.setOnClickListener(this);
		mivSearch.setOnClickListener(this);

		mThemeAdapter = new ThemeAdapter(this);
		mThemelist = new ArrayList<ThemeModle>();
		mThemelistTmp = new ArrayList<ThemeModle>();
		mThemeAdapter.setItems(mThemelist);
		mgvTheTheme.setAdapter(mThemeAdapter);

		mHotAdapter = new HotAdapter(this);
		mHotlist = new ArrayList<HotModle>();
		mHotAdapter.setItems(mHotlist);
		mlvThehot.setAdapter(mHotAdapter);

		mSortlistTmp = new ArrayList<SortModle>();
		mSortAdapter = new SortInfoAdapter(this);
		mSortlist = new ArrayList<SortDetail>();
		mSortAdapter.setItems(mSortlist);

		mlvThehot
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {
						// mHotlist is read at click time, so after getTHeHot replaces the field
						// and passes the new list to the adapter, the position still maps to the
						// row shown.
						Intent intent = new Intent(VillageSearchActivity.this,
								WebActivity.class);
						intent.putExtra("url",
								mHotlist.get(position).getUrl());
						startActivity(intent);
					}
				});
		mgvTheTheme
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							android.widget.AdapterView<?> parent, View view,
							int position, long id) {
						String Themename = mThemelist.get(position).getName();
						// Entries are told apart by name alone, so a fetched theme named "更多" or
						// "收起" would act as the toggle rather than start a search.
						if (Themename.equals("更多")) {
							// Expanding: with 12 fetched themes, the grid goes from 8 themes plus
							// "更多" to all 12 plus "收起".
							mThemelist.clear();
							mThemelist.addAll(mThemelistTmp);
							mThemelist.add(new ThemeModle("收起"));
							mThemeAdapter.setItems(mThemelist);
							mThemeAdapter.notifyDataSetChanged();
							mgvTheTheme.requestLayout();
						} else if (Themename.equals("收起")) {
							mThemelist.clear();
							// "收起" is only added by the expand branch above, and "更多" only appears
							// when nine or more themes were fetched, so on this path subList(0, 8)
							// stays in range.
							mThemelist.addAll(mThemelistTmp.subList(0, 8));
							mThemelist.add(new ThemeModle("更多"));
							mThemeAdapter.setItems(mThemelist);
							mThemeAdapter.notifyDataSetChanged();
							mgvTheTheme.requestLayout();
						} else {
							Intent i = new Intent();// 点击主题跳转到列表
							// The tapped theme's name is sent under the same KEYWORD extra that
							// search() sets, so the result screen treats it like typed text.
							i.putExtra("KEYWORD",mThemelist.get(position).getName());
							i.setClass(VillageSearchActivity.this,
									VillageSearchResultActivity.class);// 前往搜索的地方
							startActivity(i);
							finish();
						}
					}
				});
		metText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action runs the search with the current text, not just the search
				// key, and an empty field still searches; returning true consumes the event.
				search(metText.getText().toString());
				return true;
			}
		});
	}

	@Override
	protected void initData() {
		// Both requests run at the same time; each one shows the progress dialog and dismisses it
		// in its own callback.
		getTheTheme();
		getTHeHot();
	}

	private void getTHeHot() {
		showProgressDialog();
		String urlString = "http://village.example/api"
				+ "/SlideShow/GetSlideShowListByRecommendId";
		RequestParams params = new RequestParams();
		// The hot list is fetched by recommendId HOT_VILLAGE_APP; the reply's "source" value is
		// read as a string, and Gson turns it into a list of HotModle.
		params.put("recommendId", "HOT_VILLAGE_APP");
		MyAsyncHttpUtil.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				dismissProgressDialog();
				if (response != null) {
					if (response.has("source")) {
						Gson gson = new Gson();
						try {
							mHotlist = gson.fromJson(
									response.getString("source"),
									new TypeToken<List<HotModle>>() {
									}.getType());
						} catch (JsonSyntaxException e) {
							// When parsing throws, mHotlist keeps its previous value, which on the
							// first call is the empty list from initView.
							e.printStackTrace();
							showShortToast(getString(R.string.net_work_error));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A null parse result is replaced with an empty list, so the size check
						// and the adapter never see null.
						if (mHotlist == null) {
							mHotlist = new ArrayList<HotModle>();
						}
						// The whole hot section is hidden when nothing arrived and shown
						// otherwise.
						if (mHotlist.size() < 1) {
							mllthehot.setVisibility(View.GONE);
						} else {
							mllthehot.setVisibility(View.VISIBLE);
						}
						mHotAdapter.setItems(mHotlist);
						mHotAdapter.notifyDataSetChanged();
					} else {
						showShortToast(getString(R.string.net_work_error));
					}
				} else {
					showShortToast(getString(R.string.net_work_error));
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// On an HTTP or transport failure the list stays as it was and only a toast
				// appears.
				showShortToast(getString(R.string.net_work_error));
				dismissProgressDialog();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	private void getTheTheme() {
		showProgressDialog();
		String urlString = "http://village.example/api" + "/Theme/GetThemeList";
		RequestParams params = new RequestParams();
		MyAsyncHttpUtil.post(urlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				dismissProgressDialog();
				if (response != null) {
					if (response.has("source")) {
						Gson gson = new Gson();
						try {
							mThemelistTmp = gson.fromJson(
									response.getString("source"),
									new TypeToken<List<ThemeModle>>() {
									}.getType());
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							showShortToast(getString(R.string.net_work_error));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (mThemelistTmp == null) {
							mThemelistTmp = new ArrayList<ThemeModle>();
						}
						// Up to eight themes are shown as they are; nine or more are cut to the
						// first eight plus a "更多" entry. For example, with 9 themes the grid shows
						// 8 and "更多", and expanding shows all 9 plus "收起".
						if (mThemelistTmp.size() < 9) {
							// addAll appends to the list the adapter already holds instead of
							// replacing it, so the grid and the click handler keep working on the
							// same list object.
							mThemelist.addAll(mThemelistTmp);
						} else {
							mThemelist.addAll(mThemelistTmp.subList(0, 8));
							mThemelist.add(new ThemeModle("更多"));
						}
						mThemeAdapter.setItems(mThemelist);
						mThemeAdapter.notifyDataSetChanged();
					} else {
						showShortToast(getString(R.string.net_work_error));
					}
				} else {
					showShortToast(getString(R.string.net_work_error));
				}
				super.onSuccess(statusCode, headers, response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				showShortToast(getString(R.string.net_work_error));
				dismissProgressDialog();
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search:
			// The text is kept in name before searching; the keyboard is hidden after search() has
			// already finished the activity.
			name = metText.getText().toString();
			search(name);
			AppStatic.hideSoftKeyBoard(metText, this);
			break;
		case R.id.tv_cancel:
			finish();
			AppStatic.hideSoftKeyBoard(mtvCancel, this);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Starts the result screen with the keyword and finishes this one, so this screen leaves the
	 * back stack.
	 */
	private void search(String name) {
		Intent i = new Intent();
		i.putExtra("KEYWORD", name);
		i.setClass(VillageSearchActivity.this, VillageSearchResultActivity.class);
		startActivity(i);
		finish();
	}
	@Override
	public int getPageType() {
		return 37;
	}
}
