/*
 * Loads a list of recommendation items once and shows it in a list with pull-to-refresh and
 * load-more both turned off. initData sets the title and calls loadAdv, which posts a signed JSON
 * request; its callback parses the reply with RecommendParser and either attaches a new adapter
 * holding the parsed items or shows the reply header's description as a toast.
 */
package com.obvalin.cmcc.ruralitys.activity.village;

import android.os.Bundle;

import com.obvalin.aic.view.XListView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.adapter.VillageClassifyAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.RecommendInfo;
import com.obvalin.cmcc.ruralitys.parser.RecommendParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VillageClassifyActivity extends BaseActivity{
	private List<RecommendInfo> advList = new ArrayList<RecommendInfo>();
	private XListView listView;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0, R.layout.common_refreshable_list_layout);
	}

	@Override
	protected void initView() {
		listView = (XListView)findViewById(R.id.lvContent_common_list_layout);
		// With both pull gestures off, the only request that fills the list is the one made from
		// initData.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);		
	}

	@Override
	protected void initData() {
		setTitleTxt("田园品村");
        loadAdv();
	}
	private void loadAdv() {
		NoHttpRequest httpRequest = new NoHttpRequest(this,"SlideShow/slideShow");
		
		httpRequest.putParameter("recommendId", "NTC_PINCUN");
		httpRequest.putParameter("isRelease", AppStatic.isHDUser);
		httpRequest.putParameter("top", 10);
		httpRequest.isShowPrgressbar(true);
		
		httpRequest.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL,new NoHttpRequest.SuccessCallBack() {
			@Override
			public void callBack(JSONObject data) {
				// A null reply is dropped silently: the list stays empty and no toast appears.
				if (data != null) {
					System.out.println("返回数据："+data.toString());
					RecommendParser parser = new RecommendParser(data);
					// A new adapter is built for each successful reply, and the callback writes to
					// listView, so initView must have assigned it before a reply arrives.
					if (parser.isSuccess() && parser.resultBody.data!=null) {
						advList = parser.resultBody.data;
						VillageClassifyAdapter mThemeAdapter=new VillageClassifyAdapter(VillageClassifyActivity.this);
						mThemeAdapter.setItems(advList);
						listView.setAdapter(mThemeAdapter);
					} else {
						
						showShortToast(parser.mResponse.mHeader.respDesc);
					}
				} 
				
			}
		});	
	}
	@Override
	public int getPageType() {
		return 36;
	}
}
