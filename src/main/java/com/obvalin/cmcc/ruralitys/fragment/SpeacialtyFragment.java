/*
 * A specialty-store screen in which the user picks a region, then sees products, guides and a
 * paged specialty list for it. On resume, if no regions are loaded yet, getRegions fetches them
 * and builds a dropdown picker. It picks a start index from the device's located province, or else
 * the first region, and calls getData. getData starts three independent requests whose callbacks
 * fill the header grid, the header list and the main XListView. Picking a region in the popup
 * sends its index to regionHandler, which updates the titles and calls getData again.
 * Pull-to-refresh and load-more reuse getSpeaciaty with a mode flag and the shared page counter.
 */
package com.obvalin.cmcc.ruralitys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.view.XListView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.SpecialtyCommodityActivity;
import com.obvalin.cmcc.ruralitys.adapter.SpaecialtyCommodityAdapter;
import com.obvalin.cmcc.ruralitys.adapter.SpeacialtyAdapter;
import com.obvalin.cmcc.ruralitys.adapter.SpecialtyStrateAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.SpeacialtyInfo;
import com.obvalin.cmcc.ruralitys.model.SpecialtyRegion;
import com.obvalin.cmcc.ruralitys.parser.CommoditySearchParser;
import com.obvalin.cmcc.ruralitys.parser.SpeacialtyListParser;
import com.obvalin.cmcc.ruralitys.parser.SpeacialtyRegionListParser;
import com.obvalin.cmcc.ruralitys.parser.SpecialtyStrategyParser;
import com.obvalin.cmcc.ruralitys.view.FullGridView;
import com.obvalin.cmcc.ruralitys.view.FullListView;
import com.obvalin.cmcc.ruralitys.view.ListPopupWindow;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SpeacialtyFragment extends BaseFragment
{

    /**
     * Top title bar text, set to the selected region's name followed by a fixed suffix.
     */
    private TextView mTvTitle;

    /**
     * Right-side title text that shows the selected region's name; the region popup drops down
     * from it.
     */
    private TextView mTvTitleRight;

    /**
     * Grid inside the list header, filled by getCommodity.
     */
    private FullGridView mGvCommodity;

    /**
     * List inside the list header, filled by getStrategy.
     */
    private FullListView mLvStrategy;

    /**
     * Main pull-to-refresh list; mLlHeader is attached as its header in initView.
     */
    private XListView mLvSpeacialty;

    /**
     * Backing list handed to speacialtyAdapter in initView; afterwards it is only cleared and
     * appended in place, never reassigned.
     */
    private List<SpeacialtyInfo> mSpeacialtyInfos;

    private SpeacialtyAdapter speacialtyAdapter;

    private ImageView mIvTitleRight;

    /**
     * Null until getRegions gets a "0" response; selectedIndex indexes into it.
     */
    private List<SpecialtyRegion> regionList;

    /**
     * Region names built in the same order as regionList, so a popup index or an indexOf result is
     * also a valid regionList index.
     */
    private List<String> regions;

    private SpaecialtyCommodityAdapter commodityAdapter;

    private SpecialtyStrateAdapter strateAdapter;

    /**
     * Created only when regions load successfully; while it is null, clicking the title-right area
     * does nothing.
     */
    private ListPopupWindow mRegionWindow;

    /**
     * Index of the current region in both regionList and regions; set from the popup message or
     * from the location match in getRegions.
     */
    private int selectedIndex;

    private LinearLayout mLlHeader;
    
    private TextView mTvSpecialTitle;

    /**
     * Items asked for per page of the specialty list.
     */
    private int pagesize = 100;

    /**
     * 1-based page sent by getSpeaciaty. It is reset to 1 on the first load and on refresh,
     * incremented on load-more, and stepped back when a load-more fails.
     */
    private int pageNO = 1;
    
    /**
     * Static handle to the most recently created view of this fragment, assigned in onCreateView.
     */
    public static SpeacialtyFragment mInstance;
    
    public static String buyUrl;
    
    /**
     * Has no effect until regionList holds at least one region; after that it rewrites the top
     * title from the selected region.
     */
    public void setTitle()
    {
        if (regionList != null && regionList.size() > 0)
        {
            mTvTitle.setText(regionList.get(selectedIndex).name + "特产馆");
        }
    }
    
    /**
     * Falls back in order: the selected region's id, then the located province code, then an empty
     * string. For example, with no regions loaded and a located code of "50", it returns "50".
     */
    public String getSelectedRegionCode()
    {
        if (regionList != null && regionList.size() != 0)
        {
            return regionList.get(selectedIndex).id;
        }
        else
        {
            if (TextUtils.isEmpty(AppStatic.locProvinceCode))
            {
                return "";
            }
            else
            {
                return AppStatic.locProvinceCode;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent; initView wires every child before the fragment publishes
        // itself through mInstance.
        View v = inflater.inflate(R.layout.fragment_speacialty, null);
        initView(v);
        mInstance = this;
        return v;
    }

    /**
     * Until a region request succeeds, each resume tries getRegions again; once regions exist, it
     * only restores the title.
     */
    @Override
    public void onResume()
    {
        if (regionList != null && regionList.size() != 0)
        {
            mTvTitle.setText(regionList.get(selectedIndex).name + "特产馆");
        }
        else
        {
            getRegions();
        }
        super.onResume();
    }

    @Override
    protected void initView(View v)
    {
        // The header is inflated on its own, and its grid, guide list and more-link are found in
        // it rather than in the fragment view.
        mLlHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.speacialty_header_layout, null);
        v.findViewById(R.id.title).setVisibility(View.VISIBLE);
        mTvTitle = (TextView) v.findViewById(R.id.tvTitle);
        mTvTitleRight = (TextView) v.findViewById(R.id.tvRight_title);
        mIvTitleRight = (ImageView) v.findViewById(R.id.ivRight_title);
        mGvCommodity = (FullGridView) mLlHeader.findViewById(R.id.gvCommodity_speacialty);
        mLvStrategy = (FullListView) mLlHeader.findViewById(R.id.lvStrategy_speacialty);
        mTvSpecialTitle = (TextView) mLlHeader.findViewById(R.id.tvTitle_specialty);
        mLvSpeacialty = (XListView) v.findViewById(R.id.lvSpeacialties_speacialty);

        // Uses the region currently selected in the picker, so like the picker it does nothing
        // until regionList has loaded.
        mLlHeader.findViewById(R.id.tvMore_speacialty).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (regionList == null)
                {
                    return;
                }
                // The selected SpecialtyRegion is passed as a Serializable extra under the key
                // "region".
                Intent intent = new Intent(getActivity(), SpecialtyCommodityActivity.class);
                intent.putExtra("region", (Serializable) regionList.get(selectedIndex));
                startActivity(intent);
            }
        });

        // The header is attached before the adapter is set on the list.
        mLvSpeacialty.addHeaderView(mLlHeader);
        mSpeacialtyInfos = new ArrayList<SpeacialtyInfo>();
        speacialtyAdapter = new SpeacialtyAdapter(getActivity(), mSpeacialtyInfos);
        mLvSpeacialty.setAdapter(speacialtyAdapter);
        // Refresh passes mode 1 and load-more passes mode 2 to getSpeaciaty; mode 0 is the first
        // load from getData. Both fall back to the fixed code "43" when no regions are loaded.
        mLvSpeacialty.setXListViewListener(new XListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                // Refresh always restarts from the first page so that the cleared list is refilled
                // from the top.
                SpeacialtyFragment.this.pageNO = 1;
                getSpeaciaty(regionList != null ? regionList.get(selectedIndex).id : "43", 1);
            }

            @Override
            public void onLoadMore()
            {
                // The page advances before the request is sent, because getSpeaciaty reads pageNO
                // when it builds the body.
                SpeacialtyFragment.this.pageNO++;
                getSpeaciaty(regionList != null ? regionList.get(selectedIndex).id : "43", 2);
            }
        });
        mLvSpeacialty.setPullLoadEnable(false);// 初始将底部加载按钮设为不可见
        // Default title shown until regions load and replace it.
        mTvTitle.setText("重庆特产馆");
        v.findViewById(R.id.llRight_title).setVisibility(View.GONE);
        mIvTitleRight.setImageResource(R.drawable.arrow01);
        mTvTitleRight.setVisibility(View.VISIBLE);
        v.findViewById(R.id.llRight_title).setVisibility(View.VISIBLE);
        // Toggles the region popup. arrow04 marks it open and arrow01 marks it closed; the popup's
        // own dismiss listener also resets the arrow when it closes some other way.
        v.findViewById(R.id.llRight_title).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                if (mRegionWindow != null)
                {
                    if (mRegionWindow.isShowing())
                    {
                        mRegionWindow.dismiss();
                        mIvTitleRight.setImageResource(R.drawable.arrow01);
                    }
                    else
                    {
                        mRegionWindow.showAsDropDown(mTvTitleRight);
                        mIvTitleRight.setImageResource(R.drawable.arrow04);
                    }
                }
            }
        });
    }

    /**
     * Receives the picker's choice from ListPopupWindow, with msg.what taken as the chosen index.
     * It closes the popup, updates all three title texts and reloads every section for that
     * region.
     */
    private Handler regionHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            mRegionWindow.dismiss();
            mIvTitleRight.setImageResource(R.drawable.arrow01);
            selectedIndex = msg.what;
            mTvTitleRight.setText(regionList.get(selectedIndex).name);
            mTvSpecialTitle.setText(regionList.get(selectedIndex).name+"特产");
            mTvTitle.setText(regionList.get(selectedIndex).name+"特产馆");
            getData(regionList.get(msg.what).id);
            super.handleMessage(msg);
        };
    };

    /**
     * Sends three requests with no ordering between their callbacks. pageNO is reset just before
     * the list request, and mode 0 shows a progress dialog and replaces the list contents.
     */
    private void getData(String regionID)
    {
        getCommodity(regionID);
        getStrategy(regionID);
        pageNO = 1;
        getSpeaciaty(regionID, 0);
    }

    private void getRegions()
    {
        // The dialog is dismissed first thing in the callback, whatever the outcome.
        showProgressDialog();
        AQueryUtil aq = new AQueryUtil(getActivity());
        HttpRequest request = new HttpRequest();
        SpeacialtyRegionListParser.MyRequestBody body = new SpeacialtyRegionListParser.MyRequestBody();
        request.excuteJson(CommonData.SERVER_URL + "api/Order/QuerySpecialtyLocation", body, aq,
                        new AjaxCallback<JSONObject>()
                        {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status)
                            {
                                dismissProgressDialog();

                                // A missing response and a non-"0" respCode are handled alike: the
                                // region picker is hidden and data loads for the fixed code "43".
                                if (object != null)
                                {
                                    SpeacialtyFragment.this.getView().findViewById(R.id.llRight_title).setVisibility(View.VISIBLE);
                                    SpeacialtyRegionListParser parser = new SpeacialtyRegionListParser(object);
                                    if ("0".equals(parser.mResponse.mHeader.respCode))
                                    {
                                        // regionList is replaced by the parsed list right away;
                                        // regions is then filled by walking it, so the two lists
                                        // stay aligned index by index.
                                        regionList = new ArrayList<SpecialtyRegion>();
                                        regions = new ArrayList<String>();
                                        regionList = parser.mResponse.mBody.list;
                                        for (SpecialtyRegion region:regionList)
                                        {
                                            regions.add(region.name);
                                        }
                                        // The popup receives the names and regionHandler, and
                                        // reports a selection as a message whose what is the
                                        // index.
                                        mRegionWindow = new ListPopupWindow(getActivity(), regions, regionHandler);
                                        mRegionWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
                                        {
                                            @Override
                                            public void onDismiss()
                                            {
                                                mIvTitleRight.setImageResource(R.drawable.arrow01);
                                            }
                                        });
                                        // Example: names [A, B, C] with locProvince B gives
                                        // selectedIndex 1, and the data is fetched with
                                        // AppStatic.locProvinceCode rather than with
                                        // regionList.get(1).id. With no match, index 0 and that
                                        // region's id are used.
                                        if (regions.contains(AppStatic.locProvince))
                                        {
                                            getData(AppStatic.locProvinceCode);
                                            selectedIndex = regions.indexOf(AppStatic.locProvince);
                                        }
                                        else
                                        {
                                            getData(regionList.get(0).id);
                                            selectedIndex = 0;
                                        }
                                        // Set after selectedIndex is chosen, so all three texts
                                        // show the same region.
                                        mTvTitleRight.setText(regions.get(selectedIndex));
                                        mTvSpecialTitle.setText(regions.get(selectedIndex)+"特产");
                                        mTvTitle.setText(regionList.get(selectedIndex).name+"特产馆");
                                    }
                                    else
                                    {
                                        SpeacialtyFragment.this.getView().findViewById(R.id.llRight_title).setVisibility(View.INVISIBLE);
                                        getData("43");
                                    }
                                }
                                else
                                {
                                    SpeacialtyFragment.this.getView().findViewById(R.id.llRight_title).setVisibility(View.INVISIBLE);
                                    getData("43");
                                }
                            }
                        });
    }

    private void getCommodity(String regionId)
    {
        // Each request builds its own query helper, request and body; no request state is shared
        // between calls.
        AQueryUtil aq = new AQueryUtil(getActivity());
        HttpRequest request = new HttpRequest();
        CommoditySearchParser.MyRequestBody body = new CommoditySearchParser.MyRequestBody();
        // Sends the region id together with fixed values for the other arguments.
        body.setParameter(1, 4, "", regionId, "1");
        request.excuteJson(CommonData.SERVER_URL + "api/Order/QueryCommodityByCQ", body, aq,
                        new AjaxCallback<JSONObject>()
                        {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status)
                            {
                                if (object != null)
                                {
                                    // The commodity section becomes visible for any non-null
                                    // response, even when respCode is not "0".
                                    SpeacialtyFragment.this.getView().findViewById(R.id.llCommodity_speacialty).setVisibility(View.VISIBLE);
                                    CommoditySearchParser parser = new CommoditySearchParser(object);
                                    if ("0".equals(parser.mResponse.mHeader.respCode))
                                    {
                                        // A new adapter replaces the old one each time, so the
                                        // grid shows only the latest region's items.
                                        commodityAdapter = new SpaecialtyCommodityAdapter(getActivity());
                                        commodityAdapter.setItems(parser.mResponse.mBody.list);
                                        mGvCommodity.setAdapter(commodityAdapter);
                                        
                                        if (regionList != null && regionList.size() > 0)
                                        {
                                            mTvSpecialTitle.setText(regionList.get(selectedIndex).name+"特产");
                                        }
                                        // The main adapter is notified after the header grid
                                        // changes.
                                        speacialtyAdapter.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        showToast(getString(R.string.net_work_error));
                                    }
                                }
                                else
                                {
                                    showToast(getString(R.string.net_work_error));
                                }
                                // Lets the AjaxCallback base class finish its own handling after
                                // this callback's work.
                                super.callback(url, object, status);
                            }

                        });
    }

    private void getStrategy(String regionId)
    {
        AQueryUtil aq = new AQueryUtil(getActivity());
        HttpRequest request = new HttpRequest();
        SpecialtyStrategyParser.MyRequestBody body = new SpecialtyStrategyParser.MyRequestBody();
        body.setParameter(regionId);
        request.excuteJson(CommonData.SERVER_URL + "api/Order/QuerySpecialtyGuideByCQ", body, aq,
                        new AjaxCallback<JSONObject>()
                        {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status)
                            {
                                // Unlike the commodity section, the guide section becomes visible
                                // only when respCode is "0".
                                if (object != null)
                                {
                                    SpecialtyStrategyParser parser = new SpecialtyStrategyParser(object);
                                    if ("0".equals(parser.mResponse.mHeader.respCode))
                                    {
                                        SpeacialtyFragment.this.getView().findViewById(R.id.llStrategy_speacialty).setVisibility(View.VISIBLE);
                                        // A fresh adapter per response, so guides from a previous
                                        // region are not kept.
                                        strateAdapter = new SpecialtyStrateAdapter(getActivity());
                                        strateAdapter.setItems(parser.mResponse.mBody.list);
                                        mLvStrategy.setAdapter(strateAdapter);
                                        speacialtyAdapter.notifyDataSetChanged();
                                    }
                                    else
                                    {
                                        showToast(getString(R.string.net_work_error));
                                    }
                                }
                                else
                                {
                                    showToast(getString(R.string.net_work_error));
                                }
                                super.callback(url, object, status);
                            }
                        });
    }

    /**
     * x selects the mode. 0 is the first load with a progress dialog, 1 is a pull refresh, and any
     * other value is a load-more; x is final so the callback can read it.
     */
    private void getSpeaciaty(String regionId,final int x)
    {
        if (x == 0)
        {
            showProgressDialog();
        }
        AQueryUtil aq = new AQueryUtil(getActivity());
        HttpRequest request = new HttpRequest();
        SpeacialtyListParser.MyRequestBody body = new SpeacialtyListParser.MyRequestBody();
        // The body takes pageNO at call time, which is why callers set or advance pageNO before
        // calling.
        body.setParameter(pageNO, pagesize, regionId);
        request.excuteJson(CommonData.SERVER_URL + "api/Order/QuerySpecialty",body, aq,
                        new AjaxCallback<JSONObject>()
                        {
                            @Override
                            public void callback(String url, JSONObject object, AjaxStatus status)
                            {
                                // Each mode ends its own loading indicator before the response is
                                // checked, so a failed request still stops the spinner.
                                if (x == 0)
                                {
                                    dismissProgressDialog();
                                }
                                else if (x == 1)
                                {
                                    // The refresh header receives the current time, formatted as
                                    // year-month-day hour:minute:second.
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    String time = format.format(new Date());
                                    mLvSpeacialty.stopRefresh(time);
                                }
                                else 
                                {
                                    mLvSpeacialty.stopLoadMore();
                                }
                                if (object != null)
                                {
                                    SpeacialtyListParser parser = new SpeacialtyListParser(object);
                                    if ("0".equals(parser.mResponse.mHeader.respCode))
                                    {
                                        // The list section is shown only after a "0" response.
                                        SpeacialtyFragment.this.getView().findViewById(R.id.llSpeacitylist_speacialty).setVisibility(View.VISIBLE);
                                        // Modes 0 and 1 replace the list, and load-more appends to
                                        // it. The clear happens only after a good response, so a
                                        // failed refresh keeps the old rows.
                                        if (x == 0 || x == 1)
                                        {
                                            mSpeacialtyInfos.clear();
                                        }
                                        // Load-more is turned off once the current page reaches
                                        // pageCount. For example, with pageCount 3, page 3
                                        // turns it off and pages 1 and 2 keep it on.
                                        if (pageNO >= parser.mResponse.mBody.pageCount)
                                        {
                                            mLvSpeacialty.setPullLoadEnable(false);
                                        }
                                        else 
                                        {
                                            mLvSpeacialty.setPullLoadEnable(true);
                                        }
                                        // Rows are appended after the load-more decision, in
                                        // server order.
                                        mSpeacialtyInfos.addAll(parser.mResponse.mBody.list);
                                    }
                                    else
                                    {
                                        if (x == 2)
                                        {
                                            // A failed load-more lets the same page be asked for
                                            // again.
                                            pageNO--;
                                        }
                                        showToast(getString(R.string.net_work_error));
                                    }
                                }
                                else
                                {
                                    // A missing response rolls back a load-more page the same way
                                    // as a failed respCode.
                                    if (x == 2)
                                    {
                                        pageNO--;
                                    }
                                    showToast(getString(R.string.net_work_error));
                                }
                                
                                // Runs on every outcome, so that a clear or an append is drawn
                                // even when the response holds no rows.
                                speacialtyAdapter.notifyDataSetChanged();
                                super.callback(url, object, status);
                            }
                        });
    }

}
