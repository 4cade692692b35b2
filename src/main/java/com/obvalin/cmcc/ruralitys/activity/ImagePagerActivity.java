/*
 * Shows a swipeable full-screen gallery of images whose URLs, start index and optional per-image
 * titles arrive as intent extras. The inner adapter builds one ImageDetailFragment from each URL.
 * A page-change listener keeps the position indicator and the description text in step with the
 * visible page. The visible page survives recreation through the saved-instance bundle. A
 * broadcast with the title action toggles the title bar and description; its receiver is
 * registered in onCreate and released in onDestroy.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.aic.activity.viewpager.HackyViewPager;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.fragment.ImageDetailFragment;

/**
 * @ClassName: ImagePagerActivity
 * @Description: 图片浏览界面
 */
public class ImagePagerActivity extends FragmentActivity {

	/**
	 * Extras read in onCreate: a String array of image URLs, the start index (default 0) and an
	 * optional String array of titles that runs parallel to the URLs.
	 */
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_TITLES = "image_titles";

	/**
	 * Each broadcast with this action flips the title bar and description between shown and
	 * hidden.
	 */
	public static final String ACTION_SHOW_IMAGE_ACTIVITY_TITLE = "action_show_image_activity_title";

	private static final String STATE_POSITION = "STATE_POSITION";

	private ImagePagerAdapter mAdapter;
	private HackyViewPager mPager;
	private int pagerPosition;

	/**
	 * Per-page description indexed like the URLs; it may be null or shorter than the URL list, so
	 * every read is bounds-checked.
	 */
	private String[] titles;

	private LinearLayout titleBar;

	private TextView indicator, desc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_detail);

		// This start page can be replaced below by the saved position when the activity is
		// recreated.
		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		String[] urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
		titles = getIntent().getStringArrayExtra(EXTRA_IMAGE_TITLES);

		titleBar = (LinearLayout) findViewById(R.id.titlebar);
		desc = (TextView) findViewById(R.id.tv_desc);

		mPager = (HackyViewPager) findViewById(R.id.pager);
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);

		indicator = (TextView) findViewById(R.id.indicator);
		// Starts by showing page 1; if the start page is not 0, the setCurrentItem call below
		// moves the pager and the listener rewrites this text.
		CharSequence text = getString(R.string.viewpager_indicator, 1, mPager.getAdapter().getCount());
		indicator.setText(text);

		// A description is set only when a title exists for the start page; with 3 titles and
		// index 5 the view keeps its layout text.
		if (titles != null && titles.length > pagerPosition) {
			desc.setText(titles[pagerPosition]);
		}

		// 更新下标
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// arg0 is zero-based, so page 0 of 4 is shown as 1 of 4.
				CharSequence text = getString(R.string.viewpager_indicator, arg0 + 1, mPager.getAdapter().getCount());
				indicator.setText(text);
				if (desc != null && titles != null && titles.length > arg0) {
					desc.setText(titles[arg0]);
				}
			}

		});

		// A restored position wins over the intent index, so after rotation the pager stays on the
		// page the user had reached.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// Runs after the listener is attached, so a jump away from page 0 reaches onPageSelected
		// and updates both the indicator and the description.
		mPager.setCurrentItem(pagerPosition);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_SHOW_IMAGE_ACTIVITY_TITLE);
		// Paired with unregisterReceiver in onDestroy; the receiver field is created with the
		// instance, so it is non-null here.
		registerReceiver(mBroadcastReceiver, intentFilter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	/**
	 * Creates one image fragment per URL; the state adapter keeps only nearby pages and rebuilds
	 * the others from their URLs as the user swipes.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			// A missing URL extra gives an empty pager.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public ImageDetailFragment getItem(int position) {
			String url = fileList[position];
			return ImageDetailFragment.newInstance(url);
		}

	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Uses the title bar's visibility as the only state, so both views always switch
			// together.
			if (titleBar.getVisibility() == View.VISIBLE) {
				desc.setVisibility(View.GONE);
				titleBar.setVisibility(View.GONE);
			} else {
				desc.setVisibility(View.VISIBLE);
				titleBar.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

}
