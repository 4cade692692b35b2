/*
 * Binds specialty entries to list rows: each row has a banner image that opens the entry's page in
 * WebActivity, plus up to three commodity slots filled from the entry's tyshhCommodity list.
 * getView first strips that list of entries without commodity data, and then fills slots 1 to 3
 * from indexes 0 to 2 with image, struck-through market price, price, and detail and buy handlers.
 * Buying goes through buyAction, which either opens the buy URL or, when not logged in, stores it
 * in SpeacialtyFragment.buyUrl and starts LoginActivity for a result. setSpeacialtys and
 * addSpeacialtys change the list given to the constructor in place and then refresh the view.
 */
package com.obvalin.cmcc.ruralitys.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.aic.view.QuadrateAsyncImageView;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.LoginActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.common.AppStatic;
import com.obvalin.cmcc.ruralitys.common.CommonData;
import com.obvalin.cmcc.ruralitys.fragment.SpeacialtyFragment;
import com.obvalin.cmcc.ruralitys.model.Commodity;
import com.obvalin.cmcc.ruralitys.model.Commodity2;
import com.obvalin.cmcc.ruralitys.model.SpeacialtyInfo;

import java.util.List;

public class SpeacialtyAdapter extends BaseAdapter {

	/**
	 * Must be an Activity for buyAction, which casts it to start LoginActivity for a result.
	 */
	private Context mContext;
	/**
	 * The caller's list itself, not a copy; setSpeacialtys and getView change it in place, so it
	 * must be mutable.
	 */
	private List<SpeacialtyInfo> mSpeacialtys;

	public SpeacialtyAdapter(Context context, List<SpeacialtyInfo> speacials) {
		mContext = context;
		mSpeacialtys = speacials;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows here, but getItem, getView and both setters would throw
		// on it.
		return mSpeacialtys == null ? 0 : mSpeacialtys.size();
	}

