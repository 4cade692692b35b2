/*
 * Auto-advancing image banner: a ViewPager paged by a Runnable that a Handler reposts every
 * CYCLE_DELAY ms. setImageResources installs a fresh adapter and restarts the cycle, attaching to
 * a window restarts it when an adapter exists, and detaching stops it. Each page loads its image
 * through the shared ImageLoader and, when a listener is given, also hands the image to the
 * listener and routes clicks to it.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 自动轮播的图片广告，listener 可在图片加载后另作处理
 */
public class ImageCycleView extends LinearLayout {

	private static final long CYCLE_DELAY = 3000;

	private ViewPager mViewPager;
	/**
	 * Bound to the looper of the thread that builds the view, so paging steps run there.
	 */
	private Handler mHandler = new Handler();
	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			// Runs only after an adapter is set, because both places that post this task do so
			// only after setImageResources or an adapter check.
			int count = mViewPager.getAdapter().getCount();
			if (count > 1) {
				// Wraps to the first page: with 3 images at index 2, (2+1)%3 gives 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
			}
			// Reposts itself even with 0 or 1 image, so the loop keeps ticking until its callbacks
			// are removed.
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置图片地址，listener 处理点击，可为null
	 */
	public void setImageResources(final List<String> imageUrls, final ImageCycleViewListener listener) {
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The listener's displayImage runs in addition to this load, not instead of it.
				ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
				if (listener != null) {
					listener.displayImage(imageUrls.get(position), imageView);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.onImageClick(position, v);
						}
					});
				}
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Removing first keeps repeat calls from starting a second chain that would page twice as
		// fast.
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mViewPager.getAdapter() != null) {
			mHandler.removeCallbacks(mCycleTask);
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping on detach keeps queued tasks from holding the view and paging it while it is
		// off screen.
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	public interface ImageCycleViewListener {
		public void displayImage(String imageURL, ImageView imageView);

		public void onImageClick(int position, View imageView);
	}
}
