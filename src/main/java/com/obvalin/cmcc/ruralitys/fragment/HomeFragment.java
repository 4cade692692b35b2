/*
 * Runs the home screen: a list of commodities under a header that holds a slideshow and two
 * boutique images. Once the activity exists, it builds the views and starts three requests
 * (slideshow, boutique, first commodity page), whose callbacks may finish in any order. The
 * slideshow and boutique callbacks each call showData, which fills the header from whatever data
 * has arrived. The commodity list keeps its page in pageNo: refresh resets it, load-more advances
 * it and rolls it back on failure, and pageCount decides whether load-more stays enabled. Taps on
 * the header, the search bar and the tabs open search or web page activities.
 */
package com.obvalin.cmcc.ruralitys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.aic.view.XListView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.CommoditySearchActivity;
import com.obvalin.cmcc.ruralitys.activity.SearchActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.adapter.CommodityAdapter;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.Commodity2;
import com.obvalin.cmcc.ruralitys.model.RecommendInfo;
import com.obvalin.cmcc.ruralitys.parser.HomePageCommodityListParser;
import com.obvalin.cmcc.ruralitys.parser.RecommendParser;
import com.obvalin.cmcc.ruralitys.view.ImageCycleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener
{

    private QuadrateAsyncImageView mIvBoutique1;
    private QuadrateAsyncImageView mIvBoutique2;
    private List<Commodity2> mCommoditys;
    private CommodityAdapter mHomePageAdapter;
    private XListView mLvSpeacitys;
    private AQueryUtil mAQuery;
	private HttpRequest httpRequest = new HttpRequest();
	private RelativeLayout mRecommendHeaderView;
	private ImageCycleView mVpAdv;
	private List<RecommendInfo> mAdvList;
	private List<String> mAdvUrlLists;
	private List<RecommendInfo> mBoutiqueList;
	public static String buyUrl;
	private final String RID_NTC_TOP = "NTC_TOP";
	private final String RID_NTC_GIFTS = "NTC_Gifts";
	/**
	 * Page numbers start at 1. pageNo is the page last requested, pageSize is the number of items
	 * asked for per page, and pageCount is the total number of pages reported by the server.
	 */
	private int pageNo = 1;
	private int pageSize = 5;
	private int pageCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The view is inflated with no parent, and the framework attaches the returned view
        // itself.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, null);

        return v;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);
        // Views must exist before the requests start, because every callback writes to the list or
        // the header views.
        initView(getView());
        // The three requests run in parallel, so nothing may depend on which response arrives
        // first.
        loadData(RID_NTC_TOP);
        getBoutique();
        getCommodity(1);
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    };

    @Override
    protected void initView(View v)
    {
    	
    	 // The header must be inflated here, before addHeaderView below uses mRecommendHeaderView.
    	 initRecommendHeader();
        mLvSpeacitys = (XListView) v.findViewById(R.id.lvSpeacialty_home);
        // Load-more stays off until a response reports more than one page.
        mLvSpeacitys.setPullLoadEnable(false); 
        // The lists start empty rather than null, so the size checks in onClick and showData work
        // before any response arrives.
        mCommoditys = new ArrayList<Commodity2>();
        mAdvList = new ArrayList<RecommendInfo>();
        mBoutiqueList = new ArrayList<RecommendInfo>();
        mHomePageAdapter = new CommodityAdapter(getActivity());
        mLvSpeacitys.setAdapter(mHomePageAdapter);
        mLvSpeacitys.addHeaderView(mRecommendHeaderView);
        mLvSpeacitys.setXListViewListener(new XListView.IXListViewListener()
        {

        @Override
		public void onRefresh() {
			// Refresh restarts at page 1, and the callback then replaces the list instead of
			// appending to it.
			pageNo = 1;
			getCommodity(2);
		}

		@Override
		public void onLoadMore() {
			// The page is advanced before the request, and the callback steps it back if the
			// request fails.
			pageNo = pageNo + 1;
			getCommodity(3);
		}
        });
        v.findViewById(R.id.tvSort_home).setOnClickListener(this);
        v.findViewById(R.id.llSearch_home).setOnClickListener(this);
        v.findViewById(R.id.tvActive_home).setOnClickListener(this);
    }
    
    /**
     * Inflates the list header with the slideshow and the two boutique images.
     */
    private void initRecommendHeader()
    {
        mRecommendHeaderView = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.recomend_layout,  null);
        mVpAdv = (ImageCycleView) mRecommendHeaderView.findViewById(R.id.vpAdv_recommend);
        
        mIvBoutique1 = (QuadrateAsyncImageView) mRecommendHeaderView.findViewById(R.id.ivBoutique1_recommend);
        mIvBoutique2 = (QuadrateAsyncImageView) mRecommendHeaderView.findViewById(R.id.ivBoutique2_recommend);
        mIvBoutique2.setOnClickListener(this);
        mIvBoutique1.setOnClickListener(this);
    }

