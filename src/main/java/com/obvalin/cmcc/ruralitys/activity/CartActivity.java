/*
 * Shows the shopping cart as shop groups with their commodities in an expandable list, where the
 * user can select items, see totals, delete items in edit mode or check out in a web page. Each
 * resume re-queries the cart through ShoppingCartUtil, and its callbacks call refreshData to
 * rebuild mShops from local storage. The adapter reports selection changes back here so prices and
 * labels can be recomputed. Selected items are kept as "group-child" index strings into mShops, so
 * they are valid only while mShops is unchanged. The title button's tag holds the edit-mode flag
 * that decides whether the bottom button deletes or buys.
 */
package com.obvalin.cmcc.ruralitys.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.adapter.ShoppingCartAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.QueryCartModel;
import com.obvalin.cmcc.ruralitys.model.ShoppingCart;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;
import com.obvalin.cmcc.ruralitys.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车页面
 *
 */
public class CartActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView mElvCommodity;

    private ImageView mIvSelectAll;

    private TextView mTvOriginPrice, mTvTotal, mTvBuy, mTvSelect, mTvTitle, mTvTitleRight;

    /**
     * Backing list shared with the adapter. refreshData clears and refills it in place rather than
     * replacing it, so the adapter keeps the same list object.
     */
    private List<ShoppingCart> mShops = new ArrayList<ShoppingCart>();

    private ShoppingCartAdapter mAdapter;

    private CustomAlertDialog mDialog;

    /**
     * Set to the latest created instance in onCreate and not cleared anywhere in this class.
     */
    public static CartActivity mInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, R.layout.fragment_cart);
        mInstance = this;
    }

    /** 购物车同步后按本地数据刷新列表 */
    public void refreshCart() {
        // Reloads from the local cart without clearing the current selection.
        refreshData(false);
    }

    private ShoppingCartUtil mCartUtil;

    @Override
    protected void onResume() {
        // initData runs before the base onResume on every resume, so coming back from login or
        // checkout resets edit mode, clears the selection and queries the cart again.
        initData();
        super.onResume();
    }

    @Override
    protected void initView() {
        mElvCommodity = (ExpandableListView) findViewById(R.id.elvCommodity_list_cart);
        mIvSelectAll = (ImageView) findViewById(R.id.ivSelect_cart);
        mTvOriginPrice = (TextView) findViewById(R.id.tvTotal_oprice_cart);
        mTvTotal = (TextView) findViewById(R.id.tvTotal_cart);
        mTvBuy = (TextView) findViewById(R.id.tvBuy_cart);
        mTvSelect = (TextView) findViewById(R.id.tvSelect_cart);
        mTvTitle = (TextView) findViewById(R.id.tvTitle);
        mTvTitleRight = (TextView) findViewById(R.id.tvRight_title);
        findViewById(R.id.llRight_title).setVisibility(View.VISIBLE);
        // Strike-through is added to the original-price text's paint flags.
        mTvOriginPrice.getPaint().setFlags(mTvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mCartUtil = new ShoppingCartUtil(this);
        mAdapter = new ShoppingCartAdapter(this, mShops);
        mElvCommodity.setAdapter(mAdapter);

        mAdapter.setOnItemSelectChangeListener(new ShoppingCartAdapter.OnItemSelectChangeListener() {

            @Override
            public void onSelectChange() {
                // calculatePrice returns the selected total at index 0 and the original-price
                // total at index 1. Both are turned into decimal strings for parserPrice.
                long[] prices = mAdapter.calculatePrice();
                mTvTotal.setText("￥" + AppStatic.parserPrice(prices[0] + ""));
                mTvOriginPrice.setText("￥" + AppStatic.parserPrice(prices[1] + ""));
                mTvOriginPrice.getPaint().setFlags(mTvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                // Keeps the select-all icon, label and tag in step with the adapter, so a later
                // tap on the icon flips from the correct state.
                if (mAdapter.isAllSelected()) {
                    mIvSelectAll.setTag(true);
                    mIvSelectAll.setImageResource(R.drawable.ico_selected);
                    mTvSelect.setText("全不选");
                } else {
                    mIvSelectAll.setTag(false);
                    mIvSelectAll.setImageResource(R.drawable.ico_unselected);
                    mTvSelect.setText("全选");
                }
                // The buy button shows the selected count only outside edit mode; in edit mode it
                // keeps its delete label. This cast relies on the tag being set to false at the
                // end of initView, before any selection change can fire.
                if (!(Boolean) mTvTitleRight.getTag()) {
                    mTvBuy.setText("去结算(" + mAdapter.getSelectedIndex().size() + ")");
                }
            }
        });

        mIvSelectAll.setOnClickListener(this);
        mTvTitleRight.setOnClickListener(this);
        // The tag starts false, meaning not all items are selected. onClick casts it to Boolean,
        // so it must be set before the icon can be tapped.
        mIvSelectAll.setTag(false);
        mTvBuy.setOnClickListener(this);
        findViewById(R.id.tvNodata_cart).setOnClickListener(this);
        mTvTitle.setText("购物车");
        mTvTitleRight.setText("编辑");
        // This tag is the edit-mode flag: false for checkout mode, true for delete mode.
        mTvTitleRight.setTag(false);
    }

    @Override
    protected void initData() {
        // Resets the screen to checkout mode with nothing selected. The operation bar, empty hint
        // and title button stay hidden until refreshData decides what to show from the loaded
        // cart.
        setTitleTxt("购物车");
        mTvTitleRight.setText("编辑");
        mTvTitleRight.setTag(false);
        findViewById(R.id.llTotal_price_cart).setVisibility(View.VISIBLE);
        mTvBuy.setText("去结算(0)");
        mAdapter.selectAll(false);
        findViewById(R.id.llOperate_cart).setVisibility(View.GONE);
        findViewById(R.id.tvNodata_cart).setVisibility(View.GONE);
        findViewById(R.id.llRight_title).setVisibility(View.GONE);
        // Success and failure of the cart query both end in a reload from local storage, so the
        // list shows what is stored locally even when the query fails.
        mCartUtil.setOnReturnListener(new ShoppingCartUtil.OnReturnListener() {

            @Override
            public void onReturnSuc() {
                refreshData(false);
            }

            @Override
            public void onReturnErr() {
                refreshData(false);
            }
        });
        mCartUtil.setOnInsertListener(new ShoppingCartUtil.OnInsertListener() {

            @Override
            public void onInsertSuc() {
                // After an insert only the totals are recomputed; the list itself is not reloaded
                // here.
                long[] prices = mAdapter.calculatePrice();
                mTvTotal.setText("￥" + AppStatic.parserPrice(prices[0] + ""));
                mTvOriginPrice.setText("￥" + AppStatic.parserPrice(prices[1] + ""));
                mTvOriginPrice.getPaint().setFlags(mTvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            @Override
            public void onInsertErr() {
            }
        });

        // A guest's cart is queried with the locally stored commodities and mode 1; a logged-in
        // user's cart is queried with no list and mode 3.
        if (!AppStatic.isLogin()) {
            mCartUtil.queryCart(mCartUtil.queryLocalCommodity(), 1);
        } else {
            mCartUtil.queryCart(null, 3);
        }
    }

    /**
     * Writes the raw integers without the currency sign or the parserPrice formatting used
     * elsewhere.
     */
    public void setPrice(int price, int oPrice) {
        mTvOriginPrice.setText(oPrice + "");
        mTvTotal.setText(price + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvNodata_cart:
            // Tapping the empty-cart hint runs initData again to re-query the cart.
            initData();
            break;
        case R.id.ivSelect_cart:
            // The tag holds the current all-selected state. The icon and label switch to the
            // opposite state, and the adapter selects or clears every item to match.
            boolean isSelected = (Boolean) mIvSelectAll.getTag();
            if (isSelected) {
                mIvSelectAll.setImageResource(R.drawable.ico_unselected);
                mTvSelect.setText("全选");
            } else {
                mIvSelectAll.setImageResource(R.drawable.ico_selected);
                mTvSelect.setText("全不选");
            }
            mAdapter.selectAll(!isSelected);
            mIvSelectAll.setTag(!isSelected ? true : false);
            break;
        case R.id.tvBuy_cart:
            // The same button deletes in edit mode and checks out otherwise.
            boolean isEdit = (Boolean) mTvTitleRight.getTag();
            if (isEdit) {
                editCart();
            } else {
                submitOrder();
            }
            break;
        case R.id.tvRight_title:
            // Entering or leaving edit mode always clears the selection, so selections never carry
            // across modes. Entering hides the price area (INVISIBLE keeps its space) and relabels
            // the buttons; leaving restores them with a zero count.
            mAdapter.selectAll(false);
            boolean isEdit1 = (Boolean) mTvTitleRight.getTag();
            if (!isEdit1) {
                findViewById(R.id.llTotal_price_cart).setVisibility(View.INVISIBLE);
                mTvBuy.setText("删除");
                mTvTitleRight.setText("完成");
            } else {
                findViewById(R.id.llTotal_price_cart).setVisibility(View.VISIBLE);
                mTvBuy.setText("去结算(0)");
                mTvTitleRight.setText("编辑");
            }
            mTvTitleRight.setTag(!isEdit1 ? true : false);
            break;
        }
    }

    /**
     * 修改购物车
     */
    private void editCart() {
        // Builds one QueryCartModel with num 1 for each selected item. For example, a selection of
        // "1-2" takes the code of the third commodity in the second shop group.
        final List<QueryCartModel> codes = new ArrayList<QueryCartModel>();
        final List<String> selected = mAdapter.getSelectedIndex();
        for (String str : selected) {
            int gIndex = Integer.parseInt(str.split("-")[0]);
            int cIndex = Integer.parseInt(str.split("-")[1]);
            QueryCartModel model = new QueryCartModel();
            model.num = 1;
            model.code = mShops.get(gIndex).commodities.get(cIndex).code;
            codes.add(model);
        }
        // The listener is set before deleteShopCart is called so the result reaches this callback,
        // which captures the final codes list.
        mCartUtil.setOnDeleteListener(new ShoppingCartUtil.OnDeleteListener() {

            @Override
            public void onDeleteSuc() {
                // Only after deleteShopCart succeeds are the codes removed through delete, the
                // cart reloaded with the selection cleared, and the home page count updated; a
                // failure changes nothing. HomePageActivity.mInstance is dereferenced directly, so
                // a home page instance must exist.
                mCartUtil.delete(codes);
                refreshData(true);
                showShortToast("删除成功");
                HomePageActivity.mInstance.setShopCartCount();
            }

            @Override
            public void onDeleteErr() {
            }
        });
        mCartUtil.deleteShopCart(codes);
    }

    /**
     * 提交订单
     */
    public void submitOrder() {

        // The checks run in order: login, then a non-empty selection, then stock, then mixed
        // types. The order page opens in WebActivity only when all of them pass.
        if (!AppStatic.isLogin()) {
            startActivity(new Intent(CartActivity.this, LoginActivity.class));
        } else {
            if (mAdapter.getSelectedIndex().size() == 0) {
                showShortToast("请选择商品");
            } else if (isOutOfStroe()) {
                mDialog = new CustomAlertDialog(this, 1);
                mDialog.setMessageText("对不起，你选择的商品中包含缺货商品！");
                mDialog.setLeftButton("确定", null);
                mDialog.show();
            } else if (isTypeDiffrent()) {
                mDialog = new CustomAlertDialog(this, 1);
                mDialog.setMessageText("对不起，你选择的商品包含电子券商品！");
                mDialog.setLeftButton("确定", null);
                mDialog.show();
            } else {
                Intent intent = new Intent(CartActivity.this, WebActivity.class);
                intent.putExtra("url", combineBuyUrl());
                intent.putExtra("title", "确认订单");
                startActivity(intent);
            }

        }
    }

    /**
     * 刷新数据
     */
    private void refreshData(boolean isDel) {
        // mShops is refilled in place so the adapter's list reference stays valid.
        mShops.clear();
        mShops.addAll(mCartUtil.queryLocalShopCart());
        if(isDel){
            // After a deletion the old group-child index strings point into the previous list, so
            // the selection is dropped.
            mAdapter.selectedIndex.clear();
        }
        // An empty cart hides the list, operation bar and edit button and shows the empty text.
        // Otherwise these views are shown and the adapter is notified.
        if (mShops == null || mShops.size() == 0) {
            mElvCommodity.setVisibility(View.GONE);
            findViewById(R.id.llOperate_cart).setVisibility(View.GONE);
            findViewById(R.id.tvNodata_cart).setVisibility(View.VISIBLE);
            findViewById(R.id.llRight_title).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tvNodata_cart)).setText("你的购物车空空如也...");
        } else {
            mElvCommodity.setVisibility(View.VISIBLE);
            findViewById(R.id.llOperate_cart).setVisibility(View.VISIBLE);
            findViewById(R.id.tvNodata_cart).setVisibility(View.GONE);
            findViewById(R.id.llRight_title).setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            // Collapsing and then expanding each group leaves every shop group expanded after the
            // refresh.
            for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                mElvCommodity.collapseGroup(i);
                mElvCommodity.expandGroup(i);
            }
        }
    }

    /**
     * 判断是否是缺货 true 缺货
     */
    private boolean isOutOfStroe() {
        // Returns true at the first selected item whose stock is below its count. For example, a
        // store of "3" with a count of 5 is out of stock, while 5 and 5 passes. A store string
        // that is not numeric throws NumberFormatException.
        for (int i = 0; i < mAdapter.getSelectedIndex().size(); i++) {
            int gindex = Integer.parseInt(mAdapter.getSelectedIndex().get(i).split("-")[0]);
            int cindex = Integer.parseInt(mAdapter.getSelectedIndex().get(i).split("-")[1]);
            int store = Integer.parseInt(mShops.get(gindex).commodities.get(cindex).store);
            int count = mShops.get(gindex).commodities.get(cindex).count;
            if (store < count) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否选择了多个类型的商品 true 选择
     */
    private boolean isTypeDiffrent() {
        // Called only after submitOrder has checked that the selection is non-empty, which the
        // get(0) below depends on. The first selected item's typecode is the reference that every
        // item is compared with.
        List<String> selectIndexs = mAdapter.getSelectedIndex();
        String typeCode1 = mShops
                .get(Integer.parseInt(selectIndexs.get(0).split("-")[0]))
                .commodities
                .get(Integer.parseInt(selectIndexs.get(0).split("-")[1])).typecode;
        for (int i = 0; i < selectIndexs.size(); i++) {
            int gindex = Integer.parseInt(selectIndexs.get(i).split("-")[0]);
            int cindex = Integer.parseInt(selectIndexs.get(i).split("-")[1]);
            String typeCode2 = mShops.get(gindex).commodities.get(cindex).typecode;
            // 一个0108开头，另外一个不以0108开头 说明选择了多个类型的商品
            if (typeCode1.startsWith("0108")) {
                if (!typeCode2.startsWith("0108")) {
                    return true;
                }
            } else if (typeCode2.startsWith("0108")) {

                if (!typeCode1.startsWith("0108")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 拼接购买url
     */
    private String combineBuyUrl() {
        // Joins the selected codes and counts in selection order, separated by commas with none
        // after the last. For example, codes A and B with counts 2 and 1 give ?code=A,B&count=2,1
        // after SERVER_H5_URL.
        String code = "";
        String count = "";
        for (int i = 0; i < mAdapter.getSelectedIndex().size(); i++) {
            int gindex = Integer.parseInt(mAdapter.getSelectedIndex().get(i).split("-")[0]);
            int cindex = Integer.parseInt(mAdapter.getSelectedIndex().get(i).split("-")[1]);
            code += mShops.get(gindex).commodities.get(cindex).code;
            count += mShops.get(gindex).commodities.get(cindex).count;
            if (i != mAdapter.getSelectedIndex().size() - 1) {
                code += ",";
                count += ",";
            }
        }
        String url = CommonData.SERVER_H5_URL + "/Store/Buy/?code=" + code + "&count=" + count;
        return url;
    }
}