	@Override
	public Object getItem(int position) {
		return mSpeacialtys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids can't tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are looked up once per inflated row and kept in the tag, so recycled rows reuse
		// them.
		SpeacialViewHolder holder = null;
		if (convertView == null) {
			holder = new SpeacialViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_speacialty_layout, null);
			holder.ivCommodity1 = (QuadrateAsyncImageView) convertView
					.findViewById(R.id.ivCommodity1_speacialty_item);
			holder.ivCommodity2 = (QuadrateAsyncImageView) convertView
					.findViewById(R.id.ivCommodity2_speacialty_item);
			holder.ivCommodity3 = (QuadrateAsyncImageView) convertView
					.findViewById(R.id.ivCommodity3_speacialty_item);
			holder.ivImage = (QuadrateAsyncImageView) convertView
					.findViewById(R.id.ivImage_speacialty_item);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tvName_speacialty_item);
			holder.tvPrice1 = (TextView) convertView
					.findViewById(R.id.tvPrice1_speacialty_item);
			holder.tvPrice2 = (TextView) convertView
					.findViewById(R.id.tvPrice2_speacialty_item);
			holder.tvPrice3 = (TextView) convertView
					.findViewById(R.id.tvPrice3_speacialty_item);
			holder.tvOPrice1 = (TextView) convertView
					.findViewById(R.id.tvOprice1_speacialty_item);
			holder.tvOPrice2 = (TextView) convertView
					.findViewById(R.id.tvOprice2_speacialty_item);
			holder.tvOPrice3 = (TextView) convertView
					.findViewById(R.id.tvOprice3_speacialty_item);
			holder.tvBuy1 = (TextView) convertView
					.findViewById(R.id.tvBuy1_speacialty_item);
			holder.tvBuy2 = (TextView) convertView
					.findViewById(R.id.tvBuy2_speacialty_item);
			holder.tvBuy3 = (TextView) convertView
					.findViewById(R.id.tvBuy3_speacialty_item);
			holder.llCommodity = (LinearLayout) convertView
					.findViewById(R.id.llCommodity_speacialty_item);
			convertView.setTag(holder);
		} else {
			holder = (SpeacialViewHolder) convertView.getTag();
		}
		// Listeners set below replace those left by the row's previous position, so a recycled
		// view always acts on its current item.
		holder.ivImage.setUrl(mSpeacialtys.get(position).image,
				R.drawable.default_bg);
		holder.ivImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, WebActivity.class);
				it.putExtra("url", mSpeacialtys.get(position).url);
				mContext.startActivity(it);
			}
		});

		// Drop entries that have no commodity data
		for (int i = 0; i < mSpeacialtys.get(position).tyshhCommodity.size(); i++) {
			Commodity commodity = mSpeacialtys.get(position).tyshhCommodity
					.get(i).getCommodity();
			if (commodity == null) {
				mSpeacialtys.get(position).tyshhCommodity.remove(i);
				i--;
			}
		}
		// Slot 1 sets the whole commodity area to GONE when no commodity is left, so the row
		// collapses to the banner.
		if (mSpeacialtys.get(position).tyshhCommodity.size() > 0) {
			holder.llCommodity.setVisibility(View.VISIBLE);
			final Commodity2 commodity2 = mSpeacialtys.get(position).tyshhCommodity.get(0);
			if (commodity2 != null) {
				if (commodity2.getCommodity().getImage() != null
						&& commodity2.getCommodity().getImage().size() > 0) {
					holder.ivCommodity1.setUrl(commodity2.getCommodity().getImage()
							.get(0), R.drawable.default_bg);
				} else {
					holder.ivCommodity1.setUrl(null, R.drawable.default_bg);
				}

				holder.ivCommodity1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The detail page URL is CommonData.COM_URL followed by "Store/Best/" and
						// the item code.
						startWebActivity(CommonData.COM_URL + "Store/Best/"
								+ commodity2.getCode());
					}
				});
				holder.tvOPrice1.setText("市场价：￥"
						+ AppStatic.parserPrice(commodity2.getCommodity().getMarketPrice()));
				// ORing the flag keeps the paint's other flags and adds the strike-through that
				// marks the market price as the old price.
				holder.tvOPrice1.getPaint().setFlags(
						holder.tvOPrice1.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tvPrice1.setText("￥"
						+ AppStatic.parserPrice(commodity2.getCommodity().getPrice()));
				holder.tvBuy1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						buyAction(commodity2.getBuyUrl());
					}
				});
			}
		} else {
			holder.llCommodity.setVisibility(View.GONE);
		}
		// Slots 2 and 3 use INVISIBLE rather than GONE, so slot 1 keeps the same position and
		// width when fewer items exist.
		if (mSpeacialtys.get(position).tyshhCommodity.size() > 1) {
			final Commodity2 commodity2 = mSpeacialtys.get(position).tyshhCommodity.get(1);
			// Slot containers are looked up on each bind because the holder doesn't keep them.
			convertView.findViewById(R.id.llCommodity2_speacialty_item)
					.setVisibility(View.VISIBLE);
			if (commodity2 != null) {
				if (commodity2.getCommodity().getImage() != null
						&& commodity2.getCommodity().getImage().size() > 0) {
					holder.ivCommodity2.setUrl(commodity2.getCommodity().getImage()
							.get(0), R.drawable.default_bg);
				} else {
					holder.ivCommodity2.setUrl(null, R.drawable.default_bg);
				}
				holder.ivCommodity2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startWebActivity(CommonData.COM_URL + "Store/Best/"
								+ commodity2.getCode());
					}
				});
				holder.tvOPrice2.setText("市场价：￥"
						+ AppStatic.parserPrice(commodity2.getCommodity().getMarketPrice()));
				holder.tvOPrice2.getPaint().setFlags(
						holder.tvOPrice2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tvPrice2.setText("￥"
						+ AppStatic.parserPrice(commodity2.getCommodity().getPrice()));
				holder.tvBuy2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						buyAction(commodity2.getBuyUrl());
					}
				});
			}
		} else {
			convertView.findViewById(R.id.llCommodity2_speacialty_item)
					.setVisibility(View.INVISIBLE);
		}
		if (mSpeacialtys.get(position).tyshhCommodity.size() > 2) {
			convertView.findViewById(R.id.llCommodity3_speacialty_item)
					.setVisibility(View.VISIBLE);
			final Commodity2 commodity2 = mSpeacialtys.get(position).tyshhCommodity.get(2);
			if (commodity2 != null) {
				if (commodity2.getCommodity().getImage() != null
						&& commodity2.getCommodity().getImage().size() > 0) {
					holder.ivCommodity3.setUrl(commodity2.getCommodity().getImage()
							.get(0), R.drawable.default_bg);
				} else {
					holder.ivCommodity3.setUrl(null, R.drawable.default_bg);
				}
				holder.ivCommodity3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startWebActivity(CommonData.COM_URL + "Store/Best/"
								+ commodity2.getCode());
					}
				});
				holder.tvOPrice3.setText("市场价：￥"
						+ AppStatic.parserPrice(commodity2.getCommodity().getMarketPrice()));
				holder.tvOPrice3.getPaint().setFlags(
						holder.tvOPrice3.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tvPrice3.setText("￥"
						+ AppStatic.parserPrice(commodity2.getCommodity().getPrice()));
				holder.tvBuy3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						buyAction(commodity2.getBuyUrl());
					}
				});
			}
		} else {
			convertView.findViewById(R.id.llCommodity3_speacialty_item)
					.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Opens WebActivity with the URL as the "url" extra, the same way the banner and strategy
	 * clicks do.
	 */
	public void startWebActivity(String url) {
		Intent it = new Intent(mContext, WebActivity.class);
		it.putExtra("url", url);
		mContext.startActivity(it);
	}

	/**
	 * Holds the child views found once per inflated row so rebinding skips findViewById.
	 */
	class SpeacialViewHolder {
		QuadrateAsyncImageView ivCommodity1, ivCommodity2, ivCommodity3,
				ivImage;
		TextView tvName, tvBuy1, tvBuy2, tvBuy3, tvPrice1, tvPrice2, tvPrice3,
				tvOPrice1, tvOPrice2, tvOPrice3;
		LinearLayout llCommodity;
	}

	/**
	 * Empties the adapter's list and refills it with infos, so the list must be mutable.
	 */
	public void setSpeacialtys(List<SpeacialtyInfo> infos) {
		mSpeacialtys.clear();
		mSpeacialtys.addAll(infos);
		this.notifyDataSetChanged();
	}
	/**
	 * Appends after the current rows, as when loading a further page.
	 */
	public void addSpeacialtys(List<SpeacialtyInfo> infos) {
		mSpeacialtys.addAll(infos);
		this.notifyDataSetChanged();
	}

	/**
	 * When logged out, the URL is parked in a static field on SpeacialtyFragment and LoginActivity
	 * is started with request code 2. The code that handles that result is expected to read buyUrl
	 * back once login succeeds.
	 */
	private void buyAction(String url) {
		if (AppStatic.isLogin()) {
			Intent it = new Intent(mContext, WebActivity.class);
			it.putExtra("url", url);
			mContext.startActivity(it);
		} else {
			SpeacialtyFragment.buyUrl = url;
			((Activity) mContext).startActivityForResult(new Intent(mContext,
					LoginActivity.class), 2);
		}
	}
}
