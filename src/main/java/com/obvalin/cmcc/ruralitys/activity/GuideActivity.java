/*
 * Shows a pager of guide pages, one per entry in GUIDE_TEXTS, each inflated from the same layout
 * and given its text. Only the last page reveals the start button, which opens the home page and
 * finishes this activity so back does not return here.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;

/**
 * 首次启动的引导页，最后一页进入首页
 */
public class GuideActivity extends BaseActivity {

	private static final String[] GUIDE_TEXTS = { "地道特产，产地直供", "田园好物，送货到家", "近田园，尽享生活" };

	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_guide);
	}

	@Override
	protected void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vpGuide_guide);
	}

	@Override
	protected void initData() {
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return GUIDE_TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View v = LayoutInflater.from(GuideActivity.this).inflate(R.layout.guideview, container, false);
				((TextView) v.findViewById(R.id.tvText_guideview)).setText(GUIDE_TEXTS[position]);
				// With three texts this is index 2; adding or removing texts moves the button
				// along automatically.
				if (position == GUIDE_TEXTS.length - 1) {
					View start = v.findViewById(R.id.btnStart_guideview);
					start.setVisibility(View.VISIBLE);
					start.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							startActivity(new Intent(GuideActivity.this, HomePageActivity.class));
							finish();
						}
					});
				}
				// Per the PagerAdapter contract, the view is added here and returned as the key
				// that isViewFromObject compares and destroyItem removes.
				container.addView(v);
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
