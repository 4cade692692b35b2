/*
 * One page of an image viewer. The URL travels in the arguments bundle set by newInstance, so it
 * survives recreation. The view is a single ImageView filled by the shared ImageLoader, and a tap
 * broadcasts the action ImagePagerActivity listens for.
 */
package com.obvalin.cmcc.ruralitys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvalin.cmcc.ruralitys.activity.ImagePagerActivity;

/**
 * 图片浏览的单张图片，点击切换浏览页标题栏的显示
 */
public class ImageDetailFragment extends Fragment {

	public static ImageDetailFragment newInstance(String url) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		// Kept in arguments rather than fields, because Android recreates fragments through the
		// empty constructor and restores only the arguments.
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		// FIT_CENTER scales the whole image to fit inside the view.
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageLoader.getInstance().displayImage(getArguments().getString("url"), image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().sendBroadcast(new Intent(ImagePagerActivity.ACTION_SHOW_IMAGE_ACTIVITY_TITLE));
			}
		});
		return image;
	}
}
