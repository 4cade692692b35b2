/*
 * Binds a list of parent orders into rows. Each parent order has a key and one or more child
 * orders, and each row shows the parent code, the child items flattened into one list, the summed
 * price, and action buttons chosen from the order state. getView flattens the child orders into
 * aligned unit, code and state lists, so each item row knows its own child order. Button taps
 * either open web pages or go through doApplyOrder and doCancelOrder, whose server replies update
 * child order states through setOrderState and refresh the list. The adapter keeps the list it is
 * given by reference, and the host activity is finished after several actions.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.aic.view.Dialog;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.activity.PayWebViewActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.http.request.NoHttpRequest;
import com.obvalin.cmcc.ruralitys.model.Order;
import com.obvalin.cmcc.ruralitys.model.OrderUnit;
import com.obvalin.cmcc.ruralitys.model.ParentOrder;
import com.obvalin.cmcc.ruralitys.parser.ApplyOrderParser;
import com.obvalin.cmcc.ruralitys.parser.CancelOrderParser;
import com.obvalin.cmcc.ruralitys.view.MultItemListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class OrderListAdapter2 extends BaseAdapter {

	/**
	 * A BaseActivity rather than a plain Context, because the adapter calls finish and
	 * showShortToast on it after actions.
	 */
	private BaseActivity mContext;
	/**
	 * Each entry is one parent order: key holds text split by '|' and value holds its child
	 * orders; the list is stored by reference, not copied.
	 */
	private List<ParentOrder> mParentOrders;

	public OrderListAdapter2(BaseActivity context, List<ParentOrder> orderInfos) {
		mContext = context;
		this.mParentOrders = orderInfos;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setItems(List<ParentOrder> orders) {
		mParentOrders = orders;
	}

	@Override
	public int getCount() {
		// Yields 0 for a null list as well as an empty one.
		return mParentOrders == null ? 0 : mParentOrders.size() > 0 ? mParentOrders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mParentOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// Child views are looked up only when no recycled row is given; a recycled row reuses the
		// ViewHolder from its tag, so every field below must be set again on each bind.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_parent_order, null);
			holder.tvCode = (TextView) view.findViewById(R.id.tvCode_parent_ooder_item);
			holder.tvButton = (TextView) view.findViewById(R.id.tvButton_parent_ooder_item);
			holder.tvTotal = (TextView) view.findViewById(R.id.tvPrice_parent_ooder_item);
			holder.tvDesc = (TextView) view.findViewById(R.id.tvDesc_parent_ooder_item);
			holder.llItem = (MultItemListView) view.findViewById(R.id.llItem_parent_ooder_item);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// parse data
		// key 格式为 "订单编号|状态"
		final ParentOrder parentOrder = mParentOrders.get(position);
		// The key must contain '|', because indexOf would return -1 and substring(0, -1) throws.
		// For a key such as A100|0, the code is A100 and the state read below is 0.
		String parentCode = parentOrder.key.substring(0, parentOrder.key.indexOf("|"));
		// key 中 "|" 之后的部分为父订单状态
		final String parentState = parentOrder.key.substring(parentOrder.key.indexOf("|") + 1);
		holder.tvCode.setText("订单编号：" + parentCode);

		// Summed from each child's totalPrice string via Integer.parseInt, so a non-integer total
		// throws; the sum goes to AppStatic.parserPrice as text at the end.
		int totalPrice = 0;
		// Set when any child order's state differs from the state in the key; it hides the
		// per-item buttons, the state text and the parent button.
		boolean isStateDiffrent = false;
		boolean isVouchers; // 是否是代关证券

		// Decided only from the first unit of the first child order, so value and that order's
		// unit list must not be empty; when true, state 1 gets no cancel button.
		isVouchers = parentOrder.value.get(0).getOrderUnitList().get(0).getTypeCode().startsWith("0108") ? true : false;

		// 子订单列表
		final List<OrderUnit> orderUnits = new ArrayList<OrderUnit>();
		// codeList and orderStates get one entry per unit, so they stay index-aligned with
		// orderUnits. For child orders C1 with two units and C2 with one, orderUnits is u1,u2,u3
		// and codeList is C1,C1,C2.
		final List<String> codeList = new ArrayList<String>();
		final List<String> orderStates = new ArrayList<String>();
		for (int i = 0; i < parentOrder.value.size(); i++) {
			// 总价
			totalPrice += Integer.parseInt(parentOrder.value.get(i).getTotalPrice());
			// 状态返回有误时,需展开子订单,单独处理
			if (!parentState.equals(parentOrder.value.get(i).getOrderState())) {
				isStateDiffrent = true;
			}
			for (int j = 0; j < parentOrder.value.get(i).getOrderUnitList().size(); j++) {
				orderStates.add(parentOrder.value.get(i).getOrderState());
				codeList.add(parentOrder.value.get(i).getOrderCode());
			}
			orderUnits.addAll(parentOrder.value.get(i).getOrderUnitList());
		}

		// Sizes the item container to the flattened unit count with the child-order layout before
		// getItemView is read for each index.
		holder.llItem.setItem(orderUnits.size(), R.layout.item_child_order);
		holder.llItem.setViewIndex(position);
		// 换为子订单显示方式
		for (int i = 0; i < orderUnits.size(); i++) {
			// Copied to a final local so the click listeners below read the unit, code and state
			// for this item.
			final int index = i;
			final View v = holder.llItem.getItemView(i);
			QuadrateAsyncImageView ivImage = (QuadrateAsyncImageView) v.findViewById(R.id.ivImage_child_order_item);
			TextView tvName = (TextView) v.findViewById(R.id.tvName_child_order_item);
			TextView tvPrice = (TextView) v.findViewById(R.id.tvPrice_child_order_item);
			TextView tvCount = (TextView) v.findViewById(R.id.tvCount_child_order_item);
			TextView tvButton = (TextView) v.findViewById(R.id.tvButton_child_order_item);
			tvName.setText(orderUnits.get(i).getName());
			tvPrice.setText("￥" + AppStatic.parserPrice(orderUnits.get(i).getPrice()));
			tvCount.setText("x" + orderUnits.get(i).getQuantity());
			// Only the first image is shown, and each unit needs at least one.
			ivImage.setUrl(orderUnits.get(i).getImage().get(0), R.drawable.default_bg);
			// 状态正确且为交易完成时按钮显示"去评价"
			if ("8".equals(orderStates.get(i)) && !isStateDiffrent) {
				tvButton.setVisibility(View.VISIBLE);
				tvButton.setText("去评价");
				tvButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, WebActivity.class);
						// The review page gets the unit code in the path and the child order code
						// as a query; the current activity is then finished.
						String urlString = CommonData.APP_PJ_URL + orderUnits.get(index).getCode() + "?orderCode=" + codeList.get(index);
						intent.putExtra("url", urlString);
						mContext.startActivity(intent);
						mContext.finish();
					}
				});
				// 状态正确且为已发货时按钮显示"确认收货"
			} else if ("2".equals(orderStates.get(i)) && !isStateDiffrent) {
				tvButton.setVisibility(View.VISIBLE);
				tvButton.setText("确认收货");
				tvButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirms receipt for this unit's child order; position lets the reply
						// update every child of this parent order.
						doApplyOrder(codeList.get(index), position);
					}
				});
				// 其余情况隐藏
			} else {
				tvButton.setVisibility(View.GONE);
			}
			// 修改child_order item height
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
			// Row height comes from the order_item_height dimension on every bind, overriding what
			// the child layout declares.
			lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.order_item_height);
			v.setLayoutParams(lp);

			// 点击商品详情
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("url", CommonData.SERVER_H5_URL + "Store/Best/" + orderUnits.get(index).getCode());
					mContext.startActivity(intent);
				}
			});
		}

		if (!isStateDiffrent) {
			holder.tvDesc.setVisibility(View.VISIBLE);
			// Only digit strings are converted and mapped to a label.
			if (isNumeric(parentState)) {
				int status = Integer.parseInt(parentState);
				holder.tvDesc.setText(getAssessState(status));
			}
			// The button text doubles as the action key: confirm compares it with these exact
			// strings, so renaming one here means renaming it there too.
			if ("0".equals(parentState)) {
				holder.tvButton.setVisibility(View.VISIBLE);
				holder.tvButton.setText("去支付");
			} else if ("1".equals(parentState) && !isVouchers) {
				holder.tvButton.setVisibility(View.VISIBLE);
				holder.tvButton.setText("撤销订单");
			} else {
				holder.tvButton.setVisibility(View.GONE);
			}
		} else {
			holder.tvDesc.setVisibility(View.GONE);
			holder.tvButton.setVisibility(View.GONE);
		}

		holder.tvTotal.setText("￥" + AppStatic.parserPrice(totalPrice + ""));
		// --------------------------------------------------------------------------

		// tvButton点击事件
		holder.tvButton.setTag(parentOrder);
		holder.tvButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final TextView button = (TextView) v;
				ParentOrder parentOrder = (ParentOrder) button.getTag();
				final List<String> childOrderCodes = new ArrayList<String>();
				for (Order order : parentOrder.value) {
					if (!childOrderCodes.contains(order.getOrderCode())) {
						childOrderCodes.add(order.getOrderCode());
					}
				}
				final String text = button.getText().toString().trim();
				// This is the whole key, including the part after '|', and it is what
				// doCancelOrder sends as orderCode.
				final String orderCode = parentOrder.key;
				// Asks for confirmation using the button's own text; nothing happens on cancel.
				Dialog.showSelectDialog(mContext, "确认" + text + "？", "", new Dialog.DialogClickListener() {

					@Override
					public void confirm() {
						if ("去支付".equals(text)) {
							// 用"|"拼接所有子订单号
							String codeStr = "";
							// For example, codes A and B give A|B| here and A|B once the trailing
							// separator is cut. The list is not empty, because value already had
							// an element at the vouchers check.
							for (String code : childOrderCodes) {
								codeStr += (code + "|");
							}
							// clear '|'
							codeStr = codeStr.substring(0, codeStr.length() - 1);

							Intent intent = new Intent(mContext, PayWebViewActivity.class);
							intent.putExtra("orderCode", codeStr);
							mContext.startActivity(intent);
							mContext.finish();
						} else if ("撤销订单".equals(text)) {
							doCancelOrder(orderCode, "", position);
						}
					}

					@Override
					public void cancel() {

					}
				}).show();
			}
		});
		// --------------------------------------------------------------------------
		return view;
	}

	/**
	 * Matches only when the whole string is digits, so -1 or 1a are rejected; the pattern is
	 * compiled again on each call.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * 订单状态转换
	 * 
	 * @param status
	 * @return
	 */
	private String getAssessState(int status) {
		// Stays empty for any code without a case, such as 3, 10 or anything above 11.
		String state = "";
		switch (status) {
		case 0:
			state = "待支付";
			break;
		case 1:
			state = "待发货";
			break;
		case 2:
			state = "已发货";
			break;
		case 4:
			state = "交易关闭(撤单)";
			break;
		case 5:
			state = "退货处理中";
			break;
		case 6:
			state = "交易关闭(退货)";
			break;
		case 7:
			state = "交易完成(退货失败)";
			break;
		case 8:
			state = "交易完成";
			break;
		case 9:
			state = "退货申请中";
			break;
		case 11:
			state = "退货失败";
			break;
		default:
			break;
		}
		return state;
	}

	@SuppressLint("SimpleDateFormat")
	private String getDatetimeByString(String time) {
		if (time == null || time.length() <= 0) {
			return "";
		}
		String strs = time.substring(0, time.length() - 2);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		try {
			Date gcpDate = sdf.parse(strs);
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			return sdf2.format(gcpDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Caches the parent row's views; llItem holds the flattened item rows.
	 */
	class ViewHolder {
		TextView tvCode;
		TextView tvDesc;
		TextView tvTotal;
		TextView tvButton;
		MultItemListView llItem;
	}

	// 确认收货
	private void doApplyOrder(String orderCode, final int position) {
		// Posts a signed takeDelivery request for one child order with a fixed remark, with the
		// ESB flag set and a progress bar shown.
		NoHttpRequest request = new NoHttpRequest(mContext, "Order/takeDelivery");
		request.putParameter("orderCode", orderCode);
		request.putParameter("remark", "系统信息");
		request.isEsbSystem(true);
		request.isShowPrgressbar(true);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

			@Override
			public void callBack(JSONObject object) {
				try {
					if (object != null) {
						ApplyOrderParser parser = new ApplyOrderParser(object);
						String respCode = parser.mResponse.mHeader.respCode;
						String data = parser.mResponse.mBody.data;
						if (parser.isSuccess()) {
							// A reply of 0 means receipt succeeded and finishes the activity, and
							// 4 marks every child of this parent as closed; other codes only
							// toast. The list is refreshed after any successful reply.
							if (data.equals("0")) {
								mContext.showShortToast("确认收货成功");
								mContext.finish();
							} else if (data.equals("1")) {
								mContext.showShortToast("订单不存在");
							} else if (data.equals("2")) {
								mContext.showShortToast("订单已发货");
							} else if (data.equals("3")) {
								mContext.showShortToast("订单已完成");
							} else if (data.equals("4")) {
								mContext.showShortToast("订单已关闭!");
								setOrderState("4", position);
							} else if (data.equals("9")) {
								mContext.showShortToast("撤单失败!");
							} else {
								mContext.showShortToast("操作失败");
							}
							notifyDataSetChanged();
						} else {
							mContext.showShortToast("操作失败");
						}
					}
				} catch (Exception e) {
					// Any exception while reading the reply, such as missing data, ends in the
					// same failure toast; a null reply does nothing.
					mContext.showShortToast("操作失败");
					e.printStackTrace();
				}
			}
		});
	}

	// 撤单

	private void doCancelOrder(String orderCode, String reason, final int position) {
		// Same request pattern as doApplyOrder but for cancelOrder, with the caller's reason as
		// remark.
		NoHttpRequest request = new NoHttpRequest(mContext, "Order/cancelOrder");
		request.putParameter("orderCode", orderCode);
		request.putParameter("remark", reason);
		request.isEsbSystem(true);
		request.isShowPrgressbar(true);
		request.postJson(NoHttpRequest.createSign(), CommonData.SERVER_URL, new NoHttpRequest.SuccessCallBack() {

			@Override
			public void callBack(JSONObject object) {
				try {
					if (object != null) {
						CancelOrderParser parser = new CancelOrderParser(object);
						String respCode = parser.mResponse.mHeader.respCode;
						String data = parser.mResponse.mBody.data;
						if (parser.isSuccess()) {
							// Reply codes are mirrored into local state: 0 and 4 become 4, 2 stays
							// 2, and 3 becomes 8. These match the labels getAssessState gives
							// those states. Codes 1 and 9 leave states unchanged.
							if (data.equals("0")) {
								mContext.showShortToast("撤单成功");
								// 提交完成
								setOrderState("4", position);
								mContext.finish();
							} else if (data.equals("1")) {
								mContext.showShortToast("订单不存在");
							} else if (data.equals("2")) {
								mContext.showShortToast("订单已发货");
								setOrderState("2", position);
							} else if (data.equals("3")) {
								mContext.showShortToast("订单已完成");
								setOrderState("8", position);
							} else if (data.equals("4")) {
								mContext.showShortToast("订单已关闭");
								setOrderState("4", position);
							} else if (data.equals("9")) {
								mContext.showShortToast("撤单失败!");
							} else {
								mContext.showShortToast("操作失败");
							}
							notifyDataSetChanged();
						} else {
							mContext.showShortToast("操作失败");
						}
					}
				} catch (Exception e) {
					mContext.showShortToast("操作失败");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only the child orders change, not the key. If the new state differs from the key's state,
	 * the next bind sees differing states and hides the state text and all buttons for that row.
	 * pos must still index the same parent when the reply arrives.
	 */
	private void setOrderState(String state, int pos) {
		for (Order order : mParentOrders.get(pos).value) {
			order.setOrderState(state);
		}
		OrderListAdapter2.this.notifyDataSetChanged();
	}
}
