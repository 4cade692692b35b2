/*
 * Runs the shopping cart screen: shops and their commodities fill an ExpandableListView through
 * ShoppingCartAdapter, and totals, the select-all box and the buy button follow the selection.
 * Each onResume calls initData, which resets the screen, builds a fresh ShoppingCartUtil and
 * starts a cart query. The util's return listener then calls refreshData, which reloads mShops
 * from local storage and shows either the list or the empty text. The Boolean tag on mTvTitleRight
 * is the mode flag shared by all handlers: true means delete mode, false means checkout mode.
 * Selections arrive from the adapter as "group-child" index strings that point back into mShops.
 */
package com.obvalin.cmcc.ruralitys.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.activity.HomePageActivity;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.adapter.ShoppingCartAdapter;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.model.QueryCartModel;
import com.obvalin.cmcc.ruralitys.model.ShoppingCart;
import com.obvalin.cmcc.ruralitys.utils.ShoppingCartUtil;
import com.obvalin.cmcc.ruralitys.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The adapter holds this same list instance, so refreshData changes it in place with clear and
	 * addAll rather than replacing it.
	 */
	private List<ShoppingCart> mShops = new ArrayList<ShoppingCart>();
	private ExpandableListView mElvCommodity;
	private ImageView mIvSelectAll;
	private TextView mTvOriginPrice;
	private TextView mTvSelect;
	private TextView mTvTotal;
	private TextView mTvBuy;
	private TextView mTvTitleRight;
	private TextView mTvTitle;

	private ShoppingCartAdapter mAdapter;

	private ShoppingCartUtil mCartUtil;
	private CustomAlertDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_cart, null);
		initView(v);
		return v;
	}

	@Override
	public void onResume() {
		initData();
		super.onResume();
	}

	@Override
	protected void initView(View v) {
		mElvCommodity = (ExpandableListView) v
				.findViewById(R.id.elvCommodity_list_cart);
		mIvSelectAll = (ImageView) v.findViewById(R.id.ivSelect_cart);
		mTvOriginPrice = (TextView) v.findViewById(R.id.tvTotal_oprice_cart);
		mTvTotal = (TextView) v.findViewById(R.id.tvTotal_cart);
		mTvBuy = (TextView) v.findViewById(R.id.tvBuy_cart);
		mTvSelect = (TextView) v.findViewById(R.id.tvSelect_cart);
		mTvTitle = (TextView) v.findViewById(R.id.tvTitle);
		mTvTitleRight = (TextView) v.findViewById(R.id.tvRight_title);
		v.findViewById(R.id.llRight_title).setVisibility(View.VISIBLE);

		// Strikes through the original price so it reads as the pre-discount amount beside the
		// total.
		mTvOriginPrice.getPaint().setFlags(mTvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

		mCartUtil = new ShoppingCartUtil((BaseActivity) getActivity());
		mAdapter = new ShoppingCartAdapter(getActivity(), mShops);
		mElvCommodity.setAdapter(mAdapter);

		mAdapter.setOnItemSelectChangeListener(new ShoppingCartAdapter.OnItemSelectChangeListener() {
			@Override
			public void onSelectChange() {
				// prices[0] becomes the payable total and prices[1] the struck-through original,
				// both formatted by AppStatic.parserPrice.
				long[] prices = mAdapter.calculatePrice();
				mTvTotal.setText("￥"
						+ AppStatic.parserPrice(prices[0] + ""));
				mTvOriginPrice.setText("￥"
						+ AppStatic.parserPrice(prices[1] + ""));
				mTvOriginPrice.getPaint().setFlags(mTvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

				if (mAdapter.isAllSelected()) {
					mIvSelectAll.setTag(true);
					mIvSelectAll.setImageResource(R.drawable.ico_selected);
					mTvSelect.setText("全不选");
				} else {
					mIvSelectAll.setTag(false);
					mIvSelectAll.setImageResource(R.drawable.ico_unselected);
					mTvSelect.setText("全选");
				}

				// The buy count is refreshed only in checkout mode, so in delete mode the button
				// keeps its "删除" label.
				if (!(Boolean) mTvTitleRight.getTag()) {
					mTvBuy.setText("去结算("
							+ mAdapter.getSelectedIndex().size() + ")");
				}
			}
		});

		mIvSelectAll.setOnClickListener(this);
		mTvTitleRight.setOnClickListener(this);
		// These tags must be set before any click, because onClick and the selection listener cast
		// them to Boolean, and unboxing a missing tag would throw.
		mIvSelectAll.setTag(false);

		mTvBuy.setOnClickListener(this);
		v.findViewById(R.id.tvNodata_cart).setOnClickListener(this);
		mTvTitle.setText("购物车");
		mTvTitleRight.setText("编辑");
		mTvTitleRight.setTag(false);
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// Each resume clears the selection and returns to checkout mode, and the list stays hidden
		// until refreshData decides between the list and the empty view.
		mAdapter.selectAll(false);
		mTvTitleRight.setTag(false);
		getView().findViewById(R.id.llTotal_price_cart).setVisibility(
				View.VISIBLE);
		mTvBuy.setText("去结算(0)");
		mTvTitleRight.setText("编辑");
		mTvTitle.setTag("购物车");
		getView().findViewById(R.id.llOperate_cart).setVisibility(View.GONE);
		getView().findViewById(R.id.tvNodata_cart).setVisibility(View.GONE);
		getView().findViewById(R.id.llRight_title).setVisibility(View.GONE);
		mElvCommodity.setVisibility(View.INVISIBLE);

		// A new util is created on every resume, so its listeners are registered again here,
		// before any query starts.
		mCartUtil = new ShoppingCartUtil((BaseActivity) getActivity());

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
				// After an insert only the totals are recalculated; the list and the mode are left
				// as they are.
				long[] price = mAdapter.calculatePrice();
				mTvTotal.setText("￥"
						+ AppStatic.parserPrice(price[0] + ""));
				mTvOriginPrice.setText("￥"
						+ AppStatic.parserPrice(price[1] + ""));
				mTvOriginPrice.getPaint().setFlags(mTvOriginPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}

			@Override
			public void onInsertErr() {

			}

		});

		// Logged out, the locally stored codes are passed for the query; logged in, null is
		// passed. The second argument picks the query kind as ShoppingCartUtil defines it.
		if (!AppStatic.isLogin()) {
			List<QueryCartModel> codes = mCartUtil.queryLocalCommodity();
			mCartUtil.queryCart(codes, 1);
		} else {
			mCartUtil.queryCart(null, 3);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvNodata_cart:
			// 刷新
			initData();
			break;
		case R.id.ivSelect_cart:
			// The tag holds the current select-all state and is flipped here; for example, false
			// gives the selected icon, "全不选", selectAll(true) and the tag true.
			boolean select = (Boolean) mIvSelectAll.getTag();
			if (select) {
				mIvSelectAll.setImageResource(R.drawable.ico_unselected);
				mTvSelect.setText("全选");
			} else {
				mIvSelectAll.setImageResource(R.drawable.ico_selected);
				mTvSelect.setText("全不选");
			}
			mAdapter.selectAll(!select);
			mIvSelectAll.setTag(!select);
			break;
		case R.id.tvBuy_cart:
			// The same button deletes the selection in delete mode and checks out otherwise.
			if ((Boolean) mTvTitleRight.getTag()) {
				editCart();
			} else {
				// 结算
				submitOrder();
			}
			break;
		case R.id.tvRight_title:
			// The selection is cleared on every mode switch, so items picked in one mode are never
			// acted on in the other.
			mAdapter.selectAll(false);
			boolean isdel = (Boolean) mTvTitleRight.getTag();
			if (!isdel) {
				getView().findViewById(R.id.llTotal_price_cart).setVisibility(
						View.INVISIBLE);
				mTvBuy.setText("删除");
				mTvTitleRight.setText("完成");
			} else {
				getView().findViewById(R.id.llTotal_price_cart).setVisibility(
						View.VISIBLE);
				mTvBuy.setText("去结算(0)");
				mTvTitleRight.setText("编辑");
			}
			mTvTitleRight.setTag(!isdel);
			break;
		default:
			break;
		}
	}

	/**
	 * Turns each selected "g-c" string into a QueryCartModel with num 1 and that commodity's code;
	 * for example "1-2" reads mShops.get(1).commodities.get(2). The delete listener is registered
	 * before deleteShopCart is called so the callback can find it. On success the local copies are
	 * removed, the list reloads with the selection cleared, and the home page's cart count is
	 * updated.
	 */
	private void editCart() {
		final List<QueryCartModel> codes = new ArrayList<QueryCartModel>();

		List<String> selected = mAdapter.getSelectedIndex();
		for (String str : selected) {
			int gIndex = Integer.parseInt(str.split("-")[0]);
			int cIndex = Integer.parseInt(str.split("-")[1]);
			QueryCartModel model = new QueryCartModel();
			model.num = 1;
			model.code = mShops.get(gIndex).commodities.get(cIndex).code;
			codes.add(model);
		}
		mCartUtil.setOnDeleteListener(new ShoppingCartUtil.OnDeleteListener() {

			@Override
			public void onDeleteSuc() {
				mCartUtil.delete(codes);
				refreshData(true);
				showToast("删除成功");
				// Goes through the static HomePageActivity.mInstance, so that activity must
				// already exist when a delete succeeds.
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
		// The checks run in this order and the first one that fails stops: login, a nonempty
		// selection, stock, then a mix of item types. Only when all pass does the order page open
		// in WebActivity.
		if (!AppStatic.isLogin()) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else {
			if (mAdapter.getSelectedIndex().size() == 0) {
				showToast("请选择商品");
			} else {
				if (isOutOfStroe()) {
					mDialog = new CustomAlertDialog(getActivity(), 1);
					mDialog.setMessageText("对不起，你选择的商品中包含缺货商品！");
					mDialog.setLeftButton("确定", null);
					mDialog.show();
				} else {
					if (isTypeDiffrent()) {
						mDialog = new CustomAlertDialog(getActivity(), 1);
						mDialog.setMessageText("对不起，你选择的商品包含电子券商品！");
						mDialog.setLeftButton("确定", null);
						mDialog.show();
					} else {
						Intent intent = new Intent(getActivity(),
								WebActivity.class);
						intent.putExtra("url", combineBuyUrl());
						intent.putExtra("title", "确认订单");
						startActivity(intent);
					}
				}
			}
		}
	}

	/**
	 * When isDel is true the adapter's selected indexes are cleared, because they point into the
	 * old contents of mShops. Each group is collapsed and then expanded, so every group ends up
	 * expanded after a reload.
	 */
	private void refreshData(boolean isDel) {
		mShops.clear();
		mShops.addAll(mCartUtil.queryLocalShopCart());
		if (isDel) {
			mAdapter.selectedIndex.clear();
		}
		if (mShops == null || mShops.size() == 0) {
			// 空数据
			mElvCommodity.setVisibility(View.GONE);
			getView().findViewById(R.id.llOperate_cart).setVisibility(
					View.GONE);
			getView().findViewById(R.id.tvNodata_cart).setVisibility(
					View.VISIBLE);
			getView().findViewById(R.id.llRight_title)
					.setVisibility(View.GONE);
			((TextView) getView().findViewById(R.id.tvNodata_cart))
					.setText("你的购物车空空如也...");
		} else {
			mElvCommodity.setVisibility(View.VISIBLE);
			getView().findViewById(R.id.llOperate_cart).setVisibility(
					View.VISIBLE);
			getView().findViewById(R.id.tvNodata_cart).setVisibility(
					View.GONE);
			getView().findViewById(R.id.llRight_title).setVisibility(
					View.VISIBLE);
			mAdapter.notifyDataSetChanged();
			for (int i = 0; i < mAdapter.getGroupCount(); i++) {
				mElvCommodity.collapseGroup(i);
				mElvCommodity.expandGroup(i);
			}
		}
	}

	/**
	 * Reports true as soon as any selected item's count exceeds its stock, which is parsed from a
	 * string; for example, store "2" with count 3 gives true. A store value that is not a number
	 * throws NumberFormatException.
	 */
	private boolean isOutOfStroe() {
		for (int i = 0; i < mAdapter.getSelectedIndex().size(); i++) {
			int gindex = Integer.parseInt(mAdapter.getSelectedIndex().get(i)
					.split("-")[0]);
			int cindex = Integer.parseInt(mAdapter.getSelectedIndex().get(i)
					.split("-")[1]);
			if (Integer.parseInt(mShops.get(gindex).commodities.get(cindex).store) < mShops
					.get(gindex).commodities.get(cindex).count) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Compares each selected item's typecode against the first selected item's on the "0108"
	 * prefix and returns true on any mismatch. For example, "0108…" and "0201…" give true, while
	 * two non-"0108" codes give false. Reading get(0) needs at least one selection, which
	 * submitOrder checks first.
	 */
	private boolean isTypeDiffrent() {
		List<String> selectIndexs = mAdapter.getSelectedIndex();
		int commodityIndex = Integer.parseInt(selectIndexs.get(0).split("-")[0]);
		int goodsIndex = Integer.parseInt(selectIndexs.get(0).split("-")[1]);
		String typeCode1 = mShops.get(commodityIndex).commodities.get(goodsIndex).typecode;

		for (int i=0; i<selectIndexs.size(); i++) {
			commodityIndex = Integer.parseInt(selectIndexs.get(i).split("-")[0]);
			goodsIndex = Integer.parseInt(selectIndexs.get(i).split("-")[1]);
			String typeCode2 = mShops.get(commodityIndex).commodities.get(goodsIndex).typecode;
			if (typeCode1.startsWith("0108")) {
				if (!typeCode2.startsWith("0108")) {
					return true;
				}
			} else {
				if (typeCode2.startsWith("0108")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取提交订单的URL
	 */
	private String combineBuyUrl() {
		// Builds the code and count lists as comma-separated strings in selection order, with no
		// comma after the last item; for example, codes A and B with counts 1 and 2 give
		// code=A,B&count=1,2.
		String code = "";
		String count = "";
		for (int i = 0; i < mAdapter.getSelectedIndex().size(); i++) {
			int gindex = Integer.parseInt(mAdapter.getSelectedIndex().get(i)
					.split("-")[0]);
			int cindex = Integer.parseInt(mAdapter.getSelectedIndex().get(i)
					.split("-")[1]);
			code += mShops.get(gindex).commodities.get(cindex).code;
			count += mShops.get(gindex).commodities.get(cindex).count;
			if (i != (mAdapter.getSelectedIndex().size() - 1)) {
				code += ",";
				count += ",";
			}
		}
		String url = CommonData.SERVER_H5_URL + "/Store/Buy/?code=" + code
				+ "&count=" + count;

		return url;
	}

}
