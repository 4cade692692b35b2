/*
 * Builds a home screen from three sources: a top image carousel, two login-only badge indicators,
 * and a vertical stack of modules whose types and order come from the server. The load starts in
 * initView through checkAppSignByPermission, which calls getData(1) and then initAD. getData fires
 * three things: the slideshow request (loadAdv), a redraw of modules from the local cache
 * (loadFildShow) and a fresh module request (loadTemplete). Each network result is written to
 * SharedPreferences: the ad JSON, the first ad's aspect ratio and the module list. Cached copies
 * are drawn first and replaced when the callbacks arrive. mAdvList and mAdvUrlLists are shared by
 * loadAdv, initAD, showData and the carousel click handlers, and aVheight, the carousel height,
 * drives the title-bar fade.
 */
package com.obvalin.cmcc.ruralitys.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.util.TripleDESUtil;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.activity.CommoditySearchActivity;
import com.obvalin.cmcc.ruralitys.activity.HotPointActivity;
import com.obvalin.cmcc.ruralitys.activity.SearchActivity;
import com.obvalin.cmcc.ruralitys.activity.SortActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.activity.village.VillageClassifyActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.common.ShareperferenceConstant;
import com.obvalin.cmcc.ruralitys.db.AreaDao;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.BannerGridInfoHomeTempelete;
import com.obvalin.cmcc.ruralitys.model.BannerInfoHomeTempelete;
import com.obvalin.cmcc.ruralitys.model.FiveHomeTempelete;
import com.obvalin.cmcc.ruralitys.model.GridInfoListHomeTemplete;
import com.obvalin.cmcc.ruralitys.model.HeadLineHomeTemplete;
import com.obvalin.cmcc.ruralitys.model.HorizontallHomeTempelete;
import com.obvalin.cmcc.ruralitys.model.LikeInfoHomeTempelete;
import com.obvalin.cmcc.ruralitys.model.NavgationHomeTempelete;
import com.obvalin.cmcc.ruralitys.model.PicperfectureModule;
import com.obvalin.cmcc.ruralitys.model.RecommendInfo;
import com.obvalin.cmcc.ruralitys.parser.HomeTempeleteParser;
import com.obvalin.cmcc.ruralitys.parser.NewActivityParser;
import com.obvalin.cmcc.ruralitys.parser.RecommendParser;
import com.obvalin.cmcc.ruralitys.utils.LocationUtil;
import com.obvalin.cmcc.ruralitys.utils.ScreenUtils;
import com.obvalin.cmcc.ruralitys.view.HomeFourViewTemplete;
import com.obvalin.cmcc.ruralitys.view.ImageCycleView;
import com.obvalin.cmcc.ruralitys.view.ListAdViewTemplete;
import com.obvalin.cmcc.ruralitys.view.MarqueenViewTemplete;
import com.obvalin.cmcc.ruralitys.view.MyScrollView;
import com.obvalin.cmcc.ruralitys.view.OneListViewTemplete;
import com.obvalin.cmcc.ruralitys.view.PicPerfectureViewTemplete;
import com.obvalin.cmcc.ruralitys.view.PullToRefreshScrollView;
import com.obvalin.cmcc.ruralitys.view.TitleFiveGridViewTemplete;
import com.obvalin.cmcc.ruralitys.view.TitleOneLeftImgAndRightTextTemplete;
import com.obvalin.cmcc.ruralitys.view.TitleThreeGridViewTemplete;
import com.obvalin.cmcc.ruralitys.view.TitleTwoGridViewTempelete;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeoneFragment extends BaseFragment implements View.OnClickListener
{
	private HttpRequest httpRequest = new HttpRequest();

	/**
	 * Carousel entries, replaced wholesale on each successful slideshow parse; click handlers
	 * index it by carousel position, so it must stay parallel to mAdvUrlLists.
	 */
	private List<RecommendInfo> mAdvList;
	private ImageCycleView mVpAdv;
	private TextView tvSearch;
	private TextView tvSortHome;
	private TextView tvShare;
	private TextView tvActivityHome;
	private PullToRefreshScrollView mRefreshScrollView;
	private List<String> mAdvUrlLists;
	private final String RID_NTC_TOP = "NTC_TOP";
	/**
	 * Set in onActivityCreated after initView, so it points at the most recently created fragment
	 * whose views are already bound.
	 */
	public static HomeoneFragment instance;

	/**
	 * Static and non-final; onClick reads the current values when the share button is tapped, so
	 * anything assigned here beforehand is what gets shared.
	 */
	public static String shareTitle = "田园生活汇";
	public static String shareContent = "田园生活汇商城来啦！买农特产，农特产！";
	public static String shareUrl = "http://app.example/download";

	private MyScrollView scrollView;
	private LinearLayout llTitleHome;
	/**
	 * Carousel height in pixels, recomputed as screen width times the stored ratio each time the
	 * carousel is resized; the scroll listener divides by it, and it is 0 until initAD or showData
	 * has run.
	 */
	private int aVheight;
	/**
	 * Starts empty and is only filled by getLocationId; the type-1 badge request sends whatever
	 * value it holds at that moment.
	 */
	private String locationid = "";
	private ConnectionChangeReceiver myReceiver;
	private HomeFourViewTemplete homeFourViewTemplete;
	private LinearLayout linCustomTempelete;
	private AQueryUtil mAQuery;
	public static String commodityCode;
	private float adScale;
	/**
	 * Reacts to every connectivity broadcast, but reloads only when the mobile or Wi-Fi network
	 * reports connected; a disconnect does nothing, and x=0 keeps the pull-to-refresh state
	 * untouched.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected()))
			{
				loadAdv(RID_NTC_TOP,0);
				loadTemplete();
			}
		}
	}

	/**
	 * Inflated with no parent, so the layout root is not measured against the container; the
	 * receiver registered here is paired with the unregister in onDestroyView, one registration
	 * per view lifetime.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_one, null);
		registerReceiver();
		return v;
	}

	/**
	 * Both badge checks are no-ops when the user is not logged in, so a logged-out resume sends no
	 * requests.
	 */
	@Override
	public void onResume()
	{
		isHaveNewActivity(1);
		isHaveNewActivity(2);
		super.onResume();
	}

	/**
	 * initView needs getView(), which exists only after onCreateView has returned, so binding
	 * happens here rather than in onCreate.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		initView(getView());
		instance = this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(View v)
	{
		linCustomTempelete = (LinearLayout) v.findViewById(R.id.lin_cumtom_templete);
		// On API 19 and later the placeholder view is given the status-bar height, so content laid
		// out below it starts beneath the system status bar.
		if (Build.VERSION.SDK_INT >= 19)
		{
			View view = v.findViewById(R.id.viewstatusbar);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					ScreenUtils.getStateBarHeight(getActivity()));
			view.setLayoutParams(layoutParams);
		}
		tvSortHome = (TextView) v.findViewById(R.id.tvSort_home);
		tvSearch = (TextView) v.findViewById(R.id.tv_search);
		tvActivityHome = (TextView) v.findViewById(R.id.tvActive_home);
		tvShare = (TextView) v.findViewById(R.id.tvShare_home);
		llTitleHome = (LinearLayout) v.findViewById(R.id.llTitle_home);

		homeFourViewTemplete = (HomeFourViewTemplete) v.findViewById(R.id.homeFourViewTemplete);

		mVpAdv = (ImageCycleView) v.findViewById(R.id.vp_adv_home);
		scrollView = (MyScrollView) v.findViewById(R.id.scrollview);

		scrollView.setOnScrollListener(new MyScrollView.OnScrollListener()
		{
			@Override
			public void onScroll(int scrollY)
			{

				// Below 10 px the title bar is transparent with white text. Between 10 and
				// aVheight, alpha grows linearly: with aVheight 400 and scrollY 200, scale is 0.5
				// and alpha is 127 after the int cast truncates 127.5. Past aVheight no branch
				// runs, so the colors from the last handled event remain.
				if (scrollY < 10)
				{
					llTitleHome.setBackgroundColor(Color.argb(0, 247, 247, 247));
					tvSortHome.setTextColor(Color.argb(255, 255, 255, 255));
					tvActivityHome.setTextColor(Color.argb(255, 255, 255, 255));
					tvShare.setTextColor(Color.argb(255, 255, 255, 255));
					tvSearch.setHintTextColor(Color.argb(255, 102, 102, 102));
				} else if (scrollY > 10 && scrollY <= aVheight)
				{
					float scale = (float) scrollY / aVheight;
					float alpha = (255 * scale);
					llTitleHome.setBackgroundColor(Color.argb((int) alpha, 247, 247, 247));
					tvSortHome.setTextColor(Color.argb((int) alpha, 68, 68, 68));
					tvActivityHome.setTextColor(Color.argb((int) alpha, 68, 68, 68));
					tvShare.setTextColor(Color.argb((int) alpha, 68, 68, 68));
					tvSearch.setHintTextColor(Color.argb((int) alpha, 68, 68, 68));
				} else if (scrollY == 0)
				{
					llTitleHome.setBackgroundColor(Color.argb(0, 247, 247, 247));
					llTitleHome.setVisibility(View.VISIBLE);
				}

			}
		});

		mRefreshScrollView = (PullToRefreshScrollView) v.findViewById(R.id.prsc_refresh_home);
		// While the pull-to-refresh header is being dragged, the title bar is hidden;
		// scrollerTozero restores it in the fully transparent, white-text style used at the top.
		mRefreshScrollView.setonStatusChanged(new PullToRefreshScrollView.OnStatusChangedListener()
		{

			@Override
			public void onStatusChanged()
			{
				llTitleHome.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onScroolertop()
			{

			}

			@Override
			public void onScrllerTostatusbarButtom()
			{
				llTitleHome.setVisibility(View.INVISIBLE);

			}

			@Override
			public void scrollerTozero()
			{
				llTitleHome.setVisibility(View.VISIBLE);
				llTitleHome.setBackgroundColor(Color.argb(0, 247, 247, 247));
				tvSortHome.setTextColor(Color.argb(255, 255, 255, 255));
				tvActivityHome.setTextColor(Color.argb(255, 255, 255, 255));
				tvShare.setTextColor(Color.argb(255, 255, 255, 255));
				tvSearch.setHintTextColor(Color.argb(255, 102, 102, 102));

			}

		});
		v.findViewById(R.id.tvSort_home).setOnClickListener(this);
		v.findViewById(R.id.tvShare_home).setOnClickListener(this);
		v.findViewById(R.id.llSearch_home).setOnClickListener(this);
		v.findViewById(R.id.tvActive_home).setOnClickListener(this);
		mAdvList = new ArrayList<RecommendInfo>();
		// Passing 1 makes loadAdv's callback stop the refresh animation and show the title bar
		// again, whatever the response.
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshScrollView.onRefreshListener()
		{
			@Override
			public void refresh()
			{
				getData(1);
			}
		});

		mRefreshScrollView.setOnDragListener(new View.OnDragListener()
		{
			@Override
			public boolean onDrag(View v, DragEvent event)
			{
				return false;
			}
		});
		// Runs the first load; the network calls return later, so initAD draws the cached carousel
		// synchronously in the meantime.
		checkAppSignByPermission();

	}

	/**
	 * x is forwarded only to loadAdv, where 1 ends the refresh. Cached modules render immediately,
	 * and loadTemplete's result replaces them, because autoInstall clears the container before
	 * adding views.
	 */
	private void getData(int x)
	{
		loadAdv(RID_NTC_TOP,x);
		loadFildShow();
		loadTemplete();
	}

	/**
	 * Reloads only the server modules; the carousel and badges are left as they are.
	 */
	public void reloadData()
	{
		loadTemplete();
	}

	/*
	 * 判断活动是否有新的
	 */
	private void isHaveNewActivity(final int type)
	{
		// Type 1 queries the activity count and adds locationId; type 2 queries the module count
		// without it. Both send the user id.
		if (AppStatic.isLogin())
		{
			NoHttpRequest httpRequest = new NoHttpRequest(getActivity(),
					type == 1 ? "Index/newActivityCount" : "Index/newActivityModuleCount");
			httpRequest.putParameter("userId", AppStatic.userInfo.getId());
			if (type == 1)
			{
				// The location id is looked up again only when a location fix exists; otherwise
				// the previous value, or the empty string, is sent.
				if (AppStatic.bdLocation != null)
				{
					getLocationId();
				}
				httpRequest.putParameter("locationId", locationid);
			}
			httpRequest.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack()
			{
				@Override
				public void callBack(JSONObject response)
				{
					// The response can arrive after the view is destroyed; returning early avoids
					// touching views that no longer exist.
					if (getView() == null)
					{
						return;
					}
					View iv = getView().findViewById(type == 1 ? R.id.iv_activity_count_home : R.id.iv_caizhai_count_home);
					if (response != null)
					{
						NewActivityParser parser = new NewActivityParser(response);
						if (parser.isSuccess())
						{
							// A count of 0 hides the badge and any other value shows it; a failed
							// parse hides it, and a null response also hides it and shows a
							// network-error toast.
							if (parser.mResponse.mBody.data == 0)
							{
								iv.setVisibility(View.GONE);
								return;
							}
							else
							{
								iv.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							iv.setVisibility(View.GONE);
						}
					}
					else
					{
						iv.setVisibility(View.GONE);
						showToast(R.string.net_work_error);
					}
				}
			});
		}
	}

	/**
	 * Maps the level-1 and level-3 area names held in AppStatic to a level-3 id through the local
	 * area database, storing it for the next badge request.
	 */
	public void getLocationId()
	{
		AreaDao areaDao = new AreaDao(getActivity());
		locationid = areaDao.getLevel3IDByLevel1Name(AppStatic.locLevel1,
				AppStatic.locLevel3);
	}

	/*
	 * 隐藏小红点
	 */
	public void setRedPointGone()
	{
		// getView() is dereferenced without a check, so call this only while the fragment's view
		// exists.
		getView().findViewById(R.id.iv_activity_count_home).setVisibility(View.GONE);
		getView().findViewById(R.id.iv_caizhai_count_home).setVisibility(View.GONE);
	}

	/**
	 * Requests up to 10 slideshow entries, with isRelease taken from AppStatic.isHDUser.
	 */
	private void loadAdv(final String recommendId,final int x)
	{
		NoHttpRequest httpRequest = new NoHttpRequest(getActivity(), "SlideShow/slideShow");
		httpRequest.putParameter("isRelease", AppStatic.isHDUser);
		httpRequest.putParameter("recommendId", "NTC_TOP");
		httpRequest.putParameter("top", 10);
		httpRequest.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack()
		{
			@Override
			public void callBack(JSONObject response)
			{
				// The refresh is ended before the response is checked, so a failed request does
				// not leave the spinner running.
				if(x==1){
					mRefreshScrollView.stopRefresh();
					llTitleHome.setVisibility(View.VISIBLE);
				}
				if (response != null)
				{
					System.out.println("返回数据：" + response.toString());
					RecommendParser recommendParser = new RecommendParser(response);
					if (recommendParser.isSuccess())
					{
						mAdvList = recommendParser.resultBody.data;
						mAdvUrlLists = new ArrayList<String>();
						// Builds the URL list in the same order as mAdvList, so index i in both
						// lists refers to the same entry.
						for (int i = 0; i < mAdvList.size(); i++)
						{
							mAdvUrlLists.add(mAdvList.get(i).image);
						}
					}
					else
					{
						showToast(recommendParser.mResponse.mHeader.respDesc);
					}
				}
				else
				{
					// With no response, the carousel falls back to the last cached JSON via
					// initAD.
					showToast(R.string.net_work_error);
					initAD();
				}

				// Any non-null response is cached, including one the parser rejected; initAD later
				// re-parses whatever is stored here.
				if (response != null)
				{
					SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(
							ShareperferenceConstant.HOME_ONE_AD_CACHE, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = mySharedPreferences.edit();
					editor.putString(ShareperferenceConstant.HOME_ONE_AD_CACHE, response.toString());
					editor.commit();
				}
				// Runs in every case; it resizes the carousel from the stored ratio and returns
				// early when mAdvList is empty.
				showData();
			}
		});
	}

	public void search(String keyword)
	{
		Intent intent = new Intent(getActivity(), CommoditySearchActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tvSort_home:
			Intent itt = new Intent(getActivity(), SortActivity.class);
			startActivity(itt);
			// Only the sort screen gets the slide-in transition; the other targets use the default
			// animation.
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.llSearch_home:

			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);

			break;
		case R.id.tvActive_home:

			intent = new Intent(getActivity(), WebActivity.class);
			intent.putExtra("title", "活动");
			intent.putExtra("url", CommonData.H5_URL_ACTIVITYS);
			startActivity(intent);
			break;
		case R.id.tvShare_home:
			AppStatic.showShareDialog(getActivity(), shareTitle, shareContent, shareUrl, "");
			break;
		case R.id.tvHotPoint_recommend:
			startActivity(new Intent(getActivity(), HotPointActivity.class));
			break;
		}
	}

	/**
	 * The stored phone number is decrypted and sent only when logged in; a decode failure leaves
	 * it empty and the request still goes out.
	 */
	private void loadTemplete()
	{
		String userName = "";

		SharedPreferences settings = getActivity().getSharedPreferences("com.obvalin.cmcc.ruralitys", Context.MODE_PRIVATE);
		try
		{
			userName = TripleDESUtil.decode(settings.getString("phonenum", ""));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (!AppStatic.isLogin())
		{
			userName = "";
		}
		NoHttpRequest httpRequest = new NoHttpRequest(getActivity(), "CustomIndex/getIndexData");
		httpRequest.putParameter("pageSize", 10);
		httpRequest.putParameter("pageNo", 1);
		httpRequest.putParameter("locationid", 43);
		httpRequest.putParameter("phone", userName);
		httpRequest.isShowPrgressbar(true);
		httpRequest.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack()
		{

			@Override
			public void callBack(JSONObject response)
			{
				HomeTempeleteParser homeTempeleteParser = new HomeTempeleteParser(response);
				if (homeTempeleteParser.isSuccess())
				{
					// Location startup, or the permission request, follows every module response,
					// successful or not.
					initLocation();
					// A missing body stops here, before the cache is written, so the previous
					// cached list survives.
					if (homeTempeleteParser.mResponse.mBody == null)
					{
						return;
					}

					if (homeTempeleteParser.mResponse.mBody.list != null)
					{
						JSONArray jsonArray = homeTempeleteParser.mResponse.mBody.list;
						// The list is cached under key "userName" in the "home_json" preferences,
						// the same key getJsonFromFrefenrences reads, and is written before
						// rendering.
						SharedPreferences prefs = getActivity().getSharedPreferences("home_json", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = prefs.edit();
						edit.putString("userName", jsonArray.toString());
						edit.commit();
						if (jsonArray == null || jsonArray.toString().equals(""))
						{
							return;
						}
						autoInstall(jsonArray);
					}

				}
				else
				{
					// When the server reports failure, the modules are redrawn from the cached
					// list instead.
					initLocation();
					loadFildShow();
				}

			}
		});

	}

	/**
	 * An empty cache does nothing, so the container keeps its current views; malformed cached JSON
	 * is logged and ignored.
	 */
	public void loadFildShow()
	{
		String strJsonArrary = getJsonFromFrefenrences();

		if (!TextUtils.isEmpty(strJsonArrary))
		{
			try
			{
				autoInstall(new JSONArray(strJsonArrary));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

	}

	public String getJsonFromFrefenrences()
	{
		SharedPreferences settings = getActivity().getSharedPreferences("home_json", Context.MODE_PRIVATE);
		String jsonArrary = settings.getString("userName", "");
		return jsonArrary;
	}

	/**
	 * Until a real image ratio is stored, the default ratio gives a 120 dp-high carousel: on a
	 * 1080 px-wide screen at density 3, 120 dp is 360 px, the ratio is 1/3 and the height is 360
	 * px. The carousel is then filled from the cached ad JSON.
	 */
	private void initAD()
	{
		SharedPreferences shareAdScale = getActivity()
				.getSharedPreferences(ShareperferenceConstant.HOME_ONE_AD_SCALE, Context.MODE_PRIVATE);
		float scale = shareAdScale.getFloat(ShareperferenceConstant.HOME_ONE_AD_SCALE, ScreenUtils.dip2px(getActivity(),
				120.0F) / (float) ScreenUtils.getScreenWidth(getActivity()));
		SharedPreferences mySharedPreferences = getActivity()
				.getSharedPreferences(ShareperferenceConstant.HOME_ONE_AD_CACHE, Context.MODE_PRIVATE);
		String response = mySharedPreferences.getString(ShareperferenceConstant.HOME_ONE_AD_CACHE, "");
		mVpAdv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()), (int) (ScreenUtils
				.getScreenWidth(getActivity()) * scale)));
		aVheight = (int) (ScreenUtils.getScreenWidth(getActivity()) * scale);
		// 广告
		if (response != null && "" != response)
		{
			RecommendParser recommendParser = null;
			try
			{
				recommendParser = new RecommendParser(new JSONObject(response));
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (recommendParser.isSuccess())
			{
				mAdvList = recommendParser.resultBody.data;
				mAdvUrlLists = new ArrayList<String>();
				for (int i = 0; i < mAdvList.size(); i++)
				{
					mAdvUrlLists.add(mAdvList.get(i).image);
				}
				mVpAdv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()),
						(int) (ScreenUtils.getScreenWidth(getActivity()) * scale)));
				aVheight = (int) (ScreenUtils.getScreenWidth(getActivity()) * scale);
				mVpAdv.setImageResources(mAdvUrlLists, new ImageCycleView.ImageCycleViewListener()
				{
					@Override
					public void displayImage(String imageURL, ImageView imageView)
					{
					}

					@Override
					public void onImageClick(int position, View imageView)
					{
						// Entries with an empty URL do nothing; otherwise an in-app route is tried
						// first and a web page is opened only when none matches.
						if (!TextUtils.isEmpty(mAdvList.get(position).url))
						{
							if (!isGotoCommodityDetail(mAdvList.get(position).url))
							{
								startWebActivity(mAdvList.get(position).url);
							}
						}
					}
				});
				mVpAdv.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Resizes the carousel from the stored ratio, then loads the first image to learn its real
	 * ratio. The carousel is given the new URLs only when that image finishes loading, so a failed
	 * or cancelled load leaves it unchanged.
	 */
	private void showData()
	{
		SharedPreferences shareAdScale = getActivity()
				.getSharedPreferences(ShareperferenceConstant.HOME_ONE_AD_SCALE, Context.MODE_PRIVATE);
		float scale = shareAdScale.getFloat(ShareperferenceConstant.HOME_ONE_AD_SCALE, ScreenUtils.dip2px(getActivity(),
				120.0F) / (float) ScreenUtils.getScreenWidth(getActivity()));
		mVpAdv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()), (int) (ScreenUtils
				.getScreenWidth(getActivity()) * scale)));
		aVheight = (int) (ScreenUtils.getScreenWidth(getActivity()) * scale);
		if (mAdvList == null || mAdvList.size() == 0)
		{
			return;
		}
		ImageLoader.getInstance().loadImage(mAdvList.get(0).image, new ImageLoadingListener()
		{
			@Override
			public void onLoadingStarted(String s, View view)
			{
			}

			@Override
			public void onLoadingFailed(String s, View view, FailReason failReason)
			{
			}

			@Override
			public void onLoadingComplete(String s, View view, Bitmap bitmap)
			{
				// A 750x300 first image gives a ratio of 0.4; on a 1080 px-wide screen the
				// carousel becomes 432 px high, and the ratio is stored for the next launch.
				float scale = (float) bitmap.getHeight() / (float) bitmap.getWidth();
				SharedPreferences mySharedPreferences = getActivity().getSharedPreferences(
						ShareperferenceConstant.HOME_ONE_AD_SCALE, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putFloat(ShareperferenceConstant.HOME_ONE_AD_SCALE, scale);
				editor.commit();
				mVpAdv.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.getScreenWidth(getActivity()),
						(int) (ScreenUtils.getScreenWidth(getActivity()) * scale)));
				aVheight = (int) (ScreenUtils.getScreenWidth(getActivity()) * scale);
				mVpAdv.setImageResources(mAdvUrlLists, new ImageCycleView.ImageCycleViewListener()
				{
					@Override
					public void displayImage(String imageURL, ImageView imageView)
					{
					}

					@Override
					public void onImageClick(int position, View imageView)
					{
						if (!TextUtils.isEmpty(mAdvList.get(position).url))
						{
							if (!isGotoCommodityDetail(mAdvList.get(position).url))
							{
								startWebActivity(mAdvList.get(position).url);
							}
						}
					}
				});
				mVpAdv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String s, View view)
			{
			}
		});

	}

	/**
	 * Matches on the lowercased URL, so routing is case-insensitive and extracted codes are
	 * lowercase. An exact "ispincunactivity" opens the village screen. Otherwise "/store/best/" is
	 * tested before "goods/", and the code is the text after the marker, up to the first "?" or
	 * the end. For example, ".../store/best/AB12?x=1" yields "ab12". Returns true exactly when an
	 * activity was started.
	 */
	public boolean isGotoCommodityDetail(String url)
	{
		boolean isFlag = false;
		url = url.toLowerCase();
		if (url.equals("isPinCunActivity".toLowerCase()))
		{
			isFlag = true;
			Intent pc = new Intent(getActivity(), VillageClassifyActivity.class);
			startActivity(pc);
		}
		else if (url.contains("/store/best/"))
		{
			isFlag = true;
			String code = "";
			if (url.contains("?"))
			{
				code = url.substring(url.indexOf("best/") + 5, url.indexOf("?"));
			}
			else
			{
				code = url.substring(url.indexOf("best/") + 5, url.length());
			}
			Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
			intent.putExtra("code", code);
			startActivity(intent);
		}
		else if (url.contains("goods/"))
		{
			isFlag = true;
			String code = "";
			if (url.contains("?"))
			{
				code = url.substring(url.indexOf("goods/") + 6, url.indexOf("?"));
			}
			else
			{
				code = url.substring(url.indexOf("goods/") + 6, url.length());
			}
			Intent intent = new Intent(getActivity(), CommodityDetailActivity.class);
			intent.putExtra("code", code);
			startActivity(intent);
		}
		return isFlag;
	}

	public void startWebActivity(String url)
	{
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public int getPageType()
	{
		return 1;
	}

	/**
	 * Clears the container, then maps each element's moduletype (1 to 9) to a model class and a
	 * view, adding the views in array order, so the server's order is the screen order. Type 1
	 * fills the fixed navigation view instead of adding one; other values are skipped. A
	 * JSONException skips only that element, and callers get an empty list.
	 */
	public ArrayList autoInstall(JSONArray jsonArray)
	{
		ArrayList arrayList = new ArrayList();
		// 清空数据
		linCustomTempelete.removeAllViews();
		for (int i = 0; i < jsonArray.length(); i++)
		{
			try
			{
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				// getInt throws when moduletype is missing, which lands in the catch and skips
				// this element.
				int type = ((JSONObject) jsonArray.get(i)).getInt("moduletype");
				if (type == 1)
				{
					// 导航
					NavgationHomeTempelete navgationHomeTempelete = new Gson().fromJson(jsonObject.toString(),
							NavgationHomeTempelete.class);
					homeFourViewTemplete.setData(navgationHomeTempelete);
				}
				else if (type == 2)
				{
					// 消息公告
					HeadLineHomeTemplete headLineHomeTemplete = new Gson().fromJson(jsonObject.toString(),
							HeadLineHomeTemplete.class);
					MarqueenViewTemplete marqueenViewTemplete = new MarqueenViewTemplete(getActivity());
					linCustomTempelete.addView(marqueenViewTemplete);
					marqueenViewTemplete.setData(headLineHomeTemplete);
				}
				else if (type == 3)
				{
					// 广告大图
					BannerInfoHomeTempelete bannerInfoHomeTempelete = new Gson().fromJson(jsonObject.toString(),
							BannerInfoHomeTempelete.class);
					ListAdViewTemplete listAdViewTemplete = new ListAdViewTemplete(getActivity());
					linCustomTempelete.addView(listAdViewTemplete);
					listAdViewTemplete.setData(bannerInfoHomeTempelete);
				}
				else if (type == 4)
				{
					// 单列
					GridInfoListHomeTemplete gridInfoListHomeTemplete = new Gson().fromJson(jsonObject.toString(),
							GridInfoListHomeTemplete.class);
					OneListViewTemplete oneListViewTemplete = new OneListViewTemplete(getActivity());
					linCustomTempelete.addView(oneListViewTemplete);
					oneListViewTemplete.setData(gridInfoListHomeTemplete);
				}
				else if (type == 5)
				{
					// 三宫格
					BannerGridInfoHomeTempelete bannerGridInfoHomeTempelete = new Gson().fromJson(jsonObject.toString(),
							BannerGridInfoHomeTempelete.class);
					TitleThreeGridViewTemplete titleThreeGridViewTemplete = new TitleThreeGridViewTemplete(getActivity());
					linCustomTempelete.addView(titleThreeGridViewTemplete);
					titleThreeGridViewTemplete.setdata(bannerGridInfoHomeTempelete);
				}
				else if (type == 6)
				{
					// 五宫格
					FiveHomeTempelete fiveHomeTempelete = new Gson().fromJson(jsonObject.toString(),
							FiveHomeTempelete.class);
					TitleFiveGridViewTemplete titleFiveGridViewTemplete = new TitleFiveGridViewTemplete(getActivity());
					linCustomTempelete.addView(titleFiveGridViewTemplete);
					titleFiveGridViewTemplete.setdata(fiveHomeTempelete);
				}
				else if (type == 7)
				{
					// 一行一列，左图右文
					HorizontallHomeTempelete horizontallHomeTempelete = new Gson().fromJson(jsonObject.toString(),
							HorizontallHomeTempelete.class);
					TitleOneLeftImgAndRightTextTemplete titleOneLeftImgAndRightTextTemplete = new TitleOneLeftImgAndRightTextTemplete(
							getActivity());
					linCustomTempelete.addView(titleOneLeftImgAndRightTextTemplete);
					titleOneLeftImgAndRightTextTemplete.setData(horizontallHomeTempelete);
				}
				else if (type == 8)
				{
					// 猜你喜欢
					LikeInfoHomeTempelete likeInfoHomeTempelete = new Gson().fromJson(jsonObject.toString(),
							LikeInfoHomeTempelete.class);
					TitleTwoGridViewTempelete titleTwoGridViewTempelete = new TitleTwoGridViewTempelete(getActivity());
					linCustomTempelete.addView(titleTwoGridViewTempelete);
					titleTwoGridViewTempelete.setdata(likeInfoHomeTempelete);
				}
				else if (type == 9)
				{
					// As in the other branches, the view is attached to the container before its
					// data is set.
					PicPerfectureViewTemplete picPerfectureViewTemplete = new PicPerfectureViewTemplete(getActivity());
					PicperfectureModule picperfectureModule = new Gson().fromJson(jsonObject.toString(),
							PicperfectureModule.class);
					linCustomTempelete.addView(picPerfectureViewTemplete);
					picPerfectureViewTemplete.setData(picperfectureModule);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		return arrayList;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so the receiver lives exactly as long as
		// the view.
		unRegisterRecevier();
	}

	private void registerReceiver()
	{
		IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		myReceiver = new ConnectionChangeReceiver();
		getActivity().registerReceiver(myReceiver, mFilter);
	}

	private void unRegisterRecevier()
	{
		getActivity().unregisterReceiver(myReceiver);
	}

	/**
	 * Performs the initial load: network requests first, then the cached carousel drawn
	 * synchronously while they are pending.
	 */
	private void checkAppSignByPermission()
	{
		getData(1);
		initAD();
	}

	/**
	 * Below API 23 location starts directly. On 23 and later, if any of the four storage or
	 * location permissions is missing, the whole set is requested and the answer arrives in
	 * onRequestPermissionsResult; otherwise location starts at once.
	 */
	public void initLocation()
	{
		if (Build.VERSION.SDK_INT < 23)
		{
			LocationUtil.getInstance(getActivity()).startLocation(null);
		}
		else if (Build.VERSION.SDK_INT >= 23)
		{

			if (getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| getActivity().checkSelfPermission( Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
					|| getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
					|| getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
					)
			{

				this
						.requestPermissions(new String[] { Manifest.permission_group.LOCATION, Manifest.permission_group.STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.READ_PHONE_STATE },
								MY_PERMISSIONS_REQUEST_LOCATION);
			}
			else
			{
				LocationUtil.getInstance(getActivity()).startLocation(null);
			}
		}
		else
		{
			LocationUtil.getInstance(getActivity()).startLocation(null);
		}

	}

	/**
	 * Request code sent with requestPermissions and matched in onRequestPermissionsResult; results
	 * carrying any other code go to the superclass.
	 */
	private static int MY_PERMISSIONS_REQUEST_LOCATION = 198;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION)
		{
			// Only the fine-location result decides whether location starts; the other entries
			// are not read.
			boolean granted = false;
			for (int i = 0; i < permissions.length && i < grantResults.length; i++)
			{
				if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i]))
				{
					granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
				}
			}
			if (granted)
			{

				LocationUtil.getInstance(getActivity()).startLocation(null);

			}
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
