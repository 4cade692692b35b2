/*
 * Binds parent orders into list rows and runs the order actions the rows offer. Each row header
 * shows the parent code, the summed total, a status label and one action button (pay or cancel).
 * Nested child views list every product unit across the parent's sub-orders, each with an optional
 * review or confirm-receipt button. Clicks either open web pages or call
 * doApplyOrder/doCancelOrder. Their async callbacks toast the server result, may rewrite the
 * sub-order states through setOrderState and refresh the list. Several success paths finish the
 * hosting activity.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.obvalin.aic.common.HttpRequest;
import com.obvalin.aic.util.AQueryUtil;
import com.obvalin.aic.view.Dialog;
import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.activity.PayWebViewActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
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
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class OrderListAdapter extends BaseAdapter
{

	/**
	 * Used to inflate rows and also as the activity that starts other screens, shows progress
	 * dialogs and toasts, and is finished after some actions.
	 */
	private BaseActivity mContext;

	/**
	 * Each element's key packs the parent code and the parent state as "code|state", and its value
	 * holds the sub-orders (Order) that are summed and flattened per row.
	 */
	private List<ParentOrder> mParentOrders;
	private List<OrderUnit> mOrderUnits;

	private AQueryUtil aUtil;

	/**
	 * Caches the row header views; it is stored as the inflated row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder
	{
		MultItemListView llItem;
		TextView tvCode;
		TextView tvButton;
		TextView tvTotal;
		TextView tvDesc;
	}

	public OrderListAdapter(BaseActivity context, List<ParentOrder> orderInfos)
	{
		this.mContext = context;
		this.mParentOrders = orderInfos;
		aUtil = new AQueryUtil(context);
	}

	/**
	 * Only swaps the list reference without calling notifyDataSetChanged, so the caller has to
	 * refresh the view.
	 */
	public void setItems(List<ParentOrder> orders)
	{
		this.mParentOrders = orders;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows, so getItem and getView are never asked for a position
		// in that case.
		return mParentOrders != null && mParentOrders.size() > 0 ? mParentOrders.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mParentOrders.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_parent_order, null);
			viewHolder.tvCode = (TextView) convertView.findViewById(R.id.tvCode_parent_ooder_item);
			viewHolder.tvButton = (TextView) convertView.findViewById(R.id.tvButton_parent_ooder_item);
			viewHolder.tvTotal = (TextView) convertView.findViewById(R.id.tvPrice_parent_ooder_item);
			viewHolder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc_parent_ooder_item);
			viewHolder.llItem = (MultItemListView) convertView.findViewById(R.id.llItem_parent_ooder_item);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ParentOrder parentOrder = mParentOrders.get(position);

		// 获取真实的父订单号和父订单状态
		String parentCode = parentOrder.key.substring(0, parentOrder.key.indexOf("|"));
		// Everything after the first "|" is the parent state, so key "P123|0" gives code "P123"
		// and state "0". The key must contain "|".
		String parentState = parentOrder.key.substring(parentOrder.key.indexOf("|") + 1);

		viewHolder.tvCode.setText("订单编号：" + parentCode);

		int totalPrice = 0;
		boolean isStateDiffrent = false;
		// Looks only at the first unit of the first sub-order, so each parent needs at least one
		// sub-order with at least one unit. A type code starting with "0108" hides the cancel
		// button later on.
		boolean isVouchers = parentOrder.value.get(0).getOrderUnitList().get(0).getTypeCode().startsWith("0108");

		final List<OrderUnit> orderUnits = new ArrayList<OrderUnit>();
		final List<String> codeList = new ArrayList<String>();
		final List<String> orderStates = new ArrayList<String>();
		// 汇总子订单的总价、状态、订单号和商品
		for (int i = 0; i < parentOrder.value.size(); i++)
		{
			// Totals are integer strings added as ints before formatting, e.g. "1500" plus "250"
			// gives 1750, which parserPrice then formats. A non-integer string throws
			// NumberFormatException.
			totalPrice = totalPrice + Integer.parseInt(parentOrder.value.get(i).getTotalPrice());

			// One sub-order whose state differs from the key's state is enough to hide the header
			// button, the status label and every per-unit button.
			if (!parentState.equals(parentOrder.value.get(i).getOrderState()))
			{
				isStateDiffrent = true;
			}

			// Adds one state and one sub-order code per unit, so index i lines up with orderUnits.
			// For example, sub-order A with two units and B with one gives states [A, A, B].
			for (int j = 0; j < parentOrder.value.get(i).getOrderUnitList().size(); j++)
			{
				orderStates.add(parentOrder.value.get(i).getOrderState());
				codeList.add(parentOrder.value.get(i).getOrderCode());
			}

			orderUnits.addAll(parentOrder.value.get(i).getOrderUnitList());
		}

		// 添加子订单项
		viewHolder.llItem.setItem(orderUnits.size(), R.layout.item_child_order);
		viewHolder.llItem.setViewIndex(position);

		for (int i = 0; i < orderUnits.size(); i++)
		{
			// Captured so each listener reads the unit, and its sub-order code, at this item's own
			// index.
			final int index = i;
			View itemView = viewHolder.llItem.getItemView(i);
			QuadrateAsyncImageView picture = (QuadrateAsyncImageView) itemView.findViewById(R.id.ivImage_child_order_item);
			TextView name = (TextView) itemView.findViewById(R.id.tvName_child_order_item);
			TextView price = (TextView) itemView.findViewById(R.id.tvPrice_child_order_item);
			TextView count = (TextView) itemView.findViewById(R.id.tvCount_child_order_item);
			final TextView subButton = (TextView) itemView.findViewById(R.id.tvButton_child_order_item);

			name.setText(orderUnits.get(i).getName());
			price.setText("￥" + AppStatic.parserPrice(orderUnits.get(i).getPrice()));
			count.setText("x" + orderUnits.get(i).getQuantity());
			// Assumes every unit has at least one image URL, since get(0) is called without a size
			// check.
			picture.setUrl(orderUnits.get(i).getImage().get(0), R.drawable.default_bg);

			// State "8" offers a review link and state "2" offers confirm-receipt, but only when
			// all sub-orders share the parent's state.
			if ("8".equals(orderStates.get(i)) && !isStateDiffrent)
			{
				subButton.setVisibility(View.VISIBLE);
				subButton.setText("去评价");
				subButton.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						Intent intent = new Intent(mContext, WebActivity.class);
						// The review page URL is the unit code plus its own sub-order code as the
						// orderCode query. The list activity is finished after launching it.
						String urlString = CommonData.APP_PJ_URL + orderUnits.get(index).getCode() + "?orderCode=" + codeList.get(index);
						intent.putExtra("url", urlString);
						mContext.startActivity(intent);
						mContext.finish();
					}
				});
			}
			else if ("2".equals(orderStates.get(i)) && !isStateDiffrent)
			{
				subButton.setVisibility(View.VISIBLE);
				subButton.setText("确认收货");
				subButton.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View arg0)
					{
						// Confirms receipt for the sub-order that owns this unit; position lets
						// the callback update the row.
						doApplyOrder(codeList.get(index), position);
					}
				});
			}
			else
			{
				// Hidden explicitly because recycled item views may still show a button from an
				// earlier bind.
				subButton.setVisibility(View.GONE);
			}

			// 设置子订单项高度
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
			// Height is forced on every bind, overriding whatever the child layout declared.
			lp.height = mContext.getResources().getDimensionPixelOffset(R.dimen.order_item_height);
			itemView.setLayoutParams(lp);

			itemView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					Intent intent = new Intent(mContext, WebActivity.class);
					// Tapping anywhere on the item opens that product's page. This happens
					// regardless of order state.
					intent.putExtra("url", CommonData.SERVER_H5_URL + "Store/Best/" + orderUnits.get(index).getCode());
					mContext.startActivity(intent);
				}
			});
		}

		if (!isStateDiffrent)
		{
			viewHolder.tvDesc.setVisibility(View.VISIBLE);

			// Only digit-only states get a label; numbers without a case in getAssessState show an
			// empty description.
			if (isNumeric(parentState))
			{
				int status = Integer.parseInt(parentState);
				viewHolder.tvDesc.setText(getAssessState(status));
			}

			// State "0" offers payment. State "1" offers cancellation unless the order is a
			// voucher order.
			if ("0".equals(parentState))
			{
				viewHolder.tvButton.setVisibility(View.VISIBLE);
				viewHolder.tvButton.setText("去支付");
			}
			else if ("1".equals(parentState) && !isVouchers)
			{
				viewHolder.tvButton.setVisibility(View.VISIBLE);
				viewHolder.tvButton.setText("撤销订单");
			}
			else
			{
				viewHolder.tvButton.setVisibility(View.GONE);
			}
		}
		else
		{
			viewHolder.tvDesc.setVisibility(View.GONE);
			viewHolder.tvButton.setVisibility(View.GONE);
		}

		viewHolder.tvTotal.setText("￥" + AppStatic.parserPrice(totalPrice + ""));
		// The order is read back from the tag at click time rather than captured, so a recycled
		// button acts on the order bound most recently.
		viewHolder.tvButton.setTag(parentOrder);
		viewHolder.tvButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				final TextView v1 = (TextView) v;
				ParentOrder order = (ParentOrder) v1.getTag();
				final List<String> childOrderCodes = new ArrayList<String>();
				// Collects distinct sub-order codes in first-seen order for the payment screen.
				for (Order e : order.value)
				{
					if (!childOrderCodes.contains(e.getOrderCode()))
						childOrderCodes.add(e.getOrderCode());
				}
				// The visible button text decides which action runs once the dialog is confirmed.
				final String text = v1.getText().toString().trim();
				// This is the full key including "|state", e.g. "P123|1", and it is what the
				// cancel request sends.
				final String orderCode = order.key;
				Dialog.showSelectDialog(mContext, "确认" + text + "？", "", new Dialog.DialogClickListener()
				{

					@Override
					public void confirm()
					{
						if ("去支付".equals(text))
						{
							String codeStr = "";
							for (String code : childOrderCodes)
							{
								codeStr += code + "|";
							}
							// Drops the trailing separator, so codes [A, B] become "A|B".
							codeStr = codeStr.substring(0, codeStr.length() - 1);
							Intent intent = new Intent(mContext, PayWebViewActivity.class);
							intent.putExtra("orderCode", codeStr);
							mContext.startActivity(intent);
							mContext.finish();
						}
						else if ("撤销订单".equals(text))
						{
							doCancelOrder(orderCode, "", position);
						}
					}

					@Override
					public void cancel()
					{
					}
				}).show();
			}
		});
		return convertView;
	}

	/**
	 * Digits only; the "*" quantifier also makes an empty string match.
	 */
	public static boolean isNumeric(String str)
	{
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Maps numeric order states to labels; 3, 10 and any value without a case return "".
	 */
	private String getAssessState(int Status)
	{
		String state = "";
		switch (Status)
		{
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

	/**
	 * Drops the last two characters before parsing with pattern yyyyMMddHHmm and reformats to
	 * "yyyy-MM-dd HH:mm". It returns "" for null, empty or unparsable input.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getDatetimeByString(String s)
	{
		String ret = "";
		if (s != null && s.length() > 0)
		{
			try
			{
				s = s.substring(0, s.length() - 2);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
				Date d = sdf.parse(s);
				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				ret = sdf2.format(d);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		return ret;
	}

	private void doApplyOrder(String orderCode, final int position)
	{
		// The progress dialog shown here is dismissed first thing in the callback, whichever
		// branch runs.
		mContext.showProgressDialog();
		HttpRequest hRequest = new HttpRequest();
		final AQueryUtil aUtil = new AQueryUtil(mContext);
		final ApplyOrderParser.MyRequestBody body = new ApplyOrderParser.MyRequestBody();
		body.setParameter(orderCode, "系统信息");

		hRequest.excuteJson(CommonData.SERVER_URL + "api/Order/TakeDelivery", body, aUtil, new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status)
			{
				super.callback(url, object, status);
				mContext.dismissProgressDialog();
				if (object != null)
				{
					try
					{
						final ApplyOrderParser parser = new ApplyOrderParser(object);
						// respCode "0" means the server handled the request; data then carries the
						// specific outcome code.
						final String reCode = parser.mResponse.mHeader.respCode;
						final String data = parser.mResponse.mBody.data;
						if ("0".equals(reCode))
						{
							// Success finishes the activity. Outcome "4" instead marks every
							// sub-order closed in place.
							if (data.equals("0"))
							{
								mContext.showShortToast("确认收货成功");
								mContext.finish();
							}
							else if (data.equals("1"))
							{
								mContext.showShortToast("订单不存在");
							}
							else if (data.equals("2"))
							{
								mContext.showShortToast("订单已发货");
							}
							else if (data.equals("3"))
							{
								mContext.showShortToast("订单已完成");
							}
							else if (data.equals("4"))
							{
								mContext.showShortToast("订单已关闭!");
								setOrderState("4", position);
							}
							else if (data.equals("9"))
							{
								mContext.showShortToast("撤单失败!");
							}
							else
							{
								mContext.showShortToast("操作失败");
							}
							notifyDataSetChanged();
						}
						else
						{
							mContext.showShortToast("操作失败");
						}
					}
					catch (Exception e)
					{
						mContext.showShortToast("操作失败");
						e.printStackTrace();
					}
				}
				else
				{
					System.out.println(status.getMessage());
					// A null response means the request itself failed. Status code -101 gets a
					// fixed network message, and other codes show the status message.
					mContext.showShortToast(status.getCode() == -101 ? "网络异常，请检查网络是否链接" : status.getMessage());
				}
			}
		});
	}

	private void doCancelOrder(final String orderCode, String remark, final int position)
	{
		mContext.showProgressDialog();
		HttpRequest hRequest = new HttpRequest();
		final AQueryUtil aUtil = new AQueryUtil(mContext);
		// orderCode here is the whole parent key passed from the row's cancel button.
		final com.obvalin.cmcc.ruralitys.parser.CancelOrderParser.MyRequestBody body = new com.obvalin.cmcc.ruralitys.parser.CancelOrderParser.MyRequestBody();
		body.setParameter(orderCode, remark);

		hRequest.excuteJson(CommonData.SERVER_URL + "api/Order/CancelOrder", body, aUtil, new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status)
			{
				super.callback(url, object, status);
				mContext.dismissProgressDialog();
				if (object != null)
				{
					try
					{
						final CancelOrderParser parser = new CancelOrderParser(object);
						final String reCode = parser.mResponse.mHeader.respCode;
						final String data = parser.mResponse.mBody.data;
						if ("0".equals(reCode))
						{
							// Outcomes are mirrored locally: 0 and 4 set state "4", 2 sets "2" and
							// 3 sets "8", which match the labels in getAssessState.
							if (data.equals("0"))
							{
								mContext.showShortToast("撤单成功");
								setOrderState("4", position);
								mContext.finish();
							}
							else if (data.equals("1"))
							{
								mContext.showShortToast("订单不存在");
							}
							else if (data.equals("2"))
							{
								mContext.showShortToast("订单已发货");
								setOrderState("2", position);
							}
							else if (data.equals("3"))
							{
								mContext.showShortToast("订单已完成");
								setOrderState("8", position);
							}
							else if (data.equals("4"))
							{
								mContext.showShortToast("订单已关闭");
								setOrderState("4", position);
							}
							else if (data.equals("9"))
							{
								mContext.showShortToast("撤单失败!");
							}
							else
							{
								mContext.showShortToast("操作失败");
							}
							notifyDataSetChanged();
						}
						else
						{
							mContext.showShortToast("操作失败");
						}
					}
					catch (Exception e)
					{
						mContext.showShortToast("操作失败");
						e.printStackTrace();
					}
				}
				else
				{
					System.out.println(status.getMessage());
					mContext.showShortToast(status.getCode() == -101 ? "网络异常，请检查网络是否链接" : status.getMessage());
				}
			}
		});
	}

	/**
	 * Rewrites every sub-order's state but not the key's state. A parent keyed "P1|1" set to "4"
	 * therefore differs from its key, and its buttons and label are hidden on the next bind.
	 */
	private void setOrderState(String state, int pos)
	{
		for (Order o : mParentOrders.get(pos).value)
		{
			o.setOrderState(state);
		}
		notifyDataSetChanged();
	}
}
