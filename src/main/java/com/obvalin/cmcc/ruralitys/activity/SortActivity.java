/*
 * Shows a two-level category browser. getSortList posts to "Goods/getCommodityCategoryList", and
 * on a successful, non-empty reply it stores the list, marks the first entry selected and binds
 * both adapters. The level-one list shows every category, and the level-two grid shows the
 * categoryList of the selected one. Tapping a level-one row moves the selection flag and swaps the
 * grid items. Tapping a grid cell opens CommoditySearchActivity with that subcategory's name and
 * code, and the search bar opens SearchActivity.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.SortAdapter;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.SortModel;
import com.obvalin.cmcc.ruralitys.parser.GetSortListParser;

import java.util.List;

import org.json.JSONObject;

/**
 * 分类Activity
 */
public class SortActivity extends BaseActivity {

    private ListView mLevel1;
    private GridView mLevel2;

    private SortAdapter.SortLevel1Adapter level1Adapter;
    private SortAdapter.SortLevel2Adapter level2Adapter;
    /**
     * Level-one categories from the last successful response, null until then. Level-one clicks
     * read it, but the list only gets an adapter, and so clickable rows, after this field is
     * assigned.
     */
    private List<SortModel> sortModels;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0, R.layout.activity_sort);
    }

    @Override
    protected void initView() {
        mLevel1 = (ListView) this.findViewById(R.id.lv_level1_sort);
        mLevel2 = (GridView) this.findViewById(R.id.gv_level2_sort);

        // 跳转到搜索界面
        findViewById(R.id.llSearch_title).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SortActivity.this, SearchActivity.class));
            }
        });

        mLevel1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {

                // Clearing every flag first leaves exactly one entry marked, the tapped position
                // p. level1Adapter is then notified so that the highlight is redrawn.
                for (SortModel model : sortModels) {
                    model.isSelected = false;
                }
                sortModels.get(p).isSelected = true;
                level2Adapter.setItems(sortModels.get(p).categoryList);
                level2Adapter.notifyDataSetChanged();
                level1Adapter.notifyDataSetChanged();
            }
        });

        mLevel2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's items are the selected category's categoryList, so position indexes
                // into that sublist, not into sortModels.
                SortModel model = level2Adapter.getItem(position);
                Intent intent = new Intent(SortActivity.this, CommoditySearchActivity.class);
                // The receiving screen reads tag 2 together with the subcategory's name and code.
                intent.putExtra("tag", 2);
                intent.putExtra("name", model.name);
                intent.putExtra("code", model.code);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        setTitleWithSearchBack();
        // Both adapters are inner classes of SortAdapter, so each needs an outer SortAdapter
        // instance to be created.
        level1Adapter = new SortAdapter().new SortLevel1Adapter(this);
        level2Adapter = new SortAdapter().new SortLevel2Adapter(this);

        getSortList();
    }

    /**
     * 获取分类列表信息
     */
    private void getSortList() {
        NoHttpRequest httpRequest = new NoHttpRequest(this, "Goods/getCommodityCategoryList");
        httpRequest.isShowPrgressbar(true);
        httpRequest.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

            @Override
            public void callBack(JSONObject json) {
                if (json != null) {
                    GetSortListParser parser = new GetSortListParser(json);
                    if (parser.isSuccess()) {
                        // A null or empty list leaves both views without adapters, and a reply
                        // whose parser reports failure shows nothing either.
                        if (parser.mResponse.mBody.list != null
                                && parser.mResponse.mBody.list.size() != 0) {
                            sortModels = parser.mResponse.mBody.list;
                            // The first category is preselected so that the grid opens showing its
                            // subcategories.
                            sortModels.get(0).isSelected = true;

                            level1Adapter.setItems(sortModels);
                            level2Adapter.setItems(sortModels.get(0).categoryList);
                            mLevel1.setAdapter(level1Adapter);
                            mLevel2.setAdapter(level2Adapter);

                        }
                    }
                } else {
                    // Only a null response shows the network-error toast.
                    showShortToast(R.string.net_work_error);
                }
            }
        });

    }

    @Override
    public int getPageType() {
        return 31;
    }

}
