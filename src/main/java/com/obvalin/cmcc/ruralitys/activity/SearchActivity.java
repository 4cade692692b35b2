/*
 * Search screen that sends a keyword to CommoditySearchActivity under the "keyword" extra. The
 * keyword comes from one of three sources: a tapped hot keyword, the keyboard's editor action, or
 * the search icon.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.view.HotCommodityView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	/** 热门搜索 */
	private HotCommodityView mHcvHotKeys;
	/** 热搜关键字 */
	private List<String> mHotKeys;
	private EditText mEtSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_search);
	}

	@Override
	protected void initView() {
		mHcvHotKeys = (HotCommodityView) findViewById(R.id.hcvHotKey_search);
		mEtSearch = (EditText) findViewById(R.id.etSearch_search);
		// Tapping a hot keyword opens results for that keyword and closes this screen.
		mHcvHotKeys
				.setOnItemClickListener(new HotCommodityView.OnItemClickListener() {

					@Override
					public void OnClick(String keyword) {
						// 跳到搜索结果界面
						Intent intent = new Intent(SearchActivity.this,
								CommoditySearchActivity.class);
						intent.putExtra("keyword", keyword);
						startActivity(intent);
						finish();
					}
				});
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			// Returns true for every action id, so each editor action is consumed; unlike the
			// other two paths, this one leaves the search screen open.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 跳到搜索结果界面
				Intent intent = new Intent(SearchActivity.this,
						CommoditySearchActivity.class);
				intent.putExtra("keyword", mEtSearch.getText().toString());
				startActivity(intent);
				return true;
			}
		});
		findViewById(R.id.tvCancel_search).setOnClickListener(this);
		findViewById(R.id.ivSearch_search).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The hot keywords are a fixed list of four, handed to the view once.
		mHotKeys = new ArrayList<String>();
		mHotKeys.add("豆腐乳");
		mHotKeys.add("晶丝苕粉");
		mHotKeys.add("蜂蜜");
		mHotKeys.add("米");
		mHcvHotKeys.setDatas(mHotKeys);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancel_search:
			finish();
			break;
		case R.id.ivSearch_search:
			// 跳到搜索结果界面
			Intent intent = new Intent(SearchActivity.this,
					CommoditySearchActivity.class);
			// The raw field text is sent untrimmed, even when it is empty.
			intent.putExtra("keyword", mEtSearch.getText().toString());
			startActivity(intent);
			finish();
			break;
		}
	}

}
