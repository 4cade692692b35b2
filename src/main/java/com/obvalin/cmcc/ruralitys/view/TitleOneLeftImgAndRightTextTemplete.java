/*
 * Builds a home-page block from a HorizontallHomeTempelete: an optional title row, an optional
 * banner and a vertical stack of commodity rows built by hand inside lin_install. The constructors
 * that take a Context inflate list_left_img_right_text_tempelete and wire the banner click.
 * setData fills the title and banner, then clears and rebuilds every row from
 * getHorizontalInfoList(), so repeated calls replace the rows instead of adding to them. A banner
 * click opens WebActivity with the URL held in the banner's tag, and a row click opens
 * CommodityDetailActivity with the code held in that row's tag.
 */
package com.obvalin.cmcc.ruralitys.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.aic.BaseAppManager;
import com.obvalin.cmcc.ruralitys.R;
import com.obvalin.cmcc.ruralitys.activity.CommodityDetailActivity;
import com.obvalin.cmcc.ruralitys.activity.WebActivity;
import com.obvalin.cmcc.ruralitys.adapter.OneListLeftImgRightTextTempleteAdapter;
import com.obvalin.cmcc.ruralitys.model.HighQualityCommodity;
import com.obvalin.cmcc.ruralitys.model.HorizontallHomeTempelete;
import com.obvalin.cmcc.ruralitys.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TitleOneLeftImgAndRightTextTemplete extends LinearLayout {
    private TextView tvTitle;
    private ImageView ivIcon, ivImage;
    private TextView tvName, tvNowPrice, tvMarketPrice, tvUnit;
    private TextView tvDesc;
    private TextView tvBuy;
    private Context context;
    private List<HighQualityCommodity> mCommodities = new ArrayList<>();
    private FullListView fullListView;
    private OneListLeftImgRightTextTempleteAdapter oneListLeftImgRightTextTempleteAdapter;
    private LinearLayout linTitle;
    private ImageView imgTitle, imgAd;
    private HorizontallHomeTempelete horizontallHomeTempelete;
    private LayoutInflater layoutInflater;

    public TitleOneLeftImgAndRightTextTemplete(Context context) {
        super(context);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.list_left_img_right_text_tempelete);
    }

    public TitleOneLeftImgAndRightTextTemplete(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.list_left_img_right_text_tempelete);
    }

    public TitleOneLeftImgAndRightTextTemplete(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        addView(R.layout.list_left_img_right_text_tempelete);
    }

    public TitleOneLeftImgAndRightTextTemplete(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * view is this layout after inflation; linInstall is the container that setData empties and
     * refills with rows and dividers.
     */
    private View view;
    private LinearLayout linInstall;

    private void addView(int layout) {
        // With this as root, inflate attaches the layout to this view and returns it, so the
        // lookups below search the new children.
        view = layoutInflater.inflate(layout, this);
        linTitle = (LinearLayout) view.findViewById(R.id.ll_grid1_home);
        imgTitle = (ImageView) view.findViewById(R.id.iv_grid1_ico_home);
        tvTitle = (TextView) view.findViewById(R.id.tv_grid1_title_home);
        imgAd = (ImageView) view.findViewById(R.id.img);

        // The tag read here is the banner URL that setData stores.
        imgAd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity((String) v.getTag());
            }
        });
        linInstall = (LinearLayout) view.findViewById(R.id.lin_install);

        new ArrayList<>();
    }

    /**
     * Title and banner follow the grid templates' rule: each shows only when its hide flag equals
     * "0" and its image URL is non-empty, otherwise it is GONE. The hide flags and
     * getHorizontalInfoList() must be non-null, since they are dereferenced directly.
     */
    public void setData(HorizontallHomeTempelete horizontallHomeTempelete) {
        this.horizontallHomeTempelete = horizontallHomeTempelete;

        String titleIcon = horizontallHomeTempelete.getTitleicon();
        if (horizontallHomeTempelete.getHidetitle().equals("0") && !TextUtils.isEmpty(titleIcon)) {
            linTitle.setVisibility(VISIBLE);
            tvTitle.setText(horizontallHomeTempelete.getTitle());
            ImageLoader.getInstance().displayImage(horizontallHomeTempelete.getTitleicon(), imgTitle, BaseAppManager.getDiskCacheoption());
        } else {
            linTitle.setVisibility(GONE);
        }
        String adUrl = horizontallHomeTempelete.getBannerthumb();
        if (horizontallHomeTempelete.getHidebanner().equals("0") && !TextUtils.isEmpty(adUrl)) {
            imgAd.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(adUrl, imgAd, BaseAppManager.getDiskCacheoption());
            imgAd.setTag(horizontallHomeTempelete.getBannerurl());
        } else {
            imgAd.setVisibility(GONE);
        }

        // Rows left from a previous call are removed first; without this each call would append
        // another full set. An empty list leaves the container empty.
        linInstall.removeAllViews();
        int size = horizontallHomeTempelete.getHorizontalInfoList().size();
        for (int i = 0; i < size; i++) {
            HorizontallHomeTempelete.HorizontalInfoListEntity horizontalInfoListEntity = horizontallHomeTempelete.getHorizontalInfoList().get(i);
            // Inflated with no parent, so the item root's layout_ attributes are not applied;
            // addView gives the row linInstall's default layout parameters instead.
            View v = layoutInflater.inflate(R.layout.left_right_item, null);
            linInstall.addView(v);
            // These fields are reassigned for every row, so after the loop they point at the views
            // of the last row.
            ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
            ivImage = (ImageView) v.findViewById(R.id.iv_image);
            tvBuy = (TextView) v.findViewById(R.id.tv_buy);
            tvUnit = (TextView) v.findViewById(R.id.tv_unit);
            tvDesc = (TextView) v.findViewById(R.id.tv_desc);
            tvMarketPrice = (TextView) v.findViewById(R.id.tv_market_price);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvNowPrice = (TextView) v.findViewById(R.id.tv_now_price);

            tvName.setText(horizontalInfoListEntity.getTitle());
            tvDesc.setText(horizontalInfoListEntity.getDescription());
            tvNowPrice.setText(horizontalInfoListEntity.getPrice());
            // The market price gets a ￥ prefix while the current price is set as given. The next
            // line ORs into the paint's existing flags, so flags already set there are kept.
            tvMarketPrice.setText("￥" + horizontalInfoListEntity.getMarketprice());
            tvMarketPrice.getPaint().setFlags(tvMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
            tvUnit.setText(horizontalInfoListEntity.getUnit());

            ImageLoader.getInstance().displayImage(horizontalInfoListEntity.getImage(), ivImage, BaseAppManager.getDiskCacheoption());
            // The row's tag holds the commodity code. The listener's parameter is the clicked row
            // itself, so it reads that same tag.
            v.setTag(horizontalInfoListEntity.getCode());
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommodityDetailActivity.class);
                    intent.putExtra("code", (String) v.getTag());
                    context.startActivity(intent);
                }
            });

            // A divider one dip2px(1.0F) high, colored home_grid_diliver, goes between rows but
            // not after the last. Example: three entries give row, divider, row, divider, row,
            // which is five children of linInstall.
            if (i != size - 1) {
                View view = new View(context);
                view.setBackgroundColor(getResources().getColor(R.color.home_grid_diliver));
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 1.0F));
                view.setLayoutParams(layoutParams);
                linInstall.addView(view);
            }
        }

    }

    /**
     * Builds the same intent as the row listener: CommodityDetailActivity with the code under the
     * key "code".
     */
    public void navToCommodityDeta(String code) {
        Intent intent = new Intent(context, CommodityDetailActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    /**
     * Starts WebActivity with the banner URL under the key "url", using the Context passed to the
     * constructor.
     */
    public void startWebActivity(String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
