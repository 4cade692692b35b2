/*
 * Shows each Coupons entry as a card with its code, validity range, value and availability state,
 * and lets the user copy the code to the clipboard. When built with isChoose true, rows also
 * toggle the coupon's isSelect flag on click and show a selected or unselected icon;
 * setSelectedCodes presets those flags from a list of codes. The selection lives on the Coupons
 * objects themselves, so it survives view recycling and notifyDataSetChanged redraws it. The
 * context must be a BaseActivity, since the copy button casts it to show a toast.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.aic.adapter.BaseListAdapter;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.BaseActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.model.Coupons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponsListAdapter extends BaseListAdapter<Coupons> {

	/** 选择模式：点击条目选中或取消，状态图标显示是否选中 */
	private boolean isChoose;

	public CouponsListAdapter(Context context) {
		this.context = context;
	}

	public CouponsListAdapter(Context context, boolean isChoose) {
		this.context = context;
		this.isChoose = isChoose;
	}

	/** 编码在codes中的优惠券标为选中 */
	public void setSelectedCodes(List<String> codes) {
		for (Coupons coupons : getItems()) {
			// A null list clears every selection; otherwise a coupon is selected exactly when its
			// code appears in the list.
			coupons.isSelect = codes != null && codes.contains(coupons.code);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (v == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_coupons_list, null);
			viewHolder.tvCode = (TextView) v.findViewById(R.id.tvCode_coupuns_item);
			viewHolder.tvValue = (TextView) v.findViewById(R.id.tvValue_coupuns_item);
			viewHolder.tvCopy = (TextView) v.findViewById(R.id.tvCopy_coupuns_item);
			viewHolder.tvTime = (TextView) v.findViewById(R.id.tvTime_coupuns_item);
			viewHolder.ivStatus = (ImageView) v.findViewById(R.id.ivStatus_coupuns_item);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		final Coupons coupons = getItem(position);
		viewHolder.tvCode.setText("编码   " + coupons.code);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Date sdate = null;
		Date edate = null;
		// Times are 14-digit yyyyMMddHHmmss strings; a failed start parse skips the end parse too,
		// leaving both null.
		try {
			sdate = coupons.startTime == null ? null : sdf.parse(coupons.startTime);
			edate = coupons.endTime == null ? null : sdf.parse(coupons.endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat syf = new SimpleDateFormat("yyyy.MM.dd");
		// 日期解析失败时不显示有效期
		if (sdate != null && edate != null) {
			viewHolder.tvTime.setText(syf.format(sdate) + "-" + syf.format(edate));
		} else {
			viewHolder.tvTime.setText("");
		}
		viewHolder.tvValue.setText(AppStatic.parserPrice(coupons.value));
		// Only state "1" counts as usable: it enables the copy button and uses the usable icon and
		// background; any other value, including null, gets the disabled look.
		if("1".equals(coupons.state)){
			viewHolder.tvCopy.setEnabled(true);
			viewHolder.tvCopy.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.ivStatus.setImageResource(R.drawable.ico_useful);
			v.setBackgroundResource(R.drawable.useful_coupons_bg);
		}else{
			viewHolder.tvCopy.setEnabled(false);
			viewHolder.tvCopy.setTextColor(context.getResources().getColor(R.color.gray_light));
			viewHolder.ivStatus.setImageResource(R.drawable.ico_useless);
			v.setBackgroundResource(R.drawable.useless_coupons_bg);
		}
		// In choose mode the selection icon overrides the usable or unusable icon set just above.
		if (isChoose) {
			viewHolder.ivStatus.setImageResource(coupons.isSelect ? R.drawable.ico_selected : R.drawable.ico_unselected);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The flag is flipped on the model object, and the redraw shows it through
					// isSelect on the next bind.
					coupons.isSelect = !coupons.isSelect;
					notifyDataSetChanged();
				}
			});
		}
		viewHolder.tvCopy.setOnClickListener(new OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				// The clip holds only the coupon code as plain text, labelled "text".
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData myClip = ClipData.newPlainText("text", coupons.code);
				cmb.setPrimaryClip(myClip);
				((BaseActivity)context).showShortToast("电子券编码已复制到你的剪切板");
			}
		});
		return v;
	}

	class ViewHolder {
		public TextView tvCode; //电子券编码
		public TextView tvCopy; //复制
		public TextView tvValue; //电子券价值
		public TextView tvTime; //电子券时间
		public ImageView ivStatus;//显示电子券可用状态
	}
}