/**
 * Loads a page of commodities.
 * @param x 1 for the first load, 2 for pull-to-refresh, 3 for loading more
 */
    private void getCommodity(final int x)
    {
    	// Only the first load shows a dialog. Refresh and load-more rely on the list's own
    	// indicators.
    	if (x==1) {
    		pageNo = 1;
    		showProgressDialog();
		} 
        // mAQuery is a shared field that each request method reassigns.
        mAQuery = new AQueryUtil(getActivity());
        HomePageCommodityListParser.MyRequestBody body = new HomePageCommodityListParser.MyRequestBody();
        body.setParameter(pageNo, pageSize);
        HttpRequest request = new HttpRequest();
        request.excuteJson(CommonData.SERVER_URL + "api/Order/QueryGoodCommodity", body, mAQuery, new AjaxCallback<JSONObject>()
        {
        	
			
			public void callback(String url, JSONObject response, com.androidquery.callback.AjaxStatus status) 
			{
				System.out.println(response);
				// The indicator for the current mode is stopped before the response is checked, so
				// it also stops on errors and null responses.
				if (x==1) 
				{
					dismissProgressDialog();
				}else if (x == 2) 
				{
					// The time of the refresh is passed to the list in the pattern given here.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String time = format.format(new Date());
					mLvSpeacitys.stopRefresh(time);
				}
				else
				{
					mLvSpeacitys.stopLoadMore();
				}
				if (response != null) 
				{
					com.obvalin.cmcc.ruralitys.parser.HomePageCommodityListParser parser = new com.obvalin.cmcc.ruralitys.parser.HomePageCommodityListParser(response);
					if ("0".equals(parser.mResponse.mHeader.respCode)) 
					{
						// Example with pageCount 3: pages 1 and 2 leave load-more enabled, and
						// after page 3 loads, 3 >= 3 turns it off.
						pageCount = parser.mResponse.mBody.pageCount;
						// First load and refresh replace the items; load-more appends. For
						// example, page 2 adds its 5 items to the first 5, giving 10.
						if (x != 3) 
						{
							mCommoditys.clear();
						}
						mCommoditys.addAll(parser.mResponse.mBody.list);
						mHomePageAdapter.setItems(mCommoditys);
						// Reaching or passing pageCount disables loading more, so only an earlier
						// pageNo leaves it enabled.
						if (pageNo >= pageCount) 
						{
							mLvSpeacitys.setPullLoadEnable(false);
						}
						else
						{
							mLvSpeacitys.setPullLoadEnable(true);
						}
						mHomePageAdapter.notifyDataSetChanged();
					}
					else if (x == 3) 
					{
						// A server-side failure during load-more undoes the increment, so the next
						// pull asks for the same page again.
						pageNo = pageNo - 1;
					}
				}
				else 
				{
					if (x == 3) 
					{
						pageNo = pageNo - 1;
					}
					showToast(R.string.net_work_error);
				}
				// The base callback runs last, after the list is updated.
				super.callback(url, response, status);
			}; 
        });
    }

    
    /**
     * Loads the boutique entries shown below the slideshow.
     */
    public void getBoutique()
    {
        // This request shows its own progress dialog, separate from the slideshow request.
        showProgressDialog();
        mAQuery = new AQueryUtil(getActivity());
        RecommendParser.MyRequestBody body = new RecommendParser.MyRequestBody();
        HttpRequest request = new HttpRequest();
        request.excuteJson(CommonData.SERVER_URL + "api/Motif/GetMotif", body, mAQuery, new AjaxCallback<JSONObject>()
        {
        	
            public void callback(String url, JSONObject response, com.androidquery.callback.AjaxStatus status)
            {

                super.callback(url, response, status);
                dismissProgressDialog();
                if (response != null) 
                {
                    System.out.println("\u8fd4\u56de\u6570\u636e\uff1a" + response.toString());
                    RecommendParser parser = new RecommendParser(response);
                    if ("0".equals(parser.mResponse.mHeader.respCode)) 
                    {
                    	// The list reference is replaced by the parser's list; onClick and
                    	// showData read it later.
                    	mBoutiqueList = parser.resultBody.data;
            		}
                    else 
                    {
                    	showToast(parser.mResponse.mHeader.respDesc);
					}
				}
                else 
                {
                	showToast(R.string.net_work_error);
				}
                // showData runs on every outcome, so the header always reflects whatever boutique
                // and slideshow data is present.
                showData();
            }; 
        });
    }
    
    /**
     * Loads the slideshow entries.
     * @param recommendId
     */
    private void loadData(String recommendId)
    {
        showProgressDialog();
        mAQuery = new AQueryUtil(getActivity());
        RecommendParser.MyRequestBody body = new RecommendParser.MyRequestBody();
        body.setParameter(recommendId, "10");
        // This request uses the shared httpRequest field, while the other two requests create
        // their own HttpRequest.
        httpRequest.excuteJson(CommonData.SERVER_URL + "api/SlideShow/SlideShow", body, mAQuery, new AjaxCallback<JSONObject>()
        {
        	
            public void callback(String url, JSONObject object, com.androidquery.callback.AjaxStatus status)
            {
                super.callback(url, object, status);
                dismissProgressDialog();
                if (object != null) 
                {
                    System.out.println("\u8fd4\u56de\u6570\u636e\uff1a" + object.toString());
                    RecommendParser parser = new RecommendParser(object);
                    if ("0".equals(parser.mResponse.mHeader.respCode)) 
                    {
                    	mAdvList = parser.resultBody.data;
						// Builds a list of image URLs parallel to mAdvList, so index i in the
						// slideshow maps back to mAdvList.get(i) when tapped.
						mAdvUrlLists = new ArrayList<String>();
						for (int i = 0; i < mAdvList.size(); i++) 
						{
							mAdvUrlLists.add(mAdvList.get(i).image);
						}
					}
                    else 
                    {
                    	showToast(parser.mResponse.mHeader.respDesc);
					}
				}
                else 
                {
                	showToast(R.string.net_work_error);
				}
                // Each of the two header requests calls showData, so it can run twice, and the
                // second call sets the slideshow again.
                showData();
            }
        });
    }
    
    
    /**
     * Opens the commodity search for the given keyword.
     * @param keyword
     */
    public void search(String keyword)
	{ 
		Intent intent = new Intent(getActivity(), CommoditySearchActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
	} 
    
	public void onClick(View v) 
	{
		// Dispatches on the id of the tapped view, which is the search bar, one of the two tabs,
		// or one of the two boutique images.
		switch (v.getId()) {
		case R.id.llSearch_home:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.tvSort_home:
            Intent itt = new Intent(getActivity(), WebActivity.class);
            itt.putExtra("url", CommonData.SERVER_H5_URL+"/Classify/index");
            startActivity(itt);
            // The slide transition is applied right after startActivity, and only for the category
            // page.
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.tvActive_home:
			Intent intent2 = new Intent(getActivity(), WebActivity.class);
			intent2.putExtra("title", "\u6d3b\u52a8");
			intent2.putExtra("url", CommonData.H5_URL_ACTIVITYS);
			startActivity(intent2);
			break;
		case R.id.ivBoutique1_recommend:
			// The guards keep a tap from indexing past the boutique entries that actually loaded.
			// With one entry, the second image does nothing.
			if (mBoutiqueList.size() != 0) 
			{
				startWebActivity(mBoutiqueList.get(0).url);
			}
			break;
		case R.id.ivBoutique2_recommend:
			if (mBoutiqueList.size() >= 2) 
			{
				startWebActivity(mBoutiqueList.get(1).url);
			}
			break;
		default:
			break;
		}
	}

	private void showData() 
	{
		// The slideshow is filled only when at least one entry loaded. mAdvUrlLists is built in
		// the same branch that fills mAdvList, so it is present here.
		if (mAdvList != null && mAdvList.size() != 0) 
		{
			mVpAdv.setImageResources(mAdvUrlLists, new ImageCycleView.ImageCycleViewListener() 
			{
				@Override
				public void onImageClick(int position, View imageView) 
				{
					// position indexes mAdvList in the same order as the URL list passed above.
					startWebActivity(mAdvList.get(position).url);
				}

				@Override
				public void displayImage(String imageURL, ImageView imageView) 
				{
				}
			});
			mVpAdv.setVisibility(View.VISIBLE);
		}
		// Each boutique image is set only if its entry exists, so with one entry the second image
		// keeps whatever it already showed.
		if(mBoutiqueList != null)
		{
			if (mBoutiqueList.size() > 0) 
			{
				mIvBoutique1.setUrl(mBoutiqueList.get(0).image, R.drawable.default_bg);
			}
			if (mBoutiqueList.size() > 1) 
			{
				mIvBoutique2.setUrl(mBoutiqueList.get(1).image, R.drawable.default_bg);
			}
		}
	}
	
	/**
	 * Opens the given URL in the web page activity.
	 * @param url
	 */
	public void startWebActivity(String url)
	{
		// Opens the URL in WebActivity with no title extra and no custom transition.
		Intent itt= new Intent(getActivity(), WebActivity.class);
	    itt.putExtra("url", url);
	    startActivity(itt);
	}
}
